/*
 * Serializable request for a targeted exercise. It names the user, subject, grade term, book,
 * grade and knowledge point, and carries the time used, the answer result and the mastery rate as
 * text.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class ArenaTargetedRequestBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added;
     * changing the value makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2649956570196786860L;  
    public String mfgId;
    public String subject; /*科目id*/
    public String GradeTerm; /*年级学期id*/
    public String BookId; /*书籍(年级学期+出版社+学科+核心考点)的id*/
    public String grade; /*年级*/
    public String pointId; 
    public String pointName;
	public String chapterId;
	public long useTime;
	public String questionResult;
    public String pointMasterRate;
    public String phoneType; /*手机型号*/
}
