/*
 * A horizontal AdapterView. Whenever the data or adapter changes, onLayout creates a view for
 * every adapter item, then places them left to right separated by mDividerWidth. Scrolling is done
 * with scrollTo on the view itself, limited to 0..mMaxX, which onLayout computes.
 * dispatchTouchEvent feeds every event to a GestureDetector, which drives dragging, flinging
 * through mScroller (advanced in computeScroll), and item taps. Scroll state changes go through
 * setScrollState to the listener. The saved scroll offset is held in mRestoreX until the next
 * layout can clamp it.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.jalvonex.arena.R;

/**
 * 横向列表：适配器的各项从左到右排开（项间隔 dividerWidth，画 android:divider），
 * 手指左右拖动、快速滑动，点击回调 OnItemClickListener；滚动位置可通过
 * onSaveInstanceState/onRestoreInstanceState 保存和恢复。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * These are the bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static final String BUNDLE_SUPER = "super";
	private static final String BUNDLE_SCROLL_X = "scrollX";

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private Drawable mDivider;
	private int mDividerWidth;
	/**
	 * The largest allowed scrollX. It is 0 when the content fits in the view.
	 */
	private int mMaxX;
	/**
	 * It starts true so the first layout builds the children. Any observer callback or setAdapter
	 * sets it again.
	 */
	private boolean mDataChanged = true;
	/**
	 * This is set once a drag is recognised as horizontal and cleared on UP or CANCEL.
	 * onInterceptTouchEvent reads it.
	 */
	private boolean mScrolling;
	/**
	 * -1 means there is no pending restore. Any value of 0 or more is applied and cleared in the
	 * next onLayout.
	 */
	private int mRestoreX = -1;
	private OnScrollStateChangedListener mOnScrollStateChangedListener;
	private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

	/**
	 * Both a change and an invalidation lead to a full rebuild in the next layout pass.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		int defaultWidth = mDivider != null && mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 0;
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, defaultWidth);
		a.recycle();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its later changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A running fling is stopped and the scroll is reset, so the new data starts at the left
		// edge.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported. getSelectedView is always null and setSelection does
		// nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mOnScrollStateChangedListener = listener;
	}

	/**
	 * The listener is told only when the state actually changes, so repeated IDLE calls stay
	 * silent.
	 */
	private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
		if (state != mScrollState && mOnScrollStateChangedListener != null) {
			mOnScrollStateChangedListener.onScrollStateChanged(state);
		}
		mScrollState = state;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// When the height is not exact, a fresh view for item 0 is created only to measure its
		// natural height. Other items are assumed to be no taller.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度不定时取第一项的高度
			View child = mAdapter.getView(0, null, this);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				// Under AT_MOST, the height from item 0 is capped at the parent's limit.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void measureItem(View child, int parentHeightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// Children without params default to wrap-content width and match-parent height.
			lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			child.setLayoutParams(lp);
		}
		// Only a fixed pixel width is honoured. MATCH_PARENT and WRAP_CONTENT both measure at the
		// item's natural width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, 0, lp.height);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAdapter == null) {
			removeAllViewsInLayout();
			return;
		}
		if (mDataChanged) {
			// Every child is rebuilt with a null convertView, so views are not recycled and each
			// item gets a new view.
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				if (child.getLayoutParams() == null) {
					child.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
				// addViewInLayout adds the view without requesting another layout from inside
				// onLayout.
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
			mDataChanged = false;
		}
		int height = b - t - getPaddingTop() - getPaddingBottom();
		// The height spec is exact, so a MATCH_PARENT item fills the height inside the padding.
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, heightSpec);
			// Children are placed in content coordinates. Scrolling moves the whole view with
			// scrollTo rather than re-laying out the children.
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + mDividerWidth;
		}
		if (getChildCount() > 0) {
			// A divider is added after each child, so the trailing one after the last child is
			// removed.
			left -= mDividerWidth;
		}
		// For example, 3 items 100 wide with divider 10, no padding, and a view 200 wide give left
		// = 310, so mMaxX = 110.
		mMaxX = Math.max(0, left + getPaddingRight() - (r - l));
		if (mRestoreX >= 0) {
			// A restored offset is clamped to the new maximum, because the content may now be
			// shorter.
			scrollTo(Math.min(mRestoreX, mMaxX), 0);
			mRestoreX = -1;
		} else if (getScrollX() > mMaxX) {
			// If the content shrank, the current scroll is pulled back so no empty space shows at
			// the end.
			scrollTo(mMaxX, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount() - 1; i++) {
			// Each divider fills the gap right of a child, except after the last. Dividers are
			// drawn after the children, so they sit on top.
			int left = getChildAt(i).getRight();
			mDivider.setBounds(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
			mDivider.draw(canvas);
		}
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves to the scroller's x and asks for another frame.
		// When it ends, a fling state falls back to IDLE.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so a drag that starts on a child
		// still scrolls the list.
		mGestureDetector.onTouchEvent(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		// On UP, onFling has already run inside the detector call above. A fling that is still
		// running therefore keeps the FLING state, and only a finished scroller goes to IDLE.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
			if (mScroller.isFinished()) {
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
			}
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a horizontal drag starts, the events are taken from the children, which then
		// receive CANCEL.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming events here keeps the rest of the gesture coming to this view. The gestures
		// themselves are handled by the detector in dispatchTouchEvent.
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				// If the first movement is more vertical than horizontal, the drag is not claimed,
				// so a vertically scrolling parent can take it.
				if (Math.abs(distanceX) < Math.abs(distanceY)) {
					return false;
				}
				mScrolling = true;
				if (getParent() != null) {
					// Parents are told not to intercept, so the rest of the horizontal drag stays
					// here.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
			}
			// distanceX is positive when the finger moves left, which increases scrollX. The
			// result is clamped to 0..mMaxX.
			scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, mMaxX)), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mScrolling) {
				return false;
			}
			// The velocity is negated because a finger moving right, with positive velocity, must
			// decrease scrollX. The fling range is 0..mMaxX.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Adding scrollX turns the touch point into content coordinates, which is where
			// children are laid out.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					// The click reports the child index as the position and the adapter's item id.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_SUPER, super.onSaveInstanceState());
		// Only the horizontal offset is saved. The adapter data itself is not saved.
		bundle.putInt(BUNDLE_SCROLL_X, getScrollX());
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// The offset is not applied here, because the children may not exist yet. It waits in
			// mRestoreX for the next onLayout.
			mRestoreX = bundle.getInt(BUNDLE_SCROLL_X);
			requestLayout();
			super.onRestoreInstanceState(bundle.getParcelable(BUNDLE_SUPER));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * 滚动状态变化的回调
	 */
	public interface OnScrollStateChangedListener {
		/**
		 * The listener sees IDLE, then TOUCH_SCROLL once a horizontal drag starts, then FLING if
		 * the finger leaves while moving, then IDLE again.
		 */
		public enum ScrollState {
			/** 静止 */
			SCROLL_STATE_IDLE,
			/** 手指拖动 */
			SCROLL_STATE_TOUCH_SCROLL,
			/** 手指离开后惯性滑动 */
			SCROLL_STATE_FLING
		}

		public void onScrollStateChanged(ScrollState scrollState);
	}
}
