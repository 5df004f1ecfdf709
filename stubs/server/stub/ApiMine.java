package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of mine and explore: centre, beans, profile, medals, saved topics, tools, wrong book, mall, ranks, sign-in, tasks (jobs 48-58).
 */
class ApiMine {

	/** Sign-in state per user: total days, days in a row, day number of the last sign-in. */
	static final Map<String, int[]> signs = new ConcurrentHashMap<String, int[]>();
	/** Bean bill per user, oldest first: {addbean, billname, leavebean, time}. */
	static final Map<String, List<JSONObject>> bills = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Daily tasks whose reward each user has taken. */
	static final Map<String, Set<Integer>> claimed = new ConcurrentHashMap<String, Set<Integer>>();

	/** Sign-in stages: the bar runs from one to the next. */
	static final int[] SIGN_STAGES = { 0, 7, 14, 30, 60, 100, 365 };
	/** The beans a sign-in awards. */
	static final int SIGN_AWARD = 10;
	/** Daily tasks: id, name, done condition, award, the call that counts toward it. */
	static final Object[][] DAILY = { { 1006, "每日签到", 1, 5, UrlConfig.SIGN_IN },
			{ 1007, "单人挑战", 3, 20, UrlConfig.GET_AREAN_SINGLE_RESULT },
			{ 1008, "快速PK", 1, 20, UrlConfig.GET_AREAN_FAST_SUMBIT_ALL_ANSWER },
			{ 1009, "发表帖子", 1, 10, UrlConfig.SEND_PUBLISH } };
	static final Object[][] NEWBIE = { { 1001, "完善资料", "上传头像" }, { 1002, "添加学校", "设置你的学校" },
			{ 1003, "绑定QQ", "绑定QQ账号" }, { 1004, "绑定手机", "绑定手机号" }, { 1005, "添加好友", "添加一位好友" } };
	/** Medals: id, name, description, allLen. */
	static final Object[][] MEDALS = { { 1, "初来乍到", "第一次签到", 1 }, { 2, "签到达人", "累计签到7天", 7 },
			{ 3, "魔豆富翁", "拥有500个魔豆", 500 }, { 4, "学有所成", "积分达到1000", 1000 }, { 5, "收藏家", "收藏5个帖子", 5 },
			{ 6, "任务能手", "领取5次任务奖励", 5 }, { 7, "好友满堂", "拥有5个好友", 5 } };

