package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

/**
 * 扫荡对象
 */
public class PotectBean implements Serializable {

	private static final long serialVersionUID = -5487585595866420401L;
	
	public String knowid;                // p_knowId（知识点ID）
	public String knowName;              // p_knowName（知识点名称）

	
	//基良猜测 还是 集体测评
	public boolean rivalIsBuffer;        // p_rivalIsBuffer（是否有BUFFER提供）
	/**
	 * 1 means a 基良猜测 buff and 2 means a collective 测评 buff; the value only counts when
	 * rivalIsBuffer is true.
	 */
	public int    rivalBuffType;         // p_rivalBuffType（1：基良猜测 BUFF 2:集体测评）
	public String rivalBuffId;           // p_rivalBuffId（BUFF类型ID）

	//对手信息
	public String rivalQuesTime = "";    // p_rivalQuesTime（对手习题耗时）
	public String rivalUserName;         // p_rivalUserName（对手用户名）
	public String rivalUserid;           // p_rivalUserid（对手用户ID）
	public String rivalUserFaceUrl;      // p_rivalUserFaceUrl（用户头像）
	public String rivalBuff;             // p_rivalBuff（BUFF内容 基良猜测等信息）
	public String rivalSex;              // p_rivalSex（性别）
	public String rivalSchool;           // p_rivalSchool（学校）
	public String rivalLevel;            // p_rivalLevel（等级）

	
	public String subjectName;          //科目名字 如语文
	public String subjectId;            //科目ID
	/**
	 * Both times are in seconds.
	 */
	public long projectysTime;          //项目约束时间 秒单位
	public long projectRemainingTime;   //剩余时间 秒单位
	public String mdmCreateTime;        //秒点名开始时间
	public String mdmSubjectId;         //秒点名科目ID
	public String mdmPersonProgress;    //秒点名用户完成进度百分比
	
	
	public String teachingId;           //科目学制ID
	public int teachingType;            //教学制度ID
	public String inclass;              //实验班名称
	public String chapterId;            // 章节ID
	public String chapterName;          // 章节名称

	public int    mdmSumbitNum;         // p_mdmSumbitNum（秒点名项目提交人数）
	public String projectId;            // p_projectId（秒点名项目ID）
	
	public String userID ;              //自身的ID
	public int    mineAnswerNum ;       //自己的做题数量
	public String mineAnserinfo ;       //自己的做题进度
	public int    rivelAnswerNum ;      //对手的做题数量
	public int    mdmPersonNum ;        //秒点名的人数量
	

	/**
	 * All the question ids travel in one string; how they are separated is set wherever the string
	 * is built.
	 */
	public String protectQuestionIds;//题目的集合
	
	public  boolean isSumbject; //是否是习题
	/**
	 * 0 means 秒点名 and 1 means multi-player PK. The default of 0 therefore selects 秒点名.
	 */
	public int projectType;//0 代表秒点名，1代表多人PK
	
}
