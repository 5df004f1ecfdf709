/*
 * Shows a given list of HotTitleBean titles as 40dp-high rows, one title per row. The list is held
 * by reference, so changes the caller makes appear after a data-set change is signalled.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.HotTitleBean;
import com.jalvonex.arena.utils.DensityUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.List;

/**
 * 未输入时的搜索历史
 */
public class SearchHistoryAdapter extends ArrayAdapter<HotTitleBean> { 
	private int resourceId;

	private List<HotTitleBean> mShowData;
	private Context mContext;
	private LayoutInflater mInflater;

	private TextView mItemTextView;

	public SearchHistoryAdapter(Context context, int textViewResourceId,
			List<HotTitleBean> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mShowData = objects;
	}

	@Override
	public int getCount() {
		return (mShowData == null) ? 0 : mShowData.size();
	}

	@Override
	public HotTitleBean getItem(int position) {
		// Positions outside 0 to getCount()-1 return null instead of throwing.
		return (position >= 0 && position <= getCount() - 1) ? mShowData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
		}
		mItemTextView = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_list_item);
		// The row height is fixed at 40dp, converted to pixels for the current screen density.
		mItemTextView.setHeight(DensityUtils.dip2px(mContext, 40));
		mItemTextView.setText(mShowData.get(position).topicTitle);
		return convertView;
	}

 
}
