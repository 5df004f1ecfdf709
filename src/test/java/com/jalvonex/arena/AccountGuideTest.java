/*
 * A Robolectric test that swipes through GuideActivity's pages and checks the page indicator after
 * each swipe. It then swipes once more on the last page and checks three things: login opens
 * without the guide-login flag, the guide finishes, and the first-run preference reads false.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvonex.arena.ui.GuideActivity;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.view.PointView;

/** Job 2: the guide pages, paged by swiping; a swipe past the last page goes to login. */
@RunWith(RobolectricTestRunner.class)
public class AccountGuideTest {

	@Test
	public void swipingPagesMovesThePointAndSwipingPastTheEndOpensLogin() throws Exception {
		AppRun app = new AppRun();
		GuideActivity guide = app.start(GuideActivity.class, new Intent());
		// Lets the first layout run, so the page view has a size for swipeLeft.
		app.run(100);
		View pages = guide.findViewById(R.id.main_scrollLayout);
		PointView point = (PointView) guide.findViewById(R.id.guide_point);
		swipeLeft(pages);
		app.run(300);
		assertEquals(1, point.currentSelected);
		swipeLeft(pages);
		app.run(300);
		assertEquals(2, point.currentSelected);
		// Only the guide screen is open before the final swipe.
		assertEquals(1, app.screens.size());

		// The third swipe starts on the last page, so it leads to login.
		swipeLeft(pages);
		app.waitFor(LoginActivity.class, 3000);
		assertFalse(((LoginActivity) app.top()).getIntent().getBooleanExtra("isFromGuidLogin", false));
		assertTrue(guide.isFinishing());
		assertFalse(new SharePreferenceUtil(guide).getisFirst());
	}

	/** A quick finger swipe from right to left across half the page. */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger runs from 80% to 20% of the width, at mid-height.
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four equal moves of 15% of the width each, 10 ms apart, then an up at 50 ms; this
			// drags past the touch slop and releases with a fast leftward velocity.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - (from - to) * i / 4, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
	}
}
