/*
 * Posted on the core's handler; it attempts a login only while session management is enabled, and
 * login reposts it itself.
 */
package com.garbevan;

class LoginRunnable implements Runnable {
	
	final GarbevanCore core;
	
	LoginRunnable(GarbevanCore core) {
		this.core = core;
	}
	@Override
	public void run() {
		if (core.isSessionManagementEnabled) {
			core.login();
		}
	}
}
