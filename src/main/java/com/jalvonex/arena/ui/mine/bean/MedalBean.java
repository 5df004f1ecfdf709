package com.jalvonex.arena.ui.mine.bean;

/**
 * 勋章
 * 
 * 
 */

public class MedalBean {
	/** 铭牌的ID */
	public String P_MedalId;
	/** 铭牌名称 */
	public String P_Name;
	/** 铭牌描述 */
	public String P_Description;
	/** 铭牌图片 */
	public String P_Image;
	/** 是否已拥有 */
	public boolean P_IsHave;
	/** 总进度 */
	public int P_AllLen;
	/** 当前进度 */
	public int P_MedalPro;
}
