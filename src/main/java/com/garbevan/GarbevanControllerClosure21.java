package com.garbevan;

import com.garbevan.api.networklmpl.http.HTTPDownload;
import com.garbevan.api.networklmpl.http.HttpFailureException;

class GarbevanControllerClosure21 implements HTTPDownload.DownloadJSONFromURLInBackgroundListener {
	final GarbevanController controller;
	private final Garbevan.RequestToFacebookListener listener;

	GarbevanControllerClosure21(GarbevanController paramGarbevanController, Garbevan.RequestToFacebookListener paramRequestToFacebookListener)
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
