/*
 * Draws a centered horizontal row of dots, one per page of a bound ViewPager, fading the current
 * page's dot in and the others out. onInit stores an optional outside listener, registers this
 * layout as the pager's listener only when none is given, and rebuilds the dots from the adapter's
 * count. Page callbacks go to the outside listener when one is set. Otherwise a page selection
 * moves the highlight through setCurrentItem, which also reports the page and the dot count to the
 * PageSelectedCallBack. mCurrentPage and pageSize are shared between building and updating, and
 * positions are wrapped by pageSize to pick a dot.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.publish.util.DisplayUtil;

/**
 * 描述：ViewPager的指示器视图
 * 备注：这里的方法不支持多个ViewPager使用同一个IndicatorLayout
 */

public class IndicatorLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    //默认单个指示器的宽度
    private final int DEFAULT_INDICATOR_WIDTH = 5;
    /**
     * API level compared with the running SDK; below it, dots swap between white and grey
     * backgrounds instead of running property animations, which need level 11.
     */
    private final int ADK_VERSION = 11;

    /**
     * Every dot starts with the white background; on level 11 and up dimming is done by alpha, and
     * grey is used only below that level.
     */
    private int mIndicatorBackgroundWhite = R.drawable.indicatior_drawable_white;
    private int mIndicatorBackgroundGrey = R.drawable.indicatior_drawable_grey;

    //单个指示器的宽度
    private int mIndicatorWidth;
    //单个指示器的高度
    private int mIndicatorHeight;
    //单个指示器之间的间隔
    private int mIndicatorMargin;
    /**
     * When set, it receives every pager callback, and this layout leaves dot updates to the
     * caller.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Page whose dot is lit; initIndicator reads it as the starting page.
     */
    private int mCurrentPage = 0;
    /**
     * Dot count from the last bind, used to wrap positions onto dots.
     */
    private int pageSize = 0;

    private PageSelectedCallBack pageSelectedCallBack;

    /**
     * Told the selected position and the dot count at bind time and on each selection handled
     * here.
     */
    public interface PageSelectedCallBack {
        public void onPageSelected(int page, int pageSize);
    }

    public IndicatorLayout(Context context) {
        super(context);
        init(context);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public IndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // One dp value, 5 converted to pixels, serves as dot width, dot height and the margin on
        // each side.
        mIndicatorWidth = mIndicatorHeight = mIndicatorMargin = DisplayUtil.dip2px(context, DEFAULT_INDICATOR_WIDTH);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // With an outside listener, the selection is only forwarded and no dot changes here.
        if (mOnPageChangeListener == null)
            setCurrentItem(position);
        else
            mOnPageChangeListener.onPageSelected(position);
    }

    /**
     * 作用：绑定ViewPager
     *
     * @param mViewPager
     * @param mOnPageChangeListener
     */
    public void onInit(ViewPager mViewPager, ViewPager.OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
        // With an outside listener, this layout is not attached to the pager, so its own page
        // callbacks run only if the caller invokes them.
        if (mOnPageChangeListener == null) {
            mViewPager.setOnPageChangeListener(this);
        }
        notifyDataViewPager(mViewPager);
    }

    public void setmViewPager(ViewPager mViewPager) {
        onInit(mViewPager, null);
    }

    public void setmOnPageChangeListener(ViewPager.OnPageChangeListener mOnPageChangeListener) {
        // Only the listener changes; the dots of a bound pager stay.
        this.mOnPageChangeListener = mOnPageChangeListener;
    }

    /**
     * 初始化控件
     *
     * @param count
     * @param mViewPager
     */
    private void initIndicator(int count, ViewPager mViewPager) {
        // Each dot is added and dimmed first, so only the dot lit afterwards at mCurrentPage
        // stands out.
        this.pageSize = count;
        for (int i = 0; i < count; i++) {
            View Indicator = new View(getContext());
            Indicator.setBackgroundResource(mIndicatorBackgroundWhite);
            addView(Indicator, mIndicatorWidth, mIndicatorHeight);
            LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();
            lp.leftMargin = mIndicatorMargin;
            lp.rightMargin = mIndicatorMargin;
            Indicator.setLayoutParams(lp);
            animatorStop(Indicator);
        }
        animatorStart(getChildAt(mCurrentPage));
        if (pageSelectedCallBack != null)
            pageSelectedCallBack.onPageSelected(mCurrentPage, pageSize);
        // The pager index is wrapped by the dot count.
        mViewPager.setCurrentItem(mCurrentPage % pageSize);
    }

    /**
     * Dims the previously lit dot and lights the new one, both wrapped by pageSize; for example,
     * moving from position 5 to 7 with 3 dots dims dot 2 and lights dot 1. The callback gets the
     * raw position.
     */
    private void setCurrentItem(int position) {
        if (pageSelectedCallBack != null)
            pageSelectedCallBack.onPageSelected(position, pageSize);
        animatorStop(getChildAt(mCurrentPage % pageSize));
        animatorStart(getChildAt(position % pageSize));
        mCurrentPage = position;
    }

    /**
     * 当更新ViewPager的数据时，也更新IndicatorLayout中的数据
     *
     * @param mViewPager
     */
    public void notifyDataViewPager(ViewPager mViewPager) {
        // Old dots are removed even when the pager or its adapter is null, leaving the row empty.
        removeAllViews();
        if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                initIndicator(adapter.getCount(), mViewPager);
            }
        }
    }

    /**
     * 启动动画
     *
     * @param view
     */
    @SuppressLint("NewApi")
    private void animatorStart(View view) {
        if (view != null) {
            // Build.VERSION.SDK is the API level as a string, parsed to compare with ADK_VERSION.
            if (Integer.parseInt(Build.VERSION.SDK) < ADK_VERSION) {//小于11的级别就不支持动画
                view.setBackgroundResource(mIndicatorBackgroundWhite);
            } else {
                PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
                PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
                // Scale stays at 1.0; only alpha rises from 0.2 to full over 200 ms.
                PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1.0f);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, propertyX, propertyY, propertyAlpha);
                animation.setDuration(200);
                animation.start();
            }
        }
    }

    /**
     * 停止动画
     *
     * @param view
     */
    @SuppressLint("NewApi")
    private void animatorStop(View view) {
        if (view != null) {
            if (Integer.parseInt(Build.VERSION.SDK) < ADK_VERSION) {
                //小于指定版本就不支持动画
                view.setBackgroundResource(mIndicatorBackgroundGrey);
            } else {
                PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
                PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
                // The reverse fade, from 1.0 down to 0.2, over a shorter 100 ms.
                PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.2f);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, propertyX, propertyY, propertyAlpha);
                animation.setDuration(100);
                animation.start();
            }
        }
    }

    /**
     * Only stores the start page; call it before onInit or notifyDataViewPager for it to pick the
     * first lit dot.
     */
    public void setmCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setPageSelectedCallBack(PageSelectedCallBack pageSelectedCallBack) {
        this.pageSelectedCallBack = pageSelectedCallBack;
    }

}
