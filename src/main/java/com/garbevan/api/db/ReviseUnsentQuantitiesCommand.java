/*
 * Marks each unsent acquirement row of a user's item, up to a record id, as revised, giving all of
 * them the same revised_quantity and the current revised_at, inside a transaction. Revised rows no
 * longer pass the NULL revised_at filter of GetUnsentItemIdsCommand.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class ReviseUnsentQuantitiesCommand implements LocalDB.Command {
    final ItemHistory itemHistory;
    private final long quantity;
    private final int userId;
    private final String itemId;
    private final int[] recordId;

    ReviseUnsentQuantitiesCommand(ItemHistory itemHistory, long quantity, int userId, String itemId, int[] recordId) {
        this.itemHistory = itemHistory;
        this.quantity = quantity;
        this.userId = userId;
        this.itemId = itemId;
        this.recordId = recordId;
    }

    public void execute(SQLiteDatabase database) {
        database.beginTransaction();

        try {
            // With unsent rows 4, 6 and 9 and recordId[0] at 6, rows 4 and 6 are revised and row 9
            // stays unsent; rows already revised are untouched.
            SQLiteStatement statement = database.compileStatement("UPDATE item_acquirements SET revised_quantity = ?, revised_at = current_timestamp WHERE user_id = ? and item_id = ? and revised_at is NULL and id <= ?");
            statement.bindLong(1, this.quantity);
            statement.bindLong(2, (long)this.userId);
            statement.bindString(3, this.itemId);
            statement.bindLong(4, (long)this.recordId[0]);
            statement.execute();
            statement.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }
}
