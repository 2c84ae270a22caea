/*
 * Callbacks for creating an internet match room: the created room, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;
import com.garbevan.Room;

public interface InternetMatchCreateRoomListener {
	public void onRoomCreated(Room room);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
