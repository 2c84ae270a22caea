/*
 * Reads a merchandise entry's identifiers, description, multiplier and version bounds through
 * JSONUtil, with null as the fallback for strings.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.api.util.JSONUtil;

import org.json.JSONObject;

public class MerchandiseModel {

	public String id;
	public String name;
	public String item_id;
	public String description;
	public long multiple;
	public String min_version;
	public String max_version;

	public MerchandiseModel(JSONObject json) {
		id = JSONUtil.optString(json, "id", null);
		name = JSONUtil.optString(json, "name", null);
		item_id = JSONUtil.optString(json, "item_id", null);
		description = JSONUtil.optString(json, "description", null);
		// A missing "multiple" gives -1.
		multiple = json.optLong("multiple", -1);
		min_version = JSONUtil.optString(json, "min_version", null);
		max_version = JSONUtil.optString(json, "max_version", null);
	}
}
