/*
 * Each test signs a fresh stub user in, opens the info screen and drives one settings screen from
 * it. It then checks both the stub server's user record and the current user that
 * UserConfigManager stores, read through current. The screens covered are nickname, password
 * change with a wrong and then the right old password, and grade with stream and term. The last
 * test binds a phone with a wrong and then the right SMS code, and opens the textbook list, whose
 * row starts the per-subject choice.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.ui.mine.MyInfoActivity;
import com.jalvonex.arena.ui.settings.AlternicknameActivity;
import com.jalvonex.arena.ui.settings.BindPhoneActivity;
import com.jalvonex.arena.ui.settings.ChangeGradeActivity;
import com.jalvonex.arena.ui.settings.ChangeTeachingActivity;
import com.jalvonex.arena.ui.settings.UpdatePwdActivity;

import stub.ApiSettings;
import stub.Store;

/** Jobs 10-12 and 15 from the profile screen: nickname, password, grade/term/stream, phone, textbooks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

	private User current(Activity a) {
		// Reads the local record of the signed-in user, which each settings screen must update as
		// well as the server.
		return UserConfigManager.getInstance(a).queryByisCurrent();
	}

	@Test
	public void changeNickname() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("旧名");
		app.signIn(u);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		app.click(info, R.id.settings_rl_nickname);
		AlternicknameActivity nick = app.waitFor(AlternicknameActivity.class, 3000);
		AppRun.type(nick, R.id.et_alternick, "新名字");
		app.click(nick, R.id.header_tv_right);
		app.run(1500);
		assertEquals("新名字", u.nickname);
		assertEquals("新名字", current(nick).getNickname());
		// A successful save also closes the nickname screen.
		assertTrue(nick.isFinishing());
	}

	@Test
	public void wrongOldPasswordRefusedThenNewPasswordSignsIn() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("改密");
		app.signIn(u);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		app.click(info, R.id.settings_rl_pwd);
		UpdatePwdActivity pwd = app.waitFor(UpdatePwdActivity.class, 3000);
		// "000000" differs from the stub user's password "123456", so the server refuses it and
		// the stored password is unchanged.
		AppRun.type(pwd, R.id.oldpassword, "000000");
		AppRun.type(pwd, R.id.newpassword1, "abcdef");
		AppRun.type(pwd, R.id.newpassword2, "abcdef");
		app.click(pwd, R.id.header_tv_right);
		app.run(1500);
		assertEquals("原密码错误", AppRun.toast());
		assertEquals("123456", u.password);

		// Only the old-password field is retyped; both new fields still hold "abcdef".
		AppRun.type(pwd, R.id.oldpassword, "123456");
		app.click(pwd, R.id.header_tv_right);
		app.run(1500);
		assertEquals("密码修改成功", AppRun.toast());
		assertEquals("abcdef", u.password);
		// Signing in again through a new AppRun uses the changed password against the stub server.
		new AppRun().signIn(u);
	}

	@Test
	public void changeGradeTermAndStream() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("升学");
		app.signIn(u);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		app.click(info, R.id.settings_rl_grade);
		ChangeGradeActivity grade = app.waitFor(ChangeGradeActivity.class, 3000);
		GridView grid = (GridView) grade.findViewById(R.id.gv_grade_item);
		// from 七年级 more than two grades down is refused
		grid.getAdapter().getView(3, null, grid).performClick();
		assertEquals(grade.getString(R.string.select_more_grade), AppRun.toast());
		// Picking position 9 reveals the stream choice, which the test then fills in.
		grid.getAdapter().getView(9, null, grid).performClick();
		assertEquals(View.VISIBLE, grade.findViewById(R.id.ll_wen_li1).getVisibility());
		app.click(grade, R.id.rl_wen_ke_container1);
		app.click(grade, R.id.rl_second_term);
		app.click(grade, R.id.header_tv_right);
		app.run(1500);
		// button2 of the confirm dialog accepts the grade change.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		app.run(1500);
		// The server's wl, inclass and term and the local wenli, inclass and teachingType must all
		// follow the chosen cell, stream and term, and the local book list switches to five g002
		// books.
		assertEquals(1, u.wl);
		assertEquals("g1", u.inclass);
		assertEquals(1, u.term);
		User local = current(grade);
		assertEquals("g1", local.inclass);
		assertEquals(1, local.teachingType);
		assertEquals(1, local.wenli);
		assertEquals("01,01g002,人教版;02,02g002,人教版;03,03g002,人教版;04,04g002,人教版;05,05g002,人教版", local.P_bookDic);
		assertTrue(grade.isFinishing());
	}

	@Test
	public void bindPhoneWithSmsCodeAndOpenTextbookChoice() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("绑定");
		app.signIn(u);
		MyInfoActivity info = app.start(MyInfoActivity.class, new Intent());
		app.click(info, R.id.rl_bind_phone);
		BindPhoneActivity bind = app.waitFor(BindPhoneActivity.class, 3000);
		AppRun.type(bind, R.id.et_phone_num, "13800138000");
		app.click(bind, R.id.bt_get_checknum);
		app.run(1000);
		// The code is read from what the stub server generated for this number.
		String code = ApiSettings.smsCodes.get("13800138000");
		// Picks a code that must differ from the real one: "222222" if the real code is "111111",
		// otherwise "111111".
		AppRun.type(bind, R.id.et_check_num, code.equals("111111") ? "222222" : "111111");
		app.click(bind, R.id.bt_commit);
		app.run(1000);
		assertEquals("验证码错误", AppRun.toast());
		AppRun.type(bind, R.id.et_check_num, code);
		app.click(bind, R.id.bt_commit);
		app.run(1000);
		assertEquals("13800138000", u.phone);
		assertEquals("13800138000", current(bind).getMobile());

		app.click(info, R.id.settings_rl_teaching);
		ChangeTeachingActivity teach = app.waitFor(ChangeTeachingActivity.class, 3000);
		ListView list = (ListView) teach.findViewById(R.id.lv_teaching);
		assertEquals(4, list.getAdapter().getCount());
		// Clicking position 1 of the four textbooks must open the choice screen for subject "02".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		app.run(300);
		AlterTeachingActivity2 alter = app.waitFor(AlterTeachingActivity2.class, 3000);
		assertEquals("02", alter.getIntent().getStringExtra("key_subject_id"));
	}
}
