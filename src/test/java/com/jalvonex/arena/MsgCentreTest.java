/*
 * Checks the message centre list on the msgt tab. Each row is a MessageSummary with a chat type:
 * the tests use 2 for friend requests, 4 for circle replies, 5 for circle reports and 6 for chats.
 * index scans every adapter position, headers included, for the first row of a type, and row
 * returns that item. Each test seeds the stub friends or circle servers before signing in. It then
 * checks the rows and the unread badge, ignoring unread, deleting the request row, and opening the
 * circle screens, including a reply pushed over IM.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.CircleMsgActivity;
import com.jalvonex.arena.ui.circle.CircleReportMsgActivity;
import com.jalvonex.arena.ui.msg.FriendRequestsListActivity;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;

import stub.ApiCircle;
import stub.ApiFriends;
import stub.Store;

/** Job 40: the message centre (tab 3): unread requests, chats and circle messages, the badge, "ignore unread", deleting a row. */
@RunWith(RobolectricTestRunner.class)
public class MsgCentreTest {

	@Test
	public void unreadRequestAndChatShowWithTheBadgeUntilIgnored() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("消息甲");
		Store.User asker = AppRun.newUser("消息乙");
		Store.User friend = AppRun.newUser("消息丙");
		ApiFriends.add(asker, me.id, "我是乙");
		ApiFriends.befriend(me.id, friend.id);
		// The unread chat, together with the pending request, makes the badge show 2.
		ApiFriends.chat("c1", friend.id, me.id, "在吗");
		MainActivity main = app.signIn(me);
		app.click(main, R.id.msgt);
		app.run(1500);

		ListView list = (ListView) main.findViewById(R.id.chat_summary_xlistview);
		int head = list.getHeaderViewsCount();
		// Besides headers and footers there are exactly two rows, the request row and the chat
		// row.
		assertEquals(2, list.getAdapter().getCount() - head - list.getFooterViewsCount());
		MessageSummary chat = row(list, 6);
		MessageSummary request = row(list, 2);
		assertEquals("消息丙", chat.getFriendName());
		assertEquals("在吗", chat.getContent());
		assertEquals("我是乙", request.getContent());
		assertEquals(1, request.getCount());
		assertEquals("2", ((TextView) main.findViewById(R.id.msgpaopao)).getText().toString());

		// The title bar's right text button is the ignore-unread action; afterwards the request
		// count is 0, the badge is hidden, and the stub server has no chat to this user left
		// unread.
		main.findViewById(R.id.chat_main_title).findViewById(R.id.header_tv_right).performClick();
		app.run(1000);
		assertEquals(0, request.getCount());
		assertFalse(((TextView) main.findViewById(R.id.msgpaopao)).isShown());
		for (ApiFriends.Chat c : ApiFriends.chats) {
			assertFalse(c.to.equals(me.id) && !c.read);
		}
	}

	@Test
	public void deletingTheRequestsRowDropsItsStoredMessages() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("删除甲");
		ApiFriends.add(AppRun.newUser("删除乙"), me.id, "来加我");
		MainActivity main = app.signIn(me);
		app.click(main, R.id.msgt);
		app.run(1500);
		ListView list = (ListView) main.findViewById(R.id.chat_summary_xlistview);
		// The request list is opened once and left through onKeyDown, as the back key would,
		// before the row is deleted.
		list.performItemClick(null, index(list, 2), 0);
		FriendRequestsListActivity requests = app.waitFor(FriendRequestsListActivity.class, 3000);
		app.run(1500);
		requests.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		// The long-click listener is called directly, and the dialog's button2 confirms the
		// delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, index(list, 2), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		app.run(1000);
		// -1 means no row of type 2 remains in the summary list.
		assertEquals(-1, index(list, 2));
		// opened again (as a notification would), the list shows none of the deleted messages
		FriendRequestsListActivity again = app.start(FriendRequestsListActivity.class, new Intent());
		app.run(1000);
		ListView rows = (ListView) again.findViewById(R.id.xlistview);
		assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void circleReplyAndReportRowsOpenTheirScreens() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("圈子甲");
		ApiCircle.Post post = ApiCircle.addPost(3, me.id, "明天考试吗", "听说明天考试");
		ApiCircle.addReply(post, "100001", "不考", null);
		// Gives this user role 1 in circles.get(2), so the report filed next on a post in circle 2
		// reaches this user's message centre.
		ApiCircle.circles.get(2).roles.put(me.id, 1);
		ApiCircle.report("100001", ApiCircle.addPost(2, "100001", "出售答案", "便宜"), null, 1);
		MainActivity main = app.signIn(me);
		// Waits until IM is ready, so the reply added after the first checks can be pushed to the
		// open list.
		ChatTest.imReady(app, me.id);
		app.click(main, R.id.msgt);
		app.run(1500);
		ListView list = (ListView) main.findViewById(R.id.chat_summary_xlistview);
		assertEquals("不考", row(list, 4).getContent());
		// A count of 1 is the single unread reply on the user's post.
		assertEquals(1, row(list, 4).getCount());
		assertEquals("出售答案", row(list, 5).getContent());

		// a new reply is pushed over IM and shows at once
		ApiCircle.addReply(post, "100001", "真的不考", null);
		app.run(1500);
		assertEquals("真的不考", row(list, 4).getContent());
		list.performItemClick(null, index(list, 4), 0);
		CircleMsgActivity replies = app.waitFor(CircleMsgActivity.class, 3000);
		app.run(1500);
		// The joined row text is also the assertion message, so a failure shows what the list
		// held.
		String rows = CircleSquareTest.rows(replies, R.id.circleMsg_listView);
		assertTrue(rows, rows.contains("明天考试吗") && rows.contains("真的不考"));
		// Finishing the replies screen returns to the main screen, so the report row can be tapped
		// next.
		replies.finish();
		app.run(500);
		list.performItemClick(null, index(list, 5), 0);
		CircleReportMsgActivity reports = app.waitFor(CircleReportMsgActivity.class, 3000);
		app.run(1500);
		assertTrue(CircleSquareTest.rows(reports, R.id.circleMRep_listView).contains("出售答案"));
	}

	private static int index(ListView list, int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer items fail the instanceof check, so only summary rows can match.
			if (item instanceof MessageSummary && ((MessageSummary) item).getChatType() == type) {
				return i;
			}
		}
		// -1 means no row has that type.
		return -1;
	}

	private static MessageSummary row(ListView list, int type) {
		return (MessageSummary) list.getAdapter().getItem(index(list, type));
	}
}
