/*
 * Static logging front end that writes to the Android log with the category name as tag. Each line
 * is prefixed with the caller's file, line, class and method, the current user's name when known,
 * and the thread name and id. The bare message is also passed on to one optional listener.
 */
package com.garbevan.devel;

import android.util.Log;

import com.garbevan.GarbevanController;
import com.garbevan.User;

public class PNLog {

	/**
	 * Only one listener at a time; setListener replaces it, and null stops forwarding.
	 */
	private static PNLogListener listener;
	
	public static void d(LogFilter tag, String msg) {
		show(tag, msg, Log.DEBUG);
	}
	
	public static void e(String msg) {
		show(LogFilter.ERROR, msg, Log.ERROR);
	}
	
	public static void e(Throwable t) {
		show(LogFilter.ERROR, Log.getStackTraceString(t), Log.ERROR);
	}
	
	public static void i(LogFilter tag, String msg) {
		show(tag, msg, Log.INFO);
	}
	
	private static void onWriteLog(String msg) {
		if (listener != null) {
			listener.onWriteLog(msg + "\n");
		}
	}
	
	public static void setListener(PNLogListener listener) {
		PNLog.listener = listener;
	}
	
	private static void show(LogFilter tag, String msg, int level) {
		// Warnings and errors are always logged, other levels only if the filter is enabled.
		if (!tag.IsEnabled() && (level >= Log.WARN) == false) {
			return;
		}
		// Frame 0 is show and frame 1 the public d, e, i or w wrapper, so frame 2 is that
		// wrapper's caller; calling show from anywhere else would report the wrong frame.
		StackTraceElement stackTraces[] = (new Exception()).getStackTrace();
		StackTraceElement current = stackTraces[2];
		StringBuffer sb = new StringBuffer();
		sb.append("[[");
		if (current != null) {
			sb.append(  "FILE:"   + current.getFileName()
				      + ", LINE:"   + current.getLineNumber()
				      + ", CLASS:"  + simplifyClassName(current.getClassName())
				      + "."         + current.getMethodName()
				      + ", ");
		}
		// The user part is added only when both a controller and its current user exist.
		GarbevanController controller = GarbevanController.getInstance();
		if ( controller != null ) {
			if (controller.getCurrentUser() != null) {
				User user = controller.getCurrentUser();
				sb.append("USER:" + user.getUsername() + ", ");
			}
		}
		sb.append("THREAD:"    + Thread.currentThread().getName()
				  + "@"        + android.os.Process.myTid());
		sb.append("]]\n" + msg);
		Log.println(level, tag.toString(), sb.toString());
		// The listener gets only the message plus a newline, without the bracketed prefix.
		onWriteLog(msg);
	}
	
	private static String simplifyClassName(String className) {
		// Keeps the text after the last dot, so "com.garbevan.User" becomes "User".
		String[] splitted = className.split("\\.");
		return splitted[splitted.length - 1];    	
	}
	
	public static void w(String msg) {
		show(LogFilter.WARNING, msg, Log.WARN);
	}
	
}
