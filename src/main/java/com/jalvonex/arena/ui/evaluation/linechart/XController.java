/*
 * Spaces points evenly across the horizontal plot range and draws their labels below it.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * 横轴：各点的 x 坐标（等距排开）与横轴标签
 */
public class XController {

	public enum LabelPosition {
		NONE, OUTSIDE
	}

	LabelPosition labelPosition = LabelPosition.OUTSIDE;
	boolean hasAxis = true;

	/** 标签占用的高度 */
	float getLabelsHeight(Paint paint, float spacing) {
		if (labelPosition == LabelPosition.NONE) {
			return 0;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The label gap plus the font's full height from ascent to descent.
		return spacing + fm.descent - fm.ascent;
	}

	/** 第 index 个（共 count 个）点在 [left, right] 中的 x 坐标；只有一个点时居中 */
	float getX(int index, int count, float left, float right) {
		if (count <= 1) {
			return (left + right) / 2;
		}
		// For example, 5 points over 0 to 400 land at 0, 100, 200, 300 and 400.
		return left + index * (right - left) / (count - 1);
	}

	void drawLabels(Canvas canvas, Paint paint, List<ChartEntry> entries, float top) {
		if (labelPosition == LabelPosition.NONE) {
			return;
		}
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so the top edge of the text sits at top.
		float baseline = top - paint.getFontMetrics().ascent;
		for (ChartEntry entry : entries) {
			// Entries with a null or empty label leave a gap instead of text.
			if (entry.getLabel() != null && entry.getLabel().length() > 0) {
				canvas.drawText(entry.getLabel(), entry.x, baseline, paint);
			}
		}
	}
}
