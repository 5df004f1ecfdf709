/*
 * Checks logging in from LoginActivity. A wrong password for 100001 must show the toast mapped
 * from code 3-001 and open no new screen. The right password must reach MainActivity and bring the
 * user online on the IM server. The second test logs in once, then opens a new login screen with
 * both fields cleared and picks the first row of the account drop-down, which must fill both
 * number and password.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;

import stub.StubServers;

/** Job 3: logging in with number and password, and the drop-down of stored accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void wrongPasswordIsRefusedRightOneOpensMainAndConnectsIm() throws Exception {
		AppRun app = new AppRun();
		LoginActivity login = app.start(LoginActivity.class, new Intent());
		AppRun.type(login, R.id.et_mfgnum, "100001");
		AppRun.type(login, R.id.et_psw, "654321");
		app.click(login, R.id.login_btn_login);
		app.run(1500);
		// The expected text comes from ErrorCode2Msg for code 3-001, so a change to that mapping
		// changes this check as well.
		assertEquals(ErrorCode2Msg.getLoginError("3-001"), AppRun.toast());
		// Only the login screen itself is open, so the refused login started nothing.
		assertEquals(1, app.screens.size());

		AppRun.type(login, R.id.et_psw, "123456");
		app.click(login, R.id.login_btn_login);
		app.waitFor(MainActivity.class, 10000);
		// the IM client finds its servers through the balance server and signs in over TCP
		long end = System.currentTimeMillis() + 15000;
		while (!StubServers.im.isOnline("100001") && System.currentTimeMillis() < end) {
			app.run(200);
		}
		assertTrue(StubServers.im.isOnline("100001"));
		// The received text must hold code 000001 directly followed by the number 100001.
		assertTrue(StubServers.im.received.toString().contains("000001100001"));
	}

	@Test
	public void storedAccountFromDropDownFillsBothFields() throws Exception {
		AppRun app = new AppRun();
		LoginActivity login = app.start(LoginActivity.class, new Intent());
		AppRun.type(login, R.id.et_mfgnum, "100001");
		AppRun.type(login, R.id.et_psw, "123456");
		app.click(login, R.id.login_btn_login);
		app.waitFor(MainActivity.class, 10000);

		LoginActivity again = app.start(LoginActivity.class, new Intent());
		// Clearing both fields makes sure any values seen later come from the drop-down pick.
		AppRun.type(again, R.id.et_mfgnum, "");
		AppRun.type(again, R.id.et_psw, "");
		app.click(again, R.id.ib_down);
		// The drop-down is the application's latest popup window; its list view is looked up by
		// R.id.list.
		ListView list = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list);
		// Row 0 is the account stored by the login above.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("100001", ((EditText) again.findViewById(R.id.et_mfgnum)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_psw)).getText().toString());
	}
}
