/*
 * Shows search results as rows of title and content, both read as HTML. updateData either replaces
 * the list or appends to it, which lets later pages of results extend the first page.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.SearchResultBean;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子搜索结果适配器
 */
public class SearchResultAdapter extends BaseAdapter {

	private List<SearchResultBean> dateList;
	private LayoutInflater mInflater;

	public SearchResultAdapter(Context mContext,
			ArrayList<SearchResultBean> searchList) {

		this.dateList = searchList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return (dateList == null) ? 0 : dateList.size();
	}

	@Override
	public SearchResultBean getItem(int position) {
		return (position >= 0 && position <= getCount() - 1) ? dateList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	private TextView mTitle;
	private FaceInputTextView mContent;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.circle_search_result_list_item, null);
		}
		mTitle = (TextView) ViewHolderUtils.getViewHolderView(convertView,
				R.id.tv_title);
		mContent = (FaceInputTextView) ViewHolderUtils.getViewHolderView(convertView,
				R.id.tv_content);

		String title = dateList.get(position).postTitle;
		String content = dateList.get(position).postContent;
		if (title != null && title.length() > 0) {
			// Html.fromHtml turns markup in the title into styled text; an empty or null title
			// leaves a reused row's old text in place.
			mTitle.setText(Html.fromHtml(title));
		}
		if (content != null && content.length() > 0) {
			// FaceInputTextView receives the parsed HTML content through setTextContent rather
			// than setText.
			mContent.setTextContent(Html.fromHtml(content));

		}
		return convertView;
	}

	/**
	 * 初次搜索更新数据
	 * 
	 * @param searchList
	 */
	public void updateData(ArrayList<SearchResultBean> searchList,
			boolean firstload) {

		// A first load or an empty list takes the new list by reference; otherwise results are
		// appended, e.g. 10 shown plus 10 new gives 20 rows.
		if (firstload) {
			dateList = searchList;
		} else if (dateList.isEmpty()) {
			dateList = searchList;
		} else {
			dateList.addAll(searchList);
		}

		notifyDataSetChanged();
	}

}
