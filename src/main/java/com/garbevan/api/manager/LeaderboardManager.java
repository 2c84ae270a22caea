/*
 * Scores are kept as long integers scaled to each leaderboard format. The static converters move
 * between those longs and the float, money or elapsed-time values a game uses, keeping -1 as a
 * no-score marker in both directions. The latest*OnLeaderboard methods read the cached score from
 * LocalLeaderboardDB and pass it through the matching converter, which also rejects a wrong
 * format. postScore goes through the local DB, while post, ranks, latests and scores build
 * session-tagged parameter lists and start HTTP tasks whose results arrive on
 * LeaderboardManagerListener. The id-string helpers produce delimited leaderboard id lists.
 */
package com.garbevan.api.manager;

import com.garbevan.Leaderboard;
import com.garbevan.LeaderboardFormat;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.User;
import com.garbevan.api.db.LocalLeaderboardDB;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.LeaderboardLatestsTask;
import com.garbevan.api.tasks.LeaderboardPostTask;
import com.garbevan.api.tasks.LeaderboardRanksTask;
import com.garbevan.api.tasks.LeaderboardScoresTask;

import java.security.InvalidParameterException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields; the instance methods only reach shared singletons, so any instance behaves the
 * same.
 */
public class LeaderboardManager {
	
	/*
	 * Returns a score, multiplied by precision of the score format.
	 * If value is -1, the method returns -1.
	 * @param value
	 * @param format
	 * @return
	 */
	public final static long fromFloatScore(final float value, final LeaderboardFormat format) {
		// -1 is kept as is, so a missing score survives conversion; any other value is scaled and
		// rounded, e.g. 3.14f in Float2 gives round(314.00001) = 314.
		long score = -1;
		
		switch (format) {
		case LeaderboardFormatFloat1:
			if (value != -1) score = Math.round(value * 10.0);
			break;
		case LeaderboardFormatFloat2:
			if (value != -1) score = Math.round(value * 100.0);
			break;
		case LeaderboardFormatFloat3:
			if (value != -1) score = Math.round(value * 1000.0);
			break;
		default:
			// Integer, money and elapsed-time formats all land here and throw.
			throw new InvalidParameterException("Leaderboard format is required type of Float");
		}
		
		return score;
	}
	
	/*
	 * Returns a score, multiplied by precision of the score format.
	 * If value is -1, the method returns -1.
	 * @param value
	 * @param format
	 * @return
	 */
	public final static long fromFloatMoneyScore(final float value, final LeaderboardFormat format) {
		// Any format other than MoneyTwoDecimals throws before the value is examined, even for -1.
		if (format != LeaderboardFormat.LeaderboardFormatMoneyTwoDecimals) {
			throw new InvalidParameterException("Leaderboard format is required MoneyTwoDecimals");
		}
		
		long score = -1;
		// 19.99f is about 19.98999977 as a float; times 100 and rounded it becomes 1999, so the
		// rounding absorbs the float error.
		if (value != -1) score = Math.round(value * 100.0);
		
		return score;
	}

	/*
	 * Returns a score, multiplied by precision of the score format.
	 * If value is -1, the method returns -1.
	 * @param value
	 * @param format
	 * @return
	 */
	public final static long fromTimeScore(final double value, final LeaderboardFormat format) {
		long score = -1;
		
		switch (format) {
		case LeaderboardFormatElaspedTimeToSecond:
			// Seconds round to the nearest whole second, e.g. 12.6 gives 13.
			if (value != -1) score = Math.round(value);
			break;
		case LeaderboardFormatElaspedTimeToMinute:
			// Minutes are rounded from seconds, with Math.round taking halves upward: 90 gives 2
			// and 150 gives 3.
			if (value != -1) score = Math.round(value / 60);
			break;
		case LeaderboardFormatElaspedTimeToTheHunsredthOfASecond:
			// Hundredths: 1.234 seconds gives 123.
			if (value != -1) score = Math.round(value * 100);
			break;
		default:
			// Float, Integer and money formats throw here.
			throw new InvalidParameterException("Leaderboard format is required type of ElapsedTime");
		}
		
		return score;
	}
	
