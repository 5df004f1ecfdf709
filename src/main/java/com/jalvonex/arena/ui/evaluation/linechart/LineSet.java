/*
 * Holds the entries of one line and its style, set through chained setters. getBegin and getEnd
 * turn the requested range into valid list bounds.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

import java.util.ArrayList;

/**
 * 一条折线：各点及线、圆点的样式；只画下标 [beginAt, endAt) 之间的点
 */
public class LineSet {

	final ArrayList<ChartEntry> entries = new ArrayList<ChartEntry>();
	boolean dots;
	int dotsColor = 0xFF000000;
	float dotsRadius;
	float dotsStrokeThickness;
	int dotsStrokeColor = 0xFF000000;
	int lineColor = 0xFF000000;
	float lineThickness = 1;
	int begin = 0;
	/**
	 * -1 means up to the last entry.
	 */
	int end = -1;

	public void addPoints(String[] labels, float[] values) {
		for (int i = 0; i < labels.length; i++) {
			// values must have at least as many elements as labels; each pair becomes one entry,
			// in order.
			entries.add(new Point(labels[i], values[i]));
		}
	}

	public LineSet setDots(boolean dots) {
		this.dots = dots;
		return this;
	}

	public LineSet setDotsColor(int color) {
		dotsColor = color;
		return this;
	}

	public LineSet setDotsRadius(float radius) {
		dotsRadius = radius;
		return this;
	}

	public LineSet setDotsStrokeThickness(float thickness) {
		dotsStrokeThickness = thickness;
		return this;
	}

	public LineSet setDotsStrokeColor(int color) {
		dotsStrokeColor = color;
		return this;
	}

	public LineSet setLineColor(int color) {
		lineColor = color;
		return this;
	}

	public LineSet setLineThickness(float thickness) {
		lineThickness = thickness;
		return this;
	}

	/** 从该下标的点开始画 */
	public LineSet beginAt(int index) {
		begin = index;
		return this;
	}

	/** 画到该下标之前的点为止 */
	public LineSet endAt(int index) {
		end = index;
		return this;
	}

	int getBegin() {
		return Math.max(0, begin);
	}

	int getEnd() {
		// A negative or too-large end becomes the entry count. With 4 entries, endAt(10) and the
		// default -1 both give 4.
		return (end < 0 || end > entries.size()) ? entries.size() : end;
	}
}
