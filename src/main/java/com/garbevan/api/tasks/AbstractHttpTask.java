/*
 * Base for tasks that send one HTTP request off the main thread and return a typed result.
 * execute(List) or execute(List, HeaderGroup) stores the parameters and headers in fields and
 * starts the task with no arguments. The background step reads them back, sends a POST or a GET
 * depending on isPostRequest, and passes the body to the subclass's doInBackground(String). Any
 * exception becomes the task result, and onPostExecute(Object) routes it to
 * onPostExecute(Exception) or a non-null Pair to onPostHttpExecute.
 */
package com.garbevan.api.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.util.List;

import org.apache.http.message.HeaderGroup;

public abstract class AbstractHttpTask<T> extends AsyncTask {
	protected final HTTPService httpService;
	protected final String mUrl;
	protected final boolean isPostRequest;
	
	/**
	 * Set only by execute(List, HeaderGroup) before the task starts, then read on the background
	 * thread.
	 */
	private List mParams;
	private HeaderGroup mHeader;
	
	public AbstractHttpTask(HTTPService httpService, String url, boolean isPostRequest){
		this.httpService = httpService;
		this.mUrl = url;
		this.isPostRequest = isPostRequest;
	}

	protected final Object doInBackground(Void... params) {
		return doInBackground(mParams, mHeader);
	
	}
	protected String doInBackgroundString(List params, HeaderGroup header) throws HttpFailureException {
		String data =null;
		if(isPostRequest){
			data = httpService.postRequestWithUrl(mUrl, params,header);
		}else {
			data = httpService.getRequestWithUrl(mUrl, params,header);
		}
		return data;
	}
	
	/**
	 * Runs the request and hands the response to doInBackground(String);
	 * any exception is returned as the result.
	 */
	protected  Object doInBackground(List params , HeaderGroup header){
		String data = null;
		try{
		data = doInBackgroundString(params,header);
		return doInBackground(data);
		} catch (Exception e){
			return e;
		}
	}
	protected abstract Pair<T,String> doInBackground(String data );

	protected void onPostExecute(Exception e){
		e.printStackTrace();
	}
	protected  abstract void onPostHttpExecute(Pair<T,String> result);

	/**
	 * A null result, which doInBackground(String) may return, reaches neither callback.
	 */
	protected void onPostExecute(Object result) {
		if ( result instanceof Exception ) {
			onPostExecute((Exception)result);
		} else if ( result != null ) {
			onPostHttpExecute((Pair<T,String>)result);
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		// The arguments are the empty Void array passed by execute(List, HeaderGroup), so the cast
		// holds.
		return doInBackground((Void[])params);
	}

	public AsyncTask execute(List params) {
		return execute(params, null);
	}

	protected AsyncTask execute (List params, HeaderGroup header){
		this.mParams = params;
		this.mHeader = header;
		return super.execute(new Void[0]);
	}

}
