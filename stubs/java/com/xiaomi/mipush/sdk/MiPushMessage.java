package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for MiPush's MiPushMessage, a pushed message. No push server sends one here.
 */
public class MiPushMessage implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
