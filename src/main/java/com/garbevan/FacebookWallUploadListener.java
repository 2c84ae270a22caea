package com.garbevan;

import com.garbevan.api.networklmpl.http.HTTPUpload;
import com.garbevan.api.networklmpl.http.HttpFailureException;

/**
 * Passes the result of a file upload on to the game's PostToFacebookWallListener. On failure it
 * forwards the HTTP failure exception as it is, and on success it forwards the response text.
 */
class FacebookWallUploadListener implements HTTPUpload.UploadFileToURLListener {
	final GarbevanController controller;
	private final Garbevan.PostToFacebookWallListener listener;

	FacebookWallUploadListener(GarbevanController paramGarbevanController, Garbevan.PostToFacebookWallListener paramPostToFacebookWallListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramPostToFacebookWallListener;
	}

	public void onFailure(HttpFailureException paramHttpFailureException) {
		this.listener.onFailure(paramHttpFailureException);
	}

	public void onSuccess(String paramString)
	{
		this.listener.onSuccess(paramString);
	}
}
