/*
 * Pushes a room update to the dashboard page without any request callback. Once the icon URLs
 * load, it builds an object with status and memberships for the room. It then runs the JavaScript
 * function named by method with that object as its argument.
 */
package com.garbevan.ui.controller;

import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.DashboardView;

import org.json.JSONException;
import org.json.JSONObject;

class RoomUpdateIconUrlListener implements RoomControllerImpl$getRoomMemberIconUrlListener
{
    final RoomControllerImpl roomController;
    private final InternetRoom currentRoom;
    private final String method;
    
    RoomUpdateIconUrlListener(final RoomControllerImpl this$0, final InternetRoom currentRoom, final String method) {
        this.roomController = this$0;
        this.currentRoom = currentRoom;
        this.method = method;
    }
    
    @Override
    public void onComplete() {
        final DashboardView view = this.roomController.request.dashboard;
        // With no dashboard on the request, the update is logged and dropped, and nothing retries
        // it.
        if (view == null) {
            PNLog.e("Request.Dashboard is NULL.");
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("status", "ok");
            json.put("memberships", this.roomController.getMemberships(this.currentRoom));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        PNLog.d(LogFilter.ROOM, "call onRoomUpdate(" + json.toString() + ")");
        // For method "onRoomUpdate" this loads javascript:onRoomUpdate({...}); method must name a
        // function that the page defines.
        view.loadUrl("javascript:" + this.method + "(" + json.toString() + ")");
    }
}
