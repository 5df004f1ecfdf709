/*
 * Pages a caller-owned fragment list in a ViewPager that saves page state, and lets one page be
 * removed by position.
 */
package com.jalvonex.arena.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 错题解析的ViewPager适配器，可删除某一页
 */
public class SaveStateWrongFragmentAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragments;

	public SaveStateWrongFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

	public void removeItem(int position) {
		// Only edits the list. The caller must then call notifyDataSetChanged, and POSITION_NONE
		// makes every page rebuild against the shorter list.
		mFragments.remove(position);
	}

	/**
	 * 删除后让ViewPager重建所有页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
