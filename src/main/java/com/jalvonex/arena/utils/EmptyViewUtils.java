/*
 * Builds the shared no-data layout for a list and fills in its icon, hint and button. It then adds
 * the layout to the list's parent and registers it as the list's empty view, so the list shows it
 * whenever its adapter is empty. The int overloads resolve the hint resource and delegate to the
 * String versions. setNoDataView2 does the same, also routes taps on the whole panel to the
 * listener, and returns the panel.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;

/**
 * 【没有数据时显示】<br>
 * 
 */
public class EmptyViewUtils {

	public static void setNoDataView(Context context, AbsListView absListView, int iconResId, int hint,
			boolean isShowBtn, View.OnClickListener btnListener) {
		String hintString = context.getString(hint);
		setNoDataView(context, absListView, iconResId, hintString, isShowBtn, btnListener);
	}

	public static View setNoDataView2(Context context, AbsListView absListView, int iconResId, int hint,
			boolean isShowBtn, View.OnClickListener onClickListener) {
		String hintString = context.getString(hint);
		return setNoDataView2(context, absListView, iconResId, hintString, isShowBtn, onClickListener);
	}

	public static void setNoDataView(Context context, final AbsListView absListView, int iconResId, String hint,
			boolean isShowBtn, View.OnClickListener btnListener) {

		RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_no_data, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView) view.findViewById(R.id.tv_no_data_hint);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
		TextView tvBtn = (TextView) view.findViewById(R.id.tv_no_data_btn);

		// Ids of 0 or less hide the icon with GONE, freeing its space.
		if (iconResId > 0) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconResId);
		} else {
			icon.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(hint)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(hint);
		} else {
			// INVISIBLE, not GONE, so an empty hint keeps its space in the layout.
			tv.setVisibility(View.INVISIBLE);
		}

		if (isShowBtn) {
			tvBtn.setVisibility(View.VISIBLE);
		} else {
			tvBtn.setVisibility(View.GONE);
		}

		// A null listener leaves the button without a click handler even when it is shown.
		if (btnListener != null) {
			tvBtn.setOnClickListener(btnListener);
		}

		((ViewGroup) absListView.getParent()).addView(view);
		absListView.setEmptyView(view);

	}

	public static View setNoDataView2(Context context, final AbsListView absListView, int iconResId, String hint,
			boolean isShowBtn, View.OnClickListener btnListener) {

		RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_no_data, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView) view.findViewById(R.id.tv_no_data_hint);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
		TextView tvBtn = (TextView) view.findViewById(R.id.tv_no_data_btn);

		if (iconResId > 0) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconResId);
		} else {
			icon.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(hint)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(hint);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}

		if (isShowBtn) {
			tvBtn.setVisibility(View.VISIBLE);
		} else {
			tvBtn.setVisibility(View.GONE);
		}

		if (btnListener != null) {
			tvBtn.setOnClickListener(btnListener);
		}

		((ViewGroup) absListView.getParent()).addView(view);
		absListView.setEmptyView(view);
		// Taps anywhere on the panel go to the same listener as the button.
		view.setOnClickListener(btnListener);
		return view;

	}
}
