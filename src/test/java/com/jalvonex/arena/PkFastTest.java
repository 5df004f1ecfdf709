/*
 * Robolectric tests of the fast PK flow. Each test signs in a new Store user and waits until the
 * IM client is online. It then starts the search screen with a KnowledgeBean built from the seed
 * bank, taps answers on the scene and checks the result screen, the user's points and the messages
 * the IM server received. The static helpers below hold that order (online, start, waitFor scene,
 * answer, waitText) and are shared by the friend and room tests through static imports.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.ui.arena.ArenaFastResultActivity;
import com.jalvonex.arena.ui.arena.ArenaFastSceneActivity;
import com.jalvonex.arena.ui.arena.ArenaFastSearchRivalActivity;
import com.jalvonex.arena.ui.arena.ArenaFastWaitResultActivity;
import com.jalvonex.arena.ui.arena.QuestionFragment;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;

import stub.ApiPk;
import stub.Bank;
import stub.ImServer;
import stub.Store;
import stub.StubServers;

/** Job 20: fast PK against a matched rival (the stand-in answers 3 of 5 right). */
@RunWith(RobolectricTestRunner.class)
public class PkFastTest {

	@Test
	public void searchMatchesRivalAnswersGoToWaitThenResultAndPraise() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("快赛");
		app.signIn(u);
		// Going online first means the search screen starts with the IM client signed in over TCP
		// and the UDP server flag already set.
		online(app, u.id);
		Intent it = new Intent();
		it.putExtra("key_knowledge", knowledge("02c00111", u.id));
		it.putExtra("action_position", "2");
		app.start(ArenaFastSearchRivalActivity.class, it);
		ArenaFastSceneActivity scene = app.waitFor(ArenaFastSceneActivity.class, 15000);
		// four right answers and one wrong beat the rival's three
		answer(app, scene, new boolean[] { true, false, true, true, true });
		app.waitFor(ArenaFastWaitResultActivity.class, 15000);
		ArenaFastResultActivity result = app.waitFor(ArenaFastResultActivity.class, 15000);
		waitText(app, result, R.id.arean_fastresult_tv_minescore, "4");
		// The rival's score is read directly: once the user's own score has shown, the result
		// screen has already filled in the rival's fields.
		assertEquals("3", text(result, R.id.arean_fastresult_tv_rivalscore));
		assertEquals("对手小红", text(result, R.id.arean_fastresult_tv_rivalnickname));
		// Points are read from the Store record that the server side updates, not from the app's
		// screens.
		assertEquals(20, u.point);
		// Counts IM messages whose text starts with this code and the user's id; the round has
		// five questions and five such messages are expected.
		assertEquals(5, count("030104" + u.id));

