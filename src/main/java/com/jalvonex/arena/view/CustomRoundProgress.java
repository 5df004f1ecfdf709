/*
 * Draws a full background ring and then two independent arcs on it, each with its own start angle
 * and a sweep of value/max × 360. Optional centred text follows. Values and start angles are set
 * from code, and every setter calls invalidate. Colours, widths, text size and max come from XML
 * attributes, with defaults scaled by density.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.arena.R;

/**
 * 圆环进度（战况）：底色圆环上画两段弧，进度（roundProgressColor）与第三进度（thirdProgressColor），
 * 各自从设定的起始角度顺时针画 值/max*360 度；中间显示文字。
 */
public class CustomRoundProgress extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	private int mRoundColor;
	private int mProgressColor;
	private int mThirdProgressColor;
	private float mRoundWidth;
	private int mTextColor;
	private float mTextSize;
	/**
	 * This is the denominator for both arcs. A value of 0 or less makes onDraw skip drawing
	 * entirely.
	 */
	private int mMax;
	private boolean mTextIsDisplayable;

	/**
	 * The value is in the same units as mMax and is not clamped, so a value above max wraps past a
	 * full turn.
	 */
	private float mProgress;
	/**
	 * -90 degrees places the start at the top of the circle.
	 */
	private float mProgressBeginAngle = -90f;
	private float mThirdProgress;
	private float mThirdProgressBeginAngle = -90f;
	private String mLevelText;

	public CustomRoundProgress(Context context) {
		this(context, null);
	}

	public CustomRoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default ring width and text size are given in dp and converted to pixels: 5 and 14 times
		// the density.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		mProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF66CB65);
		mThirdProgressColor = a.getColor(R.styleable.RoundProgressBar_thirdProgressColor, 0xFFFF6764);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF333333);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	public void setLevelText(String text) {
		mLevelText = text;
		invalidate();
	}

	public void setProgressBeginAngle(float angle) {
		mProgressBeginAngle = angle;
		invalidate();
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public void setThirdProgressBeginAngle(float angle) {
		mThirdProgressBeginAngle = angle;
		invalidate();
	}

	public void setThirdProgress(float progress) {
		mThirdProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is inset by half the stroke so the ring stays inside the view. For example, a
		// 100x100 view with a 10px ring gives a radius of 45.
		float radius = Math.min(cx, cy) - mRoundWidth / 2;
		if (radius <= 0 || mMax <= 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// For example, a progress of 25 with max 100 sweeps 90 degrees from the start angle.
		if (mProgress > 0) {
			mPaint.setColor(mProgressColor);
			canvas.drawArc(mOval, mProgressBeginAngle, 360 * mProgress / mMax, false, mPaint);
		}
		// The third arc is drawn last, so it covers the first arc wherever they overlap.
		if (mThirdProgress > 0) {
			mPaint.setColor(mThirdProgressColor);
			canvas.drawArc(mOval, mThirdProgressBeginAngle, 360 * mThirdProgress / mMax, false, mPaint);
		}

		if (mTextIsDisplayable && mLevelText != null) {
			// The paint is switched to FILL for the text. Each onDraw sets STROKE again before the
			// ring, so this shared paint does not leak state between frames.
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// The baseline is shifted by half of the ascent plus descent. With ascent -20 and
			// descent 5, the baseline lands at cy + 7.5, which centres the glyphs vertically.
			canvas.drawText(mLevelText, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}
}
