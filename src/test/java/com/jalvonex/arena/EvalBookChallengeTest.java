/*
 * Runs the book-challenge flow. QPIntroduceActivity loads the intro page, and its "scan"
 * JavaScript interface opens QPIntroduceQRActivity. scan() enters a code in CaptureActivity and
 * returns the result. A known book opens CanPointChapterActivity and an unknown one
 * QPNotFoundBookActivity. challenge() answers CanPointSceneActivity's questions by matching the
 * shown body against the chapter's questions in Bank. The result and lottery pages are then opened
 * through the same interface. Requests and balances are checked against StubServers.store and the
 * signed-in user.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.canpoint.CanPointChapterActivity;
import com.jalvonex.arena.ui.canpoint.CanPointSceneActivity;
import com.jalvonex.arena.ui.canpoint.JavaScriptinterface;
import com.jalvonex.arena.ui.canpoint.QPIntroduceActivity;
import com.jalvonex.arena.ui.canpoint.QPIntroduceQRActivity;
import com.jalvonex.arena.ui.canpoint.QPNotFoundBookActivity;
import com.jalvonex.arena.ui.canpoint.QPPrizeResult2Activity;
import com.jalvonex.arena.ui.canpoint.QPPrizeResultActivity;
import com.zxing.activity.CaptureActivity;

import stub.Bank;
import stub.Store;
import stub.StubServers;

/** Job 29: intro page, scanning a book code, the chapter list, the challenge, its result and lottery pages. */
@RunWith(RobolectricTestRunner.class)
public class EvalBookChallengeTest {

	/** Answers the challenge's questions: the given number right, then one wrong. */
	static void challenge(AppRun app, CanPointSceneActivity scene, String chapterId, int right) throws Exception {
		app.run(1500);
		// Runs right + 1 times: the first right answers are correct and the last is wrong, which
		// ends the challenge.
		for (int n = 0; n <= right; n++) {
			// The fragment is fetched again each pass because every question comes in a new
			// "cpscene" fragment.
			Fragment f = scene.getSupportFragmentManager().findFragmentByTag("cpscene");
			// the question on screen, known by its body
			String shown = shadowOf((WebView) f.getView().findViewById(R.id.arean_wv_questionbody)).getLastLoadDataWithBaseURL().data;
			int letter = -1;
			for (Bank.Knowledge k : StubServers.store.bank.chapters.get(chapterId).points) {
				for (Bank.Question q : k.questions) {
					// Every question of the chapter is compared, and the last one whose body
					// starts the shown HTML sets the letter.
					letter = shown.startsWith(q.body) ? q.answer.charAt(0) - 'A' : letter;
				}
			}
			// A wrong pick uses the next letter around: 'D' (3) becomes (3 + 1) % 4 = 0.
			f.getView().findViewById(EvalTargetedTest.OPTIONS[n < right ? letter : (letter + 1) % 4]).performClick();
			app.run(600);
			// the progress label counts the right answers
			assertEquals(String.valueOf(Math.min(n + 1, right)), ((TextView) scene.findViewById(R.id.tv_progress)).getText().toString());
		}
	}

	/** Scans a code with the scanner stand-in and hands its result back to the scan screen. */
	static void scan(AppRun app, QPIntroduceQRActivity qr, String code) throws Exception {
		app.click(qr, R.id.scane);
		CaptureActivity scanner = app.waitFor(CaptureActivity.class, 3000);
		// The scanner's first content child is a form: child 0 takes the code text and child 1
		// submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// The result is handed back as if the scan screen had started CaptureActivity for it.
		shadowOf(qr).receiveResult(new Intent(qr, CaptureActivity.class), shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	@Test
	public void codeOfAnUnknownBookOpensNotFound() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("扫码"));
		scan(app, app.start(QPIntroduceQRActivity.class, new Intent()), "http://book.jalvonex.com/qr/09x999");
		app.waitFor(QPNotFoundBookActivity.class, 3000);
		List<Store.Request> sent = StubServers.store.sent("QrCodeScanning");
		// The newest QrCodeScanning reply must carry APPType -1 for this code.
		assertTrue(sent.get(sent.size() - 1).reply.contains("\"APPType\":-1"));
	}

