/*
 * Parses each HTTP response body into a JSONObject and hands both the object and the raw text to
 * subclasses through onPostExecute(JSONObject, String).
 */
package com.garbevan.api.tasks;

import android.util.Pair;

import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonTask extends AbstractHttpTask<JSONObject> { 

	/**
	 * This field is static, so every task shares it, and it is reset whenever any JsonTask is
	 * constructed.
	 */
	public static long lastHttpRequestTime = System.currentTimeMillis();
	
	public JsonTask(HTTPService httpService, String address, boolean createGET) {
		super(httpService, address, createGET);
		lastHttpRequestTime = System.currentTimeMillis();
	}
	
	private boolean is503(String result) {
		return false;
	}
	
	@Override
	protected Pair<JSONObject,String> doInBackground(String result) {
		if (is503(result)) {
            JSONObject json = new JSONObject();
            String status = "maintenance";
			try {
				json.put("status", status);
			} catch (JSONException e) {
				throw rethrow(e);
			}
            return new Pair<JSONObject,String>(json, "");
        } else {
            try {
                // The raw text is returned alongside the parsed object so that subclasses can pass
                // on the server's exact reply.
                JSONObject jsonObject = new JSONObject( result );
                return new Pair<JSONObject,String>(jsonObject, result);
            } catch (JSONException e) {
                throw rethrow(e);
            }
        }
	}
	
	@Override
	protected void onPostHttpExecute( Pair<JSONObject,String> pair ) {
		onPostExecute( pair.first, pair.second);
	}
	
	protected abstract void onPostExecute(JSONObject json, String result);

	// Passes the checked exception on unchanged without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original JSONException itself is thrown.
		// Callers write throw rethrow(e) only to satisfy the compiler.
		throw (T) thrown;
	}
}
