package com.joanzapata.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for base-adapter-helper's QuickAdapter in the fork form the app calls: one layout, or a
 * layout per row from a MultiItemTypeSupport, and convert(helper, item, position). The adapter keeps
 * its own copy of the rows. With a MultiItemTypeSupport there is one view type more than it counts,
 * so its types may run from 0 to its count (the app's supports count 2 and return 1 and 2).
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> data;
	private final int layoutResId;
	private final MultiItemTypeSupport<T> multiItemSupport;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this(context, layoutResId, data, null);
	}

	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		this(context, 0, data, multiItemSupport);
	}

	private QuickAdapter(Context context, int layoutResId, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		this.multiItemSupport = multiItemSupport;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Without a support this gives 1, where the library gives 2 to allow for its progress row.
		return multiItemSupport == null ? 1 : multiItemSupport.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return multiItemSupport == null ? 0 : multiItemSupport.getItemViewType(position, data.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = data.get(position);
		int layoutId = multiItemSupport == null ? layoutResId : multiItemSupport.getLayoutId(position, item);
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId);
		convert(helper, item, position);
		return helper.convertView;
	}

	public void replaceAll(List<T> elem) {
		data.clear();
		data.addAll(elem);
		notifyDataSetChanged();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item, int position);
}
