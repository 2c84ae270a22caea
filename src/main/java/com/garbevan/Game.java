/*
 * Holds one game's catalogue data and converts it to and from JSON. A game is built either by
 * reading a server JSON object, or by deep-copying another Game. Reading maps keys onto fields and
 * turns the nested current version, developer, screenshot, followee and feature entries into model
 * objects. Grade and achievement values never come from that JSON; they arrive afterwards through
 * updateFieldsFromInstall, which an Install calls once it has parsed its own status blocks.
 * toJSONObject writes back only part of what is read, leaving out the manifest and background
 * URLs, grades and achievements.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.networklmpl.http.models.VersionModel;
import com.garbevan.api.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This contains information related to an individual game
 */
public class Game implements JSONSerializable {

	/*
	 * Please add get/set functions to new fields.
	 */
	private String gameId;
	private String gameTitle;
	private String description;
	private String iconUrl;
	private boolean gradeEnabled;
	private String gradeName;
	private String gradePoint;
	/**
	 * Starts as an empty string rather than null, and changes only when the JSON has a
	 * current_version object or setVersion is called.
	 */
	private String version = "";
	/**
	 * Raw list whose elements must be Feature objects, because the copy constructor and
	 * toJSONObject cast every element to Feature and would throw ClassCastException otherwise.
	 */
	private List features;
	private String marketURL;
	private String uiManifestUrl;
	private String dashboardBackgroundImageUrl;
	private String[] screenshotUrls;
	private String os;
	private boolean hasDeveloper;
	private String developerName;
	private String price;
	/**
	 * Raw list of User objects; the copy constructor and toJSONObject cast each element to User.
	 */
	private List followees;
	/**
	 * Source of the version string and of the current_version block written by toJSONObject.
	 */
	private VersionModel currentVersion;
	
    /**
     * Both achievement counters stay 0 until updateFieldsFromInstall copies them from an Install
     * that has achievement status.
     */
    private int achievementPoint;
    private int achievementTotal;

	/**
	 * @deprecated
	 */
	@Deprecated
	public Game() {
	}
	
	/**
	 * Deep copy: the lists, the screenshot array and the version model are rebuilt, while strings
	 * and primitives are shared as they are. A null list or array in the source stays null here.
	 */
	public Game(Game game) {
        this.gameId = game.gameId;
        this.gameTitle = game.gameTitle;
        this.description = game.description;
        this.iconUrl = game.iconUrl;
        this.gradeEnabled = game.gradeEnabled;
        this.gradeName = game.gradeName;
        this.gradePoint = game.gradePoint;
        this.version = game.version;
        if (game.features != null) {
            this.features = new ArrayList(game.features.size());
            for (Object o : game.features) {
                // Each Feature goes through its own copy constructor, so the new list holds
                // separate Feature objects.
                this.features.add(new Feature((Feature)o));
            }
        }
        this.marketURL = game.marketURL;
        this.uiManifestUrl = game.uiManifestUrl;
        this.dashboardBackgroundImageUrl = game.dashboardBackgroundImageUrl;
        if (game.screenshotUrls != null) {
            this.screenshotUrls = new String[game.screenshotUrls.length];
            // A plain array copy is enough because the elements are immutable strings.
            System.arraycopy(game.screenshotUrls, 0, this.screenshotUrls, 0, this.screenshotUrls.length);
        }
        this.os = game.os;
        this.hasDeveloper = game.hasDeveloper;
        this.developerName = game.developerName;
        this.price = game.price;
        if (game.followees != null) {
            this.followees = new ArrayList(game.followees.size());
            for (Object o : game.followees) {
                this.followees.add(new User((User)o));
            }
        }
        if (game.currentVersion != null) {
            this.currentVersion = new VersionModel(game.currentVersion);
        }
        this.achievementPoint = game.achievementPoint;
        this.achievementTotal = game.achievementTotal;
	}

	public Game(JSONObject json) {
		updateFieldsFromJSONObject(json);
	}

