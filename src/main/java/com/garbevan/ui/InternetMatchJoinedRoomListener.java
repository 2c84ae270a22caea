/*
 * Callbacks for a joined room: leaving finished, the member list, joined, an exception, or a
 * failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;

import java.util.List;

public interface InternetMatchJoinedRoomListener {
	public void onLeaveEnd();
	public void onGetRoomMembers(List memberdata);
	public void onJoined();
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
