/*
 * A horizontal pager: its children sit side by side and the view scrolls between them.
 * onInterceptTouchEvent claims the gesture once the finger passes the touch slop. onTouchEvent
 * then follows the finger, and on release it picks a page from the fling velocity or the position.
 * snapToScreen starts a Scroller animation, which computeScroll advances frame by frame, and it
 * reports page changes to the listener.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页：子控件横向排列，每页一屏宽，手指滑动后停在整页上并回调 OnViewChange(页号)；
 * 在最后一页继续向左滑时回调 OnViewChange(-1)。
 */
public class ScrollLayoutGuide extends ViewGroup {

	/**
	 * The fling threshold in pixels per second, compared with the velocity computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The page the view rests on or is snapping to; onLayout scrolls back to it whenever no
	 * animation runs.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayoutGuide(Context context) {
		this(context, null);
	}

	public ScrollLayoutGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the same specs as this view, so with an exact width every page is
			// one view-width wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				// Children are placed left to right starting from 0, and GONE children take no
				// space.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// This runs only when idle; otherwise a layout during a snap would jump straight to the
		// page.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds the scroll position to the nearest page; for example, width 400 and scrollX 650
		// give (650 + 200) / 400 = 2.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to a valid page index.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration equals the distance in pixels, as milliseconds, so a 400px move takes
			// 400 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		// The listener fires only on a real page change, whether or not any scrolling is needed.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while animating; postInvalidate requests the next
		// frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDownX = ev.getX();
			// A down during a running snap is claimed at once, so the user can catch the moving
			// page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			// Up and cancel end the drag, so the next gesture starts fresh.
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, which raises scrollX; the target is
			// clamped between the first and last page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScroll = (getChildCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// On the last page, a left fling or a drag over a quarter of the width reports -1 (for
			// example, more than 100px at width 400); the view still snaps back to a page
			// afterward.
			boolean lastScreen = mCurScreen == getChildCount() - 1;
			if (lastScreen && (velocityX < -SNAP_VELOCITY || mDownX - x > getWidth() / 4)) {
				// 最后一页再向左滑：引导结束
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.OnViewChange(-1);
				}
				snapToDestination();
			} else if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// A positive velocity is a rightward fling, which goes back one page.
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && !lastScreen) {
				// A leftward fling goes forward one page, but only before the last page.
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
