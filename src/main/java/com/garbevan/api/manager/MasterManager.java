/*
 * Keeps the game's master data (achievements, items, item categories, leaderboards, lobbies,
 * merchandise and grades) and serves it as typed lists or as JSON strings. Each kind is stored as
 * one JSON document per language in Preferences; if nothing is stored, it is built from the local
 * plist named by Config.mPlistPath. syncMasterDataWithServer fetches the server's revision
 * numbers, compares each with the stored revision_number, and for enabled features asks the game
 * manager to refetch only the kinds that differ. Each fetch callback rewrites the stored JSON and
 * clears the matching parsed cache, so the next read parses it again. Every read depends on the
 * Context given to setContext.
 */
package com.garbevan.api.manager;

import android.content.Context;

import com.garbevan.Achievement;
import com.garbevan.Config;
import com.garbevan.Feature;
import com.garbevan.Grade;
import com.garbevan.Item;
import com.garbevan.ItemCategory;
import com.garbevan.Leaderboard;
import com.garbevan.Lobby;
import com.garbevan.Merchandise;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.networklmpl.http.models.ItemCategoryModel;
import com.garbevan.api.networklmpl.http.models.ItemModel;
import com.garbevan.api.networklmpl.http.models.LeaderboardModel;
import com.garbevan.api.networklmpl.http.models.LobbyModel;
import com.garbevan.api.networklmpl.http.models.MerchandiseModel;
import com.garbevan.api.util.PlistParser;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, created eagerly, holds the Context and the parsed caches, so every
 * caller sees the same cached lists.
 */
public class MasterManager {
	// JSON Object names
	private static final String ACHIEVEMENTS		= "achievements";
	/**
	 * These keys do two jobs: each is the Preferences key for that kind's stored JSON and also the
	 * name of the array inside that JSON, so a written document can be parsed back with the same
	 * constant.
	 */
	private static final String LOBBIES				= "lobbies";
	private static final String ITEMS				= "items";
	private static final String CATEGORIES			= "categories";
	private static final String MERCHANDISES		= "merchandises";
	private static final String LEADERBOARDS		= "leaderboards";

	private static final String GRADES				= "grades";
	/**
	 * The fallback theme name that getTheme returns when the plist gives no theme.
	 */
	private static final String DEFAULT_UI_THEME	= "theme1";

	/**
	 * Built when the class loads, so getInstance never returns null, but the instance has no
	 * Context until setContext is called.
	 */
	private static MasterManager mInstance = new MasterManager();
	/**
	 * Every Preferences and PlistParser call in this class passes this field, so reads made before
	 * setContext pass null.
	 */
	private Context mContext				= null;
	/**
	 * These three hold lists parsed from the local plist and are used only while Preferences has
	 * no stored data for the kind; a getter sets its cache back to null once stored data appears.
	 */
	private List masterAchievementsCache	= null;
	private List masterItemsCache			= null;
	private List masterLeaderboardsCache	= null;
	/**
	 * These are lists parsed from the stored Preferences JSON. Each stays in place until the
	 * matching sync callback sets it to null, so a repeat read skips the JSON parse.
	 */
	List achievementsFromPreCache;
	List itemsFromPreCache;
	List leaderboardsFromPreCache;

	/**
	 * Set to true as soon as syncMasterDataWithServer has issued the revision request, before any
	 * response arrives.
	 */
	private boolean hadSynchronized = false;

	private MasterManager() {
	}

	/**
	 * Makes a new list of new Achievement objects, one built from each cached entry, so callers of
	 * getAchievements get objects separate from achievementsFromPreCache.
	 */
	private List copyAchievementList(List itemsIn) {
		List itemsOut = new ArrayList(itemsIn.size());
		Iterator it = itemsIn.iterator();
		while (it.hasNext()) {
			Achievement a = (Achievement) it.next();
			itemsOut.add(new Achievement(a));
		}
		return itemsOut;
	}

