/*
 * Sends the current user's first unsent funnel step through ReportManager. On success, or on a
 * failure caused by an invalid step, it reposts itself one second later to send the next step. The
 * chain stops and releases the semaphore permit of ReportManager when no unsent step is left, on
 * an exception, or on any other failure. Each outcome is also passed to the listener stored for
 * that step.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.User.FunnelState;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class SynchronizeFunnelStepsRunnable implements Runnable
{
	/**
	 * The manager whose handler, semaphore and listener map this runnable shares.
	 */
	final ReportManager reportManager;
	
	SynchronizeFunnelStepsRunnable( ReportManager r )
	{
		reportManager = r;
	}
	
	@Override
	public void run()
	{
		final GarbevanController controller = GarbevanController.getInstance();
		final String unsentFunnelStep = controller.getCurrentUser().getUnsentFunnelStep( controller.getAppContext() );

		if ( unsentFunnelStep != null )
		{
			
			reportManager.sendFunnelStep( unsentFunnelStep, new NullUserManagerListener()
			{
				@Override
				public void onException(Exception e)
				{
					PNLog.w( "Exception " + unsentFunnelStep + "." );
					if ( e != null && e.getMessage() != null )
					{
						PNLog.w( "message " + e.getMessage() );
					}
					
					// Releasing ends the chain; the step keeps its UNSENT state, so a later
					// synchronizeFunnelSteps sends it again.
					reportManager.mTrackFunnelSemaphore.release();
					
					if ( reportManager.mTrackFunnelListener.containsKey( unsentFunnelStep ) &&
							reportManager.mTrackFunnelListener.get( unsentFunnelStep ) != null )
					{
						UserManagerListener l = (UserManagerListener)reportManager.mTrackFunnelListener.get( unsentFunnelStep );
						l.onException(e);
					}
				}

				@Override
				public void onFailure( GarbevanError error )
				{
					PNLog.d( LogFilter.FUNNEL, "Fialure " + unsentFunnelStep );

					GarbevanController controller = GarbevanController.getInstance();
					// The server rejected the step itself, so it is marked INVALID to drop it from
					// the unsent steps, and the chain continues while keeping the permit.
					if ( error != null && "invalid parameter: step".equals( error.message ) )
					{
						PNLog.d( LogFilter.FUNNEL, "set invalid of funnel state." );
						controller.getCurrentUser().saveFunnelState( controller.getAppContext(), unsentFunnelStep, FunnelState.INVALID );
						
						reportManager.mHandler.postDelayed( reportManager.mSynchronizeFunnelSteps, 1000 );
					}
					else
					{
						if ( error != null )
						{
							PNLog.w( "onFailure. " + error.getErrorMessage() );
						}

						// Any other failure leaves the step unsent and ends the chain, so the next
						// synchronization retries it.
						reportManager.mTrackFunnelSemaphore.release();
					}

					if ( reportManager.mTrackFunnelListener.containsKey( unsentFunnelStep ) &&
							reportManager.mTrackFunnelListener.get( unsentFunnelStep ) != null )
					{
						UserManagerListener l = (UserManagerListener)reportManager.mTrackFunnelListener.get( unsentFunnelStep );
						l.onFailure( error );
					}
				}

				@Override
				public void onUserTrackFunnelSuccess( String step )
				{
					PNLog.d( LogFilter.FUNNEL, "Success " + step );
					
					GarbevanController controller = GarbevanController.getInstance();

					// The state is saved for the step that the task reports, while the stored
					// listener is looked up and notified under unsentFunnelStep.
					controller.getCurrentUser().saveFunnelState( controller.getAppContext(), step, FunnelState.SENT );
					
					if ( reportManager.mTrackFunnelListener.containsKey( unsentFunnelStep ) &&
							reportManager.mTrackFunnelListener.get( unsentFunnelStep ) != null )
					{
						UserManagerListener l = (UserManagerListener)reportManager.mTrackFunnelListener.get( unsentFunnelStep );
						l.onUserTrackFunnelSuccess( unsentFunnelStep );
					}

					reportManager.mHandler.postDelayed( reportManager.mSynchronizeFunnelSteps, 1000 );
				}
			} );
		}
		else
		{
			reportManager.mTrackFunnelSemaphore.release();
		}
	}
};
