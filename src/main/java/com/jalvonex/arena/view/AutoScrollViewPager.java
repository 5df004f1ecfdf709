/*
 * A ViewPager that advances one page on a timer. startAutoScroll posts a self-reposting task on
 * the main looper. stopAutoScroll removes it. dispatchTouchEvent pauses the timer on finger down
 * and resumes it on up or cancel, but only if it was running.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；手指按住时暂停。
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * The delay in milliseconds between page flips. A change made through setInterval takes effect
	 * from the next post.
	 */
	private long mInterval = 3000;
	private boolean mAutoScroll = false;
	private boolean mPausedByTouch = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The task re-posts itself every time it runs, even with fewer than two pages, so it keeps
	 * running until removeCallbacks is called.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// The modulo wraps the last page back to the first. With 3 pages, index 2 goes to
				// 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing before posting means repeated start calls never leave two copies of the task in
		// the queue.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// mPausedByTouch records that this touch stopped a running timer, so UP or CANCEL restarts
		// it only in that case.
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mPausedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
			mPausedByTouch = false;
			startAutoScroll();
		}
		// Touches are still passed on, so manual paging keeps working while the timer is paused.
		return super.dispatchTouchEvent(ev);
	}
}
