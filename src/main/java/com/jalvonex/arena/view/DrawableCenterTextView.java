/*
 * Centres the left drawable and the text as one block. The horizontal part of gravity is forced to
 * LEFT, and onDraw shifts the canvas by half the leftover width. Without a left drawable, it draws
 * like a plain TextView.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标与文字作为一个整体水平居中的 TextView。
 * 水平方向由它自己居中，所以 gravity 的水平部分总按靠左处理。
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setGravity(int gravity) {
		// The vertical gravity bits are kept. The horizontal bits are replaced by LEFT so TextView
		// does not centre the text a second time.
		super.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			// The full text is measured as one line, so the offset assumes single-line text.
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableLeft.getBounds().width();
			// For example, with a width of 300 and no padding, text 100, compound padding 8 and
			// drawable 24, the block is 132 wide and the offset is 84.
			float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
			// When the block is wider than the space, no shift is applied and the content starts
			// at the left.
			if (offset > 0) {
				canvas.translate(offset, 0);
			}
		}
		super.onDraw(canvas);
	}
}
