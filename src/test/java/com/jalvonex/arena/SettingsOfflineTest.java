/*
 * Signs a user in, sets up a mounted SD card with registered free space and opens the offline pack
 * screen from the info screen. button rebuilds row 0 from the adapter on every call, so it always
 * shows the current label. waitLabel polls that label while the app runs, for up to 15 s, and
 * tapWhen then waits 600 ms and clicks. The first pack goes through download, cancel, download
 * again, install and delete. Along the way the test checks the toasts, the unpacked files and one
 * question read from the installed database.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.bean.TestQuestionBean;
import com.jalvonex.arena.manager.UnzipDBManager;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.mine.MyInfoActivity;
import com.jalvonex.arena.ui.settings.OfflineManageActivity;
import com.jalvonex.arena.utils.SharePreferenceUtil;

/** Job 14: offline question packs — list, download, install, delete. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOfflineTest {

	private View button(OfflineManageActivity off) {
		ListView list = (ListView) off.findViewById(R.id.lv_subject_list);
		// The row is rebuilt on every call, so the label reflects the adapter's current state
		// rather than a stale view.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.tv_button);
	}

	/** Lets the app run until the first row's button shows the given label. */
	private void waitLabel(AppRun app, OfflineManageActivity off, int label) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!off.getString(label).equals(((TextView) button(off)).getText().toString())) {
			// Once the 15-second deadline passes, the assertion fails and names the expected label
			// and the last toast.
			assertTrue("row never showed " + off.getString(label) + " toast " + AppRun.toast(), System.currentTimeMillis() < end);
			app.run(200);
		}
	}

	/** Taps the first row's button once it shows the given label. */
	private void tapWhen(AppRun app, OfflineManageActivity off, int label) throws Exception {
		waitLabel(app, off, label);
		app.run(600); // taps closer than 500 ms apart are ignored
		button(off).performClick();
	}

	@Test
	public void listDownloadInstallAndDeletePack() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("离线"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
		main.checkStoragePathAndSetBaseApp(); // as the start screen does
		// registerStats takes path, block count, free blocks and available blocks, giving the SD
		// path 50000 available blocks for the download to use.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		app.click(info, R.id.settings_rl_off_line);
		OfflineManageActivity off = app.waitFor(OfflineManageActivity.class, 3000);
		app.run(1500);
		ListView list = (ListView) off.findViewById(R.id.lv_subject_list);
		assertEquals(4, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_teachingname);
		assertTrue(name.getText().toString().startsWith("（人教版/"));

		tapWhen(app, off, R.string.bt_download);
		// The cancel label shows only while the download runs, so this tap cancels mid-download.
		tapWhen(app, off, R.string.cancel); // while the pack is still coming
		app.run(300);
		assertEquals("取消成功", AppRun.toast());
		app.run(6000); // the cancelled download's thread ends 5 s after it stops
		tapWhen(app, off, R.string.bt_download);
		tapWhen(app, off, R.string.bt_install);
		waitLabel(app, off, R.string.bt_delete);
		assertEquals("安装成功", AppRun.toast());
		// The installed pack lives under the download zip path in a folder named "01c001c101xx".
		String dir = new SharePreferenceUtil(off).getDownloadZipPath() + "01c001c101xx" + File.separator;
		assertTrue(new File(dir + "01c00111" + File.separator + "01c001111.html").exists());
		// Opens the installed database under the pack's db folder and reads question 01c001111 of
		// subject "01" back from it.
		List<TestQuestionBean> qs = UnzipDBManager.getInstance(off, dir + "db" + File.separator, "0101c001")
				.queryByTestIds("01", new String[] { "01c001111" });
		assertEquals("01c00111", qs.get(0).f_mainsec);
		assertTrue(qs.get(0).f_selbody.contains("14 + 3 = ?"));

		tapWhen(app, off, R.string.bt_delete);
		app.run(300);
		assertEquals("删除成功", AppRun.toast());
		assertEquals(off.getString(R.string.bt_download), ((TextView) button(off)).getText().toString());
		// Deleting removes the whole pack folder, not only its label.
		assertFalse(new File(dir).exists());
	}
}
