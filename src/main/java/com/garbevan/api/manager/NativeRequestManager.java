package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.NativeRequestTask;
import com.garbevan.ui.NativeRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a native request of the dashboard to an API path: its parameters go with the session,
 * and the answer is handed back to the request by the task.
 */
public class NativeRequestManager
{
	public final NativeRequestTask request( String api, NativeRequest request )
	{
		HTTPService http = GarbevanController.getInstance().getHttpService();
		NativeRequestTask task = new NativeRequestTask( http, api, request );

		List params = new ArrayList();
		params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
		for ( Iterator it = request.getParams().entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry param = (Map.Entry) it.next();
			params.add( new BasicNameValuePair( (String) param.getKey(), (String) param.getValue() ) );
		}
		request.pendingTask = task;

		return (NativeRequestTask) task.execute( params );
	}
}
