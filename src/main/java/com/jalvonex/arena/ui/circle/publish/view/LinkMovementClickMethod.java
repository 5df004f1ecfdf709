/*
 * MovementMethod that maps each touch to the ClickableSpan under the finger; getInstance hands out
 * one shared instance.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 链接点击：点在链接上打开链接；长按（交给 TextView 自己的长按监听）之后抬起不再打开链接；
 * 点在链接以外不处理，文字也不随手指滚动。
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	private static LinkMovementClickMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			Layout layout = widget.getLayout();
			if (layout == null) {
				return false;
			}
			// Converts the touch to layout coordinates by removing the padding and adding the
			// scroll offset, then finds the text offset under it.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// Only a press shorter than the long-press timeout counts as a click. With a
					// 500 ms timeout, lifting after 300 ms opens the link and lifting after 700 ms
					// does not.
					if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
						links[0].onClick(widget);
					}
					Selection.removeSelection(buffer);
				} else {
					// Selecting the span on down gives press feedback until up clears it.
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
				}
				return true;
			}
			Selection.removeSelection(buffer);
		}
		// Returning false without calling the parent, for moves and for touches off a link, keeps
		// the text from scrolling or selecting.
		return false;
	}
}
