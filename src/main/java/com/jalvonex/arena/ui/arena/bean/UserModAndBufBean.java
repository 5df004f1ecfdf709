/*
 * Pairs a prop flag with a count; they start at false and zero.
 */
package com.jalvonex.arena.ui.arena.bean;

public class UserModAndBufBean {
	//是否道具 p_isProp 
	public boolean isProp;	
	public int  modouCount;
}
