/*
 * Adds to the caller's list the distinct item ids of the user's acquirement rows whose revised_at
 * is NULL. Rows from InsertQuantityChangeCommand start out that way. InsertNewItemCommand and both
 * revise commands set revised_at, which drops those rows out of this list.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetUnsentItemIdsCommand implements LocalDB.Command {
    final ItemHistory itemHistory;
    private final int userId;
    private final List result;

    GetUnsentItemIdsCommand(ItemHistory itemHistory, int userId, List result) {
        this.itemHistory = itemHistory;
        this.userId = userId;
        this.result = result;
    }

    public void execute(SQLiteDatabase database) {
        Cursor cursor = null;

        try {
            // The leading true makes the query distinct, so an item with several unsent rows is
            // listed once.
            cursor = database.query(true, "item_acquirements", new String[]{"item_id"}, "user_id = ? and revised_at is NULL", new String[]{String.valueOf(this.userId)}, (String)null, (String)null, (String)null, (String)null);

            while(cursor.moveToNext()) {
                this.result.add(Integer.valueOf(cursor.getInt(0)));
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
