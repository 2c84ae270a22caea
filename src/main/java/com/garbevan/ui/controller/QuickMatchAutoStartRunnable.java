/*
 * Deferred task that starts the match for the room id it was built with, but only while the
 * controller is still quick-matching.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.Room;
import com.garbevan.api.manager.NullMatchManagerListener;

class QuickMatchAutoStartRunnable implements Runnable
{
    final RoomControllerImpl roomController;
    private final String roomId;
    
    QuickMatchAutoStartRunnable(final RoomControllerImpl this$0, final String roomId) {
        this.roomController = this$0;
        this.roomId = roomId;
    }
    
    // Starts the quick match if the room is still current, owned by us and not locked.
    @Override
    public void run() {
        if (!this.roomController.mNowTryingToQuickMatch) {
            return;
        }
        final Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
        // Comparing ids makes the task do nothing once another room has become current.
        if (!currentRoom.getRoomId().equals(this.roomId)) {
            return;
        }
        // A non-owner never starts the match, and a locked room is left as it is.
        if (currentRoom.isOwner() && !currentRoom.isLocked()) {
            GarbevanController.getInstance().getMatchManager().start(this.roomId, new NullMatchManagerListener(true));
        }
    }
}
