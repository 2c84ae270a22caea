/*
 * Queries /room/find and hands the room listener a list of InternetRoom objects built from the
 * response's "rooms" array, each tied to the controller's shared match manager, with locked rooms
 * left out.
 */
package com.garbevan.api.tasks;

import com.garbevan.GarbevanController;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.RoomModel;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomFindTask extends GarbevanTask {

	public RoomFindTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/find", listener, false);
	}

	private List getRooms(JSONArray jsonArray) throws JSONException {
		List rooms = new ArrayList();

		for (int i = 0; i < jsonArray.length(); i++) {
			InternetRoom internetRoom = new InternetRoom(GarbevanController.getInstance().getInternetMatchManager());
			internetRoom.setRoomModel(new RoomModel(jsonArray.getJSONObject(i)));
			
			// Locked rooms are dropped only after their model is set, so an array of three rooms
			// with one locked gives a list of two, and an empty array gives an empty list.
			if ( internetRoom.isLocked() ) {
				continue;
			}
			
			rooms.add(internetRoom);
		}
		
		return rooms;
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		// getJSONArray throws JSONException when "rooms" is absent, so the success callback is
		// then never reached.
		JSONArray roomsJson = json.getJSONArray("rooms");
		((RoomManagerListener)mListener).onRoomFindSuccess(getRooms(roomsJson));
	}

}
