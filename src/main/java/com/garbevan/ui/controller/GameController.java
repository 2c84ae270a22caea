/*
 * Answers native requests for game data. The master-data handlers copy JSON strings from
 * MasterManager straight into request.response, without waiting and without calling
 * performCallback. find_random is handed to asyncRequest. lobbies and show first mark the request
 * as waiting and answer it later from manager callbacks.
 */
package com.garbevan.ui.controller;

import com.garbevan.Game;
import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.manager.NullGameManagerListener;
import com.garbevan.api.manager.UserManager;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.controller.MatchController.MatchState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class GameController extends NativeController {
	
	public void achievements() {
		// A synchronous answer: the response is set directly, with no waitForServerResponse and no
		// performCallback.
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getAchievementsAtJSONString();
	}
	public void categories() {
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getCategoriesAtJSONString();
	}
	
	public void find_random() {
		asyncRequest("/game/find_random");
	}	
	
	public void grades() {
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getGradesAtJSONString();
	}
	
	public void items() {
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getItemsAtJSONString();
	}
	
	public void leaderboards() {
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getLeaderboardsAtJSONString();
	}
	public void merchandises() {
		request.response = com.garbevan.api.manager.MasterManager.getInstance().getMerchandisesAtJSONString();
	}
	
	/**
	 * Fetches lobbies from the server only when the match state is Internet and the device has a
	 * network. Otherwise it answers at once with the lobbies MasterManager already holds. A null
	 * controller is answered with an error.
	 */
	public void lobbies(){
		request.waitForServerResponse();
		
		final GarbevanController controller = GarbevanController.getInstance();
		if( controller != null ){
			final MatchState state = MatchController.getState();
			if( state == MatchState.Internet && controller.isConnectedToNetwork() ){
				PNLog.d(LogFilter.NETWORK_MATCH, "get lobbies information from PN Server.");
				
				GameManagerListener callback = new NullGameManagerListener(request.defaultManagerListener) {
					@Override
					public void onGameLobbiesSuccess( String lobbiesJSONString ) {
						request.response = lobbiesJSONString.toString();
						request.performCallback();
						this.delegateOnComplete();
					}
				};
				controller.getGameManager().lobbies( callback );
			}else{
				PNLog.d(LogFilter.NETWORK_MATCH, "get lobbies information from Master Manager.");
				
				// response with lobbies already held by MasterManager.
				request.response = MasterManager.getInstance().getLobbiesAtJSONString();
				// No listener is involved on this path, so there is no delegateOnComplete call,
				// only the callback.
				request.performCallback();
			}
		}else{
			request.setAsError();
			request.performCallback();
		}
	}

	/**
	 * Loads the game named by the game parameter, which is null when absent, then fetches image
	 * URLs for its followees. The answer is {"status":"ok","game":...}.
	 */
	public void show() {
		request.waitForServerResponse();
		
		final GarbevanController controller = GarbevanController.getInstance();
		final Map params = request.getParams();
		String gameId = params.get("game") != null ? (String)params.get("game"): null;
		controller.getGame(gameId, new NullGameManagerListener(request.defaultManagerListener) {
			@Override
			public void onGameShowSuccess( final Game game ) {
				List<User> list = game.getFollowees();
				UserManager.getImageURLListUserListener listener = new UserManager.getImageURLListUserListener() {
					
					public void onComplete(List<User> users) {
						// Replaces the followee list with the users returned by the image lookup
						// before the game is serialized.
						game.setFollowees(users);
						
						JSONObject object = new JSONObject();
						try {
							object.put("status", "ok");
							object.put("game", game.toJSONObject());
						} catch (JSONException e) {
							// A serialization error is only printed; the response is still sent,
							// possibly without the game.
							e.printStackTrace();
						}
						
						request.response = object.toString();
						
						request.performCallback();
						// Calls the outer game listener's delegateOnComplete from inside the image
						// listener, once the response has been sent.
						delegateOnComplete();					
					}
				};
				GarbevanController.getInstance().getUserManager().getImageURLForListUser(list, listener);
				
				
			}
		});
	}
}
