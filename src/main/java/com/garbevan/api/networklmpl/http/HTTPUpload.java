/*
 * Starts uploads in the background. uploadFileToURL makes a fresh HTTPUpload bound to the URL and
 * listener, hands it to HttpUploadTask with the request parameters, and returns it; the new object
 * exposes its URL and listener through getUrl and getFileListener.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.api.tasks.HttpUploadTask;

import java.util.List;

public class HTTPUpload {

	/**
	 * Receives the outcome of an upload: the response text on success, or the HttpFailureException
	 * describing the failure.
	 */
	public interface UploadFileToURLListener {

	    /**
	    * Called on success.
	    * @param response Response contents.
	    */
		public void onSuccess( String response );

		/**
		* Called on failure.
		* @param httpError Information of failure reason.
	    */
		public void onFailure( HttpFailureException httpError );

	}

	//***************************************************
	//
	// Fields
	//
	//***************************************************
	private UploadFileToURLListener listener;
	private String url = "";

	//***************************************************
	//
	// Methods
	//
	//***************************************************
	public HTTPUpload uploadFileToURL( String url, List parameters, UploadFileToURLListener listener ) {

		// The instance this is called on stays unchanged; the URL and listener go only to the new
		// uploader.
		HTTPUpload uploader = uploaderWithURL( url );
		uploader.listener = listener;
		new HttpUploadTask( uploader ).execute( parameters );
		return uploader;
	}
	public void uploadInBackgroundWithParameter( List parameters ) {

	}

	public HTTPUpload uploaderWithURL( String url ) {

		HTTPUpload uploader = new HTTPUpload();
		if ( uploader != null ) {
			uploader.url = url;
		}
		return uploader;
	}

	public String getUrl() {

		return this.url;
	}

	public UploadFileToURLListener getFileListener() {

		return this.listener;
	}

	public void performBlockOnCallbackThread(List mutableCopy) {

	}

}
