/*
 * Seeds a friend request, PK messages or a system message on the stub servers, then reaches each
 * list through open. open signs in, shows the message centre and clicks the summary row of chat
 * type 2, 3 or 1. row builds a list item under the shared xlistview id past its headers, and text
 * reads one TextView of that item. The tests check row texts, that accepting a request makes the
 * two users friends both ways, and the intent that a PK result row starts.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.friend.FriendArgenResultActivity;
import com.jalvonex.arena.ui.msg.FriendRequestsListActivity;
import com.jalvonex.arena.ui.msg.PkMsgActivity;
import com.jalvonex.arena.ui.msg.SystemMsgActivity;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;

import stub.ApiFriends;
import stub.ApiPk;
import stub.Store;

/** Jobs 42-44: the friend requests, PK messages and system messages lists, each opened from the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MsgListsTest {

	@Test
	public void acceptingARequestMakesFriendsBothWays() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("申请甲");
		Store.User asker = AppRun.newUser("申请乙");
		ApiFriends.add(asker, me.id, "一起做题吧");
		FriendRequestsListActivity list = open(app, me, 2, FriendRequestsListActivity.class);
		View row = row(list, 0);
		assertEquals("申请乙", text(row, R.id.tv_nickname));
		assertEquals("一起做题吧", text(row, R.id.tv_validate_content));
		row.findViewById(R.id.bt_accept).performClick();
		app.run(1000);
		// Both directions are checked, so accepting must record the friendship for each side.
		assertTrue(ApiFriends.areFriends(me.id, asker.id) && ApiFriends.areFriends(asker.id, me.id));
		// The row, rebuilt after the accept, must show the already-accepted label.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_already_accept).getVisibility());
	}

	@Test
	public void pkResultMessageOpensTheResult() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("战报甲");
		Store.User rival = AppRun.newUser("战报乙");
		// The last argument, "desk77", is the result id that the row must pass on when clicked.
		ApiFriends.Msg m = ApiFriends.message(me.id, 2, 6, rival.id, "你与战报乙的PK结束了", "desk77");
		PkMsgActivity list = open(app, me, 3, PkMsgActivity.class);
		View row = row(list, 0);
		assertEquals("你与战报乙的PK结束了", text(row, R.id.tv_msg_content));
		row.findViewById(R.id.rl_pk_container).performClick();
		// Under Robolectric the click only records the intent, so the test inspects it without
		// running the result screen.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(FriendArgenResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("desk77", next.getStringExtra("resultId"));
		assertEquals(String.valueOf(m.id), next.getStringExtra("key_message_id"));
	}

	@Test
	public void pkInvitationShowsTheSubjectAndTheChallengersPoints() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("邀请甲");
		Store.User challenger = AppRun.newUser("邀请乙");
		challenger.point = 230;
		// The challenge on knowledge point 02c00121 gives the row its subject 数学, and the
		// challenger's 230 points set above.
		ApiPk.challenge(challenger.id, me.id, "02c00121");
		View row = row(open(app, me, 3, PkMsgActivity.class), 0);
		assertEquals("邀请乙向你发起了好友PK", text(row, R.id.tv_pk_msg));
		assertEquals("数学：230", text(row, R.id.tv_msg_content));
	}

	@Test
	public void systemMessageIsListed() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("系统甲");
		ApiFriends.message(me.id, 1, 2, "0", "欢迎来到擂台", "");
		SystemMsgActivity list = open(app, me, 1, SystemMsgActivity.class);
		assertEquals("欢迎来到擂台", text(row(list, 0), R.id.tv_msg_content));
	}

	/** Signs in, opens the message centre and taps the row of the given type. */
	private <T extends Activity> T open(AppRun app, Store.User me, int type, Class<T> screen) throws Exception {
		MainActivity main = app.signIn(me);
		app.click(main, R.id.msgt);
		app.run(1500);
		ListView list = (ListView) main.findViewById(R.id.chat_summary_xlistview);
		// The loop does not stop at a match, so every row of the type is clicked; waitFor then
		// picks up the started screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MessageSummary && ((MessageSummary) item).getChatType() == type) {
				list.performItemClick(null, i, 0);
			}
		}
		T t = app.waitFor(screen, 3000);
		app.run(1500);
		return t;
	}

	private static View row(Activity a, int index) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// The header count is added so that index 0 is the first message row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
