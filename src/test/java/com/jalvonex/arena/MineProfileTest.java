/*
 * Checks the profile screen: the bound phone, a new head photo and QQ binding. The photo passes
 * from MyInfoActivity through SelectPicActivity to SelectLocalPhotoActivity. The test writes a
 * PNG, feeds it back as the picker's result and hands each result back one screen at a time. It
 * then checks the toast, the photo address in the store and in the local user config, and that the
 * served image is as big as the upload. QQ binding is tried first with an openid held by another
 * user, which must fail, and then with a fresh one.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.SelectLocalPhotoActivity;
import com.jalvonex.arena.ui.SelectPicActivity;
import com.jalvonex.arena.ui.mine.MyInfoActivity;

import stub.Store;

/** Job 50: my profile, with the head photo upload and QQ binding. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

	/** Hands a finished screen's result back to the screen that started it. */
	private static void passResult(Activity from, Activity to) {
		// The result is delivered with the intent that started from, so the receiver can tell
		// which request it answers.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void bindQq(AppRun app, Activity info, String openid) throws Exception {
		// The openid is set only around the click; finally clears it even if the click throws, so
		// a later bind cannot reuse it.
		System.setProperty("arena.qq.openid", openid);
		try {
			app.click(info, R.id.rl_bind_qq);
			app.run(2000);
		} finally {
			System.clearProperty("arena.qq.openid");
		}
	}

	@Test
	public void profileShowsBoundPhoneUploadsPhotoAndBindsQq() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("资料");
		u.phone = "13812345678";
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.click(main, R.id.mine_myinfo_layout);
		MyInfoActivity info = app.waitFor(MyInfoActivity.class, 5000);
		app.run(1500);
		assertEquals("手机号13812345678已绑定", ((TextView) info.findViewById(R.id.bang_text)).getText().toString());

		// the photo: profile → choose picture → gallery → system picker
		app.click(info, R.id.setting_tv_update);
		SelectPicActivity select = app.waitFor(SelectPicActivity.class, 5000);
		app.click(select, R.id.btn_pick_photo);
		SelectLocalPhotoActivity local = app.waitFor(SelectLocalPhotoActivity.class, 5000);
		File png = new File(info.getCacheDir(), "face.png");
		FileOutputStream out = new FileOutputStream(png);
		// A 600 x 600 image compressed as PNG at quality 100.
		Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This stands for the system picker handing the file's Uri back.
		shadowOf(local).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// Order matters: the local picker reports to SelectPicActivity first, which then reports
		// to the profile.
		passResult(local, select);
		passResult(select, info);
		// Gives the upload time to finish before the toast is read.
		app.run(3000);
		assertEquals(info.getString(R.string.upload_head_icon_sucess), AppRun.toast());
		// The stored address must begin with the photo path plus the user id.
		assertTrue(u.photo.startsWith("http://arena.example/img/photo/" + u.id));
		assertEquals(u.photo, UserConfigManager.getInstance(info).queryByisCurrent().getHead_icon_path());
		// the new photo is served at its address, as big as the file sent
		java.util.List<Store.Request> uploads = stub.StubServers.store.sent("ChangePhoto");
		// The recorded file parameter reads "(file N bytes)". N is the length of the image fetched
		// back from u.photo, so the served file must be the same size as the one sent.
		assertEquals(uploads.get(uploads.size() - 1).params.get("file"),
				"(file " + AppRun.fetch(u.photo, "image/jpeg").length + " bytes)");

		// QQ: the SDK stand-in signs in as the named account; one bound to someone else is refused
		Store.User taken = AppRun.newUser("占用");
		// Holding this openid on another user makes the first bind a case of an account already
		// taken.
		taken.qqOpenId = "QQTAKEN" + u.id;
		bindQq(app, info, taken.qqOpenId);
		assertEquals("已经绑定了其他的用户", AppRun.toast());
		// A refused bind must leave this user's openid empty.
		assertEquals("", u.qqOpenId);
		bindQq(app, info, "QQMINE" + u.id);
		assertEquals("QQ绑定成功", AppRun.toast());
		assertEquals("QQMINE" + u.id, u.qqOpenId);
		// After success the QQ row shows the bound text.
		assertEquals(info.getString(R.string.set_has_bind_qq),
				((TextView) info.findViewById(R.id.bang_qq_text)).getText().toString());
	}
}
