/*
 * Draws a row of num bitmaps centered horizontally at top offset Y, using currentBitmap for index
 * currentSelected and defaultBitmap for the rest. setNum supplies the bitmaps and the count, and
 * setSelectIndex moves the highlight and redraws.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointView extends View {
	Paint paint = new Paint();
	private Bitmap defaultBitmap, currentBitmap;

	/**
	 * public变量-----Y为图片绘制的顶部偏移
	 */
	public static int X = 5;
	/**
	 * Static, so every PointView shares this top offset.
	 */
	public static int Y = 5;

	/**
	 * 组件中圆圈的个数
	 */
	public int num;
	public int currentSelected;// 当前item
	private int bitmapWeitgh = 0;
	private int margin = 30;

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointView(Context context) {
		super(context);
	}

	public void setNum(Bitmap dBitmap, Bitmap cBitmap, int mNum) {
		num = mNum;
		this.defaultBitmap = dBitmap;
		this.currentBitmap = cBitmap;
		bitmapWeitgh = defaultBitmap.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		// The left start centers the whole row; e.g. width 480, bitmap width 20 and num 3 give
		// (480 - 60 - 60) / 2 = 180, then dots at 180, 230 and 280.
		int m_X = (width - bitmapWeitgh * num - margin * (num - 1)) / 2;
		for (int i = 0; i < num; i++) {
			if (currentSelected == i) {
				canvas.drawBitmap(currentBitmap, m_X, Y, paint);
			} else {
				canvas.drawBitmap(defaultBitmap, m_X, Y, paint);
			}
			m_X += bitmapWeitgh + margin;
		}
	}

	/**
	 * 设置当前item
	 * 
	 * @param i
	 */
	public void setSelectIndex(int i) {
		currentSelected = i;
		postInvalidate();
	}

}
