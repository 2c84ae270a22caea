/*
 * Relative request paths and query tokens for the HTTP API, kept as string constants. Requests are
 * built from the paths whose constants start with HTTP_REQUEST_COMMAND_. The paths whose constants
 * start with HTTP_SUBSCRIPTION_TOPIC_COMMAND_ name subscription topics. The GRADE_ values are
 * filter tokens. Each field is a compile-time constant, so Java copies its value into every class
 * that uses it, and a changed value reaches those classes only once they are recompiled too.
 */
package com.garbevan.api.networklmpl.http;

public class APIHTTPDefinition {

	/**
	 * Unlike the request paths, these topic prefixes end with a slash, so any text appended to
	 * them becomes a new path segment instead of lengthening the last one.
	 */
	public static final String HTTP_SUBSCRIPTION_TOPIC_COMMAND_USER        = "/user/";
	public static final String HTTP_SUBSCRIPTION_TOPIC_COMMAND_ROOM        = "/room/";
	public static final String HTTP_SUBSCRIPTION_TOPIC_COMMAND_MEMBERSHIP  = "/membership/";
	public static final String HTTP_SUBSCRIPTION_TOPIC_COMMAND_FRIENDSHIP  = "/friendship/";

	/**
	 * User account endpoints, covering profile lookup and update, search, the follow and block
	 * relations, and push delivery, all under the /user/ prefix.
	 */
	public static final String HTTP_REQUEST_COMMAND_USER_SHOW              = "/user/show";
	public static final String HTTP_REQUEST_COMMAND_USER_UPDATE            = "/user/update";
	public static final String HTTP_REQUEST_COMMAND_USER_SEARCH            = "/user/search";
	public static final String HTTP_REQUEST_COMMAND_USER_SECURE			   = "/user/secure";
	public static final String HTTP_REQUEST_COMMAND_USER_FOLLOWERS         = "/user/followers";
	public static final String HTTP_REQUEST_COMMAND_USER_FOLLOWEES         = "/user/followees";
	public static final String HTTP_REQUEST_COMMAND_USER_FRIENDS            = "/user/friends";
	public static final String HTTP_REQUEST_COMMAND_USER_FIND_BY_SOCIAL    = "/user/find_by_social";
	public static final String HTTP_REQUEST_COMMAND_USER_FOLLOW            = "/user/follow";
	public static final String HTTP_REQUEST_COMMAND_USER_UNFOLLOW          = "/user/unfollow";
	public static final String HTTP_REQUEST_COMMAND_USER_BLOCK             = "/user/block";
	public static final String HTTP_REQUEST_COMMAND_USER_UNBLOCK           = "/user/unblock";
	public static final String HTTP_REQUEST_COMMAND_USER_BLOCKEES          = "/user/blockees";
	public static final String HTTP_REQUEST_COMMAND_USER_PUSH              = "/user/push";

	/**
	 * Endpoints under the /facebook/ prefix for linking, unlinking and verifying an account and
	 * for importing its friend graph.
	 */
	public static final String HTTP_REQUEST_COMMAND_FACEBOOK_IMPORT        = "/facebook/import_graph";
	public static final String HTTP_REQUEST_COMMAND_FACEBOOK_LINK          = "/facebook/link";
	public static final String HTTP_REQUEST_COMMAND_FACEBOOK_UNLINK        = "/facebook/unlink";
	public static final String HTTP_REQUEST_COMMAND_FACEBOOK_VERIFY        = "/facebook/verify";
	public static final String HTTP_REQUEST_COMMAND_FACEBOOK_FRIENDS       = "/facebook/friends";

	/**
	 * Endpoints under the /twitter/ prefix; they mirror the link, unlink and verify set above and
	 * add posting and graph import.
	 */
	public static final String HTTP_REQUEST_COMMAND_TWITTER_LINK           = "/twitter/link";
	public static final String HTTP_REQUEST_COMMAND_TWITTER_UNLINK         = "/twitter/unlink";
	public static final String HTTP_REQUEST_COMMAND_TWITTER_VERIFY         = "/twitter/verify";
	public static final String HTTP_REQUEST_COMMAND_TWITTER_SAY            = "/twitter/say";
	public static final String HTTP_REQUEST_COMMAND_TWITTER_IMPORT_GRAPH   = "/twitter/import_graph";

	/**
	 * Generic social-account endpoints, not tied to one provider prefix, including token
	 * retrieval.
	 */
	public static final String HTTP_REQUEST_COMMAND_SOCIAL_LINK            = "/social/link";
	public static final String HTTP_REQUEST_COMMAND_SOCIAL_UNLINK          = "/social/unlink";
	public static final String HTTP_REQUEST_COMMAND_SOCIAL_VERIFY          = "/social/verify";
	public static final String HTTP_REQUEST_COMMAND_SOCIAL_TOKENS          = "/social/tokens";

