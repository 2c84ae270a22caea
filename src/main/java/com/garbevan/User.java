/*
 * Holds one user's profile, session and game-install state. It can be built from a SessionModel or
 * a UserModel, copied from another User, or filled from explicit values. Later,
 * updateFieldsFromUserModel merges a fresh model into it and overwrites only the fields the model
 * carries. Funnel step states are read from Preferences into mFunnelSteps on first use and written
 * back on every save. toJSONObject flattens the state into one JSON object with empty-string
 * placeholders. It adds a nested enrollment object when has_install is set and an enrollments
 * array when has_installs is set.
 */
package com.garbevan;

import android.content.Context;

import com.garbevan.api.networklmpl.http.models.SessionModel;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.util.Aes256;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements JSONSerializable {

	/**
	 * 
	 * Funnel States
	 *
	 */
	public enum FunnelState {
		/**
		 * Each funnel step name maps to one of these in mFunnelSteps. Only UNSENT marks a step as
		 * pending for getAllUnsentFunnelSteps.
		 */
		SENT("SENT"),
		INVALID("INVALID"),
		UNSENT("UNSENT");
		

		private String value;
		FunnelState(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * 
	 * Types of user icons
	 * 
	 */
	public enum UserIconType {

		DEFAULT("default"),
		GARBEVAN("garbevan"),
		TWITTER("twitter"),
		FACEBOOK("facebook");
		
		private String name;
		
		UserIconType(String name) {
			this.name = name;
		}
		
		/**
		 * Matching is exact and case-sensitive, and it is null-tolerant because the constant's
		 * name is the receiver of equals. Null, unknown strings and "default" all give DEFAULT;
		 * for example "Twitter" with a capital T also gives DEFAULT.
		 */
		public static UserIconType getIconUsed(String name) {
			if (GARBEVAN.name.equals(name)) {
				return GARBEVAN;
			} else if (TWITTER.name.equals(name)) {
				return TWITTER;
			} else if (FACEBOOK.name.equals(name)) {
				return FACEBOOK;
			} else {
				return DEFAULT;
			}
		}
		
		/**
		 * Returns the lowercase wire name, which toJSONObject writes as "icon_used".
		 */
		public String toString() {
			return this.name;
		}
		
	}

	/**
	 * Raw map from funnel step name to FunnelState. It stays null until the first funnel call
	 * loads it from Preferences. After that it is shared by hasSavedFunnelStep,
	 * getAllUnsentFunnelSteps and saveFunnelState.
	 */
	private HashMap mFunnelSteps;
	private UserIconType iconType = UserIconType.DEFAULT;
	private boolean mFollowing = false;
	private boolean mFollowed = false;
	private boolean mBlocking = false;
	/**
	 * has_install decides whether toJSONObject emits the "enrollment" object. has_installs decides
	 * whether it emits "enrollments_count" and the "enrollments" array.
	 */
	private boolean has_install;
	private boolean has_installs;
	private boolean mIsSecured;
	private boolean mIsGuest;
	private boolean mGradeEnabled;
	private int installs_count;
	private int mAchievementPoint;
	private int mAchievementTotal;
	/**
	 * Set to -1 when the install had no coin ownership, and toJSONObject then omits "coins". It
	 * stays 0 when no install was ever read.
	 */
	private int mCoins;
	private int mFriendsCount;
	private int mGradeId;
	private int mGradePoint;
	private int mGradeTotal;
	/**
	 * Zero means no Twitter link, both for isLinkTwitter and in resetTwitterStatus.
	 */
	private int mTwitterId;
	private int mUserId;
	private List installs;
	private String userkey;
	private String mCountryCode;
	private String mEmail;
	private String mFacebookId;
	private String mFacebookAccount;
	private String mTwitterAccount;
	private String mFullname;
	private String mGameId;
	private String mGameIconUrl;
	private String mGameName;
	private String mGradeName;
	private String mIconUrl;
	private String mUsername;
	public String publicSessionId;
	public String mSessionCreatedAt;

	/**
	 * Starts as a guest with every other field at its default. has_install is false, so the JSON
	 * has no enrollment block.
	 */
	public User() {
		this.mIsGuest = true;
	}

	/**
	 * Create a instance by passing an instance of User
	 * 
	 * @param user
	 */
	public User(final User user) {
		this.mUserId = user.mUserId;
		this.publicSessionId = user.publicSessionId;
		this.userkey = user.userkey;
		this.mSessionCreatedAt = user.mSessionCreatedAt;
		this.mUsername = user.mUsername;
		this.mFullname = user.mFullname;
		this.mFriendsCount = user.mFriendsCount;
		this.mCoins = user.mCoins;
		this.mEmail = user.mEmail;
		this.mTwitterId = user.mTwitterId;
		this.mTwitterAccount = user.mTwitterAccount;
		this.mCountryCode = user.mCountryCode;
		this.mIconUrl = user.mIconUrl;
		this.mIsGuest = user.mIsGuest;
		this.mIsSecured = user.mIsSecured;
		this.mGameId = user.mGameId;
		this.mGameName = user.mGameName;
		this.mGameIconUrl = user.mGameIconUrl;
		this.mGradeEnabled = user.mGradeEnabled;
		this.mGradeId = user.mGradeId;
		this.mGradeName = user.mGradeName;
		this.mGradePoint = user.mGradePoint;
		this.mGradeTotal = user.mGradeTotal;
		this.mAchievementPoint = user.mAchievementPoint;
		this.mAchievementTotal = user.mAchievementTotal;
		this.mFacebookId = user.mFacebookId;
		this.mFacebookAccount = user.mFacebookAccount;
		this.iconType = user.iconType;
		this.mFollowing = user.mFollowing;
		this.mFollowed = user.mFollowed;
		this.mBlocking = user.mBlocking;
		this.has_install = user.has_install;
		this.has_installs = user.has_installs;
		// Each Install is copied through its copy constructor, so the two Users do not share
		// Install objects. mFunnelSteps is not copied; the copy reloads it from Preferences on
		// first use.
		if (user.installs != null) {
			this.installs = new ArrayList(user.installs.size());
			for (Install install : (List<Install>) user.installs) {
				installs.add(new Install(install));
			}
		}
		this.installs_count = user.installs_count;
	}

	/**
	 * Create a instance by passing an instance of SessionModel
	 * 
	 * @param session
	 */
	public User(SessionModel session) {
		// The model is read first, so the session id, creation time and userkey set below are not
		// overwritten by it.
		initializeFromUserModel(session.user);
		publicSessionId = session.public_id;
		mSessionCreatedAt = session.created_at;
		// The userkey is decrypted with the game secret from the controller's config. Without an
		// encrypted key it stays null.
		if (session.encryptedUserkey != null) {
			userkey = Aes256.decryptString(GarbevanController.getInstance()
					.getConfig().getGameSecret(), session.encryptedUserkey);
		}
	}

	/**
	 * Create a instance by passing an instance of UserModel
	 * 
	 * @param user
	 */
	public User(UserModel user) {
		initializeFromUserModel(user);
	}

	/**
	 * Construct an instance from the given values.
	 * 
	 * @param new_usrename
	 * @param new_fullName
	 * @param new_countryCode
	 * @param new_iconType
	 * @param new_iconUrl
	 * @param new_gradeName
	 * @param new_userId
	 * @param new_isGuest
	 * @param new_grade_point
	 * @param new_achievement_point
	 * @param new_achievement_total
	 * @param new_isSecured
	 * @param new_sessionCreatedAt
	 */
	public User(String new_usrename, String new_fullName,
			String new_countryCode, UserIconType new_iconType,
			String new_iconUrl, String new_gradeName, int new_userId,
			boolean new_isGuest, int new_grade_point,
			int new_achievement_point, int new_achievement_total,
			boolean new_isSecured, String new_sessionCreatedAt) {
		this.mUsername = new_usrename;
		this.mFullname = new_fullName;
		this.mCountryCode = new_countryCode;
		this.iconType = new_iconType;
		this.mIconUrl = new_iconUrl;
		this.mGradeName = new_gradeName;
		this.mUserId = new_userId;
		this.mIsGuest = new_isGuest;
		this.mGradePoint = new_grade_point;
		this.mAchievementPoint = new_achievement_point;
		this.mAchievementTotal = new_achievement_total;
		this.mIsSecured = new_isSecured;
		// Forcing has_install makes toJSONObject emit an enrollment block. Its game fields come
		// out as "" or JSON null because they are never set here.
		has_install = true;
		mSessionCreatedAt = new_sessionCreatedAt;
	}

	/**
	 * Returns null rather than an empty list when nothing is pending. The order follows HashMap
	 * iteration, not the order in which steps were saved.
	 */
	private List<String> getAllUnsentFunnelSteps(Context context) {
		if (mFunnelSteps == null) {
			mFunnelSteps = getFunnelCache(context);
		}

		final Set set = mFunnelSteps.keySet();
		final List<String> unsents = new ArrayList<String>(set.size());
		if (set.size() > 0) {
			for (final String funnel : (Set<String>) set) {
				// Identity comparison is enough because enum constants are singletons.
				if (FunnelState.UNSENT == mFunnelSteps.get(funnel)) {
					unsents.add(funnel);
				}
			}
		}

		return unsents.size() > 0 ? unsents : null;
	}

	/**
	 * Get cached funnel states from preferences.
	 */
	private HashMap getFunnelCache(Context context) {
		// Callers use the returned map directly and do not check it for null.
		return Preferences.getFunnelState(context, this);
	}

	/**
	 * 共通の初期化コード
	 * 
	 * @param user
	 */
	private void initializeFromUserModel(UserModel user) {
		// Copies every field unconditionally, so null model fields become null here.
		// updateFieldsFromUserModel differs on this point.
		this.mUserId = user.id;
		this.mUsername = user.username;
		this.mFullname = user.fullname;
		this.mFriendsCount = user.friends_count;
		this.mCountryCode = user.country;
		this.mIconUrl = user.icon_url;
		this.mIsGuest = user.is_guest;
		this.mIsSecured = user.is_secured;
		this.mEmail = user.email;
		this.mFollowing = user.is_following;
		this.mFollowed = user.is_followed;
		this.mBlocking = user.is_blocking;
		// Only the Twitter id is taken; mTwitterAccount is left unset.
		if (user.twitter != null)
			this.mTwitterId = user.twitter.id;
		if (user.facebookAccount != null) {
			this.mFacebookId = user.facebookAccount.id;
			// The Facebook name is copied only when present, but the id is copied even if null.
			if (user.facebookAccount.name != null)
				this.mFacebookAccount = user.facebookAccount.name;
		}
		if (user.install != null) {
			final Install install = user.install;
			has_install = true;

			final Game game = install.getGame();
			if (game != null) {
				mGameId = game.getGameId();
				mGameName = game.getGameTitle();
				mGameIconUrl = game.getIconUrl();
			}

			if (install.hasAchievementStatus()) {
				mAchievementPoint = install.getAchievementPoint();
				mAchievementTotal = install.getAchievementTotal();
			}

			// mGradeEnabled is only ever switched on here and is never cleared.
			if (install.hasGradeStatus()) {
				mGradeEnabled = true;
				final Grade grade = install.getGrade();
				if (grade != null) {
					mGradeId = grade.getId();
					mGradeName = grade.getName();
					mGradePoint = grade.getPoint();
				}
				// mGradeTotal comes from the install's grade point, which is separate from the
				// grade's own point in mGradePoint.
				mGradeTotal = install.getGradePoint();
			}

			// -1 marks "no coin ownership" so that toJSONObject can omit the coins key.
			final ItemOwnership coin_ownership = install.getCoinOwnership();
			if (coin_ownership != null)
				mCoins = coin_ownership.getQuantity();
			else
				mCoins = -1;
		}
		// The count is taken even when the installs list is absent.
		installs_count = user.installs_count;
		if (user.installs != null) {
			has_installs = true;
			// This is a shallow copy: the list is new, but its Install objects are shared with the
			// model.
			installs = new ArrayList(user.installs);
		}
		// Without the has_icon_used flag, iconType keeps its DEFAULT value.
		if (user.has_icon_used) {
			iconType = UserIconType.getIconUsed(user.icon_used);
		}
	}

	public int getAchievementPoint() {
		return this.mAchievementPoint;
	}

	public int getAchievementTotal() {
		return this.mAchievementTotal;
	}

	public int getCoins() {
		return mCoins;
	}

	public String getCountryCode() {
		return this.mCountryCode;
	}

	/**
	 * Uses the full name only when the platform config enables it and the full name is non-empty
	 * and not the literal "null". For example, a full name of "null" falls back to the username.
	 */
	public String getDisplayname() {
		final String name = this.mUsername;
		return PlatformConfig.getInstance().isUseFullName()
				&& mFullname != null && mFullname.length() > 0
				&& !mFullname.equals("") && !mFullname.equals("null") ? mFullname
				: name;
	}

	public int getEnrollmentsCount() {
		return installs_count;
	}

	public String getFacebookAccoount() {
		return this.mFacebookAccount;
	}

	public String getFacebookId() {
		return this.mFacebookId;
	}

	public int getFriendsCount() {
		return this.mFriendsCount;
	}

	public String getFullname() {
		return mFullname;
	}

	public String getGameIconUrl() {
		return this.mGameIconUrl;
	}

	public String getGameId() {
		return this.mGameId;
	}

	public String getGameName() {
		return this.mGameName;
	}

	public int getGradeId() {
		return this.mGradeId;
	}

	public String getGradeName() {
		return this.mGradeName;
	}

	public int getGradePoint() {
		return this.mGradePoint;
	}

	public int getGradeTotal() {
		return this.mGradeTotal;
	}

	public UserIconType getIconType() {
		return this.iconType;
	}

	public String getIconUrl() {
		return this.mIconUrl;
	}

	public String getSessionCreatedAt() {
		return this.mSessionCreatedAt;
	}

	public String getStringUserId() {
		return String.valueOf(mUserId);
	}

	public String getTwitterAccount() {
		return this.mTwitterAccount;
	}

	public int getTwitterId() {
		return mTwitterId;
	}

	/**
	 * Gives the first unsent step in HashMap iteration order, or null when none is pending.
	 */
	public String getUnsentFunnelStep(Context context) {
		final List<String> unsents = getAllUnsentFunnelSteps(context);
		return unsents == null ? null : unsents.get(0);
	}

	public int getUserId() {
		return this.mUserId;
	}

	public String getUserkey() {
		return this.userkey;
	}

	public String getUsername() {
		return this.mUsername;
	}

	/**
	 * Any stored state counts as saved, including SENT and INVALID, not only UNSENT.
	 */
	public boolean hasSavedFunnelStep(Context context, String funnelStep) {
		if (mFunnelSteps == null) {
			mFunnelSteps = getFunnelCache(context);
		}

		final FunnelState state = (FunnelState) mFunnelSteps.get(funnelStep);
		if (state == null) {
			return false;
		} else {
			return true;
		}
	}

	public boolean hasUnsentFunnelSteps(Context context) {
		final List<String> unsents = getAllUnsentFunnelSteps(context);
		return unsents == null ? false : true;
	}

	public boolean isFollowing() {
		return mFollowing;
	}

	public boolean isGradeEnabled() {
		return mGradeEnabled;
	}

	public boolean isGuest() {
		return this.mIsGuest;
	}

	/**
	 * Counts as linked for any non-null id, even an empty string.
	 */
	public boolean isLinkFacebook() {
		if (mFacebookId != null)
			return true;
		return false;
	}

	/**
	 * Any non-zero id counts as linked, but toJSONObject writes Twitter data only for ids above
	 * zero.
	 */
	public boolean isLinkTwitter() {
		if (mTwitterId != 0)
			return true;
		return false;
	}

	public boolean isSecured() {
		return mIsSecured;
	}

	/**
	 * The icon URL is cleared only when the current icon came from Facebook. A Twitter or default
	 * icon is kept.
	 */
	public void resetFacebookStatus() {
		mFacebookId = null;
		mFacebookAccount = null;
		if (iconType == UserIconType.FACEBOOK) {
			iconType = UserIconType.DEFAULT;
			mIconUrl = null;
		}
	}

	public void resetTwitterStatus() {
		mTwitterAccount = null;
		mTwitterId = 0;
		if (iconType == UserIconType.TWITTER) {
			iconType = UserIconType.DEFAULT;
			mIconUrl = null;
		}
	}

	/**
	 * Replaces any earlier state for this step and persists the whole map on every call.
	 */
	public void saveFunnelState(Context context, String funnelStep,
			FunnelState state) {
		if (mFunnelSteps == null) {
			mFunnelSteps = getFunnelCache(context);
		}

		mFunnelSteps.put(funnelStep, state);
		Preferences.saveFunnelState(context, this, mFunnelSteps);
	}

	public void setAchievementPoint(int achievement_point) {
		this.mAchievementPoint = achievement_point;
	}

	public void setCoins(int coins) {
		this.mCoins = coins;
	}

	/**
	 * Prefers the account name over the id, giving the graph base plus the name plus "/picture".
	 * It does nothing unless the icon type is FACEBOOK, and it keeps the old URL when both name
	 * and id are null or empty.
	 */
	public void setFacebookIconUrl() {
		if (iconType == UserIconType.FACEBOOK) {
			if (mFacebookAccount != null && !mFacebookAccount.equals("")) {
				mIconUrl = InternalSettings.mFacebookGraphBase + mFacebookAccount
						+ "/picture";
				PNLog.d(LogFilter.SOCIAL, "use name : " + mIconUrl);
			} else if (mFacebookId != null && !mFacebookId.equals("")) {
				mIconUrl = InternalSettings.mFacebookGraphBase + mFacebookId
						+ "/picture";
				PNLog.d(LogFilter.SOCIAL, "use id : " + mIconUrl);
			}
		}
	}

	public void setIconType(UserIconType icon_type) {
		this.iconType = icon_type;
	}

	public void setIconUrl(String icon_url) {
		this.mIconUrl = icon_url;
	}

	public void setIsGuest(boolean is_guest) {
		this.mIsGuest = is_guest;
	}

	public void setPublicSessionId(String publicSessionId) {
		this.publicSessionId = publicSessionId;
	}

	/**
	 * The account and id are always replaced. The icon URL changes only while the Twitter icon is
	 * in use and a new URL is supplied.
	 */
	public void setTwitterStatus(int id, String name, String iconUrl) {
		mTwitterAccount = name;
		mTwitterId = id;
		if (iconType == UserIconType.TWITTER && iconUrl != null)
			this.mIconUrl = iconUrl;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public void setmGradeId(int new_gradeId) {
		this.mGradeId = new_gradeId;
	}

	public void setmGradeName(String new_gradeName) {
		this.mGradeName = new_gradeName;
	}

	public void setmGradeTotal(int new_gradeTotal) {
		this.mGradeTotal = new_gradeTotal;
	}

	public void setmUserId(int new_id) {
		this.mUserId = new_id;
	}

	/*
	 * (非 Javadoc)
	 * @see com.garbevan.JSONSerializable#toJSONObject()
	 */
	@Override
	public JSONObject toJSONObject() {
		// Value types vary by key. Unset numbers often become "" or "0" strings: a user id of 0
		// gives "id": "", and an achievement point of 0 gives "0".
		final JSONObject obj = new JSONObject();
		try {
			obj.put("id", (mUserId > 0) ? mUserId : "");
			// These are always written empty, even though publicSessionId and mSessionCreatedAt
			// are held.
			obj.put("session_id", "");
			obj.put("public_session_id",
					(publicSessionId != null) ? publicSessionId : "");
			obj.put("session_created_at", "");

			obj.put("game_id", (mGameId != null) ? mGameId : "");
			obj.put("username", (mUsername != null) ? mUsername : "");
			obj.put("fullname", (mFullname != null) ? mFullname : "");
			obj.put("friends_count", mFriendsCount);
			obj.put("email", (mEmail != null) ? mEmail : "");

			obj.put("status", "");
			obj.put("is_followed", mFollowed);
			obj.put("is_following", mFollowing);
			obj.put("is_blocking", mBlocking);

			obj.put("grade_name", (mGradeName != null) ? mGradeName : "");
			obj.put("country_code",
					(mCountryCode != null) ? mCountryCode : "");
			// Both keys carry the same country code.
			obj.put("country", (mCountryCode != null) ? mCountryCode : "");
			// icon_url becomes JSON null rather than "" when unset, and the game icon_url does the
			// same.
			obj.put("icon_url", (mIconUrl != null) ? mIconUrl : JSONObject.NULL);
			obj.put("twitter_id", (mTwitterId > 0) ? String.valueOf(mTwitterId)
					: "");
			if (mTwitterId > 0) {
				final JSONObject twitter = new JSONObject();
				twitter.put("id", mTwitterId);
				obj.put("twitter", twitter);
			}
			if (mFacebookId != null) {
				final JSONObject facebook = new JSONObject();
				facebook.put("id", (mFacebookId != null) ? mFacebookId : "");
				obj.put("facebook", facebook);
			}
			obj.put("is_guest", mIsGuest);
			obj.put("grade_point",
					(mGradePoint > 0) ? Integer.valueOf(mGradePoint) : "");
			obj.put("achievement_point",
					(mAchievementPoint > 0) ? mAchievementPoint : "0");
			obj.put("achievement_total",
					(mAchievementTotal > 0) ? mAchievementTotal : "0");
			// is_secured is a JSON boolean, while grade_enabled is the string "true" or "false".
			obj.put("is_secured", (mIsSecured) ? true : false);
			obj.put("is_secured_or_linked", "");
			obj.put("grade_enabled", (mGradeEnabled) ? "true" : "false");
			obj.put("grade_id", (mGradeId > 0) ? String.valueOf(mGradeId) : "");
			// With -1 the key is omitted. Zero is written as the string "0", and positive counts
			// as numbers.
			if (mCoins > -1) {
				obj.put("coins", (mCoins > 0) ? mCoins : "0");
			}
			// Rebuilds the nested enrollment from the flattened fields, not from an Install
			// object.
			if (has_install) {
				final JSONObject enrollment = new JSONObject();
				{
					final JSONObject game = new JSONObject();
					{
						game.put("id", (mGameId != null) ? mGameId : "");
						game.put("name", (mGameName != null) ? mGameName : "");
						game.put("icon_url",
								(mGameIconUrl != null) ? mGameIconUrl
										: JSONObject.NULL);
					}
					enrollment.put("game", game);

					final JSONObject achievement_status = new JSONObject();
					{
						achievement_status
								.put("achievement_point", mAchievementPoint);
						achievement_status
								.put("achievement_total", mAchievementTotal);
					}
					enrollment.put("achievement_status", achievement_status);

					final JSONObject grade_status = new JSONObject();
					{
						final JSONObject grade = new JSONObject();
						{
							grade.put("id", (mGradeId > 0) ? String
									.valueOf(mGradeId) : "");
							grade.put("name", (mGradeName != null) ? mGradeName
									: "");
							grade.put("point", mGradePoint);
						}
						grade_status.put("grade", grade);
						grade_status.put("grade_point", mGradeTotal);
					}
					enrollment.put("grade_status", grade_status);
				}
				obj.put("enrollment", enrollment);
			}
			// installs is non-null whenever has_installs is set, because both are set together in
			// initializeFromUserModel and copied together.
			if (has_installs) {
				obj.put("enrollments_count", installs_count);
				final JSONArray enrollments = new JSONArray();
				for (final Install install : (List<Install>) installs) {
					final JSONObject install_json = install.toJSONObject();
					enrollments.put(install_json);
				}
				obj.put("enrollments", enrollments);
			}
			obj.put("display_name",
					(getDisplayname() != null) ? getDisplayname() : "");

			String icon_used_str = getIconType().toString();
			obj.put("icon_used", (icon_used_str != null) ? icon_used_str : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only id, names, public session id and icon URL appear here; the userkey is left out.
		final String str = String.format(
				"ID:%d UName:%s FName:%s Session:%s Icon:%s ", mUserId,
				mUsername, mFullname, this.publicSessionId, mIconUrl);
		return str.toString();
	}

	/**
	 * Update the fields of this instance from UserModel.
	 * 
	 * @param model
	 */
	public void updateFieldsFromUserModel(final UserModel model) {
		// Update the fields only if UserModel has valid data for each field.
		// (ie. This prevents UserModel's grade null for overwriting this
		// instance's grade data)
		if (model.id != 0)
			mUserId = model.id;
		// The username, full name and country can be replaced but never cleared back to null by
		// this merge.
		if (model.username != null)
			mUsername = model.username;
		if (model.fullname != null)
			mFullname = model.fullname;
		if (model.country != null) {
			mCountryCode = model.country;
		}

		// The has_icon_url flag lets a model clear the icon by sending a null URL.
		if (model.has_icon_url) {
			mIconUrl = model.icon_url;
		}
		// A friends count of zero cannot overwrite an earlier non-zero count.
		if (model.friends_count != 0) {
			mFriendsCount = model.friends_count;
		}
		if (model.install != null) {
			final Install install = model.install;
			has_install = true;

			// Unlike initializeFromUserModel, this can switch grading off again when the install
			// lacks a grade status.
			mGradeEnabled = install.hasGradeStatus();
			final Game game = install.getGame();
			if (game != null) {
				mGameId = game.getGameId();
				mGameName = game.getGameTitle();
				mGameIconUrl = game.getIconUrl();
			}
			if (mGradeEnabled) {
				final Grade grade = install.getGrade();
				if (grade != null) {
					mGradeName = grade.getName();
					mGradeId = grade.getId();
					mGradePoint = grade.getPoint();
				}
				mGradeTotal = install.getGradePoint();
			}

			if (install.hasAchievementStatus()) {
				mAchievementPoint = install.getAchievementPoint();
				mAchievementTotal = install.getAchievementTotal();
			}

			final ItemOwnership coin_ownership = install.getCoinOwnership();
			if (coin_ownership != null)
				mCoins = coin_ownership.getQuantity();
			else
				mCoins = -1;
		}
		// The follow and block flags are always overwritten, even when the model did not carry
		// them.
		mFollowing = model.is_following;
		mFollowed = model.is_followed;
		mBlocking = model.is_blocking;
		if (model.has_is_guest) {
			mIsGuest = model.is_guest;
		}
		if (model.has_is_secured) {
			mIsSecured = model.is_secured;
		}
		if (model.twitter != null) {
			mTwitterId = model.twitter.id;
			// The Twitter account name is reset to empty because the model supplies only the id.
			mTwitterAccount = "";
		}
		if (model.facebookAccount != null) {
			mFacebookId = model.facebookAccount.id;
			// The Facebook name is copied even when null, which differs from
			// initializeFromUserModel.
			mFacebookAccount = model.facebookAccount.name;
		}
		if (model.has_icon_used) {
			iconType = UserIconType.getIconUsed(model.icon_used);
		}
	}

	/**
	 * Only the secured flag and email are taken from the fetched user; all other fields are left
	 * as they are.
	 */
	public void updateSecureStatus(User fetched) {
		mIsSecured = fetched.mIsSecured;
		mEmail = fetched.mEmail;
	}

}
