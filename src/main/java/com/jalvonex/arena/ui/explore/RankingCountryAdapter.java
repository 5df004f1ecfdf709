/*
 * Adapts a list of RankingBean entries into leaderboard rows, keeping the list sorted by ascending
 * rankNum every time it signals a change. Rows are inflated or recycled in getView, whose child
 * views are looked up into shared fields that setAdaterData and setRankNum then fill in, so those
 * two must run within the same getView call. The row whose userId equals the id given to the
 * constructor takes its avatar, nickname and school from the application's current user instead of
 * the list entry.
 */
package com.jalvonex.arena.ui.explore;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 排行榜ListView适配器
 * 
 */
public class RankingCountryAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Backing list; it is held by reference and sorted in place, so the caller's list is reordered
     * too.
     */
    private ArrayList<RankingBean> mDatas;
    private Context mContext;
    /**
     * Compared with each entry's userId to pick out the row drawn from the current user; it must
     * be non-null because equals is called on it.
     */
    private String mid;

    /**
     * Row views are fields rather than a holder object, so they only describe the row that getView
     * is binding at that moment.
     */
    private LinearLayout ranking_rl_main;// 根布局
    private CircleImageView ranking_iv_face;// 头像
    private TextView ranking_tv_num, ranking_tv_nickname, ranking_tv_points,ranking_tv_school;// 排名编号，昵称，魔豆，学校
    private RankingBean itemData;

    public RankingCountryAdapter(Context context, LayoutInflater layInflater, ArrayList<RankingBean> datas, String id) {
	this.mContext = context;
	this.mLayoutInflater = layInflater;
	this.mDatas = datas;
	this.mid = id;
    }

    public void setDatas(ArrayList<RankingBean> datas) {
	this.mDatas = datas;
	notifyDataSetChanged();
    }

    /**
     * With no list yet, the given one is adopted as is; otherwise isTop decides whether entries
     * are inserted at the front or appended, though the sort in notifyDataSetChanged then reorders
     * everything by rankNum.
     */
    public void addDatas(ArrayList<RankingBean> datas,boolean isTop) {
	if (this.mDatas == null) {
	    this.mDatas = datas;
	} else {
	    if(isTop==true){
		// Because the sort is stable, inserting at the front only matters among equal ranks: ranks
		// [5,2] plus a top batch [2] end as [2(new),2,5].
		this.mDatas.addAll(0, datas);
	    }else{
		this.mDatas.addAll(datas);	
	    }
	}
	notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the view keeps showing stale rows until a later
     * notifyDataSetChanged.
     */
    public void cleanAlldatas() {
	if (this.mDatas != null) {
	    this.mDatas.clear();
	}
    }

    public int getDataSize(){
	int countNum = 0;
	if(mDatas!=null){
	    countNum = mDatas.size();
	}
	return countNum;
    }
    
    /**
     * Requires a non-empty list; get(0) throws IndexOutOfBoundsException otherwise, as does
     * getLastUserid.
     */
    public String getFirstUserid(){
	return mDatas.get(0).userId;
    } 
    
    public String getLastUserid(){
	return mDatas.get(getCount()-1).userId;
    } 

    /**
     * Every change notification from setDatas and addDatas goes through here, so the list is
     * re-sorted before the ListView re-reads it.
     */
    public void notifyDataSetChanged() {
	if(mDatas!=null){
	    // Ascending rankNum, e.g. ranks 3,1,2 become 1,2,3.
	    Collections.sort(mDatas, new Comparator<RankingBean>(){
		@Override
		public int compare(RankingBean object1,RankingBean object2) {
		    Integer one = object1.rankNum;
		    Integer two = object2.rankNum;
		    return one.compareTo(two);
		}
	    });
	}
	super.notifyDataSetChanged();
    };

    @Override
    public int getCount() {
	return (mDatas == null ? 0 : mDatas.size());
    }

    @Override
    public RankingBean getItem(int position) {
	// Any out-of-range position or missing list gives null instead of throwing.
	return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size() ? null : mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = mLayoutInflater.inflate(R.layout.ranking_listview_countryitem, null);
	}
	// ViewHolderUtils looks each child up within convertView, so a recycled row reuses its own
	// children.
	ranking_rl_main = (LinearLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_rl_main);
	ranking_iv_face = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_iv_face);
	ranking_tv_num = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_num);
	ranking_tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_nickname);
	ranking_tv_points = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_points);
	ranking_tv_school = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.ranking_tv_school);

	itemData = mDatas.get(position);
	if (itemData != null) {
	    setAdaterData(position);
	}
	return convertView;
    }

    // 为Adapter的各数据项赋值
    private void setAdaterData(int position) {
	if (mContext != null) {
	    // The current user's row gets its avatar, nickname and school from MainApplication's user
	    // and a plain app_bg colour; rank and points still come from itemData below.
	    if (mid.equals(itemData.userId)) {
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
		    // A userrank of 0 on the shared user object is raised to 1; other values are left
		    // alone.
		    if (user.userrank==0)
			user.userrank++;
		    // The URL passes through StringUtil.replaceSpace then BigConvertSmall before loading;
		    // with no URL, null is passed so the loader falls back to what getHeadOptions sets for
		    // an empty URI.
		    if (StringUtil.notEmpty(user.getHead_icon_path()))
			ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.getHead_icon_path())), ranking_iv_face,
				ImageLoaderCfg.getHeadOptions());
		    else
			ImageLoader.getInstance().displayImage(null, ranking_iv_face, ImageLoaderCfg.getHeadOptions());
		    ranking_tv_nickname.setText(user.getNickname());
		    
		    if (!TextUtils.isEmpty(user.getP_schoolName())) {
			ranking_tv_school.setText(user.getP_schoolName());
		    } else {
			ranking_tv_school.setText(R.string.unknown_school);
		    }
		    if (mContext != null) {
			ranking_rl_main.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
		    }
		}
	    } else {
		// Same adjustment as for the current user: a level of 0 on the bean itself becomes 1.
		if (itemData.level==0)
		    itemData.level++;
		if (StringUtil.notEmpty(itemData.userFaceUrl))
		    ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(itemData.userFaceUrl)), ranking_iv_face,
			    ImageLoaderCfg.getHeadOptions());
		else
		    ImageLoader.getInstance().displayImage(null, ranking_iv_face, ImageLoaderCfg.getHeadOptions());
		ranking_tv_nickname.setText(itemData.userNickName);
		if (!TextUtils.isEmpty(itemData.userSchool)) {
		    ranking_tv_school.setText(itemData.userSchool);
		} else {
		    ranking_tv_school.setText(R.string.unknown_school);
		}
		// Every other row gets the mine_bg_selected drawable, which also replaces the colour a
		// recycled current-user row may still carry.
		ranking_rl_main.setBackgroundResource(R.drawable.mine_bg_selected);
	    }
	}
	// Runs even when mContext is null, so rank and points are always rebound.
	setRankNum();
	ranking_tv_points.setText(StringUtil.convertToMoneyFormat(itemData.points));
    }

    // 设置排名编号
    private void setRankNum() {
	// Ranks 1 to 3 show a medal drawable with empty text; any other rank, including 0 or
	// negatives, shows its number.
	ranking_tv_num.setVisibility(View.VISIBLE);
	switch (itemData.rankNum) {
	case 1:
	    ranking_tv_num.setText("");
	    ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_first);
	    break;
	case 2:
	    ranking_tv_num.setText("");
	    ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_second);
	    break;
	case 3:
	    ranking_tv_num.setText("");
	    ranking_tv_num.setBackgroundResource(R.drawable.icon_ranking_third);
	    break;
	default:
	    ranking_tv_num.setText(String.valueOf(itemData.rankNum));
	    // Clearing the background is needed because a recycled row may still hold a medal from
	    // ranks 1 to 3.
	    ranking_tv_num.setBackgroundResource(0);
	    break;
	}
    }
}
