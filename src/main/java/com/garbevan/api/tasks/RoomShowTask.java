/*
 * Fetches /room/show and passes the room listener one InternetRoom built from the response's
 * "room" object and tied to the controller's shared match manager. Unlike the create path,
 * ownership and peers are left untouched here.
 */
package com.garbevan.api.tasks;

import com.garbevan.Lobby;
import com.garbevan.GarbevanController;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.RoomModel;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomShowTask extends GarbevanTask {

	public RoomShowTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/show", listener, false);
	}

	private InternetRoom getRoom(JSONObject json) throws JSONException {
		JSONObject roomJson = json.optJSONObject("room");

		RoomModel model = new RoomModel(roomJson);

		InternetRoom internetRoom = new InternetRoom(GarbevanController.getInstance().getInternetMatchManager());
		internetRoom.setRoomModel( model );
		
		// A fresh Lobby holding only the model's lobby_id is attached, so the room carries which
		// lobby it belongs to; no other Lobby field is set here.
		Lobby lobby = new Lobby();
		lobby.setId( model.lobby_id );
		
		internetRoom.setLobby(lobby);
		
		return internetRoom;
	}

	/**
	 * getRoom receives the whole response and extracts "room" itself.
	 */
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((RoomManagerListener)mListener).onRoomShowSuccess(getRoom(json));
	}

}