	/**
	 * Returns null when no achievements JSON is stored or when it fails to parse; getAchievements
	 * treats null as the cue to use the plist.
	 */
	private List getAchievementListFromPreferences() {
		// Achievements are copied on every read from the cache, while items and leaderboards
		// return the cached list itself.
		if ( achievementsFromPreCache != null ) {
			return copyAchievementList( achievementsFromPreCache );
		}
		String achievementsAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.ACHIEVEMENTS);
		List achievementList = null;
		if (achievementsAtJSONString != null) {
			JSONObject achievementsObject;
			try {
				achievementsObject = new JSONObject(achievementsAtJSONString);
				// The cache is filled only after a full parse succeeds. If parsing throws, the
				// field stays null and the method returns null.
				achievementsFromPreCache = jsonToAchievements( achievementsObject );
				return copyAchievementList( achievementsFromPreCache );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return achievementList;
	}

	/**
	 * Unlike the other jsonTo methods, this one uses getJSONArray, so a document without an
	 * "achievements" array throws JSONException, and the caller turns that into a null result.
	 */
	private List jsonToAchievements( JSONObject achievementsObject ) throws JSONException {
		JSONArray lobbyArray;
		List achievementList;
		// The variable names say lobby, but they hold achievement entries.
		lobbyArray = achievementsObject.getJSONArray(ACHIEVEMENTS);
		achievementList = new ArrayList();
		for (int i=0; i < lobbyArray.length(); i++) {
			JSONObject lobbyJSON = lobbyArray.getJSONObject(i);
			Achievement tempAchievement = new Achievement(lobbyJSON);
			achievementList.add(tempAchievement);
		}
		return achievementList;
	}

	/**
	 * Reads revision_number from getAchievementsAtJSONString, so with no stored data it reads the
	 * plist-built document, whose revision is 0. A missing field or bad JSON is caught, and the
	 * method returns 0.
	 */
	final int getAchievementsRevision() {
		String achievementsAtJSONString = getAchievementsAtJSONString();
		int revq = 0;
		if (achievementsAtJSONString != null) {
			JSONObject achievementsObject;
			try {
				achievementsObject = new JSONObject(achievementsAtJSONString);
				if (achievementsObject != null)
					revq = achievementsObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * Works the same way as the achievements revision. For example, stored
	 * {"revision_number":4,...} gives 4, and a plist-built document gives 0.
	 */
	final int getCategoriesRevision() {
		String categoriesAtJSONString = getCategoriesAtJSONString();
		int revq = 0;
		if (categoriesAtJSONString != null) {
			JSONObject categoriesObject;
			try {
				categoriesObject = new JSONObject(categoriesAtJSONString);
				if (categoriesObject != null)
					revq = categoriesObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * This list is not cached: each call reads Preferences and parses again. It returns null only
	 * when nothing is stored or the text is not valid JSON.
	 */
	private List getCategoryListFromPreferences() {
		String categoriesAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.CATEGORIES);
		List categoryList = null;
		if (categoriesAtJSONString != null) {
			JSONObject categoriesObject;
			try {
				categoriesObject = new JSONObject(categoriesAtJSONString);
				categoryList = jsonToItemCategorys( categoriesObject );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categoryList;
	}

	/**
	 * optJSONArray gives null when there is no "categories" array, which yields an empty list
	 * rather than null, so getCategories does not fall back to the plist in that case.
	 */
	private List jsonToItemCategorys(JSONObject categoriesObject) {
		JSONArray categoryArray;
		List categoryList;
		categoryArray = categoriesObject.optJSONArray(CATEGORIES);
		categoryList = new ArrayList();
		if (categoryArray != null) {
			for (int i=0; i < categoryArray.length(); i++) {
				JSONObject itemJSON = categoryArray.optJSONObject(i);
				ItemCategoryModel model = new ItemCategoryModel(itemJSON);
				ItemCategory tempItemCategory = new ItemCategory(model);
				categoryList.add(tempItemCategory);
			}
		}
		return categoryList;
	}

	/**
	 * Same flow as categories: no cache, and null only when nothing is stored or the JSON is
	 * invalid.
	 */
	private List getGradeListFromPreferences() {
		String gradesAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.GRADES);
		List gradeList = null;
		if (gradesAtJSONString != null) {
			JSONObject gradesObject;
			try {
				gradesObject = new JSONObject(gradesAtJSONString);
				gradeList = jsonToGrades( gradesObject );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gradeList;
	}

	/**
	 * A missing "grades" array gives an empty list. Each entry is passed straight to the Grade
	 * constructor, with no model object in between.
	 */
	private List jsonToGrades(JSONObject gradesObject) {
		JSONArray gradeArray;
		List gradeList;
		gradeArray = gradesObject.optJSONArray(GRADES);
		gradeList = new ArrayList();
		if (gradeArray != null) {
			for (int i=0; i < gradeArray.length(); i++) {
				JSONObject itemJSON = gradeArray.optJSONObject(i);
				Grade tempGrade = new Grade(itemJSON);
				gradeList.add(tempGrade);
			}
		}
		return gradeList;
	}

	/**
	 * Returns the stored or plist-built revision_number, or 0 on a parse failure.
	 */
	final int getGradesRevision() {
		String gradesAtJSONString = getGradesAtJSONString();
		int revq = 0;
		if (gradesAtJSONString != null) {
			JSONObject gradesObject;
			try {
				gradesObject = new JSONObject(gradesAtJSONString);
				if (gradesObject != null)
					revq = gradesObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * Returns the instance built when the class loaded; there is no lazy creation.
	 */
	public static MasterManager getInstance() {
		return mInstance;
	}

	/**
	 * After the first successful parse, this returns the same cached list object until syncItems
	 * sets itemsFromPreCache back to null.
	 */
	private List getItemListFromPreferences() {
		if ( itemsFromPreCache != null ) {
			return itemsFromPreCache;
		}
		String itemsAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.ITEMS);
		List itemList = null;
		if (itemsAtJSONString != null) {
			JSONObject itemsObject;
			try {
				itemsObject = new JSONObject(itemsAtJSONString);
				// The parsed list is cached before it is returned, so later calls skip Preferences
				// and return this list.
				itemsFromPreCache = jsonToItems( itemsObject );
				itemList = itemsFromPreCache;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}

	/**
	 * Each array entry goes through ItemModel and then Item. A missing "items" array gives an
	 * empty list, and getItems accepts that instead of using the plist.
	 */
	private List jsonToItems( JSONObject itemsObject ) {
		JSONArray itemArray = itemsObject.optJSONArray(ITEMS);
		List itemList = new ArrayList();
		if (itemArray != null) {
			for (int i=0; i < itemArray.length(); i++) {
				JSONObject itemJSON = itemArray.optJSONObject(i);
				ItemModel model = new ItemModel(itemJSON);
				Item tempItem = new Item(model);
				itemList.add(tempItem);
			}
		}
		return itemList;
	}

	/**
	 * Gives 0 when neither stored nor plist-built JSON has a readable revision_number.
	 */
	final int getItemsRevision() {
		String itemsAtJSONString = getItemsAtJSONString();
		int revq = 0;
		if (itemsAtJSONString != null) {
			JSONObject itemsObject;
			try {
				itemsObject = new JSONObject(itemsAtJSONString);
				if (itemsObject != null)
					revq = itemsObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * Follows the item pattern: the cached list object is returned as is until syncLeaderboards
	 * clears it.
	 */
	private List getLeaderboardListFromPreferences() {
		if ( leaderboardsFromPreCache != null ) {
			return leaderboardsFromPreCache;
		}
		String leaderboardsAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.LEADERBOARDS);
		List leaderboardList = null;
		if (leaderboardsAtJSONString != null) {
			JSONObject leaderboardsObject;
			try {
				leaderboardsObject = new JSONObject(leaderboardsAtJSONString);
				leaderboardsFromPreCache = jsonToLeaderboards( leaderboardsObject );
				leaderboardList = leaderboardsFromPreCache;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return leaderboardList;
	}

	/**
	 * Entries are wrapped as LeaderboardModel and then Leaderboard. A missing "leaderboards" array
	 * gives an empty list.
	 */
	private List jsonToLeaderboards(JSONObject leaderboardsObject) {
		JSONArray leaderboardArray = leaderboardsObject.optJSONArray(LEADERBOARDS);
		List leaderboardList = new ArrayList();
		if (leaderboardArray != null) {
			for (int i=0; i < leaderboardArray.length(); i++) {
				JSONObject leaderboardJSON = leaderboardArray.optJSONObject(i);
				LeaderboardModel model = new LeaderboardModel(leaderboardJSON);
				Leaderboard tempLeaderboard = new Leaderboard(model);
				leaderboardList.add(tempLeaderboard);
			}
		}
		return leaderboardList;
	}

	/**
	 * Unlike the other revision getters, this reads Preferences directly, so with nothing stored
	 * it returns 0 without building the plist document. Both paths give 0 in that case.
	 */
	final int getLeaderboardsRevision() {
		String leaderboardsAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.LEADERBOARDS);
		int revq = 0;
		if (leaderboardsAtJSONString != null) {
			JSONObject leaderboardsObject;
			try {
				leaderboardsObject = new JSONObject(leaderboardsAtJSONString);
				if (leaderboardsObject != null)
					revq = leaderboardsObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * Reads the lobbies JSON (stored or plist-built) and returns its revision_number, or 0 if that
	 * cannot be read.
	 */
	final int getLobbiesRevision() {
		String lobbiesAtJSONString = getLobbiesAtJSONString();
		int revq = 0;
		if (lobbiesAtJSONString != null) {
			JSONObject lobbiesObject;
			try {
				lobbiesObject = new JSONObject(getLobbiesAtJSONString());
				if (lobbiesObject != null)
					revq = lobbiesObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * No cache; this parses the stored lobbies JSON on every call and returns null when nothing is
	 * stored or parsing fails.
	 */
	private List getLobbyListFromPreferences() {
		String lobbiesAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.LOBBIES);
		List lobbyList = null;
		if (lobbiesAtJSONString != null) {
			JSONObject lobbiesObject;
			try {
				lobbiesObject = new JSONObject(lobbiesAtJSONString);
				lobbyList = jsonToLobbies(lobbiesObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lobbyList;
	}

	/**
	 * Each entry is wrapped as LobbyModel and then Lobby. A missing "lobbies" array gives an empty
	 * list.
	 */
	private List jsonToLobbies(JSONObject lobbiesObject) {
		JSONArray lobbyArray;
		List lobbyList;
		lobbyArray = lobbiesObject.optJSONArray(LOBBIES);
		lobbyList = new ArrayList();
		if (lobbyArray != null) {
			for (int i=0; i < lobbyArray.length(); i++) {
				JSONObject lobbyJSON = lobbyArray.optJSONObject(i);
				LobbyModel model = new LobbyModel(lobbyJSON);
				Lobby tempLobby = new Lobby(model);
				lobbyList.add(tempLobby);
			}
		}
		return lobbyList;
	}

	/**
	 * Returns null when nothing is stored or when the JSON does not parse; here a parse failure is
	 * swallowed without printing a stack trace.
	 */
	private List getMerchandiseListFromPreferences() {
		String merchandisesAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.MERCHANDISES);

		List merchandiseList = null;
		if (merchandisesAtJSONString != null) {
			JSONObject merchandisesObject;
			try {
				merchandisesObject = new JSONObject(merchandisesAtJSONString);
				merchandiseList = jsonToMerchandises(merchandisesObject);
			} catch (JSONException e) {
			}
		}
		return merchandiseList;
	}

	/**
	 * The array name is written out as a literal here, and it matches the MERCHANDISES key used
	 * when syncMerchandises writes the document.
	 */
	private List jsonToMerchandises(JSONObject merchandisesObject) {
		JSONArray merchandiseArray = merchandisesObject.optJSONArray("merchandises");
		List merchandiseList = new ArrayList();
		if (merchandiseArray != null) {
			for (int i=0; i < merchandiseArray.length(); i++) {
				JSONObject merchandiseJSON = merchandiseArray.optJSONObject(i);
				MerchandiseModel model = new MerchandiseModel(merchandiseJSON);
				Merchandise tempMerchandise = new Merchandise(model);
				merchandiseList.add(tempMerchandise);
			}
		}
		return merchandiseList;
	}

	/**
	 * Returns revision_number from the stored or plist-built merchandise JSON, or 0 on failure.
	 */
	final int getMerchandisesRevision() {
		String merchandisesAtJSONString = getMerchandisesAtJSONString();
		int revq = 0;
		if (merchandisesAtJSONString != null) {
			JSONObject merchandisesObject;
			try {
				merchandisesObject = new JSONObject(getMerchandisesAtJSONString());
				if (merchandisesObject != null)
					revq = merchandisesObject.getInt("revision_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return revq;
	}

	/**
	 * Every plist fallback reads from this path, so changing Config.mPlistPath changes the source
	 * of all local data.
	 */
	private String getPlistPath() {
		return Config.mPlistPath;
	}

	/**
	 * Asks the game manager for achievements; the work happens later, when onAchievementSuccess is
	 * called, not when this method returns.
	 */
	final void syncAchievements( final Context context ) {
		GarbevanController.getInstance().getGameManager().achievements(
			new GarbevanNetworkManagerListener() {
				@Override
				public void onAchievementSuccess(DataModel dm) {
					// Stores the revision twice: as an int under its own preference key, and as
					// revision_number inside the JSON that getAchievementsRevision reads.
					List achievementList = (List) dm.getAchievementList();

					final String achievements = Preferences.MASTER_PREFERENCE_KEY_ACHIEVEMENTS;
					Preferences.saveRevision(context, achievements, dm.getRevision());

					// Builds the same shape the getters parse: status, revision_number, and an
					// array under ACHIEVEMENTS. A JSONException part way through still stores
					// whatever was built up to that point.
					JSONObject valueJSONObject = new JSONObject();
					try {
						valueJSONObject.put("status", "ok");
						valueJSONObject.put("revision_number", dm.getRevision());
						JSONArray lobbyArray = new JSONArray();
						for (int i=0; i < achievementList.size(); i++) {
							Achievement lobby = (Achievement) achievementList.get(i);
							lobbyArray.put(lobby.toJSONObject());;
						}
						valueJSONObject.put(ACHIEVEMENTS, lobbyArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The document is written for the current language only, so other languages
					// keep their previous data.
					Preferences.saveJsonForCurrentLanguage(context, MasterManager.ACHIEVEMENTS, valueJSONObject.toString());
					// Setting the cache to null must come after the write, so the next
					// getAchievements parses the new document rather than returning old entries.
					achievementsFromPreCache = null;	// Clear pre cache
				}
			});
	}

	/**
	 * Categories are not cached after parsing, so this callback only rewrites the stored JSON and
	 * the revision int.
	 */
	final void syncCategories( final Context context ) {
		GarbevanController.getInstance().getGameManager().categories(
			new GarbevanNetworkManagerListener() {
				@Override
				public void onItemCategorySuccess(DataModel dm) {
					List categoryList = (List) dm.getItemCategoryList();
					JSONObject valueJSONObject = new JSONObject();

					final String categories = Preferences.MASTER_PREFERENCE_KEY_CATEGORIES;
					Preferences.saveRevision(context, categories, dm.getRevision());
					try {
						valueJSONObject.put("status", "ok");
						valueJSONObject.put("revision_number", dm.getRevision());
						JSONArray lobbyArray = new JSONArray();
						for (int i=0; i < categoryList.size(); i++) {
							ItemCategory lobby = (ItemCategory) categoryList.get(i);
							lobbyArray.put(lobby.toJSONObject());
						}
						valueJSONObject.put(CATEGORIES, lobbyArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Preferences.saveJsonForCurrentLanguage(context, MasterManager.CATEGORIES, valueJSONObject.toString());
				}
		});
	}

	/**
	 * Same flow as categories: it stores the revision int, then a JSON document with the grades
	 * array under GRADES.
	 */
	final void syncGrades( final Context context ) {
		GarbevanController.getInstance().getGameManager().grades(
			new GarbevanNetworkManagerListener() {
				@Override
				public void onGradeSuccess(DataModel dm) {
					List gradeList = (List) dm.getGradeList();
					JSONObject valueJSONObject = new JSONObject();

					final String grades = Preferences.MASTER_PREFERENCE_KEY_GRADES;
					Preferences.saveRevision(context, grades, dm.getRevision());
					try {
						valueJSONObject.put("status", "ok");
						valueJSONObject.put("revision_number", dm.getRevision());
						JSONArray lobbyArray = new JSONArray();
						for (int i=0; i < gradeList.size(); i++) {
							Grade grade = (Grade) gradeList.get(i);
							lobbyArray.put(grade.toJSONObject());;
						}
						valueJSONObject.put(GRADES, lobbyArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Preferences.saveJsonForCurrentLanguage(context, MasterManager.GRADES, valueJSONObject.toString());
				}
		});
	}

	/**
	 * When the item list arrives, the callback writes the revision and the JSON and then clears
	 * itemsFromPreCache so the next getItems parses the new data.
	 */
	final void syncItems( final Context context ) {
		GarbevanController.getInstance().getGameManager().items(
			new GarbevanNetworkManagerListener() {
				@Override
				public void onItemSuccess(DataModel dm) {
					List itemList = (List) dm.getItemList();

					final String items = Preferences.MASTER_PREFERENCE_KEY_ITEMS;
					Preferences.saveRevision(context, items, dm.getRevision());

					JSONObject valueJSONObject = new JSONObject();
					try {
						valueJSONObject.put("status", "ok");
						valueJSONObject.put("revision_number", dm.getRevision());
						JSONArray lobbyArray = new JSONArray();
						for (int i=0; i < itemList.size(); i++) {
							Item lobby = (Item) itemList.get(i);
							lobbyArray.put(lobby.toJSONObject());
						}
						valueJSONObject.put(ITEMS, lobbyArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Preferences.saveJsonForCurrentLanguage(context, MasterManager.ITEMS, valueJSONObject.toString());
					// Without this reset, getItemListFromPreferences would keep returning the list
					// parsed before the sync.
					itemsFromPreCache = null;	// Clear pre cache
				}
		});
	}

	/**
	 * The revision int is written inside the try block here, but it does not throw JSONException,
	 * so it is stored no matter how the JSON building ends.
	 */
	final void syncLeaderboards( final Context context ) {
		GarbevanController.getInstance().getGameManager().leaderboards(
			new GarbevanNetworkManagerListener() {
				@Override
				public void onLeaderboardSuccess(DataModel dm) {
					List leaderboardList = (List) dm.getLeaderboardList();
					JSONObject valueJSONObject = new JSONObject();
					try {
						// Stored under its own preference key. Note that getLeaderboardsRevision
						// reads revision_number from the JSON rather than this int.
						final String leaderboards = Preferences.MASTER_PREFERENCE_KEY_LEADERBOARDS;
						Preferences.saveRevision(context, leaderboards, dm.getRevision());
						valueJSONObject.put("status", "ok");
						valueJSONObject.put("revision_number", dm.getRevision());
						JSONArray lobbyArray = new JSONArray();
						for (int i=0; i < leaderboardList.size(); i++) {
							Leaderboard lobby = (Leaderboard) leaderboardList.get(i);
							lobbyArray.put(lobby.toJSONObject());
						}
						valueJSONObject.put(LEADERBOARDS, lobbyArray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Preferences.saveJsonForCurrentLanguage(context, MasterManager.LEADERBOARDS, valueJSONObject.toString());
					leaderboardsFromPreCache = null;	// Clear pre cache
				}
		});
	}

	/**
	 * Lobbies are not cached after parsing, so the callback only rewrites the stored lobbies JSON
	 * and the revision int.
	 */
	final void syncLobbies( final Context context ) {
		GarbevanController.getInstance().getGameManager().lobbies(
				new GarbevanNetworkManagerListener() {
					@Override
					public void onLobbySuccess(DataModel dm) {
						List itemList = (List) dm.getLobbyList();;
						JSONObject valueJSONObject = new JSONObject();
						final String lobbies = Preferences.MASTER_PREFERENCE_KEY_LOBBIES;
						Preferences.saveRevision( context, lobbies, dm.getRevision());
						try {
							valueJSONObject.put("status", "ok");
							valueJSONObject.put("revision_number", dm.getRevision());
							JSONArray lobbyArray = new JSONArray();
							for (int i=0; i < itemList.size(); i++) {
								Lobby lobby = (Lobby) itemList.get(i);
								lobbyArray.put(lobby.toJSONObject());
							}
							valueJSONObject.put(LOBBIES, lobbyArray);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Preferences.saveJsonForCurrentLanguage(context, MasterManager.LOBBIES, valueJSONObject.toString());
					}
			});
	}

	/**
	 * Unlike the other syncs, this request needs the current user's game id, so a current user
	 * must exist when this runs.
	 */
	final void syncMerchandises( final Context context ) {
		GarbevanController currentInstance = GarbevanController.getInstance();
		// The response is stored in the same shape as the other kinds, with the array under
		// MERCHANDISES, for getMerchandisesAtJSONString to read.
		currentInstance.getGameManager().merchandises( currentInstance.getCurrentUser().getGameId(),
				new GarbevanNetworkManagerListener() {
					@Override
					public void onMerchandiseSuccess(DataModel dm) {
						List merchandiseList = (List) dm.getMerchandiseList();
						JSONObject valueJSONObject = new JSONObject();
						try {
							final String merchandises = Preferences.MASTER_PREFERENCE_KEY_MERCHANDISES;
							Preferences.saveRevision(context, merchandises, dm.getRevision());
							valueJSONObject.put("status", "ok");
							valueJSONObject.put("revision_number", dm.getRevision());
							JSONArray lobbyArray = new JSONArray();
							for (int i=0; i < merchandiseList.size(); i++) {
								Merchandise merchandise = (Merchandise) merchandiseList.get(i);
								lobbyArray.put(merchandise.toJSONObject());;
							}
							valueJSONObject.put(MERCHANDISES, lobbyArray);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Preferences.saveJsonForCurrentLanguage(context, MasterManager.MERCHANDISES, valueJSONObject.toString());
					}
			});
	}

	/**
	 * Does a linear search of getItems, so it uses stored data when present and the plist list
	 * otherwise. It returns null when no id matches.
	 */
	public Item findItemById(String itemId) {
		List itemsList = getItems();
		Item foundItem = null;
		for (Iterator it = itemsList.iterator(); it.hasNext();) {
			Item item = (Item) it.next();
			// The string id is parsed as an int for each item compared, so an id that is not a
			// number throws NumberFormatException on the first comparison.
			if (item.getItemId() == Integer.valueOf(itemId).intValue()) {
				foundItem = item;
				break;
			}
		}
		return foundItem;
	}

	// Array of Achievement
	public List getAchievements() {
		// Stored data takes priority. For example, once a sync has written achievements, the plist
		// cache is dropped; if the stored text later becomes unreadable, the plist is parsed again
		// and cached.
		List achievements = getAchievementListFromPreferences();
		// If "achievement" does not exist in Preferences, use the local plist data.
		if (achievements != null) {
			masterAchievementsCache = null;
		} else {
			if (masterAchievementsCache == null) {
				masterAchievementsCache = PlistParser.getLocalAchievements(mContext, getPlistPath());
			}
			achievements = masterAchievementsCache;
		}
		return achievements;
	}

	// Return List of achievements as a JSON String
	public String getAchievementsAtJSONString() {
		// With nothing stored, this builds an equivalent document from the plist, with
		// revision_number 0. That document is returned but never written back, so it is rebuilt on
		// every call until a sync stores real data.
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.ACHIEVEMENTS);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalAchievements(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Achievement value = (Achievement) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(ACHIEVEMENTS, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}
	
	/**
	 * Falls back to the plist each time nothing is stored; there is no cache for either source.
	 */
	public List getCategories() {
		List categoryList = getCategoryListFromPreferences();
		if (categoryList == null) {
			categoryList = PlistParser.getLocalCategories(mContext, getPlistPath());
		}
		return categoryList;
	}
	
	/**
	 * With nothing stored, the plist categories are turned into a document with revision 0, built
	 * on every call and not saved.
	 */
	public String getCategoriesAtJSONString() {
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.CATEGORIES);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalCategories(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					ItemCategory value = (ItemCategory) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(CATEGORIES, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}

	/**
	 * Turns whichever category list getCategories chose into a JSONArray through MiscUtil.
	 */
	public JSONArray getCategoriesHashMap() {
		return MiscUtil.convertToJSONArray(getCategories());
	}
	
	/**
	 * Uses stored grades when present; otherwise it reads the plist grades again on every call.
	 */
	public List getGrades() {
		List gradeList = getGradeListFromPreferences();
		if (gradeList == null) {
			gradeList = PlistParser.getLocalGrades(mContext, getPlistPath());
		}
		return gradeList;
	}
	
	/**
	 * Builds a plist-based grades document with revision_number 0 when Preferences has none; the
	 * result is not stored.
	 */
	public String getGradesAtJSONString() {
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.GRADES);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalGrades(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Grade value = (Grade) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(GRADES, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}

	/**
	 * Same priority rule as achievements, except the stored list object comes back without a copy,
	 * so changes made by the caller also change the cached list.
	 */
	public List getItems() {
		List items = getItemListFromPreferences();
		// If "item" does not exist in Preferences, use the local plist data.
		if (items != null) {
			masterItemsCache = null;
		} else {
			if (masterItemsCache == null) {
				masterItemsCache = PlistParser.getLocalItems(mContext, getPlistPath());
			}
			items = masterItemsCache;
		}
		return items;
	}

	// Return List of items as a JSON String
	public String getItemsAtJSONString() {
		// With nothing stored, this logs a warning and builds a document with revision 0 from the
		// plist items. Because the result is not saved, this repeats on every call.
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.ITEMS);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalItems(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				PNLog.w("Call getLocalItems.");
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Item value = (Item) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(ITEMS, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}
	
	/**
	 * Turns the list from getItems, stored or from the plist, into a JSONArray.
	 */
	public JSONArray getItemsHashMap() {
		return MiscUtil.convertToJSONArray(getItems());
	}

	/**
	 * Searches getLeaderboards in order and returns the first id match, or null if none matches.
	 */
	public Leaderboard getLeaderboardById(int leaderboardId) {
		for(Iterator it = getLeaderboards().iterator(); it.hasNext(); ) {
			Leaderboard lb = (Leaderboard)it.next();
			if (lb.getLeaderboardId() == leaderboardId) return lb;
		}
		return null;
	}

	// Array of Leaderboard
	public List getLeaderboards() {
		// Stored leaderboards win and clear the plist cache. If nothing is stored, the plist list
		// is parsed once and then reused.
		List leaderboards = getLeaderboardListFromPreferences();
		// If "leaderboard" does not exist in Preferences, use the local plist data.
		if (leaderboards != null) {
			masterLeaderboardsCache = null;
		} else {
			if (masterLeaderboardsCache == null) {
				masterLeaderboardsCache = PlistParser.getLocalLeaderboards(mContext, getPlistPath());
			}
			leaderboards = masterLeaderboardsCache;
		}
		return leaderboards;
	}

	// Return List of leaderboards as a JSON String
	public String getLeaderboardsAtJSONString() {
		// Builds a plist-based leaderboards document with revision 0 when Preferences has none; it
		// is not saved.
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.LEADERBOARDS);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalLeaderboards(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Leaderboard value = (Leaderboard) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(LEADERBOARDS, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}

	/**
	 * No cache at either level; each call parses Preferences or the plist again.
	 */
	public List getLobbies() {
		List lobbies = getLobbyListFromPreferences();
		if (lobbies == null) {
			// If "lobby" does not exist in Preferences, use the local plist data.
			lobbies = PlistParser.getLocalLobbies(mContext, getPlistPath());
		}
		return lobbies;
	}

	// Return List of lobbies as a JSON String
	public String getLobbiesAtJSONString() {
		// Lobbies fall back to a plist-built document with revision 0 that is rebuilt on every
		// call until a sync stores data.
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.LOBBIES);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalLobbies(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Lobby value = (Lobby) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(LOBBIES, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}

	/**
	 * A stored document whose array is missing gives an empty list, not a plist fallback; only an
	 * absent or unparsable document leads to the plist.
	 */
	public List getMerchandises() {
		List merchandises = getMerchandiseListFromPreferences();
		if (merchandises == null) {
			// If "merchandise" does not exist in Preferences, use the local plist data.
			merchandises = PlistParser.getLocalMerchandis(mContext, getPlistPath());
		}
		return merchandises;
	}

	// Return List of merchandises as a JSON String
	public String getMerchandisesAtJSONString() {
		// Builds the plist merchandise document with revision 0 when nothing is stored.
		String valueAtJSONString = Preferences.getJsonForCurrentLanguage(mContext, MasterManager.MERCHANDISES);
		// valueAtJSONString is null if the first time (Application is initializing)...
		if (valueAtJSONString == null) {
			JSONObject valueJSONObject = new JSONObject();
			List valueMutableList = PlistParser.getLocalMerchandis(mContext, getPlistPath());
			try {
				valueJSONObject.put("status", "ok");
				valueJSONObject.put("revision_number", 0);
				JSONArray valueJSONArray = new JSONArray();
				for (Iterator it = valueMutableList.iterator(); it.hasNext();) {
					Merchandise value = (Merchandise) it.next();
					JSONObject object = value.toJSONObject();
					valueJSONArray.put(object);
				}
				valueJSONObject.put(MERCHANDISES, valueJSONArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			valueAtJSONString = valueJSONObject.toString();
		}
		return valueAtJSONString;
	}
	
	/**
	 * The theme always comes from the plist, never from Preferences. When the plist gives no
	 * theme, the method logs an error and returns DEFAULT_UI_THEME.
	 */
	public String getTheme() {
		String theme = PlistParser.getLocalTheme(mContext, getPlistPath());
		if (theme.equals("")) {
			theme = DEFAULT_UI_THEME;
			PNLog.e("theme is not described in PNOfflineSettings.");
		}
		return theme;
	}
	
	/**
	 * Reports only whether a sync was started. A true result does not mean the revision request or
	 * any refetch has finished.
	 */
	public boolean hadSynchronized() {
		return hadSynchronized;
	}

	public Date lastPlistSyncDate() {
		return null;
	}

	/**
	 * Must be called before the getters, because every Preferences and plist read uses this
	 * Context.
	 */
	public void setContext( Context context ) {
		mContext = context;
	}

	public void setFeatures(List features) {
	}

	/**
	 * Two steps: request the server's revision numbers, then for each enabled feature refetch each
	 * kind whose revision differs from the local one. The refetches run on their own callbacks,
	 * independent of this listener.
	 */
	public void syncMasterDataWithServer( final MasterManager.syncServerListener listener ) {
		// Get application revision information from Server
		GarbevanController.getInstance().getGameManager().getGameRevision(
			new NullGameManagerListener() {
				@Override
				public void onFailure(GarbevanError error) {
					listener.onFailure(error);
				}
	
				// Check master data on server and update local
				@Override
				public void onGameRevisionSuccess(HashMap revision) {
					// A kind whose feature is not enabled keeps its value of 0 here and is never
					// compared or synced.
					int lobbiesSRev		= 0;
					int itemsSRev		= 0;
					int achievementsSRev = 0;
					int categoriesSRev	= 0;
					int leaderboardsSRev = 0;
					int merchandisesSRev = 0;
					int gradesSRev		= 0;

					// Features come from the current game, so a kind is checked only when the
					// current game lists its feature key.
					GarbevanController currentInstance = GarbevanController.getInstance();
					List features = currentInstance.getCurrentGame().getFeatures();

					// With no features, or an empty list, nothing is compared and the listener is
					// told the sync succeeded.
					if (features != null && features.size() > 0) {
						Iterator it = features.iterator();
						while (it.hasNext()) {
							String key = ((Feature) it.next()).getKey();

							// "essential" covers achievements and leaderboards, "item" covers
							// items, categories and merchandise, and "match" covers lobbies and
							// grades; "coin", "addon" and unknown keys sync nothing.
							if (key.equals("essential")) {
								// The revision map must hold an Integer under each key for an
								// enabled feature. For example, a server value of 5 against a
								// local 3 triggers syncAchievements, while 0 against a plist-built
								// 0 does not.
								achievementsSRev = ((Integer) revision.get(ACHIEVEMENTS)).intValue();
								if (achievementsSRev != getAchievementsRevision()) {
									PNLog.i(LogFilter.MASTER, "Update achievements");
									syncAchievements(currentInstance.getAppContext());
								}

								leaderboardsSRev = ((Integer) revision.get(LEADERBOARDS)).intValue();
								if (leaderboardsSRev != getLeaderboardsRevision()) {
									PNLog.i(LogFilter.MASTER, "Update leaderboards");
									syncLeaderboards(currentInstance.getAppContext());
								}
							}
							else if (key.equals("item")) {
								itemsSRev = ((Integer) revision.get(ITEMS)).intValue();
								if (itemsSRev != getItemsRevision()) {
									PNLog.i(LogFilter.MASTER, "Update items");
									syncItems(currentInstance.getAppContext());
								}

								categoriesSRev = ((Integer) revision.get(CATEGORIES)).intValue();
								if (categoriesSRev != getCategoriesRevision()) {
									PNLog.i(LogFilter.MASTER, "Update categories");
									syncCategories(currentInstance.getAppContext());
								}

								merchandisesSRev = ((Integer) revision.get(MERCHANDISES)).intValue();
								if (merchandisesSRev != getMerchandisesRevision()) {
									PNLog.i(LogFilter.MASTER, "Update merchandises");
									syncMerchandises(currentInstance.getAppContext());
								}
							}
							else if (key.equals("match")) {
								lobbiesSRev = ((Integer) revision.get(LOBBIES)).intValue();
								if (lobbiesSRev != getLobbiesRevision()) {
									PNLog.i(LogFilter.MASTER, "Update lobbies");
									syncLobbies(currentInstance.getAppContext());
								}

								gradesSRev = ((Integer) revision.get(GRADES)).intValue();
								if (gradesSRev != getGradesRevision()) {
									PNLog.i(LogFilter.MASTER, "Update grades");
									syncGrades(currentInstance.getAppContext());
								}
							}
							else if (key.equals("coin")) {
								// nothing to sync
							}
							else if (key.equals("addon")) {
								// nothing to sync
							}
						}
					}

					// Called once the comparisons are done and the refetches have been requested,
					// so the refetched data may not be stored yet when onSuccess runs.
					listener.onSuccess();
				}
		});

		// Runs right after the request is sent, before either callback, so it is true even if the
		// revision request later fails.
		hadSynchronized = true;
	}

	/**
	 * One kind of master data as the server sends it: revision_number and the parsed list
	 * (the array under the kind's name).
	 */
	static class DataModel {
		private final int revision;
		private final List list;

		DataModel( JSONObject json, List list ) {
			this.revision = json.optInt("revision_number", 0);
			this.list = list;
		}

		public int getRevision() { return revision; }
		public List getAchievementList() { return list; }
		public List getItemCategoryList() { return list; }
		public List getGradeList() { return list; }
		public List getItemList() { return list; }
		public List getLeaderboardList() { return list; }
		public List getLobbyList() { return list; }
		public List getMerchandiseList() { return list; }
	}

	/**
	 * Game manager listener that parses each master data answer into a DataModel and hands it to
	 * the callback of its kind.
	 */
	abstract class GarbevanNetworkManagerListener extends NullGameManagerListener {
		public void onAchievementSuccess( DataModel dm ) {}
		public void onItemCategorySuccess( DataModel dm ) {}
		public void onGradeSuccess( DataModel dm ) {}
		public void onItemSuccess( DataModel dm ) {}
		public void onLeaderboardSuccess( DataModel dm ) {}
		public void onLobbySuccess( DataModel dm ) {}
		public void onMerchandiseSuccess( DataModel dm ) {}

		@Override
		public void onGameAchievementsSuccess( String json ) {
			try {
				JSONObject o = new JSONObject(json);
				onAchievementSuccess(new DataModel(o, jsonToAchievements(o)));
			} catch (JSONException e) {
				onException(e);
			}
		}

		@Override
		public void onGameCategoriesSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onItemCategorySuccess(new DataModel(o, jsonToItemCategorys(o)));
		}

		@Override
		public void onGameGradesSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onGradeSuccess(new DataModel(o, jsonToGrades(o)));
		}

		@Override
		public void onGameItemsSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onItemSuccess(new DataModel(o, jsonToItems(o)));
		}

		@Override
		public void onGameLeaderboardsSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onLeaderboardSuccess(new DataModel(o, jsonToLeaderboards(o)));
		}

		@Override
		public void onGameLobbiesSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onLobbySuccess(new DataModel(o, jsonToLobbies(o)));
		}

		@Override
		public void onGameMerchandisesSuccess( String json ) {
			JSONObject o = toJSONObject(json);
			if (o != null) onMerchandiseSuccess(new DataModel(o, jsonToMerchandises(o)));
		}

		private JSONObject toJSONObject( String json ) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				onException(e);
				return null;
			}
		}
	}

	/**
	 * The caller's listener for syncMasterDataWithServer: onFailure passes on the revision
	 * request's error, and onSuccess follows the revision comparison.
	 */
	public static interface syncServerListener {
		void onFailure( GarbevanError error );
		void onSuccess();
	}
}
