package com.jalvonex.arena.ui.circle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.CircleMsgItemBean;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈内消息
 */
public class CircleMsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CircleMsgItemBean> mListData;
	/** 用户头像 */
	private CircleImageView ci_circlemsg_icon;
	/** 新消息数量 */
	private TextView tv_cmsg_num;
	/** 消息首标题 */
	private TextView tv_cmsg_title;
	/** 消息内容一行 */
	private FaceInputTextView tv_cmsg_sketch;
	/** 消息时间 */
	private TextView tv_cmsg_time;
	/** 分割线 */
	private View line;

	public CircleMsgAdapter(LayoutInflater mInflater,
			List<CircleMsgItemBean> mListData) {
		super();
		this.mInflater = mInflater;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData != null && mListData.size() > 0 && position >= 0
				&& position < mListData.size() ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh row is inflated only when no recycled view is passed in; every field below
			// is rebound on each call, so reused rows must have every visible state set here.
			convertView = mInflater.inflate(R.layout.circle_msg_item, null);
		}
		ci_circlemsg_icon = (CircleImageView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.ci_circlemsg_icon);
		tv_cmsg_num = (TextView) ViewHolderUtils.getViewHolderView(convertView,
				R.id.tv_cmsg_num);
		tv_cmsg_title = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_cmsg_title);
		tv_cmsg_sketch = (FaceInputTextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_cmsg_sketch);
		tv_cmsg_time = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.tv_cmsg_time);
		line = ViewHolderUtils.getViewHolderView(convertView, R.id.line);
		// Unlike getItem, this reads the list directly, so the position must lie within getCount.
		CircleMsgItemBean msgBean = mListData.get(position);
		if (msgBean != null) {
			// Only the last row hides its divider; INVISIBLE keeps the row height the same as the
			// others.
			if (position >= getCount() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			String iconUrl = StringUtil.BigConvertSmall(StringUtil
					.replaceSpace(msgBean.P_LastUserPhoto));
			if (!StringUtil.isEmpty(iconUrl)) {
				// The tag holds the URL last requested for this view, so a recycled row showing
				// the same avatar is not loaded again.
				if (!iconUrl.equals(ci_circlemsg_icon.getTag())) {
					ImageLoader.getInstance().displayImage(
							StringUtil.BigConvertSmall(StringUtil
									.replaceSpace(msgBean.P_LastUserPhoto)),
							ci_circlemsg_icon,
							ImageLoaderCfg.getHeadOptions());
					ci_circlemsg_icon.setTag(iconUrl);
				}
			}
			if (msgBean.P_MsgCount > 0) {
				tv_cmsg_num.setVisibility(View.VISIBLE);
				// Counts above 99 are capped for display, e.g. 150 shows "99+".
				if (msgBean.P_MsgCount > 99) {
					tv_cmsg_num.setText("99+");
				} else {
					tv_cmsg_num.setText(msgBean.P_MsgCount + "");
				}
			} else {
				tv_cmsg_num.setText(msgBean.P_MsgCount + "");
				tv_cmsg_num.setVisibility(View.GONE);
			}
			tv_cmsg_title.setText(msgBean.P_TopicTitle);
			tv_cmsg_time.setText(msgBean.P_LastReplyTime);
			// For message types 11 and 12 the title shows the last user's name and the sketch may
			// wrap; other types do not reset these, so a recycled row can keep the wrapped state.
			if (msgBean.P_MessageType == 11 || msgBean.P_MessageType == 12) {
				tv_cmsg_sketch.setSingleLine(false);
				tv_cmsg_title.setText(msgBean.P_LastUserName);
			}

			tv_cmsg_sketch.setTextContent(msgBean.P_LastReplyContent);
		}
		return convertView;
	}

	/**
	 * Replaces the list reference without copying; later outside changes to it show up on the next
	 * redraw.
	 */
	public void setData(List<CircleMsgItemBean> mListData) {
		this.mListData = mListData;
		notifyDataSetChanged();
	}

}
