package com.jalvonex.arena.ui.arena;

/**
 * 答题回调：题目界面把用户的选择交给宿主 Activity
 */
public interface QuestionInterface {
	/**
	 * @param questionId 题目 id
	 * @param answer 用户的答案
	 * @param option 用户所选选项
	 */
	public void questionEvent(String questionId, String answer, String option);
}
