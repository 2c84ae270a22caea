/*
 * Finishes a match and passes the listener a Match built from the match object in the reply.
 */
package com.garbevan.api.tasks;

import com.garbevan.Match;
import com.garbevan.api.manager.MatchManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.MatchModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchFinishTask extends DedupTask {

    public MatchFinishTask(HTTPService httpService,
                            MatchManagerListener listener) {
        super(httpService, "/match/finish", listener);
    }

    @Override
    public void onPostGarbevanExecute(JSONObject json, String response) throws JSONException {
        // A missing or non-object match field throws JSONException here, and GarbevanTask reports
        // it through onException.
        Match match = new Match(new MatchModel(json.getJSONObject("match")));
        ((MatchManagerListener)mListener).onMatchFinishSuccess( match );
    }
}