	/**
	 * Invitation endpoints for posting, listing rooms, showing and deleting an invitation.
	 */
	public static final String HTTP_REQUEST_COMMAND_INVITATION_POST         = "/invitation/post";
	public static final String HTTP_REQUEST_COMMAND_INVITATION_ROOMS        = "/invitation/rooms";
	public static final String HTTP_REQUEST_COMMAND_INVITATION_SHOW         = "/invitation/show";
	public static final String HTTP_REQUEST_COMMAND_INVITATION_DELETE       = "/invitation/delete";

	/**
	 * Room lifecycle and membership endpoints. The two find constants share one path, so a request
	 * made with either reaches the same endpoint.
	 */
	public static final String HTTP_REQUEST_COMMAND_ROOM_CREATE             = "/room/create";
	public static final String HTTP_REQUEST_COMMAND_ROOM_FIND               = "/room/find";
	public static final String HTTP_REQUEST_COMMAND_ROOM_FIND_RANDOM        = "/room/find";
	public static final String HTTP_REQUEST_COMMAND_ROOM_SHOW               = "/room/show";
	public static final String HTTP_REQUEST_COMMAND_ROOM_JOIN               = "/room/join";
	public static final String HTTP_REQUEST_COMMAND_ROOM_LEAVE              = "/room/leave";
	public static final String HTTP_REQUEST_COMMAND_ROOM_DELETE             = "/room/delete";
	public static final String HTTP_REQUEST_COMMAND_ROOM_MEMBERSHIPS        = "/room/memberships";
	public static final String HTTP_REQUEST_COMMAND_ROOM_UNLOCK             = "/room/unlock";
	public static final String HTTP_REQUEST_COMMAND_ROOM_LOCK               = "/room/lock";
	public static final String HTTP_REQUEST_COMMAND_ROOM_SAY                = "/room/say";
	public static final String HTTP_REQUEST_COMMAND_ROOM_REMOVE             = "/room/remove";


	/**
	 * Game metadata endpoints for lobbies, merchandise, achievements, leaderboards, items,
	 * categories, grades, versions and revision. The grade-related paths are the ones that pair
	 * naturally with the GRADE_ tokens at the end of this class.
	 */
	public static final String HTTP_REQUEST_COMMAND_GAME_SHOW               = "/game/show";
	public static final String HTTP_REQUEST_COMMAND_GAME_LOBBIES            = "/game/lobbies";
	public static final String HTTP_REQUEST_COMMAND_GAME_MERCHANDISES       = "/game/merchandises";
	public static final String HTTP_REQUEST_COMMAND_GAME_ACHIEVEMENTS       = "/game/achievements";
	public static final String HTTP_REQUEST_COMMAND_GAME_LEADERBOARDS       = "/game/leaderboards";
	public static final String HTTP_REQUEST_COMMAND_GAME_FIND_RANDOM        = "/game/find_random";
	public static final String HTTP_REQUEST_COMMAND_GAME_ITEMS              = "/game/items";
	public static final String HTTP_REQUEST_COMMAND_GAME_CATEGORIES         = "/game/categories";
	public static final String HTTP_REQUEST_COMMAND_GAME_GRADES             = "/game/grades";
	public static final String HTTP_REQUEST_COMMAND_GAME_GRADESTATUS        = "/game/grade_status";
	public static final String HTTP_REQUEST_COMMAND_GAME_VERSIONS           = "/game/versions";
	public static final String HTTP_REQUEST_COMMAND_GAME_REVISION           = "/game/revision";

	/**
	 * Match endpoints, listed in the order a match runs through them: find, start, finish.
	 */
	public static final String HTTP_REQUEST_COMMAND_MATCH_FIND              = "/match/find";
	public static final String HTTP_REQUEST_COMMAND_MATCH_START             = "/match/start";
	public static final String HTTP_REQUEST_COMMAND_MATCH_FINISH            = "/match/finish";

	/**
	 * Leaderboard endpoints for posting or incrementing a score and for reading the latest
	 * entries, the scores and the ranks.
	 */
	public static final String HTTP_REQUEST_COMMAND_LEADERBOARD_POST        = "/leaderboard/post";
	public static final String HTTP_REQUEST_COMMAND_LEADERBOARD_LATESTS     = "/leaderboard/latests";
	public static final String HTTP_REQUEST_COMMAND_LEADERBOARD_SCORES      = "/leaderboard/scores";
	public static final String HTTP_REQUEST_COMMAND_LEADERBOARD_RANKS       = "/leaderboard/ranks";
	public static final String HTTP_REQUEST_COMMAND_LEADERBOARD_INCREMENT   = "/leaderboard/increment";

