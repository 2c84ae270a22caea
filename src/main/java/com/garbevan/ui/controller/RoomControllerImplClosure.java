package com.garbevan.ui.controller;

class RoomControllerImplClosure implements RoomController.RoomControllerFactory
{
	public RoomControllerImpl create()
	{
		return new RoomControllerImpl();
	}
}
