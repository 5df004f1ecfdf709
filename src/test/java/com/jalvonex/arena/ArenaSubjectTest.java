/*
 * Checks the arena tab's subject grid when the user has no textbook for a subject. A user holding
 * only subject "02" with an empty book id taps the first row, which opens AlterTeachingActivity2.
 * The test picks the second press and saves, then checks the toast, the book id stored on the user
 * by the server and the local UserConfigManager record. returnResult() then hands the picker's
 * result back to MainActivity, which must open ArgenChapterActivity for the new book and request
 * its chapters.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.ui.arena.ArgenChapterActivity;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;

import stub.StubServers;
import stub.Store;

/** Job 17: the subject grid of the arena tab and choosing a textbook. */
@RunWith(RobolectricTestRunner.class)
public class ArenaSubjectTest {

	@Test
	public void subjectWithoutBookOpensPickerAndSavedPressOpensItsChapters() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("选书");
		u.inclass = "x1";
		u.books.clear();
		// An empty book id for "02" is what leaves this subject without a textbook.
		u.books.put("02", "");
		MainActivity main = app.signIn(u);
		app.run(500);
		tap((AdapterView<?>) main.findViewById(R.id.lv_subject), 0); // 数学, no textbook yet
		AlterTeachingActivity2 pick = app.waitFor(AlterTeachingActivity2.class, 5000);
		app.run(1500);
		ListView presses = (ListView) pick.findViewById(R.id.lv_biglist);
		assertEquals(2, presses.getAdapter().getCount()); // 人教版, 北师大版
		tap(presses, 1);
		app.click(pick, R.id.header_tv_right);
		app.run(1500);
		assertEquals("修改教材成功", AppRun.toast());
		// The save reaches the server's user record, mapping "02" to the chosen book.
		assertEquals("02x003", u.books.get("02"));
		// The local config keeps subject, book id and press name joined by commas.
		assertEquals("02,02x003,北师大版", UserConfigManager.getInstance(pick).queryByisCurrent().P_bookDic);

		// the picker's result opens the chosen book's chapters
		returnResult(pick, main);
		ArgenChapterActivity chapters = app.waitFor(ArgenChapterActivity.class, 5000);
		app.run(1000);
		assertEquals("02x003", ((SubjectBean) chapters.getIntent().getSerializableExtra("key_subject")).teachingId);
		// Only the newest GetChapters request is checked, so earlier chapter loads don't matter.
		assertEquals("02x003", StubServers.store.sent("GetChapters").get(StubServers.store.sent("GetChapters").size() - 1).params.get("bookId"));
	}

	static void tap(AdapterView<?> list, int position) {
		// The position is passed as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void returnResult(Activity done, Activity caller) {
		// The finished screen's own intent serves as the request intent, with its result code and
		// data as the result.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
