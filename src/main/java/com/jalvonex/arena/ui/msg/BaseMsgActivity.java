/*
 * Base screen for message lists of one type (system, battle or friend), merging messages cached in
 * a local database with pages fetched from a server. A subclass creates a QueryDBTask with a load
 * mode and an adapter callback; the task reads cached rows off the UI thread, pushes them into
 * mListData and, depending on the mode, calls getMessageList to ask the server for newer or older
 * messages. Server results are parsed into MessageBean objects, filtered against the cache, merged
 * into mListData, re-sorted, handed to the callback and written back to the database.
 */
package com.jalvonex.arena.ui.msg;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.manager.OtherMsgManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMsgActivity extends ActivitySupport {
	/** 分页大小 */
	public static final int pageSize = 30;

	public static class EnumConstant {
		/** 系统消息 */
		public final static int TYPE_SYS = 1;
		/** 对战消息 */
		public final static int TYPE_PK = 2;
		/** 好友消息 */
		public final static int TYPE_FRIEND = 3;
	}

	public static class LoadConstant {
		/** 初次加载 */
		public final static int CREATE = 1;
		/** 下拉刷新 */
		public static final int REFRESH = 2;
		/** 上拉加载更多 */
		public static final int LOADMORE = 3;
		/** 初次加载+下拉刷新 */
		public static final int CREATE_REFRESH = 4;
	}

	public static interface AdapterInterfaces {
		public void setList(List<MessageBean> list);
	}

	protected TitleView titleView;

	/**
	 * Left null here; every use is null-checked, so a subclass without a list view just skips
	 * refresh-time and pull-to-load updates.
	 */
	public XListView xlistview;

	/**
	 * Never assigned in this class, so the subclass must set this and loadbox before
	 * showLoadingView or showEmptyView runs, or those calls throw NullPointerException.
	 */
	View EmptyView;

	View loadbox;
	ImageView loadingImageView;
	/** 加载动画 */
	AnimationDrawable animationDrawable;
	/** 网络请求状态标记 */
	public boolean isFirstHttpPk, isBeginHttpPk;

	/**
	 * Shared list that both database and server results are appended to; it is re-sorted in
	 * reverse natural order before each callback, so index 0 and the last index are the two ends
	 * used as paging anchors.
	 */
	List<MessageBean> mListData;
	OtherMsgManager otherMsgManager;
	HttpHandler<String> handler1;
	QueryDBTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initbasedata();
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initbasedata() {
		// 初始化数据库

		otherMsgManager = OtherMsgManager.getInstance(this);
		mListData = new ArrayList<MessageBean>();
	}

	/**
	 * 获取服务器数据
	 *
	 */
	public void getMessageList(final int type, String msgId,
							   final int loadType, boolean isDialog) {
		if (isDialog) {
			showLoadingView();
		}
		// For CREATE, CREATE_REFRESH and REFRESH, an empty msgId sends direction 0 and a known
		// anchor id sends 1; LOADMORE always sends 0 with the last item's id.
		isBeginHttpPk = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("msgId", msgId);
		// 设置分页大小
		params.addBodyParameter("pageSize", pageSize + "");

		// 当前最新数据条件查询
		if (loadType == LoadConstant.CREATE || loadType == LoadConstant.CREATE_REFRESH
				|| loadType == LoadConstant.REFRESH) {
			if (StringUtil.isEmpty(msgId)) {
				params.addBodyParameter("direction", "0");
			} else {
				params.addBodyParameter("direction", "1");
			}
		} else {
			params.addBodyParameter("direction", "0");
		}
		String url = UrlConfig.GET_HISTORY_MSG;
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						isFirstHttpPk = true;
						stopRefreshAndLoadMore();
						// 显示刷新的时间
						if (xlistview != null) {
							xlistview.setRefreshTime(TimeUtils.dateToString(
									new Date(),
									"yyyy-MM-dd HH:mm:ss"));
						}
						String result = responseInfo.result;
						// Body parsing only happens when validateSession accepts the raw text, and
						// only a status of "11-001" yields messages; other statuses still fall
						// through to the read-state update and empty-view check.
						if (validateSession(result)) {
							try {
								JSONObject json = new JSONObject(result);
								String status = json.getString("status");
								if ("11-001".equals(status)) {
									JSONArray array = json.getJSONArray("result");
									if (loadType == LoadConstant.LOADMORE) {// 是否更多数据
										// A short page means the server has run out, e.g. 12
										// results against pageSize 30 turns pull-to-load off,
										// while exactly 30 keeps it on.
										if (array.length() < pageSize) {
											setLoadMore(false);
										} else {
											setLoadMore(true);
										}
									}
									if (array.length() > 0) {
										// 数据处理
										List<MessageBean> msgs = new ArrayList<MessageBean>();

										for (int i = 0; i < array.length(); i++) {
											JSONObject data = array.getJSONObject(i);
											MessageBean bean = initMessageBeen(data);
											bean.P_dbMsgType = type;
											// 服务器查询的数据如果本地存在重复数据就略过
											if (loadType == LoadConstant.CREATE
													|| loadType == LoadConstant.CREATE_REFRESH || loadType == LoadConstant.REFRESH) {
												// Only the newer-data modes skip messages already
												// cached for this user and id; LOADMORE results are
												// added without that check.
												if (!otherMsgManager.isAlreadyHave(
														bean.P_ToUser, bean.P_Id)) {
													msgs.add(bean);
												}
											} else {
												msgs.add(bean);
											}
										}

										// 数据回调
										if (callback != null) {
											// New items join mListData only when a callback has
											// been registered through QueryDBTask; the database
											// insert below happens either way.
											mListData.addAll(msgs);
											Collections.sort(
													mListData,
													Collections
															.reverseOrder());

											callback.setList(mListData);
										}

										// 数据库处理
										otherMsgManager
												.insertAllMessageBean(msgs);

									}
								}
								if (loadType == LoadConstant.CREATE
										|| loadType == LoadConstant.CREATE_REFRESH || loadType == LoadConstant.REFRESH) {
									// Refresh-type loads clear the unread summary for this list's
									// header entry even when the page was empty.
									setIndexMsgStateRead(type);
								}
								showEmptyView();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the spinner and pull states are reset and the empty view
						// shown if nothing is cached.
						hiddenDialog();
						stopRefreshAndLoadMore();
						showEmptyView();
					}
				});
	}

	/** 设置抬头读取状态 */
	private void setIndexMsgStateRead(int type) {
		String friendId = "";
		// Each message type maps to a fixed summary key; any other type leaves the key as an empty
		// string.
		if (type == EnumConstant.TYPE_SYS) {
			friendId = "msg_system_msgid";
		} else if (type == EnumConstant.TYPE_PK) {
			friendId = "msg_pkmsg_msgid";
		} else if (type == EnumConstant.TYPE_FRIEND) {
			friendId = "msg_apply_msgid";
		}
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			ChatSummaryManager.getInstance(this).updateOneMsgSummaryCountAndState(user.getUserId(), friendId);
		}
	}

	/**
	 * 根据服务器返回数据处理
	 *
	 */
	private MessageBean initMessageBeen(JSONObject data) throws JSONException {
		MessageBean bean = new MessageBean();
		// Required fields use getString/getInt, so a missing key throws JSONException and abandons
		// the whole response in the catch above.
		bean.P_Id = data.getString("Id");
		bean.P_Type = data.getInt("Type");
		bean.P_Message = data.getString("Message");
		bean.P_FromUser = data.getString("FromUser");
		bean.P_ToUser = MainApplication.getInstance().getUser_2().userId;
		bean.P_CTime = data.getString("CTime");
		bean.P_Alias = data.getString("Alias");
		bean.P_ReadStatus = data.getInt("ReadStatus");
		bean.P_Photo = data.getString("Photo");
		bean.P_Stage = data.getInt("Stage");
		// Non-positive stages are raised to the minimum, e.g. 0 becomes 1.
		if (bean.P_Stage <= 0) {
			bean.P_Stage = 1;
		}
		bean.P_Date = TimeUtils.stringToDate(bean.P_CTime, "yyyy/MM/dd HH:mm:ss.SSS");
		// 小红点增加的字段
		bean.P_ResultId = (data.has("ResultId")) ? data.getString("ResultId")
				: "";
		bean.P_Subject = (data.has("Subject")) ? data.getString("Subject") : "";
		bean.P_Piont = (data.has("Piont")) ? data.getString("Piont") : "";
		bean.P_ExpansionInfo = data.optString("ExpansionInfo", "");
		bean.P_Sex = data.optString("Sex", "");
		return bean;
	}

	/**
	 * Set only by the QueryDBTask constructor, so no server result reaches the adapter before a
	 * task has been built.
	 */
	private AdapterInterfaces callback;

	/**
	 * Runs the database read in doInBackground and all list and network work in onPostExecute on
	 * the UI thread; modes are CREATE, CREATE_REFRESH, REFRESH and LOADMORE.
	 */
	class QueryDBTask extends AsyncTask<String, Integer, String> {
		private List<MessageBean> list;
		private int type;
		private int loadType;

		public QueryDBTask(int type, int loadType, AdapterInterfaces callback) {
			super();
			this.type = type;
			this.loadType = loadType;
			BaseMsgActivity.this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			// REFRESH skips the cache and goes straight to the server; other modes pass the
			// current list size along with user and type.
			if (loadType != LoadConstant.REFRESH) {
				String userId = MainApplication.getInstance().getUser_2()
						.getUserId();
				list = otherMsgManager.findAllMessageBeanByType(userId, type,
						mListData.size());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (loadType == LoadConstant.CREATE || loadType == LoadConstant.CREATE_REFRESH) { // 第一次加载数据
				if (list != null && !list.isEmpty()) {
					mListData.addAll(list);
					if (callback != null) {
						Collections.sort(mListData,
								Collections.reverseOrder());

						callback.setList(mListData);
					}
					setLoadMore(true);
					if (xlistview != null) {
						xlistview.setRefreshTime(TimeUtils.dateToString(new Date(),
								"yyyy-MM-dd HH:mm:ss"));
					}

				}

				// After showing cached rows, CREATE_REFRESH asks the server for anything after the
				// first item, or for a first page with the spinner when the cache is empty.
				if (loadType == LoadConstant.CREATE_REFRESH) {
					if (mListData != null &&  !mListData.isEmpty()) {// 本地存在数据
						getMessageList(type, mListData.get(0).P_Id,
								loadType, false);
					} else {
						getMessageList(type, "", loadType, true);
					}
				}
			} else if (loadType == LoadConstant.REFRESH) {// 更新数据
				// 先从服务器端更新数据
				if (mListData != null && !mListData.isEmpty()) {
					getMessageList(type, mListData.get(0).P_Id, loadType,
							false);
				} else {
					getMessageList(type, "", loadType, true);
				}
			} else if (loadType == LoadConstant.LOADMORE) {// 加载更多
				// Cached rows are preferred for older pages; only when the cache returns nothing
				// is the server asked, anchored on the last item.
				if (list != null  && !list.isEmpty()) {
					mListData.addAll(list);
					if (callback != null) {
						Collections.sort(mListData,
								Collections.reverseOrder());
						callback.setList(mListData);
					}
					setLoadMore(true);
				} else {
					// 本地的数据加载完了，看看服务器端是否还有数据
					if (mListData != null && !mListData.isEmpty()) {
						getMessageList(
								type,
								mListData.get(mListData.size() - 1).P_Id,
								loadType, false);
					}
				}
			}
		}
	}

	/**
	 * 数据停止刷新加载更多的东西
	 */
	public void stopRefreshAndLoadMore() {
		if (xlistview != null) {
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		}
	}

	/**
	 * 设置是否支持更多
	 */
	public void setLoadMore(boolean isLoadMose) {
		if (xlistview != null) {
			xlistview.setPullLoadEnable(isLoadMose);
		}
	}

	/**
	 * 显示加载动画
	 */
	public void showLoadingView() {
		// Hides the empty placeholder so it does not show under the spinner.
		EmptyView.setVisibility(View.INVISIBLE);
		if (animationDrawable != null) {
			animationDrawable.start();
		}
		loadbox.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载动画，如果没数据并显示没有数据的页面
	 */
	public void showEmptyView() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		// The empty placeholder appears only when no data is held at all; otherwise the current
		// list stays visible.
		if (mListData == null || mListData.isEmpty()) {
			EmptyView.setVisibility(View.VISIBLE);
		}
		loadbox.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Cancels the pending request and database task first so their callbacks do not touch this
		// activity's views after destruction.
		if (handler1 != null) {
			handler1.cancel(true);
		}
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}
}
