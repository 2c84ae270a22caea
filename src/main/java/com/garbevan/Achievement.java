/*
 * Holds one achievement's fields and moves them between JSON and Java objects. The JSONObject
 * constructor reads a fixed set of keys, toJSONObject writes the same keys back, and the copy
 * constructor duplicates every field. The static comparator sorts achievements by ascending
 * position. An object built with the no-argument constructor starts with Java defaults: 0, null
 * and false.
 */
package com.garbevan;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Achievement model.
 *
 */
public class Achievement implements JSONSerializable {
	/**
	 * Orders achievements by their position.
	 */
	public static final Comparator comparator = new Comparator() {
		public int compare(Object a, Object b) {
			// The result is negative when a comes first. For example, positions 1 and 3 give -2,
			// so a sorts before b. Both arguments must be Achievement objects or the cast throws
			// ClassCastException.
			return ((Achievement) a).mPosition - ((Achievement) b).mPosition;
		}
	};

	private int mAchievementId;
	private String mTitle;
	private String mDescription;
	private String mIconUrl;
	private int mValue;
	private String mMinVersion;
	private String mMaxVersion;
	private int mPosition;
	private boolean mIsSecret;

	public Achievement() {}

	public Achievement(Achievement achievement) {
		this.mAchievementId = achievement.mAchievementId;
		this.mTitle = achievement.mTitle;
		this.mDescription = achievement.mDescription;
		this.mIconUrl = achievement.mIconUrl;
		this.mValue = achievement.mValue;
		this.mMinVersion = achievement.mMinVersion;
		this.mMaxVersion = achievement.mMaxVersion;
		this.mPosition = achievement.mPosition;
		this.mIsSecret = achievement.mIsSecret;
	}

	/**
	 * Missing keys fall back to defaults: optInt gives 0, optBoolean gives false, and optString
	 * with a null fallback gives null. The JSON key "name", not "title", fills the title field.
	 */
	public Achievement(JSONObject json) {
		this.mAchievementId = json.optInt("id");
		this.mTitle = json.optString("name", null);
		this.mDescription = json.optString("description", null);
		this.mIconUrl = json.optString("icon_url", null);
		this.mValue = json.optInt("value");
		this.mMinVersion = json.optString("min_version", null);
		this.mMaxVersion = json.optString("max_version", null);
		this.mPosition = json.optInt("position");
		this.mIsSecret = json.optBoolean("is_secret");
	}

	/**
	 * @return The unique identifier of this achievement.
	 */
	public int getAchievementId() {
		return mAchievementId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * @return The points the user gains by unlocking this achievement.
	 */
	public int getValue() {
		return mValue;
	}

	/**
	 * The value is turned into decimal text, so 50 becomes "50".
	 */
	public String getValueString() {
		return String.valueOf(mValue);
	}

	public void setAchievementId(int achievementId) {
		this.mAchievementId = achievementId;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public void setValue(String value) {
		// Null or non-numeric text throws NumberFormatException, and the old value stays.
		this.mValue = Integer.parseInt(value);
	}

	public void setMinVersion(String minVersion) {
		this.mMinVersion = minVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.mMaxVersion = maxVersion;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public void setSecret(boolean isSecret) {
		this.mIsSecret = isSecret;
	}

	@Override
	public String toString() {
		// For example, this gives "id = 7, name = First Win" for id 7 with that title.
		return String.format("id = %d, name = %s", mAchievementId, mTitle);
	}

	/**
	 * Writes the same keys the JSON constructor reads. A null string removes its key, which the
	 * constructor reads back as null. If a JSONException occurs, its trace is printed and the
	 * partly filled object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", mAchievementId);
			object.put("name", mTitle);
			object.put("description", mDescription);
			object.put("icon_url", mIconUrl);
			object.put("value", mValue);
			object.put("min_version", mMinVersion);
			object.put("max_version", mMaxVersion);
			object.put("position", mPosition);
			object.put("is_secret", mIsSecret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
