/*
 * Holds one row of the task list, either a section header (isTitle with title) or a task parsed
 * from the server. Sorting ranks status 2 first, then 0 and 1, then 3 and 4; any other status uses
 * its own value as its rank.
 */
package com.jalvonex.arena.ui.explore;

import java.io.Serializable;

public class TaskBean implements Serializable,Comparable<TaskBean>{
	private static final long serialVersionUID = 4403012636651869145L;
	//头标
	public boolean isTitle=false;
	public String title;
	public boolean isNewTask;
	//任务ID
	public int P_TaskId;
	//任务类型
	public int P_Type;
	//任务名称
	public String P_Name;
	//任务描述
	public String P_Description;
	//任务图片
	public String P_Image;
	//完成条件 (数值)
	public int P_DoneCondition;
	//任务奖励 (数值)
	public int P_TaskAward;	
	//任务状态 (3-已领取)
	public int P_TaskStatus;
	//任务进度
	public int P_TaskProcess;
	@Override
	public int compareTo(TaskBean another) {
		int compareTo=0;
		// Equal statuses order by task id; differing statuses that share a rank, such as 0 and 1,
		// compare as 0.
		if(another.P_TaskStatus!=this.P_TaskStatus){
			Integer anotherInteger = resetStateValue(another.P_TaskStatus);
			Integer thisInteger = resetStateValue(this.P_TaskStatus);
			compareTo= thisInteger.compareTo(anotherInteger);
		}else{
			Integer anotherInteger = another.P_TaskId;
			Integer thisInteger = this.P_TaskId;
			compareTo= thisInteger.compareTo(anotherInteger);
		}
		return compareTo;
	}
	/**
	 * For example, status 2 maps to 0, 1 maps to 1 and 4 maps to 2, so a status-2 task sorts
	 * before a status-4 one.
	 */
	private Integer resetStateValue(Integer theInteger){
		Integer back=theInteger;
		if (theInteger == 0||theInteger == 1) {
			back=1;
		}else if(theInteger == 2){
			back=0;
		}else if(theInteger == 3||theInteger == 4){
			back=2;
		}
		return back;
	}
	 
}
