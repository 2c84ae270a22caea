/*
 * Looks up a Twitter user with a GET to "users/show/<id>.json" under InternalSettings.mTwitterBase
 * and reports the "profile_image_url" value to the listener. A failed request or a missing key
 * reaches the listener as a null URL, and with no listener the result is dropped.
 */
package com.garbevan.api.tasks;

import com.garbevan.InternalSettings;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.util.SocialServiceConnectorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIconFromTwitterIdTask  extends JsonTask {
	
	private static final String IMAGE_KEY = "profile_image_url";
	private final SocialServiceConnectorListener mListener;
	public GetIconFromTwitterIdTask(HTTPService httpService, String twitterId,
			SocialServiceConnectorListener listener) {
		super(httpService, InternalSettings.mTwitterBase+"users/show/"+twitterId+".json", false);
		mListener = listener; 
	}

	@Override
	protected void onPostExecute(Exception e) {
		super.onPostExecute(e);
		if(mListener!=null){
			mListener.onGetTwitterIconUrl(null);
		}
	}
	
	@Override
	protected void onPostExecute(JSONObject jsonResult, String result) {
		String url= null;
		try {
			url = jsonResult.getString(IMAGE_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			mListener.onGetTwitterIconUrl(url);
		}
	}
	
}
