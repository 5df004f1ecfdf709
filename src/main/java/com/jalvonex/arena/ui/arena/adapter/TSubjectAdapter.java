/*
 * Renders subject rows, each with an icon chosen by subjectId from the subject_icon resource array
 * and with the subject name. Rows alternate their padding by even and odd position, leaving
 * 1-pixel edges. getView must look up subject_layout before setLine runs, since setLine pads the
 * view stored in that field.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.List;

public class TSubjectAdapter extends BaseAdapter {
    private RelativeLayout subject_layout;
    private LayoutInflater mInflater;
    /**
     * Public and held by reference; upDateSubject swaps in a new list and refreshes.
     */
    public List<SubjectBean> mDatas;
    private Resources res;
    private  TextView subjectTextView;
    private ImageView subject_image;
    SubjectBean item;

    public TSubjectAdapter(LayoutInflater inflater, Resources res, List<SubjectBean> benas) {
        mInflater = inflater;
        this.mDatas = benas;
        this.res = res;
    }

    public void upDateSubject(List<SubjectBean> benas) {
        mDatas = benas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         item = mDatas.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_subjectitem,
                    parent, false);
        }

        subject_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(
                convertView, R.id.subject_layout);

        // The typed array is obtained and recycled within each getView call, so nothing is held
        // between rows.
        TypedArray subjectIcons = res.obtainTypedArray(R.array.subject_icon);
        subjectTextView = (TextView) ViewHolderUtils.getViewHolderView(convertView,
                R.id.subject_tv_name);
        subject_image = (ImageView) ViewHolderUtils.getViewHolderView(convertView,
                R.id.subject_image);
        // subjectId is 1-based, so "3" selects entry 2 of subject_icon. icon0 is used when that
        // entry has no resource id, and a non-numeric id makes parseInt throw
        // NumberFormatException.
        subject_image.setImageResource(subjectIcons.getResourceId(Integer.parseInt(item.subjectId)-1, R.drawable.icon0));
        subjectIcons.recycle();

        subjectTextView.setText(item.subjectName); 
        setLine(position);
        return convertView;

    }

    private void setLine(int position) {
        // Even positions get 1 pixel of left padding and odd ones get none, while both get 1 pixel
        // right and bottom. Position 4 gives (1,0,1,1) and position 5 gives (0,0,1,1).
        int i = position % 2;
        switch (i) {
            case 0:
                subject_layout.setPadding(1, 0, 1, 1);
                break;
            case 1:
                subject_layout.setPadding(0, 0, 1, 1);
                break;
            default:
                break;
        }
    }
}
