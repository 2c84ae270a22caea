/*
 * Posts to /room/remove and, on success, ignores the response body and only calls the room
 * listener's onRoomRemoveSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class RoomRemoveTask extends GarbevanTask {

	public RoomRemoveTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/remove", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) {
		((RoomManagerListener)mListener).onRoomRemoveSuccess();
	}

}
