package stub;

import java.io.IOException;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of messages and friends: message centre, chat, requests, friend lists, student pages (jobs 39-47).
 * Keeps friendships, the messages of each user (1 system, 2 PK, 3 friend requests) and the chats in memory;
 * the centre's circle rows are counted from the replies and reports ApiCircle holds.
 * Its IM hook stores each chat the app sends and plays a friend who is not signed in: that friend answers each chat.
 */
public class ApiFriends {

	/** A message of a user's lists; kind 1 system, 2 PK, 3 friends; type is the row type the app reads. */
	public static class Msg {
		public long id;
		public int kind, type;
		public String to, from, text, resultId = "", info = "";
		/** a friend PK invitation: the subject of its knowledge point and the challenger's points */
		public String subject = "", point = "";
		public Date time = new Date();
		public boolean read;
	}

	/** One chat line from one user to another. */
	public static class Chat {
		public String id, from, to, text;
		public Date time = new Date();
		/** arrived: the receiver's device confirmed it (00001304); read: the receiver saw it */
		public boolean arrived, read;
	}

	/** userId → the ids of that user's friends, oldest first. */
	public static final Map<String, Set<String>> friends = new ConcurrentHashMap<String, Set<String>>();
	public static final List<Msg> msgs = Collections.synchronizedList(new ArrayList<Msg>());
	public static final List<Chat> chats = Collections.synchronizedList(new ArrayList<Chat>());
	static long nextId = 1;
	static Store store;

