/*
 * PagerAdapter over a list of prebuilt page views that attaches itself to the given ViewPager in
 * its constructor. setData replaces the pages, and each view is added and removed as ViewPager
 * asks and serves as its own page key.
 */
package com.jalvonex.arena.ui.circle.publish.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页适配器，每页是一个表情格子View；构造时绑定到ViewPager
 */
public class FaceViewPagerAdapter extends PagerAdapter {

	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private List<View> mViews = new ArrayList<View>();

	public FaceViewPagerAdapter(ViewPager viewPager) {
		viewPager.setAdapter(this);
	}

	public void setData(List<View> views) {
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
}
