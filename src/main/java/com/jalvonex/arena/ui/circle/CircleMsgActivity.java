/*
 * Shows the user's circle message list, loaded in pages of 10 by POST to UrlConfig.CIRCLE_MSG.
 * onCreate wires up the list, the empty view and a broadcast receiver, clears the circle summary
 * count and starts the first load. Pull-to-refresh, load-more, a tap on the empty view and the
 * broadcast all go through getSchoolMateCircleMsg. The load type passed there decides whether the
 * loading view shows and whether parsed items replace or extend mListData. messageId holds the
 * msgId of the last item of the latest parsed page and is sent back with the next refresh or
 * load-more.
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
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.im.model.RecCircleReviewMsgBean;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.adapter.CircleMsgAdapter;
import com.jalvonex.arena.ui.circle.bean.CircleMsgBean;
import com.jalvonex.arena.ui.circle.bean.CircleMsgItemBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleMsgActivity extends ActivitySupport implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	
	/**
	 * ONCREATE and EMPTY_REFRESH show the full-screen loading view. REFRESH and EMPTY_REFRESH
	 * clear the list before parsed items are added, while ONCREATE and LOADMORE append.
	 */
	static final int REFRESH = 1;
	static final int ONCREATE = 2;
	static final int EMPTY_REFRESH = 3;
	static final int LOADMORE = 4;
	
	/**
	 * Sent as the count parameter; isCanShowLoadMore also uses it to decide whether another page
	 * may exist.
	 */
	private final static int REQUEST_COUNT = 10; // 每次请求的条数

	
	private XListView mListView;
	private List<CircleMsgItemBean> mListData;
	private CircleMsgAdapter mAdapter;
	private CircleMsgBean circleMsg;
	/**
	 * Load-more starts disabled and is switched on by refreshMsgView once the list size allows it.
	 */
	boolean mCanLoadMore = false;
	boolean mRefreshable = true;
	
	private AnimationDrawable animationDrawable;
	private HttpHandler<String> handler1;
	private View EmptyView;
	private View loadbox;
	private ImageView loadingImageView;
	private TitleView titleView;
	
	private CircleMsgReceiver mCircleMsgReceiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_msg_activity);
		
		findView();
		mCircleMsgReceiver = new CircleMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_cicle_review");
		// A broadcast with this action triggers a reload through CircleMsgReceiver; onDestroy
		// unregisters it.
		registerPrivateReceiver(mCircleMsgReceiver, filter);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Tapping the empty view retries with an empty message id, direction 1 and the
		// EMPTY_REFRESH type.
		EmptyView = EmptyViewUtils.setNoDataView2(this, mListView, R.drawable.icon_nodata, R.string.msg_nodata_notice, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSchoolMateCircleMsg("", 1, EMPTY_REFRESH);
			}
		});
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			ChatSummaryManager.getInstance(this).updateOneMsgSummaryCount(user.getUserId(), "msg_circle_msgid");
		}
		// First load: empty messageId and direction 0, with items appended to the still-empty
		// list.
		getSchoolMateCircleMsg("",0,ONCREATE);
	}
	/**
	 * Null until the first page with items is parsed; the receiver uses that to choose between
	 * REFRESH and ONCREATE.
	 */
	private String messageId;
	
	private void initTitle(){
		titleView = (TitleView) findViewById(R.id.circle_msg_title);
		titleView.initTitleNoRight(R.string.str_msg_circle);
		titleView.initTitleClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
	}
	
	private void findView(){
		initTitle();
		loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		loadbox = findViewById(R.id.loading_ll_id1);
		animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		circleMsg = new CircleMsgBean();
		mListData = new ArrayList<CircleMsgItemBean>();
		mAdapter = new CircleMsgAdapter(getLayoutInflater(),mListData);
		mListView = (XListView) findViewById(R.id.circleMsg_listView);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(mCanLoadMore);
		mListView.setPullRefreshEnable(mRefreshable);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * 显示加载内容
	 */
	
	public void showLoadingView() {
		EmptyView.setVisibility(View.INVISIBLE);
		animationDrawable.start();
		loadbox.setVisibility(View.VISIBLE);
	}

	/**
	 * 无内容
	 */
	
	public void showEmptyView() {
		EmptyView.setVisibility(View.VISIBLE);
		animationDrawable.stop();
		loadbox.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * With no logged-in user the request is still sent, but without messageId, direction or count.
	 * handler1 keeps the handler of the most recent request so that onDestroy can cancel it.
	 */
	private void getSchoolMateCircleMsg(String messageId,final int direction,final int loadtype) {
		if(loadtype == EMPTY_REFRESH || loadtype == ONCREATE){
			showLoadingView();
		}
		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance()
				.getUser_2();
		if (user != null) {
			params.addBodyParameter("messageId", ""+messageId);
			params.addBodyParameter("direction", ""+direction);
			params.addBodyParameter("count", REQUEST_COUNT+"");

		}
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.CIRCLE_MSG, params , new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks hide the loading view for the load types that showed it, and stop
				// the pull indicators, before the body is handled.
				if(loadtype == EMPTY_REFRESH || loadtype == ONCREATE){
					showEmptyView();
				}
				stopRefreshAndLoadMore();
				// A refresh replaces old items only once a new message list has been parsed.
				String result = responseInfo.result;
				// validateSession comes from ActivitySupport, and the body is parsed only when
				// that check passes.
				if(validateSession(result)){
					parseJSONValue(result,loadtype);
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				if(loadtype == EMPTY_REFRESH || loadtype == ONCREATE){
					showEmptyView();
				}
				stopRefreshAndLoadMore();
				CustomToast.showToast(CircleMsgActivity.this, getResources().getString(R.string.server_net_error), Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * When status is "11-001", the list is rebuilt or extended and redrawn. When it is "11-003",
	 * the empty view shows for ONCREATE and EMPTY_REFRESH. Other statuses are ignored, and a JSON
	 * exception is caught and printed, keeping whatever items were added before it.
	 */
	protected void parseJSONValue(String result, int loadtype) {
		if (!StringUtil.isEmpty(result)) {
			try {
				JSONObject jso = new JSONObject(result);
				String status = jso.getString("status");
				if ("11-001".equals(status)) {
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
					JSONObject jsoVal = new JSONObject(jso.getString("result"));
					circleMsg.P_UserId = jsoVal.optString("userId");
					circleMsg.P_UserStatus = jsoVal.optInt("userStatus");
					circleMsg.P_UserRole = jsoVal.optInt("userRole");
					circleMsg.P_InformMsgCount = jsoVal.optInt("informMsgCount");
					String P_MessageList = jsoVal.optString("messageList");
					// messageList arrives as a string and is parsed again as an array. A missing
					// key gives an empty string, which throws here, so the whole page is skipped
					// before the list is cleared.
					JSONArray jsArr = new JSONArray(P_MessageList);
					if (loadtype == REFRESH || loadtype == EMPTY_REFRESH) {
						mListData.clear();
					}
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject object = jsArr.getJSONObject(i);
						CircleMsgItemBean cmsg = new CircleMsgItemBean();
						cmsg.P_OrgId = object.optInt("orgId");
						cmsg.P_OrgName = object.optString("orgName");
						cmsg.P_JumpType = object.optInt("jumpType");
						cmsg.P_UserType = object.optInt("userType");
						cmsg.P_MsgId = object.optString("msgId");
						cmsg.P_MessageType = object.optInt("messageType");
						cmsg.P_TopicId = object.optString("topicId");
						cmsg.P_TopicTitle = object.optString("topicTitle");
						cmsg.P_LastReplyContent = object.optString("lastReplyContent");
						cmsg.P_MsgCount = object.optInt("msgCount");
						cmsg.P_LastUserId = object.optString("lastUserId");
						cmsg.P_LastUserName = object.optString("lastUserName");
						cmsg.P_LastUserPhoto = object.optString("lastUserPhoto");
						cmsg.P_LastUserStage = object.optString("lastUserStage");
						cmsg.P_LastReplyTime = object.optString("lastReplyTime");
						cmsg.P_ReplayId = object.optString("replayId");
						// Example: if the last item on a page has msgId "m9", messageId becomes
						// "m9" for the next refresh or load-more.
						if (i == jsArr.length() - 1) {
							messageId = cmsg.P_MsgId;
						}
						// Types 11 and 12 never show an unread count, and onItemClick ignores
						// clicks on them.
						if(cmsg.P_MessageType == 11||cmsg.P_MessageType == 12){
							if(cmsg.P_MsgCount != 0){
								cmsg.P_MsgCount = 0;
							}
						}
						mListData.add(cmsg);
					}
					refreshMsgView();
				} else if ("11-003".equals(status)) {
					switch (loadtype) {
					
					case ONCREATE:
						showEmptyView();
						break;
					case EMPTY_REFRESH:
						showEmptyView();//该板块请求数据为空
						break;
					case LOADMORE:
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Recomputes load-more from the current list size and hands the list to the adapter; runs
	 * after parsing and after counts are cleared.
	 */
	private void refreshMsgView(){
		setLoadMoreEnable(isCanShowLoadMore());
		mAdapter.setData(mListData);
	}
	

	@Override
	protected void onDestroy() {
		if(handler1!=null){
			handler1.cancel(true);
		}
		if(mCircleMsgReceiver!=null){
			unregisterReceiver(mCircleMsgReceiver);
		}
		mCircleMsgReceiver = null;
		super.onDestroy();
	}


	@Override
	public void onRefresh() {
		// Pull-to-refresh sends the current messageId with direction 1, and the result replaces
		// the list.
		getSchoolMateCircleMsg(messageId, 1, REFRESH);
	}
	@Override
	public void onLoadMore() {
		// Load-more sends the same messageId with direction 0, and the result is appended.
		getSchoolMateCircleMsg(messageId, 0, LOADMORE);
	}

	
	/**
	 * True only when the list holds a positive multiple of REQUEST_COUNT. With 10 or 20 items
	 * load-more is enabled; with 0 or 15 it is not, since a size that is not a multiple means the
	 * last page came back short.
	 */
	public boolean isCanShowLoadMore(){
		if(mListData!=null){
			int listsize = mListData.size();
			if(listsize >= REQUEST_COUNT && listsize%REQUEST_COUNT == 0){
				return true;
			}
		}
		return false;
	}
	public void setLoadMoreEnable(boolean bool){
		mCanLoadMore = bool;
		mListView.setPullLoadEnable(mCanLoadMore);
	}
	public void setRefreshEnable(boolean bool){
		mRefreshable = bool;
		mListView.setPullRefreshEnable(mRefreshable);
	}
	
	public void stopRefreshAndLoadMore(){
		if(mListView!=null){
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CircleMsgItemBean circleMsgItemBean = null;
		// Positions are offset by one, so position 1 maps to mListData[0]. A position outside the
		// data, such as 0, leaves the item null, and the click does nothing.
		if((position - 1) >=0 && (position - 1) < mListData.size()){
			circleMsgItemBean = mListData.get(position - 1);
		}
		if(circleMsgItemBean!=null && circleMsgItemBean.P_MessageType!= 11 && circleMsgItemBean.P_MessageType!=12){
			// Unread counts are cleared for every item of the same topic before the topic opens in
			// BlogsActivity.
			clearMsgNum(circleMsgItemBean);
			Intent intent = new Intent(this, BlogsActivity.class);
			intent.putExtra("fromWhich", "BlogMessage");
			intent.putExtra("modelId", "" + circleMsgItemBean.P_OrgId);
			intent.putExtra("topicId", circleMsgItemBean.P_TopicId);
			intent.putExtra("jumpType", "" + circleMsgItemBean.P_JumpType);
			intent.putExtra("replyID", circleMsgItemBean.P_ReplayId);
			startActivity(intent);
		}
	}
	
	/**
	 * 清空同一话题的消息数
	 * @param msgItemBean
	 */
	private void clearMsgNum(CircleMsgItemBean msgItemBean){
		// Matches by topic id, so all messages about one topic are zeroed together before
		// refreshMsgView redraws them.
		for (CircleMsgItemBean circleMsgItemBean : mListData) {
			if(circleMsgItemBean.P_TopicId.equals(msgItemBean.P_TopicId)){
				circleMsgItemBean.P_MsgCount = 0;
			}
		}
		refreshMsgView();
	}
	
	class CircleMsgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a "bean" extra is ignored.
			RecCircleReviewMsgBean bean = (RecCircleReviewMsgBean) intent.getSerializableExtra("bean");
			if(bean!=null){
				// Reloads from the last known message id, or does a first load if no page has been
				// parsed yet.
				if(messageId!=null){
					getSchoolMateCircleMsg(messageId,1, REFRESH);
				}else{
					getSchoolMateCircleMsg("",0,ONCREATE);
				}
			}
		}
	}
}
