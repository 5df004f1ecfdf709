/*
 * A ListView with a pull-down header and a pull-up footer, both of which stretch with the finger
 * and spring back. onTouchEvent turns vertical moves into header height or footer bottom margin,
 * scaled down by OFFSET_RADIO, and on release decides whether to start a refresh or a load. One
 * Scroller, advanced in computeScroll, animates whichever part mScrollBackHeader selects. Callers
 * get onRefresh and onLoadMore through IXListViewListener and must call stopRefresh or
 * stopLoadMore to end each one.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalvonex.arena.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 自带一个头部（xlistview_header）和一个尾部（xlistview_footer），头部在构造时加入，
 * 所以 getHeaderViewsCount() 至少为 1；尾部在第一次 setAdapter 时加入。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_DURATION = 400;
	/** 上拉超过该距离松开即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头尾伸长距离之比 */
	private final static float OFFSET_RADIO = 1.8f;

	private final static int FOOTER_NORMAL = 0;
	private final static int FOOTER_READY = 1;
	private final static int FOOTER_LOADING = 2;

	/**
	 * -1 means no gesture is in progress; onTouchEvent seeds the position from the first event it
	 * sees.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running animation drives the header height (true) or the
	 * footer margin (false).
	 */
	private boolean mScrollBackHeader;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * The item count from the last onScroll, including the header and footer.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Uses super because this class's override only stores a caller's listener, to which
		// onScroll and onScrollStateChanged then forward.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		// The header is added as a non-selectable view with null data.
		addHeaderView(mHeaderView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer starts a load, just as pulling does, when loading is enabled.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		// 默认不可加载更多，尾部隐藏
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，且必须在 setAdapter 之前
		if (!mIsFooterReady) {
			// The flag stops a second setAdapter from adding the footer again.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears the loading flag and resets the footer text, so any load that was
			// running is no longer tracked.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 头部提示为"下拉刷新" */
	public void setNeedHeaderRefresh() {
		mHeaderView.setNeedRefresh(true);
	}

	/** 头部提示为"下拉加载更多"（较早的数据） */
	public void setNeedHeaderLoadMore() {
		mHeaderView.setNeedRefresh(false);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/** 上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setFooterState(int state) {
		// The loading state shows the spinner in place of the hint, and the other states show the
		// hint text.
		mFooterProgressBar.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(state == FOOTER_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(state == FOOTER_READY ? "松开载入更多" : "查看更多");
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Negative margins are ignored, so the last non-negative value stays.
		if (margin < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled finger movement to the current height; setVisibleHeight clamps negative
		// heights to 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// The header shows ready once it is stretched past its full content height; its state
			// is left alone while a refresh runs.
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list at its top so the growing header stays on screen.
		setSelection(0);
	}

	/** 头部回弹：刷新中停在内容高度，否则收起 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		int contentHeight = mHeaderView.getContentHeight();
		// There is nothing to animate when the header is closed, or when a refresh runs and the
		// header is at or below its content height.
		if (height == 0 || (mPullRefreshing && height <= contentHeight)) {
			return;
		}
		// For example, with content height 60 and visible height 150, a refresh animates from 150
		// to 60 over 400 ms; without a refresh it animates to 0.
		int finalHeight = mPullRefreshing ? contentHeight : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's stretch is its bottom margin; for example, a margin of 30 plus a delta of
		// 25 gives 55, which is over 50, so the hint reads ready.
		int height = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			// Animates the margin from its current value back to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Repeated triggers while a load runs are ignored until stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the first row is visible and the header is open or
			// the finger moves down; otherwise the footer takes it when the last row is visible
			// and the footer is stretched or the finger moves up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项可见，头部已露出或正在下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见，正在上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any other action, such as up or cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header past its content height starts one refresh;
				// resetHeaderHeight then settles the header at its content height.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A release with the footer margin over 50 starts a load, and the footer then
				// springs back while showing the loading state.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still handles every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The Scroller's Y value carries the height or margin, not a scroll position.
			if (mScrollBackHeader) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		// super.computeScroll keeps ListView's own scroll animations running.
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录总数（含头尾），用于判断是否滚到了底部
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
