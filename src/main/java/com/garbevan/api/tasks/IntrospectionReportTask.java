/*
 * Sends the introspection report request with createGET set. On a success status it only tells the
 * report listener onSuccess and ignores the reply body.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.ReportManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class IntrospectionReportTask extends GarbevanTask {

    public IntrospectionReportTask(HTTPService httpService,
            ReportManagerListener listener) {
        super(httpService, "/introspection/report", listener, true);
    }
    
    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response) {
        ((ReportManagerListener)mListener).onSuccess();
    }
}
