/*
 * Holds how many units of one item, keyed by its string id, a user owns. It can be built from raw
 * values, copied from another instance, or read from a JSONObject, and toJSONObject writes back
 * the same two keys the JSON constructor reads.
 */
package com.garbevan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ItemOwnership is a pivot object that represents the amount of that item owned by a user
 *
 */
public class ItemOwnership implements JSONSerializable {
	
	private int quantity;
	private String itemId;
	
	public ItemOwnership(String id, int qty) {
		this.quantity = qty;
		this.itemId = id;
	}
	
    public ItemOwnership(ItemOwnership ownershipCopy) {
        this.quantity = ownershipCopy.quantity;
        this.itemId = ownershipCopy.itemId;
    }

    public ItemOwnership(JSONObject json) {
        // A missing or non-numeric quantity becomes 0 instead of throwing, so a partial object
        // still yields an ownership.
        this.quantity = json.optInt("quantity", 0);
        this.itemId = json.optString("item_id");
    }
	
    public String getItemId() {
        return itemId;
    }
    
	public int getQuantity() {
		return quantity;
	}

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("quantity", quantity);
            object.put("item_id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
