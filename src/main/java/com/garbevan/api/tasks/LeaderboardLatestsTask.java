/*
 * Requests the latest leaderboard entries and gives the listener a list of Rank objects built from
 * the reply's latests array, one Rank per element in order.
 */
package com.garbevan.api.tasks;

import com.garbevan.Rank;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardLatestsTask extends GarbevanTask {

    public LeaderboardLatestsTask(HTTPService details,
                                  LeaderboardManagerListener listener) {
        super(details, "/leaderboard/latests", listener, false);
    }

    private List getRanks(JSONObject json) throws JSONException {
        // getJSONArray throws when latests is missing, and GarbevanTask routes that to the
        // listener's onException rather than a success call.
        JSONArray array = json.getJSONArray("latests");
        List ranks = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Rank rank = new Rank();
            // Each entry fills a fresh Rank through setScoreForLatest rather than through a model
            // constructor.
            rank.setScoreForLatest(array.getJSONObject(i));
            ranks.add(rank);
        }
        return ranks;
    }

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response)
            throws JSONException {
        List myLatest = getRanks(json);
        ((LeaderboardManagerListener) mListener).onLeaderboardLatestsSuccess(myLatest);
    }
}
