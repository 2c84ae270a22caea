package com.garbevan;

import com.garbevan.api.networklmpl.http.HTTPDownload;
import com.garbevan.api.networklmpl.http.HttpFailureException;

/**
 * Passes the result of a background JSON download on to the game's RequestToFacebookListener. On
 * failure it forwards the HTTP failure exception as it is, and on success it forwards the
 * downloaded text.
 */
class FacebookRequestListener implements HTTPDownload.DownloadJSONFromURLInBackgroundListener {
	final GarbevanController controller;
	private final Garbevan.RequestToFacebookListener listener;

	FacebookRequestListener(GarbevanController paramGarbevanController, Garbevan.RequestToFacebookListener paramRequestToFacebookListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramRequestToFacebookListener;
	}

	public void onFailure(HttpFailureException paramHttpFailureException) {
		this.listener.onFailure(paramHttpFailureException);
	}

	public void onSuccess(String paramString)
	{
		this.listener.onSuccess(paramString);
	}
}
