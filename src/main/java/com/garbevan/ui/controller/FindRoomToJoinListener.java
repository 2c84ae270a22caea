/*
 * Room-search listener for joining: unless matching was cancelled, it lets the controller choose a
 * room from the results, creates one itself when none fits, and otherwise makes the chosen room
 * current, registers the match listeners and fetches its members. When the members arrive they are
 * added to the current room; an owner just waits for others, and a non-owner starts pairing when
 * the list isn't empty.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.R;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.UDPConnectionService;
import com.garbevan.devel.PNLog;

import java.util.List;

class FindRoomToJoinListener extends NullRoomManagerListener
{
    final RoomControllerImpl roomController;
    private final int lobbyId;
    private final GarbevanController garbevan;
    
    FindRoomToJoinListener(final RoomControllerImpl this$0, final ManagerListener delegationListener, final int lobbyId, final GarbevanController garbevan) {
        super(delegationListener);
        this.roomController = this$0;
        this.lobbyId = lobbyId;
        this.garbevan = garbevan;
    }
    
    @Override
    public void onRoomFindSuccess(final List rooms) {
        // mShouldCancelMatching is checked only here, when the results arrive; a cancel set after
        // this point doesn't stop the join below.
        if (this.roomController.mShouldCancelMatching) {
            PNLog.w("Quit Quick Matching");
            this.delegateOnComplete();
            return;
        }
        final InternetMatchManager.InternetRoom room = this.roomController.decideRoomToJoin(rooms);
        // With no suitable room, this player creates one in the same lobby and the search ends
        // here.
        if (room == null) {
            this.roomController.createARoomByMyself(this.lobbyId);
            this.delegateOnComplete();
            return;
        }
        // A room named "Alpha" shows as "- Alpha -".
        this.roomController.updateMessage(String.format("- %s -", room.getRoomName()));
        this.garbevan.getInternetMatchManager().currentRoom = room;
        UDPConnectionService.getInstance().registerListener(this.garbevan.getInternetMatchManager().getClass().getName(), this.garbevan.getInternetMatchManager());
        this.garbevan.getInternetMatchManager().setRematchListener(this.garbevan);
        // Keyed by "class com.garbevan.ui.controller.FindRoomToJoinListener", the Class.toString()
        // form.
        this.garbevan.getInternetMatchManager().registerGameSessionListener(this.getClass().toString(), new RoomControllerGameSessionListener());
        this.garbevan.setRoomUpdateListener(this.roomController);
        this.garbevan.internetMatchRoomMembers(room.getRoomId(), new NullRoomManagerListener() {
            @Override
            public void onException(final Exception exn) {
                PNLog.w("onException");
                super.onException(exn);
            }
            
            @Override
            public void onFailure(final GarbevanError error) {
                PNLog.w("onFailure");
                super.onFailure(error);
            }
            
            @Override
            public void onRoomGetMembersSuccess(final List users) {
                PNLog.w("onGetRoomMembers");
                // currentRoom is read when the members arrive, so it is whatever room is current
                // at that moment.
                garbevan.getInternetMatchManager().currentRoom.addMembershipFromList(users);
                if (roomController.mIsOwner) {
                    roomController.updateMessage(R.string.PN_MATCH_WAITING_FOR_OTHER_PLAYERS);
                }
                else {
                    // With no members, a non-owner returns without pairing and without calling
                    // this inner listener's delegateOnComplete.
                    if (users == null || users.size() == 0) {
                        return;
                    }
                    garbevan.startInternetMatchPairing(roomController);
                }
                // Here this is the anonymous inner listener, built with no delegation listener
                // argument, not the outer FindRoomToJoinListener; the outer listener's
                // delegateOnComplete is not called on the join path.
                this.delegateOnComplete();
            }
        });
    }
}
