package uk.co.senab.photoview;

import android.view.View;

/**
 * Stand-in for PhotoView's PhotoViewAttacher; the app uses only its tap listener.
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
