/*
 * Maps values linearly to y pixels over [minValue, maxValue], and lists and draws a tick label at
 * every step.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 纵轴：数值范围 [min, max]、刻度间隔 step，数值到 y 坐标的换算与纵轴标签
 */
public class YController {

	public enum LabelPosition {
		NONE, OUTSIDE
	}

	LabelPosition labelPosition = LabelPosition.OUTSIDE;
	boolean hasAxis = true;
	int minValue = 0;
	int maxValue = 100;
	int step = 20;

	/** 各刻度的数值，从 min 到 max */
	int[] getLabelValues() {
		// A step of zero or less falls back to the whole range, giving ticks only at min and max.
		int s = step > 0 ? step : Math.max(1, maxValue - minValue);
		// The defaults give 0, 20, … 100. With step 30 the ticks are 0, 30, 60 and 90, and max
		// gets none; if max is below min, only min is kept.
		int count = Math.max(0, (maxValue - minValue) / s) + 1;
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = minValue + i * s;
		}
		return values;
	}

	/** 标签占用的宽度 */
	float getLabelsWidth(Paint paint, float spacing) {
		if (labelPosition == LabelPosition.NONE) {
			return 0;
		}
		float width = 0;
		for (int value : getLabelValues()) {
			width = Math.max(width, paint.measureText(String.valueOf(value)));
		}
		return width + spacing;
	}

	/** 数值在 [top, bottom] 中的 y 坐标，min 在底部 */
	float getY(float value, float top, float bottom) {
		float range = maxValue > minValue ? maxValue - minValue : 1;
		// max maps to top: with top 0 and bottom 200, the value 60 gives 80. A range of 1 is used
		// when max is not above min, and out-of-range values are not clamped.
		return bottom - (value - minValue) * (bottom - top) / range;
	}

	void drawLabels(Canvas canvas, Paint paint, float right, float top, float bottom) {
		if (labelPosition == LabelPosition.NONE) {
			return;
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int value : getLabelValues()) {
			float y = getY(value, top, bottom);
			// Shifting the baseline by half of ascent plus descent centres the text vertically on
			// the tick.
			canvas.drawText(String.valueOf(value), right, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
