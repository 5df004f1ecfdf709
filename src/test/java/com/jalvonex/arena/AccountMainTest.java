/*
 * Drives the main screen through AppRun, which starts the activities the app itself starts and
 * runs its looper against the stub servers. The first test signs in via the guide and login
 * screens and taps each of the five tabs, checking the matching fragment and icon. It then has a
 * befriended user send a message, checks the unread badge, and starts the notice screen with a
 * friend-message bean to reach the chat. The second test leaves a fast PK after two answers,
 * pauses its screen, and checks that a fresh launch reopens the game at the third question. Both
 * tests sign in through signInFromGuide.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.jalvonex.arena.ui.arena.ArenaFastSceneActivity;
import com.jalvonex.arena.ui.arena.ArenaFastSearchRivalActivity;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.MsgTempActivity;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;

import stub.ApiFriends;
import stub.ImServer;
import stub.Store;

/** Job 8: the main screen: its five tabs, the unread badge, deep links from notifications, resuming a PK. */
@RunWith(RobolectricTestRunner.class)
public class AccountMainTest {

	@Test
	public void tabsSwitchABadgeCountsALiveMessageAndItsNotificationOpensTheChat() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("主页");
		Store.User friend = AppRun.newUser("主页好友");
		ApiFriends.befriend(me.id, friend.id);
		MainActivity main = signInFromGuide(app, me);

		// The three arrays are parallel: index i pairs a tab's click target with its icon and the
		// tag of the fragment it shows, so the arena tab, clicked last, has tag 0.
		int[] tabs = { R.id.evaluation, R.id.circle, R.id.msgt, R.id.mine, R.id.arean };
		int[] icons = { R.id.iv_evaluation, R.id.iv_circle, R.id.iv_msg, R.id.iv_mine, R.id.iv_arean };
		String[] tags = { "1", "2", "3", "4", "0" };
		for (int i = 0; i < tabs.length; i++) {
			app.click(main, tabs[i]);
			app.run(500);
			// Each tab's fragment must already be added under its tag; if findFragmentByTag
			// returned null, this line would fail with a NullPointerException rather than an
			// assertion message.
			assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
			assertTrue(main.findViewById(icons[i]).isSelected());
		}

		// a friend's message while the app is in front: the badge counts it
		PkFastTest.online(app, me.id);
		ApiFriends.say(friend, me.id, "在吗");
		TextView badge = (TextView) main.findViewById(R.id.msgpaopao);
		// The badge appears only after the message has been handled, so this polls up to 30 times
		// 100 ms, about three seconds.
		for (int i = 0; i < 30 && !badge.isShown(); i++) {
			app.run(100);
		}
		assertEquals("1", badge.getText().toString());

		// tapping the notice of a message opens the app, signs in by itself and shows the chat
		app.screens.clear();
		// The body joins its fields with ImServer.SEP in a fixed order: receiver id, sender id,
		// sender nickname, gender, an empty field, the text, two further fields, the send time and
		// a message id.
		String body = me.id + ImServer.SEP + friend.id + ImServer.SEP + friend.nickname + ImServer.SEP + "男" + ImServer.SEP
				+ ImServer.SEP + "还在吗" + ImServer.SEP + "03" + ImServer.SEP + "1" + ImServer.SEP + "2026/01/01 10:00:00.000"
				+ ImServer.SEP + "m1";
		Intent tap = new Intent();
		tap.putExtra("msgtype", 10);
		tap.putExtra("bean", new RecFriendMsg("040001", body));
		app.start(MsgTempActivity.class, tap);
		ChatActivity chat = app.waitFor(ChatActivity.class, 10000);
		// The chat receives the friend as a serialized FriendInfoBean under key_friend_data, and
		// its id must be the sender's.
		assertEquals(friend.id, ((FriendInfoBean) chat.getIntent().getSerializableExtra("key_friend_data")).getFriendId());
	}

	@Test
	public void aFastPkLeftHalfwayResumesWhereItStoodAtTheNextStart() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("续赛");
		signInFromGuide(app, me);
		PkFastTest.online(app, me.id);
		Intent it = new Intent();
		// The search screen reads the knowledge bean for point 02c00111 and action_position 2;
		// AppRun opens the scene once the search screen starts it.
		it.putExtra("key_knowledge", PkFastTest.knowledge("02c00111", me.id));
		it.putExtra("action_position", "2");
		app.start(ArenaFastSearchRivalActivity.class, it);
		ArenaFastSceneActivity scene = app.waitFor(ArenaFastSceneActivity.class, 15000);
		// After two answers the game stands at the third question, pager index 2, when the screen
		// is paused.
		PkFastTest.answer(app, scene, new boolean[] { true, false });
		new Instrumentation().callActivityOnPause(scene); // the app is put away in the middle of the game

		app.screens.clear();
		// This is a cold launch through the launcher intent; the welcome screen has to open the
		// unfinished scene with no help from the test.
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		ArenaFastSceneActivity again = app.waitFor(ArenaFastSceneActivity.class, 10000);
		// The resumed scene is started with extra from = 1, and its question pager is back at
		// index 2, the question after the two answered.
		assertEquals(1, again.getIntent().getIntExtra("from", 0));
		assertEquals(2, ((ViewPager) again.findViewById(R.id.fast_scene_vp_question)).getCurrentItem());
	}

	/**
	 * Unlike AppRun.signIn, this goes through the guide's login icon before typing the id and
	 * password, then waits up to ten seconds for the main screen.
	 */
	private static MainActivity signInFromGuide(AppRun app, Store.User u) throws Exception {
		app.click(app.start(GuideActivity.class, new Intent()), R.id.iv_login);
		LoginActivity login = app.waitFor(LoginActivity.class, 5000);
		AppRun.type(login, R.id.et_mfgnum, u.id);
		AppRun.type(login, R.id.et_psw, u.password);
		app.click(login, R.id.login_btn_login);
		return app.waitFor(MainActivity.class, 10000);
	}
}