	@Test
	public void scanChallengeResultAndLottery() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("打学霸");
		app.signIn(u);
		QPIntroduceActivity intro = app.start(QPIntroduceActivity.class, new Intent());
		app.run(1500);
		WebView page = (WebView) intro.findViewById(R.id.web_tools);
		// The intro page loads with isShowIknown=1.
		assertEquals(UrlConfig.QP_INTRODUCE_HTML + "?isShowIknown=1", shadowOf(page).getLastLoadedUrl());
		assertTrue(AppRun.served(shadowOf(page).getLastLoadedUrl()).contains("javascript:scan.BeginScan()"));
		// the page's scan button
		((JavaScriptinterface) shadowOf(page).getJavascriptInterface("scan")).BeginScan();
		QPIntroduceQRActivity qr = app.waitFor(QPIntroduceQRActivity.class, 3000);
		scan(app, qr, "http://book.jalvonex.com/qr/02c001");

		CanPointChapterActivity chapters = app.waitFor(CanPointChapterActivity.class, 5000);
		app.run(1000);
		ListView list = (ListView) chapters.findViewById(R.id.canpoint_chan_listView);
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The chapter rows sit under a header, so the wrapped adapter gives the real count of two;
		// the balance starts at 100 beans.
		assertEquals(2, rows.getCount());
		assertEquals("100", ((TextView) chapters.findViewById(R.id.tv_my_bean)).getText().toString());
		// the first challenge of a book is free
		rows.getView(0, null, list).findViewById(R.id.bt_chan_TA).performClick();
		// Chapter "02c0011" with three right answers.
		challenge(app, app.waitFor(CanPointSceneActivity.class, 3000), "02c0011", 3);

		Store.Request commit = StubServers.store.sent("GetResultByAmount").get(0);
		// The first GetResultByAmount request reports 3 answers in a row.
		assertEquals("3", commit.params.get("continuequescount"));
		// the wrong answer given is what the server is told
		assertFalse(StubServers.store.bank.isRight(commit.params.get("lastquesId"), commit.params.get("lastqueswronganswer")));
		QPPrizeResultActivity result = app.waitFor(QPPrizeResultActivity.class, 3000);
		WebView resultPage = (WebView) result.findViewById(R.id.web_tools);
		// The result page URL uses the commit's _id as joinid and the run length as count.
		assertEquals(UrlConfig.ARENA_HOST + "/MfgOpen/Quanpin/ChallengeResult?joinid=" + commit.params.get("_id") + "&count=3",
				shadowOf(resultPage).getLastLoadedUrl());
		// a new champion draws a prize: the page's lottery button
		assertTrue(AppRun.served(shadowOf(resultPage).getLastLoadedUrl()).contains("javascript:scan.BeginGetLottery()"));
		((JavaScriptinterface) shadowOf(resultPage).getJavascriptInterface("scan")).BeginGetLottery();
		QPPrizeResult2Activity lottery = app.waitFor(QPPrizeResult2Activity.class, 3000);
		assertEquals(UrlConfig.QP_PRIZE + "?joinid=" + commit.params.get("_id"), shadowOf((WebView) lottery.findViewById(R.id.web_tools)).getLastLoadedUrl());
		assertTrue(AppRun.served(UrlConfig.QP_PRIZE + "?joinid=" + commit.params.get("_id")).contains("打学霸，恭喜你抽中"));

		// again: this one costs 29 beans
		app.click(lottery, R.id.again);
		// The newest dialog's button2 confirms paying for the new attempt.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		app.waitFor(CanPointSceneActivity.class, 3000);
		app.run(1500);
		// 100 starting beans minus 29 for the second attempt leaves 71.
		assertEquals(71, u.beans);

		// back on the intro page later: the book is open to this user, who now holds the chapter's record
		app.start(QPIntroduceActivity.class, new Intent());
		app.run(1500);
		// Opening the intro again must land on the chapter list, so the top screen is taken as it.
		CanPointChapterActivity again = (CanPointChapterActivity) app.top();
		ListView list2 = (ListView) again.findViewById(R.id.canpoint_chan_listView);
		android.view.View row = ((HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter().getView(0, null, list2);
		assertEquals("打学霸 最高纪录：3题", ((TextView) row.findViewById(R.id.user_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.high_record)).getText());
		// Adding the same book again gives this toast.
		assertEquals("此图书已添加过", AppRun.toast());
	}
}
