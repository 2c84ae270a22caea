/*
 * Room-creation listener: on success the controller becomes owner and joined member, the room's
 * listeners are set up, a quick match also starts the auto-start mechanism, and the pending
 * request is answered with a status JSON. Every path, success or error, releases the
 * "createNetwork" button lock; errors also clear mNowTryingToQuickMatch.
 */
package com.garbevan.ui.controller;

import com.garbevan.Global;
import com.garbevan.GarbevanError;
import com.garbevan.R;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRoomListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;
    private final boolean isQuickMatch;
    
    CreateRoomListener(final RoomControllerImpl this$0, final ManagerListener delegationListener, final boolean isQuickMatch) {
        super(delegationListener);
        this.roomController = this$0;
        this.isQuickMatch = isQuickMatch;
    }
    
    @Override
    public void onException(final Exception exn) {
        Global.setButtonsLock(false, "createNetwork");
        super.onException(exn);
        this.roomController.mNowTryingToQuickMatch = false;
    }
    
    @Override
    public void onFailure(final GarbevanError error) {
        Global.setButtonsLock(false, "createNetwork");
        super.onFailure(error);
        this.roomController.mNowTryingToQuickMatch = false;
    }
    
    @Override
    public void onRoomCreateSuccess(final InternetMatchManager.InternetRoom room) {
        this.roomController.mIsOwner = true;
        this.roomController.mIsJoined = true;
        this.roomController.updateMessage(R.string.PN_UI_Rematch_Waiting_for_other_players);
        this.roomController.setupSomeListeners(room);
        // For a room named "Lobby" the response is a string like
        // {"status":"ok","room_name":"Lobby"}; org.json drops a key put with a null value, so a
        // null name leaves only status.
        final JSONObject json = new JSONObject();
        try {
            json.put("status", "ok");
            json.put("room_name", room.getRoomName());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Only quick matches get the auto-start setup, keyed by the room id.
        if (this.isQuickMatch) {
            this.roomController.setupAutoStartingMechanismForQuickMatch(room.getRoomId());
            this.roomController.onProgressMessageUpdate("Has been called room/create");
        }
        Global.setButtonsLock(false, "createNetwork");
        // The response is stored before performCallback, so the callback reads it.
        this.roomController.request.response = json.toString();
        this.roomController.request.performCallback();
        this.delegateOnComplete();
    }
}
