/*
 * Stand-in for the game's server: every host the SDK calls (SkynetConfig's feed, service, secure,
 * payment and sns addresses, the address check and the hosts the code names, which
 * SkynetConfig.url(..) points here). A small HTTP server on loopback (JDK com.sun.net.httpserver)
 * that answers in the envelope ResponseWrapper parses ({"result":..} or a 4xx with
 * {"err_code":..,"err_detail":..}), computed from the request and from what it keeps in memory:
 * accounts (name, password, phone, device, open id), the OAuth tokens it issued (a call needing a
 * user with an unknown or expired token gets 401), privacy settings, game archives by key, game
 * time, scores, customer-service issues. Endpoints are the HANDLERS map; add yours with handle(..).
 */
package local.server;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.CryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

	/** An endpoint: the answer to one request. */
	public interface Handler {
		Reply handle(Request r) throws Exception;
	}

	/** A refusal: 4xx with err_code and err_detail. */
	public static class Refused extends RuntimeException {
		final int status;
		final int code;

		public Refused(int status, int code, String detail) {
			super(detail);
			this.status = status;
			this.code = code;
		}
	}

	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static class Account {
		public String id, name, password, phone, nickname, udid, openId, question, answer, realName, idCard;
		public int paymentGroup;
		final Map<String, byte[]> archives = new HashMap<String, byte[]>();
		final Map<String, Long> gameTime = new HashMap<String, Long>();
		final Map<String, Double> achievements = new HashMap<String, Double>();
		final Map<String, Double> scores = new HashMap<String, Double>();
		final List<Map<String, String>> traces = new ArrayList<Map<String, String>>();
		final List<Map<String, Object>> issues = new ArrayList<Map<String, Object>>();
	}

	static class Token {
		String accountId, secret, verifier;
		long expires;
	}

	/** Seconds a player may play a day (accounts/get_game_time answers what is left). */
	public static long dailyGameTime = 3 * 3600;
	/** Lifetime of an issued access token. */
	static final long TOKEN_LIFETIME_MS = 24 * 3600 * 1000L;
	/** Newest release per package: version, url, is_force, msg (version/checkupdate). */
	public static final Map<String, Map<String, Object>> RELEASES = new HashMap<String, Map<String, Object>>();
	/** The game's configs by type (game/get_config), as the operator set them. */
	public static final Map<String, Map<String, Object>> GAME_CONFIGS = new HashMap<String, Map<String, Object>>();
	/** Published notices (notice/list). */
	public static final List<Map<String, Object>> NOTICES = new ArrayList<Map<String, Object>>();

	/** WeChat share templets by type (weixin/share_templet), as the operator set them. */
	public static final Map<String, Map<String, String>> SHARE_TEMPLETS = new HashMap<String, Map<String, String>>();
	/** Posts made through sns/share. */
	public static final List<Map<String, Object>> SNS_POSTS = new ArrayList<Map<String, Object>>();
	static final Map<String, Map<String, Object>> RED_PACKAGES = new HashMap<String, Map<String, Object>>();
	static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
	static final Map<String, Token> TOKENS = new HashMap<String, Token>();
	static final Map<String, Token> REQUEST_TOKENS = new HashMap<String, Token>();
	static final Map<String, String> CODES = new HashMap<String, String>();
	/** Refusals in a row: wrong passwords per account ("login ID"), registrations per device ("register UDID"). */
	static final Map<String, Integer> REFUSALS = new HashMap<String, Integer>();
	static final Map<String, String> APP_SIGNS = new HashMap<String, String>();
	static final Map<String, Map<String, Object>> GEO = new LinkedHashMap<String, Map<String, Object>>();
	static final List<Map<String, String>> REPORTS = new ArrayList<Map<String, String>>();
	static final Gson GSON = new Gson();

	private static HttpServer sServer;

	/** Starts the server on a free loopback port (once) and points the SDK at it. */
	public static synchronized int start() {
		if (sServer == null) {
			try {
				sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			sServer.createContext("/", GameServer::serve);
			sServer.setExecutor(Executors.newCachedThreadPool());
			sServer.start();
		}
		System.setProperty("skynet.server", base());
		SkynetConfig.checkConfig(null);
		return sServer.getAddress().getPort();
	}

	public static String base() {
		return "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
	}

	public static void handle(String path, Handler handler) {
		HANDLERS.put(path, handler);
	}

	/** Lets the lifetime of every token issued so far pass (a test's "a day later"). */
	public static synchronized void expireTokens() {
		for (Token t : TOKENS.values()) t.expires = 0;
	}

	/** Offers a file at base() + "download/" + name; a request with "Range: bytes=N-" gets the rest from N. */
	public static void offer(String name, final byte[] data) {
		handle("download/" + name, r -> {
			int from = r.range == null ? 0 : Integer.parseInt(r.range.replaceAll("\\D*(\\d+)-.*", "$1"));
			return new Reply(from == 0 ? 200 : 206, "application/octet-stream", java.util.Arrays.copyOfRange(data, from, data.length));
		});
	}

	/** The verify code last sent to a phone (the SMS the user would read). */
	public static String sentCode(String phone) {
		return CODES.get(phone);
	}

	// ---------------------------------------------------------------- request plumbing

	public static class Request {
		public final String method, path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> oauth = new HashMap<String, String>();
		public byte[] body;
		public String range;

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The account of the request's access token; 401 when it has none, or one unknown or expired. */
		public Account user() {
			Token t = TOKENS.get(oauth.get("oauth_token"));
			if (t == null || t.expires < System.currentTimeMillis()) {
				throw new Refused(401, 401, "token invalid or expired");
			}
			return ACCOUNTS.get(t.accountId);
		}
	}

	private static final Pattern OAUTH_PARAM = Pattern.compile("(oauth_[a-z_]+)=\"([^\"]*)\"");

	static void serve(HttpExchange ex) {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			Request r = new Request(ex.getRequestMethod(), path);
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			r.body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(r.body, "UTF-8"), r.params);
			}
			r.range = ex.getRequestHeaders().getFirst("Range");
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth != null) {
				Matcher m = OAUTH_PARAM.matcher(auth);
				while (m.find()) r.oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
			Handler h = null;
			// a base address may carry a path of its own (see address/game): leading segments the
			// handlers don't know are skipped
			for (String p = path; h == null && p != null; p = p.contains("/") ? p.substring(p.indexOf('/') + 1) : null) {
				h = HANDLERS.get(p);
			}
			if (h == null) throw new Refused(404, 404, "no such endpoint: " + path);
			synchronized (GameServer.class) {
				reply = h.handle(r);
			}
		} catch (Refused e) {
			reply = json(e.status, map("err_code", e.code, "err_detail", e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes());
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
			if (reply.status == 302) ex.getResponseHeaders().set("Location", new String(reply.body, "UTF-8"));
			ex.sendResponseHeaders(reply.status, reply.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.length() == 0) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static Reply json(int status, Object o) {
		return new Reply(status, "application/json", GSON.toJson(o).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static Reply ok(Object result) {
		return json(200, map("result", result));
	}

	public static Reply text(String s) {
		return new Reply(200, "text/plain", s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String require(Request r, String name) {
		if (r.p(name).length() == 0) throw new Refused(400, 600, "missing " + name);
		return r.p(name);
	}

	/** A value sent as a JSON array, or a single value. */
	static List<String> list(String v) {
		List<String> out = new ArrayList<String>();
		if (v.startsWith("[")) {
			for (Object o : GSON.fromJson(v, List.class)) out.add(String.valueOf(o));
		} else {
			out.add(v);
		}
		return out;
	}

	/** What the server keeps of a player (traces, best scores, achievements), for a look from outside. */
	public static Map<String, Object> playerData(String id) {
		Account a = ACCOUNTS.get(id);
		return map("traces", a.traces, "scores", a.scores, "achievements", a.achievements, "gameTime", a.gameTime);
	}

	static Account find(String field, String value) throws Exception {
		if (value == null || value.length() == 0) return null;
		for (Account a : ACCOUNTS.values()) {
			if (value.equals(Account.class.getField(field).get(a))) return a;
		}
		return null;
	}

	/** The account with that field's value, made on first use. */
	static Account findOrCreate(String field, String value, String nickname) throws Exception {
		Account a = find(field, value);
		if (a == null) {
			a = new Account();
			a.id = String.valueOf(100000 + ACCOUNTS.size());
			Account.class.getField(field).set(a, value);
			a.nickname = nickname.length() > 0 ? nickname : "player" + a.id;
			ACCOUNTS.put(a.id, a);
		}
		return a;
	}

	/** The id of an account that the game sees. */
	static String openId(Account a) {
		return Integer.toHexString(("openid" + a.id).hashCode());
	}

	static Map<String, Object> issueToken(Account a) {
		Token t = new Token();
		t.accountId = a.id;
		t.secret = newId();
		t.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
		String key = newId();
		TOKENS.put(key, t);
		return map("token_key", key, "token_secret", t.secret, "player_id", a.id);
	}

	static Map<String, Object> player(Account a) {
		return map("id", a.id, "nickname", a.nickname, "nick_name", a.nickname, "user_name", a.name, "phone", a.phone,
				"avatar_url", "", "has_password", a.password != null);
	}

	static String today() {
		Calendar c = Calendar.getInstance();
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Refuses (1000) a login or registration whose verify code is neither the picture's
	 * (account/verifycode) nor the last sent to one of names (accounts/getCode); after three
	 * refusals in a row under key (wrong passwords of an account, registrations of a device), one
	 * that sends none too.
	 */
	static void checkVerifyCode(Request r, String key, String... names) {
		String code = r.p("verifycode");
		boolean right = code.equals(CODES.get("picture"));
		for (String name : names) right |= code.equals(CODES.get(name));
		if (!right && (code.length() > 0 || REFUSALS.getOrDefault(key, 0) >= 3)) throw new Refused(400, 1000, "verify code needed");
	}

	static void checkPassword(Account a, String password) {
		if (a.password != null && !a.password.equals(password)) throw new Refused(400, 600, "wrong password");
	}

	// ---------------------------------------------------------------- endpoints

	static {
		// OAuth 1.0 token exchange (TokenRefresher)
		handle("oauth/request_token", r -> {
			Token t = new Token();
			t.secret = newId();
			String key = newId();
			REQUEST_TOKENS.put(key, t);
			return text("oauth_token=" + key + "&oauth_token_secret=" + t.secret);
		});
		handle("oauth/authorize", r -> {
			Token t = REQUEST_TOKENS.get(r.p("oauth_token"));
			if (t == null) throw new Refused(401, 401, "unknown request token");
			Account a = null;
			if (r.p("login_name").length() > 0) {
				a = find("name", r.p("login_name"));
				if (a == null) a = find("phone", r.p("login_name"));
				if (a == null) throw new Refused(400, 600, "no such account");
			} else if (r.p("access_token").length() > 0) {
				// a saved account: its earlier token, still valid, and its open id
				Token saved = TOKENS.get(r.p("access_token"));
				if (saved == null || saved.expires < System.currentTimeMillis()
						|| !openId(ACCOUNTS.get(saved.accountId)).equals(r.p("open_id"))) {
					throw new Refused(400, 400, "saved login expired");
				}
				a = ACCOUNTS.get(saved.accountId);
			}
			String key = "login " + (a == null ? "" : a.id);
			checkVerifyCode(r, key, a == null ? new String[0] : new String[] {a.name, a.phone});
			if (r.p("login_name").length() > 0) {
				try {
					checkPassword(a, r.p("login_password"));
				} catch (Refused e) {
					REFUSALS.merge(key, 1, Integer::sum);
					throw e;
				}
			} else if (a == null) {
				Token old = TOKENS.get(r.oauth.get("oauth_token"));
				a = "4".equals(r.p("type")) && old != null ? ACCOUNTS.get(old.accountId) : findOrCreate("udid", require(r, "udid"), "");
			}
			REFUSALS.remove(key);
			t.accountId = a.id;
			t.verifier = newId();
			return text("oauth_token=" + r.p("oauth_token") + "&oauth_verifier=" + t.verifier);
		});
		handle("oauth/access_token", r -> {
			Token t = REQUEST_TOKENS.get(r.oauth.get("oauth_token"));
			if (t == null || t.verifier == null || !t.verifier.equals(r.oauth.get("oauth_verifier"))) {
				throw new Refused(401, 401, "request token not authorized");
			}
			REQUEST_TOKENS.remove(r.oauth.get("oauth_token"));
			Map<String, Object> token = issueToken(ACCOUNTS.get(t.accountId));
			return text("oauth_token=" + token.get("token_key") + "&oauth_token_secret=" + token.get("token_secret"));
		});
		handle("oauth/unauthenticate", r -> {
			TOKENS.values().removeIf(t -> t.accountId.equals(r.p("playerId")));
			return ok("success");
		});

		// accounts
		handle("account/register", r -> {
			String device = "register " + r.p("device_identifier");
			if (REFUSALS.getOrDefault(device, 0) >= 3) checkVerifyCode(r, device, r.p("mobile"), r.p("nickname"));
			Account a;
			try {
				if ("3".equals(r.p("type"))) {
					String mobile = require(r, "mobile");
					if (!r.p("verify_code").equals(CODES.get(mobile))) throw new Refused(400, 600, "wrong verify code");
					if (find("phone", mobile) != null) throw new Refused(400, 601, "phone already registered");
					a = findOrCreate("phone", mobile, "");
				} else {
					String name = require(r, "nickname");
					if (find("name", name) != null) throw new Refused(400, 601, "name already registered");
					a = findOrCreate("name", name, name);
				}
				a.password = require(r, "password");
			} catch (Refused e) {
				REFUSALS.merge(device, 1, Integer::sum);
				throw e;
			}
			REFUSALS.remove(device);
			a.udid = r.p("device_identifier");
			return ok(issueToken(a));
		});
		Handler credentials = r -> {
			Account a = r.user();
			return ok(map("id", a.id, "player", player(a), "game", map("id", r.oauth.get("oauth_consumer_key"))));
		};
		handle("account/verify_credentials", credentials);
		handle("account/basic_info", credentials);
		handle("account/openid_sessionid", r -> {
			Account a = r.user();
			return ok(map("openid", openId(a), "sessionid", r.oauth.get("oauth_token")));
		});
		handle("accounts/getPrivacy", r -> {
			Account a = r.user();
			return ok(map("has_password", a.password != null, "is_mobile_activate", a.phone != null, "mobile", a.phone,
					"security_question", a.question));
		});
		handle("get_player_payment_group", r -> ok(map("type_id", String.valueOf(r.user().paymentGroup))));
		handle("game/v2/get_player_grade", r -> {
			long total = 0;
			for (long t : r.user().gameTime.values()) total += t;
			int grade = (int) Math.min(5, total / 3600);
			return ok(map("gradeId", String.valueOf(grade), "gradeName", "V" + grade));
		});
		handle("accounts/getCode", r -> {
			String code = String.valueOf(100000 + (int) (Math.random() * 900000));
			CODES.put(require(r, "phone"), code);
			System.out.println("SMS to " + r.p("phone") + ": " + code);
			return ok("success");
		});
		handle("accounts/accountBind", r -> {
			Account a = r.user();
			checkPassword(a, r.p("password"));
			if ("mobile".equals(r.p("type"))) {
				if (!r.p("code").equals(CODES.get(r.p("mobile")))) throw new Refused(400, 600, "wrong verify code");
				a.phone = r.p("mobile");
			} else {
				a.question = require(r, "security_question");
				a.answer = require(r, "security_answer");
			}
			if (a.password == null) a.password = require(r, "password");
			return ok("success");
		});
		handle("account/update_security", r -> {
			Account a = r.user();
			checkPassword(a, r.p("old_password"));
			a.password = require(r, "new_password");
			return ok("success");
		});
		handle("accounts/updateUserName", r -> {
			Account a = r.user();
			String name = require(r, "user_name");
			if (find("name", name) != null) throw new Refused(400, 601, "name already taken");
			a.name = name;
			a.nickname = name;
			return ok(map("user_name", name, "msg", "success"));
		});

		handle("account/verifycode", r -> {
			// a picture of a new code; a login that sends "verifycode" must then match it
			String code = String.valueOf(1000 + (int) (Math.random() * 9000));
			CODES.put("picture", code);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.drawString(code, 20, 20);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", png);
			return new Reply(200, "image/png", png.toByteArray());
		});

		// social logins: an account per open id (or name), and a token for it
		handle("sns/social_login", r -> {
			Account a = find("name", r.p("nickname"));
			if (a != null) {
				checkPassword(a, r.p("password"));
			} else {
				a = findOrCreate("name", require(r, "nickname"), r.p("nickname"));
				a.password = r.p("password");
			}
			return ok(issueToken(a));
		});
		handle("sns/sinaGrantUrl", r -> ok(issueToken(findOrCreate("openId", "sina:" + (r.p("uid") + r.p("open_id")), ""))));
		handle("sns/msdkLogin", r -> ok(issueToken(findOrCreate("openId", r.p("platform") + ":" + require(r, "openid"), ""))));
		// the login types this game offers (UserPlugin: 0 QQ, 1 WeChat, 4 RenRen)
		handle("service/social_login", r -> ok(new Object[] { map("type", 0, "sort", 1), map("type", 1, "sort", 2), map("type", 4, "sort", 3) }));

		// real-name certification
		handle("card/check_card", r -> {
			Account a = ACCOUNTS.get(r.p("uid"));
			String card = r.p("card").length() > 0 ? r.p("card") : r.p("othercard");
			if (a == null || r.p("name").length() == 0 || card.length() < 6) return json(200, map("code", 1, "msg", "invalid"));
			a.realName = r.p("name");
			a.idCard = card;
			return json(200, map("code", 0, "msg", "success", "is_adult", isAdult(card, r.p("birthday"))));
		});
		// the real-name page: name and ID card go to the SDK's JS bridge ("android")
		handle("card/page", r -> new Reply(200, "text/html", ("<html><body><form onsubmit=\"android.getCertification(n.value, c.value);return false\">"
				+ "<input id=n><input id=c><button>OK</button></form><button onclick=\"android.eventTypeClose()\">X</button>"
				+ "<script>function onCommitInfo(r){if(r.code==0)android.eventTypeSuccess();else alert(r.msg)}</script></body></html>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		handle("card/get_certification", r -> {
			Account a = ACCOUNTS.get(r.p("uid"));
			if (a == null || a.idCard == null) {
				return json(200, map("errorcode", "103", "msg", "certification needed", "url", base() + "card/page?uid=" + r.p("uid")));
			}
			return json(200, map("errorcode", "0", "msg", "certified", "is_adult", isAdult(a.idCard, "")));
		});

		// game data
		handle("players/get_game_archive_url", r -> {
			Account a = r.user();
			if (!a.archives.containsKey(r.p("keyname"))) throw new Refused(404, 404, "no archive " + r.p("keyname"));
			return ok(map("url", base() + "players/archive?player=" + a.id + "&keyname=" + r.p("keyname")));
		});
		handle("players/archive", r -> {
			Account a = ACCOUNTS.get(r.p("player"));
			byte[] data = a == null ? null : a.archives.get(r.p("keyname"));
			if (data == null) throw new Refused(404, 404, "no archive");
			return new Reply(200, "application/octet-stream", data);
		});
		handle("players/upload_game_archive", r -> {
			r.user().archives.put(require(r, "keyname"), r.body);
			return ok("success");
		});
		handle("players/add_gen_gameinfo", r -> {
			r.user().traces.add(new HashMap<String, String>(r.params));
			return ok("success");
		});
		handle("highscores/create", r -> {
			Account a = r.user();
			List<String> ids = list(r.p("identifier")), scores = list(r.p("score"));
			for (int i = 0; i < ids.size(); i++) a.scores.merge(ids.get(i), Double.parseDouble(scores.get(i)), Math::max);
			return ok("success");
		});
		// one achievement (identifier or achievement_id) or parallel JSON arrays (the offline queue);
		// percentage 0..1; one already at 1 is refused alone and skipped in a batch
		handle("playerachievements/update", r -> {
			Account a = r.user();
			List<String> ids = list(r.p("achievement_id").length() > 0 ? r.p("achievement_id") : r.p("identifier"));
			List<String> pcts = list(r.p("percentage"));
			for (int i = 0; i < ids.size(); i++) {
				Double had = a.achievements.get(ids.get(i));
				if (had != null && had >= 1 && ids.size() == 1) throw new Refused(400, 400, "has_got_before");
				if (had != null && had >= 1) continue;
				a.achievements.put(ids.get(i), Double.parseDouble(pcts.get(i)));
			}
			return ok("success");
		});
		handle("accounts/get_game_time", r -> {
			// the seconds left of today's allowed play time
			Long t = r.user().gameTime.get(today());
			return ok(map("error_code", 0, "time", Math.max(0, dailyGameTime - (t == null ? 0 : t))));
		});
		handle("accounts/receiver_game_time", r -> {
			Account a = r.user();
			// date: that day's local midnight in seconds
			String date = r.p("date").length() == 0 ? today()
					: new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(r.p("date")) * 1000));
			Long t = a.gameTime.get(date);
			a.gameTime.put(date, (t == null ? 0 : t) + Long.parseLong(require(r, "time")));
			return ok("success");
		});

		// customer service (OnlineServicePlugin): an issue keeps its thread in reply_list, where
		// s_type 1 is the player's follow-up; times in seconds; the newest issue first
		handle("service_issue/submit", r -> {
			Account a = r.user();
			Map<String, Object> issue = map("si_id", a.id + "-" + (a.issues.size() + 1), "s_type", r.p("s_type"), "content",
					require(r, "content"), "status", 0, "created", System.currentTimeMillis() / 1000, "reply_time", 0,
					"reply_list", new ArrayList<Object>());
			a.issues.add(0, issue);
			return ok(map("si_id", issue.get("si_id")));
		});
		handle("service_issue/list", r -> {
			List<Map<String, Object>> all = r.user().issues;
			int size = r.p("page_size").matches("\\d+") ? Integer.parseInt(r.p("page_size")) : 20;
			int from = (r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) - 1 : 0) * size;
			List<Map<String, Object>> page = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
			return ok(map("ret", map("list", page, "total", all.size())));
		});
		handle("service_issue/detail", r -> {
			Map<String, Object> issue = issue(r.user(), r.p("si_id"));
			issue.put("read", true);
			return ok(issue);
		});
		handle("service_issue/append", r -> {
			@SuppressWarnings("unchecked")
			List<Object> replies = (List<Object>) issue(r.user(), r.p("si_id")).get("reply_list");
			replies.add(map("si_id", r.p("si_id"), "content", require(r, "content"), "s_type", 1, "reply_time",
					System.currentTimeMillis() / 1000));
			return ok("success");
		});
		handle("service_issue/unread", r -> {
			int n = 0;
			for (Map<String, Object> i : r.user().issues) if (Integer.valueOf(1).equals(i.get("status")) && i.get("read") == null) n++;
			return ok(map("count", n));
		});
		// the phone manager's download page (UserSettingPanel's speed-up): a redirect to its installer
		handle("s", r -> new Reply(302, "text/plain", (base() + "download/qqpimsecure.apk").getBytes("UTF-8")));
		// notices (NoticePlugin): those published, each {id, title, content (HTML), location, neverDisplay}
		handle("notice/list", r -> ok(map("notices", NOTICES)));
		handle("game/v2/get_intr", r -> json(200, map("code", 200, "version", 1, "content",
				"<html><body>Customer service: describe your issue and we answer here.</body></html>")));
		// the guild and forum pages (config guild_url, forum_url): plain pages telling what they were opened with
		handle("guild", r -> new Reply(200, "text/html", ("<html><body>Guild: " + r.params + "</body></html>").getBytes("UTF-8")));
		handle("forum", r -> new Reply(200, "text/html", ("<html><body>Forum: " + r.params + "</body></html>").getBytes("UTF-8")));

		// the app and the SDK
		handle("version/checkupdate", r -> {
			Map<String, Object> rel = RELEASES.get(r.p("game_uri"));
			int have = Integer.parseInt(r.p("internal_version").matches("\\d+") ? r.p("internal_version") : "0");
			if (rel == null || ((Number) rel.get("version")).intValue() <= have) return ok(map("is_latest", true));
			Map<String, Object> info = new HashMap<String, Object>(rel);
			info.put("is_latest", false);
			return ok(info);
		});
		handle("game/get_config", r -> {
			Map<String, Object> config = GAME_CONFIGS.get(r.p("type"));
			if (config == null) throw new Refused(404, 404, "no config " + r.p("type"));
			return ok(config);
		});
		// where the players are (LbsPlugin): geodata keeps a device's position and the properties the
		// game gives; nearby answers those within radius metres (default 5000), nearest first
		handle("lbs/geodata", r -> {
			Map<String, Object> g = new LinkedHashMap<String, Object>(r.params);
			g.remove("udid");
			Double.parseDouble(require(r, "latitude"));
			Double.parseDouble(require(r, "longitude"));
			GEO.put(require(r, "udid"), g);
			return ok(g);
		});
		handle("lbs/nearby", r -> {
			double lat = Double.parseDouble(require(r, "latitude")), lng = Double.parseDouble(require(r, "longitude"));
			double radius = r.p("radius").length() == 0 ? 5000 : Double.parseDouble(r.p("radius"));
			List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : GEO.values()) {
				long d = Math.round(metres(lat, lng, Double.parseDouble((String) g.get("latitude")), Double.parseDouble((String) g.get("longitude"))));
				if (d > radius) continue;
				Map<String, Object> m = new LinkedHashMap<String, Object>(g);
				m.put("distance", d);
				near.add(m);
			}
			near.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
			return ok(map("players", near));
		});
		handle("app/init", r -> {
			// the first signature seen for an app key is the genuine one
			String known = APP_SIGNS.get(r.p("appkey"));
			if (known == null) APP_SIGNS.put(r.p("appkey"), known = r.p("sign"));
			return ok(map("fake", !known.equals(r.p("sign")), "down_url", base() + "download/" + r.p("appkey")));
		});
		handle("report_log/exception", r -> {
			REPORTS.add(new HashMap<String, String>(r.params));
			return ok("success");
		});
		// address documents (RequestConfig): "01" + key + DES text of the base addresses, here
		// this server under the path "backup/"
		Handler address = r -> {
			String b = base() + "backup/";
			String doc = GSON.toJson(map("result", map("feed", b, "service", b, "secure", b, "payment", b, "sns_feed", b, "exp", 3600)));
			String key = newId().substring(0, 8);
			return text("01" + key + new CryptUtils(key).encrypt(doc));
		};
		handle("address/game", address);
		handle("address/common", address);
		// sharing ("weixin" and "sina" plugins): share templets as the operator set them, "{name}"
		// filled from the request ({server} = this server); a red package page per share, counted
		// once the player's share of it is made; posts to a weibo platform (1 Sina, 3 Tencent)
		Map<String, String> invite = new HashMap<String, String>();
		invite.put("title", "Come and play");
		invite.put("desc", "A friend invites you to the game");
		invite.put("web_url", "{server}download/game");
		SHARE_TEMPLETS.put("default", invite);
		handle("weixin/share_templet", r -> {
			Map<String, String> t = SHARE_TEMPLETS.get(r.p("templet_type").length() > 0 ? r.p("templet_type") : "default");
			if (t == null) throw new Refused(404, 404, "no share templet " + r.p("templet_type"));
			Map<String, Object> filled = new HashMap<String, Object>();
			for (Map.Entry<String, String> e : t.entrySet()) {
				String v = e.getValue().replace("{server}", base());
				for (Map.Entry<String, String> p : r.params.entrySet()) v = v.replace("{" + p.getKey() + "}", p.getValue());
				filled.put(e.getKey(), v);
			}
			return ok(filled);
		});
		handle("weixin/red_package", r -> {
			Account a = r.user();
			if (!r.p("red_bag_num").matches("[1-9]\\d*")) throw new Refused(400, 600, "bad red_bag_num");
			String id = newId();
			RED_PACKAGES.put(id, map("id", id, "account", a.id, "shared", false));
			return ok(map("id", id, "title", a.nickname + "'s red packages", "desc", r.p("red_bag_num") + " red packages to grab",
					"web_url", base() + "redpackage/" + id));
		});
		handle("weixin/red_package_shared", r -> {
			Map<String, Object> p = RED_PACKAGES.get(r.p("id"));
			if (p == null || !p.get("account").equals(r.user().id)) throw new Refused(404, 404, "no such red package");
			p.put("shared", true);
			return ok("success");
		});
		handle("weixin/share_count", r -> {
			String id = r.user().id;
			int n = 0;
			for (Map<String, Object> p : RED_PACKAGES.values()) if (p.get("account").equals(id) && Boolean.TRUE.equals(p.get("shared"))) n++;
			return ok(map("count", n));
		});
		handle("sns/share", r -> {
			Account a = r.user();
			if (!r.p("platform").matches("[13]")) throw new Refused(400, 600, "unknown platform " + r.p("platform"));
			if (r.p("content").length() == 0 && r.p("image").length() == 0) throw new Refused(400, 600, "missing content");
			String id = newId();
			SNS_POSTS.add(map("id", id, "account", a.id, "platform", r.p("platform"), "content", r.p("content"),
					"image", r.p("image").length() > 0));
			return ok(map("id", id));
		});
		// the activation (licence) server: always refuses
		handle("activation/check", r -> {
			throw new Refused(403, 403, "not activated");
		});
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	static boolean isAdult(String card, String birthday) {
		String birth = card.length() == 18 ? card.substring(6, 14) : birthday.replace("-", "");
		if (!birth.matches("\\d{8}")) return false;
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		return now - Integer.parseInt(birth) >= 180000;
	}

	static Map<String, Object> issue(Account a, String siId) {
		for (Map<String, Object> i : a.issues) if (i.get("si_id").equals(siId)) return i;
		throw new Refused(404, 404, "no such issue " + siId);
	}
}
