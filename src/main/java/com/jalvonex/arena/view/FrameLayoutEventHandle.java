/*
 * A FrameLayout that runs an optional callback whenever a touch gesture starts inside it, before
 * its children see the event.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutEventHandle extends FrameLayout {
	private EventHandle mEventHandle;

	public FrameLayoutEventHandle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrameLayoutEventHandle(Context context) {
		super(context);
	}

	public FrameLayoutEventHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the first event of a gesture triggers the callback. Default interception follows,
		// so children still get touches.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mEventHandle != null) {
				mEventHandle.onEventHandle();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setmEventHandle(EventHandle mEventHandle) {
		this.mEventHandle = mEventHandle;
	}

	public interface EventHandle {
		/** 处理事件 */
		void onEventHandle();
	}

}
