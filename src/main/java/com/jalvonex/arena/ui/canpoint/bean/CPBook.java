/*
 * Serializable holder for one book's chapter-arena data: scalar book fields plus two lists created
 * empty, so callers can add chapters and related books without null checks.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *	章节擂台数据
 */
public class CPBook implements Serializable {
	private static final long serialVersionUID = 1106793308221787216L;
	public int Type;
	
	public int Bean;/**墨豆数*/
	
	public String BookId;
	
	public String BookName;
	public String titleUrl;	//标题图片链接
	public String Subject;
	public String BookVerson;
	
	public int APPType;
	public int OrgmodelId;
	public List<CPChapter> mChapterList = new ArrayList<CPChapter>();
	public List<CPBook1> mBookList = new ArrayList<CPBook1>();	
	
}
