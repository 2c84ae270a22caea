/*
 * Holds one user's standing on a leaderboard: the place, score, owning user, leaderboard id and
 * how many users the board has. It can be built from a server rank model, a bare score model or
 * the latest JSON data, and each source fills a different set of fields. The ranked flag is set
 * only by the rank model or by setRank.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.RankModel;
import com.garbevan.api.networklmpl.http.models.ScoreModel;

import org.json.JSONObject;

public class Rank {

	private int rank;
	private int leaderboardId; // Leaderboard ID which rank belongs to
	private long score;
	private User user;
	private int userCount; // Total user count which belong to leaderboard
	
	private boolean isRanked;
	public boolean isRanked() {
		return isRanked;
	}
	
	public Rank() {}
	/**
	 * Only the score and user are filled here, so rank, leaderboard id and user count stay 0 and
	 * isRanked stays false.
	 */
	public Rank(ScoreModel model) {
		this.score = model.value;
		if (model.user != null)
			this.user  = new User(model.user);
	}
	
	public Rank(RankModel model) {
		this.rank = model.value;
		if (model.score != null) {
			this.score = model.score.value;
			if (model.score.user != null)
				this.user = new User(model.score.user);
		}
		if (model.leaderboard != null)
			this.leaderboardId = model.leaderboard.id;
		this.userCount = model.total;
		this.isRanked  = model.is_ranked;
	}
	
	public int getLeaderboardId() { return this.leaderboardId; }
	public int getRank() { return this.rank; }
	public long getScore() { return this.score; }
	public User getUser() { return this.user; }
	public int getUserCount() { return this.userCount; }
	
	public void setRank(int rank) { 
		this.isRanked = true;
		this.rank = rank; 
	}
	
	public void setRankForLatest(JSONObject rank_json) {
		// A missing "value" or "leaderboard_id" key stores -1, so callers can tell it from a real
		// rank of 0. This method leaves isRanked unchanged.
		this.rank = rank_json.optInt("value", -1);
		this.leaderboardId = rank_json.optInt("leaderboard_id", -1);
	}
	
	/**
	 * Returns this, so a call such as new Rank().setScore(500) builds and fills a Rank in one
	 * expression.
	 */
	public Rank setScore(long score) {
		this.score = score;
		return this;
	}
	
	/**
	 * Same as setRankForLatest, but it writes the score: a missing key stores -1L.
	 */
	public void setScoreForLatest(JSONObject rank_json) {
		this.score = rank_json.optLong("value", -1);
		this.leaderboardId = rank_json.optInt("leaderboard_id", -1);
	}
	
	@Override
	public String toString() {
		return String.format("%s, leaderboard id = %d, rank = %d, score = %d", 
				this.user == null ? "user = null" : "username = " + this.user.getUsername(),
				this.leaderboardId, this.rank, this.score);
		
	}
	

}
