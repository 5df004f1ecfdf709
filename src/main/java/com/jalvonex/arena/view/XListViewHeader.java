/*
 * A header whose visible height is the height of an inner container, which callers set from
 * outside. setState switches between normal, ready and refreshing: it swaps the arrow and the
 * spinner, flips the arrow with rotate animations, and takes the hint text from the active hint
 * array, indexed by state. setNeedRefresh swaps that array and rewrites the hint for the current
 * state.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.arena.R;

/**
 * 下拉头部（XListView 与 XScrollView 共用），布局 xlistview_header。
 * 可见高度随手指下拉变化，超过内容高度即进入"松开"状态。
 */
public class XListViewHeader extends LinearLayout {
	/**
	 * The state values double as indexes into the hint arrays, so they must stay 0, 1 and 2 in
	 * this order.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/** 下拉刷新的提示：普通、松开、加载中 */
	private static final String[] HINT_REFRESH = { "下拉刷新", "松开刷新数据", "正在加载..." };
	/** 下拉加载更多（较早的数据）的提示 */
	private static final String[] HINT_LOAD_MORE = { "下拉加载更多", "松开加载更多", "正在加载..." };

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;
	/**
	 * The header starts with the load-more hints.
	 */
	private String[] mHints = HINT_LOAD_MORE;

	private final Animation mRotateUpAnim;
	private final Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		// 初始时头部高度为0
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// The container starts at height 0, so the header stays closed until setVisibleHeight
		// opens it.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);

		// Each animation turns the arrow half a turn about its centre in 180 ms, and fillAfter
		// keeps the final angle.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);
		mHintTextView.setText(mHints[STATE_NORMAL]);
	}

	public void setState(int state) {
		// Repeating the same state does nothing, so the animations don't restart on every finger
		// move.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		// Entering ready flips the arrow up.
		if (state == STATE_READY) {
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mRotateUpAnim);
		} else if (state == STATE_NORMAL) {
			// Leaving ready rotates the arrow back; leaving refreshing just clears any rotation.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else {
				mArrowImageView.clearAnimation();
			}
		}
		// mState is updated last because the branches above compare against the previous state.
		mHintTextView.setText(mHints[state]);
		mState = state;
	}

	/**
	 * true：提示"下拉刷新"；false：提示"下拉加载更多"（默认）
	 */
	public void setNeedRefresh(boolean refresh) {
		mHints = refresh ? HINT_REFRESH : HINT_LOAD_MORE;
		// Rewrites the hint for the current state from the new array.
		mHintTextView.setText(mHints[mState]);
	}

	public void setTime(String time) {
		mTimeTextView.setText(time);
	}

	public void setVisibleHeight(int height) {
		// Negative heights are treated as 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the layout param, not the measured height, so it reflects the last value set
		// straight away.
		return mContainer.getLayoutParams().height;
	}

	/** 头部内容的完整高度，下拉超过它即可松开刷新 */
	public int getContentHeight() {
		// getHeight is 0 until the content has been laid out, so before that any positive visible
		// height counts as past it.
		return mContent.getHeight();
	}
}