		// Tapping the rival's praise area should send one message built as code, rival id,
		// separator, user id, and show the toast the app gets back.
		app.click(result, R.id.arean_fastresult_tv_rivalzan_layout);
		// One second of app time lets the message go out and the toast appear before the asserts
		// below.
		app.run(1000);
		assertEquals(1, count("030106" + ApiPk.rival.id + ImServer.SEP + u.id));
		assertEquals("对手小红给您回了一个赞", AppRun.toast());
	}

	@Test
	public void winThatCrossesAKeyLevelStillShowsTheWinImageAndColours() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("跨级");
		// 10 points short of stage 6 (3000), a key level; a win adds 20
		u.point = 2990;
		u.rankId = 5;
		app.signIn(u);
		online(app, u.id);
		Intent it = new Intent();
		it.putExtra("key_knowledge", knowledge("02c00111", u.id));
		app.start(ArenaFastSearchRivalActivity.class, it);
		ArenaFastSceneActivity scene = app.waitFor(ArenaFastSceneActivity.class, 15000);
		answer(app, scene, new boolean[] { true, true, true, true, true });
		ArenaFastResultActivity result = app.waitFor(ArenaFastResultActivity.class, 15000);
		waitText(app, result, R.id.arean_fastresult_tv_minescore, "5");
		// 2990 plus the 20 of a win gives 3010, which is past 3000.
		assertEquals(3010, u.point);
		ImageView win = (ImageView) result.findViewById(R.id.win_notice);
		assertNotNull("no win or lose image", win.getDrawable());
		// The shadow reports the resource the drawable was built from, so this tells the win image
		// apart from any other image that might be set.
		assertEquals(R.drawable.type_you_win, shadowOf(win.getDrawable()).getCreatedFromResId());
		// On a win the user's own score text is shown in this green.
		assertEquals(Color.parseColor("#49d42e"),
				((TextView) result.findViewById(R.id.arean_fastresult_tv_minescore)).getCurrentTextColor());
	}

	@Test
	public void backDuringTheSearchCancelsItSoNoRivalIsMatched() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("快退");
		app.signIn(u);
		online(app, u.id);
		Intent it = new Intent();
		it.putExtra("key_knowledge", knowledge("02c00112", u.id));
		ArenaFastSearchRivalActivity search = app.start(ArenaFastSearchRivalActivity.class, it);
		// Half a second of app time lets the search begin before back is pressed.
		app.run(500);
		// The key event goes straight to the activity, so nothing else handles it first.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A further 2.5 s gives a match time to arrive if the search were still running.
		app.run(2500);
		assertTrue(search.isFinishing());
		// Exactly one message with this code and the user's id must reach the IM server.
		assertEquals(1, count("030103" + u.id));
		// app.screens lists the screens the app opened; none may be the scene.
		for (Activity a : app.screens) {
			assertTrue(!(a instanceof ArenaFastSceneActivity));
		}
	}

	/** Runs the app until a view of the screen shows the text (at most 10 s), then checks it. */
	static void waitText(AppRun app, Activity a, int id, String expected) throws Exception {
		// The deadline uses wall-clock time, while each loop step moves the app on by 200 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(text(a, id)) && System.currentTimeMillis() < end) {
			app.run(200);
		}
		// Asserting again after the loop makes a timeout fail with the expected text beside the
		// actual one.
		assertEquals(expected, text(a, id));
	}

	static String text(Activity a, int id) {
		// The view must exist and be a TextView; otherwise the cast or the call throws.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(String prefix) {
		int n = 0;
		// The IM server fills this list, so it is locked while it is walked and holders of the
		// same lock cannot change it mid-loop.
		synchronized (StubServers.im.received) {
			for (String s : StubServers.im.received) {
				n += s.startsWith(prefix) ? 1 : 0;
			}
		}
		return n;
	}

	/** Waits until the IM client is signed in over TCP and has its UDP server. */
	static void online(AppRun app, String id) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Both conditions end the wait, but only the TCP sign-in is asserted, so a missing UDP
		// flag just runs the loop out to 20 s.
		while (!(StubServers.im.isOnline(id) && MainApplication.getInstance().hasInitializeUdp)
				&& System.currentTimeMillis() < end) {
			app.run(200);
		}
		assertTrue(StubServers.im.isOnline(id));
	}

	/** A knowledge point of the seed bank as the chapter screen hands it on. */
	static KnowledgeBean knowledge(String id, String userId) {
		// The id must be a knowledge point in the seed bank; otherwise k is null and the next
		// field read throws.
		Bank.Knowledge k = StubServers.store.bank.points.get(id);
		KnowledgeBean b = new KnowledgeBean();
		b.userId = userId;
		b.subjectId = k.chapter.book.subject;
		// The subject id is parsed as an index into Bank.SUBJECTS, so it must be numeric and
		// within the array.
		b.subjectName = Bank.SUBJECTS[Integer.parseInt(b.subjectId)];
		b.teachingId = k.chapter.book.id;
		b.inclass = k.chapter.book.grade;
		b.chapterId = k.chapter.id;
		b.chaptername = k.chapter.name;
		b.knowledgeId = k.id;
		b.knowledgeName = k.name;
		return b;
	}

	/** Answers the questions of a scene in turn by tapping an option: right or wrong as given. */
	static void answer(AppRun app, FragmentActivity scene, boolean[] right) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Waits until at least as many question pages as answers have views, or 10 s pass.
		while (fragments(scene).size() < right.length && System.currentTimeMillis() < end) {
			app.run(200);
		}
		List<Fragment> pages = fragments(scene);
		for (int i = 0; i < right.length; i++) {
			// The pages come sorted by question id, so answer i goes to the i-th question in that
			// order.
			QuestionFragment f = (QuestionFragment) pages.get(i);
			WrongQues q = (WrongQues) f.getArguments().getSerializable("question");
			// The correct option comes from the first letter of the bank's answer: "A" gives 0 and
			// "C" gives 2.
			int letter = StubServers.store.bank.questions.get(q.questionId).answer.charAt(0) - 'A';
			// A wrong answer takes the next option and wraps at four: a correct "D" (3) gives (3 +
			// 1) % 4 = 0, option A.
			int option = right[i] ? letter : (letter + 1) % 4;
			int[] ids = { R.id.arean_question_fragment_A, R.id.arean_question_fragment_B, R.id.arean_question_fragment_C,
					R.id.arean_question_fragment_D };
			f.getView().findViewById(ids[option]).performClick();
			// 300 ms of app time after each tap lets the scene handle it before the next page is
			// tapped.
			app.run(300);
		}
	}

	static List<Fragment> fragments(FragmentActivity a) {
		List<Fragment> list = new ArrayList<Fragment>();
		// The fragment manager can return null before any fragment is added.
		if (a.getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// Pages without a view are left out because their option buttons cannot be tapped.
				if (f instanceof QuestionFragment && f.getView() != null) {
					list.add(f);
				}
			}
		}
		// Sorting by question id gives the same order on each call, whatever order the manager
		// lists its fragments in.
		java.util.Collections.sort(list, new java.util.Comparator<Fragment>() {
			public int compare(Fragment x, Fragment y) {
				return ((WrongQues) x.getArguments().getSerializable("question")).questionId
						.compareTo(((WrongQues) y.getArguments().getSerializable("question")).questionId);
			}
		});
		return list;
	}
}
