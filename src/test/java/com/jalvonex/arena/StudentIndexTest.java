/*
 * Checks a student's index page for a stranger and for a friend. For the stranger it sends a
 * friend request through the validation dialog, then checks that a second request through
 * ApiFriends.add answers 2. For the friend it checks that sending a message starts a chat carrying
 * that friend's data. It also checks that the friend button leads to a subject grid, where a pick
 * starts a screen marked as coming from a friend, with the friend's id.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvonex.arena.ui.friend.FriendSubjectActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;

import stub.ApiFriends;
import stub.Store;

/** Job 47: a student's index page: a stranger gets a friend request, a friend a chat and a PK subject. */
@RunWith(RobolectricTestRunner.class)
public class StudentIndexTest {

	@Test
	public void strangerGetsARequestFriendGetsChatAndChallenge() throws Exception {
		AppRun app = new AppRun();
		Store.User me = AppRun.newUser("主页甲");
		Store.User stranger = AppRun.newUser("主页乙");
		Store.User friend = AppRun.newUser("主页丙");
		// The friendship is set up directly in the store before sign-in, so the third user's page
		// shows friend controls.
		ApiFriends.befriend(me.id, friend.id);
		app.signIn(me);

		StudentIndexActivity page = app.start(StudentIndexActivity.class, new Intent().putExtra("userId", stranger.id));
		app.run(1000);
		assertTrue(((TextView) page.findViewById(R.id.mycenter_tv_nickname)).getText().toString().contains("主页乙"));
		// For a stranger, the friend button shows a dialog fragment tagged ValidationDialog, which
		// is found through the fragment manager rather than as a new screen.
		app.click(page, R.id.mycenter_friend_btn);
		View dialog = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("ValidationDialog").getView();
		((EditText) dialog.findViewById(R.id.et_validate_info)).setText("加个好友");
		dialog.findViewById(R.id.bt_send_add).performClick();
		app.run(1000);
		assertEquals(page.getString(R.string.add_friends_notice0), AppRun.toast());
		// A second request between the same pair must be answered with 2 once the first one is
		// recorded.
		assertEquals(2, ApiFriends.add(me, stranger.id, "再次"));

		// Reuses the page variable for a new screen that shows the friend.
		page = app.start(StudentIndexActivity.class, new Intent().putExtra("userId", friend.id));
		app.run(1000);
		page.findViewById(R.id.rela_mycenter_sendMSG).performClick();
		// Reads the intent the page started instead of waiting for the chat screen, so only the
		// target class and the friend extra are checked.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.id, ((FriendInfoBean) chat.getSerializableExtra("key_friend_data")).getFriendId());
		// For a friend, the same button opens the subject choice instead of the request dialog.
		app.click(page, R.id.mycenter_friend_btn);
		FriendSubjectActivity subjects = app.waitFor(FriendSubjectActivity.class, 2000);
		GridView grid = (GridView) subjects.findViewById(R.id.lv_subject);
		// Passes no row view, so the grid's item listener must work from the position alone.
		grid.performItemClick(null, 0, 0);
		Intent chapter = shadowOf(subjects).getNextStartedActivity();
		assertTrue(chapter.getBooleanExtra("key_from_friend", false));
		assertEquals(friend.id, chapter.getStringExtra("key_friend_id"));
	}
}
