/*
 * Robolectric tests of friend PK, for both sides. The challenger picks the friend from the friend
 * list, opened as the chapter screen opens it. The invited user gets desks made by ApiPk.challenge
 * and opens the waiting room with the extras a PK message carries, then refuses or accepts.
 * Scores, IM messages and points are checked with the PkFastTest helpers, and refuse and accept
 * calls are counted by desk id in the requests the Store recorded.
 */
package com.jalvonex.arena;

import static com.jalvonex.arena.PkFastTest.answer;
import static com.jalvonex.arena.PkFastTest.count;
import static com.jalvonex.arena.PkFastTest.knowledge;
import static com.jalvonex.arena.PkFastTest.online;
import static com.jalvonex.arena.PkFastTest.text;
import static com.jalvonex.arena.PkFastTest.waitText;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.arena.ArenaFriendWaitActivity;
import com.jalvonex.arena.ui.friend.FriendArgenResultActivity;
import com.jalvonex.arena.ui.friend.FriendArgenScenceActivity;
import com.jalvonex.arena.ui.friend.FriendListActivity;

import stub.ApiFriends;
import stub.ApiPk;
import stub.ImServer;
import stub.Store;
import stub.StubServers;

/** Job 21: friend PK with the stand-in friend (a second account that answers 3 of 5 right). */
@RunWith(RobolectricTestRunner.class)
public class PkFriendTest {

	@Test
	public void challengeFromFriendListFriendAcceptsBothAnswerThenResult() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("好友赛");
		// Making them friends before sign-in puts the friend in the list the screen loads.
		ApiFriends.befriend(u.id, ApiPk.friend.id);
		app.signIn(u);
		online(app, u.id);
		// the chapter screen opens the friend list to pick whom to challenge on a knowledge point
		Intent it = new Intent();
		it.putExtra("key_knowledge", knowledge("02c00112", u.id));
		it.putExtra("key_friendwait_from_chapter", true);
		it.putExtra("action_position", "2");
		FriendListActivity list = app.start(FriendListActivity.class, it);
		// 1.5 s of app time lets the friend list load.
		app.run(1500);
		// The list's adapter is wrapped for headers, so row 0 is built from the inner adapter and
		// the challenge button in that row is tapped.
		ListView lv = (ListView) list.findViewById(R.id.friend_xlistview);
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_friend_dekaron).performClick();
		app.waitFor(ArenaFriendWaitActivity.class, 15000);
		FriendArgenScenceActivity scene = app.waitFor(FriendArgenScenceActivity.class, 15000);
		// One wrong answer out of five gives the user the 4 checked below.
		answer(app, scene, new boolean[] { true, true, false, true, true });
		FriendArgenResultActivity result = app.waitFor(FriendArgenResultActivity.class, 15000);
		// the friend's last answer comes after the user's; the result then reloads with both scores
		waitText(app, result, R.id.arean_fastresult_tv_rivalscore, "3");
		assertEquals("4", text(result, R.id.arean_fastresult_tv_minescore));
		// Five messages must start with this code, the friend's id, the separator and the user's
		// id.
		assertEquals(5, count("030210" + ApiPk.friend.id + ImServer.SEP + u.id));
		// Points are read from the Store record once the result screen has shown the scores.
		assertEquals(20, u.point);
	}

	@Test
	public void invitedUserRefusesOneChallengeAndAcceptsTheNext() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("被邀请");
		ApiFriends.befriend(u.id, ApiPk.friend.id);
		app.signIn(u);
		online(app, u.id);
		// Each challenge makes a new desk, and its id ties the refuse or accept call to that one
		// invitation.
		String refused = ApiPk.challenge(ApiPk.friend.id, u.id, "02c00121").id;
		ArenaFriendWaitActivity room = app.start(ArenaFriendWaitActivity.class, fromMessage(refused));
		app.run(1500);
		// The left button refuses; the loop then gives the room at most 50 × 200 ms = 10 s of app
		// time to close.
		app.click(room, R.id.tv_left_btn);
		for (int i = 0; i < 50 && !room.isFinishing(); i++) {
			app.run(200);
		}
		assertEquals(true, room.isFinishing());
		// Exactly one refuse call must carry this desk id as its deskid parameter.
		assertEquals(1, sent("FriendRefusePKRequest", refused));

		// A second desk keeps the refuse of the first apart from the accept checked next.
		String accepted = ApiPk.challenge(ApiPk.friend.id, u.id, "02c00121").id;
		room = app.start(ArenaFriendWaitActivity.class, fromMessage(accepted));
		app.run(1500);
		// The right button accepts; the scene opening is the first sign of that.
		app.click(room, R.id.tv_right_btn);
		FriendArgenScenceActivity scene = app.waitFor(FriendArgenScenceActivity.class, 15000);
		assertEquals(1, sent("FriendAcceptPKRequest", accepted));
		// The accepted desk must not also have a refuse on record.
		assertEquals(0, sent("FriendRefusePKRequest", accepted));
	}

	@Test
	public void winThatCrossesAKeyLevelStillColoursTheScores() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("好友跨级");
		// 10 points short of stage 6 (3000), a key level; a win adds 20
		u.point = 2990;
		u.rankId = 5;
		ApiFriends.befriend(u.id, ApiPk.friend.id);
		app.signIn(u);
		online(app, u.id);
		// This test reaches the scene through the invited side's accept path.
		String desk = ApiPk.challenge(ApiPk.friend.id, u.id, "02c00121").id;
		ArenaFriendWaitActivity room = app.start(ArenaFriendWaitActivity.class, fromMessage(desk));
		app.run(1500);
		app.click(room, R.id.tv_right_btn);
		FriendArgenScenceActivity scene = app.waitFor(FriendArgenScenceActivity.class, 15000);
		answer(app, scene, new boolean[] { true, true, true, true, true });
		FriendArgenResultActivity result = app.waitFor(FriendArgenResultActivity.class, 15000);
		// Waiting for the rival's score ensures both sides have finished before the points are
		// read.
		waitText(app, result, R.id.arean_fastresult_tv_rivalscore, "3");
		// 2990 plus the 20 of a win gives 3010.
		assertEquals(3010, u.point);
		assertEquals(Color.parseColor("#49d42e"),
				((TextView) result.findViewById(R.id.arean_fastresult_tv_minescore)).getCurrentTextColor());
	}

	static int sent(String path, String desk) {
		// Counts recorded requests for the path whose deskid equals the desk; a request without a
		// deskid does not count.
		int n = 0;
		for (Store.Request r : StubServers.store.sent(path)) {
			n += desk.equals(r.params.get("deskid")) ? 1 : 0;
		}
		return n;
	}

	/** The extras the PK message list passes for an invitation. */
	static Intent fromMessage(String desk) {
		// These extras mark the room as opened from a message, for the given desk.
		Intent it = new Intent();
		it.putExtra("key_friendwait_from_msg", true);
		it.putExtra("key_friendwait_from_desid", desk);
		it.putExtra("key_message_id", "1");
		it.putExtra("action_position", "5_pk");
		return it;
	}
}
