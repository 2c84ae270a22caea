/*
 * When the connection drops and the current dashboard page cannot be read offline, this listener
 * shows a disconnected toast and sends the dashboard back to its home page.
 */
package com.garbevan.ui;

import android.widget.Toast;

import com.garbevan.Global;
import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.api.manager.NullConnectionStatusManagerListener;

class DashboardConnectionStatusListener extends NullConnectionStatusManagerListener {

	final DashboardActivity activity;

	DashboardConnectionStatusListener(DashboardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onConnectionStatusUpdate(boolean isConnected) {
		if (isConnected == false && GarbevanController.getInstance() != null
				&& !Global.canOfflineReadable(activity.dashboard.getUrl())) {
			// Connection regained, or an offline-readable page, leaves the dashboard untouched.
			Toast.makeText(activity,
					activity.getResources().getString(R.string.PN_UI_NETWORKERROR_disconnected_from_server),
					Toast.LENGTH_LONG).show();
			activity.dashboard.loadHome();
		}
	}
}
