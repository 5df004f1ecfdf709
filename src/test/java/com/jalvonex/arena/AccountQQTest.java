/*
 * Signs in with QQ against the stub servers, giving the QQ openid and token through system
 * properties. The first login uses an openid the store knows only by nickname, so the app opens
 * the info screen. Choosing male, a grade and a textbook option and completing it registers a new
 * account, which the test checks in the store and in the current user config. A second login on a
 * fresh login screen, and then a launch from the welcome screen, both reach the main screen; the
 * launch sends the openid to UserLogin.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;

import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.CompleteInfoActivity;
import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.WelcomeActivity;

import stub.Store;
import stub.StubServers;

/** Job 4: logging in with QQ; an unbound QQ account completes its info first, a bound one goes straight in. */
@RunWith(RobolectricTestRunner.class)
public class AccountQQTest {

	@Test
	public void unboundQQCompletesInfoThenTheBoundAccountLogsStraightIn() throws Exception {
		AppRun app = new AppRun();
		// nanoTime makes the openid new on every run, so no account is bound to it yet.
		String openid = "QQOPENID" + System.nanoTime();
		StubServers.store.qqNames.put(openid, "QQ新同学");
		System.setProperty("arena.qq.openid", openid);
		System.setProperty("arena.qq.token", "QQTOKEN1");
		// Counting the earlier registrations lets get(regs) pick this test's own request from the
		// store's shared log.
		int regs = StubServers.store.sent("RegisteredUser").size();

		app.click(app.start(GuideActivity.class, new Intent()), R.id.iv_login);
		LoginActivity login = app.waitFor(LoginActivity.class, 5000);
		app.click(login, R.id.iv_qq_login);
		CompleteInfoActivity info = app.waitFor(CompleteInfoActivity.class, 10000);
		assertEquals("QQ新同学", info.getIntent().getStringExtra("nickname"));
		app.click(info, R.id.rl_male_container);
		((GridView) info.findViewById(R.id.gv_grade_item)).getChildAt(7).performClick(); // 初二
		app.click(info, R.id.rl_sixthree_container);
		app.click(info, R.id.bt_complete);
		app.waitFor(MainActivity.class, 10000);

		// The registration is checked by its registType, and the account it made by nickname,
		// grade c2 and a photo named after the openid.
		Store.Request r = StubServers.store.sent("RegisteredUser").get(regs);
		assertEquals("1", r.params.get("registType"));
		Store.User made = StubServers.store.byOpenId(openid);
		assertEquals("QQ新同学", made.nickname);
		assertEquals("c2", made.inclass);
		assertEquals("04,04c001,人教版", UserConfigManager.getInstance(info).queryByisCurrent().P_bookDic); // 初二's 物理
		assertTrue(made.photo.endsWith(openid + ".png"));
		// The current user in the config must be the new account, so completing the info also
		// signed it in.
		assertEquals(made.id, UserConfigManager.getInstance(info).queryByisCurrent().getUserId());

		// the account is bound now: QQ sign-in opens the main screen, and the next launch signs in by QQ again
		app.screens.clear();
		login = app.start(LoginActivity.class, new Intent());
		app.click(login, R.id.iv_qq_login);
		app.waitFor(MainActivity.class, 10000);
		// The config records login_type 1 for this QQ sign-in.
		assertEquals(1, UserConfigManager.getInstance(login).queryByisCurrent().getLogin_type());
		app.screens.clear();
		// Taking the count before the launch makes get(logins) the launch's own sign-in request.
		int logins = StubServers.store.sent("UserLogin").size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		app.waitFor(MainActivity.class, 10000);
		r = StubServers.store.sent("UserLogin").get(logins);
		assertEquals(openid, r.params.get("openId"));
		assertTrue(r.reply.contains("11-001"));
	}

	@After
	public void signOutOfQQ() {
		// Runs after each test, so later tests start without the QQ openid property.
		System.clearProperty("arena.qq.openid");
	}
}
