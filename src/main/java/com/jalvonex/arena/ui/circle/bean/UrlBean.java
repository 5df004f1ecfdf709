/*
 * Records one URL string with its start and end positions.
 */
package com.jalvonex.arena.ui.circle.bean;

/**
 * "http://" 开头的地址，PC端用到
 * 
 */
public class UrlBean {
	public String urlStr;
	public int startPos;
	public int endPos;
}
