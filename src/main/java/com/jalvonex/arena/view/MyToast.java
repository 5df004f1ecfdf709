/*
 * Toast that shows the customtoast layout centered on screen. The constructor inflates the layout
 * and keeps its text view. The makeText factories set the message and duration and hide the
 * progress view, then return the toast unshown.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.arena.R;

public class MyToast extends Toast {
	
	private View layout;
	Context context;

	public MyToast(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		layout = LayoutInflater.from(context).inflate(R.layout.customtoast,
				null);
		toasttext = (TextView) layout.findViewById(R.id.tvTextToast);

		this.setView(layout);
		this.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * Has no initializer, so the value that init assigns during construction is kept.
	 */
	private TextView toasttext;

	public TextView getToasttext() {
		return toasttext;
	}

	public void setToasttext(TextView toasttext) {
		this.toasttext = toasttext;
	}

	public void hideProg() {
		layout.findViewById(R.id.toastp_progress).setVisibility(View.GONE);
	}

	public static MyToast makeText(Context context, String msg, int length) {

		MyToast toast = new MyToast(context);
		toast.getToasttext().setText(msg);
		toast.setDuration(length);
		toast.hideProg();
		return toast;
	}

	/**
	 * Behaves like the three-argument overload: the progress view is hidden whatever showProgBar
	 * is.
	 */
	public static MyToast makeText(Context context, String msg, int length,
			boolean showProgBar) {

		MyToast toast = new MyToast(context);
		toast.getToasttext().setText(msg);
		toast.setDuration(length);
		toast.hideProg();
		return toast;
	}

}
