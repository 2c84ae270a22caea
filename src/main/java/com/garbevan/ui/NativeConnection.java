/*
 * Bridge from dashboard URLs to native actions. URLs with the garbevan scheme become NativeRequest
 * objects that run immediately. Requests still in flight sit in a shared static list, so they can
 * all be cancelled at once, for example when the dashboard is torn down.
 */
package com.garbevan.ui;

import android.net.Uri;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.DashboardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeConnection {

	final public static String GARBEVAN_PROTOCOL_SCHEME = "garbevan";

	final public static String GarbevanProtocol = GARBEVAN_PROTOCOL_SCHEME + "://";

	/**
	 * Shared by every caller with no synchronization; requests are added and removed through
	 * pushRequest and pullRequest.
	 */
	public static List pendingRequests = new ArrayList();

	public static void pushRequest(NativeRequest aRequest) {
		NativeConnection.pendingRequests.add(aRequest);
	}

	public static void pullRequest(NativeRequest aRequest) {
		NativeConnection.pendingRequests.remove(aRequest);
	}

	public static void cancelAllRequests() {
		// Each request is cancelled first and the list is then emptied, so no request stays
		// tracked afterwards.
		Iterator iterator = NativeConnection.pendingRequests.iterator();
		while(iterator.hasNext()) {
			NativeRequest request = (NativeRequest)iterator.next();
			request.cancel();
		}
		NativeConnection.pendingRequests.clear();
	}

	public static void destroyAllRequests() {
		NativeConnection.cancelAllRequests();

		// Tearing down also detaches the controller's room-update and pairing listeners.
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			garbevan.setRoomUpdateListener(null);
			garbevan.setInternetMatchPairingListener(null);
		}
	}

	public static boolean isNativeRequest( String aUrl ) {
		return aUrl.startsWith(NativeConnection.GarbevanProtocol);
	}

	public static boolean nativeActionWithWebView( String aUrl,
			NativeRequestController aController, DashboardView aView) {
		// A URL with any other scheme, such as http, is logged and returns false. A garbevan URL
		// builds a request that runs on the calling thread before true is returned.
		Uri uri = Uri.parse(aUrl);
		if (uri.getScheme().equals(NativeConnection.GARBEVAN_PROTOCOL_SCHEME) == false) {
			PNLog.i(LogFilter.WEBUI_REQUEST, "Not supported URL : " + uri);
			return false;
		}
		NativeRequest request = new NativeRequest(uri.toString(), aController, aView);
		request.run();
		return true;
	}

}
