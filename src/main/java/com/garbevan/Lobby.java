/*
 * Describes a matchmaking lobby, loaded from a network model or filled through setters, and
 * decides whether a given game version lies within its optional version range. The model
 * constructor fills only the six fields that toJSONObject also writes. The version reader,
 * position and order number are set only through their setters and are not serialized.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.LobbyModel;
import com.garbevan.util.MiscUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game matchmaking lobby.
 */
public class Lobby implements JSONSerializable {
	
	/**
	 * Stays -1 until a model or setId supplies an id, so -1 means no id was assigned.
	 */
	private int id = -1;
	private String name;
	private int membershipsCount;
	private String iconUrl;
	private String minVersion;
	private String maxVersion;
	
    private String versionReader;
    private int position;
    private int orderNumber; 
	
    public Lobby() {}
    
	public Lobby(LobbyModel model) {
		id               = model.id;
		name             = model.name;
		membershipsCount = model.memberships_count;
		iconUrl          = model.icon_url;
		minVersion       = model.min_version;
		maxVersion       = model.max_version;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public int getMembershipsCount() {
		return membershipsCount;
	}

	public String getMinVersion() {
		return minVersion;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOrderNumber() {
		return orderNumber;
	}

    public int getPosition() {
        return position;
    }

    public String getVersionReader() {
        return versionReader;
    }

    /**
     * Turns each version string into an integer with MiscUtil and compares against inclusive
     * bounds. A null version is never available, and a lobby with neither bound accepts any
     * non-null version.
     */
    public boolean isAvailableVersion(String version) {
        if (version == null) return false;
        if (minVersion == null && maxVersion == null) return true;
        int game_version = MiscUtil.convertStringVersionToInteger(version);
        // A missing bound becomes -1 or Integer.MAX_VALUE, so only the side that is set restricts.
        // For example, with minVersion set and maxVersion null, any version that converts to at
        // least the minimum passes.
        int min_version  = minVersion != null ? MiscUtil.convertStringVersionToInteger(minVersion) : -1;
        int max_version  = maxVersion != null ? MiscUtil.convertStringVersionToInteger(maxVersion) : Integer.MAX_VALUE;
        return (min_version <= game_version && game_version <= max_version);
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMembershipsCount(int membershipsCount) {
        this.membershipsCount = membershipsCount;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setVersionReader(String versionReader) {
		this.versionReader = versionReader;
	}
    
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("icon_url", iconUrl);
            object.put("id", id);
            object.put("max_version", maxVersion);
            object.put("memberships_count", membershipsCount);
            object.put("min_version", minVersion);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
