/*
 * Posts a score, or increments it when the increment flag is set, and passes the listener the
 * resulting Rank taken from the reply.
 */
package com.garbevan.api.tasks;

import com.garbevan.Rank;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.ScoreModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardPostTask extends DedupTask {

    public LeaderboardPostTask( HTTPService httpService,
                                boolean increment,
                                LeaderboardManagerListener listener) {
        // The flag only selects the endpoint: true gives /leaderboard/increment and false gives
        // /leaderboard/post.
        super(httpService, increment ? "/leaderboard/increment" : "/leaderboard/post", listener);
    }

    /**
     * Returns null when scores is absent or empty. Otherwise only the first score is used, so for
     * a reply with three scores the Rank comes from scores[0].
     */
    private Rank getUserRank(JSONObject json) throws JSONException {
        Rank userRank = null;
        if (json.has("scores")) {
            JSONArray jsonArray2 = json.getJSONArray("scores");
            if (jsonArray2.length() > 0) {
                JSONObject jsonModel = jsonArray2.getJSONObject(0);
                ScoreModel scoreModel = new ScoreModel(jsonModel);
                userRank = new Rank(scoreModel);
            }
        }
        return userRank;
    }

    @Override
    public void onPostGarbevanExecute(JSONObject json, String response) throws JSONException {
        Rank userRank = getUserRank(json);
        ((LeaderboardManagerListener)mListener).onLeaderboardPostSuccess(userRank);
    }
}
