/*
 * Covers the IM link and a chat that arrives while the app is in the background. After sign-in and
 * imReady, the first test looks in the IM server's received text for three messages, each a code
 * followed by the user id, and checks that the user is online. A friend's message sent in the
 * background must raise a notification whose content intent targets MsgTempActivity. Starting that
 * intent must lead to ChatActivity with the friend and the single message, and a heartbeat must
 * follow. The second test drops the link on the server side and waits for a second login.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.MsgTempActivity;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;

import stub.ApiFriends;
import stub.Store;
import stub.StubServers;

/** Job 39: the IM link (balance, TCP login, UDP, heartbeat), and a chat that comes while the app is in the background: its notification's tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectTest {

	@Test
	public void signsInOverImAndABackgroundChatNotifiesAndOpens() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("通知甲");
		Store.User friend = AppRun.newUser("通知乙");
		ApiFriends.befriend(me.id, friend.id);
		app.signIn(me);
		ChatTest.imReady(app, me.id);
		String got = StubServers.im.received.toString();
		// Each check matches a code glued to the user id and the literal [\f] separator, as sent
		// by the client.
		assertTrue(got.contains("000001" + me.id + "[\\f]"));
		assertTrue(got.contains("00000403[\\f]" + me.id + "[\\f]"));
		assertTrue(got.contains("030300" + me.id + "[\\f]"));
		assertTrue(StubServers.im.isOnline(me.id));

		// the app goes to the background; the friend writes
		app.background();
		ApiFriends.say(friend, me.id, "晚上好");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for up to 5 s of wall time, running the app 100 ms per round; get(0) below throws
		// if no notification came.
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			app.run(100);
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The saved intent of the PendingIntent is the intent that a tap would fire.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MsgTempActivity.class.getName(), tap.getComponent().getClassName());

		// the guide was seen on an earlier start, so the tap signs in at once
		new com.jalvonex.arena.utils.SharePreferenceUtil(RuntimeEnvironment.getApplication()).setIsFirst(false);
		// The notification's own intent is started, so the path from tap to chat is what is
		// tested.
		app.start(MsgTempActivity.class, tap);
		ChatActivity chat = app.waitFor(ChatActivity.class, 10000);
		assertEquals(friend.id, ((FriendInfoBean) chat.getIntent().getSerializableExtra("key_friend_data")).getFriendId());
		app.run(1000);
		android.widget.ListView lines = (android.widget.ListView) chat.findViewById(R.id.xlistview);
		// Exactly one data row once headers and footers are taken off the count.
		assertEquals(1, lines.getAdapter().getCount() - lines.getHeaderViewsCount() - lines.getFooterViewsCount());
		assertEquals("晚上好", ((ChatMsgBean) lines.getAdapter().getItem(lines.getHeaderViewsCount())).getContent());
		// the heartbeat comes 10 s after the link is up
		end = System.currentTimeMillis() + 12000;
		// Waits up to 12 s, a little over the 10 s the heartbeat takes.
		while (!StubServers.im.received.toString().contains("00000503[\\f]" + me.id) && System.currentTimeMillis() < end) {
			app.run(200);
		}
		assertTrue(StubServers.im.received.toString().contains("00000503[\\f]" + me.id + "[\\f]"));
	}

	@Test
	public void signsInAgainWhenTheImServerClosesTheLink() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("断线甲");
		app.signIn(me);
		ChatTest.imReady(app, me.id);
		String login = "00000403[\\f]" + me.id + "[\\f]";
		String got = StubServers.im.received.toString();
		// Equal first and last index means the login text appears at most once before the drop
		// (both are -1 if it is missing).
		assertEquals(got.indexOf(login), got.lastIndexOf(login));

		// the IM server restarts: the app's link is closed under it
		assertTrue(StubServers.im.drop(me.id));
		long end = System.currentTimeMillis() + 6000;
		// Polls up to 6 s for the client to reconnect.
		while (!StubServers.im.isOnline(me.id) && System.currentTimeMillis() < end) {
			app.run(200);
		}
		got = StubServers.im.received.toString();
		// First index below last index means the login was sent at least twice, so the client
		// signed in again.
		assertTrue(got.indexOf(login) < got.lastIndexOf(login));
		assertTrue(StubServers.im.isOnline(me.id));
	}
}
