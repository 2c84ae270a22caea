/*
 * Room listener in which every success callback ignores its room or list argument and only calls
 * delegateOnComplete, so a caller can override just the callbacks it needs. The constructors
 * forward a wrapped flag, false when none is given, or a completion delegate to
 * NullManagerListener.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetRoom;

import java.util.List;

public class NullRoomManagerListener extends NullManagerListener implements RoomManagerListener
{
	public NullRoomManagerListener()
	{
		super( false );
	}
	public NullRoomManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullRoomManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onRoomCreateSuccess( InternetRoom room )
	{
		delegateOnComplete();
	}

	@Override
	public void onRoomDeleteSuccess()
	{
		delegateOnComplete();
	}

	/**
	 * The list is raw, so an override must cast its elements itself; the warning is suppressed for
	 * that raw type.
	 */
	@SuppressWarnings( "rawtypes" )
	@Override
	public void onRoomFindSuccess( List rooms )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onRoomGetMembersSuccess( List users )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onRoomJoinSuccess( List users )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onRoomLeaveSuccess( List users )
	{
		delegateOnComplete();
	}

	@Override
	public void onRoomLockSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onRoomRemoveSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onRoomShowSuccess( InternetRoom room )
	{
		delegateOnComplete();
	}

	@Override
	public void onRoomUnlockSuccess()
	{
		delegateOnComplete();
	}

}
