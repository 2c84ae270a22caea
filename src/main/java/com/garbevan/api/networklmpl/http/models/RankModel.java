/*
 * Reads a leaderboard rank from JSON: a position and total (-1 when missing), an optional score,
 * an optional leaderboard and a ranked flag.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONException;
import org.json.JSONObject;

public class RankModel {
	public int value;
	public int total;
	public ScoreModel score;
	public LeaderboardModel leaderboard;
	public boolean is_ranked;

	public RankModel(JSONObject json) throws JSONException {
		value = json.optInt("value", -1);
		total = json.optInt("total", -1);
		if(json.has("score") && !json.isNull("score"))
			if(json.opt("score").getClass().getName().equals(new Integer(0).getClass().getName())){
				score = null;
			}else{
				score = new ScoreModel(json.getJSONObject("score"));
			}
		if(json.has("leaderboard") && !json.isNull("leaderboard"))
			leaderboard = new LeaderboardModel(json.getJSONObject("leaderboard"));
		is_ranked = json.optBoolean("is_ranked", false);
	}
}
