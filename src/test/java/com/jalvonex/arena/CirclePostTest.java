package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvonex.arena.ui.circle.BlogsActivity;

import stub.ApiCircle;

/** Jobs 32 and 33: reading a post and its replies, liking, collecting and sharing it; replying to it. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

	/** Opens a post as a circle's topic list does. */
	static BlogsActivity open(AppRun app, int topicId) throws Exception {
		Intent i = new Intent();
		i.putExtra("fromWhich", "CircleAllActivity");
		i.putExtra("modelId", "" + ApiCircle.posts.get(topicId).circle);
		i.putExtra("topicId", "" + topicId);
		i.putExtra("jumpType", "0");
		i.putExtra("replyID", "");
		i.putExtra("action_position", "4_qz_1_" + topicId);
		BlogsActivity blog = app.start(BlogsActivity.class, i);
		app.run(2000);
		return blog;
	}

	/** A view of the screen, also inside list rows not laid out yet. */
	static View find(Activity a, int id) {
		for (View v : CircleSquareTest.views(a.getWindow().getDecorView())) {
			if (v.getId() == id) {
				return v;
			}
		}
		for (View v : CircleSquareTest.views(a.getWindow().getDecorView())) {
			if (v instanceof android.widget.ListView && v.isShown()) {
				android.widget.ListView lv = (android.widget.ListView) v;
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					View row = lv.getAdapter().getView(i, null, lv).findViewById(id);
					if (row != null) {
						return row;
					}
				}
			}
		}
		throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
	}

	@Test
	public void readLikeCollectAndShareAPost() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User u = AppRun.newUser("读者");
		app.signIn(u);
		BlogsActivity blog = open(app, 1);
		String screen = CircleSquareTest.rows(blog, R.id.blog_all_Listview);
		assertTrue(screen, screen.contains("这里是北京市第一中学的校友圈") && screen.contains("有问题可以在这里提问。"));

		find(blog, R.id.reply_owner_suport).performClick();
		app.run(1000);
		assertTrue(ApiCircle.posts.get(1).likes.contains(u.id));
		find(blog, R.id.blog_collect).performClick();
		app.run(1000);
		assertEquals("收藏成功", AppRun.toast());
		assertTrue(ApiCircle.collections.get(u.id).contains(1));

		find(blog, R.id.reply_owner_share).performClick();
		app.run(500);
		android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment) blog
				.getSupportFragmentManager().getFragments().get(blog.getSupportFragmentManager().getFragments().size() - 1);
		share.getDialog().findViewById(R.id.share_copy).performClick();
		app.run(1000);
		ClipboardManager clip = (ClipboardManager) blog.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(String.valueOf(clip.getText()), String.valueOf(clip.getText()).contains("http://arena.example/share/topic/1"));
	}
}
