/*
 * Shows each rival's progress while results are pending: face, nickname, rank name, a five-step
 * rating bar of answered questions, and an edit icon until the rival submits. getView finds the
 * row's views and stores them and the bean in fields, then setAdaterData fills them. A single
 * level value drives three lookups at index level - 1: the border color, the rank name from the
 * level_name array read in the constructor, and the rank background. A rival who has submitted
 * always shows a full bar, whatever answerNum holds.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.ui.arena.bean.RivalUserProgress;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MDMWaitAdapter extends BaseAdapter {

    /**
     * Shares the caller's list object, so cleanAlldatas empties it too, and setDatas swaps the
     * reference before refreshing.
     */
    private ArrayList<RivalUserProgress> mDatas = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private RivalUserProgress itemData;

    private CircleImageView arean_mdmwait_iv_face;
    private TextView arean_mdmwait_tv_nickname;
    private TextView arean_mdmwait_tv_level;
    private RatingBar arean_mdmwait_rb_progress;
    private ImageView write_status;

    /**
     * Rank names are loaded once from R.array.level_name and indexed by level - 1, the same way as
     * Constant.RANK_GRADE_COLOR and Constant.RANKING_LEVEL_NAME_BG.
     */
    private String[] mLevelNameResIds = null;

    public MDMWaitAdapter(Context context, LayoutInflater layInflater, ArrayList<RivalUserProgress> datas) {
        mContext = context;
        mLayoutInflater = layInflater;
        this.mDatas = datas;
        mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);
    }

    /**
     * 读取与显示数据
     *
     */
    public void setDatas(ArrayList<RivalUserProgress> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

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
    public RivalUserProgress getItem(int position) {
        // Returns null outside 0..size-1 or when there is no list, rather than throwing.
        return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size()) ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.mdm_wait_result_itemview, null);
        }

        arean_mdmwait_iv_face = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.arean_mdmwait_iv_face);
        arean_mdmwait_tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.arean_mdmwait_tv_nickname);
        arean_mdmwait_tv_level = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.arean_mdmwait_tv_level);
        arean_mdmwait_rb_progress = (RatingBar) ViewHolderUtils.getViewHolderView(convertView, R.id.arean_mdmwait_rb_progress);
        write_status = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.write_status);

        itemData = mDatas.get(position);

        if (itemData != null) {
            setAdaterData();
        }

        return convertView;
    }

    //设置适配器数据
    private void setAdaterData() {


        // 学生头像
        if (StringUtil.notEmpty(itemData.userFaceUrl)) {
            // An empty URL takes the else branch, which clears any earlier face on a recycled row.
            ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(itemData.userFaceUrl)),
                    arean_mdmwait_iv_face, ImageLoaderCfg.getHeadOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, arean_mdmwait_iv_face, ImageLoaderCfg.getHeadOptions());
        }

        // 头像边框
        int level = StringUtil.stringToInt(itemData.userLevel);
        // Level 0 becomes 1 so the three level - 1 lookups start at index 0. For example, level 4
        // reads index 3 of each array.
        if (level == 0) {
            level++;
        }
        arean_mdmwait_iv_face.setBorderColor(Constant.RANK_GRADE_COLOR[level - 1]);


        // 昵称
        if (!TextUtils.isEmpty(itemData.userNickName)) {
            arean_mdmwait_tv_nickname.setText(itemData.userNickName);
        } else {
            // A null or empty nickname shows this fixed placeholder text instead.
            arean_mdmwait_tv_nickname.setText("匿名");
        }

        // 段位
        arean_mdmwait_tv_level.setText(mLevelNameResIds[level - 1]);
        arean_mdmwait_tv_level.setBackgroundResource(Constant.RANKING_LEVEL_NAME_BG[level - 1]);

        // 作答进度
        int answerNum = StringUtil.stringToInt(itemData.answerNum);
        // Only counts from 0 to 5 are applied, matching the five-step bar. A value such as 7
        // leaves the rating unchanged.
        if (answerNum >= 0 && answerNum <= 5) {
            arean_mdmwait_rb_progress.setRating(answerNum);
        }

        // 作答状态
        if (itemData.isSumbit) {
            // Submission overrides the count above: the bar is forced to 5 and the edit icon is
            // hidden. Otherwise the icon is made visible again, because a recycled row may have
            // had it hidden.
            arean_mdmwait_rb_progress.setRating(5);
            write_status.setVisibility(View.GONE);
        } else {
            write_status.setVisibility(View.VISIBLE);
            write_status.setImageResource(R.drawable.edit_item_icon);
        }

    }


}
