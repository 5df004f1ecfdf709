/*
 * Draws five grey concentric circle outlines around the view's center plus both diagonals, all
 * with one stroked, anti-aliased paint that is recolored on each draw.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

	private final Context context;

	private final Paint paint;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 绘制同心圆圈
		int centerx = getWidth() / 2;
		int centery = getHeight() / 2;
		// 圆圈半径的基本单位
		int centerlevel = (int) (getWidth() / 2 / 3.5);

		paint.setARGB(155, 97, 97, 97);
		paint.setStrokeWidth(2);

		// Radii are 1.5 to 5.5 units of width/2/3.5; e.g. width 700 gives a unit of 100 and radii
		// 150 to 550, so the circles past 350 reach beyond the side edges.
		canvas.drawCircle(centerx, centery, (int) (centerlevel * 1.5), paint);
		canvas.drawCircle(centerx, centery, (int) (centerlevel * 2.5), paint);
		canvas.drawCircle(centerx, centery, (int) (centerlevel * 3.5), paint);
		canvas.drawCircle(centerx, centery, (int) (centerlevel * 4.5), paint);
		canvas.drawCircle(centerx, centery, (int) (centerlevel * 5.5), paint);

		// The corner-to-corner lines span the full view bounds.
		canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
		canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);
		super.onDraw(canvas);
	}

}
