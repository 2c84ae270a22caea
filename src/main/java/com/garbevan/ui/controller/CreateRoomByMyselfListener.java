/*
 * Handles the success of a room this player created: it marks the controller as owner, shows the
 * waiting message, and wires the match machinery to the new room (pairing and room-update
 * listeners, game-session listener, current room, UDP listener, rematch listener) before passing
 * completion to the delegation listener. All other callbacks keep NullRoomManagerListener's
 * behaviour.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.UDPConnectionService;
import com.garbevan.devel.PNLog;

class CreateRoomByMyselfListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;

    CreateRoomByMyselfListener(final RoomControllerImpl this$0, final ManagerListener delegationListener) {
        super(delegationListener);
        this.roomController = this$0;
    }
    
    @Override
    public void onRoomCreateSuccess(final InternetMatchManager.InternetRoom room) {
        this.roomController.mIsOwner = true;
        this.roomController.updateMessage(R.string.PN_UI_Rematch_Waiting_for_other_players);
        final GarbevanController garbevan = GarbevanController.getInstance();
        garbevan.setInternetMatchPairingListener(this.roomController);
        garbevan.setRoomUpdateListener(this.roomController);
        // The key is Class.toString(), which yields "class
        // com.garbevan.ui.controller.CreateRoomByMyselfListener", prefix included.
        garbevan.getInternetMatchManager().registerGameSessionListener(this.getClass().toString(), new RoomControllerGameSessionListener());
        garbevan.getInternetMatchManager().currentRoom = room;
        // Registered under getName(), without the "class " prefix, e.g.
        // com.garbevan.api.networklmpl.udp.InternetMatchManager when the manager is exactly that
        // class.
        UDPConnectionService.getInstance().registerListener(garbevan.getInternetMatchManager().getClass().getName(), garbevan.getInternetMatchManager());
        garbevan.getInternetMatchManager().setRematchListener(garbevan);
        PNLog.w("createARoomByMyself onRoomCreated");
        this.delegateOnComplete();
    }
}
