/*
 * Lists bill entries, and each row shows a name, a time, a signed change and a remaining balance.
 * refreshList swaps in the caller's list and addList appends to the list currently held; both
 * trigger a redraw. Pages loaded later therefore extend whichever list refreshList last handed in.
 */
package com.jalvonex.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.UserBillBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔豆账单列表
 */
public class MineMDAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so addList works before any refresh.
	 */
	private List<UserBillBean> mDataList = new ArrayList<UserBillBean>();

	public MineMDAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void refreshList(List<UserBillBean> dataList) {
		this.mDataList = dataList;
		notifyDataSetChanged();
	}

	public void addList(List<UserBillBean> dataList) {
		// Appends into the very list object last given to refreshList, so the caller sees these
		// rows in its own list too.
		this.mDataList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_minemd_item, parent, false);
		}
		TextView nameView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_title);
		TextView timeView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_timestamp);
		TextView addView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.count);
		TextView leaveView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_my_bean);
		UserBillBean bean = mDataList.get(position);
		nameView.setText(bean.P_billname);
		timeView.setText(bean.P_time);
		// Positive amounts get an explicit plus sign, so 5 shows "+5". Zero shows "0" and -3 shows
		// "-3" through String.valueOf.
		addView.setText(bean.P_addbean > 0 ? "+" + bean.P_addbean : String.valueOf(bean.P_addbean));
		leaveView.setText("余额：" + bean.P_leavebean);
		return convertView;
	}
}
