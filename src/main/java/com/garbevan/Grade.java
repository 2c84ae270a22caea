package com.garbevan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grade model: a rank the user reaches by the points of matches.
 *
 */
public class Grade implements JSONSerializable {
	private int mId;
	private String mName;
	private int mPoint;

	public Grade() {}

	/**
	 * A null grade gives an empty one.
	 */
	public Grade(Grade grade) {
		if (grade != null) {
			this.mId = grade.mId;
			this.mName = grade.mName;
			this.mPoint = grade.mPoint;
		}
	}

	public Grade(JSONObject json) {
		this.mId = json.optInt("id");
		this.mName = json.optString("name", null);
		this.mPoint = json.optInt("point");
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	/**
	 * @return The points the grade starts at.
	 */
	public int getPoint() {
		return mPoint;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setPoint(int point) {
		this.mPoint = point;
	}

	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", mId);
			object.put("name", mName);
			object.put("point", mPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
