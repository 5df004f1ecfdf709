/*
 * Builds the request that opens a room battle from the player's profile and the chosen questions;
 * toString turns it into one [\f]-joined line.
 */
package com.jalvonex.arena.im.model;

/**
 * MDM模式 对战请求
 */
public class SendMDMReqRoom extends SendBaseBean {

	public String school;
	public String gradeId;
	public String subjectId;
	public String qustionsId;// 题目Md5
	public String knowledgeId;
	public String knowledgeName;
	public String subjectName;
	public String levelDuan;
	public String nikeName;
	public String sex;
	public String headPic;
	public String chapterId;

	/**
	 * The grade argument is stored as gradeId, and the arguments arrive in a different order from
	 * the one toString writes.
	 */
	public SendMDMReqRoom(String sendMid, String nikeName, String headPic, String qustionsId, String grade, String knowledgeId, String knowledgeName, String subjectId, String subjectName, String levelduan, String sex, String chapterId) {
		command = "020021";
		this.sendMid = sendMid;
		this.gradeId = grade;
		this.subjectId = subjectId;
		this.qustionsId = qustionsId;
		this.knowledgeId = knowledgeId;
		this.knowledgeName = knowledgeName;
		this.subjectName = subjectName;
		this.levelDuan = levelduan;
		this.nikeName = nikeName;
		this.sex = sex;
		this.headPic = headPic;
		this.chapterId = chapterId;
	}

	@Override
	public String toString() {
		// The order sent is command and sender, nickname, head picture, question id, grade,
		// knowledge id and name, subject id and name, level, sex, phone type, then chapter id;
		// school is not written.
		return command + sendMid + send_tag + nikeName + send_tag 
				+ headPic + send_tag + qustionsId+ send_tag 
				+ gradeId + send_tag+ knowledgeId+ send_tag 
				+knowledgeName+ send_tag+ subjectId+ send_tag 
				+ subjectName+ send_tag + levelDuan+ send_tag 
				+sex + send_tag+ pthoneType+ send_tag+ chapterId;
	}

}
