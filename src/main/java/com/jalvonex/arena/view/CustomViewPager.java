/*
 * A pager that cannot be swiped, because both constructors call the inherited
 * setSwipeEnabled(false). Pages change only when code calls setCurrentItem.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 答题用的 ViewPager：不能手动滑动，只由代码 setCurrentItem 翻页。
 */
public class CustomViewPager extends BannerViewPager {

	public CustomViewPager(Context context) {
		super(context);
		setSwipeEnabled(false);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSwipeEnabled(false);
	}
}
