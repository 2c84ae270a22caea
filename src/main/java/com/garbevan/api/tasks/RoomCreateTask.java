/*
 * Sends a room-creation request to /room/create and, on success, turns the response's "room"
 * object into an InternetRoom tied to the controller's shared match manager. The room is then
 * marked as owned and its peers are adjusted before the room listener's onRoomCreateSuccess
 * receives it.
 */
package com.garbevan.api.tasks;

import com.garbevan.GarbevanController;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.RoomModel;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;
import com.garbevan.api.networklmpl.udp.UDPController;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCreateTask extends GarbevanTask {

	public RoomCreateTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/create", listener, true);
	}

	private InternetRoom getRoom(JSONObject json) throws JSONException {
		InternetRoom internetRoom = new InternetRoom( GarbevanController.getInstance().getInternetMatchManager() );
		internetRoom.setRoomModel( new RoomModel(json) );
		return internetRoom;
	}

	/**
	 * Ownership is set in every case, but the peer list is cleared and refilled with the local
	 * peer's address and UDP port only when UDPController reports a self peer; with null, the
	 * peers that came from the model stay as they were.
	 */
	private void setRoomOption(InternetRoom room) {
		room.setOwner(true);
		InternetPeer selfPeer = UDPController.getSelfPeer();
		if (selfPeer != null) {
			room.clearPeers();
			room.addPeers(selfPeer.getAddress(), selfPeer.getUdpPort(), selfPeer);
		}
	}
	
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		JSONObject roomJson = json.optJSONObject("room");
		InternetRoom room = getRoom(roomJson);
		setRoomOption(room);

		((RoomManagerListener)mListener).onRoomCreateSuccess(room);
	}

}
