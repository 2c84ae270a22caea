/*
 * Session listener for the dashboard. Creation and activation are only logged, while a destroyed
 * or inactive session sends the dashboard back to its home page.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanCoreListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class LocalGarbevanCoreListener implements GarbevanCoreListener {

	final DashboardActivity activity;

	LocalGarbevanCoreListener(DashboardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSessionActivated() {
		PNLog.i(LogFilter.DASHBOARD, "onSessionActive has been called.");
	}

	@Override
	public void onSessionCreated() {
		PNLog.i(LogFilter.DASHBOARD, "onSessionCreated has been called.");
	}

	@Override
	public void onSessionDestroyed() {
		PNLog.i(LogFilter.DASHBOARD, "onSessionLost has been called.");
		// Skipping the reload when already on the home page avoids reloading the page that is
		// already showing.
		if (this.activity.dashboard.isHome() == false) {
			this.activity.dashboard.loadHome();
		}
	}

	@Override
	public void onSessionInactivated() {
		PNLog.i(LogFilter.DASHBOARD, "onSessionInactive has been called.");
		if (this.activity.dashboard.isHome() == false) {
			this.activity.dashboard.loadHome();
		}
	}
}
