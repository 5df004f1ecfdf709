package com.jalvonex.arena;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import stub.StubServers;

/**
 * Runs the app under Robolectric as Android would: starts each activity the app starts, lets the
 * main looper and the background work run, and keeps the screens in the order they opened.
 */
public class AppRun {

	public final List<Activity> screens = new ArrayList<Activity>();
	/** The services the app started, by class, as Android keeps one of each. */
	public final java.util.Map<String, Service> services = new java.util.HashMap<String, Service>();
	public boolean print;
	/** The screens not yet destroyed, with their controllers. */
	final java.util.Map<Activity, ActivityController<?>> alive = new java.util.LinkedHashMap<Activity, ActivityController<?>>();
	/** The run of the test before, whose screens and services end when the next test starts. */
	static AppRun last;
	/** The screens the app left in the background. */
	final java.util.Set<Activity> stopped = new java.util.HashSet<Activity>();

	public AppRun() throws Exception {
		if (last != null) {
			last.close();
		}
		last = this;
		StubServers.start();
	}

	/** Ends every screen and service still running, as when the app's process ends. */
	void close() {
		for (ActivityController<?> c : new ArrayList<ActivityController<?>>(alive.values())) {
			end(c);
		}
		for (Service s : services.values()) {
			try {
				s.onDestroy();
			} catch (RuntimeException e) {
				// a service of an ended test environment
			}
		}
		services.clear();
	}

	void end(ActivityController<?> c) {
		alive.remove(c.get());
		try {
			if (!stopped.remove(c.get())) {
				c.pause().stop();
			}
			c.destroy();
		} catch (RuntimeException e) {
			// already ended
		}
	}

	/** Sends the app to the background, as the home key does: every screen is paused and stopped. */
	public void background() {
		for (ActivityController<?> c : alive.values()) {
			if (stopped.add(c.get())) {
				c.pause().stop();
			}
		}
	}

	/** Starts an activity with an intent, as its caller would, and returns it once created. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c.get());
		alive.put(c.get(), c);
		if (print) {
			System.out.println("screen: " + cls.getName());
		}
		return c.get();
	}

	/** Recreates a screen, as Android does when the device turns, and returns the new one. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T recreate(T a) {
		ActivityController<?> c = alive.remove(a);
		c.recreate();
		screens.set(screens.indexOf(a), c.get());
		alive.put(c.get(), c);
		return (T) c.get();
	}

	/** The launcher intent of the app's start screen. */
	public static Intent launcher(Class<?> cls) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setClassName("com.jalvonex.arena", cls.getName());
		return i;
	}

	/** The last screen opened. */
	public Activity top() {
		return screens.get(screens.size() - 1);
	}

	/**
	 * Lets the app run for the given real time: the main looper's tasks and clock advance, and
	 * every activity an open screen starts is opened in turn.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (Activity a : new ArrayList<Activity>(screens)) {
				Intent next = shadowOf(a).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					start((Class) Class.forName(next.getComponent().getClassName()), next);
				}
			}
			startServices();
			// Android destroys a screen that finished
			for (ActivityController<?> c : new ArrayList<ActivityController<?>>(alive.values())) {
				if (c.get().isFinishing()) {
					end(c);
				}
			}
			Thread.sleep(20);
		}
	}

	/** Creates each service the app started or stopped, and hands it its start commands. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void startServices() throws Exception {
		org.robolectric.shadows.ShadowApplication shadow = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		Intent stop;
		while ((stop = shadow.getNextStoppedService()) != null) {
			Service s = services.remove(stop.getComponent().getClassName());
			if (s != null) {
				s.onDestroy();
			}
		}
		Intent next;
		while ((next = shadow.getNextStartedService()) != null) {
			String name = next.getComponent().getClassName();
			Service s = services.get(name);
			if (s == null) {
				s = (Service) Robolectric.buildService((Class) Class.forName(name), next).create().get();
				services.put(name, s);
			}
			s.onStartCommand(next, 0, 1);
		}
	}

	/** Runs the app until a screen of the class opens, or fails after the given real time. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> cls, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Activity a : screens) {
				if (cls.isInstance(a)) {
					return (T) a;
				}
			}
			run(100);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " opened; screens: " + screens);
	}

	/** A new account on the stand-in server, in grade c1 with the seed user's textbooks. */
	public static stub.Store.User newUser(String nickname) {
		stub.Store.User u = StubServers.store.addUser(nickname, "123456");
		u.inclass = "c1";
		u.books.putAll(StubServers.store.users.get("100001").books);
		return u;
	}

	/** Signs an account in through the real login screen and returns the main screen. */
	public com.jalvonex.arena.ui.MainActivity signIn(stub.Store.User u) throws Exception {
		Activity login = start(com.jalvonex.arena.ui.LoginActivity.class, new Intent());
		type(login, R.id.et_mfgnum, u.id);
		type(login, R.id.et_psw, u.password);
		click(login, R.id.login_btn_login);
		return waitFor(com.jalvonex.arena.ui.MainActivity.class, 10000);
	}

	/** Types into a field of the screen, as a user would. */
	public static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		e.setText(text);
	}

	/** Taps a view of the screen and lets the app react. */
	public void click(Activity a, int id) throws Exception {
		run(50);
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " on " + a);
		}
		v.performClick();
		run(50);
	}

	/** The text the latest toast shows. */
	public static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : text(t.getView());
	}

	/** All the text a view holds. */
	public static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** What the stand-in serves at an address, checked to come with the given type. */
	static byte[] fetch(String url, String type) throws Exception {
		java.net.URLConnection http = new java.net.URL(url).openConnection();
		org.junit.Assert.assertEquals(type, http.getContentType());
		java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
		java.io.InputStream in = http.getInputStream();
		for (int b; (b = in.read()) >= 0;) {
			got.write(b);
		}
		in.close();
		return got.toByteArray();
	}

	/** The page the stand-in serves at a URL a web view loads (Robolectric's web view fetches nothing). */
	static String served(String url) throws Exception {
		return new String(fetch(url, "text/html; charset=utf-8"), "UTF-8");
	}
}
