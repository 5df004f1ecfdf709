/*
 * Has a user practise one knowledge point and play a single challenge on another. The evaluation
 * tab of MainActivity must then show the book score, subject name and per-point mastery. The test
 * switches the tab to subject "01" through its grid and checks the request and the empty state. A
 * second test opens KnowledgeAnalisysActivity for one point and checks the HTML it loads. Practice
 * and answering reuse helpers from EvalTargetedTest.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleResultActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleSceneActivity;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.evaluation.KnowledgeAnalisysActivity;
import com.jalvonex.arena.ui.evaluation.ReviewAdapter;
import com.jalvonex.arena.ui.evaluation.bean.ReviewSubjectBean;

import stub.Bank;
import stub.Store;
import stub.StubServers;

/** Jobs 25 and 28: the evaluation tab follows the practice and single challenges done; a knowledge point's explanation. */
@RunWith(RobolectricTestRunner.class)
public class EvalReviewTest {

	static String text(View root, int id) {
		// Reads a TextView under a root view as a plain string.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tabShowsScoreRankAndPointsFromPracticeAndSwitchesSubject() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("测评");
		MainActivity main = app.signIn(u);
		// Four practice answers on point "02c00111" through EvalTargetedTest.practise.
		EvalTargetedTest.practise(app, u, "02c00111", 4);
		// a single challenge of the arena on the next point, one answer wrong
		Bank.Knowledge k = StubServers.store.bank.points.get("02c00112");
		// Built by hand with subject "02" and book "02c001"; subjectName and chaptername stay
		// unset.
		KnowledgeBean b = new KnowledgeBean();
		b.userId = u.id;
		b.subjectId = "02";
		b.teachingId = "02c001";
		b.inclass = u.inclass;
		b.chapterId = k.chapter.id;
		b.knowledgeId = k.id;
		b.knowledgeName = k.name;
		ArenaSingleSceneActivity single = app.start(ArenaSingleSceneActivity.class, new Intent().putExtra("key_knowledge", b));
		app.run(1500);
		EvalTargetedTest.answer(app, (ViewPager) single.findViewById(R.id.single_scene_vp_question), 4);
		app.waitFor(ArenaSingleResultActivity.class, 5000);
		app.click(main, R.id.evaluation);
		app.run(1500);
		// The evaluation tab is the fragment tagged "1".
		View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		// two points of four at 80% mastery: the book scores 40
		assertEquals("40", text(tab, R.id.review_tv_defen));
		assertEquals("数学", text(tab, R.id.header_tv_subject));
		ListView points = (ListView) tab.findViewById(R.id.review_listview);
		assertEquals(4, points.getAdapter().getCount());
		// The first two points carry the practice and the challenge, at 80% each; the third has
		// none.
		assertEquals("掌握率 80%", text(points.getAdapter().getView(0, null, points), R.id.iterm_proportion));
		assertEquals("掌握率 80%", text(points.getAdapter().getView(1, null, points), R.id.iterm_proportion));
		assertEquals("掌握率 0%", text(points.getAdapter().getView(2, null, points), R.id.iterm_proportion));

		tab.findViewById(R.id.subject_layout).performClick();
		GridView grid = (GridView) tab.findViewById(R.id.review_grade);
		ReviewAdapter subjects = (ReviewAdapter) grid.getAdapter();
		// Finds the grid entry for subject "01" and clicks its text, which must request that
		// subject.
		for (int i = 0; i < subjects.getCount(); i++) {
			ReviewSubjectBean s = subjects.getItem(i);
			if (s.subjectId.equals("01")) {
				subjects.getView(i, null, grid).findViewById(R.id.pop_item_text).performClick();
			}
		}
		app.run(1500);
		List<Store.Request> sent = StubServers.store.sent("UserEvaluationMainInfo");
		assertEquals("01", sent.get(sent.size() - 1).params.get("subject"));
		// Subject "01" has nothing recorded for this user, so the no-data layout shows.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata_layout).getVisibility());
	}

	@Test
	public void knowledgePointExplanationIsShown() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("解析"));
		Intent i = new Intent();
		i.putExtra("gread", "c1");
		i.putExtra("subjectid", "02");
		i.putExtra("knowlegePointId", "02c00112");
		i.putExtra("pointName", "第一章 知识点2");
		KnowledgeAnalisysActivity a = app.start(KnowledgeAnalisysActivity.class, i);
		app.run(1500);
		// Reads the HTML given to loadDataWithBaseURL. It must hold the point name and the
		// analysis text of question "02c001121".
		String html = Shadows.shadowOf((WebView) a.findViewById(R.id.tv_html)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("第一章 知识点2") && html.contains(StubServers.store.bank.questions.get("02c001121").analysis));
	}
}
