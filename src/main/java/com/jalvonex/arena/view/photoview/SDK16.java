/*
 * Runs a Runnable on a View's next animation frame through View.postOnAnimation, an API 16 call.
 */
package com.jalvonex.arena.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
