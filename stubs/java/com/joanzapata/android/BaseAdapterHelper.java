/*
 * Offers only row inflation, a cached view lookup, setText and setVisible; the library's helper
 * has many more setters, such as those for images and text colour.
 */
package com.joanzapata.android;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for base-adapter-helper's BaseAdapterHelper (fork form, with the public layoutId): one
 * row view of a QuickAdapter, kept in the row's tag, with its child views looked up once.
 */
public class BaseAdapterHelper {
	public int layoutId;
	final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.layoutId = layoutId;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && ((BaseAdapterHelper) convertView.getTag()).layoutId == layoutId) {
			return (BaseAdapterHelper) convertView.getTag();
		}
		return new BaseAdapterHelper(context, parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
