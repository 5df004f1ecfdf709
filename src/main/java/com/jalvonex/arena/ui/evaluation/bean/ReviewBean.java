/*
 * Holds one subject and book's evaluation result as public serializable fields: scores, ranks, win
 * rate, grade, city and point list, with flags for missing data and new users.
 */
package com.jalvonex.arena.ui.evaluation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评估系统考试信息bean
 */

public class ReviewBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = -6782723784007941915L;
    public String subjectId;
    public String subjectName;
    public String bookId;
    public String bookName;
    public String winPercent;   //胜率
    public String currentScore;  //本周分数
    public String willRank;    //预估排名
    public String todayRank;    //今日排名
    public String grade;    //评级
    public String totalScore;    //总得分
    public String totalMember;   //总人数
    public String totalRank;//总排名
    public String todayScore;
    public String willScore; //预估分数
    public int rankSort;
    public int scoreSort;
    public boolean isHasData;//是否有数据
    public boolean isNewUser;  //是否为新用户
    public String city;//排名地区
    /**
     * Nothing initializes it, so it is null until assigned.
     */
    public List<PointBean> pointList;
}
