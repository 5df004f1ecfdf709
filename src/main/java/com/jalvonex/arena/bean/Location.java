package com.jalvonex.arena.bean;

/**
 * 定位数据
 */
public class Location {
	/**
	 * Both coordinates default to 0 until a location is filled in.
	 */
	public double lat;// 纬度
	public double lon;// 经度
}
