/*
 * Draws the points in each LineSet's [begin, end) range as a stroked path with optional dots,
 * using the positions ChartView has already computed.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

/**
 * 折线图：按各 LineSet 的样式画折线和圆点
 */
public class LineChartView extends ChartView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by all sets and reset before each one, so segments from earlier sets are not drawn
	 * again.
	 */
	private final Path mPath = new Path();

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDrawChart(Canvas canvas, List<LineSet> data) {
		for (LineSet set : data) {
			int begin = set.getBegin();
			int end = set.getEnd();
			// A line needs at least two points. With 5 entries and beginAt(1), indices 1 to 4 are
			// drawn; a range of one point draws only its dot.
			if (end - begin > 1) {
				mPath.reset();
				for (int i = begin; i < end; i++) {
					ChartEntry entry = set.entries.get(i);
					if (i == begin) {
						mPath.moveTo(entry.x, entry.y);
					} else {
						mPath.lineTo(entry.x, entry.y);
					}
				}
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(set.lineThickness);
				mPaint.setColor(set.lineColor);
				canvas.drawPath(mPath, mPaint);
			}
			if (set.dots) {
				for (int i = begin; i < end; i++) {
					ChartEntry entry = set.entries.get(i);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(set.dotsColor);
					canvas.drawCircle(entry.x, entry.y, set.dotsRadius, mPaint);
					// A positive stroke thickness draws an outline ring in the stroke colour over
					// the filled dot.
					if (set.dotsStrokeThickness > 0) {
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setStrokeWidth(set.dotsStrokeThickness);
						mPaint.setColor(set.dotsStrokeColor);
						canvas.drawCircle(entry.x, entry.y, set.dotsRadius, mPaint);
					}
				}
			}
		}
	}
}
