/*
 * Stand-in for SQLCipher (net.sqlcipher), the encrypted SQLite library that com.garbevan.api.db uses:
 * its native code doesn't load here. This is the library's failure of a database call.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

	public SQLException(String message) {
		super(message);
	}
}
