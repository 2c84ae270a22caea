/*
 * Starts room operations on the server. Each method takes the shared HTTP service, creates the
 * matching task with the caller's listener, and fills a list of name-value pairs that starts with
 * the current session ID. It then returns the value of execute, cast to that task type. create and
 * find leave out optional parameters whose values mean none. The other methods send only the
 * session and the room ID, and remove also sends a user ID.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.RoomCreateTask;
import com.garbevan.api.tasks.RoomDeleteTask;
import com.garbevan.api.tasks.RoomFindTask;
import com.garbevan.api.tasks.RoomJoinTask;
import com.garbevan.api.tasks.RoomLeaveTask;
import com.garbevan.api.tasks.RoomLockTask;
import com.garbevan.api.tasks.RoomMembershipsTask;
import com.garbevan.api.tasks.RoomRemoveTask;
import com.garbevan.api.tasks.RoomShowTask;
import com.garbevan.api.tasks.RoomUnlockTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RoomManager
{
	/**
	 * is_public goes as the literal true or false, and max_members and a positive lobby_id go as
	 * decimal strings. For example, create(true, 4, "Duel", "all", 0, l) sends session,
	 * is_public=true, max_members=4 and name=Duel only.
	 */
	public final RoomCreateTask create( boolean isPublic, int max_members, String name, String grade_range, int lobby_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomCreateTask task = new RoomCreateTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "is_public", ( isPublic ) ? "true" : "false" ) );
		params.add( new BasicNameValuePair( "max_members", String.valueOf( max_members ) ) );
		params.add( new BasicNameValuePair( "name", name ) );
		// A lobby_id of zero or below means no lobby and is not sent.
		if ( lobby_id > 0 )
		{
			params.add( new BasicNameValuePair( "lobby_id", String.valueOf( lobby_id ) ) );
		}
		// Any grade_range other than exactly "all" is sent. A null grade_range throws
		// NullPointerException here, because equals is called on it.
		if ( !grade_range.equals( "all" ) )
		{
			params.add( new BasicNameValuePair( "grade_range", grade_range ) );
		}
		return (RoomCreateTask) task.execute( params );
	}

	/**
	 * Sends only the session and room pairs, with room_id passed as it is.
	 */
	public final RoomDeleteTask delete( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomDeleteTask task = new RoomDeleteTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomDeleteTask) task.execute( params );
	}

	/**
	 * Each numeric filter is sent only when it is positive, and except only when it is not null,
	 * so a zero leaves that filter out. For example, find(null, 0, 20, 3, 0, l) sends session,
	 * grade_id=3 and limit=20, in that order.
	 */
	public final RoomFindTask find( String except, int offset, int limit, int grade_id, int lobby_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomFindTask task = new RoomFindTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		
		if ( grade_id > 0 )
		{
			params.add( new BasicNameValuePair( "grade_id", String.valueOf( grade_id ) ) );
		}
		if ( offset > 0 )
		{
			params.add( new BasicNameValuePair( "offset", String.valueOf( offset ) ) );
		}
		if ( limit > 0 )
		{
			params.add( new BasicNameValuePair( "limit", String.valueOf( limit ) ) );
		}
		if ( lobby_id > 0 )
		{
			params.add( new BasicNameValuePair( "lobby_id", String.valueOf( lobby_id ) ) );
		}
		// An empty except string is still sent, because only null is checked.
		if ( except != null )
		{
			params.add( new BasicNameValuePair( "except", except ) );
		}
		return (RoomFindTask) task.execute( params );
	}

	/**
	 * Join sends the same session and room pair as delete, through a RoomJoinTask.
	 */
	public final RoomJoinTask join( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomJoinTask task = new RoomJoinTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomJoinTask) task.execute( params );
	}

	/**
	 * Leave uses the same two parameters as join; only the task type differs.
	 */
	public final RoomLeaveTask leave( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomLeaveTask task = new RoomLeaveTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomLeaveTask) task.execute( params );
	}

	/**
	 * Lock sends the session and room ID with no lock options.
	 */
	public final RoomLockTask lock( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomLockTask task = new RoomLockTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomLockTask) task.execute( params );
	}

	/**
	 * Memberships fetches with the same session and room pair as join.
	 */
	public final RoomMembershipsTask memberships( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomMembershipsTask task = new RoomMembershipsTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomMembershipsTask) task.execute( params );
	}

	/**
	 * remove is the only method that adds a third pair, user, after session and room.
	 */
	public final RoomRemoveTask remove( String room_id, String user_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomRemoveTask task = new RoomRemoveTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );
		params.add( new BasicNameValuePair( "user", user_id ) );

		return (RoomRemoveTask) task.execute( params );
	}

	/**
	 * Show asks for one room by its ID with the session.
	 */
	public final RoomShowTask show( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomShowTask task = new RoomShowTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomShowTask) task.execute( params );
	}

	/**
	 * Unlock mirrors lock and sends the same two parameters.
	 */
	public final RoomUnlockTask unlock( String room_id, RoomManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		RoomUnlockTask task = new RoomUnlockTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		return (RoomUnlockTask) task.execute( params );
	}
}
