/*
 * Serializable record for one question in a PK result. It holds the question id, the answer
 * outcome code, the prop flag, the time spent, and the correct and submitted answers as strings.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class PKResultTopicBean implements  Serializable  {

	private static final long serialVersionUID = -6808584518601019976L;


    public String P_QuestionId;    //题目id
    public int    P_IsDoes;        //是否答题，1答对，0答错，-1超时
    public int    P_IsRight;       //1是否使用道具,0为没使用
    public int    P_UseTime;       //题目消耗时间
    public String P_QuestionAnswer;//题目正确答案
    public String P_UserAnswer;    //题目答题人答案

}
