/*
 * Reads an item category's id, name and optional version bounds from JSON into public fields.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONObject;

public class ItemCategoryModel extends Model {
	public String id;
	public String name;
	public String min_version = null;
	public String max_version = null;

	public ItemCategoryModel(JSONObject json) {
		id = json.optString("id", "-1");
		name = json.optString("name", "");
		// These version strings are kept separately from Model's private integer bounds, which
		// isAvailable reads instead.
		min_version = json.optString("min_version",null);
		max_version = json.optString("max_version",null);
	}
}
