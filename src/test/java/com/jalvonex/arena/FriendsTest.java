/*
 * Covers the friend list with removal, and adding a friend found by search. The first test makes
 * two users friends, brings the IM link up, and reads the first data row of the list. It then
 * long-presses that row, confirms in the dialog, and checks that the friendship is gone both ways,
 * the list is empty and the IM server got a message about it. The second test checks the
 * recommended list, searches the other user by id, and sends a request with a validation message.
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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.friend.AddFriendActivity;
import com.jalvonex.arena.ui.friend.FriendListActivity;
import com.jalvonex.arena.ui.friend.SearchFriendActivity;

import stub.ApiFriends;
import stub.Store;
import stub.StubServers;

/** Jobs 45-46: the friend list with removal; recommended friends, search, and a request with a validation message. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void friendListShowsFriendsAndRemovesOne() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("好友甲");
		Store.User friend = AppRun.newUser("好友乙");
		ApiFriends.befriend(me.id, friend.id);
		app.signIn(me);
		// IM must be up before the list opens, because the removal is also reported over IM, as
		// the last assert checks.
		ChatTest.imReady(app, me.id);
		FriendListActivity list = app.start(FriendListActivity.class,
				new Intent().putExtra("key_friendwait_from_chapter", false).putExtra("action_position", "6"));
		app.run(1000);
		ListView lv = (ListView) list.findViewById(R.id.friend_xlistview);
		// Header rows come first in the adapter, so the first friend sits at position head.
		int head = lv.getHeaderViewsCount();
		View row = lv.getAdapter().getView(head, null, lv);
		assertEquals("好友乙", ((TextView) row.findViewById(R.id.tv_friend_name)).getText().toString());

		// The long-press listener is called directly with id 0 instead of through a touch; the app
		// then opens its confirm dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, head, 0);
		app.run(200);
		// button2 of the latest dialog is the one that confirms the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		app.run(1000);
		// Either direction still set would count as a failure, so both must be gone.
		assertFalse(ApiFriends.areFriends(me.id, friend.id) || ApiFriends.areFriends(friend.id, me.id));
		// Data rows are the total less headers and footers; this must be zero after the removal.
		assertEquals(0, lv.getAdapter().getCount() - head - lv.getFooterViewsCount());
		// "[\\f]" in the source is the literal four-character text [\f] the IM messages use as
		// separator, placed here between the code 040002 plus friend id, my id, and 03.
		assertTrue(StubServers.im.received.toString().contains("040002" + friend.id + "[\\f]" + me.id + "[\\f]03"));
	}

	@Test
	public void searchFindsAStudentAndSendsARequestWithAMessage() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("搜索甲");
		Store.User other = AppRun.newUser("搜索乙");
		app.signIn(me);
		AddFriendActivity add = app.start(AddFriendActivity.class, new Intent().putExtra("action_position", "6"));
		app.run(1000);
		ListView recommended = (ListView) add.findViewById(R.id.recommListView);
		// More than one recommended row must load before the search is tried.
		assertTrue(recommended.getAdapter().getCount() > 1);
		app.click(add, R.id.rl_search_friend);
		SearchFriendActivity search = app.waitFor(SearchFriendActivity.class, 2000);
		// The search key is the other user's number, and the first data row must be that user.
		AppRun.type(search, R.id.et_input_key, other.id);
		app.click(search, R.id.bt_search);
		app.run(1000);
		ListView found = (ListView) search.findViewById(R.id.xlistview);
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		assertEquals("搜索乙", ((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
		row.findViewById(R.id.bt_add_friend).performClick();
		app.run(500);
		// The validation dialog is found by its fragment tag and filled through its view.
		View dialog = ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("ValidationDialog").getView();
		((EditText) dialog.findViewById(R.id.et_validate_info)).setText("我是搜索甲");
		dialog.findViewById(R.id.bt_send_add).performClick();
		app.run(1000);
		assertEquals(search.getString(R.string.add_friends_notice0), AppRun.toast());
		// A second add for the same pair must return 2, so the result depends on the request this
		// test just sent.
		assertEquals(2, ApiFriends.add(me, other.id, "再次"));
	}
}
