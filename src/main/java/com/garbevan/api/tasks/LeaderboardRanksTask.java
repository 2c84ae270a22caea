/*
 * Fetches leaderboard ranks and hands the listener a list of Rank objects built from whichever
 * list the reply carries.
 */
package com.garbevan.api.tasks;

import com.garbevan.Rank;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.RankModel;
import com.garbevan.api.networklmpl.http.models.ScoreModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardRanksTask extends GarbevanTask {

    public LeaderboardRanksTask( HTTPService httpService,
                                 LeaderboardManagerListener listener) {
        super(httpService, "/leaderboard/ranks", listener, false);
    }

    /**
     * Checks scores before ranks, so a reply where both are non-null uses only scores, with each
     * element read as a ScoreModel. Otherwise ranks elements are read as RankModel. If neither is
     * present, or both are JSON null, the list is empty rather than null.
     */
    private List getRanks(JSONObject json) throws JSONException {
        List ranks = new ArrayList();
        // isNull also covers an explicit JSON null, so "scores": null falls through to the ranks
        // check instead of throwing.
        if (json.has("scores") && !json.isNull("scores")) {
            JSONArray jsonArray2 = json.getJSONArray("scores");
            for (int i=0;i<jsonArray2.length();i++){
                JSONObject jsonModel = jsonArray2.getJSONObject(i);
                ScoreModel scoreModel = new ScoreModel(jsonModel);
                Rank rank = new Rank(scoreModel);
                ranks.add(rank);
            }
        } else if (json.has("ranks") && !json.isNull("ranks")) {
            JSONArray jsonArray2 = json.getJSONArray("ranks");
            for (int i=0;i<jsonArray2.length();i++){
                JSONObject jsonModel = jsonArray2.getJSONObject(i);
                RankModel rankModel = new RankModel(jsonModel);
                Rank rank = new Rank(rankModel);
                ranks.add(rank);
            }
        }
        return ranks;
    }

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response)
            throws JSONException {
        // A JSONException from a malformed element reaches the listener as onException through
        // GarbevanTask.
        List ranks = getRanks(json);
        ((LeaderboardManagerListener)mListener).onLeaderboardRankSuccess(ranks);
    }
}
