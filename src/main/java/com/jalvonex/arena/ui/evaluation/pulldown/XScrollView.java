/*
 * ScrollView whose single child stacks an XListViewHeader above a content container. At the top,
 * dragging down grows the header; releasing it taller than its content height calls onRefresh, and
 * the header holds that height until stopRefresh retracts it. Header height changes after release
 * are animated by a Scroller advanced in computeScroll. With load-more enabled, scrolling down to
 * the bottom calls onLoadMore.
 */
package com.jalvonex.arena.ui.evaluation.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.jalvonex.arena.R;
import com.jalvonex.arena.view.XListViewHeader;

/**
 * 下拉刷新的 ScrollView（与 XListView 同样的头部）。
 * 唯一的子布局是 xscrollview_layout：头部 + content_layout，内容通过 setView/setContentView 放入，
 * 所以布局文件里它不能再有子控件。
 */
public class XScrollView extends ScrollView {

	private final static int SCROLL_DURATION = 400;
	/**
	 * Damping factor: a 90 px finger drag grows the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private XListViewHeader mHeader;
	private Scroller mHeaderScroller;
	private int mTouchSlop;

	/**
	 * Last raw touch y; -1 means no drag is being tracked.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private IXScrollViewListener mListener;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLayout = (LinearLayout) View.inflate(context, R.layout.xscrollview_layout, null);
		mContentLayout = (LinearLayout) mLayout.findViewById(R.id.content_layout);
		mHeader = new XListViewHeader(context);
		// Index 0 places the header above the content container.
		mLayout.addView(mHeader, 0);
		addView(mLayout);
	}

	/** 设置滚动的内容 */
	public void setView(View content) {
		// Replaces any earlier content, so the container holds exactly one view after each call.
		mContentLayout.removeAllViews();
		mContentLayout.addView(content);
	}

	public void setContentView(View content) {
		setView(content);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 可加载更多时，滚到底部即回调 onLoadMore */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	/** 头部提示为"下拉刷新" */
	public void setNeedHeaderRefresh() {
		mHeader.setNeedRefresh(true);
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	public void stopRefresh() {
		// Has no effect unless a refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeader.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (!mPullRefreshing) {
			// During a refresh the state stays REFRESHING while the height follows the finger.
			mHeader.setState(mHeader.getVisibleHeight() > mHeader.getContentHeight() ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
		}
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		int contentHeight = mHeader.getContentHeight();
		// Leaves a hidden header alone, as well as a refreshing header that is no taller than its
		// content height.
		if (height == 0 || (mPullRefreshing && height <= contentHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? contentHeight : 0;
		// For example, a refreshing header at 150 with content height 100 shrinks by 50 over 400
		// ms; when not refreshing, it goes to 0.
		mHeaderScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 在顶部向下拉时由自己处理，即使手指按在可点击的子控件上
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mEnablePullRefresh && getScrollY() == 0
				&& mLastY != -1 && ev.getRawY() - mLastY > mTouchSlop) {
			// Intercepts once the finger has moved down more than the touch slop from its down
			// point, so drags that start on clickable children still pull the header.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// Covers drags whose down event went to a child, making the first delta 0.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Consumed only at the top, and only while the header shows or the finger moves down;
			// pushing up shrinks a visible header.
			if (mEnablePullRefresh && getScrollY() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag.
			mLastY = -1;
			if (mHeader.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
					mPullRefreshing = true;
					mHeader.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚到底部
		if (mEnablePullLoad && mListener != null && t > oldt && t + getHeight() >= mLayout.getHeight()) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		if (mHeaderScroller.computeScrollOffset()) {
			mHeader.setVisibleHeight(mHeaderScroller.getCurrY());
			// Requests the next frame until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXScrollViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
