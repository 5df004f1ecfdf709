/*
 * Checks the centre tab and the bean bill. The first test sets a user's beans to 321 before
 * sign-in and reads nickname, beans, medal count 0/18 and the not-yet-signed text. The second
 * opens the bill while it is empty, signs in for the day, then plays a perfect single challenge
 * and opens the bill again. The bill must then list the challenge row first and the sign-in row
 * after it, with the balance at 130.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleResultActivity;
import com.jalvonex.arena.ui.arena.ArenaSingleSceneActivity;
import com.jalvonex.arena.ui.explore.SignInActivity;
import com.jalvonex.arena.ui.mine.MineMD;

import stub.Bank;
import stub.Store;
import stub.StubServers;

/** Jobs 48, 49, 57: the centre tab, the bean bill (of a sign-in and a single challenge) and the daily sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreTest {

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not found.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void centreTabShowsTheServerCounts() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("中心");
		// The beans are set in the store before sign-in, so the tab must show the server's value.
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
		// A new user's bill has no rows, which the app reports with this toast.
		assertEquals("没有数据", AppRun.toast());

		app.click(main, R.id.explore_signin_layout);
		SignInActivity sign = app.waitFor(SignInActivity.class, 5000);
		app.run(1500);
		// the award shown is what the sign-in then adds
		String award = text(sign, R.id.signScore);
		app.click(sign, R.id.signin);
		app.run(2000);
		assertEquals("签到成功，奖10魔豆", AppRun.toast());
		// From the 100 a new user starts with, the award of 10 in the toast gives 110.
		assertEquals(100 + Integer.parseInt(award), u.beans);
		// The button is disabled once signed in, so a second sign-in on this screen cannot be
		// made.
		assertFalse(sign.findViewById(R.id.signin).isEnabled());

		// a perfect single challenge: 5 right answers and the box
		Bank.Knowledge k = StubServers.store.bank.points.get("01c00111");
		ArenaSingleSceneActivity scene = app.start(ArenaSingleSceneActivity.class,
				new Intent().putExtra("key_knowledge", ArenaSingleTest.knowledge(u, k)));
		ArenaSingleTest.play(app, scene, k, 0, -1);
		// The challenge has been played once its result screen appears.
		app.waitFor(ArenaSingleResultActivity.class, 10000);

		app.screens.remove(bill);
		app.click(main, R.id.mine_beans_layout);
		app.run(300);
		bill = (MineMD) app.top();
		app.run(1500);
		ListView list = (ListView) bill.findViewById(R.id.md_list);
		// Two data rows: the challenge and the sign-in.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String challenge = AppRun.text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
		// The row text is the assert message, so a failure shows it; 110 after sign-in plus 20
		// gives the balance of 130.
		assertTrue(challenge, challenge.contains("单人挑战奖励") && challenge.contains("+20") && challenge.contains("余额：130"));
		// The sign-in row comes second, after the newer challenge.
		assertTrue(AppRun.text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)).contains("签到奖励"));
		assertEquals(130, u.beans);
	}
}
