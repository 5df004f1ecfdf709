/*
 * Exercises the post screen, BlogsActivity, over posts held in ApiCircle. It covers reading a post
 * and its photo, liking, collecting and copying its share link (also after the screen is
 * recreated), and the quote area of reused reply rows. It also covers replying with text, a face
 * and a photo and then to that reply, the photo viewer and the face panel, the author and photo
 * tabs after a refresh, and a reply first tried offline. open starts the screen with the extras a
 * topic list sends, find and inReply reach views inside list rows, and attachPhoto and deliver
 * play the gallery and the viewer handing back their results.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.publish.help.PhotoBrowseActivity;

import stub.ApiCircle;

/**
 * Jobs 32, 33 and 38: reading a post and its replies (all, the author's, with photos), liking, collecting and
 * sharing it; replying with text, faces and a photo; the photo viewer and the face panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

	/** Opens a post as a circle's topic list does. */
	static BlogsActivity open(AppRun app, int topicId) throws Exception {
		Intent i = new Intent();
		i.putExtra("fromWhich", "CircleAllActivity");
		// Ids travel as strings: a topic 7 in circle 3 would give modelId "3" and topicId "7", and
		// modelId is read from the stored post so it matches the post's circle.
		i.putExtra("modelId", "" + ApiCircle.posts.get(topicId).circle);
		i.putExtra("topicId", "" + topicId);
		i.putExtra("jumpType", "0");
		i.putExtra("replyID", "");
		i.putExtra("action_position", "4_qz_1_" + topicId);
		BlogsActivity blog = app.start(BlogsActivity.class, i);
		// Two seconds of running let the post and its replies load before the caller looks at the
		// screen.
		app.run(2000);
		return blog;
	}

	/** A view of the screen, also inside list rows not laid out yet. */
	static View find(Activity a, int id) {
		// First pass: any view under the window's decor view with the id, the first one met
		// winning.
		for (View v : CircleSquareTest.views(a.getWindow().getDecorView())) {
			if (v.getId() == id) {
				return v;
			}
		}
		// Second pass, only over ListViews on screen: each adapter position is built into a new
		// row with no view to reuse and searched, so a view found here belongs to that new row,
		// not to one the list shows.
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
		// The id's resource name goes into the message so a failure says which view was missing.
		throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
	}

	@Test
	public void readLikeCollectAndShareAPost() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User u = AppRun.newUser("读者");
		app.signIn(u);
		BlogsActivity blog = open(app, 1);
		// its photo is a picture the stand-in serves, of the size its address names
		BufferedImage photo = ImageIO.read(new java.io.ByteArrayInputStream(
				AppRun.fetch(ApiCircle.posts.get(1).images.get(0), "image/jpeg")));
		assertEquals(640, photo.getWidth());
		assertEquals(480, photo.getHeight());
		// The row text doubles as the assertion message, so a failure prints what the list held.
		String screen = CircleSquareTest.rows(blog, R.id.blog_all_Listview);
		assertTrue(screen, screen.contains("这里是北京市第一中学的校友圈") && screen.contains("有问题可以在这里提问。"));

		find(blog, R.id.reply_owner_suport).performClick();
		app.run(1000);
		// The like is checked on the stored post: its likes must hold the reader's id.
		assertTrue(ApiCircle.posts.get(1).likes.contains(u.id));
		find(blog, R.id.blog_collect).performClick();
		app.run(1000);
		assertEquals("收藏成功", AppRun.toast());
		// Collections are kept per account id and must now hold topic 1.
		assertTrue(ApiCircle.collections.get(u.id).contains(1));

		find(blog, R.id.reply_owner_share).performClick();
		app.run(500);
		// The share sheet is taken to be the fragment added last to the screen's fragment manager.
		android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment) blog
				.getSupportFragmentManager().getFragments().get(blog.getSupportFragmentManager().getFragments().size() - 1);
		share.getDialog().findViewById(R.id.share_copy).performClick();
		app.run(1000);
		ClipboardManager clip = (ClipboardManager) blog.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(String.valueOf(clip.getText()), String.valueOf(clip.getText()).contains("http://arena.example/share/topic/1"));
	}

	@Test
	public void theShareSheetStillCopiesAfterThePostScreenIsRecreated() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("转屏分享"));
		BlogsActivity blog = open(app, 1);
		find(blog, R.id.reply_owner_share).performClick();
		app.run(500);
		// recreate hands back the new activity, and in it the sheet is looked up by its tag,
		// blog_share, rather than by its position among the fragments.
		blog = app.recreate(blog);
		app.run(2000);
		android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment) blog
				.getSupportFragmentManager().findFragmentByTag("blog_share");
		// Requests are counted before the tap so the new one is found by index: with 2 sent
		// before, asked.get(2) is the one this tap made.
		int before = stub.StubServers.store.sent("ShareTopic").size();
		share.getDialog().findViewById(R.id.share_copy).performClick();
		app.run(1000);
		java.util.List<stub.Store.Request> asked = stub.StubServers.store.sent("ShareTopic");
		assertEquals(before + 1, asked.size());
		assertEquals("1", asked.get(before).params.get("TopicId"));
		ClipboardManager clip = (ClipboardManager) blog.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(String.valueOf(clip.getText()), String.valueOf(clip.getText()).contains("http://arena.example/share/topic/1"));
	}

	@Test
	public void aDeletedQuotingReplyShowsNoQuoteOfTheRowItReuses() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User author = AppRun.newUser("楼主丙");
		// A reply chain in circle 2: the second reply quotes the first, and the third quotes the
		// second and gets status 1, making it the deleted reply of the test's name.
		ApiCircle.Post post = ApiCircle.addPost(2, author.id, "引用与删除", "正文");
		ApiCircle.Reply first = ApiCircle.addReply(post, author.id, "第一楼的原话", null);
		ApiCircle.Reply second = ApiCircle.addReply(post, "100001", "回第一楼", first);
		ApiCircle.addReply(post, "100001", "已删的回复", second).status = 1;
		app.signIn(AppRun.newUser("普通读者"));
		BlogsActivity blog = open(app, post.id);
		android.widget.ListView lv = (android.widget.ListView) blog.findViewById(R.id.blog_all_Listview);
		int quoting = 0;
		// Builds rows from the top, with no view to reuse, until one holds the second reply's
		// text.
		while (!AppRun.text(lv.getAdapter().getView(quoting, null, lv)).contains("回第一楼")) {
			quoting++;
		}
		View row = lv.getAdapter().getView(quoting, null, lv);
		assertTrue(AppRun.text(row.findViewById(R.id.rereply_content)).contains("第一楼的原话"));
		// the list reuses that row for the deleted reply below it
		View quote = lv.getAdapter().getView(quoting + 1, row, lv).findViewById(R.id.rereply_content);
		// Passes if the reused row hides its quote area or shows none of the first reply's text
		// there; the quote's text is the failure message.
		assertTrue(AppRun.text(quote), quote.getVisibility() != View.VISIBLE || !AppRun.text(quote).contains("第一楼的原话"));
	}

	/** A view inside the first reply row of the post's list. */
	static View inReply(Activity a, int id) {
		// A reply row is the first row holding blog_item_reply_tv; the view returned comes from a
		// newly built row and is null when that row lacks the id.
		android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.blog_all_Listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row.findViewById(R.id.blog_item_reply_tv) != null) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError("no reply row");
	}

	@Test
	public void replyToThePostWithAFaceAndAPhotoThenToThatReply() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("回复者"));
		BlogsActivity blog = open(app, 5);
		// The first rereply_btn that find meets is the one answering the post itself, as the null
		// quote checked below shows.
		find(blog, R.id.rereply_btn).performClick();
		((EditText) blog.findViewById(R.id.input_et_input)).append("答案是3");
		// The left input button opens the face panel, and face item 0 then adds a token after the
		// typed text, which the startsWith check expects to begin with "[/".
		app.click(blog, R.id.input_v_left);
		GridView faces = (GridView) find(blog, R.id.face_gridview);
		faces.performItemClick(null, 0, 0);
		attachPhoto(app, blog);
		app.click(blog, R.id.input_v_right);
		app.run(3000);
		ApiCircle.Post post = ApiCircle.posts.get(5);
		// New replies are appended, so the last one in the list is the reply just sent.
		ApiCircle.Reply first = post.replies.get(post.replies.size() - 1);
		assertTrue(first.content, first.content.startsWith("答案是3[/"));
		assertEquals(null, first.quote);
		assertEquals(1, first.images.size());

		// inReply picks the first reply row, which has to be first's row for the quote check below
		// to hold.
		inReply(blog, R.id.rereply_btn).performClick();
		((EditText) blog.findViewById(R.id.input_et_input)).append("同意");
		app.click(blog, R.id.input_v_right);
		app.run(2000);
		ApiCircle.Reply second = post.replies.get(post.replies.size() - 1);
		assertEquals("同意", second.content);
		assertEquals(first, second.quote);
	}

	/** Picks a photo from the gallery for the reply. */
	static void attachPhoto(AppRun app, BlogsActivity blog) throws Exception {
		// The central input button opens a dialog whose pick-photo button starts the gallery for a
		// result.
		app.click(blog, R.id.input_v_central);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		File photo = File.createTempFile("pick", ".jpg");
		// A 64 by 48 RGB JPEG in a temp file plays the picked photo.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Consumes the pending start-for-result and answers it with RESULT_OK and the file's path
		// under LocalPhoto, with no gallery screen running.
		shadowOf(blog).receiveResult(shadowOf(blog).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("LocalPhoto", photo.getPath()));
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void deliver(Activity caller, Activity callee) {
		// Pops the caller's next start-for-result and answers it with the code and intent the
		// callee set; the callee must have been started that way with no other such start waiting
		// ahead of it.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	@Test
	public void photoViewerOfThePostPhotoRemovalAndFacePanel() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("看图人"));
		BlogsActivity blog = open(app, 1);
		((ViewGroup) find(blog, R.id.bloge_content_img_ll)).getChildAt(0).performClick();
		PhotoBrowseActivity viewer = app.waitFor(PhotoBrowseActivity.class, 3000);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.help_photo_browse_viewpager)).getAdapter().getCount());
		// The viewer of a post's photo hides the right header button; the preview of one's own
		// attached photo below shows it.
		assertEquals(View.GONE, viewer.findViewById(R.id.header_iv_right).getVisibility());
		app.click(viewer, R.id.header_iv_left);
		// Backing out sets result code 1, which deliver then hands to the post screen.
		assertEquals(1, shadowOf(viewer).getResultCode());
		deliver(blog, viewer);

		// the photo of a reply is previewed and removed again
		attachPhoto(app, blog);
		// With a photo attached, the same central button opens the preview, which app.click has
		// already opened as the newest screen.
		app.click(blog, R.id.input_v_central);
		PhotoBrowseActivity preview = (PhotoBrowseActivity) app.top();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.header_iv_right).getVisibility());
		app.click(preview, R.id.header_iv_right);
		// Confirming the delete finishes the preview at once, checked before anything else runs.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete).performClick();
		assertTrue(preview.isFinishing());
		deliver(blog, preview);
		// After the removal the central button's tag is "0" again.
		assertEquals("0", blog.findViewById(R.id.input_v_central).getTag());

		// a face goes in as its token, and the panel's delete cell takes it out
		app.click(blog, R.id.input_v_left);
		GridView faces = (GridView) find(blog, R.id.face_gridview);
		faces.performItemClick(null, 0, 0);
		EditText input = (EditText) blog.findViewById(R.id.input_et_input);
		assertTrue(input.getText().toString(), input.getText().toString().matches("\\[/.+\\]"));
		// Position 20 is the panel's delete cell; it removes the whole token, so the input ends
		// empty.
		faces.performItemClick(null, 20, 20);
		assertEquals("", input.getText().toString());
	}

	@Test
	public void authorAndPhotoTabsKeepTheirRepliesOnRefresh() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User author = AppRun.newUser("楼主甲");
		// The author writes two replies, the last with a photo, and the seed account 100001 one
		// more, so the author tab should list two of them and the photo tab one.
		ApiCircle.Post post = ApiCircle.addPost(2, author.id, "我的笔记", "第一页");
		ApiCircle.addReply(post, author.id, "补充第二页", null);
		ApiCircle.addReply(post, "100001", "路过看看", null);
		ApiCircle.addReply(post, author.id, "补充第三页", null).images.add("http://arena.example/img/circle/n_1_64x48.jpg");
		app.signIn(AppRun.newUser("读笔记"));
		BlogsActivity blog = open(app, post.id);
		app.click(blog, R.id.blog_detail_rbo_two);
		app.run(1500);
		// onRefresh is called directly on the author tab's fragment, as a pull on its list would
		// call it.
		for (android.support.v4.app.Fragment f : blog.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.jalvonex.arena.ui.circle.fragment.BlogsOwnerFragment) {
				((com.jalvonex.arena.view.XListView.IXListViewListener) f).onRefresh();
			}
		}
		app.run(1500);
		String mine = CircleSquareTest.rows(blog, R.id.blog_owner_Listview);
		assertTrue(mine, mine.contains("补充第二页") && mine.contains("补充第三页") && !mine.contains("路过看看"));
		app.click(blog, R.id.blog_detail_rbo_three);
		app.run(1500);
		String photos = CircleSquareTest.rows(blog, R.id.blog_imgs_listview);
		assertTrue(photos, photos.contains("补充第三页") && !photos.contains("补充第二页"));
	}

	@Test
	public void aReplyTriedOfflineCanBeSentOnceOnline() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("断网的人"));
		BlogsActivity blog = open(app, 4);
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) blog.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the tap must fail with the error toast and store no reply.
		shadowOf(net).setActiveNetworkInfo(null);
		((EditText) blog.findViewById(R.id.input_et_input)).append("先背课本上的");
		app.click(blog, R.id.input_v_right);
		assertEquals(blog.getString(R.string.blog_send_msg_error), AppRun.toast());
		assertEquals(0, ApiCircle.posts.get(4).replies.size());

		shadowOf(net).setActiveNetworkInfo(online);
		// Back online, the looper runs for 600 ms before the retry.
		app.run(600);
		// No retyping: the retry sends the text left in the input, so the failed tap must not have
		// cleared it.
		app.click(blog, R.id.input_v_right);
		app.run(1500);
		assertEquals("先背课本上的", ApiCircle.posts.get(4).replies.get(0).content);
	}
}
