/*
 * Sends introspection reports and marketing funnel steps to the server through HTTP tasks.
 * trackFunnel saves a step as UNSENT on the current user. Then, if the network is connected, it
 * posts SynchronizeFunnelStepsRunnable on a handler, and that runnable sends the unsent steps one
 * by one. A single semaphore permit, taken here and released by the runnable, keeps one
 * synchronization chain running at a time.
 */
package com.garbevan.api.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.User;
import com.garbevan.User.FunnelState;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.IntrospectionReportTask;
import com.garbevan.api.tasks.TrackFunnelTask;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.http.message.BasicNameValuePair;

public class ReportManager
{
	/**
	 * Created lazily on the first synchronization and reused afterwards. The runnable also posts
	 * its delayed reruns through it, so it must be set before the first post.
	 */
	Handler mHandler;

	// Lets only one funnel synchronization run at a time
	final Semaphore mTrackFunnelSemaphore = new Semaphore( 1, true );

	/**
	 * Maps a funnel step to the first listener passed for it; the runnable forwards the outcome
	 * for each step to the listener stored here.
	 */
	HashMap mTrackFunnelListener = new HashMap();


	/**
	 * Builds the session and step parameters, starts a TrackFunnelTask with them and returns the
	 * value of execute, cast back to the task type.
	 */
	final TrackFunnelTask sendFunnelStep( String step, UserManagerListener listener )
	{
		PNLog.d( LogFilter.FUNNEL, "Start" );

		HTTPService http = GarbevanController.getInstance().getHttpService();
		TrackFunnelTask task = new TrackFunnelTask( http, step, listener );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		params.add( new BasicNameValuePair( "step", step ) );
		
		return (TrackFunnelTask) task.execute( params );
	}

	final private synchronized void sendUnsentFunnelSteps()
	{
		PNLog.d( LogFilter.FUNNEL, "Start" );

		// Prefers the main looper of the main activity; without an activity, the handler binds to
		// the looper of the calling thread.
		if ( mHandler == null )
		{
			if ( GarbevanController.getMainActivity() != null )
			{
				Looper looper = GarbevanController.getMainActivity().getMainLooper();
				mHandler = new Handler( looper );
			}
			else
			{
				mHandler = new Handler();
			}
		}

		// If the permit is already held, a chain is running. That chain rereads the unsent step on
		// each run, so a newly saved step is still picked up.
		if ( mTrackFunnelSemaphore.tryAcquire() )
		{
			mHandler.post( mSynchronizeFunnelSteps );
		}
	}

	SynchronizeFunnelStepsRunnable mSynchronizeFunnelSteps = new SynchronizeFunnelStepsRunnable( this );

	/**
	 * Without an active session, only a warning is logged and null is returned, so callers must
	 * check the result.
	 */
	public IntrospectionReportTask sendReport( String text, String level, ReportManagerListener listener)
	{
		if ( GarbevanCore.getInstance().hasActiveSession() )
		{
			HTTPService http = GarbevanController.getInstance().getHttpService();
			IntrospectionReportTask task = new IntrospectionReportTask( http, listener );

			List params = new ArrayList();
			params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
			params.add( new BasicNameValuePair( "text", text ) );
			params.add( new BasicNameValuePair( "level", level ) );

			return (IntrospectionReportTask) task.execute( params );
		}

		else
		{
			PNLog.w( "doesn't have active session" );
		}

		return null;
	}
	
	public final void synchronizeFunnelSteps()
	{
		GarbevanController controller = GarbevanController.getInstance();
		if ( controller.isConnectedToNetwork() )
		{
			sendUnsentFunnelSteps();
		}
	}

	/** 
	 * Records that the user has arrived at a marketing funnel step
	 * and starts sending the unsent steps to the server.
	 * Returns false if the step was already saved.
	 */
	public final boolean trackFunnel( String step, UserManagerListener listener )
	{
		boolean ret = true;
		GarbevanController controller = GarbevanController.getInstance();
		
		Context context = controller.getAppContext();
		User user = controller.getCurrentUser();
		
		if ( user.hasSavedFunnelStep( context, step ) )
		{
			ret = false;
			PNLog.d( LogFilter.FUNNEL, step + " was already saved. " );
		}
		else
		{
			// Only the first listener for a step is kept; later calls for the same unsent step
			// leave it unchanged.
			if ( !mTrackFunnelListener.containsKey( step ) )
			{
				mTrackFunnelListener.put( step, listener );
			}

			user.saveFunnelState( context, step, FunnelState.UNSENT );
			synchronizeFunnelSteps();
		}
		
		return ret;
	}
}
