/*
 * Stand-in for SQLCipher (net.sqlcipher), the encrypted SQLite library that com.garbevan.api.db uses:
 * its native code doesn't load here. Opens, creates and upgrades the database through
 * android.database.sqlite.SQLiteOpenHelper; the password is accepted and not used.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public SQLiteOpenHelper(Context context, String name,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(wrap(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
			}
		};
	}

	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (database == null || database.getAndroidDatabase() != db) {
			database = new SQLiteDatabase(db);
		}
		return database;
	}

	public SQLiteDatabase getWritableDatabase(String password) {
		try {
			return wrap(helper.getWritableDatabase());
		} catch (android.database.SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
