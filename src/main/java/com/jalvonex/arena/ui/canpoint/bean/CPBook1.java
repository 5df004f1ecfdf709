/*
 * Serializable record of a book's id, name and subject, the element type of CPBook.mBookList.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import java.io.Serializable;

/**
 *	章节擂台数据
 */
public class CPBook1 implements Serializable {
	private static final long serialVersionUID = 1236127414578583964L;
	public String BookId;
	
	public String BookName;
	public String Subject;
		
}
