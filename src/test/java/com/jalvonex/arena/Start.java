package com.jalvonex.arena;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalvonex.arena.ui.WelcomeActivity;

/**
 * The app's start under Robolectric: starts the stand-in servers, launches WelcomeActivity from the
 * launcher intent, lets the app run until it settles and prints each screen it reaches.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppRun app = new AppRun();
		app.print = true;
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		// The run length in ms comes from the system property arena.run.millis, 8000 when it is
		// unset.
		app.run(Long.getLong("arena.run.millis", 8000));
		// Lists every request the stub servers recorded, with its reply.
		for (stub.Store.Request r : stub.StubServers.store.requests) {
			System.out.println("server call: " + r.path + " -> " + r.reply);
		}
		System.out.println("settled on: " + app.top().getClass().getName());
	}
}
