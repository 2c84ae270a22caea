/*
 * Stores and reads the SDK's local state in Android SharedPreferences, with one private
 * preferences file per concern: user keys by type, the current game and user, per-user funnel
 * states, splash entries, agreement flags, unlocked achievements, per-user icon URLs, update
 * flags, the game activity class name, master data revisions and language-keyed JSON caches. Every
 * method is static, opens its file from the given Context and saves with commit, so each write
 * reaches disk before the method returns. Splashes are kept as one JSON array string under
 * "splashes", which the splash helpers parse, filter or rewrite as a whole, and
 * updateSplashesCache runs them in a fixed order. Funnel states saved under the guest id -1 can be
 * moved to a signed-in user.
 */
package com.garbevan.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbevan.Achievement;
import com.garbevan.Game;
import com.garbevan.GarbevanController;
import com.garbevan.Splash;
import com.garbevan.User;
import com.garbevan.User.FunnelState;
import com.garbevan.User.UserIconType;
import com.garbevan.api.networklmpl.http.models.SplashModel;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preferences {

	/**
	 * Names of the private SharedPreferences files; each method below opens only the file that
	 * holds its own kind of data.
	 */
	private static final String PN_USERKEY_DATAS = "garbevan.userkey.datas";
	private static final String PN_GAME_DATAS = "garbevan.currentgame.datas";
	private static final String PN_USER_DATAS = "garbevan.currentuser.datas";
	private static final String PN_FUNNEL_DATAS = "garbevan.funnel.datas";
	private static final String PN_SPLASH_DATAS = "garbevan.splash.datas";
	private static final String PN_AGREEMENT_STATE = "garbevan.agreement.state";
	private static final String PN_AGREEMENT_PUSH_STATE = "garbevan.agreement.push.state";
	private static final String PN_ACHIEVEMENT_UNLOCKS = "garbevan.achievement.unlocks";
	private static final String PN_LOCAL_CACHE = "garbevan.local.cache";
	private static final String PN_UPDATE_STATE = "garbevan.update.state";
	private static final String PN_UPDATE_VERSION = "garbevan.update.version";
	private static final String PN_USERS_ICONURL = "garbevan.users.iconurl";
	private static final String PN_GAME_ACTIVITY = "garbevan.currentgame.activity";
	private static final String PN_MASTER_REVISION = "garbevan.master.revision";
	/**
	 * User key entries are stored under this prefix plus the type, so a type "X" lives under
	 * "Garbevan-UserKey-X".
	 */
	private static final String PN_USERKEY_KEY_PREFIX = "Garbevan-UserKey-";
	/**
	 * Joins a category and the language code in getCurrentLanguageJsonKey.
	 */
	private static final String DELIMITER = "-";

	// Keys under which the master data revisions are saved (saveRevision)
	public static final String MASTER_PREFERENCE_KEY_ACHIEVEMENTS = "achievements";
	public static final String MASTER_PREFERENCE_KEY_CATEGORIES = "categories";
	public static final String MASTER_PREFERENCE_KEY_GRADES = "grades";
	public static final String MASTER_PREFERENCE_KEY_ITEMS = "items";
	public static final String MASTER_PREFERENCE_KEY_LEADERBOARDS = "leaderboards";
	public static final String MASTER_PREFERENCE_KEY_LOBBIES = "lobbies";
	public static final String MASTER_PREFERENCE_KEY_MERCHANDISES = "merchandises";
	
	/**
	 * Save userkey
	 * @param context
	 * @param userKey
	 * @param type
	 */
	public static void saveUserKey(Context context, String userKey, String type) {
	    // Each type has its own entry, so several user keys can coexist in one file; saving again
	    // for the same type overwrites the earlier key.
	    SharedPreferences sp = context.getSharedPreferences(PN_USERKEY_DATAS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString(PN_USERKEY_KEY_PREFIX + type, userKey);
	    editor.commit();
	}
	
	/**
	 * Clear userkey specified by type
	 * @param context
	 * @param type
	 */
	public static void clearUserkey(Context context, String type) {
		// Android treats putString with null as a removal, so the entry disappears and getUserKey
		// then returns null for this type.
		saveUserKey(context, null, type);
	}

	/**
	 * Get userkey by each type
	 * @param context
	 * @param type
	 */
	public static String getUserKey(Context context, String type) {
	    SharedPreferences sp = context.getSharedPreferences(PN_USERKEY_DATAS, Context.MODE_PRIVATE);
	    // Null when no key was ever saved for this type or it was cleared.
	    String key = sp.getString(PN_USERKEY_KEY_PREFIX + type, null);
	    return key;
	}

	/**
	 * Saving current information such game_id, version and other data to handle with system.
	 * @param context
	 * @param gameInfo
	 */
	public static void saveGameInfomation(Context context, Game gameInfo) {
	    SharedPreferences sp = context.getSharedPreferences(PN_GAME_DATAS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    // Keys written here must match the ones getGameInfomation reads and deleteGameInfomation
	    // removes.
	    editor.putString("gameId", gameInfo.getGameId());
	    editor.putString("gameTitle", gameInfo.getGameTitle());
	    editor.putString("version", gameInfo.getVersion());
	    editor.putString("marketUrl", gameInfo.getMarketURL());
	    editor.putString("manifestUrl", gameInfo.getManifestUrl());
	    editor.commit();
	}
    
	/**
	 * load current information such as game_id and version from saved data.
	 * @param context
	 */
	public static Game getGameInfomation(Context context) {
	    SharedPreferences sp = context.getSharedPreferences(PN_GAME_DATAS, Context.MODE_PRIVATE);
	    String game_id = sp.getString("gameId", null);
	    String gameTitle = sp.getString("gameTitle", null);
	    String version = sp.getString("version", null);
	    String marketUrl = sp.getString("marketUrl", null);
	    String manifestUrl = sp.getString("manifestUrl", null);
	    
	    // A Game is returned even when nothing was saved; all of its fields are then null.
	    Game gameInfo = new Game();
	    gameInfo.setGameId(game_id);
	    gameInfo.setGameTitle(gameTitle);
	    gameInfo.setVersion(version);
	    gameInfo.setMarketURL(marketUrl);
	    gameInfo.setManifestURL(manifestUrl);
	    
	    return gameInfo;
	}
	
	/**
	 * Delete game information from cache.
	 * @param context
	 */
	public static void deleteGameInfomation(Context context) {
	    SharedPreferences sp = context.getSharedPreferences(PN_GAME_DATAS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
        // Writing null removes each key, so a later getGameInfomation yields a Game whose fields
        // are all null.
        editor.putString("gameId", null);
        editor.putString("gameTitle", null);
        editor.putString("version", null);
        editor.putString("marketUrl", null);
        editor.putString("manifestUrl", null);
        editor.commit();
        
	}

	/**
	 * Saving user's information such as username, full name and other infos to handle with system.
	 * @param context
	 * @param userInfo
	 */
	public static void saveCurrentUserData(Context context, User userInfo) {
	    SharedPreferences sp = context.getSharedPreferences(PN_USER_DATAS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    // Keys here must match the ones read in getCachedUser and reset in deleteCurrentUserData.
	    editor.putString("username", userInfo.getUsername());
	    editor.putString("fullname", userInfo.getFullname());
	    editor.putString("countryCode", userInfo.getCountryCode());
	    // getIconType must be non-null because toString is called on it; getCachedUser maps the
	    // stored string back through getIconUsed.
	    editor.putString("iconType", userInfo.getIconType().toString());
	    editor.putString("iconUrl", userInfo.getIconUrl());
        editor.putString("gradeName", userInfo.getGradeName());
	    editor.putInt("userId", userInfo.getUserId());
	    editor.putBoolean("isGuest", userInfo.isGuest());
	    editor.putInt("gradePoint", userInfo.getGradePoint());
	    editor.putInt("achievementPoint", userInfo.getAchievementPoint());
	    editor.putInt("achievementTotal", userInfo.getAchievementTotal());
	    editor.putBoolean("isSecured", userInfo.isSecured());
	    editor.putString("sessionCreatedAt", userInfo.getSessionCreatedAt());
	    editor.commit();
	}
	
	/**
	 * load user data from cache.
	 * @param context
	 */
	public static User getCachedUser(Context context) {
	    SharedPreferences sp = context.getSharedPreferences(PN_USER_DATAS, Context.MODE_PRIVATE);
	    // These defaults match what deleteCurrentUserData writes, so a user never saved and a
	    // deleted user read the same: "Unknown User", country "__", id -1, guest true and zero
	    // points.
	    String userName = sp.getString("username", "Unknown User");
	    String fullnName = sp.getString("fullname", null);
	    String countryCode = sp.getString("countryCode", "__");
	    String gradeName = sp.getString("gradeName", null);
	    int userId = sp.getInt("userId", -1);
	    User.UserIconType iconType = User.UserIconType.getIconUsed(sp.getString("iconType", User.UserIconType.DEFAULT.toString()));
	    
	    String iconUrl = null;
	    // An icon URL cached by the controller's web UI resource manager for this user id takes
	    // precedence; the URL stored here is used only when there is no controller or it has no
	    // cached URL.
	    GarbevanController controller = GarbevanController.getInstance();
	    if (controller != null) {
	        iconUrl = controller.getWebUiResourceUpdateManager().getCachedIconUrl(String.valueOf(userId));
	    }
	    if (iconUrl == null) {
	        iconUrl = sp.getString("iconUrl", null);
	    }
	    boolean isGuest = sp.getBoolean("isGuest", true);
	    
	    int gradePoint = sp.getInt("gradePoint", 0);
        int achievementPoint = sp.getInt("achievementPoint", 0);
        int achievementTotal = sp.getInt("achievementTotal", 0);
        boolean isSecured = sp.getBoolean("isSecured", false);
        String sessionCreatedAt = sp.getString("sessionCreatedAt", null);
	    
	    User user = new User(userName, fullnName, countryCode, iconType, iconUrl, gradeName, userId, isGuest, gradePoint, achievementPoint, achievementTotal, isSecured, sessionCreatedAt);
	    
	    return user;
	}
	
	public static void deleteCurrentUserData(Context context) {
	    SharedPreferences sp = context.getSharedPreferences(PN_USER_DATAS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString("username", "Unknown User");
        editor.putString("fullname", null);
        editor.putString("countryCode", "__");
        // Null removes the iconType key, so getCachedUser falls back to UserIconType.DEFAULT.
        editor.putString("iconType", null);
        editor.putString("iconUrl", null);
        editor.putString("gradeName", null);
        editor.putInt("userId", -1);
        editor.putBoolean("isGuest", true);
        editor.putInt("gradePoint", 0);
        editor.putInt("achievementPoint", 0);
        editor.putInt("achievementTotal", 0);
        editor.putBoolean("isSecured", false);
        editor.putString("sessionCreatedAt", null);
        editor.commit();
	}
	
    /**
     * Save JSON for the current language
     * 
     * @param context
     * @param category
     * @param jsonStr
     */
    public static void saveJsonForCurrentLanguage(Context context, String category, String jsonStr) {
        // Entries are keyed by category plus language, so each language keeps its own copy and a
        // locale change reads a different entry.
        SharedPreferences sp = context.getSharedPreferences(PN_LOCAL_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getCurrentLanguageJsonKey(category), jsonStr);
        editor.commit();
    }
    
    public static String getJsonForCurrentLanguage(Context context, String category) {
        SharedPreferences sp = context.getSharedPreferences(PN_LOCAL_CACHE, Context.MODE_PRIVATE);
        // Null if nothing was saved for this category under the current default locale's language.
        return sp.getString(getCurrentLanguageJsonKey(category), null);
    }
    
    private static String getCurrentLanguageJsonKey(String category) {
        // Example: category "items" with a default locale language of "en" gives "items-en"; a
        // null category becomes "null-en" through String.valueOf.
        return new StringBuilder(String.valueOf(category)).append(DELIMITER).append(Locale.getDefault().getLanguage()).toString();
    }
    
    /**
     * Serializes the map as a JSON object from each key to its enum constant name and stores it
     * under the user's id as a string, replacing any earlier map for that user. An exception
     * before commit is printed and leaves the stored map unchanged.
     */
    public static void saveFunnelState(Context context, User user, HashMap<String, User.FunnelState> funnelStates) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, User.FunnelState> entry : funnelStates.entrySet()) {
                json.put(entry.getKey(), entry.getValue().name());
            }
            SharedPreferences sp = context.getSharedPreferences(PN_FUNNEL_DATAS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(String.valueOf(user.getUserId()), json.toString());
            editor.commit();
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    
    /**
     * Returns an empty map when the user has no entry. On a parse error or an unknown constant
     * name the exception is printed, and the map holds only the entries read before the failure.
     */
    public static HashMap<String, User.FunnelState> getFunnelState(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences(PN_FUNNEL_DATAS, Context.MODE_PRIVATE);
        String stateJsonString = sp.getString(String.valueOf(user.getUserId()), null);
        HashMap<String, User.FunnelState> funnelStates = new HashMap<String, User.FunnelState>(0);
        if (stateJsonString != null) {
            try {
                JSONObject json = new JSONObject(stateJsonString);
                funnelStates = new HashMap<String, User.FunnelState>(json.length());
                Iterator<?> keys = json.keys();
                while(keys.hasNext()){
                    String key = (String)keys.next();
                    // valueOf needs the exact enum constant name, which is what saveFunnelState
                    // writes through name().
                    User.FunnelState state = User.FunnelState.valueOf((String)json.getString(key));
                    funnelStates.put(key, state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return funnelStates;
    }
    
    /**
     * Parses the whole stored array on every call, through getIndexFromSplashes.
     */
    private static boolean hasExistSplash(Context context, int splashId) {
        int idx = getIndexFromSplashes(context, splashId);
        if ((-1) != idx) {
            return true;
        }
        return false;
    }

    
    /**
     * Position of the first stored splash with this id, in the order of the stored JSON array, or
     * -1; updateDisplayCountForSplash uses it to address the same position in the raw array.
     */
    private static int getIndexFromSplashes(Context context, int splashId) {
        List<Splash> splashes = getAllSplashes(context);
        for (int i = 0; i < splashes.size(); i++) {
            Splash values = splashes.get(i);
            if (values.getSplashId() == splashId) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Rebuilds Splash objects from the stored array and returns an empty list when nothing is
     * stored. If parsing fails partway, the exception is printed and the splashes parsed so far
     * are returned.
     */
    public static List<Splash> getAllSplashes(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_SPLASH_DATAS, Context.MODE_PRIVATE);
        String jsonStr = sp.getString("splashes", null);
        List<Splash> splashes = new ArrayList<Splash>(0);
        if (jsonStr != null) {
            PNLog.d(LogFilter.SPLASH, "" + jsonStr);
            try {
                JSONArray json = new JSONArray(jsonStr);
                splashes = new ArrayList<Splash>(json.length());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject splashJson = json.getJSONObject(i);
                    SplashModel model = new SplashModel(splashJson);
                    Splash splash = new Splash(model);
                    // display_count is read separately from the model; getInt throws when it is
                    // missing, which ends parsing at this entry.
                    splash.setDisplayCount(splashJson.getInt("display_count"));
                    splashes.add(splash);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return splashes;
    }
    
	/**
	 * Appends the splash as JSON unless one with the same id is already stored, in which case it
	 * returns false. Once past that check it returns true; a new array is started when none is
	 * stored yet.
	 */
	private static boolean saveSplash(Context context, Splash splash) {
	    PNLog.d(LogFilter.SPLASH, "Start");
	    if (hasExistSplash(context, splash.getSplashId())) {
	        PNLog.d(LogFilter.SPLASH, splash.getSplashId() + " has allready exist.");
	        return false;
	    }
        	    
	    SharedPreferences sp = context.getSharedPreferences(PN_SPLASH_DATAS, Context.MODE_PRIVATE);
        String jsonStr = sp.getString("splashes", null);
        try {
            JSONArray json = null;
            if (jsonStr == null) {
                json = new JSONArray();
            } else {
                json = new JSONArray(jsonStr);
            }
            json.put(splash.toJSONObject());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("splashes", json.toString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	    PNLog.d(LogFilter.SPLASH, "End");
	    return true;
	}
	
    /**
     * Rewrites only the display_count of the stored entry whose id matches this splash. Returns
     * false when there is no such entry and true otherwise.
     */
    public static boolean updateDisplayCountForSplash(Context context, Splash splash) {
        PNLog.d(LogFilter.SPLASH, "Start");
        int idx = getIndexFromSplashes(context, splash.getSplashId());
        if ((-1) == idx) {
            PNLog.d(LogFilter.SPLASH, "End");
            return false;
        }
        
        SharedPreferences sp = context.getSharedPreferences(PN_SPLASH_DATAS, Context.MODE_PRIVATE);
        String jsonStr = sp.getString("splashes", null);
        try {
            JSONArray json = new JSONArray(jsonStr);
            JSONObject obj = json.getJSONObject(idx);
            // Only the stored count changes; the entry's other fields keep their stored values
            // even if the passed splash differs.
            obj.put("display_count", splash.getDisplayCount());
            json.put(idx, obj);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("splashes", json.toString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PNLog.d(LogFilter.SPLASH, "End");
        return true;
    }

    /**
     * The order of steps matters. Expired entries are removed first, so an id that had expired can
     * be saved again as new. Next, each incoming splash not already stored is appended and
     * collected. Finally the store is rebuilt from the incoming list alone. Example: with ids 1
     * and 2 stored and 2 and 3 incoming, 3 is appended, the store ends as 2 and 3, and the
     * listener receives only 3.
     */
    public static void updateSplashesCache(Context context, List<Splash> splashInfo, SaveSplashesListener listener) {
        List<Splash> splashes = new ArrayList<Splash>(splashInfo.size());
        // Delete the splash which is expired.
        deleteExpiredSplashes(context);
        for (Splash splash : splashInfo) {
            if (saveSplash(context, splash)) {
                splashes.add(splash);
            }
        }
        // Drops stored splashes whose ids are not in the incoming list, which leaves the cache in
        // the incoming list's order.
        removeUnsubscribeSplashes(context, splashInfo);
        if (listener != null) {
            listener.onGetNewSplashInfo(splashes);
        }
    }


    /**
     * Keeps only the entries not expired at the current UTC time from TimeUtil. The original JSON
     * objects are written back, so display_count and the other fields stay as they were stored.
     */
    private static void deleteExpiredSplashes(Context context) {
        PNLog.d(LogFilter.SPLASH, "Start");
        SharedPreferences sp = context.getSharedPreferences(PN_SPLASH_DATAS, Context.MODE_PRIVATE);
        String jsonStr = sp.getString("splashes", null);
        try {
            if (jsonStr != null) {
                JSONArray json = new JSONArray(jsonStr);
                JSONArray rest = new JSONArray();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject splashJson = json.getJSONObject(i);
                    SplashModel model = new SplashModel(splashJson);
                    Splash splash = new Splash(model);
                    splash.setDisplayCount(splashJson.getInt("display_count"));
                    if ( !splash.isExpiredAtTime(TimeUtil.getUTC())) {
                        rest.put(splashJson);
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("splashes", rest.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void removeUnsubscribeSplashes(Context context, List<Splash> splashInfos) {
        SharedPreferences sp = context.getSharedPreferences(PN_SPLASH_DATAS, Context.MODE_PRIVATE);
        String jsonStr = sp.getString("splashes", null);
        try {
            if (jsonStr != null) {
                JSONArray json = new JSONArray(jsonStr);
                JSONArray rest = new JSONArray();
                
                // Maps stored entries by their "id" so the rebuild below can pick them in incoming
                // order; if an id repeats, only its last entry is kept.
                HashMap<Integer, JSONObject> jsonArr = new HashMap<Integer, JSONObject>(json.length());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    jsonArr.put(obj.getInt("id"), obj);
                }
                for (Splash splash : splashInfos) {
                    // Each incoming splash takes its stored JSON, including display_count, rather
                    // than a fresh copy of the incoming object.
                    rest.put(jsonArr.get(splash.getSplashId()));
                }
                jsonArr.clear();
                
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("splashes", rest.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Agreement flags are keyed by names the caller chooses and read as false until saved as true.
     */
    public static boolean getStateOfAgreement(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PN_AGREEMENT_STATE, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void saveStateOfAgreement(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PN_AGREEMENT_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * Push agreements live in a separate file, so the same key can hold different values here and
     * in getStateOfAgreement.
     */
    public static boolean getPushStateOfAgreement(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PN_AGREEMENT_PUSH_STATE, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void savePushStateOfAgreement(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PN_AGREEMENT_PUSH_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * Save list of achievements which is unlocked to local storage.
     * Use it like a cache to know if the achievement is unlocked or not.
     * 
     * @param context
     * @param achievementIds Partial or all list of unlocked achievement ids
     */
    public static void saveUnlockAchievements(Context context, List<Integer> achievementIds) {
        // Marks each id as unlocked under its decimal string key, all in one commit. Ids missing
        // from the list keep their current value, so a partial list adds to the cache instead of
        // replacing it.
        SharedPreferences sp = context.getSharedPreferences(PN_ACHIEVEMENT_UNLOCKS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < achievementIds.size(); i++) {
            Integer id = achievementIds.get(i);
            editor.putBoolean(String.valueOf(id), true);
        }
        editor.commit();
    }
    
    public static void saveUnlockAchievement(Context context, int achievementId) {
        SharedPreferences sp = context.getSharedPreferences(PN_ACHIEVEMENT_UNLOCKS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(String.valueOf(achievementId), true);
        editor.commit();
    }
    
    public static void saveLockAchievement(Context context, int achievementId) {
        SharedPreferences sp = context.getSharedPreferences(PN_ACHIEVEMENT_UNLOCKS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Locking writes false instead of removing the key; isUnlocked treats a false entry and a
        // missing key the same way.
        editor.putBoolean(String.valueOf(achievementId), false);
        editor.commit();
    }
    
    public static boolean isUnlocked(Context context, int achievementId) {
        SharedPreferences sp = context.getSharedPreferences(PN_ACHIEVEMENT_UNLOCKS, Context.MODE_PRIVATE);
        // Ids that were never saved count as locked.
        return sp.getBoolean(String.valueOf(achievementId), false);
    }
    
    public static void clearAchievements(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_ACHIEVEMENT_UNLOCKS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every unlock entry in this file, so all achievements read as locked afterwards.
        editor.clear();
        editor.commit();
    }
    
    /**
     * Returns, in input order, the ids of the given achievements that are not marked unlocked
     * locally. For example, if 3 and 7 are given and only 7 was saved as unlocked, the result is
     * [3]. Each check reopens the preferences file through isUnlocked.
     */
    public static List<Integer> getRePostAchievementIds(Context context, List<Achievement> achievements) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < achievements.size(); i++) {
            int id = achievements.get(i).getAchievementId();
            if (!isUnlocked(context, id)) {
                ids.add(id);
            }
        }
        return ids;
    }
    
    public static void saveUserIconUrl(Context context, String userId, String iconUrl) {
        SharedPreferences sp = context.getSharedPreferences(PN_USERS_ICONURL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Icon URLs are keyed directly by the user id string; a null URL removes the entry.
        editor.putString(userId, iconUrl);
        editor.commit();
    }
    
    public static String getIconUrl(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences(PN_USERS_ICONURL, Context.MODE_PRIVATE);
        return sp.getString(userId, null);
    }
    
    public static void clearIconUrl(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences(PN_USERS_ICONURL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(userId);
        editor.commit();
        
    }
    
    public static void clearIconUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_USERS_ICONURL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every existing key one by one through the editor, and commits only when there
        // was something to remove.
        Map<String, ?> removed = sp.getAll();
        if (removed.size() > 0) {
            for (String key : removed.keySet()) {
                editor.remove(key);
            }
            editor.commit();
        }
    }
    
    /**
     * Picks uniformly at random among the stored splashes active at the current UTC time; returns
     * null when none is active.
     */
    public static Splash getActiveSplashAtRandom(Context context) {
        List<Splash> splashes = getAllSplashes(context);
        List<Splash> activeSplashes = new ArrayList<Splash>(splashes.size());
        for (Splash splash : splashes) {
            if (splash.isActiveAtTime(TimeUtil.getUTC())) {
                activeSplashes.add(splash);
            }
        }
        if (activeSplashes.size() == 0) {
            return null;
        }
        return activeSplashes.get(new Random().nextInt(activeSplashes.size()));
    }
    
    /**
     * Returns, in stored order, the splashes whose start time in milliseconds is strictly later
     * than dateLong; a splash starting exactly at dateLong is left out.
     */
    public static List<Splash> getSplashesAtTime(Context context, long dateLong) {
        List<Splash> splashes = getAllSplashes(context);
        List<Splash> newSplashes = new ArrayList<Splash>(splashes.size());
        for (Splash splash : splashes) {
            if (dateLong < splash.getStartAtToDate().getTime()) {
                PNLog.d(LogFilter.SPLASH, "SplashNotification : " + splash.toString());
                newSplashes.add(splash);
            }
        }
        return newSplashes;
    }
    
    public static void enableUpdateStateFlag(Context context) {
        setUpdateStateFlag(context, true);
    }
    
    public static void disableUpdateStateFlag(Context context) {
        setUpdateStateFlag(context, false);
    }
    
    /**
     * Reads false until enableUpdateStateFlag has been called.
     */
    public static boolean getUpdateStateFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_UPDATE_STATE, Context.MODE_PRIVATE);
        return sp.getBoolean("update", false);
    }

    private static void setUpdateStateFlag(Context context, boolean needUpdate) {
        SharedPreferences sp = context.getSharedPreferences(PN_UPDATE_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("update", needUpdate);
        editor.commit();
    }
    
    public static void setRejectedVersion(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences(PN_UPDATE_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rejectedVersion", version);
        editor.commit();
    }

    public static String getRejectedVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_UPDATE_VERSION, Context.MODE_PRIVATE);
        // Falls back to "0.0.0" when nothing is stored; resetRejectedVersion writes that same
        // string, so both cases read alike.
        return sp.getString("rejectedVersion", "0.0.0");
    }
    
    public static void resetRejectedVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_UPDATE_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rejectedVersion", "0.0.0");
        editor.commit();
    }
    
    public static String getActivityClassName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PN_GAME_ACTIVITY, Context.MODE_PRIVATE);
        // Null until saveActivityClassName has stored a name.
        return sp.getString("className", null);
    }
    
    public static void saveActivityClassName(Context context, String className) {
        SharedPreferences sp = context.getSharedPreferences(PN_GAME_ACTIVITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("className", className);
        editor.commit();
    }
    
    public static void saveRevision(Context context, String name, Integer revision) {
        SharedPreferences sp = context.getSharedPreferences(PN_MASTER_REVISION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // revision is unboxed for putInt, so a null value throws NullPointerException instead of
        // being saved.
        editor.putInt(name, revision);
        editor.commit();
    }
    
    public static int getRevision(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(PN_MASTER_REVISION, Context.MODE_PRIVATE);
        // A name that was never saved reads as revision 0.
        return sp.getInt(name, 0);
    }

    /**
     * Removes the whole funnel map stored under this user's id.
     */
    private static void clearFunnelStatesOfUser(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences(PN_FUNNEL_DATAS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(String.valueOf(user.getUserId()));
        editor.commit();
    }

    /**
     * Guest funnel states are stored under id -1. If any exist, they are removed from the guest
     * entry and saved under the current user, replacing rather than merging with any map that user
     * already had; if there are none, nothing changes.
     */
    public static void transferFunnelStatesFromGuestUser(Context context, User currentUser) {
        User guest = new User();
        guest.setmUserId(-1);
        HashMap<String, User.FunnelState> states = getFunnelState(context, guest);
        if (states.size() > 0) {
            clearFunnelStatesOfUser(context, guest);
            saveFunnelState(context, currentUser, states);
        }
    }

    /**
     * Callback for updateSplashesCache, which passes only the splashes newly appended to the cache
     * during that call.
     */
    public interface SaveSplashesListener
    {
        void onGetNewSplashInfo(List<Splash> splashes);
    }
}
