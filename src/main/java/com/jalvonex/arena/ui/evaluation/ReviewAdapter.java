/*
 * Backs a list of subjects for a picker. Each row is a CheckedTextView showing one
 * ReviewSubjectBean's name, checked when its subjectId equals the adapter's current subject id.
 * Tapping a row passes that bean to the registered OnClickDataListener. setDatas and
 * setCurrentSubjectId replace the list or the selection and redraw the rows.
 */
package com.jalvonex.arena.ui.evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.evaluation.bean.ReviewSubjectBean;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	// 数据
	private ArrayList<ReviewSubjectBean> mDatas;

	/**
	 * These two fields are overwritten on every getView call and read by setAdaterData during that
	 * same call. They describe only the row bound most recently.
	 */
	private CheckedTextView pop_item_text;// 科目名称
	private ReviewSubjectBean itemData;// item数据
	private String subjectId;// 当前选中科目ID

	private OnClickDataListener mOnClickDataListener;

	/**
	 * The last argument is stored as the selected subject id and compared with each item's
	 * subjectId. Callers must pass an id here, not a display name.
	 */
	public ReviewAdapter(Context context, LayoutInflater layInflater, ArrayList<ReviewSubjectBean> datas, String subjectName) {
		this.mContext = context;
		this.mLayoutInflater = layInflater;
		this.mDatas = datas;
		this.subjectId = subjectName;
	}

	// 监听
	public OnClickDataListener getmOnClickDataListener() {
		return mOnClickDataListener;
	}

	public void setmOnClickDataListener(OnClickDataListener mOnClickDataListener) {
		this.mOnClickDataListener = mOnClickDataListener;
	}

	public void setDatas(ArrayList<ReviewSubjectBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	public void setCurrentSubjectId(String subjectId) {
		this.subjectId = subjectId;
		notifyDataSetChanged();
	}

	/**
	 * Empties the same list object that was handed in, and does not notify observers. The caller
	 * has to trigger a refresh for the view to drop the rows.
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
	public ReviewSubjectBean getItem(int position) {
		// Returns null for a missing list or an out-of-range position instead of throwing.
		return (mDatas == null || mDatas.size() <= 0 || position < 0 || position >= mDatas.size()) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled view is supplied; otherwise the recycled row is
		// rebound.
		convertView = convertView == null ? mLayoutInflater.inflate(R.layout.pop_grade_item_view, null) : convertView;
		pop_item_text = (CheckedTextView) ViewHolderUtils.getViewHolderView(convertView, R.id.pop_item_text);
		itemData = mDatas.get(position);
		if (itemData != null) {
			setAdaterData(position);
		}
		return convertView;
	}

	private void setAdaterData(final int position) {
		pop_item_text.setText(itemData.subjectName);
		// Each item's subjectId must be non-null. If the current subjectId is null, no row is
		// checked.
		pop_item_text.setChecked(itemData.subjectId.equals(subjectId));
		pop_item_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickDataListener != null) {
					// Looks up the bean at click time through the position captured at bind time,
					// not through the shared itemData, which by then refers to whichever row was
					// bound last.
					ReviewSubjectBean cBean = mDatas.get(position);
					if (cBean != null) {
						mOnClickDataListener.onClickData(cBean);
					}
				}
			}
		});
	}

	public interface OnClickDataListener {
		public void onClickData(ReviewSubjectBean cBean);
	}
}
