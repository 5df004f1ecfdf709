/*
 * Draws a horizontal progress bar from RoundCornerProgress XML attributes: a rounded background,
 * with two filled bars on top. onDraw paints the background over the whole view. It then clips to
 * an inset rounded rectangle and calls drawBar, first for the secondary value and then for the
 * primary, so the primary sits over the secondary. mRect is shared state: after the inset it holds
 * the inner area that drawBar measures against.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.arena.R;

/**
 * 圆角横向进度条：背景上先画二重进度，再画进度，都裁在内缩 rcBackgroundPadding 的圆角矩形里；
 * rcReverse 为 true 时由右向左。
 */
public class RoundCornerProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final Path mClipPath = new Path();

	private boolean mReverse;
	private float mMax;
	private float mProgress;
	private float mSecondaryProgress;
	private float mRadius;
	private float mPadding;
	private int mBackgroundColor;
	private int mProgressColor;
	private int mSecondaryProgressColor;

	public RoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
		mReverse = a.getBoolean(R.styleable.RoundCornerProgress_rcReverse, false);
		mMax = a.getFloat(R.styleable.RoundCornerProgress_rcMax, 100f);
		mProgress = a.getFloat(R.styleable.RoundCornerProgress_rcProgress, 0f);
		mSecondaryProgress = a.getFloat(R.styleable.RoundCornerProgress_rcSecondaryProgress, 0f);
		// The default corner radius is 5dp, in pixels.
		mRadius = a.getDimension(R.styleable.RoundCornerProgress_rcRadius, 5 * density);
		mPadding = a.getDimension(R.styleable.RoundCornerProgress_rcBackgroundPadding, 0);
		mBackgroundColor = a.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, 0xFFDDDDDD);
		mProgressColor = a.getColor(R.styleable.RoundCornerProgress_rcProgressColor, 0xFF66CB65);
		mSecondaryProgressColor = a.getColor(R.styleable.RoundCornerProgress_rcSecondaryProgressColor, 0xFF64CCFF);
		// The TypedArray must be recycled once all attributes are read.
		a.recycle();
	}

	public float getMax() {
		return mMax;
	}

	public void setProgress(float progress) {
		// Clamped to [0, mMax]; for example, with mMax 100, setProgress(130) stores 100 and -5
		// stores 0.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public void setSecondaryProgressColor(int color) {
		mSecondaryProgressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Drawing is skipped before layout, and when mMax is not positive, because drawBar divides
		// by it.
		if (width == 0 || height == 0 || mMax <= 0) {
			return;
		}
		mRect.set(0, 0, width, height);
		mPaint.setColor(mBackgroundColor);
		canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);

		// save and restore keep the clip limited to the two bars.
		canvas.save();
		mRect.inset(mPadding, mPadding);
		// The inner radius shrinks by the padding so the clip follows the outer curve; for
		// example, radius 10 with padding 3 gives 7, and a padding larger than the radius gives
		// square corners.
		float inner = Math.max(0, mRadius - mPadding);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, inner, inner, Path.Direction.CW);
		canvas.clipPath(mClipPath);
		drawBar(canvas, mSecondaryProgress, mSecondaryProgressColor);
		drawBar(canvas, mProgress, mProgressColor);
		canvas.restore();
	}

	private void drawBar(Canvas canvas, float value, int color) {
		if (value <= 0) {
			return;
		}
		// The length is the value's share of the inner width, capped at mMax; for example, a width
		// of 200 with 25 of 100 gives 50px. The bar is a plain rectangle, and the clip path rounds
		// its ends.
		float length = mRect.width() * Math.min(value, mMax) / mMax;
		mPaint.setColor(color);
		// In reverse mode the bar grows leftward from the right edge.
		if (mReverse) {
			canvas.drawRect(mRect.right - length, mRect.top, mRect.right, mRect.bottom, mPaint);
		} else {
			canvas.drawRect(mRect.left, mRect.top, mRect.left + length, mRect.bottom, mPaint);
		}
	}
}
