package com.garbevan;

import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.networklmpl.http.models.ItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item is a product or service offered by an Item category.
 *
 */
public class Item implements JSONSerializable {
    private int id;
	private String name;
	private String description;
	private long maxQuantity;
	private String iconUrl;
	private String categoryId;
	private String[] screenshotUrls;
	private ItemType type;
	private String maxVersion;
	private String minVersion;
	private String version;
	
	public Item() {}
	
	public Item(ItemModel itemModel) {
        this.id = Integer.parseInt(itemModel.getId());
		this.name            = itemModel.getName();
		this.description     = itemModel.getDescription();
		this.iconUrl         = itemModel.getIcon_url();
		this.maxQuantity     = itemModel.getMax_quantity();
		this.screenshotUrls  = itemModel.getScreenshot_urls();
        this.categoryId      = itemModel.getCategoryId();
        if (this.maxQuantity <= 0) {
            this.maxQuantity = Long.MAX_VALUE;
        }
    }
	
	/**
	 * Copy constructor
	 * @param itemCopy
	 */
	public Item(Item itemCopy) {
		this.id             = itemCopy.id;
		this.iconUrl        = itemCopy.iconUrl;
		this.categoryId     = itemCopy.categoryId;
		this.name           = itemCopy.name;
		this.description    = itemCopy.description;
		this.type           = itemCopy.type;
		this.maxQuantity    = itemCopy.maxQuantity;
		if (itemCopy.screenshotUrls != null) {
			this.screenshotUrls = new String[itemCopy.screenshotUrls.length];
			System.arraycopy(itemCopy.screenshotUrls, 0, this.screenshotUrls, 0, itemCopy.screenshotUrls.length);
		}
		this.maxVersion     = itemCopy.maxVersion;
		this.minVersion     = itemCopy.minVersion;
		this.version        = itemCopy.version;
	}
	
	
	/**
	 * Returns the Item with the given id.
	 *
	 * @param id
	 * @return Item matching the specified {@code id}.
	 */
	public static Item itemWithId(int id) {
        return GarbevanController.getInstance().getItem(String.valueOf(id));
	}
	
    public String getCategoryId() {
        return categoryId;
    }
    
	/**
	 * @return The description of the Item.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return The the URL of the Icon used for this Item.
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	
	/**
	 * @return The unique identifier of this Item represented as an int.
	 */
	public int getItemId() {
		return id;
	}
	
	/**
	 * @return The maximum quantity of this Item that can be owned by a User.
	 */
	public long getMaxQuantity() {
		return maxQuantity;
	}
	
    /**
     * @return The maximum version for which this Item is available
     */
    public String getMaxVersion() {
        return maxVersion;
    }
    
    /**
     * Retrieve all Merchandise objects associated with this Item
     *
     * @return List of Merchandise objects
     */
    public List getMerchandises() {
        List<Merchandise> merchandises = new ArrayList<Merchandise>();
        for (Merchandise merchandise : (List<Merchandise>) MasterManager.getInstance().getMerchandises()) {
            if (getStringItemId().equals(merchandise.getItemId())) {
                merchandises.add(merchandise);
            }
        }
        return merchandises;
    }

    /**
	 * @return The minimum version for which this Item is available
	 */
	public String getMinVersion() {
		return minVersion;
	}
	
	/**
	 * @return Name of the Item which is presented to a User.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return URL of screen shot used whilst browsing/buying this Item
	 */
	public String[] getScreenshotUrls() {
		return screenshotUrls;
	}

    public String getStringItemId() {
        return String.valueOf(id);
    }

	public ItemType getType() {
		return type;
	}
	
	/**
	 * @return The version for which this Item is available in
	 */
	public String getVersion() {
		return version;
	}
	
	public boolean isCoin() {
        ItemCategory cat = new ItemCategory();
        cat.setId(getCategoryId());
        return cat.isCoinCategory();
	}
	
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
	
	/**
	 * Sets the description for the Item.
	 *
	 * @param description The description for the Item.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * The The URL of the Icon used for this Item
	 * 
	 * @param iconUrl The The URL of the Icon used for this Item
	 */
	public void setIconUrl(String iconUrl) {
	    this.iconUrl = iconUrl;
	}
	
	/**
	 * The unique identifier of this Item represented as an int.
	 *
	 * @param itemId The unique identifier of this Item represented as an int.
	 */
	public void setItemId(int itemId) {
		this.id = itemId;
	}
	
	/**
	 * Sets the maximum quantity of this Item that can be owned by a User.
	 * 
	 * @param maxQuantity The maximum quantity of this Item that can be owned by a User.
	 */
	public void setMaxQuantity(long maxQuantity) {
	    this.maxQuantity = maxQuantity;
	}
	
	/**
     * @param maxVersion The maximum version for which this Item is available
     */
    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    /**
	 * @param minVersion The minimum version for which this Item is available
	 */
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	
	/**
	 * Sets the name of the Item which is presented to a User.
	 *
	 * @param name The name of the Item which is presented to a User.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the URL of screen shot used whilst browsing/buying this Item
	 * 
	 * @param screenShotUrls The URL of screen shot used whilst browsing/buying this Item
	 */
	public void setScreenshotUrls(String[] screenShotUrls) {
		this.screenshotUrls = screenShotUrls;
	}
	
	public void setType(ItemType type) {
		this.type = type;
	}
	
	/**
	 * @param version The version for which this Item is available in
	 */
	public void setVersion(String version) {
		this.version = version;
	}

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("description", description);
            object.put("max_quantity", maxQuantity);
            object.put("icon_url", iconUrl);
            object.put("category_id", categoryId);
            object.put("min_version", minVersion);
            object.put("max_version", maxVersion);
            object.put("screenshot_urls", screenshotUrls == null ? null : new JSONArray(Arrays.asList(screenshotUrls)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

	/**
	 * Defines an item type
	 */
	enum ItemType {
		
		Consumable, Subscription;
		
	}
}
