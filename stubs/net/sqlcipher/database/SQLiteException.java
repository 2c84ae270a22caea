/*
 * Stand-in for SQLCipher (net.sqlcipher), the encrypted SQLite library that com.garbevan.api.db uses:
 * its native code doesn't load here. Thrown in place of android.database.SQLException by the calls
 * that SQLiteDatabase and SQLiteStatement hand on.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

	public SQLiteException(String message) {
		super(message);
	}
}
