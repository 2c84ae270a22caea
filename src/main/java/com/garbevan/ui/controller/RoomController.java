package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.ui.NativeRequest;

/**
 * Answers garbevan:///room/<selector>: each request goes to a new room controller of the
 * implementation that the game's Config allows, RoomControllerWithNearbyImpl when nearby match is
 * enabled, else RoomControllerImpl (internet rooms only).
 */
public class RoomController extends NativeController {

	public interface RoomControllerFactory {
		public RoomControllerImpl create();
	}

	static RoomControllerFactory getFactory() {
		return GarbevanController.getInstance().getConfig().isNearbyMatchEnabled() ? RoomControllerWithNearbyImpl.getFactory() : RoomControllerImpl.getFactory();
	}

	@Override
	public void performRequest(NativeRequest request) {
		this.request = request;
		getFactory().create().performRequest(request);
	}
}
