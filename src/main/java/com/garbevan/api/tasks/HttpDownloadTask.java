/*
 * Starts an AsyncDownload for the URL and parameters of an HTTPDownload and forwards the outcome
 * to the HTTPDownload's listener. doInBackground only starts the download and returns null, so the
 * task's own completion carries no result. The download callbacks fill a shared Bundle, and
 * performBlockOnCallbackThread then chooses between onSuccess and onFailure.
 */
package com.garbevan.api.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.garbevan.api.networklmpl.http.AsyncDownload;
import com.garbevan.api.networklmpl.http.AsyncDownload.downloadFromURLInterface;
import com.garbevan.api.networklmpl.http.HTTPDownload;
import com.garbevan.api.networklmpl.http.HTTPDownload.DownloaderWithURLListener;
import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.util.List;

public class HttpDownloadTask extends AsyncTask<List, Integer, String> {
	
	private HTTPDownload mHTTPDownload;
	Bundle resultDictionary;
	HttpFailureException mHttpFailureException;

	public HttpDownloadTask (HTTPDownload httpDownload){
		mHTTPDownload = httpDownload;
		resultDictionary = new Bundle();
	}

	/**
	 * Starts the download; the result is delivered through performBlockOnCallbackThread.
	 */
	protected String doInBackground(List... params) {
		AsyncDownload asyncDL = new AsyncDownload();

		
		// Only the first argument list is passed on.
		asyncDL.downloadFromURL(mHTTPDownload.getUrl(),params[0], new downloadFromURLInterface() {

			// Called when the download failed
			@Override
			public void onFailure(HttpFailureException httpFailureException) {
				mHttpFailureException = httpFailureException;
				resultDictionary.putString("error", "");
				performBlockOnCallbackThread(resultDictionary);
			} 

			// Called when the download succeeded
			@Override
			public void onSuccess(String returnedContent) {
				resultDictionary.putString("resultData",returnedContent);
				performBlockOnCallbackThread(resultDictionary);
			}

			@Override
			public void onUpdate(long Max, long Current) {
			}	
		});
		
		return null;
	}

	protected void onPostExecute(String jsonString) {
		//DO NOTHING in this class
	}
	
	// Reports the download result to the listener
	public void performBlockOnCallbackThread(Bundle bundle){
		DownloaderWithURLListener listener = mHTTPDownload.getListener();
		// Success depends only on whether "resultData" was stored; otherwise the listener receives
		// the exception saved by the failure callback.
		if(bundle.getString("resultData") == null){
			listener.onFailure(mHttpFailureException);
		} else {
			listener.onSuccess(bundle.getString("resultData"));
		}
	}

}
