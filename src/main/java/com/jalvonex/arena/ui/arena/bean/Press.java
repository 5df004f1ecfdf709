/*
 * Serializable press entry holding its name, its Book list, two int size fields, a selected
 * edition string and an int grade term.
 */
package com.jalvonex.arena.ui.arena.bean;

import com.jalvonex.arena.bean.Book;

import java.io.Serializable;
import java.util.List;

public class Press implements Serializable{

	private static final long serialVersionUID = 6574810567006808862L;
	public String PressName;
	/**
	 * Starts null until assigned, unlike the pre-built lists in other beans here.
	 */
	public List<Book> bookList;
	public int layheit;
	public int lawidth;
	public String selectEdition;
	public int gradeTerm;

}
