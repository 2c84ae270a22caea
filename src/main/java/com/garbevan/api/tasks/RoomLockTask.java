/*
 * Posts to /room/lock and, on success, calls the room listener's onRoomLockSuccess without reading
 * any field of the response.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class RoomLockTask extends GarbevanTask {

	public RoomLockTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/lock", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) {
		((RoomManagerListener)mListener).onRoomLockSuccess();
	}

}
