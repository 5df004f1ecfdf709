/*
 * Cancelable dialog in which bt_1 calls the registered Callback's cancle() and then dismisses.
 * bt_2 and a tap on the root view only dismiss; the callback is set through setCallback and may be
 * absent.
 */
package com.jalvonex.arena.ui.circle;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonex.arena.R;

/**
 * 我的收藏长按弹出：取消收藏 / 取消
 */
public class BlogCancleStoreDialog extends DialogFragment implements View.OnClickListener {

	private Callback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setStyle(R.style.report_dialog, R.style.report_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.blog_canclestore_dialog_layout, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.bt_1).setOnClickListener(this);
		view.findViewById(R.id.bt_2).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// If no callback has been set, bt_1 just closes the dialog.
		if (v.getId() == R.id.bt_1 && callback != null) {
			callback.cancle();
		}
		dismiss();
	}

	public interface Callback {
		void cancle();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
