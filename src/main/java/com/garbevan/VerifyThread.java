/*
 * Background loop that requests a session verification and then sleeps for a growing delay (15s,
 * 30s, 60s, then 60s each time) while the core's valid flag is set. It stops when session
 * management is disabled or the sleep is interrupted.
 */
package com.garbevan;

import com.garbevan.devel.PNLog;

class VerifyThread extends Thread {

	final GarbevanCore core;
	
	VerifyThread(GarbevanCore core) {
		this.core = core;
	}
	
	@Override
	public void run() {
		while (core.isVerifyThreadValid) {
			// When management is disabled, the thread clears the valid flag itself and exits
			// instead of waiting for it to be enabled again.
			if (core.isSessionManagementEnabled) {
				core.requestVerifySession();
				// The level is advanced before the sleep, so after a reset to LEVEL0 the first
				// wait is 15s rather than 0.
				GarbevanCore.verifyRetryDelayTimeMillis = GarbevanCore.verifyRetryDelayTimeMillis.
						getNextDelayLevel();
				try {
					Thread.sleep(GarbevanCore.verifyRetryDelayTimeMillis.getTimeMillis());
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends verification through stopVerifyThread, which clears the
					// loop flag.
					core.stopVerifyThread();
				}
			} else {
				PNLog.w("Stop verify thread.");
				core.isVerifyThreadValid = false;
			}
		}
	}
}
