/*
 * Covers reporting and managing a post in BlogsActivity. Posts are created through ApiCircle and
 * opened with CirclePostTest.open, and each test signs in a user. dialog() finds the dialog
 * fragment on screen and choose() clicks an entry of its lv_report list. The manager side uses a
 * second AppRun so the manager is signed in separately. Results are read back from ApiCircle's
 * posts and reports and from the last toast.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalvonex.arena.ui.circle.BlogsActivity;

import stub.ApiCircle;

/** Job 36: a plain user reports a post; a manager of the circle shields it, which settles the report. */
@RunWith(RobolectricTestRunner.class)
public class CircleReportTest {

	/** The dialog fragment shown last. */
	static DialogFragment dialog(FragmentActivity a) {
		// Walks the fragment list in order and keeps the last added DialogFragment, so a dialog
		// opened later wins; the result is null if none is added.
		DialogFragment last = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && f.isAdded()) {
				last = (DialogFragment) f;
			}
		}
		return last;
	}

	static void choose(AppRun app, FragmentActivity a, int position) throws Exception {
		// Reads the lv_report list from whichever dialog is newest, so one menu can lead to
		// another.
		ListView items = (ListView) dialog(a).getDialog().findViewById(R.id.lv_report);
		CircleSquareTest.click(items, position);
		app.run(500);
	}

	@Test
	public void reportOnceThenManagerShieldsThePost() throws Exception {
		AppRun app = new AppRun();
		ApiCircle.Post post = ApiCircle.addPost(2, "100001", "卖二手书", "便宜卖书");
		app.signIn(AppRun.newUser("举报人"));
		BlogsActivity blog = CirclePostTest.open(app, post.id);
		// Reports twice. The first report gives the success toast and the second the
		// already-reported one, while reportsOn() must count a single report.
		for (String toast : new String[] { "举报成功", "你已经举报过了" }) {
			CirclePostTest.find(blog, R.id.blog_report).performClick();
			app.run(300);
			choose(app, blog, 0);
			app.run(1000);
			assertEquals(toast, AppRun.toast());
		}
		assertEquals(1, reportsOn(post));

		stub.Store.User manager = AppRun.newUser("圈管理员");
		ApiCircle.circles.get(2).roles.put(manager.id, 1);
		// A second AppRun keeps the manager's session apart from the reporter's.
		AppRun other = new AppRun();
		other.signIn(manager);
		BlogsActivity managed = CirclePostTest.open(other, post.id);
		other.click(managed, R.id.iv_send_article);
		// Entry 3 of the manage menu, then button2 of the confirm dialog.
		choose(other, managed, 3);
		dialog(managed).getDialog().findViewById(R.id.dialogfrag_button2).performClick();
		other.run(1000);
		assertEquals("处理成功", AppRun.toast());
		// After the shield the post's status is 2.
		assertEquals(2, post.status);
		for (ApiCircle.Report r : ApiCircle.reports) {
			// Every report on this post must be handled; reports on other posts are ignored.
			assertTrue(r.post != post || r.handled);
		}
	}

	@Test
	public void mutedAuthorCannotReplyInThatCircle() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User author = AppRun.newUser("被禁言的人");
		ApiCircle.Post post = ApiCircle.addPost(3, author.id, "刷屏", "刷屏刷屏");
		stub.Store.User manager = AppRun.newUser("禁言的管理员");
		ApiCircle.circles.get(3).roles.put(manager.id, 1);
		app.signIn(manager);
		BlogsActivity managed = CirclePostTest.open(app, post.id);
		app.click(managed, R.id.iv_send_article);
		// Two menus in a row, entry 5 and then entry 0, before the confirmation.
		choose(app, managed, 5);
		choose(app, managed, 0);
		dialog(managed).getDialog().findViewById(R.id.dialogfrag_button2).performClick();
		app.run(1000);
		assertEquals("处理成功", AppRun.toast());

		AppRun other = new AppRun();
		other.signIn(author);
		BlogsActivity blog = CirclePostTest.open(other, post.id);
		((android.widget.EditText) blog.findViewById(R.id.input_et_input)).append("我还要说");
		other.click(blog, R.id.input_v_right);
		other.run(1500);
		// The muted author gets the send_dynamic_message_gag string as a toast, and no reply is
		// stored.
		assertEquals(blog.getString(R.string.send_dynamic_message_gag), AppRun.toast());
		assertEquals(0, post.replies.size());
	}

	static int reportsOn(ApiCircle.Post post) {
		int n = 0;
		for (ApiCircle.Report r : ApiCircle.reports) {
			// Counts by reference equality, so only reports on this exact post object count.
			n += r.post == post ? 1 : 0;
		}
		return n;
	}
}
