/*
 * Sends a POST to "/device/transfer" and, when the response arrives, calls onTransferSuccess
 * without reading the response body.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.DeviceManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class DeviceTransferTask extends GarbevanTask {
	public DeviceTransferTask(HTTPService httpService,
			DeviceManagerListener listener) {
		super(httpService, "/device/transfer", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((DeviceManagerListener)mListener).onTransferSuccess();
	}
}
