/*
 * Shows a list of Circle entries in circle_schoolmate_item rows, each with an icon, a name,
 * today's topic count and the newest topic title. getView re-points the shared view fields at the
 * row being bound and fills them from the entry at that position. The icon view's tag holds the
 * URL last loaded into it, so an unchanged icon is not reloaded. A divider is hidden under the
 * last row, and setData replaces the list and refreshes the view.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.Circle;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleAdapter extends BaseAdapter {

	private CircleImageView ci_circle_icon;
	private TextView tv_circle_name, tv_article_num, tv_circle_sketch;
	private LayoutInflater mInflater;
	private List<Circle> mListData;
	private View line;

	public CircleAdapter(LayoutInflater layoutInflater, List<Circle> data,
			Context context) {
		this.mInflater = layoutInflater;
		mListData = data;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mListData != null && mListData.size() > 0) {
			if (position >= 0 && position < mListData.size()) {
				return mListData.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_schoolmate_item,
					null);

		}
		ci_circle_icon = (CircleImageView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.ci_circle_icon);
		tv_circle_name = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_circle_name); 
		tv_article_num =(TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_article_num); 
		tv_circle_sketch = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_circle_sketch);
		line = ViewHolderUtils.getViewHolderView(convertView, R.id.view_line);
		// A null entry leaves the row's texts and icon as they were.
		Circle mCircle = mListData.get(position);
		if(mCircle!=null){
			String iconUrl = mCircle.P_ModelIcon;
			// Example: a row tagged with URL A that is now bound to an entry with URL B loads B
			// and tags it; bound again to A's entry it loads A, but a repeat bind with the same
			// URL loads nothing.
			if (!StringUtil.isEmpty(iconUrl)&& !iconUrl.equals(ci_circle_icon.getTag())) {
				ImageLoader.getInstance().displayImage(mCircle.P_ModelIcon, ci_circle_icon,
						ImageLoaderCfg.getSchoolCircleOptions());
				ci_circle_icon.setTag(iconUrl);
			} else if (StringUtil.isEmpty(iconUrl)) {
				// Cancelling the pending load keeps an older request from filling the icon after
				// it has been cleared.
				ImageLoader.getInstance().cancelDisplayTask(ci_circle_icon);
				ci_circle_icon.setImageDrawable(null);
				ci_circle_icon.setTag(null);
			}
			tv_circle_name.setText(mCircle.name);
			tv_article_num.setText("今日:"+mCircle.todayTopicCount);
			tv_circle_sketch.setText(mCircle.newTopicTitle);
		}
		// 最后一项不显示分隔线
		if(position >= getCount()-1){
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * The new list replaces the old one as given, and notifyDataSetChanged makes the list rebind
	 * its rows.
	 */
	public void setData(List<Circle> data) {
	    mListData = data;
		notifyDataSetChanged();
	}

}
