/*
 * Callbacks for showing one room: the room's details, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;
import com.garbevan.Room;

public interface InternetMatchShowRoomListener {
	public void onRoomShowResponse(Room room);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
