/*
 * Starts a match with createGET set and passes the listener a Match that wraps the MatchModel
 * parsed from the reply's match object.
 */
package com.garbevan.api.tasks;

import com.garbevan.Match;
import com.garbevan.api.manager.MatchManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.MatchModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchStartTask extends GarbevanTask {

    public MatchStartTask(HTTPService httpService,
                          MatchManagerListener listener) {
        super(httpService, "/match/start", listener, true);
    }

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response)
            throws JSONException {
        // getJSONObject throws when match is absent, so the listener then gets onException, not
        // onMatchStartSuccess.
        Match match = new Match( new MatchModel(json.getJSONObject("match")) );
        ((MatchManagerListener)mListener).onMatchStartSuccess( match );
    }

}
