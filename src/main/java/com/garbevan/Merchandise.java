package com.garbevan;

import com.garbevan.api.db.ItemHistory;
import com.garbevan.api.networklmpl.http.models.MerchandiseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Merchandise implements JSONSerializable {
	
	// Attributes of the merchandise
	private String mProductIdentifier; // id (json)
	private String mName; // name (json)
	private String mDescription; // description (json)
	private String mItemId; // item_id (json)
	private long mMultiple; // multiple (json)
	private String mMinVersion; // min_version (json)
	private String mMaxVersion; // max_version (json)
	
	public Merchandise() {}
	
	/**
	 * Get the description of the merchandise
	 * 
	 * @return String contents of the description property associated with this merchandise
	 */
	public String getDescription() {
		return mDescription;
	}
	
	/**
	 * Get the item ID associated with this merchandise
	 * 
	 * @return String contents of the item ID property associated with this merchandise
	 */
	public String getItemId() {
		return mItemId;
	}
	
	/**
	 * Get the maximum version associated with this merchandise
	 * 
	 * @return String contents of the maximum version associated with this merchandise
	 */
	public String getMaxVersion() {
		return mMaxVersion;
	}
	
	/**
	 * Get the minimum version associated with this merchandise
	 * 
	 * @return String contents of the minimum version associated with this merchandise
	 */
	public String getMinVersion() {
		return mMinVersion;
	}
	
	/**
	 * Get the quantity of the item this merchandise adds
	 * 
	 * @return long contents of the multiple property associated with this merchandise
	 */
	public long getMultiple() {
		return mMultiple;
	}
	
	/**
	 * Get the name associated with the merchandise
	 * 
	 * @return String contents of the name associated with this merchandise
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * Get the product identifier associated with the merchandise
	 * 
	 * @return String contents of the product identifier associated with this merchandise
	 */
	public String getProductIdentifier() {
		return mProductIdentifier;
	}
	
	public Merchandise(MerchandiseModel m) {
		mProductIdentifier = m.id;
		mName = m.name;
		mDescription = m.description;
		mItemId = m.item_id;
		mMultiple = m.multiple;
		mMinVersion = m.min_version;
		mMaxVersion = m.max_version;
	}
	
	/**
	 * Determine whether or not the item can be currently bought
	 * 
	 * @return boolean value of whether or not the merchandise can be purchased
	 */
	public boolean isBuyable() {
		Item item = GarbevanController.getInstance().getItem(mItemId);
		if (item.getMaxQuantity() < 0) return true;
		if ((ItemHistory.getInstance().currentQuantityForItemId(mItemId) + mMultiple) > item.getMaxQuantity()) return false;
		return true;
	}
	
	public void setDescription(String description) {
		mDescription = description;
	}
	
	public void setItemId(String itemId) {
		mItemId = itemId;
	}
	
	public void setMultiple(long multiple) {
		mMultiple = multiple;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setProductIdentifier(String pIdentifier) {
		mProductIdentifier = pIdentifier;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", mProductIdentifier);
			jsonObject.put("description", mDescription);
			jsonObject.put("item_id", mItemId);
            jsonObject.put("max_version", mMaxVersion);
            jsonObject.put("min_version", mMinVersion);
            jsonObject.put("multiple", mMultiple);
            jsonObject.put("name", mName);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return jsonObject;
	}
}
