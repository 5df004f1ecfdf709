package stub;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of the PK modes: fast PK, friend PK and face-to-face rooms (jobs 20-22).
 * Its IM hook plays the other players: a stand-in rival for fast PK, a stand-in friend for friend PK, both as members
 * of face-to-face rooms (the friend also owns the rooms openRoom opens). Each keeps pace with the user, gives its last
 * answer after the user's and answers the first RIVAL_RIGHT questions right.
 */
public class ApiPk {

	static final String SEP = ImServer.SEP;
	/** A stand-in player answers this many of the five questions right (the first ones). */
	static final int RIVAL_RIGHT = 3;

	/** A PK desk: two players (a fast PK's second one is the stand-in rival), their questions and answers. */
	public static class Desk {
		public String id;
		String userId, rivalId, knowId, subject, chapter;
		boolean fast;
		/** friend PK: invited, started (the inviter answers alone), accepted, refused, cancelled */
		String state = "invited";
		List<String> questions = new ArrayList<String>();
		/** player → questionId → { answer, seconds } */
		Map<String, Map<String, String[]>> answers = new ConcurrentHashMap<String, Map<String, String[]>>();
		/** the players who gave all their answers */
		Set<String> done = Collections.synchronizedSet(new HashSet<String>());
		/** player → { old point, old stage, experience, beans } */
		Map<String, int[]> rewards = new ConcurrentHashMap<String, int[]>();
		boolean cancelled;

		String other(String id) {
			return id.equals(userId) ? rivalId : userId;
		}
	}

	/** A face-to-face room: its owner and members in the order they joined, their answers and commits. */
	static class Room {
		String id, owner, createTime, knowId, subject, subjectName, knowName, chapter, quesIds;
		List<String> members = new java.util.concurrent.CopyOnWriteArrayList<String>();
		List<String> commits = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Map<String, Map<String, String[]>> answers = new ConcurrentHashMap<String, Map<String, String[]>>();
		boolean started;
	}