	/*
	 * Returns a score
	 * @param value
	 * @param format
	 * @return
	 */
	public final static float toFloatScore(final long value, final LeaderboardFormat format) {
		// This reverses fromFloatScore: -1 maps back to -1, and any other value is divided by the
		// scale, e.g. 314 in Float2 gives 3.14.
		float score = -1;
		
		switch (format) {
		case LeaderboardFormatFloat1:
			if (value != -1) score = (float)value / 10;
			break;
		case LeaderboardFormatFloat2:
			if (value != -1) score = (float)value / 100;
			break;
		case LeaderboardFormatFloat3:
			if (value != -1) score = (float)value / 1000;
			break;
		default:
			throw new InvalidParameterException("Leaderboard format is required type of Float");
		}
		
		return score;
	}
	
	/*
	 * Returns a score, divided by precision of the score format.
	 * If value is -1, the method returns -1.
	 * @param value
	 * @param format
	 * @return
	 */
	public final static float toFloatMoneyScore(final long value, final LeaderboardFormat format) {
		// Same format rule as fromFloatMoneyScore, so a non-money format throws even when the
		// value is -1.
		if (format != LeaderboardFormat.LeaderboardFormatMoneyTwoDecimals) {
			throw new InvalidParameterException("Leaderboard format is required MoneyTwoDecimals");
		}
		
		float score = -1;
		if (value != -1) score = (float)value / 100;
		
		return score;
	}

	/*
	 * Returns a score
	 * @param value
	 * @param format
	 * @return
	 */
	public final static double toTimeScore(final long value, final LeaderboardFormat format) {
		double score = -1;
		
		switch (format) {
		case LeaderboardFormatElaspedTimeToSecond:
			if (value != -1) score = value;
			break;
		case LeaderboardFormatElaspedTimeToMinute:
			// Stored minutes become seconds, so a round trip loses detail: 150 seconds is stored
			// as 3 and read back as 180.0.
			if (value != -1) score = value * 60.0F;
			break;
		case LeaderboardFormatElaspedTimeToTheHunsredthOfASecond:
			// The division is done in float, so the returned double carries float precision, e.g.
			// 123 gives about 1.23.
			if (value != -1) score = (float)value / 100;
			break;
		default:
			throw new InvalidParameterException("Leaderboard format is required type of ElapsedTime");
		}
		
		return score;
	}
	
	/**
	 * Returns score on the latest local score cache data.
	 * Use only for format for Integer.
	 * 
	 * @param aLeaderboard Leaderboard instance
	 * @param aUser User instance
	 * @return The cached score
	 */
	public final long latestScoreOnLeaderboard(final Leaderboard aLeaderboard, final User aUser) {
		// Only Integer passes, and the cached long is returned without scaling.
		if (aLeaderboard.getFormat() != LeaderboardFormat.LeaderboardFormatInteger) {
			throw new InvalidParameterException("Leaderboard format is required type of Integer");
		}
		
		return getCurrentScoreAtUser(aLeaderboard, aUser);
	}
	
	/**
	 * Returns score on the latest local score cache data.
	 * Use only for format for Float.
	 * 
	 * @param aLeaderboard Leaderboard instance
	 * @param aUser User instance
	 * @return The cached score, or -1 if the cached score is -1
	 */
	public final float latestFloatScoreOnLeaderboard(final Leaderboard aLeaderboard, final User aUser) {
		// The format check is left to toFloatScore, which throws for any non-float format.
		return toFloatScore(getCurrentScoreAtUser(aLeaderboard, aUser),aLeaderboard.getFormat());
	}
	
	/**
	 * Returns score on the latest local score cache data.
	 * Use only for format for ElapsedTime series.
	 *
	 * @param aLeaderboard Leaderboard instance
	 * @param aUser User instance
	 * @return The cached score, or -1 if the cached score is -1
	 */
	public final double latestTimeScoreOnLeaderboard(final Leaderboard aLeaderboard, final User aUser) {
		return toTimeScore(getCurrentScoreAtUser(aLeaderboard, aUser), aLeaderboard.getFormat());
	}
	
	/**
	 * Returns score on the latest local score cache data.
	 * Use only for format for MoneyWholeNumbers.
	 *
	 * @param aLeaderboard Leaderboard instance
	 * @param aUser User instance
	 * @return The cached score
	 */
	public final long latestMoneyScoreOnLeaderboard(final Leaderboard aLeaderboard, final User aUser) {
		// Only MoneyWholeNumbers passes, and the cached long is returned without scaling.
		if (aLeaderboard.getFormat() != LeaderboardFormat.LeaderboardFormatMoneyWholeNumbers) {
			throw new InvalidParameterException("Leaderboard format is required type of MoneyWholeNumbers");
		}
		
		return getCurrentScoreAtUser(aLeaderboard, aUser);
	}
	
