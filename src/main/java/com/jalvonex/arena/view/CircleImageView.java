/*
 * Draws the drawable clipped to a circle, with a border ring and a progress arc on the same ring.
 * onDraw finds the largest square inside the padding and reserves the thicker of the border and
 * progress widths as the ring. It paints the image through a BitmapShader that updateShader builds
 * and caches, then strokes the border and arc. Image scaling is done by the shader's matrix, not
 * by ImageView's scale type.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvonex.arena.R;

/**
 * 圆形ImageView：图片裁成圆形，外圈为边框（border_color、border_width），
 * 边框上再画一段进度弧（progress 0~1，从顶端顺时针，progress_color、progress_width）。
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final RectF mRingRect = new RectF();

	/**
	 * These widths are in pixels, taken from dimension attributes. Either one may be 0, which
	 * skips that stroke.
	 */
	private int mBorderWidth;
	private int mProgressWidth;
	/**
	 * The arc fraction, from 0 to 1. setProgress clamps it, but the XML attribute value is used as
	 * given.
	 */
	private float mProgress;

	/** 生成着色器所用的图片及尺寸，变化时重新生成 */
	private Drawable mShaderDrawable;
	/**
	 * The size the cached shader was built for. A change in size forces a rebuild.
	 */
	private int mShaderSize;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		// The progress width defaults to the border width, so the arc overlays the border exactly
		// unless it is set separately.
		mProgressWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_progress_width, mBorderWidth);
		mProgress = a.getFloat(R.styleable.CircleImageView_progress, 0f);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFFFFFFFF));
		mProgressPaint.setColor(a.getColor(R.styleable.CircleImageView_progress_color, 0xFF66CB65));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	/**
	 * @param progress 0~1
	 */
	public void setProgress(float progress) {
		// Values outside 0–1 are clamped. For example, 1.4 becomes 1, a full circle.
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle fits the smaller side. If the view has no space left after padding, nothing
		// is drawn.
		int size = Math.min(width, height);
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The ring is as thick as the thicker stroke, and the image radius sits inside it. For
		// example, with size 100, border 4 and progress 6, the ring is 6 and imageRadius is 44.
		int ring = Math.max(mBorderWidth, mProgressWidth);
		float imageRadius = size / 2f - ring;

		// The shader matrix maps the image into a 0..size square. The canvas is moved to that
		// square's top-left so the image lines up with the circle.
		if (updateShader(size)) {
			canvas.save();
			canvas.translate(cx - size / 2f, cy - size / 2f);
			canvas.drawCircle(size / 2f, size / 2f, imageRadius, mBitmapPaint);
			canvas.restore();
		}

		// Strokes are centred on their path, so the radius is set half a ring in from the edge. In
		// the example above it is 47, and the stroke spans from 44 to 50.
		float ringRadius = size / 2f - ring / 2f;
		mRingRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
		}
		if (mProgressWidth > 0 && mProgress > 0) {
			mProgressPaint.setStrokeWidth(mProgressWidth);
			// A start of -90 degrees is the top. The sweep is 360 times the progress, so 0.25
			// draws a quarter turn clockwise.
			canvas.drawArc(mRingRect, -90, 360 * mProgress, false, mProgressPaint);
		}
	}

	/**
	 * 用当前图片生成居中裁剪的着色器，没有图片时返回 false
	 */
	private boolean updateShader(int size) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			mShaderDrawable = null;
			return false;
		}
		// The shader is rebuilt only when the drawable instance or the size changes, so ordinary
		// redraws reuse it.
		if (drawable == mShaderDrawable && size == mShaderSize) {
			return true;
		}
		Bitmap bitmap;
		// A BitmapDrawable's own bitmap is shaded directly. Other drawables are first rendered
		// into a new bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size, which report -1, are rendered at the circle size.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中裁剪到 size x size
		float scale = Math.max(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		mShaderDrawable = drawable;
		mShaderSize = size;
		return true;
	}
}
