package com.garbevan;

import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.networklmpl.http.models.ItemCategoryModel;
import com.garbevan.api.networklmpl.http.models.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents Item Category model.
 *
 */
public class ItemCategory extends Model implements JSONSerializable {
	private static final int COIN_CATEGORY = 1;
	private String mId;
	private String mName;
	private String mMinVersion;
	private String mMaxVersion;
	
	public ItemCategory() {}
	
	public ItemCategory(ItemCategoryModel model) {
	    this.mId = model.id;
	    this.mName = model.name;
	    this.mMinVersion = model.min_version;
	    this.mMaxVersion = model.max_version;
	}
	
	/**
	 * Returns the id of Item Category.
	 * 
	 * @return The id of Item Category.
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Returns the name of Item Category.
	 * 
	 * @return The name of Item Category.
	 */
	public String getName() {
		return mName;
	}
	
    /**
     * Returns whether the category is a coin.
     *
     * @return true if the category is a coin, otherwise false.
     */
    public boolean isCoinCategory() {
        return getId().equals(String.valueOf(COIN_CATEGORY));
    }
	
    public void setId(String id) {
        this.mId = id;
    }
    
    public void setName(String name) {
        this.mName = name;
    }

    public List getCategoryItems() {
        List<Item> categoryItems = new ArrayList<Item>();
        for (Item item : (List<Item>) MasterManager.getInstance().getItems()) {
            if (item.getCategoryId().equals(mId)) {
                categoryItems.add(item);
            }
        }
        return categoryItems;
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", mId);
            object.put("name", mName);
            object.put("min_version", mMinVersion);
            object.put("max_version", mMaxVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
