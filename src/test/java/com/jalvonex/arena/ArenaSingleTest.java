/*
 * Drives the single-challenge arena under Robolectric through AppRun. Each test signs in a new
 * user and starts ArenaSingleSceneActivity with a KnowledgeBean from knowledge(). It then answers
 * through play() and checks the result screen, the user's points and beans, and the requests
 * StubServers.store recorded. play() takes each question's right letter from the point's question
 * list in Bank and clicks that option, except at the one index meant to be wrong. The dialog and
 * last-request lookups come from ArenaResolutionTest.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.arena.ArenaQuestionResolutionActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleResultActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleSceneActivity;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;

import stub.Bank;
import stub.StubServers;
import stub.Store;

/** Job 19 (and the gift dialog of job 24): a single challenge, its result and its resolution. */
@RunWith(RobolectricTestRunner.class)
public class ArenaSingleTest {

	/**
	 * Indexed by an answer letter minus 'A', so 'A' to 'D' select the four option views in order 0
	 * to 3.
	 */
	static final int[] OPTIONS = { R.id.arean_question_fragment_A, R.id.arean_question_fragment_B,
			R.id.arean_question_fragment_C, R.id.arean_question_fragment_D };

	@Test
	public void resultFollowsTheAnswersAndAPerfectRoundWinsAGift() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("单人");
		app.signIn(u);
		Bank.Knowledge k = StubServers.store.bank.points.get("01c00111");
		Intent it = new Intent().putExtra("key_knowledge", knowledge(u, k)).putExtra("from", 0)
				.putExtra("knowleadge_position", 0).putExtra("action_position", "2");
		ArenaSingleSceneActivity scene = app.start(ArenaSingleSceneActivity.class, it);
		// With first 0 and wrong 1, questions 0 to 4 are answered and index 1 gets a wrong option,
		// so four are right.
		play(app, scene, k, 0, 1); // the second answer wrong
		ArenaSingleResultActivity result = app.waitFor(ArenaSingleResultActivity.class, 10000);
		assertEquals("4", ((TextView) result.findViewById(R.id.correct_number)).getText().toString());
		// The 8 beans shown here are the 8 added to the starting 100 in the total asserted at the
		// end.
		assertEquals("8", ((TextView) result.findViewById(R.id.arean_single_md)).getText().toString());
		assertEquals(40, u.point);
		assertEquals(108, u.beans);

		// the resolution shows each answer against the right one
		app.click(result, R.id.look_info);
		ArenaQuestionResolutionActivity reso = app.waitFor(ArenaQuestionResolutionActivity.class, 5000);
		@SuppressWarnings("unchecked")
		WrongQues wrong = ((List<WrongQues>) reso.getIntent().getSerializableExtra("question")).get(1);
		// The expected string joins the question id, an isRight of 1 and the right answer letter,
		// compared against the same three fields of the entry.
		assertEquals(k.questions.get(1).id + " 1 " + k.questions.get(1).answer,
				wrong.questionId + " " + wrong.isRight + " " + wrong.rightanswer);

