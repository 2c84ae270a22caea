/*
 * Posts to /room/delete and, on success, reads nothing from the response and only calls the room
 * listener's onRoomDeleteSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class RoomDeleteTask extends GarbevanTask {

	public RoomDeleteTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/delete", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) {
		((RoomManagerListener)mListener).onRoomDeleteSuccess();
	}

}
