/*
 * Base for the circle list fragments. It holds the XListView, context and preference helper that
 * subclasses set up and use, plus helpers to stop the list's indicators and to size square
 * thumbnails.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.view.XListView;

import java.util.List;

public class CircleBaseListFragment extends BaseFragment {
	XListView mListView;
	Context mContext;
	List<MessageBean> mListData;
	boolean mCanLoadMore = false;
	boolean mRefreshable = false;
	FrameLayout contanier;
	AnimationDrawable animationDrawable;
	ImageView loadingImageView;
	LayoutInflater mLayInflater;
	
	public SharePreferenceUtil sharePreferenceUtil;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created in onAttach, which runs before onCreateView, so subclasses can read it while
		// binding rows.
		sharePreferenceUtil = new SharePreferenceUtil(MainApplication.getInstance());
	}



	/**
	 * 停止刷新和加载更多
	 */
	public void stopRefreshAndLoadMore() {
		// The null check lets network callbacks call this before the list has been set up.
		if (mListView != null) {
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	

	/**
	 * 设置 image view 尺寸
	 */

	public void setImageParams(ImageView view, int dem) {
		// Null views and non-positive sizes are ignored; otherwise the image becomes a dem-by-dem
		// square, stretched with FIT_XY.
		if (view != null && dem > 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = dem;
			params.height = dem;
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(params);
		}
	}
}
