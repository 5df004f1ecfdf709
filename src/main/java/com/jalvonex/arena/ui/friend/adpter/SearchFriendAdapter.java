/*
 * Shows search results as rows of User, with avatar, nickname, grade, school and an add-friend
 * button. The list arrives through setData, not the constructor, so getCount is 0 until setData
 * has been called, and setData alone does not notify the list of a change. A tap on the row passes
 * the User to the OnItemListener set through setmOnItemListener. A tap on add logs the search text
 * from setActionContent, stores the user's id in SearchFriendActivity.userID and opens the
 * validation dialog.
 */
package com.jalvonex.arena.ui.friend.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.friend.SearchFriendActivity;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mlayInflater; // 布局对象
	private List<User> mListdata;//用户列表
	private CircleImageView mFriendIcon;
	private TextView mFriendNick;
	private ImageView mFriendSexIcon;
	private TextView mInclass;
	private TextView mSchoolName;
	private Button mBtAdd;
	private View line_divider;
	/**
	 * Receives the tapped User; while it is null, row taps do nothing.
	 */
	private SearchFriendActivity.OnItemListener mOnItemListener;

	public SearchFriendAdapter(Context context,LayoutInflater layInflater,List<User> datas) {
		this.mContext = context;
		this.mlayInflater = layInflater;
	}
	
	public SearchFriendActivity.OnItemListener getmOnItemListener() {
		return mOnItemListener;
	}

	public void setmOnItemListener(SearchFriendActivity.OnItemListener mOnItemListener) {
		this.mOnItemListener = mOnItemListener;
	}

	@Override
	public int getCount() {
		return mListdata == null ? 0:mListdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list or for an index outside it.
		if(mListdata != null && mListdata.size() > 0 && position >= 0 && position < mListdata.size()){
			return mListdata.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A new row is inflated only when no recycled one is offered.
			convertView = mlayInflater.inflate(R.layout.mine_add_friend_item, null);
		}
		mFriendIcon = ViewHolderUtils.getViewHolderView(convertView, R.id.iv_friend_icon);
		mFriendNick = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_user_nickname);
		mInclass = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_inclass_name);
		mSchoolName = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_add_f_school_name);
		mBtAdd = ViewHolderUtils.getViewHolderView(convertView, R.id.bt_add_friend);
		line_divider = ViewHolderUtils.getViewHolderView(convertView, R.id.line_divider);
		// Read straight from mListdata, so this relies on getCount having taken its size from the
		// same non-null list.
		final User user = mListdata.get(position);
		if(user != null){
			// The URL is normalised before it is compared with the tag, so the tag holds the final
			// URL, not the raw path.
			String iconUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.head_icon_path));
			// There are three cases. A new non-empty URL is loaded and tagged. A URL equal to the
			// tag skips loading, so a recycled view scrolled back to the same user keeps its
			// image. An empty URL clears both the image and the tag.
			if(!StringUtil.isEmpty(iconUrl) && !iconUrl.equals(mFriendIcon.getTag())) {
				ImageLoader.getInstance().displayImage(iconUrl, mFriendIcon, ImageLoaderCfg.getHeadOptions());
				mFriendIcon.setTag(iconUrl);
			} else if(StringUtil.isEmpty(iconUrl)) {
				ImageLoader.getInstance().displayImage(null, mFriendIcon, ImageLoaderCfg.getHeadOptions());
				mFriendIcon.setTag(null);
			}
			mFriendNick.setText(user.nickname);
			// The grade label is shown only when the lookup gives text, and it is followed by a
			// full-width comma so it reads before the school name.
			if(!StringUtil.isEmpty(StringUtil.getGradeValueByCode(user.inclass)))
			   mInclass.setText(StringUtil.getGradeValueByCode(user.inclass) + "，");
			// An empty school name shows the fixed text 未知学校.
			mSchoolName.setText(StringUtil.isEmpty(user.P_schoolName)?"未知学校":user.P_schoolName);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ClickUtil throttles taps; a tap judged too soon after the last one is dropped.
				if(ClickUtil.isFastDoubleClick()){
					return;
				}
				if (mOnItemListener != null && user != null)
					mOnItemListener.onItem(user);
			}
		});
		//添加好友
		mBtAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stat event and the action log run before the double-click check, so they are
				// recorded even for a dropped repeat tap.
				StatService.onEvent(mContext, "108", "");
				// The Context must be an ActivitySupport. searchContent is the text last passed to
				// setActionContent, or null if it was never called.
				if(mContext != null){
					((ActivitySupport)mContext).setUserActionButton("51", searchContent, "y");
				}
				
				if(ClickUtil.isFastDoubleClick()){
					return;
				}
				// The chosen id goes into a static field on SearchFriendActivity before the dialog
				// is shown, so only the last tapped user is kept there.
				SearchFriendActivity.userID = user.userId;
				DialogFragmentConfig.newInstance(mContext).showValidationDialog();
			}
		});
		//添加线条
		if(position >= getCount()-1)
			line_divider.setVisibility(View.INVISIBLE);
		else
			line_divider.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	private String searchContent;
	/**
	 * Stores the search text that the add button logs; it should be set before rows can be tapped.
	 */
	public void setActionContent(String content){
		searchContent = content;
	}
	public void setData(List<User> mListdata) {
		this.mListdata = mListdata;
	}

}
