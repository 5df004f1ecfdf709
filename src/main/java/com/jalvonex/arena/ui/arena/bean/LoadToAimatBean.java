/*
 * Serializable set of strings used to start loading a point exercise: book, grade label, knowledge
 * point, mastery rate as text, chapter and subject.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class LoadToAimatBean implements  Serializable {

    private static final long serialVersionUID = 4033421843840451575L;
    public String mfgId;
    public String bookId; /*教材id*/
    public String grade; /*年级名称+学期 关卡、 任务、挑战失败弹窗使用*/
    public String pointId;
    /**
     * Kept as a String, so any numeric use needs parsing, which fails on null or non-numeric text.
     */
    public String pointMasterRate; /*掌握率小数形式 关卡、挑战失败弹窗使用*/
    public String pointName;
    public String chapterId;
    public String subject; /*科目id  任务开始点击加载*/
}