		// again: the next five questions, all right, win three cups and a box of beans
		app.screens.remove(scene);
		app.click(result, R.id.again);
		scene = app.waitFor(ArenaSingleSceneActivity.class, 5000);
		app.screens.remove(result);
		// With first 1, questions 1 to 5 are answered. A wrong index of -1 never equals i, so
		// every answer is right.
		play(app, scene, k, 1, -1);
		result = app.waitFor(ArenaSingleResultActivity.class, 10000);
		// Robolectric's shadow reports which resource the third trophy's drawable came from; a
		// perfect round must light it.
		assertEquals(R.drawable.cup_light, shadowOf(((ImageView) result.findViewById(R.id.trophy3)).getDrawable()).getCreatedFromResId());
		DialogFragment gift = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("GetGiftDialog");
		assertEquals("10魔豆", ((TextView) gift.getView().findViewById(R.id.mdReward)).getText().toString());
		gift.getView().findViewById(R.id.get_gift).performClick();
		app.run(2500);
		// Tapping get_gift must remove the dialog, so the tag lookup returns null.
		assertNull(result.getSupportFragmentManager().findFragmentByTag("GetGiftDialog"));
		// 100 starting beans, plus 8 from the first round, plus 10 and 10 more after the perfect
		// round; one of those 10s is the gift's reward shown above.
		assertEquals(100 + 8 + 10 + 10, u.beans);
	}

	@Test
	public void leavingAfterTwoAnswersSubmitsTheRestUnansweredAndKeepsOnlyTheWrongOne() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("离开");
		app.signIn(u);
		Bank.Knowledge k = StubServers.store.bank.points.get("01c00112");
		ArenaSingleSceneActivity scene = app.start(ArenaSingleSceneActivity.class,
				new Intent().putExtra("key_knowledge", knowledge(u, k)));
		// A count of 3 answers only questions 0, 1 and 2, with index 1 wrong; questions 3 and 4
		// stay open when the user backs out.
		play(app, scene, k, 0, 1, 2); // the second wrong
		scene.onBackPressed();
		app.run(300);
		// button2 of the confirm dialog is the choice that leaves; afterwards the scene must be
		// finishing.
		ArenaResolutionTest.dialog(scene, "confirmDialogFragment_really_complex").getView().findViewById(R.id.button2).performClick();
		app.run(1500);
		assertTrue(scene.isFinishing());
		// questionResult holds one entry per question, separated by '|'.
		String[] sent = ArenaResolutionTest.last("GetUserExerciseSingleResult").params.get("questionResult").split("\\|");
		// Question 4 was never answered, so its entry carries only its id followed by two empty
		// fields.
		assertEquals(k.questions.get(4).id + ",,", sent[4]);
		assertEquals(10, u.point);
		// only the wrong answer is kept: questions left unanswered are not
		List<WrongQues> wrong = WrongQuestionManager.getInstance(scene).queryListByKnowledgePointId("01", u.id, k.id);
		assertEquals(1, wrong.size());
		assertEquals(k.questions.get(1).id, wrong.get(0).questionId);
	}

	/** The knowledge point as the chapter screen hands it on. */
	static KnowledgeBean knowledge(Store.User u, Bank.Knowledge k) {
		KnowledgeBean b = new KnowledgeBean();
		b.userId = u.id;
		b.subjectId = k.chapter.book.subject;
		// The subject name is fixed here rather than read from the Bank point.
		b.subjectName = "语文";
		b.teachingId = k.chapter.book.id;
		b.inclass = u.inclass;
		b.chapterId = k.chapter.id;
		b.chaptername = k.chapter.name;
		b.knowledgeId = k.id;
		b.knowledgeName = k.name;
		return b;
	}

	/** Answers the five questions of a round, starting at the point's question first; one wrong at index wrong. */
	static void play(AppRun app, FragmentActivity scene, Bank.Knowledge k, int first, int wrong) throws Exception {
		// A round is five questions.
		play(app, scene, k, first, wrong, 5);
	}

	/**
	 * Waits for the questions to load, then answers pager page i with question (first + i) % 6,
	 * since a point holds six questions. For example, first 1 and i 5 select question 0. The wrong
	 * pick is the next letter around: right 'D' (3) becomes (3 + 1) % 4 = 0, option A.
	 */
	static void play(AppRun app, FragmentActivity scene, Bank.Knowledge k, int first, int wrong, int count) throws Exception {
		app.run(1500);
		ViewPager pager = (ViewPager) scene.findViewById(R.id.single_scene_vp_question);
		for (int i = 0; i < count; i++) {
			int right = k.questions.get((first + i) % 6).answer.charAt(0) - 'A';
			((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
					.findViewById(OPTIONS[i == wrong ? (right + 1) % 4 : right]).performClick();
			// The short run after each click lets the pager move on before the next page's
			// fragment is used.
			app.run(100);
		}
	}
}
