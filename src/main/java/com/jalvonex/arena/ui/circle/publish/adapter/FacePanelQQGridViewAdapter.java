/*
 * Fills a GridView with one icon cell per drawable resource id. The constructor binds the adapter
 * to the given grid at once, so the grid stays empty until setData hands over a list and triggers
 * a refresh. Each cell then shows the image whose resource id sits at its position.
 */
package com.jalvonex.arena.ui.circle.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvonex.arena.R;

import java.util.ArrayList;
import java.util.List;

public class FacePanelQQGridViewAdapter extends BaseAdapter {
	
	/**
	 * Starts empty, so getCount returns 0 before setData is called.
	 */
	private List<Integer> faceIconIds = new ArrayList<Integer>();
	private LayoutInflater mInflater;
	
	public FacePanelQQGridViewAdapter(Context mContext, GridView gridView) {
		mInflater = LayoutInflater.from(mContext);
		
		gridView.setAdapter(this);
	}

	@Override
	public int getCount() {
		return faceIconIds.size();
	}

	@Override
	public Object getItem(int position) {
		return faceIconIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new cell is inflated only when the grid offers no recycled view to reuse.
			convertView = mInflater.inflate(R.layout.circle_publish_widget_face_gridview_item_qq, parent, false);
		}
		
		Integer faceIconId = faceIconIds.get(position);
		
		ImageView qq_item_icon = (ImageView) convertView.findViewById(R.id.face_item_icon);
		qq_item_icon.setImageResource(faceIconId);
		
		return convertView;
	}
	
	/** 
	 * 设置数据
	 */
	public void setData(List<Integer> faceIconIds) {
		// Keeps the caller's list reference rather than a copy, so later edits to that list show
		// only after another notifyDataSetChanged.
		this.faceIconIds = faceIconIds;
		notifyDataSetChanged();
	}

}
