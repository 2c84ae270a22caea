/*
 * Handles the dashboard's room requests for nearby (local) play. Hosting runs through
 * createForNearby, which prepares the nearby manager, starts a room and replies at once. Searching
 * runs through findForNearby, and each onUpdateFindRooms callback later pushes the found room
 * names to the page. Joining runs through joinNearby, which sends no reply itself; onJoinSuccess
 * or onJoinFailed answers the request and unlocks the buttons. All paths share the inherited
 * request, mIsOwner, mLocalRooms and onRoomUpdateMethod, and answer the page through the request's
 * callbacks or JavaScript loaded into its dashboard.
 */
package com.garbevan.ui.controller;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.garbevan.Global;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.api.manager.GameManager;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.api.networklmpl.nearby.NearbyManager;
import com.garbevan.api.networklmpl.nearby.NearbyManager.NearbyRoom;
import com.garbevan.api.networklmpl.nearby.NearbyMatchFindRoomManager;
import com.garbevan.api.networklmpl.nearby.NearbyMatchFindRoomManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeRequestListener;
import com.garbevan.ui.NearbyMatchJoinedRoomActivityListener;
import com.garbevan.ui.controller.RoomController.RoomControllerFactory;
import com.garbevan.ui.parts.DashboardView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControllerWithNearbyImpl extends RoomControllerImpl implements NearbyMatchFindRoomManagerListener, NearbyMatchJoinedRoomActivityListener {

	/**
	 * Each call gives a factory whose create() builds a fresh controller instance.
	 */
	static public RoomControllerFactory getFactory() {
		return new RoomControllerFactory() {
			
			@Override
			public RoomControllerWithNearbyImpl create() {
				return new RoomControllerWithNearbyImpl();
			}
		};
	}
	
	private void setNearbyManagerListeners(GarbevanController garbevan) {
		if (garbevan != null && garbevan.getNearbyManager() != null) {
			NearbyManager nearby_manager = garbevan.getNearbyManager();
			
			// The session listener is keyed by this class's name string, so every instance of this
			// class registers under the same key.
			nearby_manager.registerGameSessionListener(this.getClass().toString(), new RoomControllerGameSessionListener());

			// This instance receives the join results (onJoinSuccess, onJoinFailed, onHostLeave)
			// and the room updates, so it must be registered before joinRoom or createRoom is
			// started.
			nearby_manager.setNearbyMatchJoinedRoomActivityListener(this);
			
			nearby_manager.setRoomUpdateListener(this);
		}
	}
	
	/**
	 * Only starts the manager's room creation and logs if the manager is missing; the caller
	 * answers the request.
	 */
	private void startCreateNearbyRoom(){
		
		PNLog.d(LogFilter.ROOM, "Start");
		GarbevanController garbevan = GarbevanController.getInstance();
		if(garbevan != null && garbevan.getNearbyManager() != null) {
			NearbyManager manager = garbevan.getNearbyManager();
			
			manager.createRoom();
		}
		else {
			PNLog.e("Garbevan is null");
		}
	}
	
	private void startFindNearbyRooms(){
		PNLog.d(LogFilter.ROOM, "Start");
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			NearbyMatchFindRoomManager manager = garbevan.getNearbyMatchFindRoomManager();
			// The search is started only when a main activity exists; otherwise it just logs an
			// error and nothing is searched.
			if (manager != null && GarbevanController.getMainActivity() != null) {
				
				manager.setNearbyMatchFindRoomManagerListener(this);
				
				manager.startFindRoom();
				
				// findForNearby performs its callback right after this returns, while
				// onUpdateFindRooms later answers through the same request, so the request is kept
				// here first.
				request.keepRequest();
				// Stop searching when the request is cancelled
				request.setListener(new NativeRequestListener() {
					@Override
					public void onCancel() {
						if (GarbevanController.getInstance() != null) {
							NearbyMatchFindRoomManager internal_manager = GarbevanController.getInstance().getNearbyMatchFindRoomManager();
							if (internal_manager != null) {
								internal_manager.stopFindRoom();
							}
						}
						
					}
				});
			}
			else {
				PNLog.e("manager or mainActivity is null");
			}
		}
		else {
			PNLog.e("Garbevan is null");
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this controller, so
	 * construction needs a thread with a Looper.
	 */
	Handler find_timeout_handler = new Handler();
	/**
	 * The adapter is fetched once, when the controller is constructed.
	 */
	private BluetoothAdapter btAdapter = BluetoothController.getBluetoothAdapter();
	
	// Reports the rooms found nearby to the dashboard
	@Override
	public void onUpdateFindRooms(List rooms) {
		
		PNLog.i(LogFilter.ROOM, "onUpdateFindRooms. : " + rooms.size());
		
		for(String roomname : (List<String>) rooms){
			PNLog.i(LogFilter.ROOM, "Room:" + roomname);
		}

		// The latest list replaces any earlier result.
		mLocalRooms = rooms;
		
		JSONObject response = new JSONObject();
		JSONArray roomsArray = new JSONArray();
		for (String name : (List<String>)mLocalRooms) {
			Room room;
			try {
				// Each name serves as both id and name, so a found room "A" becomes a NearbyRoom
				// with id "A" and name "A". A room whose JSON fails is skipped, and the rest are
				// still sent.
				room = new NearbyRoom(GarbevanController.getInstance().getNearbyManager());
				room.setRoomId(name);
				room.setRoomName(name);
				// The room's JSON is turned into a string and parsed again, so the array holds a
				// JSONObject.
				roomsArray.put(new JSONObject(room.JsonRepresentation().toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			response.put("rooms", roomsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.response = response.toString();		// There is no key for typical success.
		// The reply goes to the page function named by onRoomUpdateMethod rather than through the
		// plain callback.
		request.performCallbackWithMethod(onRoomUpdateMethod);
	}

	@Override
	public void onEndFindRoom() {
		PNLog.i(LogFilter.ROOM, "onEndFindRoom");
	}

	@Override
	protected void onMatchStartForLocalMatch() {
		
		PNLog.i(LogFilter.ROOM, "onMatchStartForLocalMatch is called.");
		
		if (request.dashboard != null) {
			request.dashboard.loadUrl("javascript:onMatchStart()");
		} else {
			PNLog.e("Request dashboard is null.");
		}
		// The host of the full room starts the match, as an internet room's owner does when it is maxed out
		if (mIsOwner) {
			GarbevanController.getInstance().getNearbyManager().callMatchStart();
		}

	}
	@Override
	protected void onUpdateRoomMembersNearby() {
		
		PNLog.d(LogFilter.ROOM, "onUpdateRoomMembersNearby is called. " + onRoomUpdateMethod);
		
		// Room updates are forwarded only after a page callback name has been set.
		if (onRoomUpdateMethod != null) {
		
			onRoomUpdateForLocalMatch(onRoomUpdateMethod);
			
		} else {
			PNLog.w("onRoomUpdateMethod is null");
		}
	}

	@Override
	protected void createForNearby(String roomName, int max_users, String expire, boolean microRoom) {
		
		// Both flags are set before the manager check, so they stay true even when the error
		// branch runs.
		mIsOwner = true;
		mIsJoined = true;
		GarbevanController garbevan = GarbevanController.getInstance();
		if(garbevan != null && garbevan.getNearbyManager() != null) {
			
			NearbyManager manager = garbevan.getNearbyManager();
			manager.initialize();
			// The hosted room gets an empty id, and its minimum member count comes from the
			// config.
			manager.setNearbyRoom(new NearbyRoom(manager).setRoomId("")
					.setRoomName(roomName).setMaxMemberNum(max_users).setMinMemberNum(garbevan.getConfig().mMinNumberOfMatch));
			manager.addSelf(garbevan.getCurrentUser());
			
			setNearbyManagerListeners(garbevan);

			// Any running room search is stopped before hosting starts.
			if(garbevan.getNearbyMatchFindRoomManager() != null)
				garbevan.getNearbyMatchFindRoomManager().stopFindRoom();

			startCreateNearbyRoom();
			
			// The reply holds the room name as soon as creation has been started, not after peers
			// connect. The callback below runs on both the success and the error path.
			request.setAsOkWithObject(roomName, "room_name");
		}
		else {
			PNLog.e("garbevan is null");
			request.setAsError("Garbevan is Null");
		}
		request.performCallback();
	}

	@Override
	protected void leaveNearby() {
		
		PNLog.d(LogFilter.ROOM, "Start");
		GarbevanController garbevan = GarbevanController.getInstance();
		if(garbevan != null && garbevan.getNearbyManager() != null) {
			NearbyManager manager = garbevan.getNearbyManager();
			// The room is left before the manager's room is cleared.
			manager.leaveRoom();
			manager.setNearbyRoom(null);
			request.setAsOk();
			request.performCallback();
		}
		else {
			PNLog.w("garbevan is NULL.");
			request.setAsError("Garbevan is NULL.");
			request.performCallback();
		}
		PNLog.d(LogFilter.ROOM, "End");
	}

	@Override
	protected void findForNearby(int mode, int lobby_id) {
		// Any exception in this block, including a missing controller or manager, becomes an error
		// reply carrying its message; the callback runs either way.
		try {
			
			GarbevanController garbevan = GarbevanController.getInstance();
			
			NearbyManager manager = garbevan.getNearbyManager();
			manager.initialize();
			// Clears results from an earlier search, so stale rooms are not reused.
			mLocalRooms = null;

			startFindNearbyRooms();
			// The lobby is set after the search has been started.
			manager.setNearbyLobby(GameManager.getLobbyFromId(lobby_id));
			request.setAsOk();

		} catch (Exception e) {
			e.printStackTrace();
			request.setAsError(e.getMessage());
		}
		request.performCallback();
	}

	@Override
	protected void joinNearby(String id) {

		PNLog.d(LogFilter.ROOM, "Start. roomId : " + id);
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null && garbevan.getNearbyManager() != null) {
			
			NearbyManager manager = garbevan.getNearbyManager();
			NearbyMatchFindRoomManager findmanager = garbevan.getNearbyMatchFindRoomManager();
			
			Global.setButtonsLock(true, "joinNearbyRoom");
			setNearbyManagerListeners(garbevan);
			
			// Uses the id as the name as well, matching how onUpdateFindRooms built the found
			// rooms.
			manager.setNearbyRoom(new NearbyRoom(manager).setRoomId(id).setRoomName(id));
			
			findmanager.stopFindRoom();
			// The device to join is looked up by the same id the search reported.
			garbevan.getNearbyManager().joinRoom(findmanager.getDevice(id));
			
		}else {
			PNLog.w("garbevan is null.");
		}
	}

	@Override
	protected void membersForNearby(Room room) {
		// The reply has the form {"members":[usernames of the manager's peers],"status":"ok"}. On
		// a JSONException the fields added so far are still sent.
		JSONArray membersArray = new JSONArray();
		JSONObject response = new JSONObject();
		try{
			List<Peer> nearbyMembers = GarbevanController.getInstance().getNearbyManager().getPeers();
			for (Peer member : nearbyMembers) {
				membersArray.put(member.getUser().getUsername());
			}
			response.put("members", membersArray);
			response.put("status", "ok");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.response = response.toString();
		request.performCallback();
	}
	
	@Override
	protected void current_roomForNearby(Room current_room) {
		
		PNLog.d(LogFilter.ROOM, "Start");
		JSONObject response = new JSONObject();
		
		JSONObject roomObject = new JSONObject();
		JSONObject members = new JSONObject();
			
		try {
			
			roomObject.put("id",		 current_room.getRoomId());
			roomObject.put("name",		 current_room.getRoomName());
			roomObject.put("maxVersion", current_room.getMaxVersion());
			roomObject.put("minVersion", current_room.getMinVersion());
			roomObject.put("max_members",current_room.getMaxMemberNum());	
			// memberships is sent as an empty object.
			roomObject.put("memberships",members);
			response.put("current_room", roomObject);
			response.put("status", "ok");			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.response = response.toString();
		request.performCallback();
	}
	
	@Override
	protected void showForNearby(String method){
		PNLog.d(LogFilter.ROOM, "Start");
		JSONObject response = new JSONObject();
		GarbevanController garbevan;
		// The room comes from the controller's current room. On a JSONException an empty object is
		// sent.
		try {
			garbevan = GarbevanController.getInstance();
			Room room = garbevan.getCurrentRoom();
			response.put("room", new JSONObject(room.JsonRepresentation().toString()));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.response = response.toString();
		request.performCallback();
	}

	@Override
	protected void onMatchStartedNearby() {

		// Only notifies the page; unlike onMatchStartForLocalMatch, it never calls the manager's
		// match start.
		PNLog.i(LogFilter.ROOM, "onMatchStartedNearby is called.");
		
		if (request.dashboard != null) {
			request.dashboard.loadUrl("javascript:onMatchStart()");
		} else {
			PNLog.e("Request dashboard is null.");
		}

	}
	@Override
	protected void onRoomUpdateForLocalMatch(String callbackName) {
		PNLog.d(LogFilter.ROOM, "Start");
		DashboardView dashboard = request.dashboard;
		JSONObject response = new JSONObject();
		JSONArray membersArray = new JSONArray();
		List<Peer> nearbyMembers = GarbevanController.getInstance().getNearbyManager().getPeers();
		for (Peer member : nearbyMembers) {
			membersArray.put(member.getUser().getUsername());
			PNLog.d(LogFilter.ROOM, "onRoomUpdateForLocalMatch: " + member.getUser().getUsername());
		}
		try {
			response.put("status","ok");
			response.put("members", membersArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dashboard.loadUrl("javascript:" + callbackName + "(" + response.toString() + ")");
	}

	@Override
	public void onJoinSuccess() {
		
		PNLog.i(LogFilter.ROOM, "onJoinSuccess");
		
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			request.setAsOkWithObject(garbevan.getCurrentRoom().getRoomName(), "room_name");
			request.performCallback();
			Global.setButtonsLock(false, "joinNearbyRoom");
		} else {
			request.setAsError();
			request.performCallback();
		}
		
	}

	@Override
	public void onJoinFailed() {
		
		PNLog.i(LogFilter.ROOM, "onJoinFailed");
		
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			request.setAsError("connection timeout");
			request.performCallback();
			Global.setButtonsLock(false, "joinNearbyRoom");
		}
	}
	@Override
	public void onHostLeave() {
		
		PNLog.d(LogFilter.ROOM, "call javascript:onRoomDestroy()");
		
		DashboardView dashboard = request.dashboard;
		if(dashboard != null && dashboard.isShown()) {
			dashboard.loadUrl("javascript:" + "onRoomDestroy()");
		}else{
			PNLog.w(dashboard == null ? "Dashboard is null." : "Dashboard isn't shown.");
		}
	}

	@Override
	public void onPairingFailed(String msg) {
		PNLog.i(LogFilter.ROOM, "onPairingFailed");
		
	}
	@Override
	protected void onMatchStartFailedForLocalMatch(String callbackName) {
		PNLog.w("onMatchStartFailedForLocalMatch is called. " + callbackName);
		
		if(request.dashboard != null){
			request.dashboard.loadUrl("javascript:"+callbackName +"()");
			GarbevanController.getInstance().getNearbyManager().setNearbyRoom(null);
		}else{
			PNLog.e("Reqeust dashboard is null.");
		}
		
	}
}
