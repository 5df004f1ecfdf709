package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of evaluation, score history, targeted practice, explanations, book challenge and campaign (jobs 25-30).
 * Scores follow the answers each user gave in targeted practice, book challenges and the arena's
 * single challenges (taken from the recorded requests): a knowledge
 * point's mastery is the share of right answers on its questions, a book's score the mean mastery
 * of its points.
 */
class ApiEval {

	/** One answer a user gave. */
	static class Answer {
		Bank.Question q;
		boolean right;
		long time = System.currentTimeMillis();
	}

	/** userId → the answers given, oldest first. */
	static final Map<String, List<Answer>> answers = new ConcurrentHashMap<String, List<Answer>>();
	/** userId/bookId → the score after each recorded practice, with its time. */
	static final Map<String, List<long[]>> history = new ConcurrentHashMap<String, List<long[]>>();

	/** The evaluation shares made, in order; a share's page number is its place here. */
	static final List<JSONObject> shares = new ArrayList<JSONObject>();

	/** Campaign page: userId/msgType → taps counted; userId → draws (one to start with). */
	static final Map<String, Integer> taps = new ConcurrentHashMap<String, Integer>();
	static final Map<String, Integer> draws = new ConcurrentHashMap<String, Integer>();

	static Bank bank;
	static Store store;

