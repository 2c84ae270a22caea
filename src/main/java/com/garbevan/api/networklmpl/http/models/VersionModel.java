/*
 * Holds an app version's name, value and current flag, read from JSON or copied from another
 * VersionModel.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.api.util.JSONUtil;

import org.json.JSONObject;

public class VersionModel extends Model {
	
	public boolean isCurrent;
	public String name;
	public String value;

	/**
	 * Copies only the three public fields; Model's bounds keep their fixed defaults in both
	 * constructors.
	 */
	public VersionModel(VersionModel d) {
		this.isCurrent = d.isCurrent;
		this.name = d.name;
		this.value = d.value;
	}
	
	public VersionModel(JSONObject json) {
		isCurrent = json.optBoolean("is_current", false);
		name = JSONUtil.optString(json, "name", null);
		value = JSONUtil.optString(json, "value", null);
	}
}
