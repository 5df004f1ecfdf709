/*
 * Starts canned view animations: 350 ms rotations about the view's centre, 350 ms slides of one
 * view height, one-second decelerating fades, and 200 ms zooms from an anchor point. Every builder
 * sets fill-after so the end pose holds. Slides, fades and zooms share CommonListener, which sets
 * visibility when the animation starts and clears the animation when it ends. The final shown or
 * hidden state therefore comes from visibility, not from the held transform. Rotations have no
 * listener and keep their end angle until the next rotation clears it.
 */
package com.jalvonex.arena.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类<br>
 * 
 */
public class AnimationUtils {

	// 以本身中心为圆点，进行180度翻转
	public static void rotateUp(View v) {
		rotateUp(v, false);
	}

	public static void rotateDown(View v) {
		rotateDown(v, false);
	}

	/**
	 * With upright false the view turns from 0 to -180 degrees; with true, from 0 to 180.
	 * rotateDown runs the same pair in reverse, back to 0.
	 */
	public static void rotateUp(View v, boolean upright) {
		// Drops any animation still held by fill-after so the new rotation starts from the view's
		// own pose.
		clearAnimation(v);
		v.startAnimation(generateNormalRotate(0, (upright ? 180 : -180)));
	}

	public static void rotateDown(View v, boolean upright) {
		clearAnimation(v);
		v.startAnimation(generateNormalRotate((upright ? 180 : -180), 0));
	}

	private static RotateAnimation generateNormalRotate(float fromDegrees,
			float toDegrees) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(350);
		anim.setFillAfter(true);
		return anim;
	}

	// 从上方移动下去，或者从下方移动上来
	public static void dropIn(View v) {
		// Y runs from -1 to 0 of the view's own height, so the view starts one height above its
		// place and slides down into it, marked visible.
		v.startAnimation(generateNormalTranslate(0, 0, -1, 0, true, v));
	}

	public static void dropOut(View v) {
		// Y runs from 0 to 1, sliding down by one height; the listener marks the view invisible,
		// which holds once the animation is cleared.
		v.startAnimation(generateNormalTranslate(0, 0, 0, 1, false, v));
	}

	public static void raiseIn(View v) {
		v.startAnimation(generateNormalTranslate(0, 0, 1, 0, true, v));
	}

	public static void raiseOut(View v) {
		v.startAnimation(generateNormalTranslate(0, 0, 0, -1, false, v));
	}

	private static TranslateAnimation generateNormalTranslate(float x,
			float toX, float y, float toY, final boolean makeVisible,
			final View v) {
		TranslateAnimation t = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, x,
				TranslateAnimation.RELATIVE_TO_SELF, toX,
				TranslateAnimation.RELATIVE_TO_SELF, y,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		t.setDuration(350);
		t.setFillAfter(true);
		t.setAnimationListener(new CommonListener(v, makeVisible));
		return t;
	}

	// 渐渐消失以及出现
	public static void fadeIn(View v) {
		v.startAnimation(generateNormalAlpha(v, true));
	}

	public static void fadeOut(View v) {
		v.startAnimation(generateNormalAlpha(v, false));
	}

	private static AlphaAnimation generateNormalAlpha(View v,
			boolean makeVisible) {
		// 0 to 1 when making visible, 1 to 0 otherwise.
		AlphaAnimation anim = new AlphaAnimation((makeVisible ? 0 : 1),
				(makeVisible ? 1 : 0));
		anim.setDuration(1000L);
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new CommonListener(v, makeVisible));
		return anim;
	}

	// 从一个角落伸展出来或者退回到该角落
	public enum ZoomAnchor {
		LeftBottom, RightBottom, LeftTop, RightTop, Center
	};

	/**
	 * Maps the anchor to a pivot given as fractions of the view's size; LeftTop takes the default
	 * 0,0. For RightBottom, px = py = 1, so the view grows out of its bottom-right corner.
	 */
	public static void zoomOut(View v, ZoomAnchor anchor) {
		float px = 0.0f;
		float py = 0.0f;
		switch (anchor) {
		case LeftBottom:
			px = 0.0f;
			py = 1.0f;
			break;
		case RightBottom:
			px = py = 1.0f;
			break;
		case RightTop:
			px = 1.0f;
			py = 0.0f;
			break;
		case Center:
			px = py = 0.5f;
			break;
		default:
			break;
		}
		v.startAnimation(generateNormalScale(v, true, px, py));
	}

	/**
	 * Same pivots as zoomOut, but scales from 1 down to 0 toward the anchor and marks the view
	 * invisible.
	 */
	public static void zoomIn(View v, ZoomAnchor anchor) {
		float px = 0.0f;
		float py = 0.0f;
		switch (anchor) {
		case LeftBottom:
			px = 0.0f;
			py = 1.0f;
			break;
		case RightBottom:
			px = py = 1.0f;
			break;
		case RightTop:
			px = 1.0f;
			py = 0.0f;
			break;
		case Center:
			px = py = 0.5f;
			break;
		default:
			break;
		}
		v.startAnimation(generateNormalScale(v, false, px, py));
	}

	/**
	 * With out true, both axes scale from 0 to 1 and the view is made visible; otherwise from 1 to
	 * 0 and it is made invisible.
	 */
	private static ScaleAnimation generateNormalScale(View v, boolean out,
			float px, float py) {
		ScaleAnimation anim = new ScaleAnimation((out ? 0f : 1f),
				(out ? 1f : 0f), (out ? 0f : 1f), (out ? 1f : 0f),
				Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setAnimationListener(new CommonListener(v, out));
		return anim;
	}

	private static void clearAnimation(View v) {
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
	}

	private static class CommonListener implements Animation.AnimationListener {

		private View v = null;
		private boolean makeVisible;

		public CommonListener(View v, boolean makeVisible) {
			this.v = v;
			this.makeVisible = makeVisible;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			v.setVisibility(makeVisible ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			v.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

}
