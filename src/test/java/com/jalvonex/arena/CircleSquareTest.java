/*
 * Walks the circle tab of MainActivity, its banner pager, the list of circles, one circle's topic
 * list and its detail screen. Another test checks that the board tag of a post leads back to a
 * single list. rows() searches the window's view tree for the shown list with an id and joins the
 * text of every adapter row. views() flattens the tree and click() fires an item click with the
 * adapter's id. Other test classes use all three helpers.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.SchoolCircleDetailActivity;
import com.jalvonex.arena.ui.circle.SchoolCircleListActivity;

/** Job 31: the square with its banners, the list of circles, one circle's topics (all, newest, essence) and its details. */
@RunWith(RobolectricTestRunner.class)
public class CircleSquareTest {

	@Test
	public void squareCirclesTopicsAndDetails() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("圈友"));
		app.click(main, R.id.circle);
		app.run(1500);
		assertTrue(rows(main, R.id.square_listView).contains("欢迎来到校友圈"));
		// the banners: a topic, the campaign's page and the book challenge, each opened by a tap
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
		// Each banner adds "short class name + weburl" of the screen it starts, so the set ignores
		// order.
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < banners.getAdapter().getCount(); i++) {
			// Jumps to the page without animation so its view, tagged with its index, can be found
			// and tapped.
			banners.setCurrentItem(i, false);
			banners.findViewWithTag(i).performClick();
			// Reads and consumes the started intent, so each pass sees only its own banner's
			// intent.
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("weburl"));
		}
		// Banners that carry no weburl extra show up with "null".
		assertTrue(opened.toString(), opened.contains(".ui.circle.BlogsActivity null")
				&& opened.contains(".ui.amazon.AmazonActivity " + UrlConfig.AmazonActivity_MAIN)
				&& opened.contains(".ui.canpoint.QPIntroduceActivity null"));

		app.click(main, R.id.circle_tab_right);
		app.run(1500);
		ListView circles = (ListView) main.findViewById(R.id.schoolMt_listView);
		assertTrue(rows(main, R.id.schoolMt_listView).contains("北京市第一中学"));
		// Row 1 of the circles list opens that circle.
		click(circles, 1);
		SchoolCircleListActivity one = app.waitFor(SchoolCircleListActivity.class, 5000);
		app.run(1500);
		String all = rows(one, R.id.circleList_listView);
		assertTrue(all, all.contains("欢迎来到校友圈") && all.contains("期中考试复习计划"));
		// Some topics must be absent from the "all" list of this circle.
		assertFalse(all.contains("每日一题"));

		app.click(one, R.id.title_rbo_three);
		app.run(1500);
		String essence = rows(one, R.id.circleList_listView);
		// The essence tab must show the review-plan topic but not the welcome one.
		assertTrue(essence, essence.contains("期中考试复习计划") && !essence.contains("欢迎来到校友圈"));

		app.click(one, R.id.title_rbo_one);
		ListView topics = (ListView) one.findViewById(R.id.circleList_listView);
		// Clicks the row's own view instead of an item click, so it is the row's listener that
		// opens the detail.
		topics.getAdapter().getView(1, null, topics).performClick();
		SchoolCircleDetailActivity detail = app.waitFor(SchoolCircleDetailActivity.class, 5000);
		app.run(1500);
		assertTrue(AppRun.text(detail.getWindow().getDecorView()).contains("文明发言"));
	}

	@Test
	public void boardTagOfAPostReturnsToOneFreshList() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("看板块"));
		android.content.Intent i = new android.content.Intent();
		i.putExtra("modelId", "1");
		i.putExtra("action_position", "4_qz_1");
		SchoolCircleListActivity one = app.start(SchoolCircleListActivity.class, i);
		app.run(1500);
		click((ListView) one.findViewById(R.id.circleList_listView), 2);
		com.jalvonex.arena.ui.circle.BlogsActivity blog = app.waitFor(com.jalvonex.arena.ui.circle.BlogsActivity.class, 3000);
		app.run(1500);
		// Tapping the tag must finish the post.
		CirclePostTest.find(blog, R.id.blog_tag).performClick();
		app.run(300);
		assertTrue(blog.isFinishing());
		// CirclePostTest.deliver passes the finished post's result to the list screen.
		CirclePostTest.deliver(one, blog);
		app.run(1500);
		// Counts CircleAllListFragment instances; after the return there must be exactly one.
		int lists = 0;
		for (android.support.v4.app.Fragment f : one.getSupportFragmentManager().getFragments()) {
			lists += f instanceof com.jalvonex.arena.ui.circle.fragment.CircleAllListFragment ? 1 : 0;
		}
		org.junit.Assert.assertEquals(1, lists);
		assertTrue(rows(one, R.id.circleList_listView).contains("欢迎来到校友圈"));
	}

	/** The text of every row a list holds (the shown ones and the rest). */
	static String rows(Activity a, int id) {
		// Of all views with this id, the last shown one in the walk is used, and none found throws
		// on getAdapter.
		ListView lv = null;
		for (android.view.View v : views(a.getWindow().getDecorView())) {
			if (v.getId() == id && v.isShown()) {
				lv = (ListView) v;
			}
		}
		ListAdapter ad = lv.getAdapter();
		StringBuilder b = new StringBuilder();
		// Every row is built afresh with getView(i, null, lv), so rows outside the screen are
		// included. A null adapter gives an empty string.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			b.append(AppRun.text(ad.getView(i, null, lv))).append('\n');
		}
		return b.toString();
	}

	/**
	 * Depth-first walk: each view comes before its children, and the children keep their order.
	 */
	static java.util.List<android.view.View> views(android.view.View v) {
		java.util.List<android.view.View> all = new java.util.ArrayList<android.view.View>();
		all.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				all.addAll(views(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return all;
	}

	static void click(ListView lv, int position) {
		// Unlike ArenaSubjectTest.tap, the id passed is the adapter's item id, not the position.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}
}
