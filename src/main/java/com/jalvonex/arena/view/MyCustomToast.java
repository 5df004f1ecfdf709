/*
 * Builds Toast instances with custom layouts: the two makeText overloads inflate the toast layout
 * and sit near the bottom edge, the warn variants inflate toast_warn with a wrong or right icon
 * and center vertically, and makeImage shows one of three drawables. Each factory creates a fresh
 * instance, sets its view, gravity and duration, and returns it unshown. The mNextView field links
 * a built toast to its text so setText can change the message later, and only toasts whose factory
 * assigns it support setText.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.arena.R;
import com.jalvonex.arena.utils.DensityUtils;

public class MyCustomToast extends Toast {

	private final static int MARGIN_BOT = 128;
	/**
	 * Holds the view that setText searches; the text factories set it, while makeImage leaves it
	 * null, so setText on an image toast throws.
	 */
	View mNextView;
	
	/**
	 * Construct an empty Toast object. You must call {@link #setView} before
	 * you can call {@link #show}.
	 *
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or {@link android.app.Activity}
	 *            object.
	 */
	public MyCustomToast(Context context) {
		super(context);
	}

	public static MyCustomToast makeText(Context context, int resId,
			CharSequence text, int duration) {
		MyCustomToast result = new MyCustomToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_toast);
		tv.setText(text);
		// Stores the TextView itself; View.findViewById checks the view's own id first, so setText
		// still finds R.id.tv_toast here.
		result.mNextView = tv;

		result.setView(v);
		// The offset from the bottom edge comes from MARGIN_BOT passed through DensityUtils.dp2px
		// with this context.
		result.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(context, MARGIN_BOT));
		result.setDuration(duration);

		return result;
	}

	public static MyCustomToast makeText(Context context, CharSequence text,
			int duration) {
		MyCustomToast result = new MyCustomToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_toast);
		tv.setText(text);
		// Here the whole inflated layout is stored, so setText searches it for R.id.tv_toast.
		result.mNextView = v;

		result.setView(v);
		result.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(context, MARGIN_BOT));
		result.setDuration(duration);

		return result;
	}

	/**
	 * Updates the message of a toast built by a text factory; throws RuntimeException when
	 * mNextView is null or holds no R.id.tv_toast view.
	 */
	public void setText(CharSequence s) {

		if (mNextView == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}

		TextView tv = (TextView) mNextView.findViewById(R.id.tv_toast);
		if (tv == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		tv.setText(s);
	}

	/**
	 * make the error warn
	 * @param applicationContext
	 * @param text
	 * @param lengthShort
	 */
	public static MyCustomToast makeErrorText(Context applicationContext, String text, int lengthShort) {
		return getWarnToastView(applicationContext, text, lengthShort, true);
	}
	
	public static MyCustomToast makeRightText(Context applicationContext, String text, int lengthShort) {
		return getWarnToastView(applicationContext, text, lengthShort, false);
	}

	/**
	 * 
	 * @param applicationContext
	 * @param text
	 * @param duration
	 * @param isError true错误，false正确
	 * @return
	 */
	private static MyCustomToast getWarnToastView(Context applicationContext, String text, int duration, boolean isError) {
		MyCustomToast result = new MyCustomToast(applicationContext);
		LayoutInflater inflate = (LayoutInflater) applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast_warn, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_toast);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_showwarn);
		// isError chooses only the icon; text, gravity and duration are set the same way in both
		// cases.
		if (isError) {
			iv.setImageResource(R.drawable.answer_wrong_icon);
		} else {
			iv.setImageResource(R.drawable.answer_right_icon);
		}
		tv.setText(text);
		result.mNextView = tv;

		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	public static MyCustomToast makeImage(Context applicationContext, int lengthShort, int type) {
		return getImageToastView(applicationContext, lengthShort, type);
	}
	
	/**
	 * 
	 * @param applicationContext
	 * @param duration
	 * @param type  10:点亮10分满分 11:新纪录弹图 12:新纪录排名弹图
	 * @return
	 */
	private static MyCustomToast getImageToastView(Context applicationContext, int duration, int type) {
		MyCustomToast result = new MyCustomToast(applicationContext);

		ImageView image = new ImageView(applicationContext);
		// Any type other than 10, 11 or 12 matches no case, which leaves the ImageView with no
		// drawable.
		switch (type) {
		case 10:
			image.setImageResource(R.drawable.canpoint_right_ten);
			break;
		case 11:
			image.setImageResource(R.drawable.canpoint_new_record);
			break;
		case 12:
			image.setImageResource(R.drawable.canpoint_topnew_record);
			break;
		}
		
		// No mNextView is set here, so calling setText on this toast throws.
		result.setView(image);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}
}
