/*
 * Starts server tasks that fetch game data: achievements, categories, grades, items, leaderboards,
 * lobbies, merchandises, revision and game details. Each one sends the current session id,
 * gameShow and merchandises also send a game id, and the caller's listener is handed to the task
 * unchanged. The started task is returned, and results arrive through GameManagerListener. The
 * remaining helpers read local state: the theme name comes from the current game's manifest URL or
 * from the master data, and lobbies are looked up in the master manager.
 */
package com.garbevan.api.manager;

import com.garbevan.Game;
import com.garbevan.Lobby;
import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.GameAchievementsTask;
import com.garbevan.api.tasks.GameCategoriesTask;
import com.garbevan.api.tasks.GameGradesTask;
import com.garbevan.api.tasks.GameItemsTask;
import com.garbevan.api.tasks.GameLeaderboardsTask;
import com.garbevan.api.tasks.GameLobbiesTask;
import com.garbevan.api.tasks.GameMerchandisesTask;
import com.garbevan.api.tasks.GameRevisionTask;
import com.garbevan.api.tasks.GameShowTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameManager {
	
	/**
	 * None of the task methods checks for a session or a null listener before it starts.
	 */
	public final GameAchievementsTask achievements(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameAchievementsTask requestTask = new GameAchievementsTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameAchievementsTask) requestTask.execute(params);
	}
	
	public final GameCategoriesTask categories(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameCategoriesTask requestTask = new GameCategoriesTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameCategoriesTask) requestTask.execute(params);
	}
	
	/**
	 * The game parameter carries game_id exactly as given.
	 */
	public final GameShowTask gameShow(String game_id, GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameShowTask requestTask = new GameShowTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("game", game_id));
		return (GameShowTask) requestTask.execute(params);
	}
	
	public final GameRevisionTask getGameRevision(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameRevisionTask requestTask = new GameRevisionTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameRevisionTask) requestTask.execute(params);	
	}
	
	public final GameGradesTask grades(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameGradesTask requestTask = new GameGradesTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameGradesTask) requestTask.execute(params);	
	}
	
	public final GameItemsTask items(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameItemsTask requestTask = new GameItemsTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameItemsTask) requestTask.execute(params);
	}
	
	public final GameLeaderboardsTask leaderboards(GameManagerListener listener) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener delegate = listener;
		GameLeaderboardsTask requestTask = new GameLeaderboardsTask(httpService, delegate);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameLeaderboardsTask) requestTask.execute(params);
	}
	
	public final GameLobbiesTask lobbies(GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameLobbiesTask requestTask = new GameLobbiesTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (GameLobbiesTask) requestTask.execute(params);		
	}
	
	/**
	 * The game id is sent together with the session, as in gameShow.
	 */
	public final GameMerchandisesTask merchandises(String game_id, GameManagerListener delegate) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		GameManagerListener listener = delegate;
		GameMerchandisesTask requestTask = new GameMerchandisesTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("game", game_id));
		return (GameMerchandisesTask) requestTask.execute(params);	
	}
	
	/**
	 * Takes the file name after the last slash and drops its extension; for example
	 * "a/b/blue.json" gives "blue.json", which gives "blue". A URL with no slash uses the whole
	 * string. A file name with no dot makes lastIndexOf return -1, and substring then throws.
	 */
	public final String getThemeName() {
		Game g = GarbevanController.getInstance().getCurrentGame();
		if( g != null ) {
			String manifestUrl = g.getManifestUrl();
			if(manifestUrl != null){
				String fileName = manifestUrl.substring(manifestUrl.lastIndexOf('/') + 1);
				return fileName.substring(0, fileName.lastIndexOf('.'));			
			}
		}
		// Reached when there is no current game or it has no manifest URL.
		MasterManager master = MasterManager.getInstance();
		
		return master.getTheme();
	}
	
	/**
	 * Scans every lobby, so the last match wins. With no match it returns a fresh Lobby, never
	 * null.
	 */
	public static final Lobby getLobbyFromId( int id) {
		final GarbevanController controller = GarbevanController.getInstance();
		Lobby lobby = new Lobby();
		for( Lobby aLobby: (List<Lobby>) controller.getMasterManager().getLobbies() ) {
			if( id == aLobby.getId() ) lobby = aLobby;
		}
		return lobby;
	}

}
