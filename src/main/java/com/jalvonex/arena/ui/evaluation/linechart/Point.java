/*
 * Chart point; ChartEntry holds its label and value.
 */
package com.jalvonex.arena.ui.evaluation.linechart;

/**
 * 点实体类
 */
public class Point extends ChartEntry {

    public Point(String label, float value) {
        super(label, value);
    }
}
