/*
 * Passes a Twitter id, an HTTP service and a listener to a new GetIconFromTwitterIdTask, then
 * executes it with a null list.
 */
package com.garbevan.api.util;

import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.GetIconFromTwitterIdTask;

import java.util.List;

public class SocialServiceConnector {
    public void getIconUrlFromTwitterId(final HTTPService httpService, String twitterId, SocialServiceConnectorListener l) {
        new GetIconFromTwitterIdTask(httpService, twitterId, l).execute((List<?>) null);
    }
}
