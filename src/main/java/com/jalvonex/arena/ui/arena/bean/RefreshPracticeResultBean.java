/*
 * Carries a practice type, a zero-based knowledge index and a win flag. The index starts at 0,
 * which also marks the first point.
 */
package com.jalvonex.arena.ui.arena.bean;

public class RefreshPracticeResultBean {
	public int type;// 练习类型
	public int knowledgeIndex;// 第几知识点，0表示第一个,如果为知识点练习，此字段无意义
	public boolean isWin;// 是否挑战成功
}
