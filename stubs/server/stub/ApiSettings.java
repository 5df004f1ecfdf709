package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.database.sqlite.SQLiteDatabase;

/**
 * Part of the stand-in servers: the HTTP calls of settings and profile (jobs 9-15): help page, feedback,
 * nickname, password, grade, school and area, phone binding, and the offline question packs, which a
 * second small server on arena.example:8686 hands out as files built from the seed bank.
 */
public class ApiSettings {

	static final int PACK_PORT = 8686;
	/** The SMS codes sent: phone → code. */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Feedback received: user id, content, contact. */
	public static final List<String[]> feedbacks = Collections.synchronizedList(new ArrayList<String[]>());
	/** Grade changes used this year, by user id. */
	static final Map<String, Integer> gradeChanges = new HashMap<String, Integer>();
	/** Schools added through school feedback, by area id. */
	static final Map<String, List<String>> addedSchools = new HashMap<String, List<String>>();
	static final String[] SEED_SCHOOLS = { "第一中学", "实验中学", "第一小学" };
	/** Built packs, by subject id + book id. */
	static final Map<String, byte[]> packs = new HashMap<String, byte[]>();

	/** The textbooks follow grade and term: a chosen book that fits stays, else the bank's first. */
	static void fitBooks(Store store, Store.User u) {
		Map<String, String> books = new LinkedHashMap<String, String>();
		for (Bank.Book b : store.bank.books.values()) {
			if (b.grade.equals(u.inclass) && b.term == u.term && !books.containsKey(b.subject)) {
				books.put(b.subject, b.id);
			}
		}
		for (Map.Entry<String, String> e : u.books.entrySet()) {
			Bank.Book b = store.bank.books.get(e.getValue());
			if (b != null && b.grade.equals(u.inclass) && b.term == u.term) {
				books.put(e.getKey(), e.getValue());
			}
		}
		u.books.clear();
		u.books.putAll(books);
	}