	/**
	 * Returns score on the latest local score cache data.
	 * Use only for format for MoneyTwoDecimals.
	 *
	 * @param aLeaderboard Leaderboard instance
	 * @param aUser User instance
	 * @return The cached score, or -1 if the cached score is -1
	 */
	public final float latestFloatMoneyScoreOnLeaderboard(final Leaderboard aLeaderboard, final User aUser) {
		// A cached 1999 on a MoneyTwoDecimals leaderboard comes back as 19.99.
		return toFloatMoneyScore(getCurrentScoreAtUser(aLeaderboard, aUser), aLeaderboard.getFormat());
	}
	
	private final long getCurrentScoreAtUser(final Leaderboard aLeaderboard, final User aUser) {
		// Both arguments must be non-null; the score comes from the cached record the local DB
		// returns for this leaderboard and user id.
		return LocalLeaderboardDB.getInstance().getCurrentScoreOnLeaderboard(aLeaderboard, aUser.getUserId()).score;
	}
	
	/**
	 * Posts score through the local leaderboard DB.
	 *
	 * @param aScore Score for post
	 * @param aLeaderboardId Leaderboard id
	 * @param isUpdate Update flag passed on to the local leaderboard DB
	 * @param aListener Callback listener
	 * @return The value returned by the local leaderboard DB
	 */
	public final long postScore(
			final long aScore, 
			final int aLeaderboardId,
			final boolean isUpdate,
			final LeaderboardManagerListener aListener)
	{
		// A current user must exist, since its id is read without a null check.
		final User currentUser = GarbevanController.getInstance().getCurrentUser();
		// LocalLeaderboardDB decides how the score reaches the server and when aListener is
		// called, and its return value is passed straight back.
		final long postId = LocalLeaderboardDB.getInstance().postScore(aScore, aLeaderboardId, currentUser.getUserId(), isUpdate, aListener);
		
		return postId;
	}
	/**
	 * Posts score. Network request only.
	 *
	 * @param aScore Score for post
	 * @param aLeaderboardId Leaderboard id
	 * @param isUpdate Update flag passed on to the post task
	 * @param aListener Callback listener
	 * @return
	 */
	public final LeaderboardPostTask post(
			final long aScore, 
			final int aLeaderboardId,
			final boolean isUpdate,
			final LeaderboardManagerListener aListener)
	{
		final HTTPService http = GarbevanController.getInstance().getHttpService();
		// isUpdate goes to the task rather than into the request parameters.
		LeaderboardPostTask task = new LeaderboardPostTask(http, isUpdate, aListener);
		final List params = new ArrayList();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("leaderboard", String.valueOf(aLeaderboardId)));
		// The score is sent already scaled, so float or time scores need the from* converters
		// first.
		params.add(new BasicNameValuePair("scores", String.valueOf(aScore)));
		
