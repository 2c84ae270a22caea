package com.garbevan;

import org.json.JSONObject;

/**
 * A feature of the game (achievements, leaderboards, items, ...) and the versions that have it.
 *
 */
public class Feature {
	private String mKey;
	private String mMinVersion;
	private String mMaxVersion;

	public Feature(Feature feature) {
		this.mKey = feature.mKey;
		this.mMinVersion = feature.mMinVersion;
		this.mMaxVersion = feature.mMaxVersion;
	}

	public Feature(JSONObject json) {
		this.mKey = json.optString("key", null);
		this.mMinVersion = json.optString("min_version", null);
		this.mMaxVersion = json.optString("max_version", null);
	}

	public String getKey() {
		return mKey;
	}

	public String getMinVersion() {
		return mMinVersion;
	}

	public String getMaxVersion() {
		return mMaxVersion;
	}
}