	static void register(final ArenaApi api) {
		final Store store = api.store;
		api.open.put(ArenaApi.path(UrlConfig.MFG_HELP), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return ArenaApi.page("帮助", "<p id=\"pk\">PK：和同学比赛答题。</p>");
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.FEED_BACK), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if (c.get("content").length() == 0) {
					throw new ArenaApi.Fail("11-002", "");
				}
				feedbacks.add(new String[] { c.user.id, c.get("content"), c.get("userrela") });
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.CHANGE_NAME), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String name = c.get("content").trim();
				if (name.length() == 0 || name.getBytes("GBK").length > 20) {
					throw new ArenaApi.Fail("2-001", "");
				}
				c.user.nickname = name;
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.CHANGE_PWD_SECURITY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String pwd = ArenaApi.decrypt(c.get("pwd"));
				if (!c.user.password.equals(ArenaApi.decrypt(c.get("opwd")))) {
					throw new ArenaApi.Fail("3-015", "");
				}
				if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
					throw new ArenaApi.Fail("2-001", "");
				}
				c.user.password = pwd;
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.MODIFY_GRADE_TIMES), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return used(c.user);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.MODIFY_GRADE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				String grade = c.get("u_grade");
				if (!grade.matches("x[1-6]|c[1-3]|g[1-3]")) {
					throw new ArenaApi.Fail("2-001", "");
				}
				synchronized (gradeChanges) {
					if (!grade.equals(u.inclass)) {
						if (used(u) >= 6) {
							throw new ArenaApi.Fail("3-009", "");
						}
						gradeChanges.put(u.id, used(u) + 1);
					}
				}
				u.inclass = grade;
				u.wl = ArenaApi.toInt(c.get("u_wl"));
				if (c.p.containsKey("u_term")) {
					u.term = ArenaApi.toInt(c.get("u_term"));
				}
				fitBooks(store, u);
				JSONArray dic = new JSONArray();
				for (Map.Entry<String, String> e : u.books.entrySet()) {
					dic.put(new JSONObject().put("subject", e.getKey()).put("currentBookId", e.getValue())
							.put("bookVersion", store.bank.books.get(e.getValue()).edition));
				}
				return new JSONObject().put("rankId", u.rankId).put("point", u.point).put("bookDic", dic);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_SCHOOL_LIST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, String> s : schools(c.get("areaId")).entrySet()) {
					list.put(new JSONObject().put("Id", s.getKey()).put("schoolName", s.getValue()));
				}
				return list;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.MODIFY_SCHOOL), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String name = schools(c.get("areaId")).get(c.get("schoolId"));
				if (name == null) {
					throw new ArenaApi.Fail("2-001", "");
				}
				c.user.school = c.get("schoolId");
				c.user.schoolName = name;
				c.user.area = c.get("areaId");
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.SCHOOL_FEEDBACK), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if (c.get("areaId").length() == 0 || c.get("schoolName").length() == 0) {
					throw new ArenaApi.Fail("2-001", "");
				}
				synchronized (addedSchools) {
					schools(c.get("areaId"));
					addedSchools.get(c.get("areaId")).add(c.get("schoolName"));
				}
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_BIND_PHONE_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if (!c.get("phone").matches("1\\d{10}")) {
					throw new ArenaApi.Fail("2-001", "");
				}
				synchronized (smsCodes) {
					smsCodes.put(c.get("phone"), String.valueOf(100000 + new Random().nextInt(900000)));
				}
				return "1";
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.CHECK_BIND_PHONE_VERIFY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				synchronized (smsCodes) {
					if (c.get("code").length() == 0 || !c.get("code").equals(smsCodes.get(c.get("phone")))) {
						return "0";
					}
					smsCodes.remove(c.get("phone"));
				}
				c.user.phone = c.get("phone");
				return "1";
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_OFFLINE_PACK), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (String id : c.get("bookId").split(",")) {
					Bank.Book b = id.length() > 2 ? store.bank.books.get(id.substring(2)) : null;
					if (b == null || !b.subject.equals(id.substring(0, 2))) {
						continue;
					}
					int kb = (pack(b).length + 1023) / 1024;
					list.put(new JSONObject().put("P_Id", b.id).put("P_project", b.subject).put("P_bookver", b.edition)
							.put("P_name", b.name).put("P_packsize", kb).put("P_packusesize", kb * 2).put("P_version", "1")
							.put("P_path", "http://arena.example:" + PACK_PORT + "/pack/" + b.subject + b.id));
				}
				if (list.length() == 0) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return new JSONObject().put("P_packagelist", list);
			}
		});
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("arena.example"), PACK_PORT), 10);
			server.createContext("/pack/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					try {
						String id = ex.getRequestURI().getPath().substring("/pack/".length());
						Bank.Book b = id.length() > 2 ? store.bank.books.get(id.substring(2)) : null;
						if (b == null) {
							ex.sendResponseHeaders(404, -1);
							return;
						}
						byte[] all = pack(b);
						// a resumed download asks for the rest with "Range: bytes=<from>-"
						String range = ex.getRequestHeaders().getFirst("Range");
						int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
						ex.sendResponseHeaders(from > 0 ? 206 : 200, all.length - from);
						OutputStream out = ex.getResponseBody();
						// sent in 20 pieces 100 ms apart, as over a phone's link, so a download lasts about 2 s
						for (int at = from, piece = all.length / 20 + 1; at < all.length; at += piece) {
							out.write(all, at, Math.min(piece, all.length - at));
							out.flush();
							Thread.sleep(100);
						}
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ex.close();
					}
				}
			});
			server.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int used(Store.User u) {
		Integer n = gradeChanges.get(u.id);
		return n == null ? 0 : n;
	}

	/** The schools of a county: three seed schools, then those added through feedback; id → name. */
	static Map<String, String> schools(String areaId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (areaId.length() == 0) {
			return map;
		}
		synchronized (addedSchools) {
			if (!addedSchools.containsKey(areaId)) {
				addedSchools.put(areaId, new ArrayList<String>());
			}
			List<String> names = new ArrayList<String>(java.util.Arrays.asList(SEED_SCHOOLS));
			names.addAll(addedSchools.get(areaId));
			for (int i = 0; i < names.size(); i++) {
				map.put(areaId + String.format("%02d", i + 1), names.get(i));
			}
		}
		return map;
	}

	/**
	 * The offline pack of a book, in the layout the app's UnzipManager cuts: one zip of question pages per
	 * knowledge point, then sql.zip, then the offset of sql.zip as 4 big-endian bytes. sql.zip holds the
	 * SQLite file <subjectId><bookId> with the volume ranges (mfg_f_secpositon, end exclusive) and the
	 * questions (mfg_f_questions).
	 */
	static synchronized byte[] pack(Bank.Book book) throws Exception {
		byte[] done = packs.get(book.subject + book.id);
		if (done != null) {
			return done;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		File file = File.createTempFile("pack", ".db");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table mfg_f_secpositon(f_mainsec text, f_begin text, f_end text)");
		db.execSQL("create table mfg_f_questions(f_id text, f_selbody text, f_class text, f_secorder text, f_mainsec text, f_type integer)");
		for (Bank.Chapter ch : book.chapters) {
			for (Bank.Knowledge kp : ch.points) {
				Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
				for (int i = 0; i < kp.questions.size(); i++) {
					Bank.Question q = kp.questions.get(i);
					StringBuilder body = new StringBuilder(q.body);
					for (int k = 0; k < 4; k++) {
						body.append("<p>").append((char) ('A' + k)).append(". ").append(q.options[k]).append("</p>");
					}
					pages.put(q.id + ".html", body.toString().getBytes("UTF-8"));
					db.execSQL("insert into mfg_f_questions values(?,?,?,?,?,?)",
							new Object[] { q.id, body.toString(), book.subject, String.valueOf(i + 1), kp.id, 1 });
				}
				int begin = out.size();
				out.write(zip(pages));
				db.execSQL("insert into mfg_f_secpositon values(?,?,?)",
						new Object[] { kp.id, String.valueOf(begin), String.valueOf(out.size()) });
			}
		}
		db.close();
		int sqlAt = out.size();
		out.write(zip(Collections.singletonMap(book.subject + book.id, Files.readAllBytes(file.toPath()))));
		file.delete();
		out.write(new byte[] { (byte) (sqlAt >>> 24), (byte) (sqlAt >>> 16), (byte) (sqlAt >>> 8), (byte) sqlAt });
		packs.put(book.subject + book.id, out.toByteArray());
		return out.toByteArray();
	}

	static byte[] zip(Map<String, byte[]> files) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			z.putNextEntry(new ZipEntry(f.getKey()));
			z.write(f.getValue());
			z.closeEntry();
		}
		z.close();
		return b.toByteArray();
	}
}
