package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.MsgTempActivity;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;

import stub.ApiFriends;
import stub.ImServer;
import stub.Store;
import stub.StubServers;

/** Job 8: the main screen: its five tabs, the unread badge, deep links from notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccountMainTest {

	@Test
	public void tabsSwitchABadgeCountsALiveMessageAndItsNotificationOpensTheChat() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("主页");
		Store.User friend = AppRun.newUser("主页好友");
		ApiFriends.befriend(me.id, friend.id);
		app.click(app.start(GuideActivity.class, new Intent()), R.id.iv_login);
		LoginActivity login = app.waitFor(LoginActivity.class, 5000);
		AppRun.type(login, R.id.et_mfgnum, me.id);
		AppRun.type(login, R.id.et_psw, me.password);
		app.click(login, R.id.login_btn_login);
		MainActivity main = app.waitFor(MainActivity.class, 10000);

		int[] tabs = { R.id.evaluation, R.id.circle, R.id.msgt, R.id.mine, R.id.arean };
		int[] icons = { R.id.iv_evaluation, R.id.iv_circle, R.id.iv_msg, R.id.iv_mine, R.id.iv_arean };
		String[] tags = { "1", "2", "3", "4", "0" };
		for (int i = 0; i < tabs.length; i++) {
			app.click(main, tabs[i]);
			app.run(500);
			assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
			assertTrue(main.findViewById(icons[i]).isSelected());
		}

		// a friend's message while the app is in front: the badge counts it
		long end = System.currentTimeMillis() + 20000;
		while (!StubServers.im.isOnline(me.id) && System.currentTimeMillis() < end) {
			app.run(200);
		}
		ApiFriends.say(friend, me.id, "在吗");
		TextView badge = (TextView) main.findViewById(R.id.msgpaopao);
		for (int i = 0; i < 30 && !badge.isShown(); i++) {
			app.run(100);
		}
		assertEquals("1", badge.getText().toString());

		// tapping the notice of a message opens the app, signs in by itself and shows the chat
		app.screens.clear();
		String body = me.id + ImServer.SEP + friend.id + ImServer.SEP + friend.nickname + ImServer.SEP + "男" + ImServer.SEP
				+ ImServer.SEP + "还在吗" + ImServer.SEP + "03" + ImServer.SEP + "1" + ImServer.SEP + "2026/01/01 10:00:00.000"
				+ ImServer.SEP + "m1";
		Intent tap = new Intent();
		tap.putExtra("msgtype", 10);
		tap.putExtra("bean", new RecFriendMsg("040001", body));
		app.start(MsgTempActivity.class, tap);
		ChatActivity chat = app.waitFor(ChatActivity.class, 10000);
		assertEquals(friend.id, ((FriendInfoBean) chat.getIntent().getSerializableExtra("key_friend_data")).getFriendId());
	}
}
