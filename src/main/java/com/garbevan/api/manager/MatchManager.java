/*
 * Starts matches over HTTP and shows the grade notification after one ends. start sends the
 * session id and the room id through a MatchStartTask, which also gets the listener.
 * showGradeNotif picks the texts by the sign of the grade change and hands them to the
 * controller's NotificationManager.
 */
package com.garbevan.api.manager;

import android.content.res.Resources;

import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.MatchStartTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MatchManager
{
	public final MatchStartTask start( String room_id, MatchManagerListener listener )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		MatchStartTask task = new MatchStartTask( http, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "room", room_id ) );

		// AsyncTask.execute returns the task itself, so the cast hands back the running task.
		return (MatchStartTask) task.execute( params );
	}

	/**
	 * Shows the grade points that the finished match gained or lost.
	 *
	 * @param point change of the grade points
	 * @param gradeTotal grade points after the match
	 */
	public static void showGradeNotif( int point, int gradeTotal )
	{
		GarbevanController controller = GarbevanController.getInstance();
		if ( controller == null || controller.getNotificationManager() == null )
		{
			return;
		}
		Resources res = controller.getAppContext().getResources();
		String title;
		String message = "";
		// A gain of 15 points with a total of 1200 gives the up title and a description formatted
		// with 15 and 1200. No change gives only the same title with an empty message.
		if ( point > 0 )
		{
			title = res.getString( R.string.PN_FINISH_UP_TITLE );
			message = res.getString( R.string.PN_FINISH_UP_DESCRIPTION, point, gradeTotal );
		}
		else if ( point < 0 )
		{
			title = res.getString( R.string.PN_FINISH_DOWN_TITLE );
			message = res.getString( R.string.PN_FINISH_DOWN_DESCRIPTION, point, gradeTotal );
		}
		else
		{
			title = res.getString( R.string.PN_FINISH_SAME_TITLE );
		}
		controller.getNotificationManager().show( res, R.drawable.pn_notification_grade_icon, title, message, null, null );
	}
}
