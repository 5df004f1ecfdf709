/*
 * Exercises publishing a post with PublishTopicActivity, opened from a circle's topic list.
 * Gallery photos are sent with the post and must be served back byte for byte, and the list must
 * reload after the result. Camera photos must survive the screen being recreated, while one
 * missing from disk is dropped. A publish answered with an HTML error page must fail and then
 * succeed on a second try. openPublish opens the screen through the list and sets memory figures,
 * camera plays the camera, shown reads the photo list through the viewer's intent, and Media
 * answers the platform's media-store call.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.circle.SchoolCircleListActivity;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.PublishTopicActivity;

import stub.ApiCircle;
import stub.ArenaApi;
import stub.StubServers;

/** Job 34: publishing a post with photos from a circle's topic list; the list then shows it. */
@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {

	@Test
	public void publishWithTwoPhotosIsListedAfterwards() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User u = AppRun.newUser("发帖人");
		app.signIn(u);
		PublishTopicActivity publish = openPublish(app);
		// The list was already opened by openPublish, so this returns at once.
		SchoolCircleListActivity list = app.waitFor(SchoolCircleListActivity.class, 1000);
		AppRun.type(publish, R.id.publish_title, "错题整理的方法");
		AppRun.type(publish, R.id.publish_content, "把错题抄在本子上[/微笑]");
		for (int n = 0; n < 2; n++) {
			ViewGroup photos = (ViewGroup) publish.findViewById(R.id.view_maymeanDeployLayout);
			// The last child of the photo strip is the add cell; each round picks one photo
			// through the dialog and answers the gallery with that photo's path.
			photos.getChildAt(photos.getChildCount() - 1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
			File photo = File.createTempFile("pick", ".jpg");
			// Image type 1 is BufferedImage.TYPE_INT_RGB.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, 1), "jpg", photo);
			shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().putExtra("LocalPhoto", photo.getPath()));
			app.run(300);
		}
		publish.findViewById(R.id.header_iv_right).performClick();
		app.run(3000);
		assertEquals("发帖成功", AppRun.toast());
		assertTrue(publish.isFinishing());
		ApiCircle.Post post = null;
		// u is a new account, so the only post it wrote is the one just published.
		for (ApiCircle.Post p : ApiCircle.posts.values()) {
			post = u.id.equals(p.userId) ? p : post;
		}
		assertEquals(2, post.circle);
		assertEquals("把错题抄在本子上[/微笑]", post.content);
		assertEquals(2, post.images.size());
		// each photo is served at the address given, with the bytes sent
		java.util.List<stub.Store.Request> publishes = StubServers.store.sent("ReleaseTopic");
		// The images travel joined by "|||", so "X|||Y" gives X, the first photo in Base64; the
		// MIME decoder reads it across line breaks and trim drops the outer whitespace.
		String sent = publishes.get(publishes.size() - 1).params.get("P_TopicImages").split("\\|\\|\\|")[0];
		assertArrayEquals(java.util.Base64.getMimeDecoder().decode(sent.trim()), AppRun.fetch(post.images.get(0), "image/jpeg"));

		// the result goes back to the list, which reloads and shows the post
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		app.run(1500);
		assertTrue(CircleSquareTest.rows(list, R.id.circleList_listView).contains("错题整理的方法"));
	}

	/**
	 * Opens the publish screen from a circle's topic list, on a device with memory to spare for
	 * photos (Robolectric gives no memory figures of the app's own process).
	 */
	static PublishTopicActivity openPublish(AppRun app) throws Exception {
		Intent i = new Intent();
		// Circle 2, which the first test checks the stored post against.
		i.putExtra("modelId", "2");
		i.putExtra("action_position", "4_qz_2");
		SchoolCircleListActivity list = app.start(SchoolCircleListActivity.class, i);
		app.run(1500);
		app.click(list, R.id.iv_send_article);
		PublishTopicActivity publish = app.waitFor(PublishTopicActivity.class, 3000);
		app.run(800);
		android.app.ActivityManager am = (android.app.ActivityManager) publish.getSystemService(Activity.ACTIVITY_SERVICE);
		// Memory figures: the process list holds one entry named system with pid 1, and 512L << 20
		// = 536,870,912 bytes are available.
		shadowOf(am).setProcesses(java.util.Collections.singletonList(
				new android.app.ActivityManager.RunningAppProcessInfo("system", 1, null)));
		android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
		memory.availMem = 512L << 20;
		shadowOf(am).setMemoryInfo(memory);
		return publish;
	}

	/** The device's media store, as far as the platform asks it to scan a camera's file: it keeps the file's address. */
	public static class Media extends android.content.ContentProvider {
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle b = new android.os.Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Returns true so the provider counts as started; the other methods answer nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, android.content.ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Takes a photo with the camera: the camera writes the file it was given and is still in front. */
	static File camera(AppRun app, PublishTopicActivity publish) throws Exception {
		// the screen names the camera's file by the second
		Thread.sleep(1000);
		app.run(800);
		ViewGroup photos = (ViewGroup) publish.findViewById(R.id.view_maymeanDeployLayout);
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		// peek, not getNext, leaves the camera's start pending, so the test can answer it later or
		// leave it open across a recreate.
		Intent camera = shadowOf(publish).peekNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
		// A few bytes, not a real JPEG; the tests look only at paths and whether the files exist.
		out.write("jpeg\n".getBytes());
		out.close();
		return photo;
	}

	/** The photos the screen shows, as the photo viewer gets them when the first is tapped. */
	@SuppressWarnings("unchecked")
	static java.util.List<String> shown(AppRun app, PublishTopicActivity publish) throws Exception {
		app.run(800);
		java.util.List<String> paths = new java.util.ArrayList<String>();
		ViewGroup photos = (ViewGroup) publish.findViewById(R.id.view_maymeanDeployLayout);
		// More than one child means at least one photo besides the add cell; with none the list
		// comes back empty.
		if (photos.getChildCount() > 1) {
			photos.getChildAt(0).performClick();
			// The viewer's start is popped from the plain started list as well, so a later
			// AppRun.run does not open the viewer as a screen.
			shadowOf(publish).getNextStartedActivity();
			Intent viewer = shadowOf(publish).getNextStartedActivityForResult().intent;
			for (PhotoBean p : (java.util.List<PhotoBean>) viewer.getSerializableExtra("PhotoBean")) {
				paths.add(p.getUri());
			}
		}
		return paths;
	}

	@Test
	public void cameraPhotosOutliveRecreationAndAMissingOneIsSkipped() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("拍照人"));
		PublishTopicActivity publish = openPublish(app);
		// Registers Media under the media store's authority, so the platform's call reaches it.
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		File first = camera(app, publish);
		// The camera answers RESULT_OK with no data, leaving the photo in the file named by
		// EXTRA_OUTPUT.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		publish = app.recreate(publish);
		assertEquals(java.util.Arrays.asList(first.getPath()), shown(app, publish));
		// the screen turns while the camera takes the second
		File second = camera(app, publish);
		// Recreated while the second camera start is still unanswered.
		publish = app.recreate(publish);
		assertEquals(java.util.Arrays.asList(first.getPath(), second.getPath()), shown(app, publish));
		assertTrue(first.exists() && second.exists());

		// a photo deleted meanwhile is left out, the others come back
		File third = camera(app, publish);
		// Deleted while the third camera start is pending, before the recreate.
		first.delete();
		publish = app.recreate(publish);
		assertEquals(java.util.Arrays.asList(second.getPath(), third.getPath()), shown(app, publish));
	}

	@Test
	public void aPublishAnsweredWithAnErrorPageFailsAndCanBeSentAgain() throws Exception {
		AppRun app = new AppRun();
		app.signIn(AppRun.newUser("网关错误"));
		PublishTopicActivity publish = openPublish(app);
		AppRun.type(publish, R.id.publish_title, "网关出错时");
		AppRun.type(publish, R.id.publish_content, "这条应当发送失败");
		// replace returns the handler it displaces, and the finally block puts that handler back
		// for the retry.
		ArenaApi.Api release = StubServers.api.replace(UrlConfig.SEND_PUBLISH, new ArenaApi.Api() {
			public Object answer(ArenaApi.Call c) {
				return "<html><body><h1>502 Bad Gateway</h1></body></html>";
			}
		});
		try {
			publish.findViewById(R.id.header_iv_right).performClick();
			app.run(3000);
		} finally {
			StubServers.api.replace(UrlConfig.SEND_PUBLISH, release);
		}
		assertEquals(publish.getString(R.string.circle_publish_title_failure), AppRun.toast());
		// After the failure toast the screen must stay open, so the second tap sends the same
		// title and text again.
		assertFalse(publish.isFinishing());
		publish.findViewById(R.id.header_iv_right).performClick();
		app.run(3000);
		assertEquals("发帖成功", AppRun.toast());
		assertTrue(publish.isFinishing());
	}
}
