/*
 * Callbacks for a rematch: its start, a user leaving, the decided and joined user lists,
 * unlocking, and showing the rematch dialog.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.User;

import java.util.List;

public interface RematchListener {
    public void onRematchStart();
    public void onLeaveUser(User user);
    public void onDecidedRematchResult(List users);
    public void onUnlock();
    public void onShowRematchDialog();
    public void onUpdateJoinedUsers(List users);
}
