/*
 * Every public method builds an animation and passes it to run. run applies the duration and start
 * delay and ties visibility to the listener: showing methods set the view VISIBLE on start, and
 * hiding methods set it GONE on end. The slide variants move by the view's own width, so a
 * 300-pixel-wide view travels 300 pixels.
 */
package com.jalvonex.arena.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 带时长与延时的显隐动画：进入动画开始时显示 View，退出动画结束时隐藏（GONE）。
 */
public class AnimationController {

	public void fadeIn(View view, long durationMillis, long delayMillis) {
		run(view, new AlphaAnimation(0, 1), durationMillis, delayMillis, true);
	}

	public void fadeOut(View view, long durationMillis, long delayMillis) {
		run(view, new AlphaAnimation(1, 0), durationMillis, delayMillis, false);
	}

	/** 向左滑出并淡出 */
	public void slideFadeOut(View view, long durationMillis, long delayMillis) {
		// Passing true makes the translate and alpha parts share one interpolator, so they stay in
		// step.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
		set.addAnimation(new AlphaAnimation(1, 0));
		run(view, set, durationMillis, delayMillis, false);
	}

	/** 从右侧滑入并淡入 */
	public void slideFadeRightIn(View view, long durationMillis, long delayMillis) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
		set.addAnimation(new AlphaAnimation(0, 1));
		run(view, set, durationMillis, delayMillis, true);
	}

	/**
	 * show decides which callback changes visibility; the other callback leaves it as it is.
	 */
	private void run(final View view, Animation animation, long durationMillis, long delayMillis,
			final boolean show) {
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (show) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE keeps the faded view from reappearing at full alpha, since a view
				// animation's end state is not kept once it finishes.
				if (!show) {
					view.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(animation);
	}
}
