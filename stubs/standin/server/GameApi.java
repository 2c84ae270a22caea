/*
 * Stand-in for the game's server (the service behind the SDK's InternalSettings.mEndpointBase),
 * which can't be had: the in-memory data and the HTTP API that the SDK's tasks
 * (com.garbevan.api.tasks) call, answering in the SDK's envelope ({"status":"ok",...} or
 * {"status":"error","code":...}) with the JSON fields its models read. GameServer carries the
 * requests here and pushes the back channel's events. Every answer is computed from what was
 * sent: sessions it created, scores posted and ranked, achievements unlocked, items acquired and
 * consumed, store orders registered and their items granted, users updated, followed and blocked,
 * rooms with their members, and Facebook's graph and Twitter for the users linked with them
 * (profiles, wall posts). The only fixed data are the game's key, secret and master lists that it
 * is started with.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameApi {

	/** The master lists, as the SDK's MasterManager names them and as /game/<kind> answers them. */
	static final String[] KINDS = { "achievements", "categories", "grades", "items", "leaderboards", "lobbies", "merchandises" };

	static class User {
		int id;
		String username, fullname, email, birthdate, gender, country, city, password, udid, userkey;
		String iconUsed = "default";
		boolean secured;
		int gradePoint;
		final Set<User> followees = new LinkedHashSet<User>();
		final Set<User> blockees = new LinkedHashSet<User>();
		String pushToken; // the device's token for push notifications, as /user/push sent it
		final Set<Integer> unlocked = new LinkedHashSet<Integer>();
		final Map<Integer, Long> items = new LinkedHashMap<Integer, Long>();
		final Map<String, String[]> links = new LinkedHashMap<String, String[]>(); // network -> {id, token, secret}
		final List<String> funnelSteps = new ArrayList<String>();
		final Map<String, Long> orders = new LinkedHashMap<String, Long>(); // store notification -> nonce, until registered
		final List<String> splashPings = new ArrayList<String>();
		final List<String> wall = new ArrayList<String>(); // what was posted to the user's Facebook feed
	}

	static class Session {
		String id, publicId, createdAt, ip;
		User user;
		java.net.InetSocketAddress udp; // the endpoint its UDP packets came from (stun.start)
	}

	static class Score {
		final User user;
		final long value;
		final long time;
		Score(User user, long value, long time) {
			this.user = user;
			this.value = value;
			this.time = time;
		}
	}

	static class Room {
		String id, name;
		boolean isPublic, locked;
		int maxMembers, lobbyId;
		final List<Session> members = new ArrayList<Session>();
	}

	final String gameKey;
	final String gameSecret;
	final JSONObject master;
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	final List<User> users = new ArrayList<User>();
	final Map<Integer, List<Score>> scores = new HashMap<Integer, List<Score>>();
	final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	final Map<Integer, JSONObject> matches = new HashMap<Integer, JSONObject>();
	final Map<String, JSONObject> deduped = new HashMap<String, JSONObject>();
	final List<String> reports = new ArrayList<String>();
	final Set<String> registeredOrders = new LinkedHashSet<String>(); // store notifications whose purchase was granted
	private int lastId;
	GameServer server;

	GameApi(String gameKey, String gameSecret, JSONObject master) {
		this.gameKey = gameKey;
		this.gameSecret = gameSecret;
		this.master = master;
	}

	/**
	 * Answers one request to the API path (the part after /api), or null for a path the server
	 * doesn't have.
	 */
	synchronized JSONObject handle(String path, Map<String, String> p, String clientIp) throws JSONException {
		if (path.startsWith("/session/create") || path.equals("/session/generate_userkey")) {
			if (!gameKey.equals(p.get("game_key"))) {
				return error("invalid_game", "Unknown game key.");
			}
			return sessionRequest(path, p, clientIp);
		}
		if (path.isEmpty()) {
			return ok(); // splash ack, posted to the endpoint base itself
		}
		Session s = sessions.get(p.get("session"));
		if (s == null) {
			return error("invalid_session", "The session is unknown or was deleted.");
		}
		String dedup = p.containsKey("dedup_counter") ? s.id + path + "#" + p.get("dedup_counter") : null;
		if (dedup != null && deduped.containsKey(dedup)) {
			return deduped.get(dedup); // a request sent again is not applied twice
		}
		JSONObject answer = sessionCall(path, p, s);
		if (dedup != null && answer != null) {
			deduped.put(dedup, answer);
		}
		return answer;
	}

	/**
	 * Facebook's graph, as FacebookManager calls it with the access token of a user's Facebook link: GET /me or
	 * /<Facebook id> is that user's or another linked user's profile, POST /me/feed or /<Facebook id>/feed with a
	 * message posts it to that user's wall. Null for a path or a user that the graph doesn't have.
	 */
	synchronized JSONObject graph(String path, Map<String, String> p) throws JSONException {
		// Facebook checks the access tokens it issues itself. Here a token is good when some user
		// sent the same string to /social/link for Facebook, and it stays good until that user
		// unlinks.
		User me = linkedUser("facebook", null, p.get("access_token"));
		if (me == null) {
			// Facebook's answer to a bad token also carries a numeric error code (190); this one
			// has only the message and the type.
			return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.").put("type", "OAuthException"));
		}
		String[] parts = path.substring(1).split("/");
		User whose = parts[0].equals("me") ? me : linkedUser("facebook", parts[0], null);
		String id = whose == null ? null : whose.links.get("facebook")[0];
		if (whose != null && parts.length == 1) {
			// Facebook gives a person's real name in name. Here both name and username are the
			// game's user name, and id is the number that /social/link gave the link.
			return new JSONObject().put("id", id).put("name", whose.username).put("username", whose.username);
		}
		if (whose != null && parts.length == 2 && parts[1].equals("feed") && p.containsKey("message")) {
			whose.wall.add(p.get("message"));
			// As with Facebook, the post id is the wall owner's id, an underscore and a post
			// number. Here the number is the wall's length after the post, so a user's posts are
			// numbered 1, 2, 3 and so on.
			return new JSONObject().put("id", id + "_" + whose.wall.size());
		}
		// Facebook answers an unknown path or object with an error object; this returns null
		// instead.
		return null;
	}

	/**
	 * Twitter, as GetIconFromTwitterIdTask asks it: GET /users/show/<id>.json is the profile of the user who linked
	 * that Twitter id, with its picture's address below base. Null for another path or an id that no one linked.
	 */
	synchronized JSONObject twitter(String path, String base) throws JSONException {
		String id = path.replaceFirst("^/users/show/([^/]+)\\.json$", "$1");
		// The id is the one that /social/link gave the Twitter link, not one that Twitter
		// assigned.
		User whose = id.equals(path) ? null : linkedUser("twitter", id, null);
		if (whose == null) {
			// Twitter answers an unknown user with an error; this returns null instead.
			return null;
		}
		// Twitter's profile has many more fields, id_str among them, and its pictures live on
		// Twitter's own image host. Here there are three fields, and the picture's address is
		// built below base from the id and the user name, e.g. base +
		// "profile_images/7/player3_normal.png".
		return new JSONObject().put("id", Integer.parseInt(id)).put("screen_name", whose.username)
				.put("profile_image_url", base + "profile_images/" + id + "/" + whose.username + "_normal.png");
	}

	private JSONObject sessionRequest(String path, Map<String, String> p, String clientIp) throws JSONException {
		User user = null;
		String minVersion = master.optString("min_version", null);
		if (minVersion != null && p.containsKey("version") && compareVersions(p.get("version"), minVersion) < 0) {
			JSONObject e = error("update_required", "This version of the game is too old.");
			e.put("subcode", "version");
			return e;
		}
		switch (path) {
		case "/session/generate_userkey":
			user = newUser();
			return ok().put("userkey", encrypt(user.userkey));
		case "/session/create":
			String udid = p.get("udid");
			for (User u : users) {
				if (udid != null && udid.equals(u.udid)) {
					user = u;
				}
			}
			if (user == null) {
				user = newUser();
				user.udid = udid;
			}
			break;
		case "/session/create_by_userkey":
			String userkey = decrypt(p.get("userkey"));
			for (User u : users) {
				if (u.userkey.equals(userkey)) {
					user = u;
				}
			}
			if (user == null) {
				return error("invalid_userkey", "No user has this user key.");
			}
			break;
		case "/session/create_by_password":
		case "/session/create_by_twitter":
			for (User u : users) {
				String name = p.getOrDefault("user", "");
				if (u.secured && (name.equals(u.username) || name.equals(u.email)) && u.password.equals(p.get("password"))) {
					user = u;
				}
			}
			if (user == null) {
				return error("invalid_password", "The user name or the password is wrong.");
			}
			break;
		case "/session/create_by_social":
			user = linkedUser(p.get("network"), null, p.get("token"));
			if (user == null) {
				return error("not_linked", "No user is linked with this account.");
			}
			break;
		default:
			return null;
		}
		Session s = new Session();
		s.id = UUID.randomUUID().toString();
		s.publicId = UUID.randomUUID().toString();
		s.createdAt = time(System.currentTimeMillis());
		s.user = user;
		s.ip = clientIp;
		sessions.put(s.id, s);
		JSONObject session = new JSONObject().put("id", s.id).put("public_id", s.publicId).put("created_at", s.createdAt)
				.put("userkey", encrypt(user.userkey)).put("user", profile(user, user)).put("game", game());
		JSONArray splashes = new JSONArray();
		JSONArray all = master.optJSONArray("splashes");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject splash = all.getJSONObject(i);
			if (!splash.has("end_at") || splash.getString("end_at").compareTo(time(System.currentTimeMillis())) > 0) {
				splashes.put(splash);
			}
		}
		return ok().put("session", session.put("splashes", splashes));
	}

	private JSONObject sessionCall(String path, Map<String, String> p, Session s) throws JSONException {
		User me = s.user;
		switch (path) {
		case "/session/verify":
		case "/session/touch":
		case "/match/find":
			return ok();
		case "/session/delete":
			sessions.remove(s.id);
			return ok();
		case "/device/transfer":
			for (User u : users) {
				if (p.get("udid").equals(u.udid)) {
					u.udid = null;
				}
			}
			me.udid = p.get("udid");
			return ok();
		case "/game/show":
			return ok().put("game", game());
		case "/game/revision":
			JSONObject revision = new JSONObject();
			int total = 0;
			for (String kind : KINDS) {
				revision.put(kind, revision(kind));
				total += revision(kind);
			}
			return ok().put("revision", revision.put("total", total).put("assets", 0).put("features", 0).put("versions", 0));
		case "/leaderboard/post":
		case "/leaderboard/increment":
			return postScores(path.endsWith("increment"), p, me);
		case "/leaderboard/ranks":
			return ranks(p, me);
		case "/leaderboard/scores":
			return scoresOn(p, me);
		case "/leaderboard/latests":
			JSONArray latests = new JSONArray();
			for (String id : csv(p.get("leaderboards"))) {
				Score latest = null;
				for (Score score : scoresOf(Integer.parseInt(id))) {
					latest = score.user == me ? score : latest;
				}
				if (latest != null) {
					latests.put(new JSONObject().put("leaderboard_id", Integer.parseInt(id)).put("value", latest.value));
				}
			}
			return ok().put("latests", latests);
		case "/achievement/unlock":
			JSONArray unlocked = new JSONArray();
			for (String id : csv(p.get("achievements"))) {
				JSONObject achievement = entry("achievements", Integer.parseInt(id));
				if (achievement != null && me.unlocked.add(Integer.parseInt(id))) {
					unlocked.put(achievement);
				}
			}
			return ok().put("achievements", unlocked);
		case "/achievement/unlocks":
		case "/item/ownerships":
			User whose = p.containsKey("user") ? findUser(p.get("user")) : me;
			if (whose == null) {
				return error("user_not_found", "No such user.");
			}
			if (path.equals("/achievement/unlocks")) {
				return ok().put("unlocks", unlockedOf(whose));
			}
			JSONArray ownerships = new JSONArray();
			for (Map.Entry<Integer, Long> item : whose.items.entrySet()) {
				ownerships.put(new JSONObject().put("item_id", String.valueOf(item.getKey())).put("quantity", item.getValue()));
			}
			return ok().put("ownerships", ownerships);
		case "/item/acquire":
		case "/item/consume":
			return changeItems(path.endsWith("consume"), p, me);
		case "/report/track_funnel":
			me.funnelSteps.add(p.get("step"));
			return ok();
		case "/introspection/report":
			reports.add(p.get("level") + " " + p.get("text"));
			return ok();
		case "/splash/ping":
			me.splashPings.add(p.get("id") + " " + p.get("targets"));
			return ok();
		default:
			if (path.startsWith("/user/")) {
				return userCall(path, p, s);
			}
			if (path.startsWith("/room/") || path.startsWith("/match/")) {
				return roomCall(path, p, s);
			}
			if (path.startsWith("/purchase/")) {
				return purchaseCall(path, p, me);
			}
			if (path.startsWith("/game/")) {
				String kind = path.substring(6);
				// a master list that the game's lists leave out is empty
				JSONArray list = master.has(kind) || !Arrays.asList(KINDS).contains(kind) ? master.optJSONArray(kind) : new JSONArray();
				return list == null ? null : ok().put("revision_number", revision(kind)).put(kind, lobbyCounts(list));
			}
			return socialCall(path, p, me);
		}
	}

	private JSONObject userCall(String path, Map<String, String> p, Session s) throws JSONException {
		User me = s.user;
		User other = p.containsKey("user") ? findUser(p.get("user")) : me;
		if (other == null) {
			return error("user_not_found", "No such user.");
		}
		switch (path) {
		case "/user/show":
			return ok().put("user", profile(other, me));
		case "/user/update":
		case "/user/secure":
			String name = p.get("username");
			if (name != null && (name.isEmpty() || (findUser(name) != null && findUser(name) != me))) {
				return error("username_taken", "This user name can't be used.");
			}
			me.username = name != null ? name : me.username;
			me.fullname = p.getOrDefault("fullname", me.fullname);
			me.email = p.getOrDefault("email", me.email);
			me.birthdate = p.getOrDefault("birthdate", me.birthdate);
			me.gender = p.getOrDefault("gender", me.gender);
			me.country = p.getOrDefault("country", me.country);
			me.city = p.getOrDefault("city", me.city);
			me.iconUsed = p.getOrDefault("icon_used", me.iconUsed);
			if (path.equals("/user/secure")) {
				me.password = p.get("password");
				me.secured = true;
			}
			return ok().put("user", profile(me, me));
		case "/user/follow":
		case "/user/block":
			(path.endsWith("block") ? me.blockees : me.followees).add(other);
			return ok().put("user", user(other, me));
		case "/user/unfollow":
		case "/user/unblock":
			(path.endsWith("block") ? me.blockees : me.followees).remove(other);
			return ok().put("user", user(other, me));
		case "/user/followees":
			return ok().put("followees", users(new ArrayList<User>(other.followees), p, me));
		case "/user/followers":
			List<User> followers = new ArrayList<User>();
			for (User u : users) {
				if (u.followees.contains(other)) {
					followers.add(u);
				}
			}
			return ok().put("followers", users(followers, p, me));
		case "/user/friends":
			List<User> friends = new ArrayList<User>();
			for (User u : other.followees) {
				if (u.followees.contains(other)) {
					friends.add(u);
				}
			}
			return ok().put("friends", users(friends, p, me));
		case "/user/blockees":
			return ok().put("blockees", users(new ArrayList<User>(me.blockees), p, me));
		case "/user/push":
			me.pushToken = p.get("token");
			return ok();
		case "/user/search":
			List<User> found = new ArrayList<User>();
			String query = p.getOrDefault("query", "").toLowerCase();
			for (User u : users) {
				if (u != me && u.username.toLowerCase().contains(query)
						&& (!p.containsKey("country") || p.get("country").equals(u.country))
						&& (!p.containsKey("gender") || p.get("gender").equals(u.gender))) {
					found.add(u);
				}
			}
			return ok().put("users", users(found, p, me));
		case "/user/find_by_social":
			List<User> linked = new ArrayList<User>();
			for (String id : csv(p.get("ids"))) {
				User u = linkedUser(p.get("network"), id, null);
				if (u != null) {
					linked.add(u);
				}
			}
			return ok().put("users", users(linked, p, me));
		default:
			return null;
		}
	}

	private JSONObject socialCall(String path, Map<String, String> p, User me) throws JSONException {
		String network = path.startsWith("/twitter/") ? "twitter" : path.startsWith("/facebook/") ? "facebook" : p.get("network");
		switch (path) {
		case "/social/link":
			if (p.get("token") == null || p.get("token").isEmpty()) {
				return error("invalid_token", "No access token was sent.");
			}
			// Facebook and Twitter give a linked account their own user id. Here the link's id is
			// the next number from the counter that users, rooms and matches also draw on, so no
			// two links share an id.
			me.links.put(network, new String[] { String.valueOf(++lastId), p.get("token"), p.get("secret") });
			return ok().put("user", profile(me, me));
		case "/social/unlink":
			me.links.remove(network);
			return ok().put("user", profile(me, me));
		case "/social/tokens":
			JSONArray tokens = new JSONArray();
			for (Map.Entry<String, String[]> link : me.links.entrySet()) {
				String[] value = link.getValue();
				tokens.put(new JSONObject().put("network", link.getKey()).put("id", value[0])
						.put("token", encrypt(value[1])).put("secret", value[2] == null ? JSONObject.NULL : encrypt(value[2])));
			}
			return ok().put("tokens", tokens);
		case "/social/verify":
			network = network == null ? "facebook" : network;
			// fall through: each needs the account linked
		case "/facebook/import_graph":
		case "/twitter/import_graph":
		case "/twitter/say":
			if (!me.links.containsKey(network)) {
				return error("not_linked", "No " + network + " account is linked.");
			}
			return ok().put("user", profile(me, me));
		default:
			return null;
		}
	}

	private JSONObject roomCall(String path, Map<String, String> p, Session s) throws JSONException {
		Room room = rooms.get(p.get("room"));
		if (path.equals("/room/create")) {
			room = new Room();
			room.id = String.valueOf(++lastId);
			room.name = p.get("name");
			room.isPublic = "true".equals(p.get("is_public"));
			room.maxMembers = Integer.parseInt(p.get("max_members"));
			room.lobbyId = p.containsKey("lobby_id") ? Integer.parseInt(p.get("lobby_id")) : -1;
			room.members.add(s);
			rooms.put(room.id, room);
			return ok().put("room", room(room, s.user));
		}
		if (path.equals("/room/find")) {
			JSONArray found = new JSONArray();
			List<String> except = csv(p.get("except"));
			for (Room r : rooms.values()) {
				if (r.isPublic && !r.locked && r.members.size() < r.maxMembers && !except.contains(r.id)
						&& (!p.containsKey("lobby_id") || Integer.parseInt(p.get("lobby_id")) == r.lobbyId)) {
					found.put(room(r, s.user));
				}
			}
			return ok().put("rooms", page(found, p));
		}
		if (path.equals("/match/finish")) {
			JSONObject match = matches.get(Integer.parseInt(p.getOrDefault("match", "0")));
			if (match == null) {
				return error("match_not_found", "No such match.");
			}
			match.put("end_at", time(System.currentTimeMillis()));
			Room of = rooms.get(match.getString("room_id"));
			for (Session member : of == null ? Collections.<Session>emptyList() : of.members) {
				server.push(member.id, "/room/" + of.id + "/match_finish", new JSONObject().put("match", match));
			}
			return ok().put("match", match);
		}
		if (room == null) {
			return error("room_not_found", "No such room.");
		}
		boolean owner = room.members.get(0) == s;
		switch (path) {
		case "/room/show":
			return ok().put("room", room(room, s.user));
		case "/room/memberships":
			return ok().put("memberships", memberships(room, s.user));
		case "/room/join":
			if (!room.members.contains(s)) {
				if (room.locked || room.members.size() >= room.maxMembers) {
					return error("room_full", "The room can't be joined.");
				}
				room.members.add(s);
				JSONObject data = new JSONObject().put("membership", membership(s, s.user)).put("maxed_out", room.members.size() == room.maxMembers);
				for (Session member : room.members) {
					server.push(member.id, "/room/" + room.id + "/join", data);
				}
			}
			return ok().put("memberships", memberships(room, s.user));
		case "/room/leave":
		case "/room/remove":
			Session gone = path.equals("/room/leave") && room.members.contains(s) ? s : null;
			for (Session member : room.members) {
				gone = owner && path.equals("/room/remove") && member.user == findUser(p.get("user")) ? member : gone;
			}
			if (gone == null) {
				return error("not_member", "The user is not in the room, or you don't own it.");
			}
			JSONObject left = new JSONObject().put("membership", membership(gone, s.user));
			room.members.remove(gone);
			for (Session member : room.members) {
				server.push(member.id, "/room/" + room.id + (gone == s ? "/leave" : "/remove"), left);
			}
			if (room.members.isEmpty()) {
				rooms.remove(room.id);
			}
			return ok().put("memberships", memberships(room, s.user));
		case "/room/delete":
		case "/room/lock":
		case "/room/unlock":
			if (!owner) {
				return error("not_owner", "Only the room's owner can do this.");
			}
			if (path.equals("/room/delete")) {
				rooms.remove(room.id);
			}
			room.locked = !path.equals("/room/unlock");
			return ok();
		case "/match/start":
			if (!room.members.contains(s)) {
				return error("not_member", "You are not in the room.");
			}
			JSONArray players = new JSONArray();
			for (Session member : room.members) {
				players.put(user(member.user, member.user));
			}
			JSONObject match = new JSONObject().put("id", ++lastId).put("room_id", room.id).put("users", players)
					.put("start_at", time(System.currentTimeMillis()));
			matches.put(lastId, match);
			room.locked = true;
			for (Session member : room.members) {
				server.push(member.id, "/room/" + room.id + "/match_start", new JSONObject().put("match", match));
			}
			return ok().put("match", match);
		default:
			return null;
		}
	}

	private JSONObject postScores(boolean increment, Map<String, String> p, User me) throws JSONException {
		int id = Integer.parseInt(p.get("leaderboard"));
		JSONObject leaderboard = entry("leaderboards", id);
		if (leaderboard == null) {
			return error("leaderboard_not_found", "No such leaderboard.");
		}
		List<Score> list = scoresOf(id);
		for (String value : csv(p.get("scores"))) {
			long posted = Long.parseLong(value);
			if (increment) {
				Score best = best(id, me);
				posted += best == null ? 0 : best.value;
			}
			list.add(new Score(me, posted, System.currentTimeMillis()));
		}
		Score best = best(id, me);
		JSONArray answer = new JSONArray();
		if (best != null) {
			answer.put(new JSONObject().put("value", best.value).put("user", user(me, me)));
		}
		return ok().put("scores", answer);
	}

	private JSONObject ranks(Map<String, String> p, User me) throws JSONException {
		JSONArray ranks = new JSONArray();
		List<String> whose = csv(p.get("user"));
		for (String id : csv(p.get("leaderboards"))) {
			JSONObject leaderboard = entry("leaderboards", Integer.parseInt(id));
			if (leaderboard == null) {
				continue;
			}
			List<Score> board = board(Integer.parseInt(id), false);
			for (String name : whose.isEmpty() ? Collections.singletonList(me.username) : whose) {
				User u = findUser(name);
				JSONObject rank = new JSONObject().put("total", board.size()).put("leaderboard", leaderboard).put("is_ranked", false);
				for (int i = 0; i < board.size(); i++) {
					if (board.get(i).user == u) {
						rank.put("value", i + 1).put("is_ranked", true)
								.put("score", new JSONObject().put("value", board.get(i).value).put("user", user(u, me)));
					}
				}
				ranks.put(rank);
			}
		}
		return ok().put("ranks", ranks);
	}

	private JSONObject scoresOn(Map<String, String> p, User me) throws JSONException {
		int id = Integer.parseInt(p.get("leaderboard"));
		JSONObject leaderboard = entry("leaderboards", id);
		if (leaderboard == null) {
			return error("leaderboard_not_found", "No such leaderboard.");
		}
		List<Score> board = board(id, "true".equals(p.get("reverse")));
		JSONArray ranks = new JSONArray();
		for (int i = 0; i < board.size(); i++) {
			Score score = board.get(i);
			ranks.put(new JSONObject().put("value", i + 1).put("total", board.size()).put("leaderboard", leaderboard).put("is_ranked", true)
					.put("score", new JSONObject().put("value", score.value).put("user", user(score.user, me))));
		}
		return ok().put("ranks", page(ranks, p));
	}

	private JSONObject changeItems(boolean consume, Map<String, String> p, User me) throws JSONException {
		List<String> ids = csv(p.get("items"));
		List<String> quantities = csv(p.get("quantities"));
		if (ids.isEmpty() || ids.size() != quantities.size()) {
			return error("invalid_param", "Each item needs one quantity.");
		}
		Map<Integer, Long> changed = new LinkedHashMap<Integer, Long>();
		for (int i = 0; i < ids.size(); i++) {
			int id = Integer.parseInt(ids.get(i));
			JSONObject item = entry("items", id);
			if (item == null) {
				return error("item_not_found", "No such item: " + id);
			}
			long had = changed.containsKey(id) ? changed.get(id) : me.items.getOrDefault(id, 0L);
			long quantity = had + (consume ? -1 : 1) * Long.parseLong(quantities.get(i));
			if (quantity < 0) {
				return error("insufficient_quantity", "Not enough of item " + id + " to consume.");
			}
			long max = item.optLong("max_quantity", -1);
			changed.put(id, max > 0 ? Math.min(quantity, max) : quantity);
		}
		me.items.putAll(changed);
		JSONArray ownerships = new JSONArray();
		for (Map.Entry<Integer, Long> item : changed.entrySet()) {
			ownerships.put(new JSONObject().put("item_id", String.valueOf(item.getKey())).put("quantity", item.getValue()));
		}
		return ok().put("ownerships", ownerships);
	}

	/**
	 * The store's orders (Google Play's in-app billing, as the SDK's GooglePlayBillingManager reports them): an order
	 * the store told of is started and gets a nonce to ask the store for it with; the store's signed data of the orders
	 * is registered, and each order's merchandise (its id is the store's product id) grants its item, multiple times.
	 */
	private JSONObject purchaseCall(String path, Map<String, String> p, User me) throws JSONException {
		switch (path) {
		case "/purchase/unfinished_orders":
			JSONArray unfinished = new JSONArray();
			for (Map.Entry<String, Long> order : me.orders.entrySet()) {
				unfinished.put(new JSONObject().put("notification", order.getKey()).put("nonce", order.getValue()));
			}
			return ok().put("orders", unfinished);
		case "/purchase/start":
			String notification = p.get("notification");
			if (registeredOrders.contains(notification)) {
				return error("already_finished", "The order was registered.");
			}
			if (me.orders.containsKey(notification)) {
				return error("already_exists", "The order was started.");
			}
			me.orders.put(notification, new Random().nextLong());
			return ok().put("nonce", me.orders.get(notification));
		case "/purchase/register":
			JSONArray orders = new JSONObject(p.get("signed_data")).getJSONArray("orders");
			JSONArray granted = new JSONArray();
			JSONArray ignored = new JSONArray();
			Set<Integer> items = new LinkedHashSet<Integer>();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				JSONObject merchandise = null;
				JSONArray merchandises = master.optJSONArray("merchandises");
				for (int m = 0; merchandises != null && m < merchandises.length(); m++) {
					merchandise = merchandises.getJSONObject(m).optString("id").equals(order.getString("productId")) ? merchandises.getJSONObject(m) : merchandise;
				}
				if (merchandise == null || !registeredOrders.add(order.getString("notificationId"))) {
					ignored.put(order.getString("notificationId"));
					continue;
				}
				me.orders.remove(order.getString("notificationId"));
				int item = merchandise.getInt("item_id");
				me.items.put(item, me.items.getOrDefault(item, 0L) + merchandise.optLong("multiple", 1));
				items.add(item);
				granted.put(order.getString("notificationId"));
			}
			JSONArray ownerships = new JSONArray();
			for (int item : items) {
				ownerships.put(new JSONObject().put("item_id", String.valueOf(item)).put("quantity", me.items.get(item)));
			}
			return ok().put("notifications", granted).put("ignored_notifications", ignored).put("ownerships", ownerships);
		default:
			return null;
		}
	}

	// ---- what the answers are built from ----

	User newUser() {
		User user = new User();
		user.id = ++lastId;
		user.username = "player" + user.id;
		user.userkey = UUID.randomUUID().toString().replace("-", "");
		users.add(user);
		return user;
	}

	/** A user by numeric id or by user name. */
	User findUser(String idOrName) {
		for (User u : users) {
			if (String.valueOf(u.id).equals(idOrName) || u.username.equals(idOrName)) {
				return u;
			}
		}
		return null;
	}

	private User linkedUser(String network, String id, String token) {
		for (User u : users) {
			String[] link = u.links.get(network);
			if (link != null && (link[0].equals(id) || link[1].equals(token))) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The user as UserModel reads it, seen by viewer (following flags, private fields), with the
	 * achievement and grade status of the game. Short enough for a back channel line, which the
	 * SDK reads up to 4 KB.
	 */
	JSONObject user(User u, User viewer) throws JSONException {
		JSONObject json = new JSONObject().put("id", u.id).put("username", u.username).put("icon_used", u.iconUsed)
				.put("friends_count", u.followees.size()).put("is_guest", false).put("is_secured", u.secured)
				.put("is_following", viewer.followees.contains(u)).put("is_followed", u.followees.contains(viewer))
				.put("is_blocking", viewer.blockees.contains(u)).put("gender", u.gender).put("country", u.country).put("city", u.city);
		if (u == viewer) {
			json.put("fullname", u.fullname).put("email", u.email).put("birthdate", u.birthdate);
		}
		String[] twitter = u.links.get("twitter");
		if (twitter != null) {
			json.put("twitter", new JSONObject().put("id", Integer.parseInt(twitter[0])).put("screen_name", u.username));
		}
		String[] facebook = u.links.get("facebook");
		if (facebook != null) {
			json.put("facebook", new JSONObject().put("id", facebook[0]).put("name", u.username));
		}
		JSONObject enrollment = new JSONObject();
		int point = 0;
		int total = 0;
		JSONArray achievements = master.optJSONArray("achievements");
		for (int i = 0; achievements != null && i < achievements.length(); i++) {
			total += achievements.getJSONObject(i).optInt("value");
			point += u.unlocked.contains(achievements.getJSONObject(i).optInt("id")) ? achievements.getJSONObject(i).optInt("value") : 0;
		}
		enrollment.put("achievement_status", new JSONObject().put("achievement_point", point).put("achievement_total", total));
		JSONArray grades = master.optJSONArray("grades");
		if (grades != null && grades.length() > 0) {
			JSONObject grade = grades.getJSONObject(0);
			for (int i = 0; i < grades.length(); i++) {
				if (grades.getJSONObject(i).optInt("point") <= u.gradePoint && grades.getJSONObject(i).optInt("point") >= grade.optInt("point")) {
					grade = grades.getJSONObject(i);
				}
			}
			enrollment.put("grade_status", new JSONObject().put("grade_point", u.gradePoint).put("grade", grade));
		}
		return json.put("enrollment", enrollment).put("enrollments_count", 1);
	}

	/** The user with the enrollment in full: the game and the achievements unlocked. */
	JSONObject profile(User u, User viewer) throws JSONException {
		JSONObject json = user(u, viewer);
		JSONObject enrollment = json.getJSONObject("enrollment").put("game", game()).put("achievements", unlockedOf(u));
		return json.put("enrollments", new JSONArray().put(enrollment));
	}

	private JSONArray users(List<User> list, Map<String, String> p, User viewer) throws JSONException {
		JSONArray array = new JSONArray();
		for (User u : list) {
			array.put(user(u, viewer));
		}
		return page(array, p);
	}

	private JSONArray unlockedOf(User u) throws JSONException {
		JSONArray unlocked = new JSONArray();
		for (int id : u.unlocked) {
			unlocked.put(entry("achievements", id));
		}
		return unlocked;
	}

	/** The game as the Game model reads it: the master's "game" object with its id and features. */
	JSONObject game() throws JSONException {
		JSONObject game = new JSONObject(master.optJSONObject("game") == null ? "{}" : master.getJSONObject("game").toString());
		JSONArray features = new JSONArray();
		if (revision("achievements") + revision("leaderboards") > 0) {
			features.put(new JSONObject().put("key", "essential"));
		}
		if (revision("items") + revision("categories") + revision("merchandises") > 0) {
			features.put(new JSONObject().put("key", "item"));
		}
		if (revision("lobbies") + revision("grades") > 0) {
			features.put(new JSONObject().put("key", "match"));
		}
		// The dashboard's pages: the theme of the SDK's UI bundle, whose files the server hands out
		game.put("manifest_url", server.uiBase() + "/manifests/theme1.manifest");
		return game.put("id", gameKey).put("os", "ANDROID").put("features", features);
	}

	/** A master list's revision: 0 while empty, else a number that changes with its content. */
	int revision(String kind) {
		JSONArray list = master.optJSONArray(kind);
		return list == null || list.length() == 0 ? 0 : (list.toString().hashCode() & 0xfffff) + 1;
	}

	private JSONArray lobbyCounts(JSONArray list) throws JSONException {
		JSONArray counted = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject entry = new JSONObject(list.getJSONObject(i).toString());
			if (list == master.optJSONArray("lobbies")) {
				int members = 0;
				for (Room room : rooms.values()) {
					members += room.lobbyId == entry.optInt("id") ? room.members.size() : 0;
				}
				entry.put("memberships_count", members);
			}
			counted.put(entry);
		}
		return counted;
	}

	JSONObject entry(String kind, int id) throws JSONException {
		JSONArray list = master.optJSONArray(kind);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).optInt("id") == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private List<Score> scoresOf(int leaderboard) {
		if (!scores.containsKey(leaderboard)) {
			scores.put(leaderboard, new ArrayList<Score>());
		}
		return scores.get(leaderboard);
	}

	/** Each user's best score, best first ("min" boards rank low scores first), earlier before later. */
	private List<Score> board(int leaderboard, boolean reverse) throws JSONException {
		final boolean lowFirst = "min".equals(entry("leaderboards", leaderboard).optString("sort_by")) != reverse;
		Map<User, Score> best = new LinkedHashMap<User, Score>();
		for (Score score : scoresOf(leaderboard)) {
			if (best(leaderboard, score.user) == score) {
				best.put(score.user, score);
			}
		}
		List<Score> board = new ArrayList<Score>(best.values());
		Collections.sort(board, (a, b) -> a.value == b.value ? Long.compare(a.time, b.time)
				: lowFirst ? Long.compare(a.value, b.value) : Long.compare(b.value, a.value));
		return board;
	}

	/** The user's standing score: the lowest on "min" boards, the last on "latest" ones, else the highest. */
	private Score best(int leaderboard, User u) throws JSONException {
		String sortBy = entry("leaderboards", leaderboard).optString("sort_by");
		Score best = null;
		for (Score score : scoresOf(leaderboard)) {
			if (score.user == u && (best == null || sortBy.equals("latest")
					|| (sortBy.equals("min") ? score.value < best.value : score.value > best.value))) {
				best = score;
			}
		}
		return best;
	}

	JSONObject room(Room room, User viewer) throws JSONException {
		return new JSONObject().put("id", room.id).put("name", room.name).put("is_public", room.isPublic).put("is_locked", room.locked)
				.put("max_members", room.maxMembers).put("lobby_id", room.lobbyId).put("is_pairing_requested", false)
				.put("memberships", memberships(room, viewer));
	}

	private JSONArray memberships(Room room, User viewer) throws JSONException {
		JSONArray memberships = new JSONArray();
		for (Session member : room.members) {
			memberships.put(membership(member, viewer));
		}
		return memberships;
	}

	private JSONObject membership(Session member, User viewer) throws JSONException {
		String ip = member.udp != null ? member.udp.getAddress().getHostAddress() : member.ip;
		return new JSONObject().put("id", member.publicId).put("ip", ip).put("user", user(member.user, viewer));
	}

	private static JSONArray page(JSONArray all, Map<String, String> p) throws JSONException {
		int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(p.getOrDefault("limit", String.valueOf(all.length())));
		JSONArray page = new JSONArray();
		for (int i = Math.max(offset, 0); i < all.length() && page.length() < limit; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	static List<String> csv(String value) {
		List<String> list = new ArrayList<String>();
		for (String part : value == null ? new String[0] : value.split(",")) {
			if (!part.trim().isEmpty()) {
				list.add(part.trim());
			}
		}
		return list;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int difference = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
					- (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "ok");
	}

	static JSONObject error(String code, String detail) {
		try {
			return new JSONObject().put("status", "error").put("code", code).put("detail", detail);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the SDK's key encoding (its Aes256): AES-256/CBC, the game secret as key, zero IV, hex ----

	String encrypt(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	String decrypt(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return "";
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE, bytes);
		return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
	}

	private byte[] cipher(int mode, byte[] input) {
		try {
			byte[] key = new byte[32];
			byte[] secret = gameSecret.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(secret, 0, key, 0, Math.min(secret.length, key.length));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			return null; // a key that wasn't made with this secret
		}
	}
}
