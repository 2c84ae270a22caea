/*
 * Handles the member list fetched while joining a network room. On success it records the members
 * on the internet match manager's current room, registers the room controller as pairing and
 * room-update listener, and starts UDP pairing through it. Both failure paths first unlock the
 * joinNetwork buttons.
 */
package com.garbevan.ui.controller;

import com.garbevan.Global;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;

import java.util.List;

class JoinNetworkMembersListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;
    private final GarbevanController pnController;
    
    JoinNetworkMembersListener(final RoomControllerImpl this$0, final ManagerListener delegationListener, final GarbevanController pnController) {
        super(delegationListener);
        this.roomController = this$0;
        this.pnController = pnController;
    }
    
    @Override
    public void onException(final Exception exn) {
        Global.setButtonsLock(false, "joinNetwork");
        super.onException(exn);
        // An exception ends any quick-match attempt, unlike onFailure, which keeps the flag.
        this.roomController.mNowTryingToQuickMatch = false;
    }
    
    @Override
    public void onFailure(final GarbevanError error) {
        Global.setButtonsLock(false, "joinNetwork");
        // During quick match a failed lookup is not reported; a new quick-match room is created
        // instead.
        if (this.roomController.mNowTryingToQuickMatch) {
            this.roomController.createQuickMatchRoom();
        }
        else {
            super.onFailure(error);
        }
    }
    
    @Override
    public void onRoomGetMembersSuccess(final List users) {
        this.pnController.getInternetMatchManager().currentRoom.addMembershipFromList(users);
        this.pnController.setInternetMatchPairingListener(this.roomController);
        this.pnController.setRoomUpdateListener(this.roomController);
        this.pnController.getUDPController().startPairing(this.roomController);
    }
}
