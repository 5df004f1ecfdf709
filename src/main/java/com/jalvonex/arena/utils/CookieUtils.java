/*
 * Implements the HttpClient CookieStore on top of SharedPreferences. The constructor loads the
 * saved cookies into an in-memory list, and every change through addCookie, clearExpired or clear
 * rewrites both stored strings. The public methods are synchronized on the instance, and
 * getCookies hands out a copy, so callers never iterate the live list. Cookies are matched by
 * name, domain and path, where null counts as equal only to null.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonex.arena.config.Constant;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 持久化的 Cookie 存储，保存在 GLOBAL_SET 中：
 * "cookie_store" 每行一个 Cookie（name、value、domain、path、过期毫秒数，以 Tab 分隔），
 * "cookie_string" 为 "name=value; name2=value2" 形式，供 SharePreferenceUtil.getCookieStr 读取。
 */
public class CookieUtils implements CookieStore {

	private static final String KEY_STORE = "cookie_store";
	private final SharedPreferences sp;
	private final List<Cookie> cookies = new ArrayList<Cookie>();

	public CookieUtils(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("GLOBAL_SET", Context.MODE_PRIVATE);
		String saved = sp.getString(KEY_STORE, "");
		for (String line : saved.split("\n")) {
			// Limit -1 keeps trailing empty fields, so a cookie without expiry such as
			// "sid\tabc\t\t/\t" still gives five fields; a line with fewer fields, like the one
			// split from an empty store, is skipped.
			String[] f = line.split("\t", -1);
			if (f.length < 5) {
				continue;
			}
			BasicClientCookie cookie = new BasicClientCookie(f[0], f[1]);
			cookie.setDomain(StringUtil.isEmpty(f[2]) ? null : f[2]);
			cookie.setPath(StringUtil.isEmpty(f[3]) ? null : f[3]);
			if (!StringUtil.isEmpty(f[4])) {
				cookie.setExpiryDate(new Date(Long.parseLong(f[4])));
			}
			cookies.add(cookie);
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		if (cookie == null) {
			return;
		}
		for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
			Cookie c = it.next();
			if (c.getName().equals(cookie.getName()) && same(c.getDomain(), cookie.getDomain())
					&& same(c.getPath(), cookie.getPath())) {
				it.remove();
			}
		}
		// The matching cookie has already been dropped, so adding an expired cookie acts as
		// deleting the stored one.
		if (!cookie.isExpired(new Date())) {
			cookies.add(cookie);
		}
		save();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies);
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean removed = false;
		for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
			if (it.next().isExpired(date)) {
				it.remove();
				removed = true;
			}
		}
		// Saves only when something was removed, which avoids a write on every call.
		if (removed) {
			save();
		}
		return removed;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		save();
	}

	private void save() {
		StringBuilder store = new StringBuilder();
		StringBuilder header = new StringBuilder();
		for (Cookie c : cookies) {
			Date expiry = c.getExpiryDate();
			store.append(c.getName()).append('\t').append(StringUtil.doEmpty(c.getValue())).append('\t')
					.append(StringUtil.doEmpty(c.getDomain())).append('\t').append(StringUtil.doEmpty(c.getPath()))
					.append('\t').append(expiry == null ? "" : String.valueOf(expiry.getTime())).append('\n');
			if (header.length() > 0) {
				header.append("; ");
			}
			// Builds the header form; cookies a=1 and b=2 give "a=1; b=2".
			header.append(c.getName()).append('=').append(StringUtil.doEmpty(c.getValue()));
		}
		// commit writes synchronously, so the stored copy is current by the time the calling
		// method returns.
		sp.edit().putString(KEY_STORE, store.toString()).putString(Constant.COOKIE_STRING, header.toString())
				.commit();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
