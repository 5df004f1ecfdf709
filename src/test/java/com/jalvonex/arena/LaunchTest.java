package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.WelcomeActivity;

import stub.StubServers;

/** Job 1: the launch, on a fresh install and for a user who signed in before. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallReachesGuideThenSignedInUserAutoLogsIn() throws Exception {
		AppRun app = new AppRun();
		// Counting before the launch makes the check relative, so requests that earlier tests sent
		// to the shared stub store don't matter. Each launch must add exactly one update check.
		int checks = StubServers.store.sent("GetCheckUpdate").size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		GuideActivity guide = app.waitFor(GuideActivity.class, 10000);
		assertEquals(checks + 1, StubServers.store.sent("GetCheckUpdate").size());

		app.click(guide, R.id.iv_login);
		LoginActivity login = app.waitFor(LoginActivity.class, 5000);
		AppRun.type(login, R.id.et_mfgnum, "100001");
		AppRun.type(login, R.id.et_psw, "123456");
		app.click(login, R.id.login_btn_login);
		app.waitFor(MainActivity.class, 10000);

		// the next launch signs in with the stored account by itself
		app.screens.clear();
		// The count is taken after the first login, so only the automatic sign-in of the next
		// launch is measured.
		int logins = StubServers.store.sent("UserLogin").size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		app.waitFor(MainActivity.class, 10000);
		assertEquals(logins + 1, StubServers.store.sent("UserLogin").size());
		// Only two screens open on this launch, so neither the guide nor the login screen appears
		// on the way to main.
		assertTrue(app.screens.size() == 2);

		// a stored password the server refuses leads to login with the number and an empty password
		app.screens.clear();
		// User 100001 is shared with other tests, so the finally block always restores its
		// password, even if an assertion fails.
		StubServers.store.users.get("100001").password = "654321";
		try {
			app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
			LoginActivity refused = app.waitFor(LoginActivity.class, 10000);
			assertEquals("100001", AppRun.text(refused.findViewById(R.id.et_mfgnum)));
			assertEquals("", AppRun.text(refused.findViewById(R.id.et_psw)));
		} finally {
			StubServers.store.users.get("100001").password = "123456";
		}
	}
}
