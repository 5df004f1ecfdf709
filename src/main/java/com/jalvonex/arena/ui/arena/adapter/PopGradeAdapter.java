/*
 * Feeds a popup list of grade terms, one CheckedTextView per GradeBean, showing TermName and a
 * check mark taken from isCheck. Clicks are reported through OnClickDataListener with the bean and
 * its position. The adapter never changes isCheck itself, so a check mark moves only after the
 * bean is updated and setDatas or notifyDataSetChanged is called.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.GradeBean;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;

public class PopGradeAdapter extends BaseAdapter {

    private ArrayList<GradeBean> mDatas = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private CheckedTextView pop_item_text;

    private GradeBean itemData;

    public PopGradeAdapter(Context context, LayoutInflater layInflater, ArrayList<GradeBean> datas) {
        mContext = context;
        mLayoutInflater = layInflater;
        this.mDatas = datas;
    }

    public OnClickDataListener getmOnClickDataListener() {
        return mOnClickDataListener;
    }

    public void setmOnClickDataListener(OnClickDataListener mOnClickDataListener) {
        this.mOnClickDataListener = mOnClickDataListener;
    }

    /**
     * Optional; while it is unset, clicks on rows do nothing.
     */
    private OnClickDataListener mOnClickDataListener;

    /**
     * 读取与显示数据
     *
     */
    public void setDatas(ArrayList<GradeBean> mDatas) {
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
    public GradeBean getItem(int position) {
        // Gives null for a position outside 0..size-1 or a missing list, instead of throwing.
        return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size()) ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.pop_grade_item_view, null);
        }

        pop_item_text = (CheckedTextView) ViewHolderUtils.getViewHolderView(convertView, R.id.pop_item_text);

        itemData = mDatas.get(position);

        if (itemData != null) {
            setAdaterData(position);
        }

        return convertView;
    }

    //设置适配器数据
    private void setAdaterData(final int position) {

        // Empty text is set explicitly so a recycled row does not keep showing the previous term.
        if (!StringUtil.isEmpty(itemData.TermName)) {
            pop_item_text.setText(itemData.TermName);
        } else {
            pop_item_text.setText("");
        }

        pop_item_text.setChecked(itemData.isCheck);

        // A new listener is installed on every bind, so a recycled row reports its current
        // position. The bean is read again from mDatas at click time, so after setDatas it is
        // whatever bean now sits at that position, and a null entry produces no callback.
        pop_item_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickDataListener != null) {
                    GradeBean bean = mDatas.get(position);
                    if (bean != null) {
                        mOnClickDataListener.onClickData(bean, position);
                    }
                }
            }
        });


    }

    /**
     * Receives the tapped GradeBean and its position in the adapter's list.
     */
    public interface OnClickDataListener {
        void onClickData(GradeBean bean, int position);
    }


}
