/*
 * Sends the match find request with createGET set. On a success status it only signals
 * onMatchFindSuccess, and the reply body is not read.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.MatchManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class MatchFindTask extends GarbevanTask {

    public MatchFindTask(HTTPService httpService,
                         MatchManagerListener listener) {
        super(httpService, "/match/find", listener, true);
    }

    @Override
    public void onPostGarbevanExecute(JSONObject json, String response) {
        ((MatchManagerListener)mListener).onMatchFindSuccess();
    }
}
