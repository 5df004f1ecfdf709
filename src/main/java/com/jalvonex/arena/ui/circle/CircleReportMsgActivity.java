/*
 * Shows the signed-in user's report messages in a pull-to-refresh list, loading them by POST to
 * the circle report endpoint ten at a time. getReportMsg builds each request, and its callback
 * hands the JSON to parseJSONValue, which fills mListData (replacing it on refresh and appending
 * on load-more) and then pushes it to the adapter. A reload can come from the initial create, a
 * tap on the empty view, a pull-down, or a broadcast caught by ReportReceiver. Leaving through
 * back or the title button calls updateLastSummary, which syncs the chat summary entry with the
 * newest message once any request has returned a success or no-data status.
 */
package com.jalvonex.arena.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.im.model.RecCircleReportMsgBean;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.adapter.CircleReportMsgAdapter;
import com.jalvonex.arena.ui.circle.bean.CircleReportBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * （圈子类）举报消息界面
 */
public class CircleReportMsgActivity extends ActivitySupport implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private CircleReportMsgAdapter mAdapter;
	// true 表示还想加载更多条目
	boolean mCanLoadMore = false;
	// 是否可以下拉刷新
	boolean mRefreshable = true;
	private View EmptyView;
	private View loadbox;
	private ImageView loadingImageView;
	private AnimationDrawable animationDrawable;
	/**
	 * Holds only the most recent request, so onDestroy can cancel just that one.
	 */
	private HttpHandler<String> handler1;

	private List<CircleReportBean> mListData;
	private TitleView titleView;
	/**
	 * Page size; onLoadMore and isCanShowLoadMore also use it to decide whether more pages may
	 * exist.
	 */
	private static final int REQUEST_COUNT = 10; // 每次请求获取数据条数
	// 请求方式
	static final int REFRESH = 1;
	static final int ONCREATE = 2;
	static final int EMPTY_REFRESH = 3;
	static final int LOADMORE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_report_activity);

		findView();

		// Registered before the first request so a new report broadcast during loading still
		// triggers a refresh.
		mReceiver = new ReportReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_cicle_report");
		registerPrivateReceiver(mReceiver, filter);

		EmptyView = EmptyViewUtils.setNoDataView2(
				CircleReportMsgActivity.this, mListView,
				R.drawable.icon_nodata, R.string.msg_nodata_notice, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Retries the first page exactly as onCreate does, with the loading
						// overlay shown.
						getReportMsg("", 0, 1, EMPTY_REFRESH);
					}
				});

		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			ChatSummaryManager.getInstance(CircleReportMsgActivity.this)
					.updateOneMsgSummaryCount(user.getUserId(),
							"msg_report_msgid"); // 不管网络是否成功，直接将未读修改成已读
		}
		// First page: empty anchor id, direction 0, operType 1 so the list is replaced.
		getReportMsg("", 0, 1, ONCREATE);
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.circle_report_title);
		titleView.initTitleNoRight(R.string.title_msg_report);
		titleView.initTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same summary sync as onBackPressed, so both exits leave the summary list
				// consistent.
				updateLastSummary();
				finish();
			}
		}, null);
	}

	private void findView() {
		initTitle();
		loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		loadbox = findViewById(R.id.loading_ll_id1);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		mListData = new ArrayList<CircleReportBean>();
		// The adapter is given the same list instance that parseJSONValue fills.
		mAdapter = new CircleReportMsgAdapter(getLayoutInflater(), mListData,
				this);
		mListView = (XListView) findViewById(R.id.circleMRep_listView);

		mListView.setAdapter(mAdapter);
		// Load-more starts disabled and is only turned on after a full page arrives.
		mListView.setPullLoadEnable(mCanLoadMore);
		mListView.setPullRefreshEnable(mRefreshable);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	public void showLoadingView() {
		EmptyView.setVisibility(View.INVISIBLE);
		animationDrawable.start();
		loadbox.setVisibility(View.VISIBLE);
	}

	public void showEmptyView() {
		EmptyView.setVisibility(View.VISIBLE);
		animationDrawable.stop();
		loadbox.setVisibility(View.INVISIBLE);
	}

	/**
	 * informMsgId is the anchor message ("" for the newest), direction is 0 on create, 2 on
	 * refresh and 1 for older pages, and operType 1 replaces the list while any other value
	 * appends; if no user is signed in the request is still sent, but with no body parameters.
	 */
	private void getReportMsg(String informMsgId, int direction,
			final int operType, final int loadtype) {
		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("informMsgId", informMsgId + "");
			params.addBodyParameter("direction", direction + "");
			params.addBodyParameter("count", REQUEST_COUNT + "");
		}
		if (loadtype == EMPTY_REFRESH || loadtype == ONCREATE) {
			showLoadingView();
		}
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.CIRCLE_MSG_REPORT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (loadtype == EMPTY_REFRESH || loadtype == ONCREATE) {
							showEmptyView();
						}
						// Stops whichever of the header or footer spinners started this request.
						stopRefreshAndLoadMore();

						String result = responseInfo.result;
						// Only results that pass the inherited session check are parsed.
						if (validateSession(result)) {
							parseJSONValue(result, false, operType, loadtype);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (loadtype == EMPTY_REFRESH || loadtype == ONCREATE) {
							showEmptyView();
						}
						stopRefreshAndLoadMore();
						CustomToast.showToast(CircleReportMsgActivity.this,
								"网络又调皮了，检查一下吧~", 0);
					}
				});
	}

	/**
	 * Set on a data or no-data status; it gates updateLastSummary so a failed load never rewrites
	 * or deletes the stored summary.
	 */
	private boolean isRequestNetworkOk = false;

	protected void parseJSONValue(String result, boolean fromLocal,
			int operType, int loadtype) {
		if (!StringUtil.isEmpty(result)) {
			try {
				JSONObject jso = new JSONObject(result);
				String resultCode = jso.getString("status");
				// Status "11-001" carries a page under result.messageList, "11-003" is treated as
				// no data, and any other status shows a mapped error toast.
				if ("11-001".equals(resultCode)) {
					isRequestNetworkOk = true;
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(),
							"yyyy-MM-dd HH:mm:ss"));
					String P_MessageList = new JSONObject(
							jso.getString("result")).getString("messageList");
					JSONArray jsArr = new JSONArray(P_MessageList);
					// Refresh and first load clear the list; load-more (operType 2) appends to it.
					if (operType == 1) {
						mListData.clear();
					}
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject object = jsArr.getJSONObject(i);
						CircleReportBean reportBean = new CircleReportBean();
						reportBean.P_InformedContent = object.optString(
								"informedContent", "");
						reportBean.P_MsgId = object.optString("msgId", "");
						reportBean.P_InformedType = object.optInt(
								"informedType");
						reportBean.P_InformedTopicId = object.optString(
								"informedTopicId", "");
						reportBean.P_InformedReplyId = object.optString(
								"informedReplyId", "");
						reportBean.P_InformedUserId = object.optInt(
								"informedUserId", 0);
						reportBean.P_InformedUserName = object.optString(
								"informedUserName", "");
						reportBean.P_InformedTime = object.optString(
								"informedTime", "");
						reportBean.P_JumpType = object.optInt("jumpType");
						reportBean.P_ModuleId = object.optInt("moduleId");
						mListData.add(reportBean);
					}
					refreshReportMsgView();
					// A list of 10 or 20 items keeps load-more on; a list of 15 turns it off.
					setLoadMoreEnable(isCanShowLoadMore());
				} else if ("11-003".equals(resultCode)) {
					// With no data, REFRESH keeps the list it had, LOADMORE has no case and only
					// loses the footer, and the other two show the empty view.
					setLoadMoreEnable(false);
					isRequestNetworkOk = true;
					switch (loadtype) {
					case 1:
						break;
					case 2:
						showEmptyView();
						break;
					case 3:
						showEmptyView();
						break;
					}
				} else {
					CustomToast.showToast(this,
							ErrorCode2Msg.getDefaultError(resultCode),
							Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshReportMsgView() {
		if (mAdapter != null) {
			mAdapter.setData(mListData);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads the newest page without the overlay and replaces the list.
		getReportMsg("", 2, 1, REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Fewer than 10 items means no further page, so only the footer is stopped; otherwise the
		// last item's msgId anchors the older page.
		if (mListData != null && mListData.size() > (REQUEST_COUNT - 1)) {
			CircleReportBean circleReportBean = mListData.get(mListData.size() - 1);
			if (circleReportBean != null) {
				getReportMsg(circleReportBean.P_MsgId, 1, 2, LOADMORE);
			}
		} else {
			stopRefreshAndLoadMore();
		}
	}

	private ReportReceiver mReceiver;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表第一项为下拉刷新头部
		int index = position - 1;
		// Position 0 (the header) gives index -1, and positions past the data, such as the footer,
		// fail the size check; both are ignored.
		if (mListData != null && index > -1 && index < mListData.size()) {
			CircleReportBean circleReportBean = mListData.get(index);
			// Every extra is sent as a String, with numeric fields turned into text by appending
			// "".
			Intent intent = new Intent(CircleReportMsgActivity.this, BlogsActivity.class);
			intent.putExtra("fromWhich", "ReportMessage");
			intent.putExtra("modelId", circleReportBean.P_ModuleId + "");
			intent.putExtra("topicId", circleReportBean.P_InformedTopicId + "");
			intent.putExtra("jumpType", circleReportBean.P_JumpType + "");
			intent.putExtra("replyID", circleReportBean.P_InformedReplyId + "");
			startActivity(intent);
		}
	}

	/**
	 * 存在数据，且条数是每次请求条数的整数倍
	 * 
	 * @return
	 */
	public boolean isCanShowLoadMore() {
		if (mListData != null) {
			int listsize = mListData.size();
			// Example: 20 items gives true, while 0 items (blocked by the >= check) and 25 items
			// give false.
			if (listsize >= REQUEST_COUNT && (listsize % REQUEST_COUNT == 0)) {
				return true;
			}
		}
		return false;
	}

	public void setLoadMoreEnable(boolean bool) {
		mCanLoadMore = bool;
		// Keeps the field and the list view's footer state in step.
		mListView.setPullLoadEnable(mCanLoadMore);
	}

	public void setRefreshEnable(boolean bool) {
		mRefreshable = bool;
		mListView.setPullRefreshEnable(mRefreshable);
	}

	public void stopRefreshAndLoadMore() {
		if (mListView != null) {
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	class ReportReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecCircleReportMsgBean bean = (RecCircleReportMsgBean) intent.getSerializableExtra("bean");
			if (bean != null) {
				// Only the presence of the bean matters; any report broadcast triggers the same
				// reload as a pull-down.
				getReportMsg("", 2, 1, REFRESH);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request so its callback does not touch views after destroy.
		if (handler1 != null) {
			handler1.cancel(true);
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Cleared so a second call finds no receiver to unregister.
		mReceiver = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		updateLastSummary();
		super.onBackPressed();
	}

	private void updateLastSummary() {
		// Skipped unless some request returned status 11-001 or 11-003.
		if (isRequestNetworkOk) {
			MessageSummary messageSummary = new MessageSummary();
			messageSummary.setUserId(MainApplication.getInstance().getUser_2()
					.getUserId());
			messageSummary.setFriendId("msg_report_msgid");

			if (mListData != null && !mListData.isEmpty()) {
				// The first list item, the newest message, supplies the summary text; an empty
				// list deletes the entry keyed by user id and "msg_report_msgid" instead.
				messageSummary.setContent(mListData.get(0).P_InformedContent);
				ChatSummaryManager.getInstance(this)
						.insertOrUpdateOtherMsgSummary(messageSummary);
			} else {
				ChatSummaryManager.getInstance(this).deleteMsgSummary(
						messageSummary.getUserId(),
						messageSummary.getFriendId());
			}
		}
	}
}
