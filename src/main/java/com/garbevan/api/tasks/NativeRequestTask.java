/*
 * Runs a request for a NativeRequest and fills in icon URLs for the user objects in the reply
 * before handing the response back. On success the reply is walked recursively, skipping friend
 * lists, and each user object starts an asynchronous icon lookup. The number of lookups is then
 * fixed in length. Whichever finishes last, the walk or the final lookup, calls onComplete; this
 * writes the response into the request and fires its callback.
 */
package com.garbevan.api.tasks;

import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.manager.NullManagerListener;
import com.garbevan.api.manager.UserManager.getImageURLUserListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeRequest;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeRequestTask extends GarbevanTask {

    /**
     * callCount counts lookups started and completeCount counts lookups finished. length stays -1
     * until the walk ends, so a lookup that finishes during the walk cannot trigger the callback
     * early.
     */
    int callCount = 0, completeCount = 0, length = -1;
    /**
     * Set once any lookup writes an icon_url, and it chooses the re-serialized JSON over the
     * original text.
     */
    boolean isChanged = false;
    String originalJson;

    public NativeRequestTask( HTTPService httpService, String api, NativeRequest request) {
        super(httpService, api, new NullManagerListener(request.defaultManagerListener), false);
        this.mRequest = request;
    }

    private JSONObject result;

    @Override
    protected void onPostGarbevanExecute(JSONObject json, String response) {
        result = json;
        dictionaryByAppendingUserIconURL(json);
        originalJson = response;
        // Example: two users found gives a length of 2. If both lookups have already finished, the
        // call below fires now; otherwise the second lookup's onComplete does. With no users, 0
        // equals 0 and it fires at once.
        length = callCount;
        onComplete();
    }

    final NativeRequest mRequest;

    public void cancel() {
        super.cancel( false );
        mRequest.cancel();
    }

    void onComplete() {
        if (length == completeCount) {
            // An unchanged reply keeps the server's exact text instead of the re-serialized
            // object.
            if ( isChanged ) {
                mRequest.response = result.toString();
            } else {
                mRequest.response = originalJson;
            }
			mRequest.performCallback();
		}
	}

	private JSONObject dictionaryByAppendingUserIconURL(JSONObject source) {
		// Recurses into nested objects and arrays, so user objects at any depth outside friend
		// lists are handled. Values are updated in place, and the same object is returned.
		for (Iterator iter = source.keys(); iter.hasNext();) {
			String key = iter.next().toString();
            if (key.equals("user")) {
                try {
                    JSONObject userDic = source.getJSONObject("user");
                    userDic = userDictionaryByAppendingUserIconURL( userDic);
                    source.put("user", userDic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (key.equals("pending_friends") || key.equals("friends")) {
                // Friend lists are left unchanged.
            } else{
                try {
                    Object value = source.get(key);
                    Object o = null;
                    if ( value instanceof JSONObject ) {
                        o = dictionaryByAppendingUserIconURL((JSONObject)value);
                    } else if ( value instanceof JSONArray ) {
                        o = dictionaryByAppendingUserIconURL((JSONArray)value);
                    }
                    if ( o != null )
                        source.put(key, o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}
		return source;
	}

    /**
     * Returns source right away; icon_url is added later, in place, when the lookup answers, which
     * is why the finished count must reach length before responding. If the user model cannot be
     * parsed, no lookup starts and callCount is not raised.
     */
    private JSONObject userDictionaryByAppendingUserIconURL(final JSONObject source){
        User user = new User();
        try {
            user.updateFieldsFromUserModel(new UserModel(source));
            callCount++;
            GarbevanController.getInstance().getUserManager().getImageURLForUser(user, new getImageURLUserListener() {
                @Override
                public void onComplete(User user) {
                    completeCount++;
                    if(user != null){
                        try {
                            String url = user.getIconUrl();
                            if (url != null) {
                                isChanged = true;
                                source.put("icon_url", url);
                            }
                        } catch(JSONException e) {
                            PNLog.e( "catch Exception" );
                            e.printStackTrace();
                        }
                    }
                    NativeRequestTask.this.onComplete();
                }
            });
        } catch (JSONException e) {
            PNLog.e( "Failed Get UserModel." );
            e.printStackTrace();
        }
        return source;
    }

	private JSONArray dictionaryByAppendingUserIconURL(JSONArray source) {
		int length = source.length();
		for (int i = 0; i < length; i++) {
			try {
                Object value = source.get(i);
                Object o = null;
                if ( value instanceof JSONObject ) {
                    o = dictionaryByAppendingUserIconURL((JSONObject)value);
                } else if ( value instanceof JSONArray ) {
                    o = dictionaryByAppendingUserIconURL((JSONArray)value);
                }
                if ( o != null )
                    source.put(i, o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
		return source;
	}
}
