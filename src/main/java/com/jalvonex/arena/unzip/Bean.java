/*
 * Plain holder of three public string fields, with no behaviour.
 */
package com.jalvonex.arena.unzip;

public class Bean {
	public String f_begin;
	public String f_end;
	public String f_mainsec;
}
