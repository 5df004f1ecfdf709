/*
 * Converts dp to pixels using the system display density, so no Context is needed.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import android.content.res.Resources;

/**
 * 图表尺寸换算
 */
public class Tools {

	/** dp 转 px（按系统屏幕密度） */
	public static float fromDpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
