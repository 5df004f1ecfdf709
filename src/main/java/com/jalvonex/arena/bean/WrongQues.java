/*
 * Holds one wrongly answered question, inheriting subject, teaching, class, chapter and knowledge
 * identifiers from KnowledgeBean and adding question, answer, image and time fields. Four
 * constructors fill only those inherited identifiers from different source beans, and each does
 * nothing when given a null bean. The to* methods copy the identifiers back out into a
 * SubjectBean, ChapterBean or KnowledgeBean. No method touches the added fields.
 */
package com.jalvonex.arena.bean;

import android.content.Context;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.ChapterBean;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.LoadToAimatBean;
import com.jalvonex.arena.ui.arena.bean.PKResultBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;

import java.io.Serializable;

/**
 * 做错的题
 */
public class WrongQues extends KnowledgeBean implements Serializable {

	/**
	 * Changing this value makes Java serialization reject previously written instances with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6542554312549395654L;

	public String questionId;
	public String f_id;

	public String f_selanswer;
	public String answerdetail;
	public int type;
	public String key;
	public String f_secorder;
	public String f_class;
	public String f_selbody;

	/**
	 * 题库状态
	 */
	public boolean isDoes;
	public String imgpath;
	/**
	 * 是否答对
	 */
	public int isRight;
	/**
	 * 正确答案
	 */

	public String rightanswer;
	/**
	 * 做题 答案
	 */
	public String useranswer;

	/**
	 * protect图片路径
	 */
	public String imgurl;

	/**
	 * 创建时间(数据插入本地数据库时间)
	 */
	public String createTime;

	/**
	 * 最后一次使用日期
	 */
	public String lastusedate;

	public WrongQues() {
	}

	/**
	 * Sets only the user, subject, chapter and knowledge IDs and the knowledge name. subjectName
	 * stays null when context is null, and the teaching and class fields keep their defaults.
	 */
	public WrongQues(Context context, PKResultBean entity) {
		if (entity != null) {
			this.userId = entity.P_UserId;
			this.subjectId = entity.P_SubjectId;
			if (context != null) {
				String[] subjectarr = context.getResources().getStringArray(R.array.subject_name);
				// P_SubjectId is used as a 1-based index into R.array.subject_name, so "3" reads
				// element 2. A null or non-numeric ID throws NumberFormatException, and 0 or a
				// value above the array length throws ArrayIndexOutOfBoundsException.
				this.subjectName = subjectarr[Integer.parseInt(entity.P_SubjectId) - 1];
			}
			this.chapterId = entity.P_ChapId;
			this.knowledgeId = entity.P_KnowId;
			this.knowledgeName = entity.P_KnowName;
		}
	}

	/**
	 * Copies ten identifiers, taking them from the source's differently named fields; teachingName
	 * and inclassName are not copied and stay null.
	 */
	public WrongQues(PotectBean entity) {
		if (entity != null) {
			this.userId = entity.userID;
			this.subjectId = entity.subjectId;
			this.subjectName = entity.subjectName;
			this.teachingId = entity.teachingId;
			this.inclass = entity.inclass;
			this.chapterId = entity.chapterId;
			this.chaptername = entity.chapterName;
			this.teachingType = entity.teachingType;
			this.knowledgeId = entity.knowid;
			this.knowledgeName = entity.knowName;
		}
	}

	/**
	 * Sets no userId and no names except knowledgeName; the grade goes into inclass.
	 */
	public WrongQues(LoadToAimatBean entity) {
		if (entity != null) {
			this.subjectId = entity.subject;
			this.inclass = entity.grade;// 年级 Id
			this.knowledgeId = entity.pointId;// 知识点 Id
			this.knowledgeName = entity.pointName; // 知识点 名称
			this.chapterId = entity.chapterId;
		}
	}

	/**
	 * Copies the same twelve fields that toKnowledgeBean writes back, so converting back yields
	 * the same values.
	 */
	public WrongQues(KnowledgeBean entity) {
		if (entity != null) {
			this.userId = entity.userId;
			this.subjectId = entity.subjectId;
			this.subjectName = entity.subjectName;
			this.teachingId = entity.teachingId;
			this.teachingName = entity.teachingName;
			this.teachingType = entity.teachingType;
			this.inclass = entity.inclass;
			this.inclassName = entity.inclassName;
			this.chapterId = entity.chapterId;
			this.chaptername = entity.chaptername;
			this.knowledgeId = entity.knowledgeId;
			this.knowledgeName = entity.knowledgeName;
		}
	}

	/**
	 * Stamps lastUserDate with the current time in epoch milliseconds and sets hasExecise to 1;
	 * the chapter and knowledge fields are dropped.
	 */
	public SubjectBean toSubjectBean() {
		SubjectBean bean = new SubjectBean();
		bean.userId = userId;
		bean.subjectId = subjectId;
		bean.subjectName = subjectName;
		bean.teachingId = teachingId;
		bean.teachingName = teachingName;
		bean.teachingType = teachingType;
		bean.inclass = inclass;
		bean.inclassName = inclassName;
		bean.lastUserDate = System.currentTimeMillis();
		bean.hasExecise = 1;
		return bean;
	}

	/**
	 * Adds chapterId and chaptername to the fields toSubjectBean copies, with the same timestamp,
	 * but leaves hasExecise at its default.
	 */
	public ChapterBean toChapterBean() {
		ChapterBean bean = new ChapterBean();
		bean.userId = userId;
		bean.subjectId = subjectId;
		bean.subjectName = subjectName;
		bean.teachingId = teachingId;
		bean.teachingName = teachingName;
		bean.teachingType = teachingType;
		bean.inclass = inclass;
		bean.inclassName = inclassName;
		bean.chapterId = chapterId;
		bean.chaptername = chaptername;
		bean.lastUserDate = System.currentTimeMillis();
		return bean;
	}

	public KnowledgeBean toKnowledgeBean() {
		KnowledgeBean bean = new KnowledgeBean();
		bean.userId = userId;
		bean.subjectId = subjectId;
		bean.subjectName = subjectName;
		bean.teachingId = teachingId;
		bean.teachingName = teachingName;
		bean.teachingType = teachingType;
		bean.inclass = inclass;
		bean.inclassName = inclassName;
		bean.chapterId = chapterId;
		bean.chaptername = chaptername;
		bean.knowledgeId = knowledgeId;
		bean.knowledgeName = knowledgeName;
		return bean;
	}
}
