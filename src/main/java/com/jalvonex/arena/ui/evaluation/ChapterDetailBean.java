/*
 * Holds a chapter name together with the item strings listed under it.
 */
package com.jalvonex.arena.ui.evaluation;

public class ChapterDetailBean {
	public String chapterName;
	public String[] chapterItem;

	public ChapterDetailBean(String chapterName, String[] chapterItem) {
		this.chapterName = chapterName;
		this.chapterItem = chapterItem;
	}
}
