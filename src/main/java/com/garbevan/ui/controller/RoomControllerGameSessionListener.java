package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.NullGameSessionListener;
import com.garbevan.Session;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.controller.MatchController.MatchState;

/**
 * Registered by the room controllers with the match managers. When an internet game session
 * starts, the room's update listener (the room controller) hears onGameStart, which closes the
 * dashboard; NearbyManager tells its own listener before the session listeners.
 */
class RoomControllerGameSessionListener extends NullGameSessionListener {

	@Override
	public void onStart(Session session) {
		RoomUpdateListener listener = GarbevanController.getInstance().getRoomUpdateListener();
		if (MatchController.getState() == MatchState.Internet && listener != null) {
			listener.onGameStart();
		}
	}
}
