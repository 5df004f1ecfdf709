package com.joanzapata.android;

/**
 * Stand-in for the MultiItemTypeSupport of the base-adapter-helper fork: the layout and view type
 * of each row of a QuickAdapter.
 */
public interface MultiItemTypeSupport<T> {

	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int position, T t);
}
