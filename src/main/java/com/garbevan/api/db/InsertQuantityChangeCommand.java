/*
 * Records a change to a user's item quantity as a new acquirement row inside a transaction.
 * revised_at is left NULL, so the row stays unsent until a revise command sets it.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class InsertQuantityChangeCommand implements LocalDB.Command {
    final ItemHistory itemHistory;
    private final int userId;
    private final String itemId;
    private final long delta;
    private final long[] quantity;

    InsertQuantityChangeCommand(ItemHistory itemHistory, int userId, String itemId, long delta, long[] quantity) {
        this.itemHistory = itemHistory;
        this.userId = userId;
        this.itemId = itemId;
        this.delta = delta;
        this.quantity = quantity;
    }

    public void execute(SQLiteDatabase database) {
        database.beginTransaction();

        try {
            // quantity holds the change and revised_quantity holds the total from quantity[0].
            // Delta 5 with quantity[0] at 15 stores 5 and 15, and GetCurrentQuantityCommand then
            // reads 15 from this newest row.
            SQLiteStatement statement = database.compileStatement("insert into item_acquirements (created_at, user_id, item_id, quantity, revised_quantity) values (current_timestamp, ?, ?, ?, ?)");
            statement.bindLong(1, (long)this.userId);
            statement.bindString(2, this.itemId);
            statement.bindLong(3, this.delta);
            statement.bindLong(4, this.quantity[0]);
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
