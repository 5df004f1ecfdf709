/*
 * Knowledge-point entry that extends ChapterBean, so it keeps its chapter and subject context next
 * to the PK win and loss counters, cup total and PK availability flags. It is built either by
 * copying a ChapterBean or from a room-status record plus a user id.
 */
package com.jalvonex.arena.ui.arena.bean;

import com.jalvonex.arena.im.model.RecMDMEnterRoomStatus;

/**
 * 知识点 bean类
 */
public class KnowledgeBean extends ChapterBean {
	private static final long serialVersionUID = -8856368952049507979L;
	public String knowledgeId;// 知识点id
	public String knowledgeName;
	public String knowLedgeFastPKInfo;
	public String knowLedgeFriendPKInfo;
	public String knowLedgeMinePKInfo;
	public int fastWinNum;// 快速PK赢的次数
	public int fastFailNum;// 快速PK输的次数
	public int friendWinNum;// 朋友PK赢的次数
	public int friendFailNum;// 朋友PK输的次数
	public int singleNum;// 单词PK总次数
	public int knowledgeCupSum;// 该知识点总杯数

	public boolean isHadFastPK;// 快速PK是否值得次数
	public boolean isHadFriendPK;// 好友PK是否值得次数
	public boolean isHadSinglePK;// 单人PK是否值得次数

	public KnowledgeBean() {
		super();
	}

	/**
	 * Copies the subject and chapter identity fields only. The chapter counters, uniqueId, _id,
	 * hasExecise and lastUserDate keep their defaults, as do all knowledge fields. A null
	 * chapterBean throws NullPointerException.
	 */
	public KnowledgeBean(ChapterBean chapterBean) {
		super();
		this.userId = chapterBean.userId;
		this.subjectId = chapterBean.subjectId;
		this.subjectName = chapterBean.subjectName;
		this.teachingId = chapterBean.teachingId;
		this.teachingName = chapterBean.teachingName;
		this.teachingType = chapterBean.teachingType;
		this.inclass = chapterBean.inclass;
		this.inclassName = chapterBean.inclassName;
		this.chapterId = chapterBean.chapterId;
		this.chaptername = chapterBean.chaptername;
	}
	
	/**
	 * The implicit super() runs ChapterBean's no-arg constructor first. Only the ids and names are
	 * read from item, so the teaching and class fields stay null. A null item throws
	 * NullPointerException.
	 */
	public KnowledgeBean(String userId, RecMDMEnterRoomStatus item) {
		this.userId = userId;
		this.subjectId = item.subjectId;
		this.subjectName = item.subjectName;
		this.chapterId = item.chapterId;
		this.chaptername = item.chapterName;
		this.knowledgeId = item.knowledgeId;
		this.knowledgeName = item.knowledgeName;
		
	}
}
