/*
 * Handles dashboard navigation and dialog requests from the web UI: going home, closing, resuming
 * a deferred page and showing alerts. Several methods only acknowledge the request as ok, so the
 * web side gets a reply with no native effect. go_to_pended_page reads a URL-encoded target that
 * follows QUERY_PENDED_URL in the dashboard's current URL. alert defers its reply until the dialog
 * closes.
 */
package com.garbevan.ui.controller;

import android.content.DialogInterface;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class DashboardController extends NativeController {
	
	/**
	 * Marker in the dashboard URL after which the encoded pended URL begins.
	 */
	public static final String QUERY_PENDED_URL = "dashboard_pended_url=";
	
	public void show_home() {
		PNLog.d(LogFilter.DASHBOARD, "DashboardController::show_home has been called.");
		if (request.dashboard != null) {
			request.dashboard.loadHome();
			request.setAsOk();		
		} else {
			request.setAsError("Dashboard is null");
		}
	}
	
	public void close() {
	    if (request.requestController != null) {
	    	request.requestController.dismissDashboard();
	    	request.setAsOk();
	    } else {
	    	request.setAsError();
	    }
	}
	
	public void go_to_pended_page() {
		String url = request.dashboard.getUrl();
		// Example: "x?dashboard_pended_url=a%2Fb" splits into "x?" and "a%2Fb", and "a/b" is
		// loaded. Only the second piece is used, so text after a repeated marker is dropped.
		if (url.contains(QUERY_PENDED_URL)) {
			String[] split = request.dashboard.getUrl().split(QUERY_PENDED_URL);
			String pendedUrl;
			try {
				PNLog.i(LogFilter.DASHBOARD, "Pended URL is " + split[1]);
				pendedUrl = URLDecoder.decode(split[1], "UTF-8");
				request.dashboard.loadUrl(pendedUrl);
				request.setAsOk();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				request.setAsError("Pended URL is invalid");
			}
		} else {
		    // Without a pended URL, the dashboard is dismissed as in close.
		    request.requestController.dismissDashboard();
			request.setAsOk();
		}
	}
	
	/**
	 * Underscore and camelCase names both exist for the indicator actions, and each only
	 * acknowledges.
	 */
	public void hide_indicator() {
		request.setAsOk();
	}
	
	public void hideIndicator() {
		request.setAsOk();
	}
	
	public void showIndicator() {
		request.setAsOk();
	}	
	
	public void show_indicator() {
		request.setAsOk();
	}

	public void set_header_buttons_mode() {
		request.setAsOk();
	}	
	
	public void set_caption() {
		request.setAsOk();
	}
	
	/**
	 * Shows an alert. The callback is performed when the alert is dismissed. 
	 */
	public void alert() {
		PNLog.d(LogFilter.DASHBOARD, "Dashboard/alert");
		GarbevanController controller = GarbevanController.getInstance();
		// Waiting is declared first, so the request completes only through performCallback, either
		// on dismiss or in the branch for a hidden dashboard.
		request.waitForServerResponse();
		
		Map<String, Object> params = request.getParams();
		final String title = (String)params.get("title");
		final String message = (String)params.get("message");
		String buttonsString = (String)params.get("buttons");
		// buttons must be present as a comma-separated list. Two entries give an OK/Cancel dialog
		// with those labels; any other count gives an OK dialog labelled with the first entry.
		final String[] buttons = buttonsString.split(",");
		
		PNLog.d(LogFilter.DASHBOARD, title + ":" + message + ": button length " + buttons.length);
		
		GarbevanAlertDialog alert = null;	
		if (request.dashboard.isShown()) {
			// The status is set to ok up front. The cancel listener overwrites it with an error,
			// and the dismiss listener reports whatever status is set when it runs.
			request.setAsOk();
			if (buttons.length == 2) {
				alert = controller.garbevanAlertOKCancel(buttons[0], title, message);
				if (alert != null) {
					alert.getCancelButton().setText(buttons[1]);
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							request.setAsError("tap cancel button.");
						}
					});
				}
				
			} else {
				alert = controller.garbevanAlertOK(title, message);
				if (alert != null) {
					alert.getOkButton().setText(buttons[0]);
				}	
			}

			if (alert != null) {
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {	
					public void onDismiss(DialogInterface dialog) {
						request.performCallback();
					}
				});

				alert.show();
			}
		} else {
			// A hidden dashboard shows no dialog and replies at once.
			PNLog.d(LogFilter.DASHBOARD, "Dashboard didn't shown.");
			// Treat as if tapping cancel button.
			request.setAsError("Dashboard didn't shown.");
			request.performCallback();
		}

	}
}
