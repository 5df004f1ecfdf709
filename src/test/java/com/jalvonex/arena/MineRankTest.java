/*
 * Drives the rank screen against the stub servers with one user on 900000 points and nine
 * schoolmates on 1 to 9 points, only the third of whom is a friend. It then checks the three tabs,
 * whose fragments carry the tags "0", "1" and "2". The helpers list, rows and row read a tab's
 * ListView through its adapter and skip its header views, so index 0 is the first ranked row. On
 * the school tab it also asks for more after a full page, and expects the no-data toast with the
 * rows unchanged.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.explore.RankActivity;
import com.jalvonex.arena.ui.explore.RankSchoolFragment;

import stub.ApiFriends;
import stub.Store;

/** Job 56: rankings of friends, school and country. */
@RunWith(RobolectricTestRunner.class)
public class MineRankTest {

	/** The rows a tab's list shows, without its header and footer. */
	private static ListView list(RankActivity rank, String tab) {
		// findFragmentByTag returns null for a tab that has not been added yet, so the test clicks
		// a tab and runs the app before calling this.
		Fragment f = rank.getSupportFragmentManager().findFragmentByTag(tab);
		return (ListView) f.getView().findViewById(R.id.xlistview);
	}

	private static String row(ListView list, int i) {
		// The header count is added so that i counts ranked rows; the row view is built fresh from
		// the adapter and its text is gathered by AppRun.text.
		return AppRun.text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
	}

	private static int rows(ListView list) {
		// For example, 13 adapter items with one header and two footers give 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void tabsRankByPointsAndSchoolPageEndsWithNoMoreNotice() throws Exception {
		AppRun app = new AppRun();
		// A school id unique to this run keeps the school list to exactly these ten users.
		String school = "s" + System.nanoTime();
		Store.User u = AppRun.newUser("榜首");
		u.school = school;
		u.schoolName = "排名中学";
		u.point = 900000;
		// Schoolmates get 1 to 9 points, all below 900000, so the signed-in user ranks first on
		// the school tab and 同学9 second.
		for (int i = 1; i <= 9; i++) {
			Store.User o = AppRun.newUser("同学" + i);
			o.school = school;
			o.point = i;
			// Only 同学3 is befriended, so the friends tab holds just the user and that one friend,
			// ordered by points.
			if (i == 3) {
				ApiFriends.befriend(u.id, o.id);
			}
		}
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.click(main, R.id.explore_rank_layout);
		RankActivity rank = app.waitFor(RankActivity.class, 5000);
		app.run(1500);
		ListView friends = list(rank, "0");
		assertEquals(2, rows(friends));
		assertTrue(row(friends, 0).contains("榜首"));
		assertTrue(row(friends, 1).contains("同学3"));

		app.click(rank, R.id.school);
		app.run(1500);
		ListView mates = list(rank, "1");
		// Ten rows are the user plus the nine schoolmates.
		assertEquals(10, rows(mates));
		assertTrue(row(mates, 1).contains("同学9"));
		// a full page allows loading more; the server has no more rows
		((RankSchoolFragment) rank.getSupportFragmentManager().findFragmentByTag("1")).onLoadMore();
		app.run(1500);
		assertEquals(rank.getString(R.string.toast_nodata_notice), AppRun.toast());
		assertEquals(10, rows(mates));

		app.click(rank, R.id.country);
		app.run(1500);
		assertTrue(row(list(rank, "2"), 0).contains("榜首"));
	}
}
