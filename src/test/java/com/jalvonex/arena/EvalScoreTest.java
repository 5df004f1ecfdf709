/*
 * Checks the score history of one book after two targeted practices, and the sharing of that
 * history. A new user practises two points of book 02c001 with 3 and then 5 right answers.
 * ScoreActivity is then started with the extras the evaluation tab passes, and the test reads the
 * answer count, practised count and proportion views, and the scoreList of the first
 * UserEvaluationScoreDetails reply. Last, it shares through the QQ tile of the share dialog and
 * checks the toast and the recorded ADDShareDetails request.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.jalvonex.arena.ui.evaluation.ScoreActivity;

import stub.Store;
import stub.StubServers;

/** Job 26: the score history of a book, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class EvalScoreTest {

	@Test
	public void historyFollowsPracticeAndIsShared() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("成绩");
		app.signIn(u);
		// Each practice answers five questions, so 3 and 5 right give 8 right of 10, which is what
		// the expected "10" and "80%" below rest on.
		EvalTargetedTest.practise(app, u, "02c00111", 3);
		EvalTargetedTest.practise(app, u, "02c00121", 5);
		// the extras the evaluation tab passes
		Intent i = new Intent();
		i.putExtra("score", "27");
		i.putExtra("subject", "数学");
		i.putExtra("subjectId", "02");
		i.putExtra("mMaxPoint", 100);
		i.putExtra("bookId", "02c001");
		i.putExtra("bookName", "人教版数学上册");
		ScoreActivity s = app.start(ScoreActivity.class, i);
		app.run(1500);
		assertEquals("10", EvalReviewTest.text(s.getWindow().getDecorView(), R.id.answercount));
		assertEquals("2", EvalReviewTest.text(s.getWindow().getDecorView(), R.id.practiceed));
		assertEquals("80%", EvalReviewTest.text(s.getWindow().getDecorView(), R.id.proportion));
		// The pattern keeps only the bracketed list inside the quoted scoreList field; a reply
		// without that field stays whole, and the assert fails.
		assertEquals("[15,40]", StubServers.store.sent("UserEvaluationScoreDetails").get(0).reply
				.replaceAll(".*\"scoreList\":\"(\\[[^\"]*\\])\".*", "$1"));

		app.click(s, R.id.header_tv_right);
		// findFragmentByTag returns null for an unknown tag, so a dialog added under another tag
		// fails on the next line.
		DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("ShareDialog");
		d.getView().findViewById(R.id.tv_qq_CpView_share).performClick();
		app.run(1500);
		assertEquals(s.getString(R.string.share_commit), AppRun.toast());
		Store.Request share = StubServers.store.sent("ADDShareDetails").get(0);
		// User id and plat parameter are joined so one assert checks both; the QQ tile must send
		// plat 1.
		assertEquals(u.id + " 1", share.userId + " " + share.params.get("plat"));
	}
}
