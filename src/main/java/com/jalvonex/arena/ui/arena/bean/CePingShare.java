/*
 * Holds a single URL string and has no other state or behavior.
 */
package com.jalvonex.arena.ui.arena.bean;

public class CePingShare {
	public String url;
}