	static String time(Date d) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(d);
	}

	static synchronized Set<String> friendsOf(String id) {
		Set<String> s = friends.get(id);
		if (s == null) {
			s = Collections.synchronizedSet(new LinkedHashSet<String>());
			friends.put(id, s);
		}
		return s;
	}

	/** Makes two users friends both ways, as an accepted request does. */
	public static void befriend(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	public static boolean areFriends(String a, String b) {
		return friendsOf(a).contains(b);
	}

	/** Puts a message in a user's list (also for the PK part: kind 2, type 0 fast PK result, 5 invite, 6 friend PK result). */
	public static synchronized Msg message(String to, int kind, int type, String from, String text, String resultId) {
		Msg m = new Msg();
		m.id = nextId++;
		m.to = to;
		m.kind = kind;
		m.type = type;
		m.from = from;
		m.text = text;
		m.resultId = resultId;
		msgs.add(m);
		return m;
	}

	/** The message centre numbers the lists 1 system, 2 requests, 3 PK; the lists 1 system, 2 PK, 3 requests (both ways). */
	static int centreType(int kind) {
		return kind == 1 ? 1 : 5 - kind;
	}

	static List<Msg> msgsOf(String to, int kind) {
		List<Msg> list = new ArrayList<Msg>();
		synchronized (msgs) {
			for (Msg m : msgs) {
				if (m.to.equals(to) && m.kind == kind) {
					list.add(m);
				}
			}
		}
		return list;
	}

	static Msg msgOf(String to, String id) {
		synchronized (msgs) {
			for (Msg m : msgs) {
				if (m.to.equals(to) && String.valueOf(m.id).equals(id)) {
					return m;
				}
			}
		}
		return null;
	}

	/** A user as the lists show one. */
	static JSONObject person(Store.User u) throws Exception {
		return new JSONObject().put("fUserId", u.id).put("nickName", u.nickname).put("header", u.photo).put("sex", u.sex)
				.put("schoolName", u.schoolName).put("grade", u.inclass).put("stage", u.rankId);
	}

	/** A friend request from me to id, as ADD_FRIEND makes it: 0 sent, 1 already friends, 2 already asked, 3 myself. */
	public static int add(Store.User me, String id, String text) {
		if (me.id.equals(id)) {
			return 3;
		}
		if (areFriends(me.id, id)) {
			return 1;
		}
		for (Msg m : msgsOf(id, 3)) {
			if (m.type == 3 && m.from.equals(me.id) && !"1".equals(m.info)) {
				return 2;
			}
		}
		message(id, 3, 3, me.id, text, "");
		StubServers.im.push(id, "030215" + id + ImServer.SEP + me.id + ImServer.SEP + text);
		return 0;
	}

	static void register(final ArenaApi api) {
		store = api.store;
		api.apis.put(ArenaApi.path(UrlConfig.IM_GET_MESSAGE_MAIN), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONArray r = new JSONArray();
				for (int kind = 1; kind <= 3; kind++) {
					List<Msg> list = msgsOf(c.user.id, kind);
					if (list.isEmpty()) {
						continue;
					}
					int unread = 0;
					for (Msg m : list) {
						unread += m.read ? 0 : 1;
					}
					Msg last = list.get(list.size() - 1);
					// the centre's types: 1 system, 2 requests, 3 PK
					r.put(new JSONObject().put("MsgType", centreType(kind)).put("MsgCount", unread).put("LastTime", time(last.time))
							.put("MsgContent", last.text).put("FriendId", ""));
				}
				// types 4 and 5: the replies to the user's posts and the reports on the circles the user manages
				for (int type = 4; type <= 5; type++) {
					JSONObject row = ApiCircle.centreRow(c.user.id, type, false);
					if (row != null) {
						r.put(row);
					}
				}
				// type 6: one row per friend with unread chats
				Map<String, JSONObject> rows = new java.util.LinkedHashMap<String, JSONObject>();
				synchronized (chats) {
					for (Chat ch : chats) {
						if (ch.to.equals(c.user.id) && !ch.read) {
							JSONObject row = rows.get(ch.from);
							Store.User f = store.users.get(ch.from);
							if (row == null) {
								row = new JSONObject().put("MsgType", 6).put("FriendId", ch.from).put("MsgCount", 0)
										.put("FriendName", f.nickname).put("TitleImageUrl", f.photo).put("Rank", f.rankId);
								rows.put(ch.from, row);
							}
							row.put("MsgCount", row.getInt("MsgCount") + 1).put("LastTime", time(ch.time)).put("MsgContent", ch.text);
						}
					}
				}
				for (JSONObject row : rows.values()) {
					r.put(row);
				}
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_SETALL_STATEREAD), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				ApiCircle.centreRow(c.user.id, 4, true);
				ApiCircle.centreRow(c.user.id, 5, true);
				synchronized (msgs) {
					for (Msg m : msgs) {
						m.read |= m.to.equals(c.user.id);
					}
				}
				synchronized (chats) {
					for (Chat ch : chats) {
						ch.read |= ch.to.equals(c.user.id);
					}
				}
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_SET_MESSAGETYPE_BYUSER), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				int type = ArenaApi.toInt(c.get("msgType"));
				if (type == 4 || type == 5) {
					ApiCircle.centreRow(c.user.id, type, true);
				} else {
					msgs.removeAll(msgsOf(c.user.id, centreType(type)));
				}
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_SET_UNREADCHAT_STATEREAD), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				synchronized (chats) {
					for (Chat ch : chats) {
						ch.read |= ch.to.equals(c.user.id) && ch.from.equals(c.get("fuser"));
					}
				}
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_GET_HISTORY_MESSAGE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				long before = Long.parseLong(c.get("time"));
				List<Chat> list = new ArrayList<Chat>();
				synchronized (chats) {
					for (Chat ch : chats) {
						if (between(ch, c.user.id, c.get("sendId")) && ch.time.getTime() < before) {
							list.add(ch);
						}
					}
				}
				int size = ArenaApi.toInt(c.get("pageSize"));
				return chatArray(list.subList(Math.max(0, list.size() - size), list.size()), c.user.id);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_GET_UNARRIVED_MESSAGE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<Chat> list = new ArrayList<Chat>();
				synchronized (chats) {
					for (Chat ch : chats) {
						if (!ch.read && !ch.arrived && ch.to.equals(c.user.id) && ch.from.equals(c.get("sendId"))) {
							list.add(ch);
						}
					}
				}
				return chatArray(list, c.user.id);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_HISTORY_MSG), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<Msg> all = msgsOf(c.user.id, ArenaApi.toInt(c.get("type")));
				long id = c.get("msgId").length() == 0 ? -1 : Long.parseLong(c.get("msgId"));
				boolean newer = "1".equals(c.get("direction"));
				List<Msg> list = new ArrayList<Msg>();
				for (Msg m : all) {
					if (id < 0 || (newer ? m.id > id : m.id < id)) {
						list.add(m);
					}
				}
				int size = ArenaApi.toInt(c.get("pageSize"));
				// newest first: the newest page, or the page just older than msgId
				Collections.reverse(list);
				if (!newer && list.size() > size) {
					list = list.subList(0, size);
				}
				JSONArray r = new JSONArray();
				for (Msg m : list) {
					Store.User f = store.users.get(m.from);
					r.put(new JSONObject().put("Id", String.valueOf(m.id)).put("Type", m.type).put("Message", m.text)
							.put("FromUser", m.from).put("CTime", time(m.time)).put("Alias", f == null ? "" : f.nickname)
							.put("ReadStatus", m.read ? 1 : 0).put("Photo", f == null ? "" : f.photo)
							.put("Stage", f == null ? 1 : f.rankId).put("Sex", f == null ? "" : f.sex)
							.put("ResultId", m.resultId).put("ExpansionInfo", m.info).put("Subject", m.subject)
							.put("Piont", m.point));
					m.read = true;
				}
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.AGREE_FRIEND_REQUEST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Msg m = msgOf(c.user.id, c.get("id").split(";")[0]);
				if (m == null || m.type != 3 || !m.from.equals(c.get("fromUser"))) {
					return 0;
				}
				if ("1".equals(c.get("type"))) {
					msgs.remove(m);
					return 1;
				}
				m.info = "1";
				befriend(c.user.id, m.from);
				String text = c.user.nickname + "同意了你的好友申请";
				message(m.from, 3, 4, c.user.id, text, "");
				StubServers.im.push(m.from, "030217" + m.from + ImServer.SEP + c.user.id + ImServer.SEP + text);
				return 1;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.DELETE_MESSAGE), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return msgs.remove(msgOf(c.user.id, c.get("messageId"))) ? 1 : 0;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_FRIEND_LIST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<String> ids = new ArrayList<String>(friendsOf(c.user.id));
				int size = ArenaApi.toInt(c.get("pageSize"));
				int from = (ArenaApi.toInt(c.get("pageIndex")) - 1) * size;
				if (from < 0 || from >= ids.size()) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray r = new JSONArray();
				for (String id : ids.subList(from, Math.min(ids.size(), from + size))) {
					r.put(person(store.users.get(id)).put("fMark", "").put("createTime", ""));
				}
				return r;
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.DELETE_FRIEND), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String id = c.get("RmoveMfgId");
				if (!friendsOf(c.user.id).remove(id)) {
					return "0";
				}
				friendsOf(id).remove(c.user.id);
				message(id, 1, 2, c.user.id, c.user.nickname + "(" + c.user.id + ")解除了与你的好友关系", "");
				return "1";
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.GET_RECOM_FRIEND_LIST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (Store.User u : store.users.values()) {
					if (list.length() < 10 && u.inclass.equals(c.get("grade")) && !u.id.equals(c.user.id)
							&& !areFriends(c.user.id, u.id)) {
						list.put(person(u));
					}
				}
				return new JSONObject().put("userList", list);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.SEARCH_FRIEND), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String key = c.get("searchcontent");
				List<Store.User> found = new ArrayList<Store.User>();
				for (Store.User u : store.users.values()) {
					if (u.id.equals(key) || u.nickname.contains(key)) {
						found.add(u);
					}
				}
				int from = (ArenaApi.toInt(c.get("pageindex")) - 1) * 10;
				if (key.length() == 0 || from < 0 || from >= found.size()) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray list = new JSONArray();
				for (Store.User u : found.subList(from, Math.min(found.size(), from + 10))) {
					list.put(person(u));
				}
				return new JSONObject().put("userList", list);
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.ADD_FRIEND), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				if (!store.users.containsKey(c.get("AddMfgId"))) {
					throw new ArenaApi.Fail("11-002", "");
				}
				return add(c.user, c.get("AddMfgId"), c.get("authentication"));
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.USER_DETAIL_DATA), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = "0".equals(c.get("mfgId")) ? c.user : store.users.get(c.get("mfgId"));
				if (u == null) {
					throw new ArenaApi.Fail("11-002", "");
				}
				return new JSONObject().put("userId", u.id).put("photo", u.photo).put("alias", u.nickname).put("sex", u.sex)
						.put("praise", 0).put("stage", String.valueOf(u.rankId)).put("school", u.schoolName)
						.put("exerciceSum", 0).put("exerciceAvgAccuracy", "0").put("exerciceAvgTotalTime", "0")
						.put("pkTotalSum", 0).put("pkWin", 0).put("pkFail", 0).put("medalSum", 0)
						.put("isfriend", areFriends(c.user.id, u.id)).put("topicList", new JSONArray());
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.USER_DETAIL_LIST), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return new JSONObject().put("topicList", new JSONArray());
			}
		});
		api.apis.put(ArenaApi.path(UrlConfig.IM_ADD_REPORT_RECORD), new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Store.User u = store.users.get(c.get("reportedId"));
				if (u == null || u.id.equals(c.user.id)) {
					return 0;
				}
				message(c.user.id, 1, 2, "0", "你对" + u.nickname + "(" + u.id + ")的举报已受理", "");
				return 1;
			}
		});
		StubServers.im.hooks.add(new ImServer.Hook() {
			public void onMessage(ImServer im, String body, SocketAddress from) throws IOException {
				String[] f = ImServer.fields(body);
				if (body.startsWith("040000") && f.length >= 9) {
					onChat(im, f);
				} else if (body.startsWith("040002") && f.length >= 2) {
					// the friend learns it was removed; state 1 keeps an open chat with the "add" bar
					im.push(f[0], "040003" + f[0] + ImServer.SEP + f[1] + ImServer.SEP + "03" + ImServer.SEP + "1");
				} else if (body.startsWith("00001404") && f.length >= 2) {
					synchronized (chats) {
						for (Chat ch : chats) {
							ch.read |= ("2:" + ch.id).equals(f[1]);
						}
					}
				} else if (body.startsWith("00001304") && f.length >= 2) {
					synchronized (chats) {
						for (Chat ch : chats) {
							ch.arrived |= ("13:" + ch.id).equals(f[1]);
						}
					}
				}
			}
		});
	}

	static boolean between(Chat ch, String a, String b) {
		return (ch.from.equals(a) && ch.to.equals(b)) || (ch.from.equals(b) && ch.to.equals(a));
	}

	static JSONArray chatArray(List<Chat> list, String me) throws Exception {
		JSONArray r = new JSONArray();
		for (Chat ch : list) {
			r.put(new JSONObject().put("ID", ch.id).put("IsMe", ch.from.equals(me) ? 1 : 0).put("Time", ch.time.getTime())
					.put("Body", ch.text));
		}
		return r;
	}

	/** Keeps a chat line; null when that sender already sent a line with this id. */
	public static Chat chat(String id, String from, String to, String text) {
		synchronized (chats) {
			for (Chat ch : chats) {
				if (ch.id.equals(id) && ch.from.equals(from)) {
					return null; // a resend of a stored line
				}
			}
			Chat ch = new Chat();
			ch.id = id;
			ch.from = from;
			ch.to = to;
			ch.text = text;
			chats.add(ch);
			return ch;
		}
	}

	/** A chat line 040000 (friend, me, nick, sex, head, text, appId, rank, msgId): kept; a friend who is not signed in answers. */
	static void onChat(ImServer im, String[] f) {
		if (chat(f[8], f[1], f[0], f[5]) == null || im.isOnline(f[0]) || !areFriends(f[1], f[0])) {
			return;
		}
		final Store.User friend = store.users.get(f[0]);
		final String to = f[1];
		final String text = "收到：" + f[5];
		// the friend answers a moment later, after the ack of the line
		new Thread("stub-friend") {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				say(friend, to, text);
			}
		}.start();
	}

	/** A chat line from a user to another: kept, and sent as 040001 when the receiver is signed in. */
	public static Chat say(Store.User from, String to, String text) {
		Chat ch;
		synchronized (ApiFriends.class) {
			ch = chat("s" + nextId++, from.id, to, text);
		}
		StubServers.im.push(to, "040001" + to + ImServer.SEP + from.id + ImServer.SEP + from.nickname + ImServer.SEP + from.sex
				+ ImServer.SEP + from.photo + ImServer.SEP + text + ImServer.SEP + "03" + ImServer.SEP + from.rankId
				+ ImServer.SEP + time(ch.time) + ImServer.SEP + ch.id);
		return ch;
	}
}
