/*
 * Turns verification results into core state changes. An exception deactivates the session. A
 * failure deactivates it and, for invalid_session or a missing code, clears it and restarts login
 * if the user was logged in. Success stops the verify thread and, when no session is active,
 * passes the current session to the verify session listener's onSessionCreated.
 */
package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class SessionVerifyListener extends NullSessionManagerListener {

	final GarbevanCore core;
	
	SessionVerifyListener(GarbevanCore core) {
		this.core = core;
	}
	@Override
	public void onException(Exception e) {
		PNLog.w(String.format("sessionVerify.onException:: %s", e.toString()));
		core.deactivateSession();
	}
	
	@Override
	public void onFailure(GarbevanError error) {
		// A null error or a null code counts as no error code, and the restart check below treats
		// it like invalid_session.
		boolean existsError = ((error != null) && (error.code != null));
		
		// invalid_session is not logged as a warning; every other failure is.
		if ((!existsError) || (!error.code.equals("invalid_session"))) {
			PNLog.w("Session verify Failure."+((error != null) ? error.toString() : "(unknown)"));
		}
		
		core.deactivateSession();
		
		if ((!existsError) || (error.code.equals("invalid_session"))) {
			// Only a logged-in core is reset and restarted; otherwise the session is just
			// deactivated.
			if ((GarbevanController.getInstance() != null) && (core.getIsLoggedIn())) {
				core.invalidateSession();
				core.restartLoginSystem();
			}
		}
	}
	
	@Override
	public void onSessionVerifySuccess() {
		PNLog.d(LogFilter.SESSION, "onSessionVerifySuccess was called.");
		core.stopVerifyThread();
		
		if (!core.hasActiveSession()) {
			core.verifySessionListener.onSessionCreated(
					GarbevanController.getSessionID(),
					GarbevanController.getInstance().getCurrentUser(),
					GarbevanController.getInstance().getCurrentGame(),
					null);
		}
	}
}
