package com.garbevan.ui;

import com.garbevan.Config;
import com.garbevan.GarbevanController;

/**
 * Base of the dashboard's activities: they run inside a started SDK, so the game's Config is the
 * controller's, and dismissing the dashboard finishes the activity (its result tells the parent
 * whether to close too).
 */
public abstract class BaseDashboardActivity extends BaseActivity {

	@Override
	protected Config getGameConfig() {
		return GarbevanController.getInstance().getConfig();
	}

	public void dismissDashboard() {
		finish();
	}
}
