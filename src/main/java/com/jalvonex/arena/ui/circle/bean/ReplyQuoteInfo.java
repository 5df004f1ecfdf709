/*
 * Quoted reply for BlogReplyBean; content starts as "", other fields null.
 */
package com.jalvonex.arena.ui.circle.bean;

public class ReplyQuoteInfo {

	public String P_QuoteTime;

	public String P_QuoteUserId;

	public String P_QuoteFloorDesc;

	public String P_QuoteUserName;

	public String P_QuoteContent = "";
}
