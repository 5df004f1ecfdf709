/*
 * Signs a new user in, opens the first subject's chapter list and checks it has two chapters, then
 * expands the second and reads its second knowledge point. Starting single mode from that point
 * and playing to the result screen wins three cups. The point and its chapter show those cups once
 * the list is resumed. The point's fast-mode button then starts the rival search with the same
 * point. Knowledge ids are checked against the stub's request log through
 * ArenaResolutionTest.last.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Instrumentation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.ArenaFastSearchRivalActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleResultActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleSceneActivity;
import com.jalvonex.arena.ui.arena.ArgenChapterActivity;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;

import stub.StubServers;

/** Job 18: the chapter and knowledge-point list, which starts every game mode and shows the cups won. */
@RunWith(RobolectricTestRunner.class)
public class ArenaChapterTest {

	@Test
	public void chapterListsItsPointsAndAPointStartsSingleAndFastModes() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("章节"));
		app.run(500);
		ArenaSubjectTest.tap((AdapterView<?>) main.findViewById(R.id.lv_subject), 0); // 语文 01c001
		ArgenChapterActivity chapters = app.waitFor(ArgenChapterActivity.class, 5000);
		app.run(1000);
		ExpandableListView list = (ExpandableListView) chapters.findViewById(R.id.expandable);
		// The stub bank gives this subject two chapters.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		ArenaSubjectTest.tap(list, 1); // 第二章
		app.run(1000);
		assertEquals("01c0012", ArenaResolutionTest.last("GetKnowledgePointList").params.get("chapterId"));
		// Flat position 3 of the expandable list is chapter two's second point: chapter one's
		// group row at 0, chapter two's group at 1, and its points at 2 and 3, as long as only
		// chapter two is expanded.
		View point = list.getAdapter().getView(3, null, list); // its second point
		assertEquals("第二章 知识点2", ((TextView) point.findViewById(R.id.argena_tv_knowledagename)).getText().toString());

		point.findViewById(R.id.arean_layout_knowledge_mine).performClick();
		ArenaSingleSceneActivity single = app.waitFor(ArenaSingleSceneActivity.class, 5000);
		KnowledgeBean k = (KnowledgeBean) single.getIntent().getSerializableExtra("key_knowledge");
		assertEquals("01c00122 01c0012 01 01c001", k.knowledgeId + " " + k.chapterId + " " + k.subjectId + " " + k.teachingId);
		// The scene receives the point's index within its chapter, 1 for the second point.
		assertEquals(1, single.getIntent().getIntExtra("knowleadge_position", -1));
		ArenaSingleTest.play(app, single, StubServers.store.bank.points.get("01c00122"), 0, -1);
		app.waitFor(ArenaSingleResultActivity.class, 10000);
		assertEquals("01c00122", ArenaResolutionTest.last("GetQuestionDetail").params.get("knowId"));

		// back on the list, the point and its chapter show the three cups won
		new Instrumentation().callActivityOnResume(chapters);
		// onResume is called by hand because AppRun never resumes a screen on its own; the wait
		// lets the list reload.
		app.run(1500);
		// The row view is built again because the earlier one predates the reload.
		point = list.getAdapter().getView(3, null, list);
		assertEquals("3杯", ((TextView) point.findViewById(R.id.argena_tv_knowledageexicon)).getText().toString());
		// Flat position 1 is chapter two's group row, which also shows the 3 cups won on its
		// point.
		assertEquals("3杯", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.chapter_tv_cup)).getText().toString());

		point.findViewById(R.id.arean_layout_knowledge_fast).performClick();
		ArenaFastSearchRivalActivity fast = app.waitFor(ArenaFastSearchRivalActivity.class, 5000);
		// The fast-mode button passes the same point to the rival search.
		assertEquals("01c00122", ((KnowledgeBean) fast.getIntent().getSerializableExtra("key_knowledge")).knowledgeId);
	}
}
