package com.garbevan.api.manager;

import com.garbevan.Rank;

import java.util.List;

/**
 * Callback listener for {@link LeaderboardManager}
 *
 */
public interface LeaderboardManagerListener extends ManagerListener {

	/**
	 * Callback of following methods
	 * <ul>
	 * <li>{@link LeaderboardManager#ranks(String, String, String, String, LeaderboardManagerListener)}</li>
	 * </ul>
	 * @param ranks List of ranks
	 */
	public abstract void onLeaderboardRankSuccess(List ranks);
	
	/**
	 * Callback of following methods
	 * <ul>
	 * <li>{@link LeaderboardManager#latests(String, LeaderboardManagerListener)}</li>
	 * </ul>
	 * @param scores List of scores
	 */
	public abstract void onLeaderboardLatestsSuccess(List scores);
	
	/**
	 * Callback of following methods
	 * <ul>
	 * <li>{@link LeaderboardManager#scores(int, String, String, int, int, String, LeaderboardManagerListener)}</li>
	 * </ul>
	 * @param scores List of scores
	 */
	public abstract void onLeaderboardScoreSuccess(List scores);
	
	/**
	 * Callback of following methods
	 * <ul>
	 * <li>{@link LeaderboardManager#post(long, int, boolean, LeaderboardManagerListener)}</li>
	 * </ul>
	 * @param rank Rank instance regarding the post
	 */
	public abstract void onLeaderboardPostSuccess(Rank rank);

}
