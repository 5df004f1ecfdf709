/*
 * Serializable data handed from the chapter screen to the level screen: the required count, sub,
 * chapterId and the isKMD flag.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import java.io.Serializable;

public class ChapterToScene implements Serializable {
	private static final long serialVersionUID = -795419073521690963L;
	public  int  modouCount;                               //需要的墨豆数
	public String sub;
	public String chapterId;
	public int isKMD                 ;
}
