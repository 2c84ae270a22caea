/*
 * Stand-in for SQLCipher (net.sqlcipher), the encrypted SQLite library that com.garbevan.api.db uses:
 * its native code doesn't load here. A compiled statement, handed on to android.database.sqlite.
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteStatement {

	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public void bindLong(int index, long value) {
		statement.bindLong(index, value);
	}

	public void bindString(int index, String value) {
		statement.bindString(index, value);
	}

	public void execute() {
		try {
			statement.execute();
		} catch (SQLException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	public void close() {
		statement.close();
	}
}
