/*
 * Callback that receives each message PNLog logs, with a newline appended.
 */
package com.garbevan.devel;

public interface PNLogListener {

	void onWriteLog(String message);
	
}
