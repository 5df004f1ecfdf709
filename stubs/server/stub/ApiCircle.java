package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvonex.arena.config.UrlConfig;

/**
 * Part of the stand-in servers: the HTTP calls of the school circle: square, circles, posts, replies, search, reports (jobs 31-38).
 * Circles, posts, replies, likes, collections, reports and gags are kept in memory over a small seed; the photos
 * sent (and the seed's) are kept for ArenaApi to serve; a reply's notice goes over IM to the one it answers.
 */
public class ApiCircle {

	public static class Circle {
		public int id, type;
		public String name, description;
		/** userId → role: 1 manager, 2 owner (everyone else is 3, a plain user). */
		public final Map<String, Integer> roles = new ConcurrentHashMap<String, Integer>();
		public final List<String> rules = new ArrayList<String>();
		/** userId → gagged until (ms). */
		public final Map<String, Long> gags = new ConcurrentHashMap<String, Long>();
	}

	public static class Post {
		public int id, circle, status; // status 0 normal, 1 deleted, 2 shielded
		public String userId, title, content, time;
		public long seq, lastSeq;
		public boolean top, essence;
		public final List<String> images = new ArrayList<String>();
		public final Set<String> likes = new HashSet<String>();
		public final List<Reply> replies = new ArrayList<Reply>();
	}

	public static class Reply {
		public int id, floor, status;
		public long seq;
		public Post post;
		public Reply quote;
		public String userId, content, time;
		public final List<String> images = new ArrayList<String>();
		public final Set<String> likes = new HashSet<String>();
		/** seen by the user it answers, in the circle messages */
		public boolean read;
	}

	public static class Report {
		public int id, informType;
		public String userId, time;
		public Post post;
		public Reply reply;
		public boolean handled;
		/** the managers who saw it in the report messages */
		public final Set<String> readBy = Collections.synchronizedSet(new HashSet<String>());
	}

	public static final Map<Integer, Circle> circles = new LinkedHashMap<Integer, Circle>();
	public static final Map<Integer, Post> posts = new ConcurrentHashMap<Integer, Post>();
	public static final Map<Integer, Reply> replies = new ConcurrentHashMap<Integer, Reply>();
	/** userId → ids of the posts the user collected. */
	public static final Map<String, Set<Integer>> collections = new ConcurrentHashMap<String, Set<Integer>>();
	public static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
	static int nextId = 1;
	static long seq;
	static Store store;

	/** The square's banner pictures of the campaign and the book challenge. */
	static String campaignBanner, challengeBanner;

	static synchronized void seed() {
		addCircle(1, 1, "北京市第一中学", "北京市第一中学的校友圈", "100001");
		addCircle(2, 2, "学习交流", "交流学习方法", "100001");
		addCircle(3, 2, "数学天地", "一起做数学题", "100001");
		Post p = addPost(1, "100001", "欢迎来到校友圈", "大家好[/微笑]，这里是北京市第一中学的校友圈。");
		p.top = true;
		p.images.add(ArenaApi.keep("http://arena.example/img/circle/t" + p.id + "_1_640x480.jpg", picture(640, 480)));
		addReply(p, "100001", "有问题可以在这里提问。", null);
		addPost(1, "100001", "期中考试复习计划", "先复习数学，再复习英语。").essence = true;
		addPost(2, "100001", "怎样背单词", "每天背二十个单词。");
		addPost(3, "100001", "每日一题", "1 + 2 = ?");
		campaignBanner = ArenaApi.keep("http://arena.example/img/banner/2.jpg", picture(640, 240));
		challengeBanner = ArenaApi.keep("http://arena.example/img/banner/3.jpg", picture(640, 240));
	}

