/*
 * Once the member icon URLs are ready, it answers the pending room/members request with the room's
 * memberships and status ok. A progress message is sent to the page first.
 */
package com.garbevan.ui.controller;

import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;

import org.json.JSONException;
import org.json.JSONObject;

class RoomMembersIconUrlListener implements RoomControllerImpl$getRoomMemberIconUrlListener
{
    final RoomControllerImpl roomController;
    private final InternetRoom currentRoom;
    
    RoomMembersIconUrlListener(final RoomControllerImpl this$0, final InternetRoom currentRoom) {
        this.roomController = this$0;
        this.currentRoom = currentRoom;
    }
    
    @Override
    public void onComplete() {
        final JSONObject json = new JSONObject();
        try {
            json.put("memberships", this.roomController.getMemberships(this.currentRoom));
            // If putting memberships throws, status is skipped as well, yet the response is still
            // sent.
            json.put("status", "ok");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        this.roomController.onProgressMessageUpdate("room/members has been called");
        this.roomController.request.response = json.toString();
        this.roomController.request.performCallback();
    }
}
