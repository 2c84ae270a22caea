/*
 * Returns item ownerships. A user or game parameter sends the request to the server through
 * asyncRequest; otherwise it builds a JSON array from the local ItemManager list and answers at
 * once.
 */
package com.garbevan.ui.controller;

import com.garbevan.GarbevanController;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemController extends NativeController {
	
	public void ownerships() {
		Map params = request.getParams();
		if ((params != null) && ((params.get("user") != null) || (params.get("game") != null))) {
			asyncRequest("/item/ownerships");
		} else {
			request.waitForServerResponse();
			JSONArray array = new JSONArray();
			List<Map<String, String>> data = GarbevanController.getInstance().getItemManager().itemOwnerships();
			try {
				for ( Map<String, String> map : data ) {
					JSONObject object = new JSONObject();
					object.put("item_id", map.get("item_id"));
					// The quantity arrives as a string and is written as a number, so "3" becomes
					// 3.
					object.put("quantity", Long.parseLong(map.get("quantity")));
					array.put(object);
				}
				// Answered under the key "ownerships"; an empty local list gives an empty array.
				request.setAsOkWithObject(array, "ownerships");
				request.performCallback();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
	}
}
