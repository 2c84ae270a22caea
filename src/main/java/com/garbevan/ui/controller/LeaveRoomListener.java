/*
 * After a successful leave it stops every internet-match heartbeat, answers the page with a plain
 * ok, then tells the delegation listener it is complete. Failures are left to
 * NullRoomManagerListener.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;

import java.util.List;

class LeaveRoomListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;

    LeaveRoomListener(final RoomControllerImpl this$0, final ManagerListener delegationListener) {
        super(delegationListener);
        this.roomController = this$0;
    }
    
    @Override
    public void onRoomLeaveSuccess(final List memberships) {
        GarbevanController.getInstance().getInternetMatchManager().stopAllHeartbeat();
        this.roomController.request.setAsOk();
        this.roomController.request.performCallback();
        this.delegateOnComplete();
    }
}
