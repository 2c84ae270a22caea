/*
 * Parses a store item from JSON into private fields that have getters and setters. Missing text
 * keys default to "" (the id to "-1", and the category id to optString's default), and
 * max_quantity defaults to -1. The screenshot list is copied into a String array only when the key
 * holds an array.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemModel extends Model {
	private String id;
	private String name;
	private String categoryId;
	private String description;
	private String icon_url;
	private long max_quantity;
	private String[] screenshot_urls;

	public ItemModel(JSONObject json) {
		id = json.optString("id", "-1");
		name = json.optString("name", "");
		categoryId = json.optString("category_id");
		description = json.optString("description", "");
		icon_url = json.optString("icon_url", "");
		max_quantity = json.optLong("max_quantity", -1);
		// If "screenshot_urls" is missing or is not an array, screenshot_urls stays null rather
		// than becoming an empty array.
		JSONArray screenshot_urlsJSON = json.optJSONArray("screenshot_urls");
		if (screenshot_urlsJSON != null) {
			screenshot_urls = new String[screenshot_urlsJSON.length()];
			for(int i=0; i<screenshot_urlsJSON.length(); i++) {
				// Each entry goes through optString, so ["a","b"] yields a two-element array, and
				// non-string entries become their string form.
				screenshot_urls[i] = screenshot_urlsJSON.optString(i);
			}
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getId() {
		return id;
	}

	public long getMax_quantity() {
		return max_quantity;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, so changes made by a caller show up in this model.
	 */
	public String[] getScreenshot_urls() {
		return screenshot_urls;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMax_quantity(long max_quantity) {
		this.max_quantity = max_quantity;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScreenshot_urls(String[] screenshot_urls) {
		this.screenshot_urls = screenshot_urls;
	}
}
