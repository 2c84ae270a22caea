/*
 * Answers the dashboard's Twitter requests. Each method marks the request as waiting for the
 * server, reads any account and password from its parameters, and passes a listener wrapping the
 * request to a controller operation that replies later. import_graph, link and unlink use the
 * request's default listener. switch_account chains a Twitter login into a user switch, and verify
 * replies with the verified user's JSON.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.NullManagerListener;
import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.NullTwitterManagerListener;
import com.garbevan.api.manager.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterController extends NativeController {
	
	public void import_graph(){
		request.waitForServerResponse();
		GarbevanController.getInstance().importGraphOfTwitter(new NullTwitterManagerListener(request.defaultManagerListener));
	}
	public void link(){
		request.waitForServerResponse();
		Map<String, Object> params = request.getParams();
		String account = (String)params.get("account");
		String password = (String)params.get("password");
		GarbevanController.getInstance().linkWithTwitter(account, password, new NullTwitterManagerListener(request.defaultManagerListener));
	}
	public void switch_account() {
		request.waitForServerResponse();

		Map<String, Object> params = request.getParams();
		String userAccount = (String)params.get("account");
		String userPassword = (String)params.get("password");
		final GarbevanController garbevan = GarbevanController.getInstance();
		// A failed login is reported through onException or onFailure, with fixed fallback text
		// when the exception or error is null.
		garbevan.loginWithTwitter (userAccount, userPassword, new NullTwitterManagerListener(new NullManagerListener(false) {
			@Override
			public void onException(Exception e){
				request.setAsError(e == null ? "happend exception" : e.getMessage());
				request.performCallback();
			}
			@Override
			public void onFailure (GarbevanError error){
				request.setAsError(error == null ? "happend error" : error.message);
				request.performCallback();
			}
		}){
			@Override
			public void onTwitterLoginSuccess(String token, String secret) {
				garbevan.switchUserBySocial(SessionManager.SocialServiceType.SocialServiceTwitter, token, secret, new NullSessionManagerListener(false){
					@Override
					public void onException(Exception exception) {
						request.setAsError(exception == null ? "happend exception" : exception.getMessage());
						request.performCallback();
					}
					@Override
					public void onFailure(GarbevanError error) {
						request.setAsError(error == null ? "happend error" : error.message);
						request.performCallback();
					}
				});
			}
		});
	}
	
	public void unlink(){		
		request.waitForServerResponse();
		GarbevanController.getInstance().unlinkWithTwitter(new NullTwitterManagerListener(request.defaultManagerListener));
	}
	
	public void verify(){
		request.waitForServerResponse();
		GarbevanController.getInstance().verifyTwitter(new NullTwitterManagerListener(request.defaultManagerListener) {

			@Override
			public void onTwitterVerifySuccess(int id, String authURL, String email, boolean useEmail, JSONObject response) {
				// Replies with {"status":"ok","user":response}. The callback runs even if building
				// the JSON fails, and only then is delegateOnComplete called.
				JSONObject json = new JSONObject();
				try {
					json.put("status", "ok");
					json.put("user", response);
					request.response = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				request.performCallback();
				this.delegateOnComplete();
			}
		});
	}
}
