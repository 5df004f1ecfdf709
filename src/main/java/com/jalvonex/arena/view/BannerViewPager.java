/*
 * A ViewPager whose paging can be switched off and whose touch interception can be forced on. With
 * swipeEnabled false it neither intercepts nor pages but still consumes touches. With
 * interceptLocked true it intercepts every event, so child views get no touches.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {
    private boolean swipeEnabled = true;
    private boolean interceptLocked = false;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setInterceptLocked(boolean locked) {
        this.interceptLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // This is checked before swipeEnabled, so a locked pager intercepts even when swiping
            // is off.
            if (interceptLocked) return interceptLocked;
            if (this.swipeEnabled) {
                try {
                    // An IllegalArgumentException from the base class is logged, and the event
                    // counts as not intercepted.
                    result = super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (this.swipeEnabled) {
                return super.onTouchEvent(ev);
            }
            // With swiping off, the event is reported as consumed without paging, so it is not
            // handed back to the parent.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
