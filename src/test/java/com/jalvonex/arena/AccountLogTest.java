package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.jalvonex.arena.service.TimerUserActionSubmitService;
import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import stub.StubServers;

/** Job 16: the usage log goes to the log server at start; what is left when it stops is kept on file for the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogTest {

	@Test
	public void startIsUploadedAndActionsLeftAtStopAreUploadedFromFileOnTheNextStart() throws Exception {
		AppRun app = new AppRun();
		// the log keeper is made once per JVM: it reads this test's settings, as in a process of its own
		MfgLogReportUtils.getInstance().spUtil = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		// Logs sent before this start are counted, so upload(app, sent) returns the first one this
		// start sends.
		int sent = StubServers.store.logs.size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		GuideActivity guide = app.waitFor(GuideActivity.class, 10000);
		// os=a and ac=1 with ap=1 mark the upload made at start.
		String first = upload(app, sent);
		assertTrue(first, first.contains("&os=a&") && first.contains("&ac=1&ap=1&"));

		// a failed login and the way back to the guide are logged; leaving the guide stops the service
		app.click(guide, R.id.iv_login);
		LoginActivity login = app.waitFor(LoginActivity.class, 5000);
		AppRun.type(login, R.id.et_mfgnum, "100001");
		AppRun.type(login, R.id.et_psw, "000000");
		app.click(login, R.id.login_btn_login);
		app.run(1500);
		login.onBackPressed();
		app.run(300);
		((GuideActivity) app.top()).onBackPressed();
		app.run(300);
		// Actions left when the service stops are kept as files in Upload1 under the app's base
		// path.
		File dir = new File(new SharePreferenceUtil(guide).getBasePath() + "/Upload1/");
		assertTrue(dir.list().length > 0);

		// the next start of the app uploads the kept actions and deletes the file
		RuntimeEnvironment.getApplication().startService(new Intent(guide, TimerUserActionSubmitService.class));
		String next = upload(app, StubServers.store.logs.size());
		assertTrue(next, next.contains("&ac=3&ap=1_x_m&ar=s&") && next.contains("&ac=2&ap=1&"));
		// Gives the service time to delete the kept file after its upload.
		app.run(500);
		assertEquals(0, dir.list().length);
	}

	/** Waits for the next upload to the log server. */
	private static String upload(AppRun app, int after) throws Exception {
		// Waits at most 50 × 100 ms = 5 s. If nothing new arrives, get(after) throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 50 && StubServers.store.logs.size() <= after; i++) {
			app.run(100);
		}
		return StubServers.store.logs.get(after);
	}
}
