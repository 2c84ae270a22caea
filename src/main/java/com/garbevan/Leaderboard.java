package com.garbevan;

import com.garbevan.api.networklmpl.http.models.LeaderboardModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboard model.
 *
 */
public class Leaderboard implements JSONSerializable {
	private int mLeaderboardId;
	private String mName;
	private String mType;
	private String mSortBy;
	private long mScoreBase;
	private String mMinVersion;
	private String mMaxVersion;
	private LeaderboardFormat mFormat;
	private boolean mByProgress;
	private boolean mIsTimed;
	
    private int mPosition;

	public Leaderboard() {}
	
	public Leaderboard(LeaderboardModel leaderboardModel) {
		this.mLeaderboardId = leaderboardModel.id;
		this.mName          = leaderboardModel.name;
		this.mType          = leaderboardModel.type;
		this.mSortBy        = leaderboardModel.sort_by;
		this.mScoreBase     = leaderboardModel.score_base;
		this.mMinVersion    = leaderboardModel.min_version;
		this.mMaxVersion    = leaderboardModel.max_version;
		this.mFormat        = LeaderboardFormat.valueOfFormat(leaderboardModel.format);
		this.mByProgress    = leaderboardModel.by_progress;
		this.mIsTimed       = leaderboardModel.is_timed;
	}

	/**
	 * Creates a leaderboard with only a name set.
	 * @param name
	 */
	public Leaderboard(String name) {
		this.mName = name;
	}

	/**
	 * Every leaderboard includes the format that scores are recorded in.
	 * 
	 * @return The format that scores are recorded in.
	 */
	public LeaderboardFormat getFormat() {
		return mFormat;
	}

	/**
	 * Unique Id of the leaderboard
	 *
	 * @return The unique identifier of this leaderboard.
	 */
	public int getLeaderboardId() {
		return mLeaderboardId;
	}

	/**
	 * @return The maximum version for which this Leaderboard is available
	 */
	public String getMaxVersion() {
		return mMaxVersion;
	}

	/**
	 * @return The minimum version for which this Leaderboard is available
	 */
	public String getMinVersion() {
		return mMinVersion;
	}

	/**
	 * @return The name of the leaderboard which is presented to the user.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * The position of the score sent to the leaderboard within all scores
	 *
	 * @return The position of the score sent to the leaderboard within all scores
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * @return The base score of the leaderboard.
	 */
	public long getScoreBase() {
		return mScoreBase;
	}

	/**
	 * @return The sort order.
	 */
	public String getSortBy() {
		return mSortBy;
	}

	/**
	 * @return true if the leaderboard works by progress, otherwise false
	 */
	public boolean isByProgress() {
		return mByProgress;
	}

	public String getType() {
        return mType;
    }

    /**
	 * Used to communicate whether a leaderboard contains elapsed time.
	 * 
	 * @return true if the leaderboard is timed, otherwise false
	 */
	public boolean isTimed() {
		return mIsTimed;
	}

	public void setFormat(LeaderboardFormat format) {
        mFormat = format;
    }

	public void setLeaderboardId(int leaderboardId) {
		this.mLeaderboardId = leaderboardId;
	}

	public void setMaxVersion(String maxVersion) {
		this.mMaxVersion = maxVersion;
	}

	public void setMinVersion(String minVersion) {
		this.mMinVersion = minVersion;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Used by leaderboard score responses for position.
	 *
	 * @param position The position of a score sent to the leaderboard.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}

	public void setScoreBase(long scoreBase) {
		this.mScoreBase = scoreBase;
	}

	public void setSortBy(String sortBy) {
		this.mSortBy = sortBy;
	}

    public void setType(String type) {
        this.mType = type;
    }

	@Override
	public String toString() {
		return String.format("id = %d, name = %s", mLeaderboardId, mName);
	}

	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("by_progress", mByProgress);
			object.put("id", mLeaderboardId);
			object.put("is_timed", mIsTimed);
			object.put("max_version", mMaxVersion);
			object.put("min_version", mMinVersion);
			object.put("name", mName);
			object.put("parser", mFormat != null ? mFormat.getStringValue() : null);
			object.put("sort_by", mSortBy);
			object.put("type", mType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
