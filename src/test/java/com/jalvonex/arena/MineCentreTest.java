package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.explore.SignInActivity;
import com.jalvonex.arena.ui.mine.MineMD;

import stub.Store;

/** Jobs 48, 49, 57: the centre tab, the bean bill and the daily sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void centreTabShowsTheServerCounts() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("中心");
		u.beans = 321;
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.run(1500);
		assertEquals("中心", text(main, R.id.mine_tv_nickname));
		assertEquals("321", text(main, R.id.mine_beans_text));
		assertEquals("0/18", text(main, R.id.mine_medals_text));
		assertEquals("今天还没签到", text(main, R.id.explore_signin_text));
	}

	@Test
	public void signingInEarnsBeansThatTheBillLists() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("签到");
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.click(main, R.id.mine_beans_layout);
		MineMD bill = app.waitFor(MineMD.class, 5000);
		app.run(1500);
		assertEquals("没有数据", AppRun.toast());

		app.click(main, R.id.explore_signin_layout);
		SignInActivity sign = app.waitFor(SignInActivity.class, 5000);
		app.run(1500);
		assertEquals("100", text(sign, R.id.signScore));
		app.click(sign, R.id.signin);
		app.run(2000);
		assertEquals("签到成功，奖10魔豆", AppRun.toast());
		assertEquals("110", text(sign, R.id.signScore));
		assertFalse(sign.findViewById(R.id.signin).isEnabled());

		app.screens.remove(bill);
		app.click(main, R.id.mine_beans_layout);
		app.run(300);
		bill = (MineMD) app.top();
		app.run(1500);
		ListView list = (ListView) bill.findViewById(R.id.md_list);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(AppRun.text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("签到奖励"));
		assertEquals(110, u.beans);
	}
}
