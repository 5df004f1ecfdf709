/*
 * Grid adapter that renders each medal in a list as an icon and a name, plus a percentage progress
 * bar only when the viewer owns the profile. getView recycles or inflates a row and caches its
 * child views into instance fields. It then calls setAdaterData and setLine, which read those
 * fields and itemData, so the lookups must run first. The list is held by reference, so changes
 * the owner makes to it show after notifyDataSetChanged.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.ui.mine.bean.MedalBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 奖牌墙页面Adapter
 */
public class MedalAdapter extends BaseAdapter {
	private ArrayList<MedalBean> mDatas;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	// 控件
	private LinearLayout medal_layout; // 每一个item的布局
	private ImageView medal_iv_face; // 图标
	private TextView medal_tv_nickname; // 名字
	private ProgressBar medal_pb_pro;
	private TextView medal_tv_pro;
	private MedalBean itemData;
	private boolean isMyself = false;

	public MedalAdapter(Context context, LayoutInflater mLayoutInflater, ArrayList<MedalBean> mList,
			boolean isMyself) {
		this.mContext = context;
		this.mLayoutInflater = mLayoutInflater;
		this.mDatas = mList;
		this.isMyself = isMyself;
	}

	public void setDatas(ArrayList<MedalBean> data) {
		this.mDatas = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the referenced list without notifying the grid, so the caller must trigger a
	 * refresh.
	 */
	public void cleanAlldatas() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public MedalBean getItem(int position) {
		// Returns null for a missing or empty list or an out-of-range position instead of
		// throwing.
		return (null == mDatas) || mDatas.size() <= 0 || position < 0 || position >= mDatas.size() ? null : mDatas
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.mine_medal_listview_item, null);
		}
		medal_layout = ViewHolderUtils.getViewHolderView(convertView, R.id.medal_layout);
		medal_iv_face = ViewHolderUtils.getViewHolderView(convertView, R.id.medal_iv_face);
		medal_tv_nickname = ViewHolderUtils.getViewHolderView(convertView, R.id.medal_tv_nickname);
		medal_pb_pro = ViewHolderUtils.getViewHolderView(convertView, R.id.medal_pb_pro);
		medal_tv_pro = ViewHolderUtils.getViewHolderView(convertView, R.id.medal_tv_pro);
		// Reads the list directly rather than through getItem, so position must be within range.
		itemData = mDatas.get(position);
		if (itemData != null) {
			setAdaterData();
			setLine(position);
		}
		return convertView;
	}

	/**
	 * 设置ListView数据
	 */
	private void setAdaterData() {

		if (itemData.P_IsHave) {
			// Medal ids 1 to 21 map to bundled icons at index id minus one, so id "5" shows
			// MEDAL_ICON[4]; other ids fall back to the remote image.
			int medalIconId = StringUtil.stringToInt(itemData.P_MedalId);
			if (medalIconId > 0 && medalIconId <= 21) {
				medal_iv_face.setImageResource(Constant.MEDAL_ICON[medalIconId - 1]);
			} else {
				if (StringUtil.notEmpty(itemData.P_Image)) {
					ImageLoader.getInstance().displayImage(
							StringUtil.BigConvertSmall(StringUtil.replaceSpace(itemData.P_Image)), medal_iv_face,
							ImageLoaderCfg.getHeadOptions());
				}
			}

		} else {
			medal_iv_face.setImageResource(R.drawable.default_medal);
		}

		medal_tv_nickname.setText(itemData.P_Name);

		if (isMyself) {
			medal_tv_pro.setVisibility(View.VISIBLE);
			medal_pb_pro.setVisibility(View.VISIBLE);
			int progress = 0;
			if (itemData.P_AllLen > 0) {
				// Whole-number percentage truncated toward zero, e.g. 3 of 8 steps gives 37; a
				// total of 0 leaves it at 0.
				progress = (itemData.P_MedalPro * 100) / itemData.P_AllLen;
			}

			// The current drawable's bounds are kept and reapplied after the swap so the
			// replacement is laid out at the same size.
			Rect bounds = medal_pb_pro.getProgressDrawable().getBounds();
			if (progress == 100) {
				medal_tv_pro.setText(R.string.complite);
				medal_pb_pro.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.mine_medal_seekbar_full));
			} else {
				medal_tv_pro.setText(progress + "%");
				medal_pb_pro.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress));
			}
			medal_pb_pro.getProgressDrawable().setBounds(bounds);
			medal_pb_pro.setProgress(progress);

		} else {
			medal_tv_pro.setVisibility(View.GONE);
			medal_pb_pro.setVisibility(View.GONE);
		}

	}

	private void setLine(int position) {
		// Treats position % 3 as the column of a three-wide grid. Every cell gets a 1px right and
		// bottom edge, and only the first column also gets a left edge, so single-width lines are
		// drawn between cells.
		int i = position % 3;
		switch (i) {
		case 0:
			medal_layout.setPadding(1, 0, 1, 1);
			break;
		case 1:
			medal_layout.setPadding(0, 0, 1, 1);
			break;
		case 2:
			medal_layout.setPadding(0, 0, 1, 1);
			break;

		}
	}

}
