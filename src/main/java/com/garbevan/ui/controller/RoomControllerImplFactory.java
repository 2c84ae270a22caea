/*
 * Factory whose create() always returns a new internet-only room controller.
 */
package com.garbevan.ui.controller;

class RoomControllerImplFactory implements RoomController.RoomControllerFactory
{
	public RoomControllerImpl create()
	{
		return new RoomControllerImpl();
	}
}
