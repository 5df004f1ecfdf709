package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in servers: the memory they keep over a small plain seed data set.
 * Everything the app sends is recorded in {@link #requests} so tests can look at it.
 */
public class Store {

	public static class User {
		public String id, password, nickname, sex = "男", photo = "", inclass = "x1", school = "", schoolName = "",
				area = "", qqOpenId = "", phone = "";
		public int edu, term, wl, point, rankId = 1, medalId, beans = 100;
		/** subject id → current book id */
		public Map<String, String> books = new LinkedHashMap<String, String>();
	}

	/** One request as the app sent it. */
	public static class Request {
		public String path;
		public Map<String, String> params;
		public String userId;
		/** The reply the server gave. */
		public String reply;

		public String toString() {
			return path + " " + params;
		}
	}

	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	public final Bank bank = new Bank();
	/** QQ accounts known to the sign-in stand-in: openid → nickname. */
	public final Map<String, String> qqNames = new ConcurrentHashMap<String, String>();
	private int nextId = 100001;

	public Store() {
		User u = addUser("小明", "123456");
		u.inclass = "c1";
		for (String book : new String[] { "01c001", "02c001", "03c001", "06c001" }) {
			u.books.put(book.substring(0, 2), book);
		}
		u.school = "1";
		u.schoolName = "北京市第一中学";
		u.area = "110101";
		qqNames.put("QQOPENID0001", "QQ同学");
	}

	public synchronized User addUser(String nickname, String password) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.nickname = nickname;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	public User byOpenId(String openId) {
		for (User u : users.values()) {
			if (openId != null && openId.length() > 0 && openId.equals(u.qqOpenId)) {
				return u;
			}
		}
		return null;
	}

	public String newSession(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.id);
		return token;
	}

	/** The requests sent to a path ending with the given name, oldest first. */
	public List<Request> sent(String name) {
		List<Request> list = new ArrayList<Request>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.path.endsWith(name)) {
					list.add(r);
				}
			}
		}
		return list;
	}
}
