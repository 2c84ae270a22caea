/*
 * Host that shows activities for a request and closes the dashboard.
 */
package com.garbevan.ui;

import android.content.Intent;

public interface NativeRequestController {
	public void startActivityForResult(Intent intent, NativeRequest request);
	public void dismissDashboard();
}