	/** A plain JPEG picture of the given size, for the seed. */
	static byte[] picture(int w, int h) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(0x29a3e0));
		g.fillRect(0, 0, w, h);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "jpg", out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	static void addCircle(int id, int type, String name, String description, String owner) {
		Circle c = new Circle();
		c.id = id;
		c.type = type;
		c.name = name;
		c.description = description;
		c.roles.put(owner, 2);
		c.rules.add("文明发言，互相尊重。");
		c.rules.add("不发广告。");
		circles.put(id, c);
	}

	public static synchronized Post addPost(int circle, String userId, String title, String content) {
		Post p = new Post();
		p.id = nextId++;
		p.circle = circle;
		p.userId = userId;
		p.title = title;
		p.content = content;
		p.time = now();
		p.seq = p.lastSeq = ++seq;
		posts.put(p.id, p);
		return p;
	}

	public static synchronized Reply addReply(Post p, String userId, String content, Reply quote) {
		Reply r = new Reply();
		r.id = nextId++;
		r.post = p;
		r.userId = userId;
		r.content = content;
		r.quote = quote;
		r.time = now();
		r.seq = p.lastSeq = ++seq;
		r.floor = p.replies.size() + 1;
		p.replies.add(r);
		replies.put(r.id, r);
		// the one answered gets the new-reply notice, as a chat line is pushed
		String to = quote != null ? quote.userId : p.userId;
		if (!to.equals(userId)) {
			StubServers.im.push(to, "030306" + to + ImServer.SEP + userId + ImServer.SEP + p.title + ImServer.SEP + content);
		}
		return r;
	}

	public static synchronized Report report(String userId, Post p, Reply r, int informType) {
		Report rep = new Report();
		rep.id = nextId++;
		rep.userId = userId;
		rep.post = p;
		rep.reply = r;
		rep.informType = informType;
		rep.time = now();
		reports.add(rep);
		return rep;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String name(String userId) {
		Store.User u = store.users.get(userId);
		return u == null ? "" : u.nickname;
	}

	static String photo(String userId) {
		Store.User u = store.users.get(userId);
		return u == null ? "" : u.photo;
	}

	static int stage(String userId) {
		Store.User u = store.users.get(userId);
		return u == null ? 1 : u.rankId;
	}

	/** The role of a user in a circle: 1 manager, 2 owner, 3 plain. */
	static int role(int circle, String userId) {
		Circle c = circles.get(circle);
		Integer r = c == null ? null : c.roles.get(userId);
		return r == null ? 3 : r;
	}

	static boolean gagged(int circle, String userId) {
		Circle c = circles.get(circle);
		Long until = c == null ? null : c.gags.get(userId);
		return until != null && until > System.currentTimeMillis();
	}

	/** Whether a reply is a message to the user: it answers the user's post, or quotes the user's reply. */
	static boolean toUser(Reply r, String me) {
		return !r.userId.equals(me) && r.status == 0 && (r.quote != null ? r.quote.userId : r.post.userId).equals(me);
	}

	/** Whether a report is for the user to handle: open, on a circle the user manages. */
	static boolean toManager(Report rep, String me) {
		return !rep.handled && role(rep.post.circle, me) != 3;
	}

	/**
	 * The message centre's row of the circle replies (type 4) or the reports (type 5) to the user, with the unread
	 * count and the newest one; null when there is none. read marks them all read.
	 */
	public static JSONObject centreRow(String me, int type, boolean read) throws Exception {
		int unread = 0;
		long newest = -1;
		String text = null, time = null;
		if (type == 4) {
			for (Reply r : replies.values()) {
				if (toUser(r, me)) {
					unread += r.read ? 0 : 1;
					r.read |= read;
					if (r.seq > newest) {
						newest = r.seq;
						text = r.content;
						time = r.time;
					}
				}
			}
		} else {
			for (Report rep : new ArrayList<Report>(reports)) {
				if (toManager(rep, me)) {
					unread += rep.readBy.contains(me) ? 0 : 1;
					if (read) {
						rep.readBy.add(me);
					}
					text = rep.reply != null ? rep.reply.content : rep.post.title;
					time = rep.time;
				}
			}
		}
		return text == null ? null : new JSONObject().put("MsgType", type).put("MsgCount", unread).put("MsgContent", text)
				.put("LastTime", time.replace('-', '/') + ":00.000").put("FriendId", "");
	}

	static boolean reported(Post p, Reply r) {
		synchronized (reports) {
			for (Report rep : reports) {
				if (!rep.handled && rep.post == p && rep.reply == r) {
					return true;
				}
			}
		}
		return false;
	}

	/** Closes the open reports on a post (r == null) or a reply. */
	static void handleReports(Post p, Reply r) {
		synchronized (reports) {
			for (Report rep : reports) {
				if (rep.post == p && rep.reply == r) {
					rep.handled = true;
				}
			}
		}
	}

	static Post post(ArenaApi.Call c, String name) {
		return posts.get(ArenaApi.toInt(c.get(name)));
	}

	/** The posts of a circle (or of all) that are not deleted; shielded ones are listed as such. */
	static List<Post> visible(Integer circle) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.status != 1 && (circle == null || p.circle == circle)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The page after the item whose key is the cursor (or the first page when the cursor matches nothing). */
	static <T> List<T> page(List<T> all, List<String> keys, String cursor, boolean after, int count) {
		int from = after ? keys.indexOf(cursor) + 1 : 0;
		return all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
	}

	static JSONArray images(List<String> list) {
		return new JSONArray(list);
	}

	static JSONObject topicRow(Post p, boolean listAttr) throws Exception {
		Reply last = p.replies.isEmpty() ? null : p.replies.get(p.replies.size() - 1);
		return new JSONObject().put("modelId", String.valueOf(p.circle)).put("modelName", circles.get(p.circle).name)
				.put("topicId", String.valueOf(p.id)).put("topicTitle", p.title).put("topicContent", p.content)
				.put("topicAttr", listAttr && p.top ? 1 : p.essence ? 2 : 0).put("topicUserId", p.userId)
				.put("topicUserName", name(p.userId)).put("userPhoto", photo(p.userId)).put("releaseTime", p.time)
				.put("isHaveImage", p.images.isEmpty() ? 0 : 1).put("topicStatus", p.status)
				.put("topCount", p.likes.size()).put("replyCount", p.replies.size())
				.put("lastReplyId", last == null ? "0" : String.valueOf(last.id))
				.put("lastReplyTime", last == null ? p.time : last.time).put("imageList", images(p.images));
	}

	static JSONObject replyRow(Reply r, String viewer) throws Exception {
		JSONObject o = new JSONObject().put("replyId", String.valueOf(r.id)).put("replyUserId", ArenaApi.toInt(r.userId))
				.put("replyUserRole", role(r.post.circle, r.userId)).put("replyUserName", name(r.userId))
				.put("replyUserPhoto", photo(r.userId)).put("replyUserStage", String.valueOf(stage(r.userId)))
				.put("replyTime", r.time).put("replyContent", r.status == 0 ? r.content : "")
				.put("replyIsHaveImage", !r.images.isEmpty()).put("replyTopCount", r.likes.size())
				.put("replyIsToped", r.likes.contains(viewer)).put("replyImageList", images(r.images))
				.put("replyStatus", r.status).put("replyFloorDesc", r.floor + "楼")
				.put("replyIsReport", reported(r.post, r) ? 1 : 0).put("replyIsHaveQuote", r.quote != null)
				.put("isTeacher", false);
		if (r.quote != null) {
			o.put("replyQuoteInfo", new JSONObject().put("quoteUserName", name(r.quote.userId))
					.put("quoteTime", r.quote.time).put("quoteContent", r.quote.status == 0 ? r.quote.content : "")
					.put("quoteFloorDesc", r.quote.floor + "楼").put("quoteUserId", r.quote.userId).toString());
		}
		return o;
	}

	/** The post with a page of its replies, as BLOG_DETAILS and BLOG_DETAILS_LOADMORE answer. */
	static JSONObject details(Post p, String viewer, List<Reply> list) throws Exception {
		JSONArray rows = new JSONArray();
		for (Reply r : list) {
			rows.put(replyRow(r, viewer));
		}
		Set<Integer> mine = collections.get(viewer);
		return new JSONObject().put("userId", ArenaApi.toInt(viewer)).put("userStatus", gagged(p.circle, viewer) ? 1 : 0)
				.put("modelId", p.circle).put("modelName", circles.get(p.circle).name).put("topicId", String.valueOf(p.id))
				.put("topicTitle", p.title).put("topicAttr", p.essence ? 2 : 0).put("replyCount", p.replies.size())
				.put("topicUserId", ArenaApi.toInt(p.userId)).put("userRole", role(p.circle, viewer))
				.put("topicUserName", name(p.userId)).put("topCount", p.likes.size())
				.put("isToped", p.likes.contains(viewer)).put("isTop", p.top ? 1 : 0)
				.put("isReport", reported(p, null) ? 1 : 0).put("topicUserPhoto", photo(p.userId))
				.put("topicUserRole", role(p.circle, p.userId)).put("topicUserStage", stage(p.userId))
				.put("releaseTime", p.time).put("isHaveImage", !p.images.isEmpty()).put("topicStatus", p.status)
				.put("isShowTopic", true).put("topicContent", p.status == 0 ? p.content : "")
				.put("imageList", images(p.images).toString()).put("isStore", mine != null && mine.contains(p.id))
				.put("isTeacher", false).put("replyList", rows.toString());
	}

	/** The replies a tab of the post shows: 1 all, 2 the author's only, 3 those with images. */
	static List<Reply> tab(Post p, int position, boolean newestFirst) {
		List<Reply> list = new ArrayList<Reply>();
		for (Reply r : p.replies) {
			if (position == 1 || (position == 2 && r.userId.equals(p.userId)) || (position == 3 && !r.images.isEmpty())) {
				list.add(r);
			}
		}
		if (newestFirst) {
			Collections.reverse(list);
		}
		return list;
	}

	static List<String> ids(List<Reply> list) {
		List<String> keys = new ArrayList<String>();
		for (Reply r : list) {
			keys.add(String.valueOf(r.id));
		}
		return keys;
	}

	static List<String> postKeys(List<Post> list) {
		List<String> keys = new ArrayList<String>();
		for (Post p : list) {
			keys.add(String.valueOf(p.id));
		}
		return keys;
	}

	static final Comparator<Post> HOT = new Comparator<Post>() {
		public int compare(Post a, Post b) {
			int ha = a.likes.size() + a.replies.size(), hb = b.likes.size() + b.replies.size();
			return ha != hb ? hb - ha : Long.compare(b.lastSeq, a.lastSeq);
		}
	};

	/** Stored images of a publish or a reply: one URL per Base64 picture sent, named with its size as the app reads it, serving its bytes. */
	static void saveImages(String base64s, List<String> into, String prefix) {
		int n = 0;
		for (String s : base64s.split("\\|\\|\\|")) {
			if (s.trim().length() > 0) {
				String size = "0x0";
				byte[] b = new byte[0];
				try {
					b = java.util.Base64.getMimeDecoder().decode(s.trim());
					java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b));
					size = img.getWidth() + "x" + img.getHeight();
				} catch (Exception e) {
					// not a picture the stand-in can read: kept without a size
				}
				into.add(ArenaApi.keep("http://arena.example/img/circle/" + prefix + "_" + (++n) + "_" + size + ".jpg", b));
			}
		}
	}

	/** Checks that the caller manages the post's circle; otherwise answers the call's own "not a manager" code. */
	static void manager(ArenaApi.Call c, int circle, String notManager) throws ArenaApi.Fail {
		if (role(circle, c.user.id) == 3) {
			throw new ArenaApi.Fail("11-001", notManager);
		}
	}

	static void put(final ArenaApi api, String url, ArenaApi.Api a) {
		api.apis.put(ArenaApi.path(url), a);
	}

	static void register(final ArenaApi api) {
		store = api.store;
		if (circles.isEmpty()) {
			seed();
		}
		put(api, UrlConfig.SCHOOL_MATE_CIRCLE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return circleList();
			}
		});
		put(api, UrlConfig.SCHOOL_MATE_CIRCLE_LIST, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				return circleList();
			}
		});
		put(api, UrlConfig.GET_SQUARE_LIST, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<Post> all = visible(null);
				Collections.sort(all, HOT);
				JSONArray banners = new JSONArray();
				JSONArray rows = new JSONArray();
				for (Post p : all) {
					if (p.top) {
						banners.put(new JSONObject().put("imageURL", p.images.isEmpty() ? "" : p.images.get(0))
								.put("title", p.title).put("content", String.valueOf(p.id))
								.put("modelId", String.valueOf(p.circle)).put("bannerType", 1));
					}
				}
				// the campaign's web page (2) and the book challenge (3)
				banners.put(new JSONObject().put("imageURL", campaignBanner).put("title", "亚马逊实物抽奖活动")
						.put("content", UrlConfig.AmazonActivity_MAIN).put("modelId", 0).put("bannerType", 2));
				banners.put(new JSONObject().put("imageURL", challengeBanner).put("title", "全品学打学霸")
						.put("content", "").put("modelId", 0).put("bannerType", 3));
				int count = ArenaApi.toInt(c.get("count"));
				for (Post p : page(all, postKeys(all), c.get("topicId"), "1".equals(c.get("direction")),
						count == 0 ? 15 : count)) {
					rows.put(topicRow(p, true));
				}
				return new JSONObject().put("bannerList", banners).put("normalList", rows);
			}
		});
		put(api, UrlConfig.CIRCLE_TOPIC_LIST_NEW, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				final int m = ArenaApi.toInt(c.get("modelId"));
				Circle circle = circles.get(m);
				if (circle == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				final int position = ArenaApi.toInt(c.get("position"));
				List<Post> all = visible(m);
				List<String> keys = new ArrayList<String>();
				for (java.util.Iterator<Post> it = all.iterator(); it.hasNext();) {
					if (!it.next().essence && position == 3) {
						it.remove();
					}
				}
				Collections.sort(all, new Comparator<Post>() {
					public int compare(Post a, Post b) {
						if (position == 1 && a.top != b.top) {
							return a.top ? -1 : 1;
						}
						return position == 1 ? Long.compare(b.lastSeq, a.lastSeq) : Long.compare(b.seq, a.seq);
					}
				});
				JSONArray rows = new JSONArray();
				for (Post p : all) {
					JSONObject row = topicRow(p, true);
					rows.put(row);
					keys.add(position == 3 ? row.getString("lastReplyId") : row.getString("topicId"));
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < rows.length(); i++) {
					list.add(rows.getJSONObject(i));
				}
				int count = ArenaApi.toInt(c.get("count"));
				list = page(list, keys, position == 3 ? c.get("replyId") : c.get("topicId"),
						"1".equals(c.get("direction")), count == 0 ? 20 : count);
				return new JSONObject().put("description", circle.description).put("messageCount", 0)
						.put("modelIcon", "").put("modelId", String.valueOf(m)).put("modelName", circle.name)
						.put("sessionCount", visible(m).size()).put("userId", c.user.id)
						.put("userRole", role(m, c.user.id)).put("userStatus", gagged(m, c.user.id) ? 1 : 0)
						.put("normalList", new JSONArray(list));
			}
		});
		put(api, UrlConfig.CIRCLE_DETAIL_INFO, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Circle circle = circles.get(ArenaApi.toInt(c.get("modelId")));
				if (circle == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				JSONArray owners = new JSONArray(), managers = new JSONArray();
				for (Map.Entry<String, Integer> e : circle.roles.entrySet()) {
					(e.getValue() == 2 ? owners : managers).put(new JSONObject().put("userId", e.getKey())
							.put("adminType", e.getValue()).put("userName", name(e.getKey()))
							.put("userPhoto", photo(e.getKey())).put("stage", String.valueOf(stage(e.getKey()))));
				}
				return new JSONObject().put("modelId", circle.id).put("modelName", circle.name).put("modelIcon", "")
						.put("description", circle.description).put("sessionCount", visible(circle.id).size())
						.put("adminList", owners.toString()).put("circleList", managers.toString())
						.put("circleRule", new JSONArray(circle.rules).toString());
			}
		});
		put(api, UrlConfig.BLOG_DETAILS, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				List<Reply> list = tab(p, ArenaApi.toInt(c.get("position")), "1".equals(c.get("sort")));
				int count = ArenaApi.toInt(c.get("count"));
				count = count == 0 ? 10 : count;
				String direction = c.get("direction");
				if ("1".equals(direction)) {
					int to = Math.max(0, ids(list).indexOf(c.get("replyId")));
					list = list.subList(Math.max(0, to - count), to);
				} else {
					list = page(list, ids(list), c.get("replyId"), "2".equals(direction), count);
				}
				return details(p, c.user.id, list);
			}
		});
		put(api, UrlConfig.BLOG_DETAILS_LOADMORE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				List<Reply> list = tab(p, 1, false);
				int at = Math.max(0, ids(list).indexOf(c.get("replyId")));
				int from = at / 10 * 10;
				return details(p, c.user.id, list.subList(from, Math.min(from + 10, list.size())));
			}
		});
		put(api, UrlConfig.GET_TOPED_COUNT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply r = c.get("replyId").length() == 0 ? null : replies.get(ArenaApi.toInt(c.get("replyId")));
				Set<String> likes = r != null ? r.likes : p != null && c.get("replyId").length() == 0 ? p.likes : null;
				int status = likes == null ? 1 : likes.add(c.user.id) ? 0 : 2;
				return new JSONObject().put("Status", status).put("Count", likes == null ? 0 : likes.size()).toString();
			}
		});
		put(api, UrlConfig.BLOG_COLLECT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null) {
					throw new ArenaApi.Fail("11-003", "");
				}
				Set<Integer> mine = collections.get(c.user.id);
				if (mine == null) {
					mine = Collections.synchronizedSet(new java.util.LinkedHashSet<Integer>());
					collections.put(c.user.id, mine);
				}
				if ("1".equals(c.get("type"))) {
					return mine.remove(p.id) ? 1 : 0;
				}
				mine.add(p.id);
				return 1;
			}
		});
		put(api, UrlConfig.BLOG_SHARE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "TopicId");
				String url = p == null || p.status == 1 ? "1" : p.status == 2 ? "0"
						: "http://arena.example/share/topic/" + p.id;
				return new JSONObject().put("SharedURL", url).toString();
			}
		});
		put(api, UrlConfig.REPLY_COMMENT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply quote = "1".equals(c.get("replyType")) ? replies.get(ArenaApi.toInt(c.get("replyId"))) : null;
				if (p == null || p.status != 0) {
					return "3";
				}
				if ("1".equals(c.get("replyType")) && (quote == null || quote.status != 0 || quote.post != p)) {
					return "4";
				}
				if (gagged(p.circle, c.user.id)) {
					return "5";
				}
				Reply r = addReply(p, c.user.id, c.get("replyContent"), quote);
				saveImages(c.get("replyImages"), r.images, "r" + r.id);
				return "0";
			}
		});
		put(api, UrlConfig.SEND_PUBLISH, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				int m = ArenaApi.toInt(c.get("modelId"));
				if (!circles.containsKey(m) || c.get("P_TopicTitle").trim().length() == 0) {
					return "1";
				}
				if (gagged(m, c.user.id)) {
					return "4";
				}
				Post p = addPost(m, c.user.id, c.get("P_TopicTitle"), c.get("P_TopicContent"));
				saveImages(c.get("P_TopicImages"), p.images, "t" + p.id);
				return "0";
			}
		});
		put(api, UrlConfig.GET_HOT_TOPIC_COUNT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				List<Post> all = visible(null);
				Collections.sort(all, HOT);
				String stamp = String.valueOf(seq);
				JSONArray hot = new JSONArray(), recommend = new JSONArray();
				for (int i = 0; i < all.size() && i < 10; i++) {
					Post p = all.get(i);
					hot.put(new JSONObject().put("ModelId", p.circle).put("TopicTitle", p.title));
					if (i < 5) {
						recommend.put(new JSONObject().put("ModelId", p.circle).put("TopicId", String.valueOf(p.id))
								.put("TopicTitle", p.title));
					}
				}
				return new JSONObject().put("IsHaveDate", stamp.equals(c.get("CollectDate")) ? 0 : 1)
						.put("CollectDate", stamp).put("HotTitleList", hot).put("RecommendList", recommend);
			}
		});
		put(api, UrlConfig.GET_SEARCH_TOPIC_COUNT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String k = c.get("keywords").trim();
				List<JSONObject> hits = new ArrayList<JSONObject>();
				List<Post> all = visible(null);
				Collections.sort(all, new Comparator<Post>() {
					public int compare(Post a, Post b) {
						return Long.compare(b.seq, a.seq);
					}
				});
				for (Post p : all) {
					if (p.status != 0) {
						continue;
					}
					if (k.length() > 0 && (p.title.contains(k) || p.content.contains(k))) {
						hits.add(new JSONObject().put("GroupId", String.valueOf(p.circle)).put("PostId", String.valueOf(p.id))
								.put("ReplyId", "").put("Type", 0).put("PostTitle", p.title)
								.put("PostContent", mark(p.content, k)));
					}
					for (Reply r : p.replies) {
						if (k.length() > 0 && r.status == 0 && r.content.contains(k)) {
							hits.add(new JSONObject().put("GroupId", String.valueOf(p.circle))
									.put("PostId", String.valueOf(p.id)).put("ReplyId", String.valueOf(r.id))
									.put("Type", 1).put("PostTitle", p.title).put("PostContent", mark(r.content, k)));
						}
					}
				}
				int size = Math.max(1, ArenaApi.toInt(c.get("pageSize")));
				int from = (Math.max(1, ArenaApi.toInt(c.get("pageIndex"))) - 1) * size;
				if (from >= hits.size()) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return new JSONArray(hits.subList(from, Math.min(from + size, hits.size())));
			}
		});
		put(api, UrlConfig.BLOG_REPORT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply r = "2".equals(c.get("reportType")) ? replies.get(ArenaApi.toInt(c.get("replyId"))) : null;
				int status = r != null ? r.status : p == null ? 1 : p.status;
				if (p == null || status == 1) {
					return "5";
				}
				if (status == 2) {
					return "3";
				}
				boolean handled = false;
				synchronized (reports) {
					for (Report rep : reports) {
						if (rep.post == p && rep.reply == r) {
							if (!rep.handled && rep.userId.equals(c.user.id)) {
								return "2";
							}
							handled |= rep.handled && rep.userId.equals(c.user.id);
						}
					}
				}
				if (handled) {
					return "4";
				}
				report(c.user.id, p, r, ArenaApi.toInt(c.get("informType")));
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_SETTOPTOP, top(true));
		put(api, UrlConfig.BLOG_UNSETTOP, top(false));
		put(api, UrlConfig.BLOG_SETESSENCE, essence(true));
		put(api, UrlConfig.BLOG_CANCELESSENCE, essence(false));
		put(api, UrlConfig.BLOG_MOVE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null || p.status == 1) {
					return "2";
				}
				manager(c, p.circle, "4");
				int to = ArenaApi.toInt(c.get("toModelId"));
				if (!circles.containsKey(to) || p.circle != ArenaApi.toInt(c.get("fromModelId"))) {
					return "3";
				}
				p.circle = to;
				p.top = false;
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_BLOCK, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply r = c.get("replyId").length() == 0 || "0".equals(c.get("replyId")) ? null
						: replies.get(ArenaApi.toInt(c.get("replyId")));
				if (p == null || p.status == 1 || (r != null && r.status == 1)) {
					return "4";
				}
				manager(c, p.circle, "2");
				if ((r != null ? r.status : p.status) == 2) {
					return "3";
				}
				if (r != null) {
					r.status = 2;
				} else {
					p.status = 2;
				}
				handleReports(p, r);
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_DELETE, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply r = "2".equals(c.get("deleteType")) ? replies.get(ArenaApi.toInt(c.get("replyId"))) : null;
				if (p == null || p.status == 1 || (r != null && r.status == 1) || ("2".equals(c.get("deleteType")) && r == null)) {
					return "3";
				}
				if (r == null || !r.userId.equals(c.user.id)) {
					manager(c, p.circle, "5");
				}
				if (r != null) {
					r.status = 1;
				} else {
					p.status = 1;
				}
				handleReports(p, r);
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_SHUTUP, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				int m = ArenaApi.toInt(c.get("modelId"));
				Circle circle = circles.get(m);
				if (circle == null) {
					return "1";
				}
				manager(c, m, "4");
				String who = c.get("setUserId");
				if (role(m, who) != 3) {
					return "3";
				}
				int time = ArenaApi.toInt(c.get("time"));
				if (time >= 4) {
					circle.gags.remove(who);
					return "0";
				}
				if (gagged(m, who)) {
					return "2";
				}
				long[] hours = { 24, 24 * 3, 24 * 7, 24 * 30 };
				circle.gags.put(who, System.currentTimeMillis() + hours[time] * 3600000L);
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_RECOVERMSG, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				int m = ArenaApi.toInt(c.get("modelId"));
				manager(c, m, "1");
				circles.get(m).gags.remove(c.get("setUserId"));
				return "0";
			}
		});
		put(api, UrlConfig.BLOG_MANAGE_INVALID, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				Reply r = "2".equals(c.get("reportType")) ? replies.get(ArenaApi.toInt(c.get("replyId"))) : null;
				if (p == null) {
					return "1";
				}
				manager(c, p.circle, "1");
				handleReports(p, r);
				return "0";
			}
		});
		put(api, UrlConfig.CIRCLE_MSG, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				String me = c.user.id;
				centreRow(me, 4, true);
				List<JSONObject> msgs = new ArrayList<JSONObject>();
				for (Post p : posts.values()) {
					Reply last = null;
					int n = 0;
					for (Reply r : p.replies) {
						if (toUser(r, me)) {
							last = r;
							n++;
						}
					}
					if (last != null) {
						msgs.add(new JSONObject().put("orgId", p.circle).put("orgName", circles.get(p.circle).name)
								.put("jumpType", 1).put("userType", role(p.circle, last.userId)).put("msgId", String.valueOf(last.id))
								.put("messageType", 1).put("topicId", String.valueOf(p.id)).put("topicTitle", p.title)
								.put("lastReplyContent", last.content).put("msgCount", n).put("lastUserId", last.userId)
								.put("lastUserName", name(last.userId)).put("lastUserPhoto", photo(last.userId))
								.put("lastUserStage", String.valueOf(stage(last.userId))).put("lastReplyTime", last.time)
								.put("replayId", String.valueOf(last.id)));
					}
				}
				Collections.sort(msgs, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return ArenaApi.toInt(b.optString("msgId")) - ArenaApi.toInt(a.optString("msgId"));
					}
				});
				List<String> keys = new ArrayList<String>();
				for (JSONObject o : msgs) {
					keys.add(o.getString("msgId"));
				}
				int count = ArenaApi.toInt(c.get("count"));
				List<JSONObject> list = page(msgs, keys, c.get("messageId"), "0".equals(c.get("direction")),
						count == 0 ? 10 : count);
				if (list.isEmpty()) {
					throw new ArenaApi.Fail("11-003", "");
				}
				int open = 0;
				for (Report rep : new ArrayList<Report>(reports)) {
					open += toManager(rep, me) ? 1 : 0;
				}
				return new JSONObject().put("userId", me).put("userStatus", 0).put("userRole", 3)
						.put("informMsgCount", open).put("messageList", new JSONArray(list).toString());
			}
		});
		put(api, UrlConfig.CIRCLE_MSG_REPORT, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				centreRow(c.user.id, 5, true);
				List<JSONObject> msgs = new ArrayList<JSONObject>();
				List<String> keys = new ArrayList<String>();
				List<Report> all = new ArrayList<Report>(reports);
				Collections.reverse(all);
				for (Report rep : all) {
					if (!toManager(rep, c.user.id)) {
						continue;
					}
					String author = rep.reply != null ? rep.reply.userId : rep.post.userId;
					msgs.add(new JSONObject().put("informedContent", rep.reply != null ? rep.reply.content : rep.post.title)
							.put("msgId", String.valueOf(rep.id)).put("informedType", rep.reply != null ? 2 : 1)
							.put("informedTopicId", String.valueOf(rep.post.id))
							.put("informedReplyId", rep.reply != null ? String.valueOf(rep.reply.id) : "")
							.put("informedUserId", ArenaApi.toInt(author)).put("informedUserName", name(author))
							.put("informedTime", rep.time).put("jumpType", rep.reply != null ? 1 : 0)
							.put("moduleId", rep.post.circle));
					keys.add(String.valueOf(rep.id));
				}
				int count = ArenaApi.toInt(c.get("count"));
				List<JSONObject> list = page(msgs, keys, c.get("informMsgId"), "1".equals(c.get("direction")),
						count == 0 ? 10 : count);
				if (list.isEmpty()) {
					throw new ArenaApi.Fail("11-003", "");
				}
				return new JSONObject().put("messageList", new JSONArray(list).toString());
			}
		});
	}

	static JSONObject circleList() throws Exception {
		JSONArray list = new JSONArray();
		String today = now().substring(0, 10);
		for (Circle circle : circles.values()) {
			int n = 0;
			Post newest = null;
			for (Post p : visible(circle.id)) {
				n += p.time.startsWith(today) ? 1 : 0;
				newest = newest == null || p.seq > newest.seq ? p : newest;
			}
			list.put(new JSONObject().put("circleType", circle.type).put("modelId", circle.id).put("name", circle.name)
					.put("todayTopicCount", n).put("newTopicTitle", newest == null ? "" : newest.title)
					.put("modelIcon", ""));
		}
		return new JSONObject().put("circleList", list);
	}

	static String mark(String text, String k) {
		return text.replace(k, "<font color=\"red\">" + k + "</font>");
	}

	static ArenaApi.Api top(final boolean set) {
		return new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null || p.status == 1) {
					return "5";
				}
				manager(c, p.circle, "4");
				if (p.circle != ArenaApi.toInt(c.get("modelId"))) {
					return "3";
				}
				if (p.top == set) {
					return set ? "2" : "6";
				}
				p.top = set;
				return "0";
			}
		};
	}

	static ArenaApi.Api essence(final boolean set) {
		return new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) throws Exception {
				Post p = post(c, "topicId");
				if (p == null || p.status == 1) {
					return "4";
				}
				manager(c, p.circle, "3");
				if (p.circle != ArenaApi.toInt(c.get("modelId"))) {
					return "6";
				}
				if (p.essence == set) {
					return set ? "2" : "5";
				}
				p.essence = set;
				return "0";
			}
		};
	}
}
