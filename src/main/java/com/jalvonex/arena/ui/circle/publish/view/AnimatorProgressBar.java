/*
 * Draws five coloured dots that sweep left to right one after another as a looping loading
 * indicator. The first draw starts five ObjectAnimators, each 100 ms later than the previous,
 * which drive the cx_* properties through their setters. Each setter invalidates, so onDraw
 * repaints the dots at their new x. When the last dot's animator ends, its listener starts the
 * round again. onMeasure rebuilds the animators for the current width, and stop ends them after
 * removing the restart listener.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.arena.R;

@SuppressLint("NewApi")
public class AnimatorProgressBar extends View { 
	private ObjectAnimator animator_R, animator_Y, animator_G, animator_B,
	animator_C; 

	private Paint paint_R, paint_Y, paint_G, paint_B, paint_C;
	/**
	 * Each dot sits at x = -10, off the left edge, until its animator first moves it.
	 */
	private float cx_R = -10, cx_Y = -10, cx_G = -10, cx_B = -10, cx_C = -10;
	private float radius;
	private float cy;
	private float end;
	private float start = -10;
	private long delay = 100;
	private long duration = 1500;
	private Context context;
	private boolean isListener;
	private boolean isRunning;


	public AnimatorProgressBar(Context cxt) {
		super(cxt);
		initAttribute(cxt, null);
	}

	public AnimatorProgressBar(Context cxt, AttributeSet as) {
		super(cxt, as);
		initAttribute(cxt, as);
	}

	public AnimatorProgressBar(Context cxt, AttributeSet as, int i) {
		super(cxt, as, i);
		initAttribute(cxt, as);
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AnimatorProgressBar);
		// Attribute indices 0 and 1 give the radius and centre y in dip, default 8, and both are
		// stored in pixels.
		radius = dip2px(context, typedArray.getFloat(0, 8));
		cy = dip2px(context, typedArray.getFloat(1, 8));
		typedArray.recycle();
	}

	private void init() { 
		paint_R = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_R.setColor(Color.RED); 
		paint_Y = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_Y.setColor(Color.YELLOW); 
		paint_G = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_G.setColor(Color.GREEN); 
		paint_B = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_B.setColor(Color.BLUE); 
		paint_C = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_C.setColor(Color.CYAN); 

		// The property name "cx_R" makes ObjectAnimator call setCx_R, so the name and the setter
		// must match; each dot moves from start to end over duration.
		animator_R = ObjectAnimator.ofFloat(AnimatorProgressBar.this, "cx_R",
				new float[] { start, end });
		animator_R.setDuration(duration); 
		animator_R.setInterpolator(new DecelerateAccelerateInterpolator());

		animator_Y = ObjectAnimator.ofFloat(AnimatorProgressBar.this, "cx_Y",
				new float[] { start, end });
		animator_Y.setDuration(duration); 
		animator_Y.setStartDelay(delay);
		animator_Y.setInterpolator(new DecelerateAccelerateInterpolator());

		animator_G = ObjectAnimator.ofFloat(AnimatorProgressBar.this, "cx_G",
				new float[] { start, end });
		animator_G.setDuration(duration);
		animator_G.setStartDelay(delay * 2);
		animator_G.setInterpolator(new DecelerateAccelerateInterpolator());

		animator_B = ObjectAnimator.ofFloat(AnimatorProgressBar.this, "cx_B",
				new float[] { start, end });
		animator_B.setDuration(duration);
		animator_B.setStartDelay(delay * 3);
		animator_B.setInterpolator(new DecelerateAccelerateInterpolator());

		animator_C = ObjectAnimator.ofFloat(AnimatorProgressBar.this, "cx_C",
				new float[] { start, end });
		animator_C.setDuration(duration);
		animator_C.setStartDelay(delay * 4);
		animator_C.setInterpolator(new DecelerateAccelerateInterpolator());

		// The last dot has the longest delay, so this restart fires only after all five finish,
		// 1500 + 400 ms per round.
		animator_C.addListener(new  AnimatorListenerAdapter(){ 

			@Override
			public void onAnimationEnd(Animator animation) {
				start();
			}

		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

		// Ends as far past the right edge as start lies before the left edge: width 300 gives end
		// 310.
		end = -start + widthSize;
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator_C != null) {
			stop();
		}
		// The next draw after reattaching starts the animation again.
		isRunning = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!isRunning){
			isRunning = true;
			// Only the first draw after attach starts the loop; isRunning stops this from
			// repeating on every frame.
			start();
		}
		canvas.drawCircle(cx_R, cy, radius, paint_R);
		canvas.drawCircle(cx_Y, cy, radius, paint_Y);
		canvas.drawCircle(cx_G, cy, radius, paint_G);
		canvas.drawCircle(cx_B, cy, radius, paint_B);
		canvas.drawCircle(cx_C, cy, radius, paint_C);
	}

	public void start() {
		if(isRunning){
			animator_R.start();
			animator_Y.start();
			animator_G.start();
			animator_B.start();
			animator_C.start();
			// stop strips every listener, so after a stop this adds the restart listener back
			// once; isListener keeps it from being added twice.
			if (isListener) {
				isListener = false;
				animator_C.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						start();
					}
				});
			}
		}
	}

	public void stop() {
		// Listeners are removed before end(), because end() fires onAnimationEnd and would
		// otherwise restart the loop.
		animator_C.removeAllListeners();
		animator_R.end();
		animator_Y.end();
		animator_G.end();
		animator_B.end();
		animator_C.end();
		isListener = true;
	}

	public float getCx_R() {
		return cx_R;
	}

	public void setCx_R(float cx_R) {
		this.cx_R = cx_R;
		invalidate();
	}

	public float getCx_Y() {
		return cx_Y;
	}

	public void setCx_Y(float cx_Y) {
		this.cx_Y = cx_Y;
		invalidate();
	}

	public float getCx_G() {
		return cx_G;
	}

	public void setCx_G(float cx_G) {
		this.cx_G = cx_G;
		invalidate();
	}

	public float getCx_B() {
		return cx_B;
	}

	public void setCx_B(float cx_B) {
		this.cx_B = cx_B;
		invalidate();
	}

	public float getCx_C() {
		return cx_C;
	}

	public void setCx_C(float cx_C) {
		this.cx_C = cx_C;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		// Takes dip but stores pixels, so getRadius returns the converted value.
		this.radius = dip2px(context, radius);
		invalidate();
	}

	public float getCy() {
		return cy;
	}

	public void setCy(float cy) {
		this.cy = dip2px(context, cy);
		invalidate();
	}

	private int dip2px(Context context, float dipValue) { 
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	private class DecelerateAccelerateInterpolator implements TimeInterpolator {

		@Override
		public float getInterpolation(float input) {
			// Maps 0 to 0, 0.5 to 0.5 and 1 to 1. Because asin is steep near its ends, dots move
			// fast at the edges and slowly in the middle; input 0.25 gives -1/6 + 0.5, about 0.33.
			return (float) (Math.asin(2*input-1)/Math.PI+0.5);
		}

	}

	}
