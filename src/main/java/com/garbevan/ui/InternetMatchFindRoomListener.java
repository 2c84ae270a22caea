/*
 * Callbacks for a room search: the list of rooms found, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;

import java.util.List;

public interface InternetMatchFindRoomListener {
	public void onRoomFindResponse(List roomlist);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
