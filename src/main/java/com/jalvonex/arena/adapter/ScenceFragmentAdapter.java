/*
 * Pages a caller-owned list of fragments in a ViewPager. The pager keeps created fragments, so
 * getItem is asked for a page only the first time it is made.
 */
package com.jalvonex.arena.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 答题页面的ViewPager适配器，每页一个题目Fragment
 */
public class ScenceFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ScenceFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields an empty pager.
		return mFragments == null ? 0 : mFragments.size();
	}
}
