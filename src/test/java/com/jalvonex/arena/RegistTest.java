/*
 * Opens the guide and moves to registration. A first submit with only a password must show a toast
 * and send no RegisteredUser request. The test then fills in nickname, sex, grade and school
 * system and registers. It compares the sent request, the stub server's new user and the locally
 * stored current user, whose book list gives four subjects on the arena tab. Last it clears the
 * screens and launches the welcome screen again, which must sign the new user in with the stored
 * password.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.RegistActivity;
import com.jalvonex.arena.ui.WelcomeActivity;

import stub.StubServers;
import stub.Store;

/** Job 5: registering a new account, from the guide. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	@Test
	public void missingNicknameSendsNothingThenFullFormRegistersAndSignsIn() throws Exception {
		AppRun app = new AppRun();
		// Counting earlier RegisteredUser requests keeps the checks to this test's own requests;
		// get(sent) is the first new one.
		int sent = StubServers.store.sent("RegisteredUser").size();
		app.click(app.start(GuideActivity.class, new Intent()), R.id.iv_regist);
		RegistActivity regist = app.waitFor(RegistActivity.class, 5000);
		AppRun.type(regist, R.id.et_password, "abc123");
		app.click(regist, R.id.bt_complete);
		assertEquals("请输入昵称", AppRun.toast());
		assertEquals(sent, StubServers.store.sent("RegisteredUser").size());

		AppRun.type(regist, R.id.et_nickname, "小红");
		app.click(regist, R.id.rl_female_container);
		((GridView) regist.findViewById(R.id.gv_grade_item)).getChildAt(6).performClick(); // 初一
		app.click(regist, R.id.rl_fivefour_container);
		app.click(regist, R.id.bt_complete);
		MainActivity main = app.waitFor(MainActivity.class, 10000);
		app.run(500);

		Store.Request r = StubServers.store.sent("RegisteredUser").get(sent);
		assertEquals("c1", r.params.get("grade"));
		assertEquals("1", r.params.get("edu"));
		User me = UserConfigManager.getInstance(regist).queryByisCurrent();
		Store.User made = StubServers.store.users.get(me.getUserId());
		assertEquals("小红", made.nickname);
		assertEquals("abc123", made.password);
		assertEquals("女", made.sex);
		// the new account has its grade's textbooks: the arena tab lists 语文, 数学, 英语, 生物 of 初一
		assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.lv_subject)).getAdapter().getCount());
		assertEquals("01,01c001,人教版;02,02c001,人教版;03,03c001,人教版;06,06c001,人教版", me.P_bookDic);

		// the stored password signs the new user in by itself on the next launch
		app.screens.clear();
		int logins = StubServers.store.sent("UserLogin").size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		app.waitFor(MainActivity.class, 10000);
		// The first UserLogin sent after the relaunch must have characters 11 through 16 of its
		// raw reply equal to "11-001".
		assertEquals("11-001", StubServers.store.sent("UserLogin").get(logins).reply.substring(11, 17));
	}
}
