/*
 * Runs the request described by an AsyncDownload on a background thread with the HTTPService of
 * the GarbevanController singleton, then reports the response text or the captured
 * HttpFailureException to the AsyncDownload's URL listener. Failures are not thrown out of
 * doInBackground; they are stored in a field and signalled by a null result.
 */
package com.garbevan.api.tasks;

import android.os.AsyncTask;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.AsyncDownload;
import com.garbevan.api.networklmpl.http.AsyncDownload.downloadFromURLInterface;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AsyncDownloadTask extends AsyncTask<List, Integer, String> {

	private AsyncDownload mAsyncDownload;
	/**
	 * Written on the background thread when a request throws, read in onPostExecute.
	 */
	private HttpFailureException mHttpFailureException;

	public AsyncDownloadTask (AsyncDownload async){
		mAsyncDownload = async;
	}

	/**
	 * Sends a GET request when the parameter list has exactly one entry,
	 * otherwise a POST request with the parameters.
	 */
	protected String doInBackground(List... params) {

		String URL =mAsyncDownload.geturl();

		if ( params != null ) {
			GarbevanController controller = GarbevanController.getInstance();
			HTTPService mService = controller.getHttpService();


			String jsonString = null;

			// Only the first list is used: exactly one pair sends a GET, while two pairs or an
			// empty list take the POST branch.
			if(params[0].size()==1){

				try {
					 jsonString = mService.getRequestWithUrl(URL, params[0]);

				} catch (HttpFailureException e) {
					e.printStackTrace();
					mHttpFailureException = e;
				}
			}
			else{
				try{

					// Copies each pair into a new list, so every element must be a
					// BasicNameValuePair or the cast throws.
					List param = new ArrayList();
					for ( Iterator e = params[0].iterator(); e.hasNext(); ) {
						BasicNameValuePair p = (BasicNameValuePair)e.next();
						param.add(new BasicNameValuePair(p.getName(),p.getValue()));
					}
					jsonString = mService.postRequestWithUrl(URL, param,null);
				}catch( HttpFailureException e){
					e.printStackTrace();
					mHttpFailureException = e;
				}
			}

			return jsonString;
		}
		return null;
	}

	protected void onProgressUpdate(Integer... ind) {
		//DO NOTHING in this class
	}

	protected void onPostExecute(String jsonString) {
		downloadFromURLInterface listener = mAsyncDownload.getURLListener();
		// A null result also covers a null params array, in which case no exception was stored and
		// onFailure receives null.
		if ( jsonString != null )
			listener.onSuccess(jsonString);
		else
			listener.onFailure(mHttpFailureException);
	}

}