	/**
	 * Each key falls back to the field's current value, so a missing key leaves the field
	 * unchanged. When called from the constructor, a JSON object without "os" leaves os null and
	 * one without current_version leaves version as "".
	 */
	private void updateFieldsFromJSONObject(JSONObject json) {
		gameId = JSONUtil.optString(json, "id", gameId);
		gameTitle = JSONUtil.optString(json, "name", gameTitle);
		description = JSONUtil.optString(json, "description", description);
		iconUrl = JSONUtil.optString(json, "icon_url", iconUrl);

		JSONObject currentVersionJSON = json.optJSONObject("current_version");
		if (currentVersionJSON != null) {
		    currentVersion = new VersionModel(currentVersionJSON);
		    // The version string is the model's value, so version and currentVersion always agree
		    // after a parse.
		    version = currentVersion.value;
		}

		marketURL = JSONUtil.optString(json, "market_url", marketURL);
		uiManifestUrl = JSONUtil.optString(json, "manifest_url",
				uiManifestUrl);
		dashboardBackgroundImageUrl = JSONUtil.optString(json,
				"background_image_url", dashboardBackgroundImageUrl);
		this.os = JSONUtil.optString(json, "os", os);

		JSONObject developer = json.optJSONObject("developer");
		if(developer != null) {
			// hasDeveloper only ever turns true here. A developer object without a name still sets
			// it, while developerName keeps its previous value.
			hasDeveloper = true;
			developerName = JSONUtil.optString(developer, "name", developerName);
		}
		this.price = JSONUtil.optString(json, "price", price);

		JSONArray screenshotUrlsArray = json.optJSONArray("screenshot_urls");
		if (screenshotUrlsArray != null) {
			int len = screenshotUrlsArray.length();
			// The array always has the JSON array's length; an entry that cannot be read as a
			// string becomes null through the fallback argument.
			screenshotUrls = new String[len];
			for (int i = 0; i < len; i++) {
				screenshotUrls[i] = JSONUtil.optString(
						screenshotUrlsArray, i, null);
			}
		}

		JSONArray followeesArray = json.optJSONArray("followees");
		if (followeesArray != null) {
			int len = followeesArray.length();
			followees = new ArrayList(len);
			for (int i = 0; i < len; i++) {
				JSONObject json_user = followeesArray.optJSONObject(i);
				// Entries that are not objects are skipped. A user that fails to parse is logged
				// and dropped while the loop continues, so the list can be shorter than the JSON
				// array.
				if (json_user == null) {
					continue;
				}
				try {
					UserModel userProfile = new UserModel(json_user);
					followees.add(new User(userProfile));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONArray json_features = json.optJSONArray("features");
        if (json_features != null) {
            int len = json_features.length();
            features = new ArrayList(len);
            for (int i = 0; i < len; i++) {
                JSONObject json_feature = json_features.optJSONObject(i);
                // Non-object feature entries are skipped in the same way, so list positions need
                // not match JSON indexes.
                if (json_feature == null) continue;
                Feature feature = new Feature(json_feature);
                features.add(feature);
            }
        }
	}

	public int getAchievementPoint() {
        return achievementPoint;
    }
	
    public int getAchievementTotal() {
        return achievementTotal;
    }
    
	public String getBackgroundImageUrl() {
		return dashboardBackgroundImageUrl;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getDeveloperName() {
		return developerName;
	}
	/**
	 * @return the features
	 */
	public List getFeatures() {
		return features;
	}

	public List getFollowees() {
		return followees;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getGradePoint() {
		return gradePoint;
	}

	public boolean getHasDeveloper() {
		return hasDeveloper;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getManifestUrl() {
		return uiManifestUrl;
	}

	public String getMarketURL() {
		return marketURL;
	}

	
	public String getOS() {
		return os;
	}
	
	public String getPrice() {
		return price;
	}


	public String[] getScreenshotUrls() {
		return screenshotUrls;
	}
	
	public String getVersion() {
		return version;
	}

	public boolean isGradeEnabled() {
		return gradeEnabled;
	}

	/**
	 * @param features
	 *            the features to set
	 */
	public void setFeatures(List features) {
		this.features = features;
	}

	public void setFollowees(List followees) {
	    this.followees = followees;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}

	public void setGradeEnabled(boolean gradeEnabled) {
		this.gradeEnabled = gradeEnabled;
	}

    public void setManifestURL(String url) {
        uiManifestUrl = url;
    }

	public void setMarketURL(String marketURL) {
        this.marketURL = marketURL;
    }

	
    public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * With org.json, putting a null value drops the key, so null fields such as an unset price or
	 * os are simply absent from the output.
	 */
	@Override
	public JSONObject toJSONObject() {
		JSONObject rootJson = new JSONObject();

		try {
			rootJson.put("id", gameId);
			rootJson.put("name", gameTitle);
			rootJson.put("icon_url", iconUrl);
			rootJson.put("description", description);
			rootJson.put("market_url", marketURL);

			// The version block is rebuilt from the model's name, value and isCurrent fields, so
			// reading it back restores both currentVersion and version.
			if (currentVersion != null) {
			    JSONObject currentVersionJSON = new JSONObject();
			    currentVersionJSON.put("name", currentVersion.name);
			    currentVersionJSON.put("value", currentVersion.value);
			    currentVersionJSON.put("is_current", currentVersion.isCurrent);
			    rootJson.put("current_version", currentVersionJSON);
			}

			// Screenshots and followees are always written, as empty arrays when the field is
			// null. Features are written only when the list exists.
			JSONArray screenshotUrlsJSON = new JSONArray();
			if (screenshotUrls != null) {
				for (String url : screenshotUrls) {
					screenshotUrlsJSON.put(url);
				}
			}

			rootJson.put("screenshot_urls", screenshotUrlsJSON);
			rootJson.put("os", os);

			// The developer block depends on developerName, not hasDeveloper. A game whose
			// developer had no name therefore reads back with hasDeveloper false.
			if (developerName != null) {
				JSONObject developerJSON = new JSONObject();
				developerJSON.put("name", developerName);
				rootJson.put("developer", developerJSON);
			}
			
			if (features != null) {
                JSONArray featuresJSON = new JSONArray();
                for (int i=0; i<features.size(); i++) {
                    Feature feature = (Feature)features.get(i);
                    JSONObject featureDataJSON = new JSONObject();
                    featureDataJSON.put("key", feature.getKey());
                    featureDataJSON.put("min_version", feature.getMinVersion());
                    featureDataJSON.put("max_version", feature.getMaxVersion());
                    featuresJSON.put(featureDataJSON);
                }
                rootJson.put("features", featuresJSON);
            }

			rootJson.put("price", price);

			JSONArray ff = new JSONArray();
			if (followees != null && followees.size() > 0) {
				for (int i = 0; i < followees.size(); i++) {
					User f = (User) followees.get(i);
					ff.put(f.toJSONObject());
				}
			}
			rootJson.put("followees", ff);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rootJson;
	}

	/**
	 * Called by Install after its status blocks are parsed. The grade point becomes a string, so a
	 * grade_point of 120 gives getGradePoint() "120". gradeName keeps its old value when the
	 * install has no Grade. gradeEnabled mirrors hasGradeStatus both ways, while the achievement
	 * counters are overwritten only when achievement status is present.
	 */
	public void updateFieldsFromInstall(Install install) {
        if (install.hasGradeStatus()) {
            gradePoint = String.valueOf(install.getGradePoint());
            Grade grade = install.getGrade();
            if (grade != null) {
                gradeName = grade.getName();
            }
            gradeEnabled = true;
        } else {
            gradeEnabled = false;
        }

        if(install.hasAchievementStatus()) {
            achievementPoint = install.getAchievementPoint();
            achievementTotal = install.getAchievementTotal();
        }
    }
}
