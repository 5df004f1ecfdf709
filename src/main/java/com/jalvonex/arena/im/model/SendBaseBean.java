/*
 * Shared fields for outgoing messages; send_tag is the literal [\f] joiner, and split_tag is the
 * regex that matches it.
 */
package com.jalvonex.arena.im.model;

public class SendBaseBean  {
	public String send_tag = "[\\f]";
	public String split_tag = "\\[\\\\f\\]";
	public String sendMid = "";
	public String recMid = "";
	public String command = "";
	public String msgContent = "";
	public String bePkPerson = "";
	public String reqPkPerson = "";
	public String pthoneType = "8";
}
