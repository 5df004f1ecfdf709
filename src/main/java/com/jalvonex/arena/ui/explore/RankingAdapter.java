/*
 * Feeds RankingBean rows to a ListView and re-sorts its list by ascending rankNum on every
 * notifyDataSetChanged call. The row whose userId equals mid shows the signed-in user's own avatar
 * and nickname on an app_bg color. Other rows use the bean's url and name on a selectable
 * drawable. Ranks 1 to 3 show medal images instead of numbers.
 */
package com.jalvonex.arena.ui.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RankingAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RankingBean> mDatas;
	/**
	 * itemData and the view fields below are scratch state that getView sets before setAdaterData
	 * and setRankNum read them.
	 */
	private RankingBean itemData;
	private LayoutInflater mLayoutInflater;
	private LinearLayout ranking_rl_main;
	private CircleImageView ranking_iv_face;
	private TextView ranking_tv_num;
	private TextView ranking_tv_nickname;
	private TextView ranking_tv_points;
	private String mid;

	public RankingAdapter(Context context, LayoutInflater layInflater, ArrayList<RankingBean> datas, String id) {
		super();
		this.mContext = context;
		this.mLayoutInflater = layInflater;
		this.mDatas = datas;
		this.mid = id;
	}

	/**
	 * Keeps the given list by reference and sorts it through notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<RankingBean> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Adopts the given list when none is held. Otherwise isTop prepends and false appends, and the
	 * sort then orders everything by rank regardless.
	 */
	public void addDatas(ArrayList<RankingBean> datas, boolean isTop) {
		if (this.mDatas == null) {
			this.mDatas = datas;
		} else {
			if (isTop) {
				this.mDatas.addAll(0, datas);
			} else {
				this.mDatas.addAll(datas);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the list view keeps showing old rows until the next
	 * notifyDataSetChanged.
	 */
	public void cleanAlldatas() {
		if (mDatas != null) {
			this.mDatas.clear();
		}
	}
	
	/**
	 * Needs at least one row, or List.get throws.
	 */
	public String getFirstUserid() {
		return mDatas.get(0).userId;
	}

	public String getLastUserid() {
		return mDatas.get(getCount() - 1).userId;
	}

	@Override
	public void notifyDataSetChanged() {
		// 按排名升序排列
		if (mDatas != null) {
			// Collections.sort is stable, so equal ranks keep insertion order. Example: prepending
			// rank 11 before rank 12 already in place yields 11, 12.
			Collections.sort(mDatas, new Comparator<RankingBean>() {
				@Override
				public int compare(RankingBean o1, RankingBean o2) {
					Integer one = o1.rankNum;
					Integer two = o2.rankNum;
					return one.compareTo(two);
				}
			});
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public RankingBean getItem(int position) {
		// Returns null for any out-of-range position; the fragment relies on this for empty lists
		// and header taps.
		if ((mDatas != null) && (mDatas.size() > 0) && (position >= 0) && (position < mDatas.size())) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused, so every branch below must overwrite everything it sets.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ranking_listview_rankingitem, null);
		}
		ranking_rl_main = (LinearLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_rl_main);
		ranking_iv_face = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_iv_face);
		ranking_tv_num = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_num);
		ranking_tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_nickname);
		ranking_tv_points = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_points);
		itemData = mDatas.get(position);
		if (itemData != null) {
			setAdaterData(position);
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void setAdaterData(int position) {
		if (mContext != null) {
			// Needs a non-null mid. For the signed-in user's row, fields come from the application
			// user rather than the bean.
			if (mid.equals(itemData.userId)) {
				User user = MainApplication.getInstance().getUser_2();
				if (user != null) {
					// 列表头像
					if (StringUtil.notEmpty(user.getHead_icon_path())) {
						// 通过缩略图地址加载图片
						ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.getHead_icon_path())), ranking_iv_face,
								ImageLoaderCfg.getHeadOptions());
					} else {
						// With no avatar URL, a null URI still goes to the loader, so the recycled
						// view does not keep an avatar displayed for another row.
						ImageLoader.getInstance().displayImage(null, ranking_iv_face, ImageLoaderCfg.getHeadOptions());
					}
					// 列表昵称
					ranking_tv_nickname.setText(user.getNickname());
				}
				if (mContext != null) {
					ranking_rl_main.setBackgroundColor((mContext.getResources().getColor(R.color.app_bg)));
				}
			} else {
				// 列表头像
				if (StringUtil.notEmpty(itemData.userFaceUrl)) {
					// 通过缩略图地址加载图片
					ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(itemData.userFaceUrl)), ranking_iv_face,
							ImageLoaderCfg.getHeadOptions());
				} else {
					ImageLoader.getInstance().displayImage(null, ranking_iv_face, ImageLoaderCfg.getHeadOptions());
				}
				// 列表昵称
				ranking_tv_nickname.setText(itemData.userNickName);
				// Both branches set a background so a recycled view never carries the own-row
				// highlight into another row.
				ranking_rl_main.setBackgroundResource(R.drawable.mine_bg_selected);
			}
		}
		// 排名
		setRankNum();

		// 点数
		ranking_tv_points.setText(StringUtil.convertToMoneyFormat(itemData.points));
	}

	private void setRankNum() {
		// Ranks 1 to 3 clear the text and show medal backgrounds. Any other rank shows its number
		// with background 0, which removes a medal left from a recycled view; rank 4, for example,
		// shows "4".
		ranking_tv_num.setVisibility(View.VISIBLE);
		switch (itemData.rankNum) {
		case 1:// 金牌
			ranking_tv_num.setText("");
			ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_first);
			break;
		case 2:// 银牌
			ranking_tv_num.setText("");
			ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_second);
			break;
		case 3:// 铜牌
			ranking_tv_num.setText("");
			ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_third);
			break;
		default:
			ranking_tv_num.setText(String.valueOf(itemData.rankNum));
			ranking_tv_num.setBackgroundResource(0);
			break;
		}
	}

}
