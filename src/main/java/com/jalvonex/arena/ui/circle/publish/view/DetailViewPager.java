/*
 * BannerViewPager subclass that adds only the code and XML-inflation constructors, both passing
 * straight to the parent.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvonex.arena.view.BannerViewPager;

/**
 * 图片浏览的 ViewPager：即 BannerViewPager，缩放图片时父类拦截出错的 IllegalArgumentException 被吞掉。
 */
public class DetailViewPager extends BannerViewPager {

	public DetailViewPager(Context context) {
		super(context);
	}

	public DetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
