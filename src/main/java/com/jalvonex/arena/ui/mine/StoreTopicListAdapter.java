/*
 * Binds a list of StoreTopicBean to rows showing title, user name, release date and avatar. It
 * keeps the list reference it is given, so changes made by the owner show after
 * notifyDataSetChanged. getView reuses convertView and looks up subviews through ViewHolderUtils.
 * The four view fields are overwritten on every getView call and hold only the row bound last.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.ui.mine.bean.StoreTopicBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreTopicListAdapter extends BaseAdapter {
	private Context context;
	private List<StoreTopicBean> mListData;

	public StoreTopicListAdapter(Context context, List<StoreTopicBean> mListData) {
		this.context = context;
		this.mListData = mListData;
	}

	/**
	 * Replaces the list reference and redraws the rows at once.
	 */
	public void setData(List<StoreTopicBean> mStoreTopicBean) {
		this.mListData = mStoreTopicBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mine_stortopic_item, null);
		}
		title = (FaceInputTextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_storetopic_title);
		username = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_storetopic_username);
		releasedate = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_storetopic_releasedate);
		userPhoto = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_storetopic_userphoto);
		// Expects a position within the list, unlike getItem, which returns null outside it.
		StoreTopicBean myTopicBean = mListData.get(position);
		title.setTextContent(myTopicBean.topicTitle);
		username.setText(myTopicBean.userName);
		releasedate.setText(myTopicBean.releaseDate);

		// The stored URL is passed through replaceSpace and then BigConvertSmall, and that result
		// is what gets compared with the tag.
		String photoUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(myTopicBean.userPhoto));
		// The tag records the URL last loaded into this recycled view, so the same photo is not
		// requested again. An empty URL clears the image and the tag.
		if (StringUtil.isEmpty(photoUrl)) {
			ImageLoader.getInstance().displayImage(null, userPhoto, ImageLoaderCfg.getHeadOptions());
			userPhoto.setTag(null);
		} else if (!photoUrl.equals(userPhoto.getTag())) {
			ImageLoader.getInstance().displayImage(photoUrl, userPhoto, ImageLoaderCfg.getHeadOptions());
			userPhoto.setTag(photoUrl);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list or an out-of-range position; onLoadMore depends on that
		// null to skip a request when the list is empty.
		if ((mListData != null) && (mListData.size() > 0) && (position >= 0) && position < mListData.size()) {
			return mListData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private FaceInputTextView title;
	private TextView username;
	private TextView releasedate;
	private CircleImageView userPhoto;
}