		// The task starts the request, and on success the listener's onLeaderboardPostSuccess
		// receives a Rank.
		task = (LeaderboardPostTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Gets ranks
	 * @param aLeaderboardIds Comma separated string values. Each value is leaderboard id.
	 * @param aUsers Comma separated string values. Each value is user id.
	 * @param aPeriod 
	 * @param aAmong 対象範囲
	 * @param aListener コールバックリスナー
	 * @return
	 */
	public final LeaderboardRanksTask ranks(
			final String aLeaderboardIds,
			final String aUsers,
			final String aPeriod,
			final String aAmong,
			final LeaderboardManagerListener aListener)
	{
		// aListener must be non-null here: without an active session it gets the not-logged-in
		// error synchronously, and the caller gets null instead of a task.
		if (!GarbevanCore.getInstance().hasActiveSession()) {
			aListener.onFailure(GarbevanError.getNotLoggedInError());
			return null;
		}

		final HTTPService http = GarbevanController.getInstance().getHttpService();
		LeaderboardRanksTask task = new LeaderboardRanksTask(http, aListener);
		final List params = new ArrayList();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		// aLeaderboardIds and aUsers are sent as given, so the caller must do any delimiting, for
		// example with getLeaderboardIdsString.
		params.add(new BasicNameValuePair("leaderboards", aLeaderboardIds));
		params.add(new BasicNameValuePair("user", aUsers));
		params.add(new BasicNameValuePair("period", aPeriod));
		params.add(new BasicNameValuePair("among", aAmong));
		
		task = (LeaderboardRanksTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Gets latest scores
	 *
	 * @param aLeaderboardIds Comma separated string values. Each value is leaderboard id.
	 * @param aListener Callback listener
	 * @return
	 */
	public final LeaderboardLatestsTask latests(
			final String aLeaderboardIds,
			final LeaderboardManagerListener aListener)
	{
		// Same session guard as ranks: null is returned and no request is made.
		if (!GarbevanCore.getInstance().hasActiveSession()) {
			aListener.onFailure(GarbevanError.getNotLoggedInError());
			return null;
		}

		final HTTPService http = GarbevanController.getInstance().getHttpService();
		LeaderboardLatestsTask task = new LeaderboardLatestsTask(http, aListener);
		final List params = new ArrayList();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("leaderboards", aLeaderboardIds));
		
		task = (LeaderboardLatestsTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Gets scores
	 *
	 * @param aLeaderboardId Leaderboard id
	 * @param aPeriod 
	 * @param aAmong 対象範囲
	 * @param aOffset 取得開始位置
	 * @param aLimit 取得件数
	 * @param isAverageOrder Sent as "reverse" when not null
	 * @param aListener Callback listener
	 * @return
	 */
	public final LeaderboardScoresTask scores(final int aLeaderboardId,
			final String aPeriod,
			final String aAmong,
			final int aOffset,
			final int aLimit,
			final String isAverageOrder,
			final LeaderboardManagerListener aListener)
	{
		// No session check is done here; the request starts with whatever getSessionID returns.
		final HTTPService http = GarbevanController.getInstance().getHttpService();
		LeaderboardScoresTask task = new LeaderboardScoresTask(http, aListener);
		final List params = new ArrayList();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("leaderboard", String.valueOf(aLeaderboardId)));
		params.add(new BasicNameValuePair("period", aPeriod));
		params.add(new BasicNameValuePair("among", aAmong));
		params.add(new BasicNameValuePair("offset", String.valueOf(aOffset)));
		params.add(new BasicNameValuePair("limit", String.valueOf(aLimit)));
		// The reverse parameter is sent only when isAverageOrder is non-null, carrying its text as
		// given.
		if (isAverageOrder != null) {
			params.add(new BasicNameValuePair("reverse", isAverageOrder));
		}
		
		task = (LeaderboardScoresTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Finds a leaderboard by id.
	 * It searches {@link GarbevanController#getAllLeaderboards()}.
	 * @param leaderboardId id of the leaderboard.
	 * @return The leaderboard, or null if none matches
	 */
	public static Leaderboard hasExistLeaderboard(int leaderboardId){
		final GarbevanController garbevanController = GarbevanController.getInstance();
		// A null controller yields null, the same as an unknown id.
		if(garbevanController != null){
			final List<Leaderboard> leaderboardArray = garbevanController.getAllLeaderboards();
			// The first leaderboard with a matching id wins.
			for(Leaderboard leaderboard : leaderboardArray){
				if(leaderboardId == leaderboard.getLeaderboardId()){
					return leaderboard;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the ids of all leaderboards, each followed by the delimiter.
	 * @return The delimited leaderboard ids.
	 */
	public static String getAllLeaderboardIdsString(String delimiter) {
		final List<Leaderboard> leaderboards = GarbevanController.getInstance().getAllLeaderboards();
		// The anonymous AbstractList reads ids from the leaderboard list on each get, so no
		// separate list of ids is built.
		return getLeaderboardIdsString(delimiter, new AbstractList<Integer>(){
			@Override
			public Integer get(int index) {
				return leaderboards.get(index).getLeaderboardId(); 
			}

			@Override
			public int size() {
				return leaderboards.size();
			}});
	}
	
	/**
	 * Returns the given ids, each followed by the delimiter.
	 * @param output 区切り文字。<b>Null値の場合は空文字列として扱われる。</b>
	 * @param lids リーダーボードIDのリスト。<b>Null値/要素数0の場合は空文字列が即返信される。</b>
	 * @return 区切り文字付きのリーダーボードIDのリスト
	 */
	public static String getLeaderboardIdsString(String output, List<Integer> lids) {
		// A null delimiter becomes empty, so ids 3 and 7 yield "37".
		if (output == null) output = "";
		// Null or empty id lists return "" before the delimiter matters.
		if (lids == null || lids.size() == 0) return "";
		StringBuffer leaderboards = new StringBuffer();
		// Each id is unboxed, so a null element throws NullPointerException.
		for (int lid : lids) {
			leaderboards.append(String.valueOf(lid));
			// The delimiter follows every id, including the last: ids 3 and 7 with "," give
			// "3,7,".
			leaderboards.append(output);
		}
		return leaderboards.toString();
	}

}
