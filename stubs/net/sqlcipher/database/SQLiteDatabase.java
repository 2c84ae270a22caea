/*
 * Stand-in for SQLCipher (net.sqlcipher), the encrypted SQLite library that com.garbevan.api.db uses:
 * its native code doesn't load here. Every call is handed on to android.database.sqlite; the
 * database is not encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
		return db;
	}

	/** The library loads its native code here; android.database.sqlite needs nothing. */
	public static void loadLibs(Context context) {
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	public SQLiteStatement compileStatement(String sql) {
		try {
			return new SQLiteStatement(db.compileStatement(sql));
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		try {
			return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return db.rawQuery(sql, selectionArgs);
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	/** Returns -1 when the row can't be inserted. */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		try {
			return db.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}
}
