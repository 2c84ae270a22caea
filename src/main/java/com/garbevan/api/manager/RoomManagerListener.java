/*
 * Callbacks for room operations, each receiving an InternetRoom, a raw list or nothing.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;

import java.util.List;

public interface RoomManagerListener extends ManagerListener
{
	public void onRoomCreateSuccess( InternetRoom room );
	public void onRoomDeleteSuccess();
	/**
	 * The lists are raw, so implementers cast the elements themselves. By parameter name, find
	 * results hold rooms, while member, join and leave results hold users.
	 */
	@SuppressWarnings( "rawtypes" )
	public void onRoomFindSuccess( List rooms );
	@SuppressWarnings( "rawtypes" )
	public void onRoomGetMembersSuccess( List users );
	@SuppressWarnings( "rawtypes" )
	public void onRoomJoinSuccess( List users );
	@SuppressWarnings( "rawtypes" )
	public void onRoomLeaveSuccess( List users );
	public void onRoomLockSuccess();
	public void onRoomRemoveSuccess();
	public void onRoomShowSuccess( InternetRoom room );
	public void onRoomUnlockSuccess();
}
