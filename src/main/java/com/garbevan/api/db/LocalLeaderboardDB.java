/*
 * Stores leaderboard scores and daily high scores on the device and links them to server sync.
 * Each data method wraps its query in a command, hands it to LocalDB.post, and returns what the
 * command left in a one-slot array or a pre-filled record, so a default comes back when nothing
 * matched. postScore is the main path: it reads the current best, derives the new high score,
 * stores the raw score, adds a daily record when needed and, for a signed-in non-guest user,
 * starts LocalLeaderboardUpSyncQueue. startSynchronizationWithServer reassigns records held under
 * id -1 before it fetches server scores.
 */
package com.garbevan.api.db;

import android.text.format.DateFormat;

import com.garbevan.Leaderboard;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.Rank;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LocalLeaderboardDB {
	
	private static LocalLeaderboardDB mInstance = new LocalLeaderboardDB();
	
	public static LocalLeaderboardDB getInstance(){
		return mInstance;
	}

	/* transactions */
	
	private String getDateKey(Date date){
		// The date is formatted in GMT as yyyy/MM/dd, so every moment of one UTC day gives the
		// same key whatever the device's zone.
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calender.setTime(date);		
		String dateKey = (String)DateFormat.format("yyyy/MM/dd", calender);
		return dateKey;		
	}
	
	/**
	 * Returns null when no daily high score exists for that key.
	 */
	private synchronized LeaderboardRecord getHighestLeaderboardAtDate(String dateKey, int leaderboardId, int userId){
		LeaderboardRecord[] result = new LeaderboardRecord[1];
		LocalDB.getInstance().post(new GetHighestLeaderboardAtDateCommand(this, userId, leaderboardId, dateKey, result));
		return result[0];
	}
	
	private long insertDailyHighscore(long score, long commitScore, boolean delta, String dateKey, int leaderboardId, int userId){
		// Starts at -1, so -1 comes back if the command records no id.
		long[] recordId = { -1 };
		LocalDB.getInstance().post(new InsertDailyHighscoreCommand(this, leaderboardId, userId, score, dateKey, delta, commitScore, recordId));
		return recordId[0];
	}
		
	private void changeRecordOwnerFrom(
			final int anonymousId,
			final int memberId) {
		LocalDB.getInstance().post(new ChangeRecordOwnerCommand(this, memberId, anonymousId));
	}
	 
	final synchronized long getLatestDownloadedScore(
			int leaderboardId,
			int userId) {
		long[] result = { 0L };
		LocalDB.getInstance().post(new GetLatestDownloadedScoreCommand(this, userId, leaderboardId, result));
		return result[0];
	}
	
	final void insertDownloadedScoreToLeadrboard(int leadrboardId, int userId, long score){
		LocalDB.getInstance().post(new InsertDownloadedScoreCommand(this, leadrboardId, userId, score));
	}
	
	/**
	 * Uses the same GMT yyyy/MM/dd format as getDateKey, taken from the current time.
	 */
	final String newHashKey(){
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calender.setTime(new Date(System.currentTimeMillis()));
		String hashKey = (String)DateFormat.format("yyyy/MM/dd", calender);
		return hashKey;
	}
	
	/* ranking system */
	
	public void deleteLeaderboardRecordsOnDailyHighScore(int userId) {
		LocalDB.getInstance().post(new DeleteDailyHighScoresCommand(this, userId));
	}
	
	public synchronized LeaderboardRecord getCurrentScoreOnLeaderboard(
		Leaderboard leaderboard,
		int userId)
	{
		LeaderboardRecord leaderboardRecord = new LeaderboardRecord();
		
		// Seeds a value the command can overwrite: -1 for max boards and Integer.MAX_VALUE-1 for
		// min boards; any other sort order leaves score untouched.
		if(leaderboard.getSortBy().equals("max"))
			leaderboardRecord.score = -1;
		else if(leaderboard.getSortBy().equals("min"))
			leaderboardRecord.score = Integer.MAX_VALUE-1;
		leaderboardRecord.recordId = 0;
		leaderboardRecord.leaderboardId = leaderboard.getLeaderboardId();
		leaderboardRecord.userId = userId;
		
		LocalDB.getInstance().post(new GetCurrentScoreOnLeaderboardCommand(this, userId, leaderboard, leaderboardRecord));
		return leaderboardRecord;
	}
	
	public synchronized ArrayList getUnsentDailyHighScoresIds(int userId) {
		ArrayList result = new ArrayList();
		LocalDB.getInstance().post(new GetUnsentDailyHighScoreLeaderboardIdsCommand(this, userId, result));
		return result;
	}
	
	
	public synchronized LeaderboardRecord getUnsentDailyHighscore(int currentUserId)
	{
		LeaderboardRecord[] result = new LeaderboardRecord[1];
		LocalDB.getInstance().post(new GetUnsentDailyHighscoreCommand(this, currentUserId, result));
		return result[0];
	}
	
	
	/**
	 * Needs a current user, because its id is read directly.
	 */
	public boolean hasUnsentAbsoluteScoreCommitOnLeaderboard(Leaderboard leaderboard)
	{
		return hasUnsentAbsoluteScoreCommitOnLeaderboard(leaderboard, GarbevanController.getInstance().getCurrentUser().getUserId());
	}
	
	
	public boolean hasUnsentAbsoluteScoreCommitOnLeaderboard(Leaderboard leaderboard, int userId)  
	{
		boolean[] result = new boolean[1];
		LocalDB.getInstance().post(new HasUnsentAbsoluteScoreCommitCommand(this, userId, leaderboard, result));
		return result[0];
	}
	
	
	public long postScore(
		long score,
		int leaderboardId,
		int userId,
		boolean delta,
		LeaderboardManagerListener listener) {
		
		Leaderboard leaderboard = GarbevanController.getInstance().getLeaderboard(leaderboardId);
		// A zero score also takes this failure path with the leaderboard_notfound code, and
		// nothing is written.
		if(leaderboard == null || score == 0) {
			GarbevanError error = new GarbevanError(null, -1, "invalid_parameter", "leaderboard_notfound", "Leaderboard is not found");
			listener.onFailure(error);
			return -1;
		}
		long tmpHighScore;
		// The lock covers the read, the computation and the writes together, so two postScore
		// calls on this object can't interleave between reading the current best and storing the
		// new one.
		synchronized(this){
			LeaderboardRecord currentRecord = getCurrentScoreOnLeaderboard(leaderboard, userId);
			PNLog.d(LogFilter.DB, "CurrentScore:" + currentRecord.score);
			// Clamps the -1 max-board seed, or any negative best, to 0 before it serves as the
			// base for deltas.
			if(currentRecord.score < 0L)
				currentRecord.score = 0;
				
			if(delta) {
				// A delta must move the score in the board's direction: a negative delta on a max
				// board or a positive one on a min board is rejected, and the caller gets the
				// clamped current score back.
				if(
					(leaderboard.getSortBy().equals("max") && score < 0) ||
					(leaderboard.getSortBy().equals("min") && score > 0)) {
					String error_message = "";
					if(score < 0L)
						error_message = "Tried to decrease score on acsending ordered leaderboard.";
					if(score > 0L)
						error_message = "Tried to increase score on descending oredered leaderboard.";
					PNLog.w("Illegal Score:" + score + ". " + error_message);
					GarbevanError error = 
						new GarbevanError(
						        null,
								-1, 
								"invalid_parameter", 
								"invalid_incremental", 
								error_message);
					listener.onFailure(error);
					return currentRecord.score;
				}
			}
			long tmpScore = score;
			// Example on a max board with a current best of 100: a delta of 5 gives tmpScore 105,
			// and an absolute 80 gives tmpScore 80.
			if(delta) tmpScore = currentRecord.score + score;
			tmpHighScore = tmpScore;
			// tmpHighScore keeps the current best when tmpScore doesn't beat it: an absolute 80
			// against 100 on a max board stays 100. On a min board a current 50 against 60 stays
			// 50, but a current of 0 is never kept.
			if((leaderboard.getSortBy().equals("max") && tmpScore < currentRecord.score) ||
			   (leaderboard.getSortBy().equals("min") && currentRecord.score != 0 && tmpScore > currentRecord.score)) tmpHighScore = currentRecord.score;
			PNLog.d(LogFilter.DB, "Score: " + score + ". tmpScore:" + tmpScore + ". tmpHighScore:" + tmpHighScore + ". ");
			insertNewScore(leaderboardId, userId, score, tmpHighScore, delta);			
			
			// An absolute score that doesn't beat today's absolute high score adds no daily record
			boolean doInsert = false;
			String date = getDateKey(new Date());
			LeaderboardRecord todayHighScore = getHighestLeaderboardAtDate(date, leaderboardId, userId);
			if(todayHighScore == null) {
				PNLog.d(LogFilter.DB, "Garbevan hasn't saved high score since today.");
				doInsert = true;
			} else {
				PNLog.d(LogFilter.DB, "Garbevan has saved high score. Score:" + todayHighScore.score + " Delta:" + todayHighScore.isDelta);
				// Only an absolute score against an absolute daily record is compared; every other
				// delta combination adds a daily record.
				if(delta && todayHighScore.isDelta) {
					doInsert = true;
				} else if(!delta && !todayHighScore.isDelta) {
					if((leaderboard.getSortBy().equals("max") && tmpScore > todayHighScore.score) ||
							(leaderboard.getSortBy().equals("min") && tmpScore < todayHighScore.score) ||
							leaderboard.getSortBy().equals("latest"))
						doInsert = true;			    		
					else {
						listener.onLeaderboardPostSuccess(new Rank().setScore(tmpHighScore));
						return tmpHighScore;
					}
				} else if( delta && !todayHighScore.isDelta){
					doInsert = true;
				} else if(!delta && todayHighScore.isDelta) {
					doInsert = true;
				}
			}
	    	// The daily row is inserted with commit score 0 and the raw score, not tmpScore.
	    	if(doInsert)
	    		insertDailyHighscore(score, 0, delta, date, leaderboardId, userId);
	    	
			// Without an active session, or for a guest user, the post ends locally: the listener
			// gets success with tmpHighScore and no upload starts.
			if(!GarbevanCore.getInstance().hasActiveSession()) {		
				listener.onLeaderboardPostSuccess(new Rank().setScore(tmpHighScore));
				return tmpHighScore;
			}
	    	
	    	if(GarbevanController.getInstance().getCurrentUser().isGuest()) {
	    		listener.onLeaderboardPostSuccess(new Rank().setScore(tmpHighScore));
	    		return tmpHighScore;
	    	}
		}
    	PNLog.d(LogFilter.DB, "Call LocalLeaderobardUpSyncQueue::start. Leaderboard ID:" + leaderboardId);
    	// This runs outside the lock, and the listener is handed to the queue rather than called
    	// here.
    	LocalLeaderboardUpSyncQueue.getInstance().start(leaderboardId, listener);    	
		return tmpHighScore;
	}
	
	private void insertNewScore(
	    int leaderboardId,
	    int userId,
	    long score,
	    long revisedScore,
	    boolean delta)
	{
		LocalDB.getInstance().post(new InsertNewScoreCommand(this, leaderboardId, userId, score, revisedScore, delta));
	}

	public void setSyncDateOnDailyHighScore(LeaderboardRecord dailyHighscore, long newScore) {
		// Marks the daily record as synced with newScore, then stores newScore as a downloaded row
		// so getLatestDownloadedScore can return it.
		LocalDB.getInstance().post(new SetSyncDateOnDailyHighScoreCommand(this, newScore, dailyHighscore));		
		insertDownloadedScoreToLeadrboard(dailyHighscore.leaderboardId, dailyHighscore.userId, newScore);
	}

	public synchronized void setSyncScore(long sendScore, int recordId, int userId) {
		LocalDB.getInstance().post(new SetSyncScoreCommand(this, recordId, userId, sendScore));
	}
	
	public void startSynchronizationWithServer(syncServerListener callback) {
		final GarbevanController controller = GarbevanController.getInstance();
		final int currentUserId = controller.getCurrentUser().getUserId();
		// This must run before the unsent records are read, so rows posted under id -1 are counted
		// for the current user.
		changeRecordOwnerFrom(-1, currentUserId);
		final ArrayList unsentRecords = getUnsentDailyHighScoresIds(currentUserId);
		List leaderboards = controller.getAllLeaderboards();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(Object obj: leaderboards) {
			Leaderboard leaderboard = (Leaderboard)obj;
			// Leaderboards that still have unsent daily high scores are left out of the fetch.
			if(!unsentRecords.contains(leaderboard.getLeaderboardId()))
				ids.add(leaderboard.getLeaderboardId());				
		}
		controller.fetchLatestLeaderboardsScore(ids, new FetchLatestScoresListener(this, currentUserId, callback));
		// Starts the upload queue without a leaderboard id or listener, right after the fetch is
		// requested.
		LocalLeaderboardUpSyncQueue.getInstance().start();
	}
	
	public synchronized int sumOfUnsentCommitDeltasOnLeaderboard(Leaderboard leaderboard, int userId, int parentRecordId)
	{
	    int[] result = { 0 };
	    LocalDB.getInstance().post(new SumUnsentCommitDeltasCommand(this, userId, leaderboard, parentRecordId, result));
	    return result[0];
	}
	
	

	public static interface syncServerListener {
		public void onFailure(GarbevanError error);

		public void onSuccess();
	}
	
}