	static void register(final ArenaApi api) {
		bank = api.store.bank;
		store = api.store;
		registerBookChallenge(api);
		// the campaign page: its links call the app's script bridge "amazon"
		api.apis.put(ArenaApi.path(UrlConfig.AmazonActivity_MAIN), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return ArenaApi.page("亚马逊实物抽奖活动", "<p>剩余抽奖次数：" + (draws.containsKey(c.user.id) ? draws.get(c.user.id) : 1)
						+ "</p><a href=\"javascript:amazon.sharePage(4)\">分享得抽奖机会</a> <a href=\"javascript:amazon.good()\">点赞</a>"
						+ " <a href=\"javascript:amazon.gotoMessage()\">查看消息</a>");
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.AMAZONACTIVITY_BUTTON), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String key = c.user.id + "/" + c.get("msgType");
				taps.put(key, taps.containsKey(key) ? taps.get(key) + 1 : 1);
				return "";
			}
		});
		// each share of the campaign earns one more draw
		api.apis.put(ArenaApi.path(UrlConfig.AMAZONACTIVITY_ADDLOTTERYNUMBER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				int n = draws.containsKey(c.user.id) ? draws.get(c.user.id) + 1 : 2;
				draws.put(c.user.id, n);
				return new JSONObject().put("lotteryNumber", n);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_REVIEWINFO), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				sync();
				Store.User u = c.user;
				Bank.Book b = book(u, c.get("subject"), c.get("bookID"));
				JSONObject r = new JSONObject();
				r.put("currentSub", c.get("subject"));
				r.put("bookId", b == null ? "" : b.id);
				r.put("bookName", b == null ? "" : b.edition + b.name);
				r.put("city", u.schoolName);
				r.put("grade", gradeName(u.inclass));
				int done = b == null ? 0 : answered(u.id, b);
				r.put("isHasData", done > 0 ? "1" : "0");
				if (done == 0) {
					return r;
				}
				int score = score(u.id, b);
				int before = 0;
				for (long[] h : history(u.id, b)) {
					if (h[0] < today()) {
						before = (int) h[1];
					}
				}
				int lower = 0, higher = 0, member = 0;
				for (String other : answers.keySet()) {
					Store.User o = store.users.get(other);
					if (answered(other, b) > 0 && o != null && u.inclass.equals(o.inclass)) {
						member++;
						int s = score(other, b);
						higher += s > score ? 1 : 0;
						lower += s < score ? 1 : 0;
					}
				}
				r.put("currentScore", String.valueOf(score));
				r.put("totalScore", "100");
				r.put("todayScore", String.valueOf(Math.abs(score - before)));
				r.put("scoreSort", score > before ? 1 : score < before ? 0 : 2);
				r.put("totalRank", String.valueOf(higher + 1));
				r.put("todayRank", String.valueOf(higher + 1));
				r.put("rankSort", 2);
				r.put("winPercent", String.valueOf(lower * 100 / member));
				r.put("willScore", String.valueOf(practisedMean(u.id, b)));
				r.put("willRank", String.valueOf(higher + 1));
				r.put("totalMember", String.valueOf(member));
				r.put("userStatus", 1);
				JSONArray points = new JSONArray();
				for (Bank.Chapter ch : b.chapters) {
					for (Bank.Knowledge k : ch.points) {
						points.put(new JSONObject().put("pointId", number(k)).put("pointName", k.name)
								.put("masterRate", mastery(u.id, k)).put("chapterId", ch.id));
					}
				}
				r.put("pointList", points);
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_SCOREINFO), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				sync();
				Bank.Book b = book(c.user, c.get("subject"), c.get("bookID"));
				if (b == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				int count = 0;
				Set<Bank.Knowledge> done = new HashSet<Bank.Knowledge>();
				Set<Long> days = new HashSet<Long>();
				synchronized (ApiEval.class) {
					for (Answer a : answers(c.user.id)) {
						if (a.q.knowledge.chapter.book == b) {
							count++;
							done.add(a.q.knowledge);
							days.add(day(a.time));
						}
					}
				}
				StringBuilder list = new StringBuilder("[");
				for (long[] h : history(c.user.id, b)) {
					list.append(list.length() > 1 ? "," : "").append(h[1]);
				}
				JSONObject r = new JSONObject();
				r.put("mfgId", c.user.id);
				r.put("questionCount", count);
				r.put("pointCount", done.size());
				r.put("avgMasterRate", String.valueOf(practisedMean(c.user.id, b)));
				r.put("exerciseDays", days.size());
				r.put("scoreList", list.append("]").toString());
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.SHARE_CP), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				sync();
				Bank.Book b = book(c.user, c.get("subject"), c.get("bookId"));
				if (b == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				// the shared page shows the score the server keeps, whatever the client sent
				JSONObject share = new JSONObject().put("userId", c.user.id).put("bookId", b.id)
						.put("score", score(c.user.id, b)).put("plat", c.get("plat"));
				synchronized (shares) {
					shares.add(share);
					return new JSONObject().put("sharedUrl",
							UrlConfig.ARENA_HOST + "/MfgArea/UserEvaluation/SharePage?shareId=" + shares.size());
				}
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.EVALUATION_EXERCISE_QUES), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				sync();
				Bank.Knowledge k = point(c.get("pointId"));
				if (k == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				// the questions not yet answered right come first
				List<Bank.Question> list = new ArrayList<Bank.Question>();
				for (Bank.Question q : k.questions) {
					if (!answeredRight(c.user.id, q)) {
						list.add(q);
					}
				}
				for (Bank.Question q : k.questions) {
					if (!list.contains(q)) {
						list.add(q);
					}
				}
				JSONArray qs = new JSONArray();
				for (Bank.Question q : list.subList(0, 5)) {
					qs.put(new JSONObject().put("id", q.id).put("body", body(q)).put("option", "ABCD").put("type", 1));
				}
				return new JSONObject().put("questionList", qs);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.TARGETED_RESULT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				sync();
				Store.User u = c.user;
				Bank.Knowledge k = point(c.get("pointId"));
				if (k == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				int before = mastery(u.id, k);
				int right = 0;
				StringBuilder result = new StringBuilder();
				List<Answer> given = new ArrayList<Answer>();
				for (String item : c.get("questionResult").split("\\|")) {
					String[] f = (item + ",,").split(",", -1);
					Bank.Question q = bank.questions.get(f[0]);
					if (q == null) {
						continue;
					}
					boolean ok = bank.isRight(q.id, f[1]);
					right += ok ? 1 : 0;
					result.append(result.length() > 0 ? "|" : "").append(q.id).append(ok ? ",True," : ",False,")
							.append(q.answer).append(",").append(f[1].length() == 0 ? "''" : f[1]);
					if (f[1].length() > 0) {
						Answer a = new Answer();
						a.q = q;
						a.right = ok;
						given.add(a);
					}
				}
				record(u.id, given);
				int after = mastery(u.id, k);
				ApiMine.earn(u, right, "针对练习奖励");
				u.point += right * 2;
				JSONObject r = new JSONObject();
				r.put("questionResult", result.toString());
				r.put("subjectId", k.chapter.book.subject);
				r.put("chapterId", k.chapter.id);
				r.put("pointId", c.get("pointId"));
				r.put("pointName", k.name);
				r.put("grade", u.inclass);
				r.put("rightCount", right);
				r.put("historyMasterRate", before);
				r.put("currentMasterRate", after);
				r.put("masterRateChange", Math.abs(after - before));
				r.put("changeStatus", after >= before ? 0 : 1);
				r.put("iconPath", after >= 80 ? 1 : 0);
				r.put("message", after >= 80 ? "已经掌握" : "继续加油");
				r.put("canExercise", after >= 80 ? 1 : 0);
				r.put("beansReward", right);
				r.put("experienceReward", right * 2);
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_KNOWLEDGE_ANSWER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Knowledge k = point(c.get("pointId"));
				if (k == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				Bank.Question q = k.questions.get(0);
				return new JSONObject().put("pointInfo", "<h3>" + k.name + "</h3><p>" + k.chapter.book.name + " "
						+ k.chapter.name + "</p><p>例题：</p>" + body(q) + q.analysis);
			}
		});
	}

	/** A book challenge: the questions served in order; it ends at the first wrong answer. */
	static class Game {
		String id;
		int n;
		Store.User user;
		Bank.Chapter chapter;
		List<Bank.Question> served = new ArrayList<Bank.Question>();
		boolean over;
	}

	/** userId → the books the user added by scanning, newest last. */
	static final Map<String, List<Bank.Book>> scanned = new ConcurrentHashMap<String, List<Bank.Book>>();
	static final Map<String, Game> games = new ConcurrentHashMap<String, Game>();
	/** userId/chapterId → the user's best run; chapterId → the champion's user id. */
	static final Map<String, Integer> best = new ConcurrentHashMap<String, Integer>();
	static final Map<String, String> champions = new ConcurrentHashMap<String, String>();
	/** A challenge costs this many beans once the free one of the book is used. */
	static final int COST = 29;
	static final int BATCH = 5;

	static void registerBookChallenge(final ArenaApi api) {
		// the pages of the book challenge: their links call the app's script bridge "scan"
		api.open.put(ArenaApi.path(UrlConfig.QP_INTRODUCE_HTML), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return ArenaApi.page("全品学打学霸", "<p>扫描课本上的二维码，挑战章节擂主。</p><a href=\"javascript:scan.BeginScan()\">扫一扫</a>");
			}
		});
		api.open.put("/MfgOpen/Quanpin/ChallengeResult", new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Game g = games.get(c.get("joinid"));
				if (g == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				int count = ArenaApi.toInt(c.get("count"));
				boolean champion = g.user.id.equals(champions.get(g.chapter.id)) && count == championCount(g.chapter);
				return ArenaApi.page("挑战结果", "<p>" + g.chapter.name + "：连续答对" + count + "题</p>" + (champion
						? "<p>你成为了本章擂主！</p><a href=\"javascript:scan.BeginGetLottery()\">去抽奖</a>" : "<p>再接再厉</p>"));
			}
		});
		api.open.put(ArenaApi.path(UrlConfig.QP_PRIZE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Game g = games.get(c.get("joinid"));
				boolean champion = g != null && g.user.id.equals(champions.get(g.chapter.id));
				return ArenaApi.page("抽奖", champion ? "<p>" + g.user.nickname + "，恭喜你抽中全品学练习册一本</p>" : "<p>没有抽奖机会</p>");
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IS_OPEN_QP), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return new JSONObject().put("P_IsorNo", scanned(c.user.id).isEmpty() ? 0 : 1);
			}
		});
		// the book check of the scan screen and the chapter list of a scanned code share this path
		api.apis.put(ArenaApi.path(UrlConfig.QP_GET_CH_BY_URL), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d\\d[xcg]\\d{3}").matcher(c.get("url"));
				Bank.Book b = m.find() ? bank.books.get(m.group()) : null;
				if (b == null) {
					return new JSONObject().put("APPType", -1).put("Type", 0);
				}
				List<Bank.Book> list = scanned(c.user.id);
				synchronized (list) {
					list.remove(b);
					list.add(b);
				}
				return new JSONObject().put("APPType", 1).put("Type", 1).put("Content", bookJson(c.user, b));
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.QP_GET_CHAPTER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Book b = bank.books.get(c.get("bookid"));
				List<Bank.Book> list = scanned(c.user.id);
				if (b == null && !list.isEmpty()) {
					b = list.get(list.size() - 1);
				}
				if (b == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return bookJson(c.user, b);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.QP_GET_QUESBODY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				Game g = games.get(c.get("gameId"));
				if (g == null) {
					Bank.Chapter ch = bank.chapters.get(c.get("chapterId"));
					if (ch == null) {
						throw new ArenaApi.Fail("11-003", "");
					}
					if (!free(u.id, ch.book) || !"1".equals(c.get("Iskmd"))) {
						if (u.beans < COST) {
							throw new ArenaApi.Fail("11-002", "");
						}
						ApiMine.earn(u, -COST, "全品学打学霸参赛");
					}
					g = new Game();
					synchronized (games) {
						g.n = games.size() + 1;
						g.id = "G" + g.n;
					}
					g.user = u;
					g.chapter = ch;
					games.put(g.id, g);
				} else if (g.user != u || g.over) {
					throw new ArenaApi.Fail("11-002", "");
				}
				List<Bank.Question> pool = new ArrayList<Bank.Question>();
				for (Bank.Knowledge k : g.chapter.points) {
					pool.addAll(k.questions);
				}
				JSONArray qs = new JSONArray();
				for (int i = 0; i < BATCH; i++) {
					Bank.Question q = pool.get(g.served.size() % pool.size());
					g.served.add(q);
					qs.put(new JSONObject().put("P_id", q.id).put("P_body", body(q)).put("P_option", "ABCD").put("P_type", 1)
							.put("P_answer", q.answer));
				}
				JSONObject r = new JSONObject();
				r.put("P_questionList", qs);
				r.put("P_CharptBest", championCount(g.chapter));
				r.put("P_questionCount", g.served.size());
				r.put("P_GameId", g.id);
				r.put("P_Bean", u.beans);
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.QP_COMMIT_ANSWER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Game g = games.get(c.get("_id"));
				if (g == null || g.user != c.user || g.over) {
					throw new ArenaApi.Fail("11-002", "");
				}
				g.over = true;
				// every question before the last one was answered right
				int count = ArenaApi.toInt(c.get("continuequescount"));
				Bank.Question last = bank.questions.get(c.get("lastquesId"));
				if (count >= g.served.size() || g.served.get(count) != last) {
					count = g.served.lastIndexOf(last);
				}
				boolean lastRight = last != null && bank.isRight(last.id, c.get("lastqueswronganswer"));
				List<Answer> given = new ArrayList<Answer>();
				for (int i = 0; i <= count; i++) {
					Answer a = new Answer();
					a.q = g.served.get(i);
					a.right = i < count || lastRight;
					given.add(a);
				}
				count += lastRight ? 1 : 0;
				record(c.user.id, given);
				String key = c.user.id + "/" + g.chapter.id;
				boolean record = count > (best.containsKey(key) ? best.get(key) : 0);
				boolean champion = count > 0 && count > championCount(g.chapter);
				if (record) {
					best.put(key, count);
				}
				if (champion) {
					champions.put(g.chapter.id, c.user.id);
				}
				JSONObject r = new JSONObject();
				r.put("PageFlag", champion ? 2 : record ? 1 : 0);
				r.put("MsgShowFlag", champion ? 2 : record ? 1 : 0);
				// a new champion draws a prize on the page; the others get the buttons to review or retry
				r.put("IsShowFailBtn", champion ? "1" : "0");
				r.put("UrlContent", "/MfgOpen/Quanpin/ChallengeResult?joinid=" + g.id + "&count=" + count);
				return r;
			}
		});
	}

	static List<Bank.Book> scanned(String userId) {
		List<Bank.Book> list = scanned.get(userId);
		if (list == null) {
			list = new ArrayList<Bank.Book>();
			scanned.put(userId, list);
		}
		return list;
	}

	/** The first challenge in each book is free. */
	static boolean free(String userId, Bank.Book b) {
		for (Game g : games.values()) {
			if (g.user.id.equals(userId) && g.chapter.book == b) {
				return false;
			}
		}
		return true;
	}

	static int championCount(Bank.Chapter ch) {
		String id = champions.get(ch.id);
		return id == null ? 0 : best.get(id + "/" + ch.id);
	}

	static JSONObject bookJson(Store.User u, Bank.Book b) throws Exception {
		JSONObject r = new JSONObject();
		r.put("BookId", b.id);
		r.put("BookName", b.name);
		r.put("BookVerson", b.edition);
		r.put("Subject", b.subject);
		r.put("Bean", u.beans);
		r.put("OrgmodelId", ArenaApi.toInt(b.subject));
		// the chapter the user last challenged in this book is pointed out again
		Game last = null;
		for (Game g : games.values()) {
			if (g.user == u && g.chapter.book == b && (last == null || g.n > last.n)) {
				last = g;
			}
		}
		JSONArray chapters = new JSONArray();
		for (Bank.Chapter ch : b.chapters) {
			Store.User champion = champions.containsKey(ch.id) ? store.users.get(champions.get(ch.id)) : null;
			Integer mine = best.get(u.id + "/" + ch.id);
			chapters.put(new JSONObject().put("CharptId", ch.id).put("CharptName", ch.name)
					.put("ChampionId", champion == null ? 0 : ArenaApi.toInt(champion.id))
					.put("ChampionPhoto", champion == null ? "" : champion.photo)
					.put("ChampionNick", champion == null ? "" : champion.nickname)
					.put("ChampionSchool", champion == null ? "" : champion.schoolName)
					.put("ChampionRank", champion == null ? "" : String.valueOf(champion.rankId))
					.put("ChampionMaxCount", championCount(ch)).put("UserMaxCount", mine == null ? 0 : mine)
					.put("IsNeedBean", free(u.id, b) ? 1 : 0).put("IsFlashing", last != null && last.chapter == ch ? 1 : 0));
		}
		r.put("Charpt", chapters);
		JSONArray books = new JSONArray();
		for (Bank.Book s : scanned(u.id)) {
			books.put(new JSONObject().put("BookId", s.id).put("BookName", s.name).put("Subject", s.subject));
		}
		r.put("BookListInfo", books);
		return r;
	}

	/** The book asked for, or the user's book of the subject. */
	static Bank.Book book(Store.User u, String subject, String bookId) {
		Bank.Book b = bank.books.get(bookId);
		if (b != null && b.subject.equals(subject)) {
			return b;
		}
		return bank.books.get(u.books.get(subject));
	}

	/** A knowledge point by its bank id or by its number (the app reads point ids as ints). */
	static Bank.Knowledge point(String id) {
		if (bank.points.containsKey(id)) {
			return bank.points.get(id);
		}
		int n = ArenaApi.toInt(id);
		return n > 0 && n <= bank.points.size() ? new ArrayList<Bank.Knowledge>(bank.points.values()).get(n - 1) : null;
	}

	static int number(Bank.Knowledge k) {
		return new ArrayList<String>(bank.points.keySet()).indexOf(k.id) + 1;
	}

	static String body(Bank.Question q) {
		StringBuilder b = new StringBuilder(q.body);
		for (int i = 0; i < 4; i++) {
			b.append("<p>").append((char) ('A' + i)).append(". ").append(q.options[i]).append("</p>");
		}
		return b.toString();
	}

	/** How many of the recorded requests {@link #sync} has looked at. */
	static int seen;

	/** Takes in the answers of the single challenges the arena part answered since the last look. */
	static synchronized void sync() {
		synchronized (store.requests) {
			for (; seen < store.requests.size() && store.requests.get(seen).reply != null; seen++) {
				Store.Request r = store.requests.get(seen);
				if (r.userId != null && r.path.equals(ArenaApi.path(UrlConfig.GET_AREAN_SINGLE_RESULT))
						&& r.reply.contains("\"11-001\"")) {
					List<Answer> given = new ArrayList<Answer>();
					for (String item : (r.params.get("questionResult") + "").split("\\|")) {
						String[] f = (item + ",,").split(",", -1);
						if (bank.questions.containsKey(f[0]) && f[1].length() > 0) {
							Answer a = new Answer();
							a.q = bank.questions.get(f[0]);
							a.right = bank.isRight(f[0], f[1]);
							given.add(a);
						}
					}
					record(r.userId, given);
				}
			}
		}
	}

	static synchronized List<Answer> answers(String userId) {
		List<Answer> list = answers.get(userId);
		if (list == null) {
			list = new ArrayList<Answer>();
			answers.put(userId, list);
		}
		return list;
	}

	static synchronized List<long[]> history(String userId, Bank.Book b) {
		List<long[]> list = history.get(userId + "/" + b.id);
		if (list == null) {
			list = new ArrayList<long[]>();
			history.put(userId + "/" + b.id, list);
		}
		return list;
	}

	/** Keeps the answers and appends the new score of each book they touch to its history. */
	static synchronized void record(String userId, List<Answer> given) {
		answers(userId).addAll(given);
		Set<Bank.Book> books = new HashSet<Bank.Book>();
		for (Answer a : given) {
			books.add(a.q.knowledge.chapter.book);
		}
		for (Bank.Book b : books) {
			history(userId, b).add(new long[] { System.currentTimeMillis(), score(userId, b) });
		}
	}

	static synchronized int answered(String userId, Bank.Book b) {
		int n = 0;
		for (Answer a : answers(userId)) {
			n += a.q.knowledge.chapter.book == b ? 1 : 0;
		}
		return n;
	}

	static synchronized boolean answeredRight(String userId, Bank.Question q) {
		for (Answer a : answers(userId)) {
			if (a.q == q && a.right) {
				return true;
			}
		}
		return false;
	}

	/** The percentage of right answers on the point's questions; 0 when none was answered. */
	static synchronized int mastery(String userId, Bank.Knowledge k) {
		int all = 0, right = 0;
		for (Answer a : answers(userId)) {
			if (a.q.knowledge == k) {
				all++;
				right += a.right ? 1 : 0;
			}
		}
		return all == 0 ? 0 : right * 100 / all;
	}

	/** The mean mastery over all points of the book. */
	static int score(String userId, Bank.Book b) {
		int sum = 0, n = 0;
		for (Bank.Chapter ch : b.chapters) {
			for (Bank.Knowledge k : ch.points) {
				sum += mastery(userId, k);
				n++;
			}
		}
		return sum / n;
	}

	/** The predicted score: the mean mastery over the points practised so far. */
	static synchronized int practisedMean(String userId, Bank.Book b) {
		Set<Bank.Knowledge> done = new HashSet<Bank.Knowledge>();
		for (Answer a : answers(userId)) {
			if (a.q.knowledge.chapter.book == b) {
				done.add(a.q.knowledge);
			}
		}
		int sum = 0;
		for (Bank.Knowledge k : done) {
			sum += mastery(userId, k);
		}
		return done.isEmpty() ? 0 : sum / done.size();
	}

	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
	}

	static String gradeName(String inclass) {
		String[] names = { "x1一年级", "x2二年级", "x3三年级", "x4四年级", "x5五年级", "x6六年级", "c1初一", "c2初二", "c3初三", "g1高一",
				"g2高二", "g3高三" };
		for (String n : names) {
			if (n.startsWith(inclass)) {
				return n.substring(2);
			}
		}
		return inclass;
	}
}
