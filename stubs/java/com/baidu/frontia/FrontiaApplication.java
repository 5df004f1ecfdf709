package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for Baidu Frontia: its set-up has nothing to prepare here.
 */
public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
