/*
 * Builds five wrong-question entries from the stub bank's point 02c00121 and opens the resolution
 * pager on them. It checks the first page's analysis, sends two error reports through the report
 * dialogs, and follows the analysis's knowledge-point link. Each report is checked by reading the
 * last UpdateWrongQuestion request the stub recorded. Dialogs are found by their fragment tags,
 * and the helper other opens the report list on a given page and picks its fourth entry.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.ui.arena.ArenaQuestionResolutionActivity;
import com.jalvonex.arena.ui.arena.ArenasisFragmentWebInterface;
import com.jalvonex.arena.ui.evaluation.KnowledgeAnalisysActivity;

import stub.Bank;
import stub.StubServers;
import stub.Store;

/** Job 23: the question resolution pages and the error report. */
@RunWith(RobolectricTestRunner.class)
public class ArenaResolutionTest {

	@Test
	public void eachPageShowsItsAnalysisAndReportsNameTheQuestionOnScreen() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("纠错"));
		List<Bank.Question> qs = StubServers.store.bank.points.get("02c00121").questions;
		ArrayList<WrongQues> list = new ArrayList<WrongQues>();
		// Every entry gets user answer A plus the id, body and right answer of one of the bank's
		// first five questions, so the point needs at least five.
		for (int i = 0; i < 5; i++) {
			WrongQues w = new WrongQues();
			w.questionId = qs.get(i).id;
			w.subjectId = "02";
			w.f_selbody = qs.get(i).body;
			w.rightanswer = qs.get(i).answer;
			w.useranswer = "A";
			list.add(w);
		}
		ArenaQuestionResolutionActivity reso = app.start(ArenaQuestionResolutionActivity.class,
				new Intent().putExtra("question", list).putExtra("knoewLedgName", "知识点1"));
		app.run(2000);
		ViewPager pager = (ViewPager) reso.findViewById(R.id.vp_resolution);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		WebView answer = (WebView) page.findViewById(R.id.analysis_wv_answerbody);
		// Robolectric renders nothing, so the analysis HTML is read through the web view's shadow
		// and must start with the bank's analysis text.
		assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.startsWith(qs.get(0).analysis));

		// 纠错 → "answer wrong" names the question of the page shown, though every page has loaded
		page.findViewById(R.id.header_btn_ok).performClick();
		app.run(300);
		// The report dialog is the DialogFragment tagged RecoveryQuesationDialog, and its list
		// holds the report types.
		ListView types = (ListView) dialog(reso, "RecoveryQuesationDialog").getView().findViewById(R.id.lv_subject);
		ArenaSubjectTest.tap(types, 0);
		app.run(1000);
		Store.Request r = last("UpdateWrongQuestion");
		// Picking list index 0 sends bugtype 15 with the id of page 0's question, the page shown.
		assertEquals(qs.get(0).id + " 15", r.params.get("qid") + " " + r.params.get("bugtype"));
		assertEquals(reso.getString(R.string.error_recovery_success), AppRun.toast());

		// "other" asks for a description first; an empty one sends nothing
		pager.setCurrentItem(2);
		app.run(300);
		View describe = other(app, reso, pager.getAdapter(), 2);
		describe.findViewById(R.id.bt_confirm).performClick();
		app.run(300);
		assertEquals("亲，请输入具体内容...", AppRun.toast());
		// The last request is still the earlier one, so the empty description sent nothing.
		assertEquals(r, last("UpdateWrongQuestion"));
		describe = other(app, reso, pager.getAdapter(), 2);
		((EditText) describe.findViewById(R.id.et_ques_info)).setText("选项重复");
		describe.findViewById(R.id.bt_confirm).performClick();
		app.run(1000);
		r = last("UpdateWrongQuestion");
		// List index 3 sends bugtype 25, with the typed text as content and page 2's question id.
		assertEquals(qs.get(2).id + " 25 选项重复", r.params.get("qid") + " " + r.params.get("bugtype") + " " + r.params.get("content"));

		// the analysis's knowledge-point link, through the page's script bridge, opens the point's explanation
		Matcher link = Pattern.compile("testSite\\.toTestSite\\('([^']*)','([^']*)'\\)").matcher(shadowOf(answer).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		((ArenasisFragmentWebInterface) shadowOf(answer).getJavascriptInterface("testSite")).toTestSite(link.group(1), link.group(2));
		KnowledgeAnalisysActivity point = app.waitFor(KnowledgeAnalisysActivity.class, 3000);
		app.run(1500);
		// The explanation must begin with the point's name as an h3 heading.
		assertTrue(shadowOf((WebView) point.findViewById(R.id.tv_html)).getLastLoadDataWithBaseURL().data
				.startsWith("<h3>" + StubServers.store.bank.points.get("02c00121").name + "</h3>"));
	}

	/** 纠错 on a page, then "other": the description dialog. */
	static View other(AppRun app, ArenaQuestionResolutionActivity reso, android.support.v4.view.PagerAdapter pages, int page) throws Exception {
		((FragmentPagerAdapter) pages).getItem(page).getView().findViewById(R.id.header_btn_ok).performClick();
		app.run(300);
		ArenaSubjectTest.tap((ListView) dialog(reso, "RecoveryQuesationDialog").getView().findViewById(R.id.lv_subject), 3);
		app.run(300);
		return dialog(reso, "QuesationDescribeDialog").getView();
	}

	static DialogFragment dialog(android.support.v4.app.FragmentActivity a, String tag) {
		// Returns null if no fragment has the tag, in which case the callers' getView() throws.
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * The newest request the stub recorded for the path; this fails if none was sent, because the
	 * index is then -1.
	 */
	static Store.Request last(String path) {
		List<Store.Request> sent = StubServers.store.sent(path);
		return sent.get(sent.size() - 1);
	}
}
