/*
 * Drives the change-school flow through the real screens. From the user's info screen it opens the
 * school setting, walks the province, city and county lists to a school list, and picks a school.
 * It then checks that the school and area reach both the store's user record and the locally saved
 * current user. deliverResults hands each finished screen's result back to its opener, and the
 * flow needs it after the pick. Last, it reopens the school setting, sends feedback naming a
 * school that is not listed, and expects that name as an extra row.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.mine.MyInfoActivity;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.ui.settings.CityActivity;
import com.jalvonex.arena.ui.settings.CountyActivity;
import com.jalvonex.arena.ui.settings.ProvinceActivity;
import com.jalvonex.arena.ui.settings.SchoolActivity;
import com.jalvonex.arena.ui.settings.SchoolFeedBack;

import stub.Store;

/** Job 13: change school and area (province → city → county → school), and school feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSchoolTest {

	/**
	 * Screens whose result has already been handed on. It is seeded with the screens open before
	 * the flow starts, so those are never delivered, and it keeps a screen from delivering twice
	 * when the loop rescans.
	 */
	private final List<Activity> delivered = new ArrayList<Activity>();

	/** Hands the result of each finished screen to the screen that opened it, as Android does. */
	private void deliverResults(AppRun app) throws Exception {
		// Repeats until a pass finds no newly finished screen, because delivering one result can
		// make the screen below finish in turn. The asserts below expect the whole chain, from
		// county back to the school setting, to finish this way.
		for (boolean more = true; more;) {
			app.run(300);
			more = false;
			// Walks from the top down and stops above index 0, since the bottom screen has no
			// opener. Each result goes to the screen directly below, which is taken to be its
			// opener.
			for (int i = app.screens.size() - 1; i > 0; i--) {
				Activity a = app.screens.get(i);
				if (a.isFinishing() && !delivered.contains(a)) {
					delivered.add(a);
					more = true;
					shadowOf(app.screens.get(i - 1)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
							shadowOf(a).getResultIntent());
				}
			}
		}
	}

	/**
	 * Clicks a row as a user would: it builds the row's view from the adapter and passes it, with
	 * the position, to the list's item-click handling.
	 */
	private void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void pickAreaAndSchoolThenFeedBackAMissingSchool() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("转学");
		app.signIn(u);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		// Marks the screens already open as delivered, so deliverResults never passes their
		// results on.
		delivered.addAll(app.screens);
		app.click(info, R.id.settings_rl_school);
		AlterSchoolActivity alter = app.waitFor(AlterSchoolActivity.class, 3000);
		app.click(alter, R.id.rl_area);
		ProvinceActivity province = app.waitFor(ProvinceActivity.class, 3000);
		pick((ListView) province.findViewById(R.id.lv_province), 2); // 江苏省
		CityActivity city = app.waitFor(CityActivity.class, 3000);
		pick((ListView) city.findViewById(R.id.lv_city), 1); // 苏州市
		CountyActivity county = app.waitFor(CountyActivity.class, 3000);
		ListView counties = (ListView) county.findViewById(R.id.lv_county);
		// Clicks the row view itself rather than the list item, so it is the row's own click
		// listener that must open the school list.
		counties.getAdapter().getView(1, null, counties).performClick(); // 吴中区
		SchoolActivity school = app.waitFor(SchoolActivity.class, 3000);
		// Gives the school list time to load before its rows are counted.
		app.run(1000);
		ListView schools = (ListView) school.findViewById(R.id.lv_school);
		assertEquals(3, schools.getAdapter().getCount());
		pick(schools, 1);
		deliverResults(app);
		// The school and area codes are read from the store's record for the user, not from the
		// screens.
		assertEquals("32050602", u.school);
		assertEquals("实验中学", u.schoolName);
		assertEquals("320506", u.area);
		// The locally saved current user must carry the new school name too.
		assertEquals("实验中学", UserConfigManager.getInstance(info).queryByisCurrent().getP_schoolName());
		assertTrue(alter.isFinishing() && province.isFinishing() && city.isFinishing() && county.isFinishing());

		// Started afresh, so the area label is read from saved state. It shows only province and
		// city, without the county.
		AlterSchoolActivity again = app.start(AlterSchoolActivity.class, new Intent());
		assertEquals("江苏省/苏州市", ((TextView) again.findViewById(R.id.tv_area_name)).getText().toString());
		app.click(again, R.id.tv_click_feedback);
		SchoolFeedBack feed = app.waitFor(SchoolFeedBack.class, 3000);
		AppRun.type(feed, R.id.et_feedback, "星光中学");
		app.click(feed, R.id.bt_commit_feedback);
		app.run(1000);
		assertTrue(feed.isFinishing());
		// Reopens the school list for the same area. The fed-back school must appear as a fourth
		// row, at index 3, after the three counted before.
		app.click(again, R.id.rl_school);
		app.run(1000);
		ListView listed = (ListView) app.top().findViewById(R.id.lv_school);
		assertEquals("星光中学", listed.getAdapter().getItem(3));
	}
}
