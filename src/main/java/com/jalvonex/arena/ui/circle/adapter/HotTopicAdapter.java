package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.RecommendBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点话题适配器
 */
public class HotTopicAdapter extends ArrayAdapter<RecommendBean> {

	private int resourceId;
	private List<RecommendBean> dateList;
	private LayoutInflater mInflater;

	public TextView mTextView;

	public HotTopicAdapter(Context context, int textViewResourceId,
			List<RecommendBean> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		dateList = objects;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (dateList == null) ? 0 : dateList.size();
	}

	@Override
	public RecommendBean getItem(int position) {
		// Returns null for any position outside the list instead of throwing.
		return (position >= 0 && position <= getCount() - 1) ? dateList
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
		mTextView = (TextView) ViewHolderUtils.getViewHolderView(convertView,
				R.id.tv_hotTitle);

		// A null or empty title leaves the recycled row's previous text in place.
		String title = dateList.get(position).topicTitle;
		if (title != null && title.length() > 0) {
			mTextView.setText(title);
		}
		return convertView;

	}

	/**
	 * 数据更新
	 * 
	 * @param lastest
	 */
	public void updateData(ArrayList<RecommendBean> lastest) {
		// An empty current list is swapped for the new one by reference; otherwise, unless it is
		// the same list, its contents are replaced in place, so the list given to the constructor is changed.
		if (dateList.isEmpty()) {
			dateList = lastest;
		} else if (dateList != lastest) {
			dateList.clear();
			dateList.addAll(lastest);
		}
		notifyDataSetChanged();

	}

}
