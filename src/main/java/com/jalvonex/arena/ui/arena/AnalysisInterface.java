package com.jalvonex.arena.ui.arena;

import com.jalvonex.arena.bean.WrongQues;

/**
 * 类描述：竞技系统中的查看解析回调 
 */
public interface AnalysisInterface {
	/** 获取当前页面所在问题下标 */
	public int getCurrentIndex();

	/** 更新总的问题集合 */
	public void updateQuesData(WrongQues question, int mCurrentIndex);

	/** 下一题/上一题 */
	public void nextorForwardEvent(WrongQues question, int mCurrentIndex);
	
	/** 删除当前页面 */
	public void deletePageEvent(WrongQues question);
}
