/*
 * Supplies live search suggestions: a Filter scans the full title list for the typed text, and
 * matches become the shown list with the matched part coloured red. The filter writes each match's
 * start and end offsets into the bean itself, and getView reads them back to place the colour
 * span. mShowData starts empty, so nothing appears until a filter result or setHistoryList fills
 * it.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.HotTitleBean;
import com.jalvonex.arena.utils.DensityUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐模块包含在圈子搜索中使用到的实时搜索的的适配器
 */
public class SearchAutoTextAdapter extends ArrayAdapter<HotTitleBean> implements
		Filterable {

	private int resourceId; 
	/**
	 * Source for filtering; only mShowData is shown.
	 */
	private List<HotTitleBean> mAllDateList;
	private List<HotTitleBean> mShowData;
	private Context mContext;
	private LayoutInflater mInflater;
	private MyFilter myFilter;

	private TextView mItemTextView; 

	public SearchAutoTextAdapter(Context context, int textViewResourceId,
			List<HotTitleBean> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		mAllDateList = objects; 
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mShowData = new ArrayList<HotTitleBean>(); 
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	@Override
	public int getCount() {
		return (mShowData == null) ? 0 : mShowData.size();
	}

	@Override
	public HotTitleBean getItem(int position) {
		return (position >= 0 && position <= getCount() - 1) ? mShowData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
		}
		mItemTextView = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_list_item);
		// Each row is forced to 40dp high, converted to pixels for the device.
		mItemTextView.setHeight(DensityUtils.dip2px(mContext, 40));

		String title = mShowData.get(position).topicTitle;

		if (title != null && title.length() > 0) {

			mItemTextView.setText(title, TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) mItemTextView.getText();
			// The span covers start up to end, set by the filter; for "football match" and input
			// "ball", start 4 and end 8 colour "ball".
			span.setSpan(new ForegroundColorSpan(Color.RED),
					mShowData.get(position).start, mShowData.get(position).end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mItemTextView.setText(span);

		}
		return convertView;
	}

	/**
	 * When the full list is not empty (and not the same list) it is cleared and refilled in place,
	 * which also changes the list passed to the constructor.
	 */
	public void updateData(List<HotTitleBean> lastest) {

		if (mAllDateList.isEmpty()) {
			mAllDateList = lastest;
		} else if (mAllDateList != lastest) {
			mAllDateList.clear();
			mAllDateList.addAll(lastest);
		}
		notifyDataSetChanged();
	}

	public void setHistoryList(List<HotTitleBean> lastest) {
		// An empty shown list adopts the caller's list by reference; otherwise its contents are
		// replaced in place.
		if (mShowData.isEmpty()) {
			mShowData = lastest;
		} else {
			mShowData.clear();
			mShowData.addAll(lastest);
		}
		notifyDataSetChanged();
	}

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			List<HotTitleBean> temptDataList = new ArrayList<HotTitleBean>();
			// An empty or null input returns a result with count 0, which publishResults treats as
			// no match.
			if (constraint != null && constraint.length() > 0) {
				for (int i = 0; i < mAllDateList.size(); i++) {
					String tempstr = mAllDateList.get(i).topicTitle;
					if (tempstr != null && tempstr.length() > 0) {
						// Matching is a case-sensitive substring test, and only the first
						// occurrence is recorded.
						if (tempstr.contains(constraint.toString())) {
							mAllDateList.get(i).start = tempstr
									.indexOf(constraint.toString());
							mAllDateList.get(i).end = mAllDateList.get(i).start+constraint.toString().length() ;

							temptDataList.add(mAllDateList.get(i));
						}
					}

				}
				result.values = temptDataList;
				result.count = temptDataList.size();
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results != null && results.count > 0) {
				mShowData.clear();
				// 当较用户输入的字符串Filter出符合条件的数据时，将其赋给mShowData并notifyDataSetChanged
				// 提醒视图数据有变
				mShowData.addAll((List<HotTitleBean>) (results.values));
				notifyDataSetChanged();
			} else {
				// With no matches mShowData keeps its previous rows; the view is only told the
				// data set is invalid.
				notifyDataSetInvalidated();
			}
		}

	}

}