	/**
	 * Achievement endpoints; the singular unlock path stands apart from the plural unlocks and the
	 * unlocked listing.
	 */
	public static final String HTTP_REQUEST_COMMAND_ACHIEVEMENT_UNLOCK      = "/achievement/unlock";
	public static final String HTTP_REQUEST_COMMAND_ACHIEVEMENT_UNLOCKS     = "/achievement/unlocks";
	public static final String HTTP_REQUEST_COMMAND_ACHIEVEMENT_UNLOCKED    = "/achievement/unlocked";

	public static final String HTTP_REQUEST_COMMAND_INTROSPECTION_REPORT    = "/introspection/report";

	/**
	 * Subscription endpoints. The show constant holds the delete path, so code that calls it sends
	 * a delete request.
	 */
	public static final String HTTP_REQUEST_COMMAND_SUBSCRIPTION_SHOW       = "/subscription/delete";
	public static final String HTTP_REQUEST_COMMAND_SUBSCRIPTION_SET        = "/subscription/set";
	public static final String HTTP_REQUEST_COMMAND_SUBSCRIPTION_ADD        = "/subscription/add";
	public static final String HTTP_REQUEST_COMMAND_SUBSCRIPTION_REMOVE     = "/subscription/remove";

	/**
	 * Splash endpoints, a ping and its acknowledgement.
	 */
	public static final String HTTP_REQUEST_COMMAND_SPLASH_PING             = "/splash/ping";
	public static final String HTTP_REQUEST_COMMAND_SPLASH_ACK              = "/splash/ack";

	public static final String HTTP_REQUEST_COMMAND_PURCHASE_HISTORY        = "/purchase/history";
	public static final String HTTP_REQUEST_COMMAND_REPORT_TRACK_FUNNEL     = "/report/track_funnel";

	/**
	 * Session endpoints. Each create variant names the credential it uses: the default, a user
	 * key, a password, a Twitter account or a generic social account. Verify, touch and delete act
	 * on an existing session, and generate_userkey produces the key used by create_by_userkey.
	 */
	public static final String HTTP_REQUEST_COMMAND_SESSION_CREATE          = "/session/create";
	public static final String HTTP_REQUEST_COMMAND_SESSION_CREATE_BY_USERKEY = "/session/create_by_userkey";
	public static final String HTTP_REQUEST_COMMAND_SESSION_CREATE_BY_PASS  = "/session/create_by_password";
	public static final String HTTP_REQUEST_COMMAND_SESSION_CREATE_BY_TWITTER  = "/session/create_by_twitter";
	public static final String HTTP_REQUEST_COMMAND_SESSION_CREATE_BY_SOCIAL  = "/session/create_by_social";
	public static final String HTTP_REQUEST_COMMAND_SESSION_VERIFY          = "/session/verify";
	public static final String HTTP_REQUEST_COMMAND_SESSION_TOUCH           = "/session/touch";
	public static final String HTTP_REQUEST_COMMAND_SESSION_DELETE          = "/session/delete";
	public static final String HTTP_REQUEST_COMMAND_SESSION_GENERATE_USERKEY= "/session/generate_userkey";

	/**
	 * Device endpoints for registering a push token, registering a device, and transferring one.
	 */
	public static final String HTTP_REQUEST_COMMAND_DEVICE_REGISTER_PUSH_TOKEN = "/device/register_push_token";

	public static final String HTTP_REQUEST_COMMAND_DEVICE_TRANSFER			= "/device/transfer";
	public static final String HTTP_REQUEST_COMMAND_DEVICE_REGISTER			= "/device/register";

	/**
	 * Item endpoints to acquire, list owned, and consume items.
	 */
	public static final String HTTP_REQUEST_COMMAND_ITEM_ACQIRE				= "/item/acquire";
	public static final String HTTP_REQUEST_COMMAND_ITEM_OWNERSHIPS			= "/item/ownerships";
	public static final String HTTP_REQUEST_COMMAND_ITEM_CONSUME			= "/item/consume";

	/**
	 * Grade filter tokens. These short values are what goes on the wire, not the constant names:
	 * "gte" and "lte" read as greater-or-equal and less-or-equal.
	 */
	public static final String GRADE_ALL                          = "all";
	public static final String GRADE_GRATER                       = "gte";
	public static final String GRADE_LESSER                       = "lte";
	public static final String GRADE_SAME                         = "eq";

}
