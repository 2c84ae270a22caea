/*
 * Reads the revised quantity of the user's newest acquirement row for an item into result[0], the
 * one-slot array the caller passes in and reads after execution. With no row, or on an
 * SQLiteException, the slot keeps the value the caller put there.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetCurrentQuantityCommand implements LocalDB.Command {
    final ItemHistory itemHistory;
    private final int userId;
    private final String itemId;
    private final long[] result;

    GetCurrentQuantityCommand(ItemHistory itemHistory, int userId, String itemId, long[] result) {
        this.itemHistory = itemHistory;
        this.userId = userId;
        this.itemId = itemId;
        this.result = result;
    }

    public void execute(SQLiteDatabase database) {
        Cursor cursor = null;

        try {
            // LIMIT is appended to the order clause to fetch only the latest row
            cursor = database.query("item_acquirements", new String[]{"revised_quantity"}, "user_id = ? and item_id = ?", new String[]{String.valueOf(this.userId), this.itemId}, (String)null, (String)null, "id desc LIMIT 1");

            // On a fresh cursor, moveToNext lands on the first row, which the ordering makes the
            // one with the highest id.
            if(cursor.moveToNext()) {
                this.result[0] = cursor.getLong(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }
}
