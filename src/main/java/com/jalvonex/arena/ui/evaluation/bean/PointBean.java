/*
 * Serializable holder for one knowledge point's id, name, chapter id and mastery rate, with public
 * fields and a few setters.
 */
package com.jalvonex.arena.ui.evaluation.bean;

import java.io.Serializable;

/**
 * 诊断报告中的一个知识点
 */
public class PointBean implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int pointId;
	public String pointName;
	public String chapterId;
	/** 掌握率（百分数的整数部分） */
	public int masterRate;
	/** 格式化后的掌握率文字 */
	public String masterRateString;

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointName() {
		return pointName;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
}
