/*
 * Drives the daily sign-in dialog that the main screen's circle tab opens, against the StubServers
 * store. A tap on its button is expected to send UpdateUserSign for the account, add 10 beans,
 * close the dialog, store a close time and stop the tab from offering it again. A tap made without
 * a network is expected to send nothing and leave the button usable for a retry once the network
 * is back. Each test first signs a fresh account in through the login screen.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.utils.SharePreferenceManager;

import stub.Store;
import stub.StubServers;

/** Job 24: the daily sign-in dialog of the main screen (the gift dialog is in ArenaSingleTest). */
@RunWith(RobolectricTestRunner.class)
public class ArenaSigninTest {

	@Test
	public void circleTabOffersSignInOnceADay() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("签到");
		MainActivity main = app.signIn(u);
		app.click(main, R.id.circle);
		app.run(500);
		DialogFragment dialog = ArenaResolutionTest.dialog(main, "SigninDialog");
		assertTrue(((TextView) dialog.getView().findViewById(R.id.signin_tv_content)).getText().length() > 0);
		// Read before the tap so the reward is checked as a difference: an account holding 0 beans
		// must end with 10.
		int beans = u.beans;
		dialog.getView().findViewById(R.id.signin_btn_go).performClick();
		app.run(1500);
		assertEquals("签到成功，奖10魔豆", AppRun.toast());
		assertEquals(u.id, ArenaResolutionTest.last("UpdateUserSign").params.get("mfgId"));
		assertEquals(beans + 10, u.beans);
		assertNull(ArenaResolutionTest.dialog(main, "SigninDialog"));
		// A positive close time must be stored under this account's id.
		assertTrue(SharePreferenceManager.getSignInCloseTime(main, u.id) > 0);

		// signed in: the tab no longer offers it
		app.click(main, R.id.arean);
		// Leaving for the arena tab and coming back makes the circle tab open again, the moment
		// the dialog was offered the first time.
		app.click(main, R.id.circle);
		app.run(500);
		assertNull(ArenaResolutionTest.dialog(main, "SigninDialog"));
	}

	@Test
	public void signInTappedOfflineCanBeTriedAgainOnline() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("断网签到");
		MainActivity main = app.signIn(u);
		app.click(main, R.id.circle);
		app.run(500);
		View go = ArenaResolutionTest.dialog(main, "SigninDialog").getView().findViewById(R.id.signin_btn_go);
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// Counted before going offline, so the check after the tap shows that it sent no request.
		int sent = StubServers.store.sent("UpdateUserSign").size();
		shadowOf(net).setActiveNetworkInfo(null);
		try {
			go.performClick();
			app.run(500);
			assertTrue("the sign-in button is on again for a retry", go.isEnabled());
			assertEquals(sent, StubServers.store.sent("UpdateUserSign").size());
		} finally {
			// Put back in finally so the retry below runs with the network the device had before.
			shadowOf(net).setActiveNetworkInfo(online);
		}
		// The same button is tapped again, so the dialog is expected to have stayed open after the
		// offline tap.
		go.performClick();
		app.run(1500);
		assertEquals("签到成功，奖10魔豆", AppRun.toast());
	}
}
