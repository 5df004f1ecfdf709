/*
 * Tests updating the app, using ApiAccount's static fields as the version the stub server
 * publishes; the @After method resets them to code 1, 1.0.0, not forced. One test publishes 1.1.0
 * as code 2 and taps update in settings. It builds DownloadService and registers its binder before
 * tapping yes, then runs the started service and checks the downloaded apk. The other test
 * publishes a forced code 2 and checks that a launch asks with version 1, hides the dismiss button
 * and ignores back.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.arena.service.DownloadService;
import com.jalvonex.arena.ui.VersionUpdateActivity;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.jalvonex.arena.ui.settings.SettingsActivity;

import stub.ApiAccount;
import stub.StubServers;

/** Job 7: updating the app, from settings and at launch. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateTest {

	@After
	public void unpublish() {
		ApiAccount.versionCode = 1;
		ApiAccount.versionName = "1.0.0";
		ApiAccount.forced = false;
	}

	@Test
	public void newerVersionFromSettingsDownloadsTheApkAndChecksItsMd5() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("更新"));
		SettingsActivity set = app.start(SettingsActivity.class, new Intent());
		ApiAccount.versionCode = 2;
		ApiAccount.versionName = "1.1.0";
		app.click(set, R.id.settings_rl_update);
		VersionUpdateActivity update = app.waitFor(VersionUpdateActivity.class, 5000);
		assertEquals("新版本 1.1.0", ((TextView) update.findViewById(R.id.message)).getText().toString());

		// Android binds the service the screen starts; here the test hands its binder over
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Once the service is in app.services, startServices reuses this instance for the start
		// command instead of building a second one.
		app.services.put(DownloadService.class.getName(), service);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(update, DownloadService.class), service.onBind(new Intent()));
		update.findViewById(R.id.yes_update_btn).performClick();
		// The target path comes from the start intent's saveFileName extra; peek leaves the intent
		// queued for startServices to take.
		File apk = new File(shadowOf(update).peekNextStartedService().getStringExtra("saveFileName"));
		app.startServices();
		// Polls up to 50 times 100 ms, about five seconds, for the screen to finish once the
		// download ends.
		for (int i = 0; i < 50 && !update.isFinishing(); i++) {
			app.run(100);
		}
		assertTrue(update.isFinishing());
		// The file must hold exactly the text the stub serves for that version, read as UTF-8.
		assertEquals("PK arena 2 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void forcedUpdateAtLaunchCannotBeDismissed() throws Exception {
		AppRun app = new AppRun();
		ApiAccount.versionCode = 2;
		ApiAccount.forced = true;
		// Taking the count before the launch makes get(checks) this launch's own update check.
		int checks = StubServers.store.sent("GetCheckUpdate").size();
		app.start(WelcomeActivity.class, AppRun.launcher(WelcomeActivity.class));
		VersionUpdateActivity update = app.waitFor(VersionUpdateActivity.class, 10000);
		assertEquals("1", StubServers.store.sent("GetCheckUpdate").get(checks).params.get("version"));
		// With a forced update, the button that would dismiss the update screen is hidden.
		assertEquals(View.GONE, update.findViewById(R.id.no_update_btn).getVisibility());
		update.onBackPressed();
		// Back is ignored: the screen is still not finishing after onBackPressed.
		assertFalse(update.isFinishing());
	}
}
