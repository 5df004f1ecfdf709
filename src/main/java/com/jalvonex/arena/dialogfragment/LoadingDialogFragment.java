/*
 * Shows a cancellable progress dialog with no title. An optional message travels in the arguments,
 * so it survives recreation. show will not add an instance that is already added. Back-press
 * cancels are forwarded to a listener the caller sets.
 */
package com.jalvonex.arena.dialogfragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonex.arena.R;

/**
 * 加载等待框：转圈加一行文字，可设置取消监听
 */
public class LoadingDialogFragment extends DialogFragment {

	/**
	 * Not kept in arguments, so it is lost if the system recreates the fragment.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener;

	public static LoadingDialogFragment newInstance(String msg) {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.mOnCancelListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background, so only the layout's own drawing shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Outside touches do nothing, but back still cancels because setCancelable(true) was set.
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(R.layout.view_loding, container, false);
		TextView msgView = (TextView) view.findViewById(R.id.tv_loading);
		String msg = getArguments() == null ? null : getArguments().getString("msg");
		// A null or empty message hides the text view, leaving only the progress part of the
		// layout.
		if (TextUtils.isEmpty(msg)) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(msg);
		}
		return view;
	}

	/**
	 * 调用方会复用同一个实例反复show，已显示时不再重复添加
	 */
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		if (isAdded()) {
			// -1 stands in for a commit id, and the transaction passed in is left uncommitted.
			return -1;
		}
		return super.show(transaction, tag);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}
}
