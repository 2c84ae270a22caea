/*
 * Reads a grade point count and an optional Grade object from JSON; grade stays null when the key
 * is absent or null.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.Grade;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeStatusModel {

	public int grade_point = 0;
	public Grade grade = null;
	
	public GradeStatusModel(JSONObject json) throws JSONException{
		grade_point = json.optInt("grade_point", 0);
		if(json.has("grade") && !json.isNull("grade")){
			grade = new Grade(json.getJSONObject("grade"));
		}
	}
}