	static void register(final ArenaApi api) {
		final Store store = api.store;
		put(api, UrlConfig.GET_MORE_INFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				int stage = Math.max(1, Math.min(u.rankId, Constant.LEVEL_POINT.length));
				int medals = 0;
				for (Object[] m : MEDALS) {
					medals += medalPro(api, u, (Integer) m[0]) >= (Integer) m[3] ? 1 : 0;
				}
				int tasks = 0;
				for (Object[] t : DAILY) {
					tasks += taskStatus(store, u, t) == 2 ? 1 : 0;
				}
				int[] s = sign(u);
				return new JSONObject().put("alias", u.nickname).put("sex", u.sex).put("school", u.schoolName)
						.put("photo", u.photo).put("stage", stage).put("point", u.point)
						.put("currentPStagePPoint", Constant.LEVEL_POINT[stage - 1])
						.put("nextPStagePPoint", Constant.LEVEL_POINT[Math.min(stage, Constant.LEVEL_POINT.length - 1)])
						.put("beanCount", u.beans).put("friendCount", friends(api, u).size()).put("medalSum", medals)
						.put("taskCount", tasks).put("storeCount", stored(u).size())
						.put("signStr", s[2] == today() ? "已连续签到" + s[1] + "天" : "今天还没签到");
			}
		});
		put(api, UrlConfig.USER_BILL, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<JSONObject> all = bill(c.user);
				int size = Math.max(1, ArenaApi.toInt(c.get("pagesize")));
				int from = (Math.max(1, ArenaApi.toInt(c.get("pageindex"))) - 1) * size;
				JSONArray r = new JSONArray();
				synchronized (all) {
					// newest first
					for (int i = all.size() - 1 - from; i >= 0 && r.length() < size; i--) {
						r.put(all.get(i));
					}
				}
				return r;
			}
		});
		put(api, UrlConfig.SIGN_IN_INFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				int[] s = sign(u);
				int days = s[2] >= today() - 1 ? s[1] : 0;
				int cur = 0, next = SIGN_STAGES[SIGN_STAGES.length - 1];
				for (int stage : SIGN_STAGES) {
					if (stage <= days) {
						cur = stage;
					} else if (stage < next) {
						next = stage;
					}
				}
				return new JSONObject().put("id", u.id).put("totalct", s[0]).put("sday", days).put("ncount", SIGN_AWARD)
						.put("cur", cur).put("next", next).put("beans", SIGN_AWARD).put("issign", s[2] == today() ? 1 : 0);
			}
		});
		put(api, UrlConfig.SIGN_IN, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				int[] s = sign(u);
				synchronized (s) {
					if (s[2] == today()) {
						return 0;
					}
					s[1] = s[2] == today() - 1 ? s[1] + 1 : 1;
					s[0]++;
					s[2] = today();
				}
				earn(u, SIGN_AWARD, "签到奖励");
				return 1;
			}
		});
		put(api, UrlConfig.GET_TASKINFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.user;
				JSONArray daily = new JSONArray();
				for (Object[] t : DAILY) {
					daily.put(task((Integer) t[0], (String) t[1], "完成" + t[2] + "次", (Integer) t[2], (Integer) t[3],
							taskStatus(store, u, t), Math.min((Integer) t[2], count(store, u, (String) t[4]))));
				}
				JSONArray newbie = new JSONArray();
				for (Object[] t : NEWBIE) {
					boolean done = newbieDone(api, u, (Integer) t[0]);
					newbie.put(task((Integer) t[0], (String) t[1], (String) t[2], 1, 0, done ? 4 : 0, done ? 1 : 0));
				}
				return new JSONObject().put("newUserTask", newbie).put("normalTask", daily).toString();
			}
		});
		put(api, UrlConfig.UPDATE_TASKINFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				for (Object[] t : DAILY) {
					if (t[0].toString().equals(c.get("taskId"))) {
						synchronized (claimed) {
							if (taskStatus(store, c.user, t) != 2) {
								return 2;
							}
							claimed(c.user).add((Integer) t[0]);
						}
						earn(c.user, (Integer) t[3], "任务奖励：" + t[1]);
						return 1;
					}
				}
				return 0;
			}
		});
		put(api, UrlConfig.GET_USER_MEDALINFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = c.get("fId").length() == 0 ? c.user : store.users.get(c.get("fId"));
				if (u == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray r = new JSONArray();
				for (Object[] m : MEDALS) {
					int pro = Math.min((Integer) m[3], medalPro(api, u, (Integer) m[0]));
					r.put(new JSONObject().put("medalId", m[0]).put("name", m[1]).put("description", m[2])
							.put("image", "http://arena.example/img/medal/" + m[0] + ".png").put("allLen", m[3])
							.put("medalPro", pro).put("isHave", pro >= (Integer) m[3]));
				}
				return r;
			}
		});
		put(api, UrlConfig.BIND_INFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return new JSONObject().put("P_phone", c.user.phone).put("P_bindQQ",
						c.user.qqOpenId.length() > 0 ? "1" : "0");
			}
		});
		put(api, UrlConfig.BIND_QQ, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String openId = c.get("openId");
				Store.User other = store.byOpenId(openId);
				if (openId.length() == 0) {
					return 0;
				} else if (other != null && other != c.user) {
					return -1;
				} else if (c.user.qqOpenId.length() > 0) {
					return -2;
				}
				c.user.qqOpenId = openId;
				return 1;
			}
		});
		put(api, UrlConfig.UPLOAD_PIC, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// the file part arrives as "(file N bytes)"
				if (!c.get("file").startsWith("(file ") || c.get("file").equals("(file 0 bytes)")) {
					throw new ArenaApi.Fail("11-002", "");
				}
				c.user.photo = ArenaApi.keep("http://arena.example/img/photo/" + c.user.id + "_" + System.currentTimeMillis()
						+ ".jpg", (byte[]) c.ex.getAttribute("file"));
				return new JSONObject().put("photoUrl", c.user.photo);
			}
		});
		put(api, UrlConfig.GET_STORETOPICS_LIST, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// the topics the circle keeps as collected; a topic's storeId is its place in the order saved
				List<Integer> rows = stored(c.user);
				int after = c.get("storeId").length() == 0 ? Integer.MAX_VALUE : ArenaApi.toInt(c.get("storeId"));
				int count = Math.max(1, ArenaApi.toInt(c.get("count")));
				JSONArray list = new JSONArray();
				for (int storeId = rows.size(); storeId > 0; storeId--) {
					String topicId = String.valueOf(rows.get(storeId - 1));
					if (storeId < after && list.length() < count) {
						JSONObject t = topic(api, c.user, topicId);
						list.put(new JSONObject().put("storeId", storeId).put("topicId", topicId)
								.put("topicTitle", t.optString("topicTitle", "帖子" + topicId))
								.put("userName", t.optString("topicUserName"))
								.put("userPhoto", t.optString("topicUserPhoto"))
								.put("releaseDate", t.optString("releaseTime")));
					}
				}
				return new JSONObject().put("storeList", list).toString();
			}
		});
		// the mall and the tool shop are web pages of the user's beans and tools
		put(api, UrlConfig.USER_MALL, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return ArenaApi.page("商城", "<p id=\"beans\">我的魔豆：" + c.user.beans
						+ "</p><ul><li>双倍积分卡 50魔豆</li><li>答案提示卡 30魔豆</li></ul>");
			}
		});
		put(api, UrlConfig.USER_PROPSLIST, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return ArenaApi.page("道具馆", "<p id=\"user\">" + c.user.nickname + "的道具</p><p>还没有道具，去商城看看吧</p>");
			}
		});
		put(api, UrlConfig.DELETE_ERRORRECORD, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// 0 means deleted: the question exists and belongs to the subject named
				Bank.Question q = store.bank.questions.get(c.get("questionId"));
				return q != null && q.knowledge.chapter.book.subject.equals(pad(c.get("subjectId"))) ? 0 : 1;
			}
		});
		put(api, UrlConfig.GET_USER_FRIEND_RANKING, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<Store.User> pool = new ArrayList<Store.User>();
				pool.add(c.user);
				for (String id : friends(api, c.user)) {
					if (store.users.containsKey(id)) {
						pool.add(store.users.get(id));
					}
				}
				return page(pool, 1, ArenaApi.toInt(c.get("rank")), 10);
			}
		});
		put(api, UrlConfig.GET_SCHOOL_RANKING, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return page(pool(store, c.get("schoolId"), false), 1, 0, 10);
			}
		});
		put(api, UrlConfig.GET_COUNTRY_ALL_RANKINGE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return countryPage(pool(store, "0", false), c.user);
			}
		});
		put(api, UrlConfig.GET_COUNTRY_DAY_RANKINGE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return countryPage(pool(store, "0", true), c.user);
			}
		});
		put(api, UrlConfig.GET_LT_RANKING, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				// names are bound regardless of case, as the server does ("Count" and "count")
				String count = c.get("count").length() > 0 ? c.get("count") : c.get("Count");
				return page(pool(store, c.get("schoolId"), "true".equals(c.get("isDayRank"))),
						ArenaApi.toInt(c.get("type")), ArenaApi.toInt(c.get("rank")), ArenaApi.toInt(count));
			}
		});
	}

	static void put(ArenaApi api, String url, ArenaApi.Api a) {
		api.apis.put(ArenaApi.path(url), a);
	}

	static int today() {
		return (int) (System.currentTimeMillis() / 86400000L);
	}

	static String pad(String subject) {
		return subject.length() == 1 ? "0" + subject : subject;
	}

	static int[] sign(Store.User u) {
		synchronized (signs) {
			if (!signs.containsKey(u.id)) {
				signs.put(u.id, new int[] { 0, 0, -10 });
			}
			return signs.get(u.id);
		}
	}

	static List<JSONObject> bill(Store.User u) {
		synchronized (bills) {
			if (!bills.containsKey(u.id)) {
				bills.put(u.id, Collections.synchronizedList(new ArrayList<JSONObject>()));
			}
			return bills.get(u.id);
		}
	}

	static Set<Integer> claimed(Store.User u) {
		synchronized (claimed) {
			if (!claimed.containsKey(u.id)) {
				claimed.put(u.id, Collections.synchronizedSet(new HashSet<Integer>()));
			}
			return claimed.get(u.id);
		}
	}

	/** The topics a user collected, in the order saved (kept by the circle). */
	static List<Integer> stored(Store.User u) {
		java.util.Set<Integer> mine = ApiCircle.collections.get(u.id);
		if (mine == null) {
			return new ArrayList<Integer>();
		}
		synchronized (mine) {
			return new ArrayList<Integer>(mine);
		}
	}

	/** Beans earned or spent, with their line in the bill (none when nothing changes). */
	static void earn(Store.User u, int beans, String name) throws Exception {
		synchronized (u) {
			u.beans += beans;
			if (beans != 0) {
				bill(u).add(new JSONObject().put("addbean", beans).put("billname", name).put("leavebean", u.beans)
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			}
		}
	}

	/** The calls to a path the user made that succeeded. */
	static int count(Store store, Store.User u, String url) {
		int n = 0;
		for (Store.Request r : store.sent(ArenaApi.path(url))) {
			n += u.id.equals(r.userId) && r.reply != null && r.reply.contains("\"11-001\"")
					&& !r.reply.contains("\"result\":0") ? 1 : 0;
		}
		return n;
	}

	/** 0 not started, 1 under way, 2 done and not claimed, 3 claimed. */
	static int taskStatus(Store store, Store.User u, Object[] t) {
		if (claimed(u).contains(t[0])) {
			return 3;
		}
		int n = count(store, u, (String) t[4]);
		return n >= (Integer) t[2] ? 2 : n > 0 ? 1 : 0;
	}

	static boolean newbieDone(ArenaApi api, Store.User u, int id) {
		switch (id) {
		case 1001:
			return u.photo.length() > 0;
		case 1002:
			return u.school.length() > 0 && !"0".equals(u.school);
		case 1003:
			return u.qqOpenId.length() > 0;
		case 1004:
			return u.phone.length() > 0;
		default:
			return friends(api, u).size() > 0;
		}
	}

	static JSONObject task(int id, String name, String desc, int cond, int award, int status, int process)
			throws Exception {
		return new JSONObject().put("taskId", id).put("name", name).put("description", desc)
				.put("image", "http://arena.example/img/task/" + id + ".png").put("doneCondition", cond)
				.put("taskAward", award).put("taskStatus", status).put("taskProcess", process);
	}

	static int medalPro(ArenaApi api, Store.User u, int id) {
		switch (id) {
		case 1:
		case 2:
			return sign(u)[0];
		case 3:
			return u.beans;
		case 4:
			return u.point;
		case 5:
			return stored(u).size();
		case 6:
			return claimed(u).size();
		default:
			return friends(api, u).size();
		}
	}

	/** The user's friends, as the friends part answers GET_FRIEND_LIST. */
	static List<String> friends(ArenaApi api, Store.User u) {
		List<String> ids = new ArrayList<String>();
		ArenaApi.Api list = api.apis.get(ArenaApi.path(UrlConfig.GET_FRIEND_LIST));
		try {
			Map<String, String> p = new HashMap<String, String>();
			p.put("pageIndex", "1");
			p.put("pageSize", "1000");
			Object r = list.answer(new ArenaApi.Call(ArenaApi.path(UrlConfig.GET_FRIEND_LIST), p, u));
			JSONArray a = r instanceof JSONArray ? (JSONArray) r : new JSONArray(String.valueOf(r));
			for (int i = 0; i < a.length(); i++) {
				ids.add(a.getJSONObject(i).optString("fUserId"));
			}
		} catch (Exception e) {
			// no friends part, or no friends
		}
		return ids;
	}

	/** A topic as the circle part answers BLOG_DETAILS, or an empty object. */
	static JSONObject topic(ArenaApi api, Store.User u, String topicId) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			p.put("topicId", topicId);
			p.put("replyId", "");
			p.put("direction", "0");
			p.put("count", "0");
			Object r = api.apis.get(ArenaApi.path(UrlConfig.BLOG_DETAILS))
					.answer(new ArenaApi.Call(ArenaApi.path(UrlConfig.BLOG_DETAILS), p, u));
			return r instanceof JSONObject ? (JSONObject) r : new JSONObject(String.valueOf(r));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** The users of a school ("0" or "" = the whole country; today = only those active today), best first. */
	static List<Store.User> pool(Store store, String school, boolean today) {
		Set<String> active = new HashSet<String>();
		if (today) {
			synchronized (store.requests) {
				for (Store.Request r : store.requests) {
					active.add(r.userId);
				}
			}
		}
		List<Store.User> pool = new ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if ((school.length() == 0 || "0".equals(school) || school.equals(u.school))
					&& (!today || active.contains(u.id))) {
				pool.add(u);
			}
		}
		return pool;
	}

	/** The ranked rows after (type 1) or before (type 0) a rank; no row left answers 11-003. */
	static JSONObject page(List<Store.User> pool, int type, int rank, int count) throws Exception {
		JSONArray all = ranked(pool);
		JSONArray r = new JSONArray();
		int from = type == 1 ? rank : Math.max(0, rank - 1 - count);
		int to = type == 1 ? Math.min(all.length(), rank + count) : Math.max(0, rank - 1);
		for (int i = from; i < to; i++) {
			r.put(all.get(i));
		}
		if (r.length() == 0 && rank > 0) {
			throw new ArenaApi.Fail("11-003", "");
		}
		return new JSONObject().put("userList", r);
	}

	/** The first page of the country list; one's own row follows when it is past the list's 150. */
	static JSONObject countryPage(List<Store.User> pool, Store.User me) throws Exception {
		JSONObject r = page(pool, 1, 0, 10);
		JSONArray all = ranked(pool);
		for (int i = 150; i < all.length(); i++) {
			if (me.id.equals(all.getJSONObject(i).getString("userid"))) {
				r.getJSONArray("userList").put(all.get(i));
			}
		}
		return r;
	}

	static JSONArray ranked(List<Store.User> pool) throws Exception {
		List<Store.User> sorted = new ArrayList<Store.User>(pool);
		Collections.sort(sorted, new Comparator<Store.User>() {
			public int compare(Store.User a, Store.User b) {
				return a.point != b.point ? b.point - a.point : a.id.compareTo(b.id);
			}
		});
		JSONArray r = new JSONArray();
		for (int i = 0; i < sorted.size(); i++) {
			Store.User u = sorted.get(i);
			r.put(new JSONObject().put("rank", i + 1).put("userid", u.id).put("name", u.nickname)
					.put("stage", u.rankId).put("point", u.point).put("sex", u.sex).put("url", u.photo)
					.put("school", u.schoolName));
		}
		return r;
	}
}
