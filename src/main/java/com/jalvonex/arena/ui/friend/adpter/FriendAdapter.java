/*
 * Feeds a ListView with friend rows built from a list of FriendBean, each showing an avatar, a
 * name, a second text line and an optional challenge button. The list is set in the constructor
 * and later replaced, extended or trimmed through updateData and removeItem, which both call
 * notifyDataSetChanged so the list redraws. getView reuses recycled rows and looks up their child
 * views through ViewHolderUtils on every call, so the view fields only hold the row bound last.
 * The hosting Context must be an ActivitySupport, because the avatar click casts it to one.
 */
package com.jalvonex.arena.ui.friend.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.friend.bean.FriendBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
	private Context con;//上下文
	private LayoutInflater mLayInflater;
	private CircleImageView useFaceImageView;//头像
	private TextView userNameTextView; //用户姓名
	private TextView userSchoolTextView; //学校
	private List<FriendBean> mDatas;
	/**
	 * Scratch reference to the item being bound in getView; it is overwritten on each call.
	 */
	FriendBean data;//当前项数据
	private View.OnClickListener mOnclick;
	/**
	 * Set only in the constructor: true exactly when a non-null click listener was passed.
	 */
	private boolean isShowDekaronBtn;//是否显示对卡战
	
	public FriendAdapter(Context con,LayoutInflater inflater,List<FriendBean> datas,View.OnClickListener onclick){
		this.mLayInflater = inflater;
		this.con = con;
		this.mDatas = datas;
		// Passing a null listener hides the challenge button on every row.
		if(onclick != null) {
			this.isShowDekaronBtn = true;
			this.mOnclick = onclick;
		} else {
			this.isShowDekaronBtn = false;
		}
	}
	public void updateData(List<FriendBean> datas,boolean isUpdate){
		// isUpdate true replaces the whole list; false appends, so 20 shown rows plus a page of 10
		// give 30. An empty current list is swapped for the new one instead of being appended to.
		// Append mode reads mDatas, so a list must already be set.
		if(isUpdate){
			mDatas = datas;
		}else{
			if(mDatas.isEmpty()){
				mDatas = datas;
			}else{
				mDatas.addAll(datas);
			}
		}
		notifyDataSetChanged();
	}
	//删除某一项
	public void removeItem(int pos) {
		// Out-of-range positions are ignored, so a stale index does nothing.
		if (pos < 0 || pos >= getCount()) {
			return;
		}
		mDatas.remove(pos);
		notifyDataSetChanged();
	}
	public List<FriendBean> getmDatas() {
		return mDatas;
	}
	public void setmDatas(List<FriendBean> mDatas) {
		this.mDatas = mDatas;
	}
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public FriendBean getItem(int pos) {
		// Returns null for any position outside 0..getCount()-1; getView then leaves that row's
		// views as they were.
		if(pos< 0 || pos > getCount()-1)
			return null;
		else
			return mDatas.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled one keeps its old content until the steps
		// below overwrite it.
		if(convertView == null){
			convertView = mLayInflater.inflate(R.layout.layout_friend_item,null);
		}
		data = getItem(position);
		if(data != null){
			useFaceImageView = ViewHolderUtils.getViewHolderView(convertView, R.id.ci_friend_face);
			if (StringUtil.notEmpty(data.headpic)) {
				// The image tag records the last URL loaded into this recycled view, so scrolling
				// back to the same row does not reload it. When headpic is empty the old image and
				// tag are reset to the empty-address image and no tag.
				if(!data.headpic.equals(useFaceImageView.getTag())) {
					ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(data.headpic)), useFaceImageView, 
	        				ImageLoaderCfg.getHeadOptions());
	        		useFaceImageView.setTag(data.headpic);
				}
			} else {
				ImageLoader.getInstance().displayImage(null, useFaceImageView, ImageLoaderCfg.getHeadOptions());
				useFaceImageView.setTag(null);
			}
			userNameTextView = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_friend_name);
			userNameTextView.setText(data.uName);
			userSchoolTextView = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_friend_school);
			userSchoolTextView.setText(data.content);
			final View view = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_friend_dekaron);//对卡战按钮
			View line = ViewHolderUtils.getViewHolderView(convertView, R.id.line);
			// The divider under the last row is hidden: with 5 rows, position 4 gets INVISIBLE and
			// positions 0 to 3 get VISIBLE.
			if(position >= getCount()-1)
				line.setVisibility(View.INVISIBLE);
			else
				line.setVisibility(View.VISIBLE);
			if (isShowDekaronBtn) {
				if(mOnclick != null) {
					view.setVisibility(View.VISIBLE);
					// The position is stored as a String tag so the one shared listener can tell
					// which row was tapped.
					view.setTag(String.valueOf(position));
					view.setOnClickListener(mOnclick);
				}
			} else {
				view.setVisibility(View.GONE);
			}
			// Logs the action through the ActivitySupport host, then opens the friend's page with
			// that row's msgid. The row is read from mDatas at click time, so the list must still
			// hold that position.
			useFaceImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ActivitySupport)con).setUserActionButton("52", "6_wdhy", "");
					Intent it = new Intent(con, StudentIndexActivity.class);
					it.putExtra("userId", mDatas.get(position).msgid);
					it.putExtra("action_position", "6_wdhy");
			        con.startActivity(it);
				}
			});
		}
		return convertView;
	}
}
