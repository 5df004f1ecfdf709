/*
 * Opens AmazonActivity with a campaign banner's extras and checks the URL its WebView loads. That
 * URL must carry a session token the server maps to the signed-in user and "&type=0". The test
 * calls the page's "amazon" JavaScript interface, clicks the share option of the dialog it opens,
 * and checks the toast. Two requests must follow: a StatisticsData request with msgType "4" and an
 * AddLotteryNumber request for this user.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.amazon.AmazonActivity;
import com.jalvonex.arena.ui.amazon.AmazonActivityInterface;

import stub.Store;
import stub.StubServers;

/** Job 30: the campaign page opened from a banner, and its share dialog. */
@RunWith(RobolectricTestRunner.class)
public class EvalAmazonTest {

	@Test
	public void pageOpensWithSessionAndSharingEarnsADraw() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("活动");
		app.signIn(u);
		// the extras of a campaign banner (SquareFragment.skipToWebWithUrl)
		Intent i = new Intent();
		i.putExtra("weburl", UrlConfig.AmazonActivity_MAIN);
		i.putExtra("webtitle", "亚马逊");
		AmazonActivity a = app.start(AmazonActivity.class, i);
		app.run(300);
		WebView page = (WebView) a.findViewById(R.id.web_tools);
		String url = shadowOf(page).getLastLoadedUrl();
		// Only the prefix, the token parameter and "&type=0" are fixed; the token itself varies.
		assertTrue(url, url.startsWith(UrlConfig.AmazonActivity_MAIN + "?token=") && url.contains("&type=0"));
		// Captures everything after "token=" up to the next '&'. A URL ending "?token=abc&type=0"
		// yields "abc".
		String token = url.replaceAll(".*token=([^&]*).*", "$1");
		assertEquals(u.id, StubServers.store.sessions.get(token));
		// The served page must bind sharePage(4) to its button; the test then calls that method
		// itself.
		assertTrue(AppRun.served(url).contains("javascript:amazon.sharePage(4)"));

		// the page's share button
		((AmazonActivityInterface) shadowOf(page).getJavascriptInterface("amazon")).sharePage(4);
		app.run(300);
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("amazon_share");
		d.getView().findViewById(R.id.tv_weixin_CpView_share).performClick();
		app.run(1000);
		assertEquals(a.getString(R.string.share_commit), AppRun.toast());
		// The first StatisticsData request carries msgType "4", the same number passed to
		// sharePage.
		assertEquals("4", StubServers.store.sent("StatisticsData").get(0).params.get("msgType"));
		Store.Request draw = StubServers.store.sent("AddLotteryNumber").get(0);
		assertEquals(u.id, draw.userId);
		// The AddLotteryNumber reply must show 2 draws for the user.
		assertTrue(draw.reply, draw.reply.contains("\"lotteryNumber\":2"));
	}
}
