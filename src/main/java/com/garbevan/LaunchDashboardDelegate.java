package com.garbevan;

/**
 * 
 * Callback invoked when a dashboard is launched.
 *
 */
public interface LaunchDashboardDelegate {
	public void launchDashboardDelegate(String dashboardName);
}
