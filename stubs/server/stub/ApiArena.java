package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of the arena: subjects, textbooks, chapters, single
 * challenge, resolution and error report (jobs 17-19, 23; the sign-in call is ApiMine's).
 */
class ApiArena {

	/** userId + "/" + knowledgeId → best cups won there (0-3). */
	static final Map<String, Integer> cups = new ConcurrentHashMap<String, Integer>();
	/** userId + "/" + knowledgeId → single rounds played there. */
	static final Map<String, Integer> rounds = new ConcurrentHashMap<String, Integer>();
	/** Error reports: "userId qid bugtype content". */
	static final List<String> reports = new ArrayList<String>();

	static void register(final ArenaApi api) {
		final Bank bank = api.store.bank;
		api.apis.put(ArenaApi.path(UrlConfig.GET_BOOK_LIST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// the books of the subject in the grade, one press (edition) a row; the user's term beside them
				c.top.put("gradeTerm", c.user.term);
				JSONArray presses = new JSONArray();
				String current = c.user.books.get(c.get("subject"));
				Bank.Book cur = current == null ? null : bank.books.get(current);
				for (Bank.Book b : bank.books.values()) {
					if (!b.subject.equals(c.get("subject")) || !b.grade.equals(c.get("grade"))) {
						continue;
					}
					JSONObject press = null;
					for (int i = 0; i < presses.length(); i++) {
						if (presses.getJSONObject(i).getString("edition").equals(b.edition)) {
							press = presses.getJSONObject(i);
						}
					}
					if (press == null) {
						press = new JSONObject().put("edition", b.edition)
								.put("selectEdition", cur == null ? "" : cur.edition).put("bookList", new JSONArray());
						presses.put(press);
					}
					press.getJSONArray("bookList").put(new JSONObject().put("grade", b.grade).put("gradeTerm", b.term)
							.put("subject", b.subject).put("bookId", b.id).put("bookName", b.name).put("bookTerm", b.term)
							.put("bookVersion", b.edition).put("pic", "http://arena.example/img/book/" + b.id + ".png")
							.put("bookVersionNumber", b.edition.hashCode() & 0xff));
				}
				return presses;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.MODIFY_BOOK), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// the press's book of the user's grade and term becomes the subject's book
				for (String id : c.get("bookIdStr").split(",")) {
					Bank.Book b = bank.books.get(id);
					if (b != null && b.subject.equals(c.get("subject")) && b.grade.equals(c.user.inclass)
							&& (b.term == c.user.term || b.grade.startsWith("g"))) {
						c.user.books.put(b.subject, b.id);
						return 1;
					}
				}
				return 0;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_SUBJECT_CHAPTER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Book b = bank.books.get(c.get("bookId"));
				if (b == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray list = new JSONArray();
				for (Bank.Chapter ch : b.chapters) {
					int sum = 0;
					for (Bank.Knowledge k : ch.points) {
						sum += count(cups, c.user.id + "/" + k.id);
					}
					list.put(new JSONObject().put("chapterId", ch.id).put("chapterName", ch.name).put("cupSum", sum));
				}
				return list;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_SUBJECT_CHAPTER_KNOWLEDGE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Chapter ch = bank.chapters.get(c.get("chapterId"));
				if (ch == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray list = new JSONArray();
				for (Bank.Knowledge k : ch.points) {
					list.put(new JSONObject().put("knowledgeId", k.id).put("knowledgeName", k.name)
							.put("cupSum", count(cups, c.user.id + "/" + k.id)));
				}
				return list;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_QUESTION_BOD), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Knowledge k = bank.points.get(c.get("knowId"));
				if (k == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				// five of the point's six questions, starting one further each round
				int from = count(rounds, c.user.id + "/" + k.id);
				JSONArray list = new JSONArray();
				for (int i = 0; i < 5; i++) {
					list.put(question(k.questions.get((from + i) % k.questions.size())));
				}
				return new JSONObject().put("questionList", list);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_SINGLE_RESULT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				String key = u.id + "/" + c.get("knowid");
				// "qid,answer,seconds|…" → "qid,True|False,right,user|…", '' for a question left unanswered
				StringBuilder result = new StringBuilder();
				int right = 0;
				for (String item : c.get("questionResult").split("\\|")) {
					String[] f = (item + ",,").split(",", -1);
					Bank.Question q = bank.questions.get(f[0]);
					if (q == null) {
						throw new ArenaApi.Fail("11-002", "");
					}
					boolean ok = bank.isRight(f[0], f[1]);
					right += ok ? 1 : 0;
					result.append(result.length() == 0 ? "" : "|").append(f[0]).append(ok ? ",True," : ",False,")
							.append(q.answer).append(",").append(f[1].length() == 0 ? "''" : f[1]);
				}
				rounds.put(key, count(rounds, key) + 1);
				int won = right == 5 ? 3 : right == 4 ? 2 : right == 3 ? 1 : 0;
				cups.put(key, Math.max(won, count(cups, key)));
				int beans = right * 2;
				int exp = right * 10;
				// a round without a mistake wins a box of 10 beans
				boolean box = right == 5;
				int oldStage = stage(u.point);
				JSONObject r = new JSONObject();
				r.put("historyExp", u.point);
				u.point += exp;
				ApiMine.earn(u, beans + (box ? 10 : 0), "单人挑战奖励");
				u.rankId = stage(u.point);
				r.put("questionResult", result.toString());
				r.put("beans", String.valueOf(beans));
				r.put("accuracy", right * 20 + "%");
				r.put("useTime", c.get("useTime"));
				r.put("awardType", 1);
				r.put("awardInfo", box ? 10 : 0);
				r.put("propsType", 0);
				r.put("propsEffect", 0);
				r.put("experience", exp);
				r.put("isGetAward", box);
				r.put("currentStage", oldStage);
				r.put("pointCupSum", count(cups, key));
				r.put("beansCountIsGT", false);
				r.put("expsCountIsGT", false);
				r.put("roundCount", false);
				r.put("newStage", u.rankId);
				r.put("newPoint", u.point);
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_ANSER_DETAIL), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Question q = bank.questions.get(c.get("topicId"));
				if (q == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				// the knowledge point's link calls the answer page's script bridge "testSite"
				return q.analysis + "<p>考点：<a href=\"javascript:testSite.toTestSite('" + q.knowledge.id + "','"
						+ q.knowledge.name + "')\">" + q.knowledge.name + "</a></p>";
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.QUESTION_FEED_BACK), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if (!bank.questions.containsKey(c.get("qid")) || c.get("bugtype").length() == 0) {
					throw new ArenaApi.Fail("11-002", "");
				}
				synchronized (reports) {
					reports.add(c.user.id + " " + c.get("qid") + " " + c.get("bugtype") + " " + c.get("content"));
				}
				// the wrong book reads result 1 as accepted
				return 1;
			}
		});
	}

	static int count(Map<String, Integer> m, String key) {
		Integer n = m.get(key);
		return n == null ? 0 : n;
	}

	/** The 1-based stage of a point count: stage n starts at the app's LEVEL_POINT[n-1]. */
	static int stage(int point) {
		int s = 0;
		while (s < Constant.LEVEL_POINT.length && point >= Constant.LEVEL_POINT[s]) {
			s++;
		}
		return s;
	}

	/** A question as the scene screens read it: the body with its options, "ABCD", single choice. */
	static JSONObject question(Bank.Question q) throws Exception {
		StringBuilder body = new StringBuilder(q.body);
		for (int i = 0; i < q.options.length; i++) {
			body.append("<p>").append((char) ('A' + i)).append(". ").append(q.options[i]).append("</p>");
		}
		return new JSONObject().put("id", q.id).put("body", body.toString()).put("option", "ABCD").put("type", 1);
	}
}
