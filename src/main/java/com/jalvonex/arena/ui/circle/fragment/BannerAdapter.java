/*
 * PagerAdapter that serves pages from a list of prebuilt views. Each view is added to the
 * container when its page is created and removed when the page is destroyed, and the view itself
 * is the page key.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 圈子广场顶部轮播图的分页适配器，每页一张图片View
 */
class BannerAdapter extends PagerAdapter {

	private List<View> mViews;

	BannerAdapter(List<View> views) {
		this.mViews = views;
	}

	void setList(List<View> views) {
		this.mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and rebuild every page after setList calls
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
}
