/*
 * Room-search listener for the automatic pick: an empty result makes the controller create a
 * quick-match room, otherwise it joins the first room found; errors are written into the
 * controller's pending request, whose callback runs before completion is passed to the delegation
 * listener.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanError;
import com.garbevan.R;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.devel.PNLog;

import java.util.List;

class AutoSelectRoomListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;

    AutoSelectRoomListener(final RoomControllerImpl this$0, final ManagerListener delegationListener) {
        super(delegationListener);
        this.roomController = this$0;
    }
    
    @Override
    public void onException(final Exception exn) {
        // A null exception is logged as "Exception is null.".
        final String message = (exn == null) ? "Exception is null." : exn.getMessage();
        PNLog.w(new StringBuilder().append("onException. ").append(message).toString());
        // The error is set before performCallback so the callback sees it.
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
        if (rooms == null || rooms.size() == 0) {
            this.roomController.createQuickMatchRoom();
        }
        else {
            this.roomController.updateMessage(R.string.PN_MATCH_WAITING_FOR_OTHER_PLAYERS);
            // The first room is taken as it is, with no ranking: of three rooms found, the one at
            // index 0 is joined.
            final InternetMatchManager.InternetRoom targetRoom = (InternetMatchManager.InternetRoom) rooms.get(0);
            // The room's listeners are set up before the join request goes out, so they are in
            // place for whatever the join leads to.
            this.roomController.setupSomeListeners(targetRoom);
            this.roomController.joinForNetwork(targetRoom.getRoomId());
        }
    }
}
