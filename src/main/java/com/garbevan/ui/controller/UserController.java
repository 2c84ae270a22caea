/*
 * Serves user-related commands for a native request: each public method either forwards the
 * request to a server path through the inherited asyncRequest, or reads the request's parameters
 * and calls a method on the GarbevanController singleton with a listener. In most of the second
 * kind, the success callback first resolves icon URLs through the UserManager, then builds a JSON
 * reply, stores it on the request, calls performCallback and finally delegateOnComplete. Listeners
 * that override only the success event are built on request.defaultManagerListener, which is
 * passed to NullUserManagerListener or NullSessionManagerListener for the events left unhandled
 * here.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.NullUserManagerListener;
import com.garbevan.api.manager.UserManager;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.util.SocialServiceConnectorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserController extends NativeController {

	public UserController() {
		super();
	}
	
    /**
     * Hands the whole request to the server path given; find, follow, friends, push, secure,
     * unblock and unfollow follow the same one-line pattern with their own paths.
     */
    public void block() {
    	asyncRequest("/user/block");
    }
    
    public void blockees() {
    	// Every method that builds its own reply calls this before reading parameters or starting
    	// the asynchronous call.
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	
    	// A missing offset or limit becomes -1 and is passed on as is; a non-numeric value makes
    	// Integer.valueOf throw NumberFormatException before any call is made.
    	int offset = params.get("offset") != null ?
    			Integer.valueOf(params.get("offset")) : -1;
    	int limit = params.get("limit") != null ?
    			Integer.valueOf(params.get("limit")) : -1;
    	
    	GarbevanController.getInstance().getUserBlockees(offset, limit, new NullUserManagerListener(request.defaultManagerListener) {
        	@Override
        	public void onUserBlockeesSuccess(final List blockees) {
        		// The reply is built only inside onComplete, so the requester hears nothing until
        		// the icon URL lookup for the whole list has finished.
        		GarbevanController.getInstance().getUserManager()
        		.getImageURLForListUser(blockees, new UserManager.getImageURLListUserListener() {
					@Override
					public void onComplete(List users) {
							JSONObject response = new JSONObject();
							JSONArray array = new JSONArray();
							// The users argument of onComplete is not read; each entry of blockees
							// is cast to User, so any other element type throws
							// ClassCastException.
							for (Object o : blockees) {
								User user = (User)o;
								array.put(user.toJSONObject());
							}
							try {
								response.put("blockees", array);
								response.put("status", "ok");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The order is fixed: store the reply text, notify the requester, then
							// report completion to the delegate.
							request.response = response.toString();
							request.performCallback();
							delegateOnComplete();
					}
        		});
        	}
        });
    }
    
    public void find() {
    	asyncRequest("/user/search");
    }
    
    public void follow() {
    	asyncRequest("/user/follow");
    }
    
    public void followees() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	String user = (String) params.get("user");
    	// Here offset defaults to 0, not -1 as in blockees, and limit has no default, so a missing
    	// limit makes parseInt throw NumberFormatException.
    	int offset = (params.get("offset") != null ? Integer.parseInt(params.get("offset")) : 0);
    	int limit = Integer.parseInt(params.get("limit"));
    	GarbevanController.getInstance().getUserFollowing(user, offset, limit, new NullUserManagerListener(request.defaultManagerListener) {
    		
    		@Override
    		public void onUserFolloweesSuccess(final List followees) {
            	UserManager mUserManager = GarbevanController.getInstance().getUserManager();
            	mUserManager.getImageURLForListUser(followees, new UserManager.getImageURLListUserListener() {
					@Override
					public void onComplete(List users) {
						JSONObject response = new JSONObject();
						JSONArray followeeArray = new JSONArray();
						Iterator it = followees.iterator();
						while (it.hasNext()) {
							User u = (User) it.next();
							followeeArray.put(u.toJSONObject());
						}
						try {
							// Only the followees key is set; unlike blockees and search, this
							// reply carries no status field.
							response.put("followees", followeeArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						request.response = response.toString();
						request.performCallback();
						delegateOnComplete();
					}
            	});
			}
    	});
    }
    
    public void followers() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	String user = (String) params.get("user");
    	// The same parameter rules as followees apply: offset is 0 when absent and limit is
    	// required.
    	int offset = (params.get("offset") != null ? Integer.parseInt(params.get("offset")) : 0);
    	int limit = Integer.parseInt(params.get("limit"));
    	GarbevanController controller = GarbevanController.getInstance();
    	controller.getUserFollowers(user, offset, limit, new NullUserManagerListener(request.defaultManagerListener) {
		    
    		@Override
		    public void onUserFollowersSuccess(final List users) {
	            	UserManager mUserManager = GarbevanController.getInstance().getUserManager();
	            	mUserManager.getImageURLForListUser(users, new UserManager.getImageURLListUserListener() {
						@Override
						public void onComplete(List followUsers) {
							JSONObject response = new JSONObject();
							JSONArray follower = new JSONArray();
							// The list serialised is users from the outer callback, the one handed
							// to the lookup; followUsers is not read.
							Iterator it = users.iterator();
							while (it.hasNext()) {
								User u = (User) it.next();
								follower.put(u.toJSONObject());
							}
							try {
								response.put("followers", follower);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							request.response = response.toString();
							request.performCallback();
							delegateOnComplete();
						}
	            	});
		      }
    	});
    }
    
    public void friends() {
    	asyncRequest("/user/friends");
    }
    
    public void push() {
    	asyncRequest("/user/push");
    }
    
    public void search() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	
    	// Each ternary yields either the map value or null, so absent filters reach userSearch as
    	// null, while a missing offset or limit becomes -1.
    	String query = params.get("query") != null ? params.get("query") : null;
    	String country = params.get("country") != null ? params.get("country") : null;
    	String age = params.get("age") != null ? params.get("age") : null;
    	String gender = params.get("gender") != null ? params.get("gender") : null;
    	int offset = params.get("offset") != null ?
    			Integer.valueOf(params.get("offset")) : -1;
    	int limit = params.get("limit") != null ?
    			Integer.valueOf(params.get("limit")) : -1;
    	String among = params.get("among") != null ? params.get("among") : null;
    	GarbevanController.getInstance().userSearch(query, country, age, gender, offset, limit, among,
    			new NullUserManagerListener(request.defaultManagerListener) {
		            @Override
		            public void onUserSearchSuccess(final List friends) {
	            	UserManager mUserManager = GarbevanController.getInstance().getUserManager();
	            	mUserManager.getImageURLForListUser(friends, new UserManager.getImageURLListUserListener() {
						@Override
						public void onComplete(List users) {
								JSONObject response = new JSONObject();
								JSONArray array = new JSONArray();
								for (Object o : friends) {
									User user = (User)o;
									array.put(user.toJSONObject());
								}
								try {
									// The results go under the users key, with status ok.
									response.put("users", array);
									response.put("status", "ok");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								request.response = response.toString();
								request.performCallback();
								delegateOnComplete();
						}
	            	});
		            }
    	});
    }

    public void secure() {
    	asyncRequest("/user/secure");
    }
    
    public void show() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	// Both values are null when their keys are absent and are passed to getUser without a
    	// check.
    	String userId = (String) params.get("user");
    	String include = (String) params.get("include");
    	GarbevanController.getInstance().getUser(userId, include, new NullUserManagerListener(
    			request.defaultManagerListener) {
        	@Override
        	public void onUserShowSuccess(User user, List groups) {
            	UserManager mUserManager = GarbevanController.getInstance().getUserManager();
            	mUserManager.getImageURLForUser(user, new UserManager.getImageURLUserListener() {
					@Override
					public void onComplete(User userInfo) {
						JSONObject response = new JSONObject();
						try {
							// The reply uses userInfo, the User returned by the lookup, rather
							// than the user passed to onShowSuccess.
							response.put("user", userInfo.toJSONObject());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						request.response = response.toString();
						request.performCallback();
						delegateOnComplete();
					}
            	});
        	}
    	});
    }

    public void switch_by_password() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	String account = (String)params.get("account");
    	String password = (String)params.get("password");
    	// No success event is overridden and this method never calls performCallback itself, so
    	// every outcome is left to NullSessionManagerListener and the default listener.
    	GarbevanController.getInstance().switchUserByGarbevan(account, password, new NullSessionManagerListener(
    			request.defaultManagerListener));
    }
    
    public void twitterIconUrl() {
    	request.waitForServerResponse();
    	final Map<String, String> params = request.getParams();
    	GarbevanController controller = GarbevanController.getInstance();
    	// The Twitter icon for user_id is fetched through the social service connector, using the
    	// controller's HTTP service.
    	controller.getSocialServiceConnector().getIconUrlFromTwitterId(controller.getHttpService(),
    			params.get("user_id"), new SocialServiceConnectorListener() {
					@Override
					public void onGetTwitterIconUrl(String iconUrl) {
						// The URL is wrapped under the url key; this callback ends with
						// performCallback and does not call delegateOnComplete.
						request.setAsOkWithObject(iconUrl, "url");
						request.performCallback();
					}
		});
    }
    
    public void unblock() {
    	asyncRequest("/user/unblock");
    }

    public void unfollow() {
    	asyncRequest("/user/unfollow");
    }

    public void update() {
    	request.waitForServerResponse();

		// With no controller instance the request is marked as an error and answered at once, and
		// nothing is sent.
		if (GarbevanController.getInstance() == null) {
			request.setAsError();
			request.performCallback();
			return;
		}
		
    	// Every request parameter becomes one name-value pair, so the update sends exactly the
    	// keys the caller supplied; for example, username and country give two pairs.
    	List raw_params = new ArrayList();
    	Map<String, String> params = request.getParams();
		for (Entry e : params.entrySet()) {
			raw_params.add(new BasicNameValuePair((String)e.getKey(), (String)e.getValue()));
		}
		
    	GarbevanController.getInstance().updateUser(raw_params, new NullUserManagerListener(request.defaultManagerListener) {
    		@Override
    		public void onUserUpdateSuccess(UserModel response) {
    			
    			// The returned model is wrapped in a User, and the reply is built from that User's
    			// getters.
    			User user = new User(response);
    			
        		JSONObject d = new JSONObject();
        		try {
	        		JSONObject o = new JSONObject();
	        		// Numeric fields are sent as strings; for example, an id of 42 is put as "42".
	        		o.put("id", String.valueOf(user.getUserId()));
	        		o.put("username", user.getUsername());
	        		o.put("country", user.getCountryCode());
	        		o.put("icon_used", user.getIconType().toString());
	        		o.put("icon_url", user.getIconUrl());
	        		o.put("friends_count", String.valueOf(user.getFriendsCount()));
	        		o.put("enrollments_count", String.valueOf(user.getEnrollmentsCount()));
	        		
	        		d.put("status", "ok");
	        		d.put("user", o);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		
        		// Unlike the other replies, this object is attached through setAsOkWithObject
        		// under result instead of being written to request.response.
        		request.setAsOkWithObject(d, "result");
        		request.performCallback();
        		delegateOnComplete();
    		}
    	});
	}
	
    public void update_current_user() {
    	request.waitForServerResponse();
    	// getUser is called with a null id and a null include; only the show success event is
    	// overridden.
    	GarbevanController.getInstance().getUser(null, null, new NullUserManagerListener(request.defaultManagerListener) {
        	@Override
        	public void onUserShowSuccess(User user, List groups) {
        		// The fetched user is given to updateSecureStatus on the current user, and it is
        		// the current user, not the fetched one, that is serialised below.
        		GarbevanController.getInstance().getCurrentUser().updateSecureStatus(user);
        		JSONObject data = new JSONObject();
        		try {
            		data.put("status", "ok");
					data.put("current_user", GarbevanController.getInstance().getCurrentUser().toJSONObject());
	        		// The reply and both callbacks sit inside the try, so a JSONException means
	        		// neither performCallback nor delegateOnComplete runs.
	        		request.response = data.toString();
	        		request.performCallback();
	        		delegateOnComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
    	});
    }
}
