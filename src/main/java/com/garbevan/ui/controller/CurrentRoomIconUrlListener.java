/*
 * Completion callback that answers the controller's pending request with the room captured at
 * construction, as {"current_room": ..., "status": "ok"}.
 */
package com.garbevan.ui.controller;

import com.garbevan.Room;

import org.json.JSONException;
import org.json.JSONObject;

class CurrentRoomIconUrlListener implements RoomControllerImpl$getRoomMemberIconUrlListener
{
    final RoomControllerImpl roomController;
    private final Room room;
    
    CurrentRoomIconUrlListener(final RoomControllerImpl this$0, final Room room) {
        this.roomController = this$0;
        this.room = room;
    }
    
    @Override
    public void onComplete() {
        final JSONObject result = new JSONObject();
        try {
            // JsonRepresentation is called at completion, not at construction, so it reflects the
            // room's state when onComplete runs.
            result.put("current_room", this.room.JsonRepresentation());
            result.put("status", "ok");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        this.roomController.request.response = result.toString();
        this.roomController.request.performCallback();
    }
}
