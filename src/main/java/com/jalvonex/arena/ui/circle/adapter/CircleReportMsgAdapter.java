/*
 * List adapter showing one row per CircleReportBean, with the informer's name, time and content.
 * Rows are inflated only when no recycled view is given, and their TextViews are looked up through
 * ViewHolderUtils. setData swaps the list and refreshes the rows.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.CircleReportBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.List;

/**
 * 圈子举报消息列表
 */
public class CircleReportMsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CircleReportBean> mListData;

	public CircleReportMsgAdapter(LayoutInflater mInflater, List<CircleReportBean> mListData, Context context) {
		super();
		this.mInflater = mInflater;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this method and getView need a non-null list and an in-range position.
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row keeps its layout params and
			// the list adds the row itself.
			convertView = mInflater.inflate(R.layout.circle_report_msg_item, parent, false);
		}
		TextView nameView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_user_name);
		TextView timeView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_report_time);
		TextView contentView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_content);
		CircleReportBean bean = mListData.get(position);
		nameView.setText(bean.P_InformedUserName);
		timeView.setText(bean.P_InformedTime);
		contentView.setText(bean.P_InformedContent);
		return convertView;
	}

	public void setData(List<CircleReportBean> mListData) {
		this.mListData = mListData;
		// Keeps the given list reference and redraws the visible rows.
		notifyDataSetChanged();
	}
}
