/*
 * Drives targeted practice on one knowledge point the way the evaluation tab starts it, and checks
 * the result screen built from the answers. practise turns a bank point id into a LoadToAimatBean
 * and starts AimatPracticeActivity. answer then clicks an option on each of the pager's five
 * question fragments, and practise waits for ArenaTargetedResultActivity. EvalScoreTest reuses
 * practise to build a score history. The test here checks the right count, the mastery rate, the
 * questionResult of this user's submissions and the beans the user ends with.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.ui.arena.ArenaTargetedResultActivity;
import com.jalvonex.arena.ui.arena.bean.LoadToAimatBean;
import com.jalvonex.arena.ui.evaluation.AimatPracticeActivity;

import stub.Store;
import stub.StubServers;

/** Job 27: targeted practice on one knowledge point, and its result computed from the answers. */
@RunWith(RobolectricTestRunner.class)
public class EvalTargetedTest {

	/**
	 * Option views in letter order, so index 0 is A and index 3 is D; answer picks a view by the
	 * letter's offset from 'A'.
	 */
	static final int[] OPTIONS = { R.id.arean_question_fragment_A, R.id.arean_question_fragment_B,
			R.id.arean_question_fragment_C, R.id.arean_question_fragment_D };

	/** Practises the point (bank id) as the evaluation tab starts it, with the given number of right answers. */
	static ArenaTargetedResultActivity practise(AppRun app, Store.User u, String pointId, int right) throws Exception {
		LoadToAimatBean bean = new LoadToAimatBean();
		bean.mfgId = u.id;
		bean.grade = u.inclass;
		// The point id sent is the 1-based position of the key in the bank's key-set order, not
		// the key itself. An unknown key gives indexOf -1 and so "0" here, and then fails on the
		// next line.
		bean.pointId = String.valueOf(new ArrayList<String>(StubServers.store.bank.points.keySet()).indexOf(pointId) + 1);
		bean.pointName = StubServers.store.bank.points.get(pointId).name;
		// The ids are prefixes of the bank key: "02c00111" gives chapter "02c0011", book "02c001"
		// and subject "02".
		bean.chapterId = pointId.substring(0, 7);
		bean.subject = pointId.substring(0, 2);
		bean.bookId = pointId.substring(0, 6);
		bean.pointMasterRate = "0";
		Intent i = new Intent();
		i.putExtra("bean", bean);
		i.putExtra("action_position", "3_02__02c001_02c0011_1_r");
		AimatPracticeActivity a = app.start(AimatPracticeActivity.class, i);
		// Lets the activity load its questions before the pager is read.
		app.run(1500);
		answer(app, (ViewPager) a.findViewById(R.id.aimatscene_vp_question), right);
		return app.waitFor(ArenaTargetedResultActivity.class, 5000);
	}

	/** Answers the five questions of a pager of QuestionFragments: the first ones right, the rest wrong. */
	static void answer(AppRun app, ViewPager pager, int right) throws Exception {
		// Assumes the pager holds at least five fragments; getItem throws past the end.
		for (int n = 0; n < 5; n++) {
			Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(n);
			String qid = ((WrongQues) f.getArguments().getSerializable("question")).questionId;
			// Only the first character of the stored answer counts: "C" gives 'C' - 'A' = 2.
			int letter = StubServers.store.bank.questions.get(qid).answer.charAt(0) - 'A';
			// Questions before index right get the correct option. The rest get the next option
			// round the four, so a correct 3 (D) clicks 0 (A), which is always a wrong
			// single-letter answer.
			f.getView().findViewById(OPTIONS[n < right ? letter : (letter + 1) % 4]).performClick();
			// A short run after each click lets the app handle the answer before the next one.
			app.run(100);
		}
	}

	@Test
	public void fiveAnswersGiveTheirRightCountAndMastery() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("靶向练习");
		app.signIn(u);
		ArenaTargetedResultActivity r = practise(app, u, "02c00111", 4);
		app.run(300);
		assertEquals("4", ((TextView) r.findViewById(R.id.correct_number)).getText().toString());
		assertEquals("80%", ((TextView) r.findViewById(R.id.cur_zwl)).getText().toString());
		// The store may also hold submissions from other users, so only this user's are checked;
		// each must carry five |-separated results, one per question.
		for (Store.Request q : StubServers.store.sent("EvaluationExerciseSubmit")) {
			if (u.id.equals(q.userId)) {
				assertEquals(5, q.params.get("questionResult").split("\\|").length);
			}
		}
		// 104 is four more than the 100 beans MineCentreTest takes as a new user's start, which
		// matches the four right answers.
		assertEquals(104, u.beans);
	}
}
