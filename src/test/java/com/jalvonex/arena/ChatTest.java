/*
 * Exercises one-to-one chat between fresh accounts made friends through ApiFriends, with the IM
 * traffic going to StubServers.im. A sent line is expected to reach send state 1 and be followed
 * by the friend's answer. A line sent before the IM link is up is expected to reach state 2 after
 * its 30 s timer and be resent by a tap on it. A friend-release message is expected to close the
 * chat only when it names the chat's friend. Every test that needs the link calls imReady after
 * signing in, and release builds the message the server pushes.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalvonex.arena.ui.friend.FriendListActivity;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;

import stub.ApiFriends;
import stub.ImServer;
import stub.Store;
import stub.StubServers;

/** Job 41: one-to-one chat: a line is sent, acknowledged, and the friend's answer arrives; a failed line is resent. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void sentLineIsAcknowledgedAndTheFriendsAnswerShows() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("聊天甲");
		Store.User friend = AppRun.newUser("聊天乙");
		ApiFriends.befriend(me.id, friend.id);
		app.signIn(me);
		imReady(app, me.id);
		FriendListActivity list = app.start(FriendListActivity.class,
				new Intent().putExtra("key_friendwait_from_chapter", false).putExtra("action_position", "6"));
		app.run(1000);
		ListView lv = (ListView) list.findViewById(R.id.friend_xlistview);
		// Position getHeaderViewsCount() is the first row after the list's headers; me has only
		// the one friend, so that row opens the chat with friend.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		ChatActivity chat = app.waitFor(ChatActivity.class, 3000);
		AppRun.type(chat, R.id.input_et_input, "你好");
		app.click(chat, R.id.input_v_right);
		app.run(2000);

		ListView lines = (ListView) chat.findViewById(R.id.xlistview);
		// Items are read off the adapter past its headers: the first is the line just sent, the
		// next the answer that came back.
		ChatMsgBean mine = (ChatMsgBean) lines.getAdapter().getItem(lines.getHeaderViewsCount());
		ChatMsgBean answer = (ChatMsgBean) lines.getAdapter().getItem(lines.getHeaderViewsCount() + 1);
		assertEquals("你好", mine.getContent());
		assertEquals(1, mine.getSendState());
		// The expected answer is the sent text behind a fixed prefix, and getIsSend 0 marks it as
		// a received line.
		assertEquals("收到：你好", answer.getContent());
		assertEquals(0, answer.getIsSend());
		// the friend's line was read on screen: a read receipt went back
		assertTrue(StubServers.im.received.toString().contains("00001404[\\f]2:"));
	}

	@Test
	public void lineSentBeforeTheImLinkIsUpFailsAndIsResentByATap() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("重发甲");
		Store.User friend = AppRun.newUser("重发乙");
		ApiFriends.befriend(me.id, friend.id);
		app.signIn(me);
		FriendInfoBean bean = new FriendInfoBean();
		bean.setFriendId(friend.id);
		bean.setFriendName(friend.nickname);
		ChatActivity chat = app.start(ChatActivity.class, new Intent().putExtra("key_friend_data", bean));
		AppRun.type(chat, R.id.input_et_input, "在吗");
		// A direct click, not app.click, so nothing runs on the main looper until idleFor below
		// moves its clock.
		chat.findViewById(R.id.input_v_right).performClick();
		// no UDP address yet: the line goes nowhere and, 30 s later, shows as failed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		ListView lines = (ListView) chat.findViewById(R.id.xlistview);
		int head = lines.getHeaderViewsCount();
		assertEquals(2, ((ChatMsgBean) lines.getAdapter().getItem(head)).getSendState());

		imReady(app, me.id);
		// A new row is built for the failed line with no view to reuse, and a tap on its text is
		// what resends it.
		lines.getAdapter().getView(head, null, lines).findViewById(R.id.msg_content).performClick();
		app.run(1500);
		ChatMsgBean mine = (ChatMsgBean) lines.getAdapter().getItem(head);
		assertEquals("在吗", mine.getContent());
		// The same adapter item, read again, must now be in the acknowledged state.
		assertEquals(1, mine.getSendState());
	}

	@Test
	public void releaseByAnotherFriendLeavesTheChatOpenAndOnlyTheChatFriendsClosesIt() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("解除甲");
		Store.User friend = AppRun.newUser("解除乙");
		Store.User other = AppRun.newUser("解除丙");
		ApiFriends.befriend(me.id, friend.id);
		ApiFriends.befriend(me.id, other.id);
		app.signIn(me);
		imReady(app, me.id);
		FriendInfoBean bean = new FriendInfoBean();
		bean.setFriendId(friend.id);
		bean.setFriendName(friend.nickname);
		ChatActivity chat = app.start(ChatActivity.class, new Intent().putExtra("key_friend_data", bean));
		// Lets the chat screen settle before the first push.
		app.run(500);
		// A release that names another friend: me as receiver, other as releaser.
		StubServers.im.push(me.id, release(me.id, other.id));
		app.run(1500);
		assertFalse("another friend's release closed the chat", chat.isFinishing());
		// The not-friend banner must stay hidden as well as the screen staying open.
		assertEquals(View.GONE, chat.findViewById(R.id.notfriend_layout).getVisibility());

		StubServers.im.push(me.id, release(me.id, friend.id));
		app.run(1500);
		// Only the release naming the chat's own friend finishes the screen.
		assertTrue(chat.isFinishing());
	}

	/** The IM message telling the receiver that the releaser ended their friendship and deleted the chat (state 0). */
	static String release(String receiver, String releaser) {
		// The receiver id is joined straight onto the fixed prefix and the later fields are split
		// by ImServer.SEP: release("A", "B") gives "040003A", SEP, "B", SEP, "03", SEP, "0".
		return "040003" + receiver + ImServer.SEP + releaser + ImServer.SEP + "03" + ImServer.SEP + "0";
	}

	/** Waits until the IM client has signed in over TCP and learnt the UDP address. */
	static void imReady(AppRun app, String id) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Polls for up to 15 s of real time until the IM server has received this id's sign-in
		// entry; on timeout it returns anyway, leaving any failure to the test's own checks.
		while (!StubServers.im.received.contains("000011[\\f]" + id) && System.currentTimeMillis() < end) {
			app.run(200);
		}
		// One more second of running after the entry is seen, before the test goes on.
		app.run(1000);
	}
}
