/*
 * Uploads a user's unsent daily highscores to the server one at a time. Each successful post loops
 * back to doNextStep until LocalLeaderboardDB reports none left. start uses isRunning to keep runs
 * from overlapping. stop clears that flag and every registered listener, so listeners last for one
 * run only. Failures (no session, or a post that fails or throws) go to every registered listener.
 * A success goes only to the listener registered under that record's leaderboard id.
 */
package com.garbevan.api.db;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.Rank;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.api.manager.NullLeaderboardManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.HashMap;

public class LocalLeaderboardUpSyncQueue
{

	/**
	 * Created eagerly, and the private constructor makes getInstance the only way to reach it.
	 */
	private static LocalLeaderboardUpSyncQueue mInstance = new LocalLeaderboardUpSyncQueue();
	/**
	 * Maps boxed leaderboard ids to callers' listeners, one per id; registering the same id again
	 * replaces the earlier listener.
	 */
	HashMap listeners = new HashMap();
	private LocalLeaderboardUpSyncQueue()
	{
	}
	
	private boolean isRunning = false;
	
	/**
	 * Also called from the post-success callback, so it runs on whatever thread delivers that
	 * callback, outside the synchronized start.
	 */
	final void doNextStep()
	{
		if (!GarbevanCore.getInstance().hasActiveSession()) {
			fireFailureEvent(GarbevanError.notLoggedInError);
			stop();
		} else {
			GarbevanController pc = GarbevanController.getInstance();
			LeaderboardRecord unsentDailyHighscore = LocalLeaderboardDB.getInstance().getUnsentDailyHighscore(pc.getCurrentUser().getUserId());
			if ( unsentDailyHighscore != null )
			{
				PNLog.d(LogFilter.LEADERBOARDS, "has exist unsentDailyHighscore " + unsentDailyHighscore.score);
				sendDailyHighscoreOnLeaderboard( unsentDailyHighscore );
			}
			else
			{
				PNLog.d(LogFilter.LEADERBOARDS, "hasn't exist unsentDailyHighscore... So call stop.");
				stop();
			}
		}
	}
	
	private void fireFailureEvent(GarbevanError error) {
		for (Object listener : listeners.values()) {
			((LeaderboardManagerListener) listener).onFailure(error);
		}
	}

	public static LocalLeaderboardUpSyncQueue getInstance()
	{
		return mInstance;
	}
	
	
	private void sendDailyHighscoreOnLeaderboard( final LeaderboardRecord record )
	{
		PNLog.d(LogFilter.DB, "Start DailyHighScore:" + record.score + " CommitScore:"+ record.commitScore);

        GarbevanController pc = GarbevanController.getInstance();
		{
			{
				final int leaderboardId	= record.leaderboardId;
				long score = record.score;
				
				// delta scores send only the difference to the last committed score
				if ( record.isDelta ) {
					// Example: score 1500 with commitScore 1200 posts 300, and the isDelta flag
					// passed along tells the manager the value is a difference.
					score = score - record.commitScore;
				}
				
				LeaderboardManagerListener listener = new NullLeaderboardManagerListener()
				{						
					@Override
					public void onLeaderboardPostSuccess(Rank rank) 
					{
						LocalLeaderboardDB lb = LocalLeaderboardDB.getInstance();
						// The score returned in the server's rank is stored, not the locally
						// computed value.
						lb.setSyncDateOnDailyHighScore( record, rank.getScore() );
						lb.setSyncScore( rank.getScore(), leaderboardId, rank.getUser().getUserId() );
						
						LeaderboardManagerListener leaderboardlistener = (LeaderboardManagerListener) listeners.get(leaderboardId);
						if (leaderboardlistener != null)
						{
							leaderboardlistener.onLeaderboardPostSuccess(rank);
						}
						// Calling back in here drains the queue record by record; the run ends
						// only when no unsent record is returned.
						doNextStep();
					}

					// A post that fails ends the run, so that the next sign-in sends the score again
					@Override
					public void onFailure(GarbevanError error)
					{
						fireFailureEvent(error);
						stop();
					}

					@Override
					public void onException(Exception exception)
					{
						// Exceptions are turned into failures, so they also end the run and reach
						// every listener.
						onFailure(new GarbevanError(null, exception));
					}
				};
				pc.getLeaderboardManager().post(score, leaderboardId, record.isDelta, listener);
			}
		}
	}
	
	private synchronized void stop(){
		isRunning = false;
		listeners.clear();
	}
	
	public synchronized void start(){
		if(!isRunning){
			isRunning = true;
			doNextStep();
		}
	}
	
    /**
     * The listener is stored before start, so it receives this run's events even when a run is
     * already active.
     */
    public void start(int leaderboardId, LeaderboardManagerListener listener)
    {
        listeners.put(leaderboardId, listener);
        start();
    }
	
	
}
