/*
 * Answers the dashboard's social requests for the service named in the "service" parameter, either
 * "twitter" or "facebook". has_access_token replies at once with the string "true" or "false"
 * under has_access_token. unlink marks the request as waiting and lets a listener wrapping
 * request.defaultManagerListener reply. Any other service value gets no reply from these methods.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;
import com.garbevan.api.manager.FacebookManager;
import com.garbevan.api.manager.NullFacebookManagerListener;
import com.garbevan.api.manager.NullTwitterManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.net.MalformedURLException;

public class SocialController extends NativeController{
	
	private void facebookHasAccessToken(){
		// For Facebook, whether a token exists is judged only by the Facebook key stored in the
		// internal settings.
		if (GarbevanController.getInstance().getInternalSettings().getFacebookKey() == null) {
			request.setAsOkWithObject("false", "has_access_token");
		} else {
			request.setAsOkWithObject("true", "has_access_token");
		}
	}
	
	private void facebookUnlink(){
		// The request is marked as waiting before logout, so each error branch below performs the
		// callback itself.
		request.waitForServerResponse();
		try {
			FacebookManager.logout(GarbevanController.getInstance().getAppContext());
			GarbevanController.getInstance().unlinkFacebook(new NullFacebookManagerListener(request.defaultManagerListener));
		} catch (MalformedURLException e) {
			// The fixed text is used only when the exception has no message of its own.
			String message = "URL format is invalid.";
			if(e.getMessage() != null){
				message = e.getMessage();
			}
			request.setAsError(message);
			request.performCallback();
			e.printStackTrace();
		} catch (IOException e) {
			String message = "Network problem occurs in Facebook SDK.";
			if(e.getMessage() != null){
				message = e.getMessage();
			}
			request.setAsError(message);
			request.performCallback();
			e.printStackTrace();
		}
	}
	
	private void twitterHasAccessToken(){
		// For Twitter, the Twitter manager's access token is checked.
		request.setAsOkWithObject(GarbevanController.getInstance().getTwitterManager().getAccessToken() != null ? "true" : "false", "has_access_token");
	}
	
	private void twitterUnlink(){
		request.waitForServerResponse();
		GarbevanController.getInstance().unlinkWithTwitter(new NullTwitterManagerListener(request.defaultManagerListener));
	}
	
	public void has_access_token() {
		String service_type = (String) request.getParams().get("service");
		
		if(service_type.equals("twitter")){
			PNLog.i(LogFilter.SOCIAL, "Call twitter has access token");
			twitterHasAccessToken();
		}else if(service_type.equals("facebook")){
			PNLog.i(LogFilter.SOCIAL, "Call facebook has access token");
			facebookHasAccessToken();
		}
	}
	
	public void unlink() {
		
		String service_type = (String) request.getParams().get("service");
		
		if(service_type.equals("twitter")){
			PNLog.i(LogFilter.SOCIAL, "Call Twitter unlink in SocialController");
			twitterUnlink();
		}else if(service_type.equals("facebook")){
			PNLog.i(LogFilter.SOCIAL, "Call Facebook unlink in SocialController");
			facebookUnlink();
		}
		
	}
	
}
