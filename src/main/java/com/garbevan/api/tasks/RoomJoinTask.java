/*
 * Posts to /room/join and, on success, converts each entry of the response's "memberships" array
 * into a Membership, passing the whole list, in array order, to the room listener's
 * onRoomJoinSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.Membership;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.MembershipModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomJoinTask extends GarbevanTask {

	public RoomJoinTask(HTTPService service, RoomManagerListener listener) {
		super(service, "/room/join", listener, true);
	}

	private List getMemberships(JSONArray jsonArray) throws JSONException {
		List rooms = new ArrayList();

		for (int i = 0; i < jsonArray.length(); i++) {
			MembershipModel model = new MembershipModel(jsonArray.getJSONObject(i));
			rooms.add( new Membership(model) );
		}
		
		return rooms;
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		// A missing "memberships" key makes getJSONArray throw JSONException before
		// onRoomJoinSuccess is called, while an empty array yields an empty list.
		JSONArray membershipsJson = json.getJSONArray("memberships");
		((RoomManagerListener)mListener).onRoomJoinSuccess(getMemberships(membershipsJson));
	}

}
