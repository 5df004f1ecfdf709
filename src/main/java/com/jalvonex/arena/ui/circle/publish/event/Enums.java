/*
 * Marks whether a photo comes from the network or from a local file.
 */
package com.jalvonex.arena.ui.circle.publish.event;

public class Enums {
	public static enum Type {
		/** 网络图片 */
		Network,
		
		/** 本地图片 */
		Local,
	}

}
