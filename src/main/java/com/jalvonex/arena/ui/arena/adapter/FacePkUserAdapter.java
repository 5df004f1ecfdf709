/*
 * Binds a list of PkFaceUserBean results to rows of a result list, inflating
 * arean_face_result_user_itemview for each entry. getView looks up the row's views and stores
 * them, together with the current bean, in fields. Only after that does it call setAdaterData,
 * which reads those fields, and setRankNum relies on them too, so the lookups must run before any
 * binding. The signed-in user's own row gets its own background, and ranks 1 to 3 appear as badge
 * images instead of numbers.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.PkFaceUserBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;

public class FacePkUserAdapter extends BaseAdapter {

    /**
     * Holds the list passed in rather than a copy, so cleanAlldatas also empties the caller's
     * list.
     */
    private ArrayList<PkFaceUserBean> mDatas = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * These row views and itemData belong to the row being bound. Every getView call overwrites
     * them, and setAdaterData and setRankNum read them.
     */
    private LinearLayout content_layout;
    private TextView item_nickname, item_rangking, item_score;
    private PkFaceUserBean itemData;

    public FacePkUserAdapter(Context context, LayoutInflater layInflater, ArrayList<PkFaceUserBean> datas) {
        mContext = context;
        mLayoutInflater = layInflater;
        this.mDatas = datas;
    }

    /**
     * 读取与显示数据
     *
     */
    public void setDatas(ArrayList<PkFaceUserBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the list view keeps its old rows
     * until the caller refreshes it.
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
    public PkFaceUserBean getItem(int position) {
        // Returns null for a missing or empty list or for any position outside 0..size-1, instead
        // of throwing.
        return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size()) ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and each view below is overwritten so nothing from
        // its previous item stays visible.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.arean_face_result_user_itemview, null);
        }

        content_layout = (LinearLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.content_layout);
        item_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.item_nickname);
        item_rangking = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.item_rangking);
        item_score = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.item_score);

        itemData = mDatas.get(position);

        if (itemData != null) {
            setAdaterData();
        }

        return convertView;
    }

    //设置适配器数据
    private void setAdaterData() {

        // 设置选中自己采用不同样式
        if (itemData.P_UserId.equals(MainApplication.getInstance().getUser_2().userId)) {
            // A P_UserId equal to the signed-in user's userId marks the viewer's own row. The else
            // branch resets the background so a recycled row does not keep that highlight.
            content_layout.setBackgroundResource(R.drawable.facepk_result_user_bg);
        } else {
            content_layout.setBackgroundResource(R.color.fast_result_top_bg);
        }
        // 学生昵称
        item_nickname.setText(itemData.P_NickName);
        // 名次
        setRankNum();
        // 分数
        item_score.setText(itemData.P_Score);

    }


    /**
     * Ranks 1, 2 and 3 clear the text and show a badge image. Any other rank, such as 4, shows the
     * text "4" with background 0, which removes a badge left on a recycled row.
     */
    private void setRankNum() {
        switch (itemData.P_Ranking) {
            case 1:
                item_rangking.setText("");
                item_rangking.setBackgroundResource(R.drawable.face_icon_ranking_first);
                break;
            case 2:
                item_rangking.setText("");
                item_rangking.setBackgroundResource(R.drawable.face_icon_ranking_second);
                break;
            case 3:
                item_rangking.setText("");
                item_rangking.setBackgroundResource(R.drawable.face_icon_ranking_third);
                break;

            default:
                // Appending "" turns the rank into a String, so setText shows the number instead
                // of treating it as a resource id.
                item_rangking.setText(itemData.P_Ranking + "");
                item_rangking.setBackgroundResource(0);
                break;
        }
    }


}
