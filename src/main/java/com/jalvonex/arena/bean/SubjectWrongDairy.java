/*
 * Adds a per-subject wrong-answer count to the fields inherited from SubjectBean.
 */
package com.jalvonex.arena.bean;

import com.jalvonex.arena.ui.arena.bean.SubjectBean;

/**
 * 
 *Subject_Wrong_Dairy  的java Bean
 */

public class SubjectWrongDairy extends SubjectBean {

	private static final long serialVersionUID = 1L;

	/** 在对应科目中错题的数量*/
  public int wrongnum;

}
