/*
 * Plays short view animations, each lasting 200 ms: half-turn rotations, slides in or out by one
 * view height, fades, and scales from a corner or the center. Public methods choose the start and
 * end values and pass them to a private builder for each animation kind. Each builder sets the
 * duration and fill-after; for slides, fades and scales it also attaches a CommonListener. That
 * listener sets the view VISIBLE or INVISIBLE when the animation starts and clears the animation
 * when it ends. Rotations carry no listener, so their final angle stays on the view until another
 * animation replaces it.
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
 * 动画类
 * 主要用于View级的动画处理
 *
 */
public class GradePopAnimationUtils {
	/**枚举动画锚点位置*/
	public enum ZoomAnchor {
		/**
		 * Anchor names map to pivot fractions in zoomOut and zoomIn: left and top are 0, right and
		 * bottom are 1, and Center is 0.5 on both axes.
		 */
		LeftBottom,
		RightBottom,
		LeftTop,
		RightTop,
		Center
	}

	/**向上旋转1/2周*/
	public static void rotateUp(View view) {
		rotateUp(view, false);
	}

	/**向下旋转1/2周*/
	public static void rotateDown(View view){
		rotateDown(view, false);
	}

	/**向上旋转1/2周*/
	public static void rotateUp(View view, boolean invert) {
		//先将已有动画取消
		clearAnimation(view);

		// Without invert the end angle is -180, with it +180; rotateDown runs the same angle back
		// to 0.
		RotateAnimation animation = generateNormalRotate(0, 1 * (invert ? 1 : -1) * 180);
		view.startAnimation(animation);
	}

	/**向下旋转1/2周*/
	public static void rotateDown(View view, boolean invert) {
		//先将已有动画取消
		clearAnimation(view);

		RotateAnimation animation = generateNormalRotate(1 * (invert ? 1 : -1) * 180, 0);
		view.startAnimation(animation);
	}

	private static RotateAnimation generateNormalRotate(float from, float to) {
		// The pivot is the view's own center, half its width and half its height.
		RotateAnimation rotate = new RotateAnimation(from, to, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(200);
		rotate.setFillAfter(true);
		return rotate;
	}

	/**由上至下移入*/
	public static void dropIn(View view) {
		// Y values are fractions of the view's own height, so -1 to 0 starts one full height above
		// and ends in place.
		TranslateAnimation anim = generateNormalTranslate(0,0,-1,0,true,view);
		view.startAnimation(anim);
	}

	/**由上至下移出*/
	public static void dropOut(View view) {
		// Moves down from its place by its own height; false makes the listener set INVISIBLE at
		// the start.
		TranslateAnimation anim = generateNormalTranslate(0,0,0,1,false,view);
		view.startAnimation(anim);
	}

	/**由下至上移入*/
	public static void raiseIn(View view) {
		TranslateAnimation anim = generateNormalTranslate(0,0,1,0,true,view);
		view.startAnimation(anim);
	}

	/**由下至上移出*/
	public static void raiseOut(View view) {
		TranslateAnimation anim = generateNormalTranslate(0,0,0,-1,false,view);
		view.startAnimation(anim);
	}

	private static TranslateAnimation generateNormalTranslate(float fromX, float toX, float fromY, 
			float toY, boolean visible, View view) {

		TranslateAnimation rotate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, 
				Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		rotate.setDuration(200);
		rotate.setFillAfter(true);
		rotate.setAnimationListener(new CommonListener(view,visible));
		return rotate;
	}

	/**渐进式入场动画*/
	public static void fadeIn(View view) {
		AlphaAnimation anim = generateNormalAlpha(view,true);
		view.startAnimation(anim);
	}

	/**渐进式退场动画*/
	public static void fadeOut(View view){
		AlphaAnimation anim = generateNormalAlpha(view,false);
		view.startAnimation(anim);
	}

	private static AlphaAnimation generateNormalAlpha(View view, boolean visible) {
		// Showing goes from alpha 0 to 1, hiding from 1 to 0.
		AlphaAnimation anim = new AlphaAnimation((visible ? 0 : 1), (visible ? 1 : 0));
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new CommonListener(view,visible));
		return anim;
	}

	/**由无到有的显示动画*/
	public static void zoomOut(View view, ZoomAnchor anchor) {
		// LeftTop has no case and keeps these zeros, which is the top-left corner; for RightBottom
		// (1,1) the view scales about its bottom-right corner.
		float px = 0, py = 0;
		switch (anchor) {
		case LeftBottom:
			px = 0;
			py = 1;
			break;
		case RightBottom:
			px = 1;
			py = 1;
			break;
		case RightTop:
			px = 1;
			py = 0;
			break;
		case Center:
			px = py = 0.5f;
			break;
		}
		ScaleAnimation rotate = generateNormalScale(view,true,px,py);
		view.startAnimation(rotate);
	}

	/**由有到无的隐藏动画*/
	public static void zoomIn(View view, ZoomAnchor anchor){
		float px = 0, py = 0;
		switch (anchor) {
		case LeftBottom:
			px = 0;
			py = 1;
			break;
		case RightBottom:
			px = 1;
			py = 1;
			break;
		case RightTop:
			px = 1;
			py = 0;
			break;
		case Center:
			px = py = 0.5f;
			break;
		}
		ScaleAnimation rotate = generateNormalScale(view,false,px,py);
		view.startAnimation(rotate);
	}

	private static ScaleAnimation generateNormalScale(View view,boolean visible,float px,float py) {
		// Both axes scale together, 0 to 1 when showing and 1 to 0 when hiding, about a pivot
		// given as a fraction of the view's size.
		ScaleAnimation rotate = new ScaleAnimation((visible ?0 :1), (visible ? 1 : 0), 
				(visible ? 0 : 1), (visible ? 1 : 0), 
				Animation.RELATIVE_TO_SELF, px, 
				Animation.RELATIVE_TO_SELF, py);
		rotate.setDuration(200);
		rotate.setFillAfter(true);
		rotate.setAnimationListener(new CommonListener(view,visible));
		return rotate;
	}

	/**清除动画*/
	private static void clearAnimation(View view){
		// Only the rotations call this before starting, so a held half-turn is removed before the
		// next one begins.
		if(view.getAnimation() != null)
			view.clearAnimation();
	}

	/**
	 * Carries the target visibility from the builder into the animation's callbacks.
	 */
	private static class CommonListener implements Animation.AnimationListener {
		private View view = null;
		private boolean visible;

		public CommonListener(View view, boolean visible) {
			this.view = view;
			this.visible = visible;
		}

		@Override
		public void onAnimationStart(Animation animation) { 
			// Visibility is set at the start, not the end, for both showing and hiding.
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE); 
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation) { 
			// Removes the held fill-after transform once done, so the view returns to its layout
			// position and its look then comes from the visibility set at the start.
			view.clearAnimation();
		}
	}
}
