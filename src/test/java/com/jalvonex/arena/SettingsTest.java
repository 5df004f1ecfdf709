/*
 * Exercises the settings screen in one pass with one signed-in user. It flips the push and
 * wifi-image switches and reads their saved values, then opens help and checks the page its web
 * view loads. It also sends feedback and finds it recorded in ApiSettings.feedbacks, and runs the
 * update check. Every step clicks on the same SettingsActivity, so log-out has to come last: it
 * finishes that screen.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.settings.FeedBackActivity;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.ui.settings.SettingsActivity;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import stub.ApiSettings;
import stub.Store;

/** Job 9: settings — push and wifi-image switches, help page, feedback, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchesHelpFeedbackUpdateAndLogOut() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("设置");
		MainActivity main = app.signIn(u);
		SettingsActivity set = app.start(SettingsActivity.class, new Intent());
		SharePreferenceUtil sp = new SharePreferenceUtil(set);
		// One click each turns push messages off and wifi-only image loading on, as the asserts
		// below expect for a fresh user.
		app.click(set, R.id.iv_off_on);
		app.click(set, R.id.iv_wifioff_on);
		assertFalse(sp.getPushMSGStatus());
		assertTrue(sp.getIsWifiLoadImage());

		app.click(set, R.id.settings_rl_helper);
		HelpActivity help = app.waitFor(HelpActivity.class, 3000);
		assertEquals(UrlConfig.MFG_HELP, shadowOf((WebView) help.findViewById(R.id.settings_help)).getLastLoadedUrl());

		app.click(set, R.id.settings_rl_feedback);
		FeedBackActivity feed = app.waitFor(FeedBackActivity.class, 3000);
		AppRun.type(feed, R.id.et_feedback, "题目太少了");
		AppRun.type(feed, R.id.et_qq_input, "12345678");
		app.click(feed, R.id.bt_commit_feedback);
		app.run(1500);
		// The newest feedback is the last entry, holding user id, text and QQ number in that
		// order.
		String[] last = ApiSettings.feedbacks.get(ApiSettings.feedbacks.size() - 1);
		assertEquals(u.id, last[0]);
		// The text is only checked to contain what was typed, so extra content added around it
		// still passes.
		assertTrue(last[1].contains("题目太少了") && last[2].equals("12345678"));

		app.click(set, R.id.settings_rl_update);
		// Waits for the version check to answer before reading the toast it shows.
		app.run(1500);
		assertEquals("当前已经是最新版本了", AppRun.toast());

		app.click(set, R.id.settings_btn_exit);
		app.run(1000);
		assertTrue(app.top() instanceof LoginActivity);
		// Log-out must also finish the main screen opened at sign-in, and it must clear the stored
		// current user.
		assertTrue(main.isFinishing() && set.isFinishing());
		assertNull(UserConfigManager.getInstance(set).queryByisCurrent());
	}
}
