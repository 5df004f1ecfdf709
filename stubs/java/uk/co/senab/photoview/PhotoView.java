package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for Chris Banes' PhotoView: an ImageView that zooms (pinch, or double tap for 2x and
 * back) up to 3x, pans with a drag while zoomed, and tells its OnViewTapListener of single taps.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					zoom.postTranslate(-distanceX, -distanceY);
					invalidate();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	private void zoomTo(float newScale, float x, float y) {
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		if (newScale == 1f) {
			zoom.reset();
		} else {
			zoom.postScale(newScale / scale, newScale / scale, x, y);
		}
		scale = newScale;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return scale > 1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(zoom);
		super.onDraw(canvas);
		canvas.restore();
	}
}
