/*
 * Immutable label and value, plus x and y, which ChartView fills on every draw and the renderers
 * read.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

/**
 * 图表中的一项：标签、数值，以及 ChartView 算出的屏幕坐标
 */
public class ChartEntry {

	private final String mLabel;
	private final float mValue;
	float x;
	float y;

	public ChartEntry(String label, float value) {
		mLabel = label;
		mValue = value;
	}

	public String getLabel() {
		return mLabel;
	}

	public float getValue() {
		return mValue;
	}
}
