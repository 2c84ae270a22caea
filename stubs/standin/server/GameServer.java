/*
 * Stand-in for the game's server, which can't be had: one small in-memory server on loopback
 * with the parts that the SDK (com.garbevan) talks to.
 * - HTTP on 127.0.0.1 (a free port) under /api: the API of GameApi. The SDK reaches it through
 *   InternalSettings.mEndpointBase = endpointBase().
 * - Facebook's graph under /graph/ (GameApi.graph), a sign-in service's stand-in: the profiles and
 *   wall posts of the users linked with Facebook. The SDK reaches it through
 *   InternalSettings.mFacebookGraphBase = graphBase().
 * - Twitter under /twitter/ (GameApi.twitter), a sign-in service's stand-in too: users/show/<id>.json
 *   for the Twitter ids that users linked. The SDK reaches it through InternalSettings.mTwitterBase =
 *   twitterBase().
 * - The game's own two checks (jp.eltebex.bluestcresttrialbase.AppConfig): the time server, which
 *   answers this machine's clock in seconds (timeServerUrl = timeUrl()), and the sale check, which
 *   answers the number of the sale under way, the field sale (saleInfoBase = saleBase()).
 * - The TCP back channel on host():6603: a client sends "observe <session>" (and "noop"), the
 *   server pushes {"status":"ok","events":[{"topic":"/room/<id>/<action>","data":{...}}]}, each
 *   line ended by a NUL byte.
 * - The UDP pairing server on host():6603: stun.start/stun.ack (the endpoint a client is seen
 *   from), pair.start (p2p.punch.start to both sides), pair.report (pair.done or pair.fail),
 *   pair.delete.
 * - The dashboard's pages under /ui: the files of the SDK's own UI bundle (uiBase() is the base of
 *   the game's manifest_url) and the manifest that lists them with their MD5.
 * host() is 127.0.0.2 (the next free 127.0.0.x when another run holds it), set as
 * InternalSettings.mPrimaryHost and mSecondaryHost: the SDK's udp/FireWall tells the server from
 * its peers by address, and peers use 127.0.0.1. 6603 is the port that the SDK writes into its code.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	/** The back channel's and the pairing server's port, as the SDK writes it. */
	public static final int PORT = 6603;

	/** The UI bundle that the SDK ships (a root folder holding the pages), as the server hands it out. */
	static final String UI_BUNDLE = "src/main/res/raw/pn_default_ui_theme_garbevan.zip";

	/** Each HTTP request and its answer, "METHOD /path params -> answer", and each back channel line, "TCP line", in the order served. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final GameApi api;
	private final HttpServer http;
	private ServerSocket backChannel;
	private DatagramSocket pairing;
	private final Map<String, Socket> observers = new HashMap<String, Socket>(); // by private session id
	private final Map<String, GameApi.Session[]> pairs = new HashMap<String, GameApi.Session[]>();
	private final Map<String, String> reports = new HashMap<String, String>(); // pair id + session -> status
	private final Map<InetSocketAddress, String> stunLocal = new HashMap<InetSocketAddress, String>();
	private int lastPair;

	/** The number of the sale under way, as the sale check answers it (0: none). */
	public volatile int sale;

	/**
	 * Starts the server for one game: its key and secret (as the game's Config has them) and its
	 * master lists, {"game":{name, description, current_version, ...}, "min_version":"1.0",
	 * "achievements":[...], "leaderboards":[...], "items":[...], "categories":[...],
	 * "grades":[...], "lobbies":[...], "merchandises":[...], "splashes":[...]}, each entry in the
	 * JSON form that the SDK's models read.
	 */
	public static GameServer start(String gameKey, String gameSecret, JSONObject master) throws IOException {
		return new GameServer(new GameApi(gameKey, gameSecret, master));
	}

	/** Starts the server for this game, with its own master lists (GameLists). */
	public static GameServer start(String gameKey, String gameSecret) throws IOException {
		try {
			return start(gameKey, gameSecret, new JSONObject(GameLists.JSON));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private GameServer(GameApi api) throws IOException {
		this.api = api;
		api.server = this;
		for (int last = 2; backChannel == null; last++) {
			InetAddress address = InetAddress.getByAddress(new byte[] { 127, 0, 0, (byte) last });
			try {
				backChannel = new ServerSocket(PORT, 50, address);
				pairing = new DatagramSocket(new InetSocketAddress(address, PORT));
			} catch (BindException e) {
				if (backChannel != null) {
					backChannel.close();
					backChannel = null;
				}
				if (last == 254) {
					throw e;
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/api", this::serveHttp);
		http.createContext("/graph/", this::serveHttp);
		http.createContext("/twitter/", this::serveHttp);
		http.createContext("/bluest/timeinfo.php", this::serveGame);
		http.createContext("/app/", this::serveGame);
		http.createContext("/ui/", this::serveUi);
		http.start();
		daemon(this::acceptBackChannel);
		daemon(this::servePairing);
	}

	/** The address of a path on the HTTP server. */
	private String address(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** The value for InternalSettings.mEndpointBase. */
	public String endpointBase() {
		return address("/api");
	}

	/** The value for InternalSettings.mFacebookGraphBase: Facebook's graph, which the server stands in for too. */
	public String graphBase() {
		return address("/graph/");
	}

	/** The value for InternalSettings.mTwitterBase: Twitter, which the server stands in for too. */
	public String twitterBase() {
		return address("/twitter/");
	}

	/** The value for the game's AppConfig.timeServerUrl. */
	public String timeUrl() {
		return address("/bluest/timeinfo.php");
	}

	/** The value for the game's AppConfig.saleInfoBase. */
	public String saleBase() {
		return address("/app/");
	}

	/** Where the dashboard's pages are: the game's manifest_url is uiBase()/manifests/<theme>.manifest. */
	public String uiBase() {
		return address("/ui");
	}

	/** The value for InternalSettings.mPrimaryHost and mSecondaryHost. */
	public String host() {
		return backChannel.getInetAddress().getHostAddress();
	}

	public void stop() {
		http.stop(0);
		try {
			backChannel.close();
		} catch (IOException e) {
			// closing anyway
		}
		pairing.close();
		synchronized (api) {
			for (Socket socket : observers.values()) {
				try {
					socket.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
		}
	}

	private static void daemon(Runnable body) {
		Thread thread = new Thread(body, "game-server");
		thread.setDaemon(true);
		thread.start();
	}

	// ---- HTTP ----

	private void serveHttp(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		boolean graph = path.startsWith("/graph/");
		boolean twitter = path.startsWith("/twitter/");
		path = graph || twitter ? path : path.substring("/api".length());
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		JSONObject answer;
		try {
			answer = graph ? api.graph(path.substring("/graph".length()), params)
					: twitter ? api.twitter(path.substring("/twitter".length()), twitterBase())
					: api.handle(path, params, exchange.getRemoteAddress().getAddress().getHostAddress());
		} catch (RuntimeException | JSONException e) {
			answer = GameApi.error("invalid_param", String.valueOf(e));
		}
		int status = answer == null ? 404 : graph && answer.has("error") ? 400 : 200;
		byte[] body = (answer == null ? GameApi.error("not_found", path) : answer).toString().getBytes(StandardCharsets.UTF_8);
		log.add(exchange.getRequestMethod() + " " + path + " " + params + " -> " + status + " " + new String(body, StandardCharsets.UTF_8));
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The game's checks, in plain text: the time in seconds, or the sale's number (saleinfo.txt, saleinfoen.txt). */
	private void serveGame(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String text = path.equals("/bluest/timeinfo.php") ? String.valueOf(System.currentTimeMillis() / 1000)
				: path.matches("/app/saleinfo(en)?\\.txt") ? String.valueOf(sale) : null;
		log.add("GET " + path + " -> " + (text == null ? 404 : 200 + " " + text));
		exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : text.length());
		if (text != null) {
			exchange.getResponseBody().write(text.getBytes(StandardCharsets.US_ASCII));
		}
		exchange.close();
	}

	/** A file of the UI bundle, or a manifest: each file's path below the root folder, "?", its MD5. */
	private void serveUi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ui/".length());
		byte[] body = null;
		StringBuilder manifest = new StringBuilder();
		try (ZipFile zip = new ZipFile(UI_BUNDLE)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				String name = entry.getName().substring(entry.getName().indexOf('/') + 1);
				byte[] bytes = zip.getInputStream(entry).readAllBytes();
				body = name.equals(path) ? bytes : body;
				if (!entry.isDirectory() && !name.startsWith("manifests/")) {
					manifest.append(name).append('?').append(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)))).append('\n');
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		body = path.startsWith("manifests/") ? manifest.toString().getBytes(StandardCharsets.UTF_8) : body;
		log.add("GET /ui/" + path + " -> " + (body == null ? 404 : 200));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** Form or query text into params; the SDK writes an absent value as "null". */
	private static void parse(String text, Map<String, String> params) {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
			if (!name.isEmpty() && !value.equals("null")) {
				params.put(name, value);
			}
		}
	}

	// ---- the TCP back channel ----

	private void acceptBackChannel() {
		while (!backChannel.isClosed()) {
			try {
				final Socket socket = backChannel.accept();
				daemon(() -> serveBackChannel(socket));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serveBackChannel(Socket socket) {
		try (Socket closing = socket; InputStream in = socket.getInputStream()) {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				if (b != 0) {
					line.write(b);
					continue;
				}
				String text = line.toString(StandardCharsets.UTF_8);
				line.reset();
				if (text.startsWith("observe ")) {
					synchronized (api) {
						observers.put(text.substring("observe ".length()).trim(), socket);
					}
				}
				log.add("TCP " + text);
			}
		} catch (IOException e) {
			// the client went away
		}
		synchronized (api) {
			observers.values().remove(socket);
		}
	}

	/** Pushes one event to the session's back channel, if it observes one. Called holding api. */
	void push(String session, String topic, JSONObject data) throws JSONException {
		Socket socket = observers.get(session);
		if (socket == null) {
			return;
		}
		JSONObject event = new JSONObject().put("topic", topic).put("data", data);
		byte[] line = GameApi.ok().put("events", new JSONArray().put(event)).toString().getBytes(StandardCharsets.UTF_8);
		try {
			OutputStream out = socket.getOutputStream();
			out.write(line);
			out.write(0);
			out.flush();
		} catch (IOException e) {
			observers.remove(session);
		}
	}

	// ---- the UDP pairing server ----

	private void servePairing() {
		byte[] buffer = new byte[4096];
		while (!pairing.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				pairing.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				synchronized (api) {
					onDatagram(text, (InetSocketAddress) packet.getSocketAddress());
				}
			} catch (IOException | JSONException | RuntimeException e) {
				// closed by stop(), or a datagram that isn't a command: heartbeats are not answered
			}
		}
	}

	private void onDatagram(String text, InetSocketAddress from) throws IOException, JSONException {
		String[] words = text.trim().split(" ");
		switch (words[0]) {
		case "stun.start": // stun.start <local ip>:<port> <session>
			GameApi.Session session = api.sessions.get(words[2]);
			if (session != null) {
				session.udp = from;
				stunLocal.put(from, words[1]);
				send(from, GameApi.ok().put("do", "stun.ack").put("you", endpoint(from)));
			}
			break;
		case "stun.ack": // the client's answer: one endpoint tells only whether addresses are translated
			String local = stunLocal.remove(from);
			if (local != null) {
				send(from, GameApi.ok().put("do", "stun.done").put("verdict", local.equals(endpoint(from)) ? "NO_NAT" : "UNKNOWN"));
			}
			break;
		case "pair.start": // pair.start <private session> <opponent's public session>
			GameApi.Session self = api.sessions.get(words[1]);
			GameApi.Session opponent = null;
			for (GameApi.Session s : api.sessions.values()) {
				opponent = s.publicId.equals(words[2]) ? s : opponent;
			}
			if (self == null || opponent == null || self.udp == null || opponent.udp == null) {
				send(from, GameApi.ok().put("do", "pair.fail").put("with", words[2]));
				break;
			}
			String id = String.valueOf(++lastPair);
			pairs.put(id, new GameApi.Session[] { self, opponent });
			send(self.udp, punchStart(id, opponent));
			send(opponent.udp, punchStart(id, self));
			break;
		case "pair.report": // pair.report {"status","pair","session",...}
			JSONObject report = new JSONObject(text.substring(text.indexOf('{')));
			GameApi.Session[] pair = pairs.get(report.getString("pair"));
			if (pair == null) {
				break;
			}
			reports.put(report.getString("pair") + report.getString("session"), report.getString("status"));
			String first = reports.get(report.getString("pair") + pair[0].id);
			String second = reports.get(report.getString("pair") + pair[1].id);
			if (first != null && second != null) {
				String verb = first.equals("ok") && second.equals("ok") ? "pair.done" : "pair.fail";
				send(pair[0].udp, GameApi.ok().put("do", verb).put("with", pair[1].publicId));
				send(pair[1].udp, GameApi.ok().put("do", verb).put("with", pair[0].publicId));
				if (verb.equals("pair.fail")) {
					pairs.remove(report.getString("pair"));
				}
			}
			break;
		case "pair.delete": // pair.delete <private session> <pair id>...
			for (int i = 2; i < words.length; i++) {
				GameApi.Session[] deleted = pairs.get(words[i]);
				if (deleted != null && (deleted[0].id.equals(words[1]) || deleted[1].id.equals(words[1]))) {
					pairs.remove(words[i]);
					GameApi.Session leaver = deleted[0].id.equals(words[1]) ? deleted[0] : deleted[1];
					GameApi.Session other = leaver == deleted[0] ? deleted[1] : deleted[0];
					send(other.udp, new JSONObject().put("for", "pair.delete").put("with", leaver.publicId));
				}
			}
			break;
		default:
			break;
		}
	}

	private JSONObject punchStart(String pair, GameApi.Session opponent) throws JSONException {
		return GameApi.ok().put("do", "p2p.punch.start").put("pair", pair)
				.put("opponent", new JSONObject().put("endpoint", endpoint(opponent.udp)).put("session", opponent.publicId));
	}

	private void send(InetSocketAddress to, JSONObject message) throws IOException {
		byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
		pairing.send(new DatagramPacket(bytes, bytes.length, to));
	}

	private static String endpoint(InetSocketAddress address) {
		return address.getAddress().getHostAddress() + ":" + address.getPort();
	}
}
