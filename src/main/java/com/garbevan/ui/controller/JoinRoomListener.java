/*
 * Handles the answer to a room join. Both failure paths delete all internet-match pairings, stop
 * every heartbeat and unlock the joinRoom buttons, in that order; a failure during quick match
 * then falls back to creating a room instead of reporting the error. On success the controller
 * becomes a joined non-owner, the members are recorded on the current room, and the page receives
 * the room name under the key room_name.
 */
package com.garbevan.ui.controller;

import com.garbevan.Global;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.List;

class JoinRoomListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;

    JoinRoomListener(final RoomControllerImpl this$0, final ManagerListener delegationListener) {
        super(delegationListener);
        this.roomController = this$0;
    }
    
    @Override
    public void onException(final Exception exn) {
        PNLog.w("joinRoom. onException. exn is " + exn.getMessage());
        GarbevanController.getInstance().deleteInternetMatchAllPairing();
        GarbevanController.getInstance().getInternetMatchManager().stopAllHeartbeat();
        Global.setButtonsLock(false, "joinRoom");
        super.onException(exn);
    }
    
    @Override
    public void onFailure(final GarbevanError error) {
        PNLog.w("joinRoom. onFailure. error is " + error.code);
        GarbevanController.getInstance().deleteInternetMatchAllPairing();
        GarbevanController.getInstance().getInternetMatchManager().stopAllHeartbeat();
        Global.setButtonsLock(false, "joinRoom");
        if (this.roomController.mNowTryingToQuickMatch) {
            this.roomController.createQuickMatchRoom();
        }
        else {
            super.onFailure(error);
        }
    }
    
    @Override
    public void onRoomJoinSuccess(final List users) {
        PNLog.i(LogFilter.ROOM, "joinRoom. onJoined");
        // Joining never makes this side the room owner.
        this.roomController.mIsOwner = false;
        this.roomController.mIsJoined = true;
        final GarbevanController pnController = GarbevanController.getInstance();
        pnController.getInternetMatchManager().currentRoom.addMembershipFromList(users);
        this.roomController.request.setAsOkWithObject(pnController.getCurrentRoom().getRoomName(), "room_name");
        this.roomController.request.performCallback();
        Global.setButtonsLock(false, "joinRoom");
        // Only quick match arms auto-start, keyed by the id of the room just joined, and reports
        // progress to the page.
        if (this.roomController.mNowTryingToQuickMatch) {
            this.roomController.setupAutoStartingMechanismForQuickMatch(pnController.getCurrentRoom().getRoomId());
            this.roomController.onProgressMessageUpdate("Has been called room/join");
        }
        // Reached for quick-match and ordinary joins alike, always after the page's callback.
        this.delegateOnComplete();
    }
}
