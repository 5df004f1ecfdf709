package com.jalvonex.arena;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import stub.StubServers;

/**
 * Runs the app under Robolectric as Android would: starts each activity the app starts, lets the
 * main looper and the background work run, and keeps the screens in the order they opened.
 */
public class AppRun {

	public final List<Activity> screens = new ArrayList<Activity>();
	public boolean print;

	public AppRun() throws Exception {
		StubServers.start();
	}

	/** Starts an activity with an intent, as its caller would, and returns it once created. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c.get());
		if (print) {
			System.out.println("screen: " + cls.getName());
		}
		return c.get();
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
			Thread.sleep(20);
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
}
