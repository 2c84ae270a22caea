/*
 * Contract for types that can write their state into a JSONObject.
 */
package com.garbevan;

import org.json.JSONObject;

public interface JSONSerializable {
    public JSONObject toJSONObject();
}
