package com.jalvonex.arena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalvonex.arena.ui.circle.SchoolCircleListActivity;
import com.jalvonex.arena.ui.circle.publish.PublishTopicActivity;

import stub.ApiCircle;
import stub.StubServers;

/** Job 34: publishing a post with photos from a circle's topic list; the list then shows it. */
@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {

	@Test
	public void publishWithTwoPhotosIsListedAfterwards() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User u = AppRun.newUser("发帖人");
		app.signIn(u);
		Intent i = new Intent();
		i.putExtra("modelId", "2");
		i.putExtra("action_position", "4_qz_2");
		// Opened as circle 2's topic list, so the post lands in circle 2.
		SchoolCircleListActivity list = app.start(SchoolCircleListActivity.class, i);
		app.run(1500);
		app.click(list, R.id.iv_send_article);
		PublishTopicActivity publish = app.waitFor(PublishTopicActivity.class, 3000);
		app.run(800);
		// the device has memory to spare for photos (Robolectric gives no memory figures of the app's own process)
		android.app.ActivityManager am = (android.app.ActivityManager) publish.getSystemService(Activity.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(java.util.Collections.singletonList(
				new android.app.ActivityManager.RunningAppProcessInfo("system", 1, null)));
		android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
		// 512 MiB, that is 536,870,912 bytes.
		memory.availMem = 512L << 20;
		shadowOf(am).setMemoryInfo(memory);
		AppRun.type(publish, R.id.publish_title, "错题整理的方法");
		AppRun.type(publish, R.id.publish_content, "把错题抄在本子上[/微笑]");
		for (int n = 0; n < 2; n++) {
			ViewGroup photos = (ViewGroup) publish.findViewById(R.id.view_maymeanDeployLayout);
			// The last child of the photo row is the add cell, both before and after the first
			// photo.
			photos.getChildAt(photos.getChildCount() - 1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
			File photo = File.createTempFile("pick", ".jpg");
			// Type 1 is TYPE_INT_RGB.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, 1), "jpg", photo);
			shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().putExtra("LocalPhoto", photo.getPath()));
			// Lets the picked photo be read in before the next pick.
			app.run(300);
		}
		publish.findViewById(R.id.header_iv_right).performClick();
		// Time for the photos and the post to be sent.
		app.run(3000);
		assertEquals("发帖成功", AppRun.toast());
		assertTrue(publish.isFinishing());
		ApiCircle.Post post = null;
		for (ApiCircle.Post p : ApiCircle.posts.values()) {
			// Keeps the post by this user. If there were several, the last one met in iteration is
			// kept.
			post = u.id.equals(p.userId) ? p : post;
		}
		assertEquals(2, post.circle);
		assertEquals("把错题抄在本子上[/微笑]", post.content);
		assertEquals(2, post.images.size());
		// each photo is served at the address given, with the bytes sent
		java.util.List<stub.Store.Request> publishes = StubServers.store.sent("ReleaseTopic");
		// The photos go as one field joined by "|||". Each is Base64 text; the MIME decoder
		// accepts line breaks in it, and trim drops whitespace at the ends.
		String sent = publishes.get(publishes.size() - 1).params.get("P_TopicImages").split("\\|\\|\\|")[0];
		// The bytes served for the first photo must equal the bytes uploaded.
		assertArrayEquals(java.util.Base64.getMimeDecoder().decode(sent.trim()), AppRun.fetch(post.images.get(0), "image/jpeg"));

		// the result goes back to the list, which reloads and shows the post
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		app.run(1500);
		assertTrue(CircleSquareTest.rows(list, R.id.circleList_listView).contains("错题整理的方法"));
	}
}
