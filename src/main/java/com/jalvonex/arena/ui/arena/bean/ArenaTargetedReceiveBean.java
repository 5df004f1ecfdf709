/*
 * Serializable holder for the reply to a targeted exercise. It carries the bean and experience
 * rewards, the right-answer count, the mastery rates before and after with their change, and the
 * knowledge point's identifiers, message and icon mode.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class ArenaTargetedReceiveBean implements Serializable {
	public int beansReward; /*魔豆*/
	public int currentMasterRate; /*当前知识点掌握率*/
	public int experienceReward; /*奖励经验值*/
	public int historyMasterRate; /*历史知识点掌握率*/
	public int masterRateChange; /*知识点掌握率变化*/
	public int rightCount; /*正确数*/
	public int changeStatus;
    public String questionResult;
    public String pointName; /*知识点名称*/
    public String grade; /*年级*/
    public String subjectId;
    public String pointId;
    public String chapterId;
    public int canExercise;
    public String message; /*训练提示文字*/
    public int iconStatus; /*1：所有分数段都显示；2：核心>50  */
}
