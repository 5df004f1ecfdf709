package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Part of the stand-in servers: the app's HTTP API on arena.example. Every reply is
 * {"status":"11-001","result":...} on success, another status on error, and "11-005" when the
 * session is unknown. Answers are computed from the request and the {@link Store}; the pictures it was given
 * (and the seed's) are served at the addresses it gave.
 */
public class ArenaApi implements HttpHandler {

	/** A request as the handlers see it. */
	public static class Call {
		public final String path;
		public final Map<String, String> p;
		public final Store.User user;
		public String cookie;
		/** The session the request carries (cookie or token), or null. */
		public String session;
		/** Fields the reply carries beside status and result. */
		public final JSONObject top = new JSONObject();
		/** The exchange; a multipart request's parts are its attributes, as bytes. */
		public HttpExchange ex;

		Call(String path, Map<String, String> p, Store.User user) {
			this.path = path;
			this.p = p;
			this.user = user;
		}

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}
	}

	/** A status other than success. */
	public static class Fail extends Exception {
		final String status;
		final Object result;

		public Fail(String status, Object result) {
			this.status = status;
			this.result = result;
		}
	}

	public interface Api {
		Object answer(Call c) throws Exception;
	}

	/** The pictures the stand-in holds (uploaded, and the seed's), by the path of the address it gave. */
	public static final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/** Keeps a picture and returns the address it is served at. */
	static String keep(String url, byte[] b) {
		images.put(path(url), b);
		return url;
	}

	/** A plain page for the app's web views. */
	static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	final Store store;
	/** path → handler; the handlers that need no session are listed in {@link #open}. */
	final Map<String, Api> apis = new HashMap<String, Api>();
	final Map<String, Api> open = new HashMap<String, Api>();

	public ArenaApi(final Store store) {
		this.store = store;
		open.put(path(UrlConfig.APP_LOGIN), new Api() {
			public Object answer(Call c) throws Exception {
				Store.User u;
				if ("1".equals(c.get("loginType"))) {
					u = store.byOpenId(c.get("openId"));
					if (u == null) {
						throw new Fail("3-013", "");
					}
				} else {
					u = store.users.get(c.get("userId"));
					if (u == null || !u.password.equals(decrypt(c.get("password")))) {
						throw new Fail("3-001", "");
					}
				}
				return login(c, u);
			}
		});
		open.put(path(UrlConfig.APP_REGIST), new Api() {
			public Object answer(Call c) throws Exception {
				String password = decrypt(c.get("password"));
				if (c.get("nickName").length() == 0 || password == null || c.get("grade").length() == 0) {
					throw new Fail("3-005", "");
				}
				if ("1".equals(c.get("registType")) && store.byOpenId(c.get("openId")) != null) {
					throw new Fail("3-016", "");
				}
				Store.User u = store.addUser(c.get("nickName"), password);
				u.sex = "0".equals(c.get("sex")) ? "男" : "女";
				u.inclass = c.get("grade");
				u.edu = toInt(c.get("edu"));
				u.wl = toInt(c.get("wenli"));
				u.qqOpenId = c.get("openId");
				u.photo = c.get("photo");
				ApiSettings.fitBooks(store, u);
				return login(c, u);
			}
		});
		apis.put(path(UrlConfig.GET_ADMESSAGE), new Api() {
			public Object answer(Call c) throws Exception {
				// No advertisement is booked: the app closes the ad slot.
				throw new Fail("11-003", "");
			}
		});
		apis.put(path(UrlConfig.GET_PUTH_TYPE), new Api() {
			public Object answer(Call c) throws Exception {
				JSONObject r = new JSONObject();
				// type 1 sets the push channel, type 2 reads it; the stand-in always names XG (2).
				r.put("ThirdPartyId", "1".equals(c.get("type")) ? toInt(c.get("thirdPartyId")) : 2);
				return r;
			}
		});
		// the calls of each part of the app
		ApiAccount.register(this);
		ApiArena.register(this);
		ApiPk.register(this);
		ApiEval.register(this);
		ApiCircle.register(this);
		ApiFriends.register(this);
		ApiMine.register(this);
		ApiSettings.register(this);
	}

	/** Puts a handler at an address in place of the one there, and returns that one. */
	public Api replace(String url, Api a) {
		return apis.put(path(url), a);
	}

	static String path(String url) {
		return url.substring(UrlConfig.ARENA_HOST.length());
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The transport cipher of the app's utils.Sample: AES/ECB/PKCS5Padding, Base64, key UrlConfig.DES_KEY. */
	static String decrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(UrlConfig.DES_KEY.getBytes("UTF-8"), "AES"));
			return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The login reply shared by every login and register path; it opens a session. */
	Object login(Call c, Store.User u) throws Exception {
		String token = store.newSession(u);
		c.cookie = "MFGSESSION=" + token + "; Path=/";
		JSONObject r = new JSONObject();
		r.put("token", token);
		r.put("id", u.id);
		r.put("alias", u.nickname);
		r.put("sex", u.sex);
		r.put("photo", u.photo);
		r.put("inclass", u.inclass);
		r.put("edu", u.edu);
		r.put("school", u.school);
		r.put("schoolName", u.schoolName);
		r.put("area", u.area);
		r.put("term", u.term);
		r.put("wl", u.wl);
		r.put("point", u.point);
		r.put("rankId", u.rankId);
		r.put("medalId", u.medalId);
		r.put("taskCount", 0);
		JSONArray books = new JSONArray();
		for (Map.Entry<String, String> e : u.books.entrySet()) {
			books.put(new JSONObject().put("subject", e.getKey()).put("currentBookId", e.getValue())
					.put("bookVersion", "人教版"));
		}
		r.put("bookDic", books);
		// the sign-in state, as the sign-in screen gets it
		r.put("signInfo", apis.get(path(UrlConfig.SIGN_IN_INFO)).answer(new Call(c.path, c.p, u)));
		return r;
	}

	public void handle(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		String setCookie = null;
		Store.Request rec = null;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			Store.User user = null;
			String token = session(ex, p);
			if (token != null && store.sessions.containsKey(token)) {
				user = store.users.get(store.sessions.get(token));
			}
			rec = new Store.Request();
			rec.path = path;
			rec.params = p;
			rec.userId = user == null ? null : user.id;
			store.requests.add(rec);
			if (images.containsKey(path)) {
				// a picture the stand-in holds, at the address it gave
				rec.reply = "(" + images.get(path).length + " bytes)";
				send(ex, 200, images.get(path), null);
				return;
			}
			Api api = open.get(path);
			if (api == null) {
				api = apis.get(path);
				if (api != null && user == null) {
					api = null;
					rec.reply = reply("11-005", "");
					send(ex, 200, rec.reply, null);
					return;
				}
			}
			if (api == null) {
				body = "notpage";
				code = 404;
			} else {
				Call c = new Call(path, p, user);
				c.session = token;
				c.ex = ex;
				try {
					Object result = api.answer(c);
					if (result instanceof byte[]) {
						// an image or a file goes as it is
						rec.reply = "(" + ((byte[]) result).length + " bytes)";
						send(ex, 200, (byte[]) result, c.cookie);
						return;
					}
					// a page the app loads in a web view goes as it is
					body = result instanceof String && ((String) result).startsWith("<html") ? (String) result
							: reply("11-001", result, c.top);
				} catch (Fail f) {
					body = reply(f.status, f.result);
				}
				setCookie = c.cookie;
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = reply("11-002", String.valueOf(e));
		}
		if (rec != null) {
			rec.reply = body;
		}
		send(ex, code, body, setCookie);
	}

	static String reply(String status, Object result) {
		return reply(status, result, new JSONObject());
	}

	static String reply(String status, Object result, JSONObject top) {
		try {
			return top.put("status", status).put("result", result == null ? "" : result).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void send(HttpExchange ex, int code, String body, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
				: "application/json; charset=utf-8");
		send(ex, code, body.getBytes("UTF-8"), cookie);
	}

	static void send(HttpExchange ex, int code, byte[] b, String cookie) throws IOException {
		if (!ex.getResponseHeaders().containsKey("Content-Type")) {
			ex.getResponseHeaders().set("Content-Type", b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
					? "image/png" : b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg"
					: "application/octet-stream");
		}
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	static String session(HttpExchange ex, Map<String, String> p) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String part : line.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("MFGSESSION")) {
						return kv[1];
					}
				}
			}
		}
		if (p.containsKey("token")) {
			return p.get("token");
		}
		return p.get("t");
	}

	/** Query and body parameters: url-encoded forms, and the text parts of multipart forms. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] raw = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String all = new String(raw, "ISO-8859-1");
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) {
					continue;
				}
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				ex.setAttribute(key, value.getBytes("ISO-8859-1"));
				p.put(key, part.substring(0, head).contains("filename=\"") ? "(file " + value.length() + " bytes)"
						: new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		} else {
			decode(new String(raw, "UTF-8"), p);
		}
		return p;
	}

	static void decode(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** The usage-log server (applog.example:5154): keeps each upload. */
	public static class LogHandler implements HttpHandler {
		final Store store;

		public LogHandler(Store store) {
			this.store = store;
		}

		public void handle(HttpExchange ex) throws IOException {
			Map<String, String> p = params(ex);
			store.logs.add(p.toString());
			send(ex, 200, "1", null);
		}
	}

	/** QQ's sign-in service (graph.qq.com): the profile of a known openid. */
	public static class QQHandler implements HttpHandler {
		final Store store;

		public QQHandler(Store store) {
			this.store = store;
		}

		public void handle(HttpExchange ex) throws IOException {
			Map<String, String> p = params(ex);
			String name = store.qqNames.get(p.get("openid"));
			try {
				JSONObject r = new JSONObject();
				if (name == null || p.get("access_token") == null) {
					r.put("ret", 100030).put("msg", "unknown openid");
				} else {
					r.put("ret", 0).put("nickname", name).put("figureurl_qq_2",
							"http://arena.example/img/qq/" + p.get("openid") + ".png");
				}
				send(ex, 200, r.toString(), null);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}
}
