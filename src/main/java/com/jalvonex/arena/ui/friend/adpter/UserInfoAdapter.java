/*
 * Backs a user's profile list in one of three modes held in whereFrom. Mode 1 shows that user's
 * posts, one row per DynamicBean. Mode 2 shows a single practice and match record row from a
 * UserDetailBean, and any other value shows one empty-state row. refreshList sets the mode and the
 * matching data, and getCount, getItem and getView all branch on it. When isSelf is true, each
 * post gets a delete icon that opens a ConfirmDialog; confirming posts a delete request, and a
 * successful reply removes the post and switches to the empty-state mode once no posts remain.
 */
package com.jalvonex.arena.ui.friend.adpter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.friend.bean.DynamicBean;
import com.jalvonex.arena.ui.friend.bean.UserDetailBean;
import com.jalvonex.arena.ui.mine.MedalListActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.CustomRoundProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private CircleImageView user_icon;
	private TextView user_name;

	private CircleImageView dynamic_icon;
	private TextView dynamic_title;
	private TextView dynamic_content;
	private TextView dynamic_time;
	private ImageView dynamic_del;

	private UserDetailBean userDetailBean;

	private TextView mycenter_exercise_num;
	private TextView mycenter_exercise_point;
	private TextView mycenter_exercise_time;
	private CustomRoundProgress mycenter_progress;
	private TextView mycenter_tv_win;
	private TextView mycenter_tv_lost;
	/**
	 * Win rate as a percentage from 0 to 100, set by setPointProgress.
	 */
	private float mWinPro = 0;

	private RelativeLayout mycenter_rl_medal;
	private TextView mycenter_tv_medalnum;
	/**
	 * Passed on to the medal list screen as medal_userid.
	 */
	private String mOtherUserId = "";

	/**
	 * At most one dialog is held; hiddenConfirmDialog dismisses it and drops it before a new one
	 * is made.
	 */
	protected ConfirmDialog confirmDialog;
	private HttpHandler mHttpHandler;

	// 1动态 2练习 3无记录
	int whereFrom = 1;
	/**
	 * Starts empty, so mode 1 without a refresh gives zero rows.
	 */
	private List<DynamicBean> mDataList = new ArrayList<DynamicBean>();
	private String MyName = "";
	// 是否本人
	private boolean isSelf = false;
	/**
	 * Sent as mfgId with each delete request.
	 */
	private String userId = "";

	public UserInfoAdapter(Context context, String myName, boolean isSelf,
			String mOtherUserId, String userId) {
		// The inflater comes from the given Context, which also starts screens and shows dialogs
		// and toasts.
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.MyName = myName;
		this.isSelf = isSelf;
		this.mOtherUserId = mOtherUserId;
		this.userId = userId;
	}

	public void refreshList(UserDetailBean userDetailBean,
			List<DynamicBean> DataList, int whereFrom) {
		// Only the data for the chosen mode is replaced: mode 1 keeps the old bean, mode 2 keeps
		// the old list, and other modes change only whereFrom. Mode 1 needs a non-null list,
		// because getCount calls size on it.
		this.whereFrom = whereFrom;
		if (whereFrom == 1) {
			this.mDataList = DataList;
			notifyDataSetChanged();
		} else if (whereFrom == 2) {
			this.userDetailBean = userDetailBean;
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Modes 2 and 3 report one row whatever data is held, so mode 2 must have been given a
		// non-null bean before the row is drawn.
		if (whereFrom == 1) {
			return mDataList.size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		if (whereFrom == 1) {
			return mDataList.get(position);
		} else {
			// Outside mode 1 the single row has no bean and the Integer 0 is returned.
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// Every call inflates a new row for the current mode and ignores convertView, so a row
		// built for one mode is never reused in another.
		if (whereFrom == 1) {
			rowView = inflater.inflate(R.layout.dynamic_fragment_list_style,
					null);
		} else if (whereFrom == 2) {
			rowView = inflater.inflate(R.layout.record_fragment, null);
		} else {
			rowView = inflater.inflate(R.layout.nothing_view, null);
		}

		if (whereFrom == 1) {
			user_icon = ViewHolderUtils.getViewHolderView(rowView,
					R.id.user_icon);
			user_name = ViewHolderUtils.getViewHolderView(rowView,
					R.id.user_name);
			dynamic_icon = ViewHolderUtils.getViewHolderView(rowView,
					R.id.dynamic_icon);
			dynamic_title = ViewHolderUtils.getViewHolderView(rowView,
					R.id.dynamic_title);
			dynamic_content = ViewHolderUtils.getViewHolderView(rowView,
					R.id.dynamic_content);
			dynamic_time = ViewHolderUtils.getViewHolderView(rowView,
					R.id.dynamic_time);
			dynamic_del = ViewHolderUtils.getViewHolderView(rowView,
					R.id.dynamic_del);

			// position is final, so the delete and click handlers below act on the row they were
			// bound to.
			final DynamicBean bean = mDataList.get(position);
			// Each image and text is set only when its value is non-empty; the avatar URL has
			// spaces replaced and its size converted first.
			if (StringUtil.notEmpty(bean.P_Photo)) {
				ImageLoader.getInstance().displayImage(
						StringUtil.BigConvertSmall(StringUtil
								.replaceSpace(bean.P_Photo)), user_icon,
						ImageLoaderCfg.getHeadOptions());
			}
			if (StringUtil.stringToInt(bean.P_Stage) == 0) {
				bean.P_Stage = bean.P_Stage + "1";
			}
			if (StringUtil.notEmpty(bean.P_ModelIcon)) {
				LogUtil.i("tingtingting", "icon : " + bean.P_ModelIcon);
				ImageLoader.getInstance().displayImage(
						StringUtil.replaceSpace(bean.P_ModelIcon),
						dynamic_icon,
						ImageLoaderCfg.getSchoolCircleOptions());
			}
			// Every post row shows the name passed to the constructor, not a name from the bean.
			if (StringUtil.notEmpty(MyName)) {
				user_name.setText(MyName);
			}
			if (StringUtil.notEmpty(bean.P_TopicTitle)) {
				dynamic_title.setText(bean.P_TopicTitle);
			}
			if (StringUtil.notEmpty(bean.P_NickName)) {
				dynamic_content.setText(bean.P_NickName);
			}
			if (StringUtil.notEmpty(bean.P_TopicTime)) {
				dynamic_time.setText(bean.P_TopicTime);
			}
			// Only the profile's own user sees the delete icon and gets its listener.
			if (isSelf) {
				dynamic_del.setVisibility(View.VISIBLE);
				dynamic_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDelDynamicDialog(position);
					}
				});
			} else {
				dynamic_del.setVisibility(View.GONE);
			}
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, BlogsActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing BlogsActivity back to the top
					// and clears the activities above it, rather than starting a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("fromWhich", "OwnerPage");
					intent.putExtra("topicId", bean.P_TopicId);
					intent.putExtra("jumpType", "0");
					intent.putExtra("replyID", "");
					intent.putExtra("modelId", bean.P_ModelId);
					context.startActivity(intent);
				}
			});
		} else if (whereFrom == 2) {
			mycenter_exercise_num = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_exercise_num);
			mycenter_exercise_point = ViewHolderUtils.getViewHolderView(
					rowView, R.id.mycenter_exercise_point);
			mycenter_exercise_time = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_exercise_time);
			mycenter_progress = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_progress);
			mycenter_tv_win = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_tv_win);
			mycenter_tv_lost = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_tv_lost);
			mycenter_rl_medal = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_rl_medal);
			mycenter_tv_medalnum = ViewHolderUtils.getViewHolderView(rowView,
					R.id.mycenter_tv_medalnum);

			// The medal row is hidden on one's own profile; its listener is still attached, but a
			// GONE view takes no taps.
			if (isSelf) {
				mycenter_rl_medal.setVisibility(View.GONE);
			}
			mycenter_rl_medal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent medalIntent = new Intent(context,
							MedalListActivity.class);
					medalIntent.putExtra("medal_userid", mOtherUserId);
					context.startActivity(medalIntent);
				}
			});

			// userDetailBean must have been set by a mode 2 refreshList before this point.
			mycenter_exercise_num.setText("" + userDetailBean.P_ExerciceSum);
			mycenter_exercise_point
					.setText(userDetailBean.P_ExerciceAverageAccuracy);
			mycenter_exercise_time
					.setText(userDetailBean.P_ExerciceAverageTotalTime);
			// Total, win and loss counts are turned into strings by joining them to an empty
			// string, then placed into format strings from resources.
			mycenter_progress.setLevelText(String.format(
					context.getString(R.string.index_pk_total), ""
							+ userDetailBean.P_PkTotalSum));
			mycenter_tv_win.setText(String.format(
					context.getString(R.string.index_pk_win), ""
							+ userDetailBean.P_PkWin));
			mycenter_tv_lost.setText(String.format(
					context.getString(R.string.index_pk_lose), ""
							+ userDetailBean.P_PkFail));
			setPointProgress();
		}

		return rowView;
	}

	/**
	 * 战况进度条
	 */
	private void setPointProgress() {
		// With 3 wins out of 4 matches, mWinPro is 75 and mWinAngle is 270, so the second arc
		// starts at 270 - 90 = 180 with progress 25, and the two arcs cover 100 between them. A
		// total of 0 skips the division and sets both arcs to 0.
		if (userDetailBean.P_PkTotalSum > 0) {
			// Multiplying by 100.0 first keeps the sum in floating point, so 1 win out of 3 gives
			// 33.33.
			mWinPro = (float) (userDetailBean.P_PkWin * 100.0 / userDetailBean.P_PkTotalSum);
			float mWinAngle = (float) ((360.0 * mWinPro) / 100.0);
			// 设置进度条起始位置
			mycenter_progress.setProgressBeginAngle(-90.0f);
			// 设置胜率进度
			mycenter_progress.setProgress(mWinPro);
			mycenter_progress.setThirdProgressBeginAngle(mWinAngle - 90);
			mycenter_progress.setThirdProgress(100 - mWinPro);
		} else {
			mycenter_progress.setProgress(0);
			mycenter_progress.setThirdProgress(0);
		}
	}

	private void showDelDynamicDialog(final int pos) {
		// Any dialog still held is closed first, so only one exists at a time.
		hiddenConfirmDialog();
		confirmDialog = ConfirmDialog.createDialog(context);
		confirmDialog.setDialogMessage(R.string.delete_dynamic);
		confirmDialog.setCancelable(true);
		confirmDialog.setOnButton1ClickListener(R.string.cancel, R.color.white,
				new ConfirmDialog.OnButton1ClickListener() {
					@Override
					public void onClick(View view, DialogInterface dialog) {
						hiddenConfirmDialog();
					}
				});
		confirmDialog.setOnButton2ClickListener(R.string.bt_delete,
				R.color.white, new ConfirmDialog.OnButton2ClickListener() {
					@Override
					public void onClick(View view, DialogInterface dialog) {
						// Confirm closes the dialog and then sends the delete for pos; cancel only
						// closes it.
						hiddenConfirmDialog();
						getUserData(pos);
					}
				});
		confirmDialog.show();
	}

	/**
	 * 关闭确认对话框
	 */
	public void hiddenConfirmDialog() {
		// Does nothing when no dialog is held; otherwise dismisses it if it is showing and drops
		// the reference.
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}
	}

	/**
	 * 删除pos位置的动态
	 * 
	 * @param pos
	 */
	private void getUserData(final int pos) {
		// With a null or empty list there is no post to delete, so no request is sent.
		if (mDataList == null || mDataList.size() == 0) {
			return;
		}
		RequestParams params = new RequestParams();
		// 字符串类型的数据
		params.addBodyParameter("mfgId", userId);
		params.addBodyParameter("modelId", mDataList.get(pos).P_ModelId);
		params.addBodyParameter("deleteType", "1");
		params.addBodyParameter("topicId", mDataList.get(pos).P_TopicId);
		params.addBodyParameter("replyId", "");

		// The request runs asynchronously, and pos is the index at tap time, so the list is
		// checked again when the reply arrives.
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.BLOG_DELETE, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// An empty body is ignored without a toast.
						if (json == null || json.equals("")) {
							return;
						}
						try {
							JSONObject jObj = new JSONObject(json);
							String status = jObj.getString("status");
							// Only status 11-001 is acted on. Within it, result 0 means the post
							// was deleted and any other result shows the failure toast. Other
							// statuses do nothing.
							if ("11-001".equals(status)) {
								if (jObj.getString("result").equals("0")) {
									// 删除动态成功
									CustomToast.showToast(context, "删除成功",
											Toast.LENGTH_SHORT);
									// pos is checked against the current size because the list may
									// have been replaced or shrunk since the tap.
									if (pos < mDataList.size()) {
										mDataList.remove(pos);
									}
									// 刷新界面
									if (mDataList.size() == 0) {
										// Removing the last post switches to mode 3, so getCount
										// returns 1 and the empty-state row takes the list's
										// place.
										whereFrom = 3;
									}
									notifyDataSetChanged();
								} else {
									// 删除动态失败
									CustomToast.showToast(context, "删除失败",
											Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks status or result, ends here
							// with only a stack trace and no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or server failures show the generic server error toast and leave
						// the list unchanged.
						CustomToast.showToast(context,
								context.getString(R.string.server_error),
								Toast.LENGTH_SHORT);
					}
				});
	}
}