	static final Map<String, Room> rooms = new ConcurrentHashMap<String, Room>();
	static int nextRoom = 1001;
	static Store store;
	/** The stand-in players: a rival for fast PK, a friend for friend PK. */
	public static Store.User rival, friend;
	static final Map<String, Desk> desks = new ConcurrentHashMap<String, Desk>();
	/** user id → the fast PK desk the user searches on */
	static final Map<String, Desk> searching = new ConcurrentHashMap<String, Desk>();
	/** userId + knowledge id → PK wins there (the cups of the point, at most 3) */
	static final Map<String, Integer> wins = new ConcurrentHashMap<String, Integer>();
	static int nextDesk = 1;
	static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stub-pk");
			t.setDaemon(true);
			return t;
		}
	});

	static void register(final ArenaApi api) {
		store = api.store;
		rival = store.addUser("对手小红", "123456");
		rival.sex = "女";
		rival.schoolName = "北京市第二中学";
		rival.rankId = 2;
		rival.point = 1200;
		friend = store.addUser("好友小刚", "123456");
		friend.schoolName = "北京市第一中学";
		friend.rankId = 3;
		friend.point = 1600;
		rival.photo = "http://arena.example/img/head/" + rival.id + ".png";
		friend.photo = "http://arena.example/img/head/" + friend.id + ".png";
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_QUESTION_NOBODY), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Bank.Knowledge k = store.bank.points.get(c.get("knowId"));
				if (k == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray ids = new JSONArray();
				for (String id : pick(k)) {
					ids.put(new JSONObject().put("topicId", id));
				}
				return new JSONObject().put("questionListId", ids);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_QUESTION_BODYIDS), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (String id : c.get("topicId").split(",")) {
					Bank.Question q = store.bank.questions.get(id);
					if (q != null) {
						list.put(question(q));
					}
				}
				if (list.length() == 0) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return new JSONObject().put("questionList", list);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FAST_SUMBIT_ALL_ANSWER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return submit(desk(c, "deskId"), c.user.id, c.get("result"));
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FAST_RESULT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "resultId");
				if (d.done.size() < 2) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return result(d, c.user);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_CHECK_INFO), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return new JSONObject().put("beansIsAdequate", c.user.beans >= 10 ? 1 : 0);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_DEKARON), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if ("1".equals(c.get("ischeckBeans")) && c.user.beans < 10) {
					return new JSONObject().put("beansIsAdequate", 0);
				}
				Store.User f = store.users.get(c.get("FriendmfgId"));
				if (f == null || !ApiFriends.areFriends(c.user.id, f.id)) {
					return new JSONObject().put("isFriend", 0);
				}
				Desk d = challenge(c.user.id, f.id, c.get("knowId"));
				return opponent(new JSONObject(), f).put("isFriend", 1).put("beansIsAdequate", 1).put("deskId", d.id)
						.put("questionListId", join(d.questions)).put("opponentUserid", f.id);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_FINST_START), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				if ("refused".equals(d.state)) {
					return 2;
				}
				if ("invited".equals(d.state)) {
					// the inviter answers first; the friend is told and may follow
					d.state = "started";
					StubServers.im.push(d.rivalId, "030205" + d.rivalId + SEP + d.id);
				}
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_CANCEL), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				d.state = "cancelled";
				StubServers.im.push(d.rivalId, "030203" + d.rivalId + SEP + d.userId + SEP + d.id + SEP + c.user.nickname
						+ "取消了PK");
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_PKINFO), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				String o = d.other(c.user.id);
				// 1 waiting for both, 2 the inviter answers, 3 cancelled, 5 both finished
				int status = d.done.size() == 2 ? 5 : "cancelled".equals(d.state) ? 3 : "started".equals(d.state) ? 2 : 1;
				JSONArray times = new JSONArray();
				Map<String, String[]> a = d.answers.get(o);
				if (a != null) {
					for (String[] t : a.values()) {
						times.put(new JSONObject().put("useTime", ArenaApi.toInt(t[1])));
					}
				}
				Bank.Knowledge k = store.bank.points.get(d.knowId);
				return opponent(new JSONObject(), store.users.get(o)).put("status", status).put("deskId", d.id)
						.put("subjectId", d.subject).put("questionListId", join(d.questions)).put("pointId", d.knowId)
						.put("pointName", k.name).put("opponentUserId", o).put("opponentQuestionResult", times);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_ACCEPT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				if (c.user.beans < 10) {
					return 7;
				}
				if ("cancelled".equals(d.state) || "refused".equals(d.state) || d.done.contains(c.user.id)) {
					return 0;
				}
				d.state = "accepted";
				StubServers.im.push(d.other(c.user.id), "030207" + d.other(c.user.id) + SEP + "8" + SEP + d.id);
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_FRIEND_REFUSE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				d.state = "refused";
				StubServers.im.push(d.other(c.user.id), "030209" + d.other(c.user.id) + SEP + d.id);
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.FRIEND_SUBMIT_AND_GETANW), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return submit(desk(c, "deskid"), c.user.id, c.get("result"));
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_FRIEND_PK_RESULT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Desk d = desk(c, "deskid");
				if (!d.done.contains(c.user.id)) {
					throw new ArenaApi.Fail("11-003", "");
				}
				// 1 both finished, 0 the friend still answers, 2 the friend refused
				int status = d.done.size() == 2 ? 1 : "refused".equals(d.state) ? 2 : 0;
				return result(d, c.user).put("status", status);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_SUMBIT_ALL_ANSWERS), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Room r = rooms.get(c.get("deskId"));
				if (r == null || !r.members.contains(c.user.id)) {
					throw new ArenaApi.Fail("11-002", "");
				}
				Map<String, String[]> mine = new LinkedHashMap<String, String[]>();
				String marked = mark(c.get("result"), mine);
				if (!r.commits.contains(c.user.id)) {
					r.answers.put(c.user.id, mine);
					commit(r, c.user.id);
				}
				return marked;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_AREAN_MDM_RESULT), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Room r = rooms.get(c.get("id"));
				if (r == null || r.commits.size() < r.members.size() || !r.members.contains(c.user.id)) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return roomResult(r, c.user.id);
			}
		});
		StubServers.im.hooks.add(new ImServer.Hook() {
			public void onMessage(ImServer im, String body, SocketAddress from) {
				String[] f = ImServer.fields(body);
				if (body.startsWith("030120") && f.length >= 14) {
					search(f);
				} else if (body.startsWith("030103") && f.length >= 1) {
					Desk d = searching.remove(f[0]);
					if (d != null) {
						d.cancelled = true;
					}
				} else if (body.startsWith("030104") && f.length >= 6) {
					answered(desks.get(f[1]), f[0], f[2], f[3], f[4], ArenaApi.toInt(f[5]));
				} else if (body.startsWith("030210") && f.length >= 7) {
					answered(desks.get(f[2]), f[1], f[3], f[4], f[5], ArenaApi.toInt(f[6]));
				} else if (body.startsWith("020021") && f.length >= 13) {
					createRoom(f);
				} else if (body.startsWith("020023") && f.length >= 6) {
					enterRoom(f[0], f[1]);
				} else if (body.startsWith("020024") && f.length >= 2) {
					Room r = rooms.get(f[1]);
					if (r != null && !r.started && r.members.remove(f[0])) {
						tell(r, f[0], "020075", f[0]);
					}
				} else if (body.startsWith("020025") && f.length >= 2) {
					startRoom(rooms.get(f[1]), f[0]);
				} else if ((body.startsWith("030106") || body.startsWith("030220")) && f.length >= 3) {
					// praise: a stand-in praises back, a player is told
					String code = body.startsWith("030106") ? "030107" : "030221";
					Store.User to = store.users.get(f[0]);
					if (isStandIn(f[0])) {
						im.push(f[1], code + f[1] + SEP + to.id + SEP + to.nickname + "给您回了一个赞");
					} else {
						im.push(f[0], code + f[0] + SEP + f[1] + SEP + f[2]);
					}
				}
			}
		});
	}

	static boolean isStandIn(String id) {
		return id.equals(rival.id) || id.equals(friend.id);
	}

	/** The desk of a request, one the user plays on. */
	static Desk desk(ArenaApi.Call c, String param) throws ArenaApi.Fail {
		Desk d = desks.get(c.get(param));
		if (d == null || !(c.user.id.equals(d.userId) || c.user.id.equals(d.rivalId))) {
			throw new ArenaApi.Fail("11-002", "");
		}
		return d;
	}

	/** Five of the point's questions. */
	static List<String> pick(Bank.Knowledge k) {
		List<String> ids = new ArrayList<String>();
		for (Bank.Question q : k.questions) {
			if (ids.size() < 5) {
				ids.add(q.id);
			}
		}
		return ids;
	}

	static String join(List<String> ids) {
		StringBuilder b = new StringBuilder();
		for (String id : ids) {
			b.append(b.length() > 0 ? "," : "").append(id);
		}
		return b.toString();
	}

	static JSONObject question(Bank.Question q) throws Exception {
		StringBuilder body = new StringBuilder(q.body);
		for (int i = 0; i < q.options.length; i++) {
			body.append("<p>").append((char) ('A' + i)).append(". ").append(q.options[i]).append("</p>");
		}
		return new JSONObject().put("id", q.id).put("body", body.toString()).put("option", "ABCD").put("type", 1);
	}

	static JSONObject opponent(JSONObject r, Store.User o) throws Exception {
		return r.put("opponentIsHaveProp", 0).put("opponentPropType", 0).put("opponentPropEffect", "")
				.put("opponentPhoto", o.photo).put("opponentName", o.nickname).put("opponentStage", o.rankId)
				.put("opponentSex", o.sex).put("opponentSchoolName", o.schoolName);
	}

	static Desk newDesk(String prefix, String userId, String rivalId, String knowId) {
		Desk d = new Desk();
		synchronized (desks) {
			d.id = prefix + nextDesk++;
		}
		d.userId = userId;
		d.rivalId = rivalId;
		d.knowId = knowId;
		Bank.Knowledge k = store.bank.points.get(knowId);
		if (k != null) {
			d.questions = pick(k);
			d.subject = k.chapter.book.subject;
			d.chapter = k.chapter.id;
		}
		desks.put(d.id, d);
		return d;
	}

	/** 030120: a desk for the user against the stand-in rival, paired after a short search. */
	static void search(String[] f) {
		final Desk d = newDesk("F", f[0], rival.id, f[4]);
		d.fast = true;
		searching.put(d.userId, d);
		final String mineBuffType = f[12], mineBuff = f[13];
		later.schedule(new Runnable() {
			public void run() {
				if (!d.cancelled) {
					searching.remove(d.userId);
					StubServers.im.push(d.userId, "030101" + d.userId + SEP + mineBuffType + SEP + mineBuff + SEP + rival.id
							+ SEP + rival.rankId + SEP + rival.nickname + SEP + rival.sex + SEP + rival.schoolName + SEP
							+ rival.photo + SEP + "0" + SEP + "0" + SEP + d.id);
				}
			}
		}, 1500, TimeUnit.MILLISECONDS);
	}

	/**
	 * A friend PK invitation from one user to a friend, as GET_AREAN_FRIEND_DEKARON makes it: the friend gets a PK
	 * message and 030201. The stand-in friend accepts at once.
	 */
	public static Desk challenge(String fromId, String toId, String knowId) {
		final Desk d = newDesk("P", fromId, toId, knowId);
		Store.User from = store.users.get(fromId);
		String text = from.nickname + "向你发起了好友PK";
		ApiFriends.Msg m = ApiFriends.message(toId, 2, 5, fromId, text, d.id);
		m.subject = Bank.SUBJECTS[ArenaApi.toInt(d.subject)];
		m.point = String.valueOf(from.point);
		StubServers.im.push(toId, "030201" + toId + SEP + fromId + SEP + d.id + SEP + join(d.questions) + SEP + "8" + SEP + text);
		if (toId.equals(friend.id)) {
			later.schedule(new Runnable() {
				public void run() {
					d.state = "accepted";
					StubServers.im.push(d.userId, "030207" + d.userId + SEP + "8" + SEP + d.id);
				}
			}, 1500, TimeUnit.MILLISECONDS);
		}
		return d;
	}

	/** One answer of a player (030104 / 030210): the other side learns the progress; a stand-in keeps pace. */
	static void answered(Desk d, String player, String qid, String answer, String secs, int n) {
		if (d == null || !player.equals(d.userId) && !player.equals(d.rivalId)) {
			return;
		}
		String other = d.other(player);
		if (isStandIn(other)) {
			// the stand-in answers its question n too; its last answer comes after the player's
			if (n < 5) {
				progress(d, other, player, n);
			}
		} else if (!d.fast) {
			StubServers.im.push(other, "030211" + other + SEP + player + SEP + d.id + SEP + qid + SEP + answer + SEP + secs
					+ SEP + n);
		}
	}

	/** Tells a player the other side answered n questions. */
	static void progress(Desk d, String from, String to, int n) {
		if (d.fast) {
			StubServers.im.push(to, "030105" + to + SEP + from + SEP + n + SEP + d.id);
		} else {
			String qid = d.questions.get(Math.min(n, d.questions.size()) - 1);
			String a = n <= RIVAL_RIGHT ? store.bank.questions.get(qid).answer : "";
			StubServers.im.push(to, "030211" + to + SEP + from + SEP + d.id + SEP + qid + SEP + a + SEP + "3" + SEP + n);
		}
	}

	/** A player's answers "qid,answer,secs|...": kept, and marked "qid,True|False,right,answer|...". */
	static String submit(final Desk d, final String player, String result) {
		Map<String, String[]> mine = new LinkedHashMap<String, String[]>();
		String marked = mark(result, mine);
		if (!d.done.contains(player)) {
			d.answers.put(player, mine);
			d.done.add(player);
			final String other = d.other(player);
			if (d.done.contains(other)) {
				finish(d);
			} else if (isStandIn(other)) {
				// the player finished first; the stand-in gives its last answer, then the PK ends
				if (d.fast) {
					later.schedule(new Runnable() {
						public void run() {
							StubServers.im.push(player, "030112" + player + SEP + d.id);
						}
					}, 500, TimeUnit.MILLISECONDS);
				}
				// (pushes are spaced: the client delivers each as an ordered broadcast)
				later.schedule(new Runnable() {
					public void run() {
						progress(d, other, player, 5);
					}
				}, 1500, TimeUnit.MILLISECONDS);
				later.schedule(new Runnable() {
					public void run() {
						d.done.add(other);
						finish(d);
					}
				}, 2000, TimeUnit.MILLISECONDS);
			} else if (d.fast) {
				StubServers.im.push(player, "030112" + player + SEP + d.id);
			}
		}
		return marked;
	}

	/** Keeps answers "qid,answer,secs|..." and marks them "qid,True|False,right,answer|..." (no answer: ''). */
	static String mark(String result, Map<String, String[]> into) {
		StringBuilder b = new StringBuilder();
		for (String item : result.split("\\|")) {
			String[] a = (item + ",,").split(",", -1);
			Bank.Question q = store.bank.questions.get(a[0]);
			if (q == null) {
				continue;
			}
			into.put(q.id, new String[] { a[1], a[2] });
			b.append(b.length() > 0 ? "|" : "").append(q.id).append(",")
					.append(store.bank.isRight(q.id, a[1]) ? "True" : "False").append(",").append(q.answer).append(",")
					.append(a[1].length() == 0 ? "''" : a[1]);
		}
		return b.toString();
	}

	static int right(Desk d, String player) {
		if (isStandIn(player)) {
			return RIVAL_RIGHT;
		}
		return right(d.answers.get(player));
	}

	static int right(Map<String, String[]> answers) {
		int n = 0;
		for (Map.Entry<String, String[]> e : answers.entrySet()) {
			n += store.bank.isRight(e.getKey(), e.getValue()[0]) ? 1 : 0;
		}
		return n;
	}

	static boolean isWin(Desk d, String player) {
		return right(d, player) > right(d, d.other(player));
	}

	static int stage(int point) {
		int s = 0;
		for (int p : Constant.LEVEL_POINT) {
			s += point >= p ? 1 : 0;
		}
		return Math.max(s, 1);
	}

	/**
	 * Both sides answered: each player gets the rewards (a win 20 experience and 10 beans, a loss 5 experience), a PK
	 * message and the result (030109 fast, 030213 friend).
	 */
	static void finish(Desk d) {
		for (String p : new String[] { d.userId, d.rivalId }) {
			Store.User u = store.users.get(p);
			if (isStandIn(p) || d.rewards.containsKey(p)) {
				continue;
			}
			boolean win = isWin(d, p);
			int[] r = { u.point, stage(u.point), win ? 20 : 5, win ? 10 : 0 };
			d.rewards.put(p, r);
			u.point += r[2];
			try {
				ApiMine.earn(u, r[3], d.fast ? "快速PK奖励" : "好友PK奖励");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			u.rankId = stage(u.point);
			if (win) {
				String key = p + "," + d.knowId;
				wins.put(key, Math.min(3, (wins.containsKey(key) ? wins.get(key) : 0) + 1));
			}
			String o = store.users.get(d.other(p)).nickname;
			String text = "你在" + (d.fast ? "快速PK" : "好友PK") + "中" + (win ? "战胜了" : "输给了") + o;
			ApiFriends.Msg m = ApiFriends.message(p, 2, d.fast ? 0 : 6, d.other(p), text, d.id);
			if (d.fast) {
				StubServers.im.push(p, "030109" + p + SEP + (win ? "1" : "0") + SEP + d.id + SEP + text + SEP + m.id);
			} else {
				StubServers.im.push(p, "030213" + p + SEP + d.id + SEP + text);
			}
		}
	}

	/** A player's result of a desk, as the fast and friend result screens read it. */
	static JSONObject result(Desk d, Store.User u) throws Exception {
		Bank.Knowledge k = store.bank.points.get(d.knowId);
		JSONObject r = new JSONObject();
		int useTime = 0;
		JSONArray topics = new JSONArray();
		Map<String, String[]> mine = d.answers.get(u.id);
		for (String qid : d.questions) {
			String[] a = mine.get(qid);
			boolean does = a != null && a[0].length() > 0;
			int secs = does ? ArenaApi.toInt(a[1]) : 0;
			useTime += secs;
			topics.put(new JSONObject().put("questionId", qid).put("isRight", does && store.bank.isRight(qid, a[0]) ? 1 : 0)
					.put("questionAnswer", store.bank.questions.get(qid).answer).put("userAnswer", does ? a[0] : "")
					.put("isDoes", does ? 1 : 0).put("useTime", secs));
		}
		boolean over = d.done.size() == 2;
		int[] rw = d.rewards.containsKey(u.id) ? d.rewards.get(u.id) : new int[] { u.point, stage(u.point), 0, 0 };
		String o = d.other(u.id);
		Integer cups = wins.get(u.id + "," + d.knowId);
		int right = right(d, u.id);
		r.put("isWin", over && isWin(d, u.id) ? 1 : 0).put("isLeave", 0).put("subjectId", d.subject)
				.put("chapterId", d.chapter).put("useTime", useTime).put("rightQuesNum", right).put("acc", right * 20)
				.put("oldStage", rw[1]).put("oldPoint", rw[0]).put("experience", rw[2]).put("grade", u.inclass)
				.put("beans", rw[3]).put("userId", u.id).put("opponentUserId", o)
				.put("opponentRightQuesNum", over ? right(d, o) : 0).put("meIsHaveProp", 0).put("mePropType", 0)
				.put("mePropEffect", 0).put("awardInfo", 0).put("limitAward", 0).put("limitPkCount", 0)
				.put("firstFinishUser", u.id).put("isFriendConditions", 0).put("pointId", d.knowId)
				.put("pointName", k.name).put("pointCupSum", cups == null ? 0 : cups).put("useTopic", topics)
				.put("medalStatus", new JSONArray()).put("opponentNickName", store.users.get(o).nickname)
				.put("opponentHeader", store.users.get(o).photo).put("newStage", stage(u.point)).put("newPoint", u.point);
		opponent(r, store.users.get(o));
		return r;
	}

	/** 020021: a new room of the user with the questions it chose; the stand-in players join it one after another. */
	static void createRoom(String[] f) {
		final Room r = new Room();
		synchronized (rooms) {
			r.id = String.valueOf(nextRoom++);
		}
		r.owner = f[0];
		r.quesIds = f[3];
		r.knowId = f[5];
		r.knowName = f[6];
		r.subject = f[7];
		r.subjectName = f[8];
		r.chapter = f[12];
		r.createTime = String.valueOf(System.currentTimeMillis());
		if (store.bank.points.get(r.knowId) == null) {
			StubServers.im.push(r.owner, "020071" + r.owner + SEP + "2" + SEP + "" + SEP + r.createTime);
			return;
		}
		r.members.add(r.owner);
		rooms.put(r.id, r);
		StubServers.im.push(r.owner, "020071" + r.owner + SEP + "1" + SEP + r.id + SEP + r.createTime);
		int delay = 800;
		for (final Store.User p : new Store.User[] { rival, friend }) {
			later.schedule(new Runnable() {
				public void run() {
					if (!r.started) {
						r.members.add(p.id);
						tell(r, p.id, "020073", p.id + SEP + p.nickname + SEP + p.photo + SEP + p.rankId + SEP + p.sex);
					}
				}
			}, delay, TimeUnit.MILLISECONDS);
			delay += 600;
		}
	}

	/** Tells every player of a room but one: code recv[\f]room[\f]text[\f]createTime. */
	static void tell(Room r, String but, String code, String text) {
		for (String m : r.members) {
			if (!m.equals(but) && !isStandIn(m)) {
				StubServers.im.push(m, code + m + SEP + r.id + SEP + text + SEP + r.createTime);
			}
		}
	}

	/** 020023: a user joins a room by its number; 020072 status 1 carries the room's point, questions and players. */
	static void enterRoom(String user, String id) {
		Room r = rooms.get(id);
		String status = r == null ? "4" : r.started ? "3" : r.members.size() >= 8 ? "6" : "1";
		if (!"1".equals(status)) {
			StubServers.im.push(user, "020072" + user + SEP + id + SEP + status + SEP + SEP + SEP + SEP + SEP + SEP + SEP + SEP
					+ (r == null ? "0" : r.createTime));
			return;
		}
		StringBuilder others = new StringBuilder();
		for (String m : r.members) {
			others.append(others.length() > 0 ? "," : "").append(m);
		}
		if (!r.members.contains(user)) {
			r.members.add(user);
		}
		Store.User u = store.users.get(user);
		StubServers.im.push(user, "020072" + user + SEP + r.id + SEP + "1" + SEP + r.subjectName + SEP + r.subject + SEP
				+ r.knowName + SEP + r.knowId + SEP + r.quesIds + SEP + r.chapter + SEP + others + SEP + r.createTime);
		tell(r, user, "020073", user + SEP + u.nickname + SEP + u.photo + SEP + u.rankId + SEP + u.sex);
		// the newcomer learns who is in the room, one 020073 each (spaced: each is an ordered broadcast)
		int delay = 400;
		for (final String m : others.toString().split(",")) {
			final Store.User p = store.users.get(m);
			final Room room = r;
			final String to = user;
			later.schedule(new Runnable() {
				public void run() {
					StubServers.im.push(to, "020073" + to + SEP + room.id + SEP + p.id + SEP + p.nickname + SEP + p.photo
							+ SEP + p.rankId + SEP + p.sex + SEP + room.createTime);
				}
			}, delay, TimeUnit.MILLISECONDS);
			delay += 400;
		}
		if (isStandIn(r.owner)) {
			// a stand-in owner starts once someone joined
			final Room room = r;
			later.schedule(new Runnable() {
				public void run() {
					startRoom(room, room.owner);
				}
			}, delay + 800, TimeUnit.MILLISECONDS);
		}
	}

	/** A room of the stand-in friend with the stand-in rival in it, open to join by its number. */
	public static String openRoom(String knowId) {
		Bank.Knowledge k = store.bank.points.get(knowId);
		Room r = new Room();
		synchronized (rooms) {
			r.id = String.valueOf(nextRoom++);
		}
		r.owner = friend.id;
		r.quesIds = join(pick(k));
		r.knowId = k.id;
		r.knowName = k.name;
		r.subject = k.chapter.book.subject;
		r.subjectName = Bank.SUBJECTS[Integer.parseInt(r.subject)];
		r.chapter = k.chapter.id;
		r.createTime = String.valueOf(System.currentTimeMillis());
		r.members.add(friend.id);
		r.members.add(rival.id);
		rooms.put(r.id, r);
		return r.id;
	}

	/** 020025: the owner starts; everyone learns it (020077 to the owner, 020078 to the others). */
	static void startRoom(Room r, String user) {
		if (r == null || !user.equals(r.owner)) {
			return;
		}
		if (r.members.size() < 2) {
			StubServers.im.push(user, "020077" + user + SEP + r.id + SEP + "3" + SEP + r.createTime);
			return;
		}
		r.started = true;
		StubServers.im.push(user, "020077" + user + SEP + r.id + SEP + "1" + SEP + r.createTime);
		for (String m : r.members) {
			if (!m.equals(user) && !isStandIn(m)) {
				StubServers.im.push(m, "020078" + m + SEP + r.id + SEP + r.createTime);
			}
		}
	}

	/** The answers of a room player; the stand-ins answer the first RIVAL_RIGHT questions right, in 30 s each. */
	static Map<String, String[]> roomAnswers(Room r, String p) {
		if (!isStandIn(p)) {
			return r.answers.get(p);
		}
		Map<String, String[]> a = new LinkedHashMap<String, String[]>();
		String[] ids = r.quesIds.split(",");
		for (int i = 0; i < ids.length; i++) {
			Bank.Question q = store.bank.questions.get(ids[i]);
			a.put(ids[i], new String[] { i < RIVAL_RIGHT ? q.answer : (q.answer.equals("A") ? "B" : "A"), "30" });
		}
		return a;
	}

	/**
	 * A player handed in: 020079 tells the player its order and score with the others' progress; the stand-ins hand
	 * in after the first player (020081 each), and once all did, 020083 carries the result.
	 */
	static void commit(final Room r, final String user) {
		r.commits.add(user);
		final String order = String.valueOf(r.commits.size());
		final int score = right(r.answers.get(user)) * 20;
		later.schedule(new Runnable() {
			public void run() {
				StringBuilder info = new StringBuilder();
				for (String m : r.members) {
					if (!m.equals(user)) {
						info.append(m).append(r.commits.contains(m) ? ",1,5," : ",0,4,").append(store.users.get(m).rankId)
								.append(";");
					}
				}
				StubServers.im.push(user, "020079" + user + SEP + r.id + SEP + "1" + SEP + order + SEP + score + SEP + info + SEP
						+ r.createTime);
			}
		}, 500, TimeUnit.MILLISECONDS);
		int delay = 1500;
		for (final String m : r.members) {
			if (isStandIn(m) && !r.commits.contains(m)) {
				// (pushes are spaced: the client delivers each as an ordered broadcast)
				later.schedule(new Runnable() {
					public void run() {
						r.commits.add(m);
						tell(r, m, "020081", m);
					}
				}, delay, TimeUnit.MILLISECONDS);
				delay += 500;
			}
		}
		later.schedule(new Runnable() {
			public void run() {
				if (r.commits.size() == r.members.size()) {
					tell(r, null, "020083", r.id + SEP + r.createTime + SEP + "面对面PK结束");
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	/** A player's ranked result of a room: by right answers, then by the order of handing in. */
	static JSONObject roomResult(Room r, String user) throws Exception {
		List<String> ranked = new ArrayList<String>(r.commits);
		final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
		for (String m : ranked) {
			scores.put(m, right(roomAnswers(r, m)) * 20);
		}
		Collections.sort(ranked, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return scores.get(b) - scores.get(a);
			}
		});
		JSONArray users = new JSONArray();
		for (String m : ranked) {
			users.put(new JSONObject().put("P_UserId", m).put("P_NickName", store.users.get(m).nickname)
					.put("P_Score", scores.get(m)).put("P_Ranking", ranked.indexOf(m) + 1));
		}
		JSONArray topics = new JSONArray();
		int useTime = 0;
		for (Map.Entry<String, String[]> e : r.answers.get(user).entrySet()) {
			boolean does = e.getValue()[0].length() > 0;
			useTime += ArenaApi.toInt(e.getValue()[1]);
			topics.put(new JSONObject().put("P_QuestionId", e.getKey())
					.put("P_IsRight", does && store.bank.isRight(e.getKey(), e.getValue()[0]) ? 1 : 0)
					.put("P_QuestionAnswer", store.bank.questions.get(e.getKey()).answer)
					.put("P_UserAnswer", e.getValue()[0]).put("P_IsDoes", does ? 1 : 0)
					.put("P_UseTime", ArenaApi.toInt(e.getValue()[1])));
		}
		return new JSONObject().put("P_Ranking", ranked.indexOf(user) + 1).put("P_Acc", scores.get(user))
				.put("P_UseTime", String.format("%02d:%02d", useTime / 60, useTime % 60)).put("P_IsLeave", false)
				.put("P_BuffBonus", 0).put("P_MedalStatus", new JSONArray()).put("P_Users", users)
				.put("P_UseTopic", topics);
	}
}
