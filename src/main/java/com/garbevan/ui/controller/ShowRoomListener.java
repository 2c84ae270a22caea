/*
 * Answers a room show request. Once the member icon URLs of the shown room are fetched, it sets up
 * the controller's listeners for that room. It then returns status ok with the room's JSON and
 * signals completion to the delegation listener. Failures fall through to NullRoomManagerListener.
 */
package com.garbevan.ui.controller;

import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;

import org.json.JSONException;
import org.json.JSONObject;

class ShowRoomListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;

    ShowRoomListener(final RoomControllerImpl this$0, final ManagerListener delegationListener) {
        super(delegationListener);
        this.roomController = this$0;
    }
    
    @Override
    public void onRoomShowSuccess(final InternetMatchManager.InternetRoom room) {
        this.roomController.getRoomMemberIconUrl(room, new RoomControllerImpl$getRoomMemberIconUrlListener() {
            @Override
            public void onComplete() {
                // Listeners are set up for the shown room even if building the JSON then fails.
                roomController.setupSomeListeners(room);
                final JSONObject json = new JSONObject();
                try {
                    json.put("status", "ok");
                    json.put("room", room.JsonRepresentation());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                roomController.request.response = json.toString();
                roomController.request.performCallback();
                ShowRoomListener.this.delegateOnComplete();
            }
        });
    }
}
