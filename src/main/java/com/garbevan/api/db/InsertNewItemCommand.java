/*
 * Inserts the first acquirement row for a user's item inside a transaction, with quantity and
 * revised_quantity both set to the given amount.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class InsertNewItemCommand implements LocalDB.Command {
    final ItemHistory itemHistory;
    private final int userId;
    private final String itemId;
    private final long quantity;

    InsertNewItemCommand(ItemHistory itemHistory, int userId, String itemId, long quantity) {
        this.itemHistory = itemHistory;
        this.userId = userId;
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public void execute(SQLiteDatabase database) {
        database.beginTransaction();

        try {
            // revised_at is filled at once, so the row counts as already revised, and the NULL
            // revised_at filters of GetUnsentItemIdsCommand and ReviseUnsentQuantitiesCommand skip
            // it. current_timestamp is SQLite's UTC time.
            SQLiteStatement statement = database.compileStatement("insert into item_acquirements (created_at, user_id, item_id, quantity, revised_quantity, revised_at) values (current_timestamp, ?, ?, ?, ?, current_timestamp)");
            statement.bindLong(1, (long)this.userId);
            statement.bindString(2, this.itemId);
            statement.bindLong(3, this.quantity);
            statement.bindLong(4, this.quantity);
            statement.execute();
            statement.close();
            // An SQLiteException skips this line, so endTransaction rolls the insert back.
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }
}
