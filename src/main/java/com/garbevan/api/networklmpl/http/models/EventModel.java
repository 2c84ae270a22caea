/*
 * Wraps one event message: a required "data" object parsed into EventDataModel, plus a topic
 * string.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel {
	
	public EventDataModel data;
	public String topic;
	
	public EventModel(JSONObject json) throws JSONException{
		// A missing or non-object "data" throws here, so a constructed EventModel never has a null
		// data field.
		data = new EventDataModel(json.getJSONObject("data"));
		topic = json.optString("topic");
	}
	
	public String toString(){
		return String.format("EventDataModel:%s  Topick:%s",
					data.toString(),topic
				).toString();
	}
}
