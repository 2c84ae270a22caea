/*
 * Bridges the user manager's image URL lookup to a member icon listener: when the lookup
 * completes, it ignores the returned list and calls the wrapped listener's onComplete.
 */
package com.garbevan.ui.controller;

import com.garbevan.api.manager.UserManager;

import java.util.List;

class RoomMemberImageUrlsListener implements UserManager.getImageURLListUserListener
{
    final RoomControllerImpl roomController;
    private final RoomControllerImpl$getRoomMemberIconUrlListener listener;
    
    RoomMemberImageUrlsListener(final RoomControllerImpl this$0, final RoomControllerImpl$getRoomMemberIconUrlListener listener) {
        this.roomController = this$0;
        this.listener = listener;
    }
    
    public void onComplete(final List list) {
        this.listener.onComplete();
    }
}
