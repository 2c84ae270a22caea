/*
 * Answers a room search on the controller's pending request. A null room list, a failure or an
 * exception is reported as an error. Otherwise it gathers every member's user from the found
 * rooms, asks the user manager for their image URLs, and then writes the rooms as JSON. Each path
 * ends with performCallback on the request and then delegateOnComplete, so the page gets its
 * answer before the delegation listener hears of completion.
 */
package com.garbevan.ui.controller;

import com.garbevan.Lobby;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.manager.UserManager;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FindRoomsListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;
    private final int lobbyId;
    private final GarbevanController pnController;
    
    FindRoomsListener(final RoomControllerImpl this$0, final ManagerListener delegationListener, final GarbevanController pnController, final int lobbyId) {
        super(delegationListener);
        this.roomController = this$0;
        this.pnController = pnController;
        this.lobbyId = lobbyId;
    }
    
    @Override
    public void onException(final Exception exn) {
        final String message = (exn == null) ? "Exception is null." : exn.getMessage();
        PNLog.w(new StringBuilder().append("onException. ").append(message).toString());
        this.roomController.request.setAsError(exn.toString());
        this.roomController.request.performCallback();
        this.delegateOnComplete();
    }
    
    @Override
    public void onFailure(final GarbevanError error) {
        final String message = (error == null) ? "" : error.message;
        PNLog.w(new StringBuilder().append("onFailure. ").append(message).toString());
        this.roomController.request.setAsError(error.message);
        this.roomController.request.performCallback();
        this.delegateOnComplete();
    }
    
    @Override
    public void onRoomFindSuccess(final List rooms) {
        // A null list is answered as an error rather than as an empty result; an empty list still
        // goes on to the image lookup with no users.
        if (rooms == null) {
            this.roomController.request.setAsError("Room is Null.");
            this.roomController.request.performCallback();
            this.delegateOnComplete();
            return;
        }
        // Users of all members of all rooms, in room order; a user who is in two rooms is added
        // twice.
        final List usersList = new ArrayList();
        for (final Room room : (List<Room>) rooms) {
            for (final Peer member : (List<Peer>) room.getRoomMembers()) {
                usersList.add(member.getUser());
            }
        }
        this.pnController.getUserManager().getImageURLForListUser(usersList, new UserManager.getImageURLListUserListener() {
            @Override
            public void onComplete(final List list) {
                // The list handed to onComplete is not read; the rooms are serialized from the
                // outer list once the lookup finishes.
                final JSONObject json = new JSONObject();
                final JSONArray roomsArray = new JSONArray();
                for (final Room room : (List<Room>) rooms) {
                    // Each room gets a fresh Lobby with just the searched lobbyId set, so the JSON
                    // names the lobby that was searched.
                    final Lobby lobby = new Lobby();
                    lobby.setId(lobbyId);
                    room.setLobby(lobby);
                    final JSONObject roomJson = room.JsonRepresentation();
                    roomsArray.put(roomJson);
                }
                try {
                    json.put("rooms", roomsArray);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // If json.put threw, the response is still sent, as an object without rooms.
                roomController.request.response = json.toString();
                roomController.request.performCallback();
                FindRoomsListener.this.delegateOnComplete();
            }
        });
    }
}
