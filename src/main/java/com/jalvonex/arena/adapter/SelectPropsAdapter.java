/*
 * Grid of items to pick from. Each cell loads an icon through the shared image loader and shows a
 * name and a count. The cell whose position equals curIndex gets the first background color.
 * refreshProps swaps in a new list and redraws, while setCurIndex only stores the index.
 */
package com.jalvonex.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.PropsInfoBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * PK前选择道具的格子列表，curIndex为选中的道具
 */
public class SelectPropsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PropsInfoBean> mProps = new ArrayList<PropsInfoBean>();
	/**
	 * -1 matches no position, so no cell is highlighted until setCurIndex is called.
	 */
	private int curIndex = -1;

	public SelectPropsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void refreshProps(List<PropsInfoBean> props) {
		this.mProps = props;
		notifyDataSetChanged();
	}

	public void setCurIndex(int curIndex) {
		// Does not redraw. Call notifyDataSetChanged afterwards, or the highlight moves only when
		// cells are next bound.
		this.curIndex = curIndex;
	}

	@Override
	public int getCount() {
		return mProps == null ? 0 : mProps.size();
	}

	@Override
	public Object getItem(int position) {
		return mProps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_props_item, parent, false);
		}
		ImageView iconView = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.iv_props_icon);
		TextView nameView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_props_name);
		TextView countView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_props_count);
		PropsInfoBean bean = mProps.get(position);
		ImageLoader.getInstance().displayImage(bean.P_image, iconView, ImageLoaderCfg.getPropsOptions());
		nameView.setText(bean.P_name);
		// The count is shown with an x prefix, so 3 becomes "x3".
		countView.setText("x" + bean.P_propsCount);
		// Both branches set a color, so a recycled cell never keeps the highlight from its
		// previous position.
		convertView.setBackgroundColor(position == curIndex ? 0xffffe08a : 0xffffffff);
		return convertView;
	}
}
