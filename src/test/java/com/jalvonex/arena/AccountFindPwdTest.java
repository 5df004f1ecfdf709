/*
 * A Robolectric test that walks the three-screen password recovery flow from the login screen,
 * driving the UI through AppRun helpers and reading the issued codes from ApiAccount. It first
 * checks that a wrong captcha is refused. It then reloads the captcha and enters the issued
 * captcha, the SMS code and a new password. Finally it checks the stored password and signs in
 * with it.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.jalvonex.arena.ui.FindPwdActivity1;
import com.jalvonex.arena.ui.FindPwdActivity2;
import com.jalvonex.arena.ui.FindPwdActivity3;
import com.jalvonex.arena.ui.LoginActivity;

import stub.ApiAccount;
import stub.Store;

/** Job 6: recovering a password through the captcha, the SMS code and a new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountFindPwdTest {

	@Test
	public void wrongCaptchaIsRefusedThenCaptchaSmsAndNewPasswordLetTheUserIn() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("忘记密码");
		u.phone = "13812345678";
		// Clearing the captchas leaves only the one issued during this test, so the first value
		// read later is that captcha.
		ApiAccount.captchas.clear();
		app.click(app.start(LoginActivity.class, new Intent()), R.id.login_tv_forget);
		FindPwdActivity1 step1 = app.waitFor(FindPwdActivity1.class, 5000);
		AppRun.type(step1, R.id.et_mofang_num, u.id);
		// A wrong captcha entered on purpose to trigger the error toast.
		AppRun.type(step1, R.id.et_check_num, "0000");
		app.click(step1, R.id.bt_next_step);
		app.run(1500);
		assertEquals("验证错误", AppRun.toast());

		app.click(step1, R.id.iv_verify_img); // a new captcha
		app.run(1500);
		// The reloaded captcha image must be showing before its code is typed.
		assertNotNull(((android.widget.ImageView) step1.findViewById(R.id.iv_verify_img)).getDrawable());
		AppRun.type(step1, R.id.et_check_num, ApiAccount.captchas.values().iterator().next());
		app.click(step1, R.id.bt_next_step);
		FindPwdActivity2 step2 = app.waitFor(FindPwdActivity2.class, 5000);
		// The bound phone number is shown masked, keeping only the first three and last four
		// digits.
		assertTrue(((TextView) step2.findViewById(R.id.tv_bind_phone)).getText().toString().contains("138****5678"));

		app.click(step2, R.id.bt_get_checknum);
		app.run(1500);
		// Reads the SMS code issued for this user's id.
		AppRun.type(step2, R.id.et_check_num, ApiAccount.smsCodes.get(u.id));
		app.click(step2, R.id.bt_commit);
		FindPwdActivity3 step3 = app.waitFor(FindPwdActivity3.class, 5000);
		AppRun.type(step3, R.id.et_newpsw_num, "newpw88");
		app.click(step3, R.id.bt_newpsw_commit);
		app.run(1500);
		assertEquals("修改密码成功，请用新密码登录", AppRun.toast());
		// The last step must finish with result code 2.
		assertEquals(2, shadowOf(step3).getResultCode());

		// Checks that the new password reached the user record before signing in with it.
		assertEquals("newpw88", u.password);
		app.signIn(u);
	}
}
