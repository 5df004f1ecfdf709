/*
 * Reuses the question pager as is: same caller-owned fragment list and the same paging as
 * ScenceFragmentAdapter.
 */
package com.jalvonex.arena.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 题目解析页面的ViewPager适配器，与答题页相同
 */
public class WrongFragmentAdapter extends ScenceFragmentAdapter {

	public WrongFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
