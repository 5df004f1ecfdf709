/*
 * Carries a score summary for one mfgId: question and point counts, average mastery rate as text,
 * a score array and exercise days, each read and written through a plain getter and setter with no
 * checks.
 */
package com.jalvonex.arena.ui.evaluation.bean;

import java.io.Serializable;

public class ScoreInfoBean implements Serializable {
    private static final long serialVersionUID = -7985121713719762561L;
    private String mfgId;
    private int questionCount;
    private int pointCount;
    private String avgMasterRate;
    private int[] scoreList;
    private int exerciseDays;

    public String getMfgId() {
        return mfgId;
    }

    public void setMfgId(String mfgId) {
        this.mfgId = mfgId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public String getAvgMasterRate() {
        return avgMasterRate;
    }

    public void setAvgMasterRate(String avgMasterRate) {
        this.avgMasterRate = avgMasterRate;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this bean; null until
     * set.
     */
    public int[] getScoreList() {
        return scoreList;
    }

    /**
     * Keeps the caller's array reference, not a copy.
     */
    public void setScoreList(int[] scoreList) {
        this.scoreList = scoreList;
    }

    public int getExerciseDays() {
        return exerciseDays;
    }

    public void setExerciseDays(int exerciseDays) {
        this.exerciseDays = exerciseDays;
    }

}
