/*
 * Parses an event's data object into a round-trip value, a maxed-out flag and optional nested
 * membership and match models. Each key is read only when it is present and not JSON null, so
 * absent keys keep the field initialisers: -1, false and null.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDataModel {
	
	public int max_rtt = -1;
	public MembershipModel membership;
	public MatchModel match;
	public boolean maxed_out = false;
	
	public EventDataModel(JSONObject json) throws JSONException{
		// If "max_rtt" is absent or null, max_rtt stays -1, so callers can tell "not sent" apart
		// from a real 0.
		if(!json.isNull("max_rtt") && json.has("max_rtt"))
			max_rtt = json.optInt("max_rtt");
		
		if(!json.isNull("maxed_out") && json.has("maxed_out")){
			if(json.optBoolean("maxed_out"))
				maxed_out = true;
			else
				maxed_out = false;
		}
		
		// A "membership" or "match" value that is present but not an object makes getJSONObject
		// throw JSONException, which aborts the whole event.
		if(!json.isNull("membership") && json.has("membership"))
			membership = new MembershipModel(json.getJSONObject("membership"));
		
		if(!json.isNull("match") && json.has("match"))
			match = new MatchModel(json.getJSONObject("match"));
	}
}
