/*
 * Plays a single challenge of five questions on knowledge point 01c00111 and answers the questions
 * at indexes 1 and 3 wrong. It then follows the wrong-question book from the mine tab through
 * subjects and knowledge points down to the resolution pager, checking a count of 2 at each level.
 * In the pager it checks that the WebView's analysis starts with the server's analysis for the
 * last requested topic. It then deletes one question, reports the other and finally deletes that
 * one too. The stub store's request log supplies the reported question id, and
 * WrongQuestionManager supplies the local per-user counts.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleResultActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleSceneActivity;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.mine.MyCenterFrag;
import com.jalvonex.arena.ui.mine.WrongKnowledgeActivity;
import com.jalvonex.arena.ui.mine.WrongResolutionActivity;
import com.jalvonex.arena.ui.mine.WrongSubjectActivity;

import stub.Bank;
import stub.Store;
import stub.StubServers;

/** Job 54: the wrong-question book, filled by a single challenge answered wrong twice. */
@RunWith(RobolectricTestRunner.class)
public class MineWrongBookTest {

	/**
	 * Option view ids in answer-letter order: A is index 0 through D is index 3.
	 */
	static final int[] OPTIONS = { R.id.arean_question_fragment_A, R.id.arean_question_fragment_B,
			R.id.arean_question_fragment_C, R.id.arean_question_fragment_D };

	/** A single challenge on a knowledge point, as the chapter screen starts it, with answers 2 and 4 wrong. */
	private static void challenge(AppRun app, Store.User u, Bank.Knowledge k) throws Exception {
		// The bean carries the same data the chapter screen passes, filled from the user and from
		// the stub bank's knowledge point, its chapter and its book.
		KnowledgeBean b = new KnowledgeBean();
		b.userId = u.id;
		b.subjectId = k.chapter.book.subject;
		b.subjectName = "语文";
		b.teachingId = k.chapter.book.id;
		b.inclass = u.inclass;
		b.chapterId = k.chapter.id;
		b.chaptername = k.chapter.name;
		b.knowledgeId = k.id;
		b.knowledgeName = k.name;
		ArenaSingleSceneActivity scene = app.start(ArenaSingleSceneActivity.class, new Intent().putExtra("key_knowledge", b)
				.putExtra("from", 0).putExtra("knowleadge_position", 0).putExtra("action_position", "2"));
		app.run(1500);
		ViewPager pager = (ViewPager) scene.findViewById(R.id.single_scene_vp_question);
		for (int i = 0; i < 5; i++) {
			// The right option index comes from the answer letter, e.g. answer "C" gives 2. Odd
			// questions get the next option round the ring, (2 + 1) % 4 = 3, or for "D" (3 + 1) %
			// 4 = 0, which always differs from the right one; even questions get the right option.
			int right = k.questions.get(i).answer.charAt(0) - 'A';
			((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
					.findViewById(OPTIONS[i % 2 == 1 ? (right + 1) % 4 : right]).performClick();
			// A short run lets the app handle each answer before the next page's option is
			// clicked.
			app.run(100);
		}
		// Waiting for the result screen makes sure all five answers were submitted before the book
		// is read.
		app.waitFor(ArenaSingleResultActivity.class, 10000);
	}

	private static View page(WrongResolutionActivity reso, int i) {
		ViewPager pager = (ViewPager) reso.findViewById(R.id.vp_resolution);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void wrongAnswersAreReviewedReportedAndDeleted() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("错题");
		MainActivity main = app.signIn(u);
		Bank.Knowledge k = StubServers.store.bank.points.get("01c00111");
		challenge(app, u, k);

		app.click(main, R.id.mine);
		((MyCenterFrag) main.getSupportFragmentManager().findFragmentByTag("4")).onRefresh(); // pull down
		app.run(1000);
		// Two wrong answers give a count of 2.
		assertEquals("2", ((TextView) main.findViewById(R.id.mine_wrong_text)).getText().toString());
		app.click(main, R.id.mine_wrong_layout);
		WrongSubjectActivity subjects = app.waitFor(WrongSubjectActivity.class, 5000);
		app.run(500);
		GridView grid = (GridView) subjects.findViewById(R.id.lv_my_wrong_list);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(AppRun.text(grid.getAdapter().getView(0, null, grid)).contains("2"));
		// An item click at position 0 with no view opens the single subject's knowledge list.
		grid.performItemClick(null, 0, 0);
		WrongKnowledgeActivity points = app.waitFor(WrongKnowledgeActivity.class, 5000);
		app.run(500);
		ListView list = (ListView) points.findViewById(R.id.lv_knowledge_list);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppRun.text(row).contains("错2题"));
		row.performClick();
		WrongResolutionActivity reso = app.waitFor(WrongResolutionActivity.class, 5000);
		app.run(1000);
		// The total label reads " /2", with a leading space, for the two wrong questions.
		assertEquals(" /2", ((TextView) reso.findViewById(R.id.tv_total_que)).getText().toString());

		// the analysis comes from the server
		page(reso, 0).findViewById(R.id.tv_look_detail).performClick();
		app.run(1000);
		// The last GetQuestionAnalysis request is the one this click sent, and its topicId names
		// the question whose analysis is expected in the WebView.
		List<Store.Request> asked = StubServers.store.sent("GetQuestionAnalysis");
		assertTrue(shadowOf((WebView) page(reso, 0).findViewById(R.id.analysis_wv_answerbody)).getLastLoadDataWithBaseURL().data
				.startsWith(StubServers.store.bank.questions.get(asked.get(asked.size() - 1).params.get("topicId")).analysis));

		// delete the second page, then report the one left
		((ViewPager) reso.findViewById(R.id.vp_resolution)).setCurrentItem(1);
		app.run(300);
		app.click(reso, R.id.header_iv_right);
		app.run(1500);
		// After the delete the total drops from 2 to 1.
		assertEquals(" /1", ((TextView) reso.findViewById(R.id.tv_total_que)).getText().toString());
		page(reso, 0).findViewById(R.id.header_btn_ok).performClick();
		app.run(300);
		ListView types = (ListView) ((DialogFragment) reso.getSupportFragmentManager()
				.findFragmentByTag("RecoveryQuesationDialog")).getView().findViewById(R.id.lv_subject);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		app.run(1500);
		assertEquals(reso.getString(R.string.error_recovery_success), AppRun.toast());
		// The latest UpdateWrongQuestion request carries the qid of the question just reported.
		Store.Request report = StubServers.store.sent("UpdateWrongQuestion").get(StubServers.store.sent("UpdateWrongQuestion").size() - 1);
		String left = report.params.get("qid");
		// The remaining question is one of the two answered wrong, indexes 1 and 3, whichever the
		// pager left.
		assertTrue(left.equals(k.questions.get(1).id) || left.equals(k.questions.get(3).id));
		// Reporting keeps the question in the local book, so the count is 1, not 0.
		assertEquals(1, WrongQuestionManager.getInstance(reso).findUserWrongDairy(u.id).get(0).wrongnum);

		app.click(reso, R.id.header_iv_right);
		app.run(1500);
		assertEquals(View.VISIBLE, reso.findViewById(R.id.rl_nodata_view).getVisibility());
		// After the last delete, the no-data view shows and the local record is either gone or
		// down to zero.
		assertTrue(WrongQuestionManager.getInstance(reso).findUserWrongDairy(u.id).isEmpty()
				|| WrongQuestionManager.getInstance(reso).findUserWrongDairy(u.id).get(0).wrongnum == 0);
	}
}
