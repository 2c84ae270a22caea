/*
 * Callbacks for fetching lobbies: the list of lobbies, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;

import java.util.List;

public interface LobbyActivityListener {
	public void didGetLobbys(List lobbys);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
