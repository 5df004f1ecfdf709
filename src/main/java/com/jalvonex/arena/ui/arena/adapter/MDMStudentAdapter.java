/*
 * Binds RecMDMNewUser entries to rows that show a circular face image and a nickname. The id given
 * at construction picks out the current user's row through its text color. getView stores the
 * row's views and bean in fields before calling setAdaterData, which reads them. The border color
 * comes from Constant.RANK_GRADE_COLOR according to the user's level. getFirstUserid and
 * getLastUserid return the bePkPerson of the first and last entries.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.model.RecMDMNewUser;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MDMStudentAdapter extends BaseAdapter {

    /**
     * Shares the caller's list object, so cleanAlldatas empties that list, and it does not call
     * notifyDataSetChanged.
     */
    private ArrayList<RecMDMNewUser> mDatas = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    private CircleImageView mdm_iv_face;
    private TextView mdm_tv_nickname;

    /**
     * Compared with each item's nUserId to choose the nickname color. It must not be null, because
     * equals is called on it.
     */
    private String mid;
    private RecMDMNewUser itemData;

    public MDMStudentAdapter(Context context, LayoutInflater layInflater, ArrayList<RecMDMNewUser> datas, String id) {
        mContext = context;
        mLayoutInflater = layInflater;
        this.mDatas = datas;
        this.mid = id;
    }

    /**
     * 读取与显示数据
     *
     */
    public void setDatas(ArrayList<RecMDMNewUser> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void cleanAlldatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    // 获取第一个用户id
    public String getFirstUserid() {
        // Requires at least one item, since element 0 is read directly.
        return mDatas.get(0).bePkPerson;
    }

    // 获取最后一个用户id
    public String getLastUserid() {
        // With 3 items, getCount() - 1 is 2, the last index. This also requires a non-empty list.
        return mDatas.get(getCount() - 1).bePkPerson;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecMDMNewUser getItem(int position) {
        // Returns null for a missing list or for a position outside 0..size-1, instead of
        // throwing.
        return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size()) ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.arena_mdm_create_item_view, null);
        }

        mdm_iv_face = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.mdm_iv_userface);
        mdm_tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mdm_item_tv_nickname);

        itemData = mDatas.get(position);

        if (itemData != null) {
            setAdaterData();
        }

        return convertView;
    }

    //设置适配器数据
    private void setAdaterData() {

        // Both branches set a color, so a recycled row never keeps the highlight of its previous
        // user.
        if (mid.equals(itemData.nUserId)) {
            mdm_tv_nickname.setTextColor(mContext.getResources().getColor(R.color.mdm_nickname_my));
        } else {
            mdm_tv_nickname.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // 学生昵称
        mdm_tv_nickname.setText(itemData.nNikeName);

        // 学生头像
        if (StringUtil.notEmpty(itemData.nUserHeadIcon)) {
            // The image is loaded only when a URL is present; otherwise the row's image is reset.
            ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(itemData.nUserHeadIcon)),
                    mdm_iv_face, ImageLoaderCfg.getHeadOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, mdm_iv_face, ImageLoaderCfg.getHeadOptions());
        }

        // 头像边框
        int level = StringUtil.stringToInt(itemData.nLevelDuan);
        // A level of 0 is raised to 1 so that level - 1 is not negative. Levels 0 and 1 both use
        // RANK_GRADE_COLOR[0], and level 3 uses RANK_GRADE_COLOR[2].
        if (level == 0) {
            level++;
        }
        mdm_iv_face.setBorderColor(Constant.RANK_GRADE_COLOR[level - 1]);

    }


}
