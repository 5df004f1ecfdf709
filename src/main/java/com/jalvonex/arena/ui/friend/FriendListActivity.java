/*
 * Shows a paged friend list fetched by POST, opens a chat when a row is tapped and offers deletion
 * on a long press. getUserListFromHttp sends the request, parseJsonData turns the reply into
 * FriendBean rows, and initAdapter either creates the adapter or passes the rows to it;
 * setEmptyView takes over when there is nothing to show. The page field remembers the last page
 * that loaded, so onRefresh starts again at page 1 and onLoadMore asks for page + 1. When launched
 * with the chapter flag, each row also gets a challenge button whose request leads to
 * ArenaFriendWaitActivity. A broadcast receiver drops a row when a release notice names that
 * friend, and every request shares one handler field that onDestroy cancels.
 */
package com.jalvonex.arena.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecFriendRelease;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.ArenaFriendWaitActivity;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.friend.adpter.FriendAdapter;
import com.jalvonex.arena.ui.friend.bean.FriendBean;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.jalvonex.arena.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list taps, long presses and the list's pull-to-refresh and
 * load-more gestures.
 */
public class FriendListActivity extends ActivitySupport implements OnItemClickListener, OnItemLongClickListener, IXListViewListener {

	private TitleView titleView;
	private XListView mListView;
	/**
	 * Holds only the latest request, because each send overwrites it; onDestroy can therefore
	 * cancel only that one.
	 */
	private HttpHandler<String> mResultHttpHandler;
	private FriendAdapter mAdapter;
	/**
	 * Sent as the page size, and also used as the last-page test: a reply with fewer rows than
	 * this turns pull-to-load off.
	 */
	private static final int pageSize = 20;
	/**
	 * Registered in onCreate through initReceiver and unregistered in onDestroy.
	 */
	private RecOtherReceiver receiver;
	/**
	 * Read from the launch intent and used only by the challenge request and its result; it is
	 * null when the extra is absent.
	 */
	private KnowledgeBean knowledgeBean;
	/**
	 * Decides whether the adapter receives dekaronClick or null as its row button listener.
	 */
	private boolean isFromChapter;

	private OnClickListener goBackEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * With an action_position extra, the title button appends "_2" while the empty-view button
	 * appends "_1", so the two entry points are reported apart.
	 */
	private OnClickListener addEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			addStatistics("44");
			if (getIntent() != null && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("50", getIntent().getStringExtra("action_position") + "_2", "");
				startAddFriendActivity(getIntent().getStringExtra("action_position") + "_2");
			} else {
				startAddFriendActivity("");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_xlistview);
		// Must run before the first load, because initAdapter reads isFromChapter when it builds
		// the adapter.
		initData();
		initReceiver();
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightImage(R.string.title_friend_list, R.drawable.add_friend_selector);
		titleView.initTitleClick(goBackEvent, addEvent);

		mListView = (XListView) findViewById(R.id.friend_xlistview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		// First load uses page 1 with the refresh flag off, which is the one case that shows the
		// full loading view.
		getUserListFromHttp(1, false);
	}

	private void initReceiver() {
		receiver = new RecOtherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_friend_release");
		filter.setPriority(1024);
		registerPrivateReceiver(receiver, filter);
	}

	/**
	 * Last page index that loaded successfully; it is set only in onSuccess, so a failed load-more
	 * leaves it unchanged and the next attempt asks for the same page again.
	 */
	private int page = 1;

	private void initData() {
		Intent it = getIntent();
		knowledgeBean = (KnowledgeBean) it.getSerializableExtra("key_knowledge");
		isFromChapter = it.getBooleanExtra("key_friendwait_from_chapter", false);
	}

	private void startAddFriendActivity(String action_position) {
		Intent it = new Intent(this, AddFriendActivity.class);
		if (!StringUtil.isEmpty(action_position)) {
			it.putExtra("action_position", action_position);
		}
		startActivity(it);
	}

	/**
	 * For example, after page 2 has loaded, onLoadMore calls this with 3 and posts pageIndex=3 and
	 * pageSize=20; pull-to-refresh passes 1 with isRefush true, so no loading view is shown.
	 */
	private void getUserListFromHttp(final int pageIndex, final boolean isRefush) {
		if (pageIndex == 1 && !isRefush) {
			showLoadingView(this, null);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageIndex", pageIndex + "");
		params.addBodyParameter("pageSize", pageSize + "");
		mResultHttpHandler = HttpUtils.getInstance().send(HttpMethod.POST, UrlConfig.GET_FRIEND_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!validateSession(result)) {
					hideLoadingView();
					return;
				}
				hideLoadingView();
				int dataNum = parseJsonData(result, isRefush);
				// With 20 rows, loading more stays on; with 7 rows, or 0 after an error status or
				// bad JSON, the footer stops and loading more is disabled.
				if (dataNum < pageSize) {
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// The page is advanced even when parsing yielded no rows, so a later load-more
				// asks for the page after this one.
				page = pageIndex;
				if (mListView != null) {
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
				}
				onLoadFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				// Failure leaves page and the list untouched and only stops the pull animations.
				showNetWorkErrorConfirmDialog(FriendListActivity.class.getName());
				if (mListView != null) {
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
				}
				onLoadFinish();
			}

		});
	}

	/**
	 * Returns the number of rows parsed from a success reply; a non-success status, an empty array
	 * or a JSON error all return 0.
	 */
	private int parseJsonData(String result, boolean isupdate) {
		int cnt = 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONArray itemResults = jsonObject.getJSONArray("result");
				int length = itemResults.length();
				if (length > 0) {
					ArrayList<FriendBean> datas = new ArrayList<FriendBean>();
					for (int i = 0; i < length; i++) {
						JSONObject itemObject = itemResults.getJSONObject(i);
						FriendBean friendBean = new FriendBean();
						friendBean.msgid = itemObject.optString("fUserId", "");
						friendBean.uName = itemObject.optString("nickName", "");
						friendBean.headpic = itemObject.optString("header", "");
						friendBean.sex = itemObject.optString("sex", "");
						friendBean.schoolName = itemObject.optString("schoolName", "");
						friendBean.grade = itemObject.optString("grade", "");
						// The display line is built from the grade and school name instead of
						// being read from the reply.
						friendBean.content = StringUtil.getGradeSchoolName(friendBean.grade, friendBean.schoolName);
						// A missing stage counts as 1.
						friendBean.stage = itemObject.optInt("stage", 1);
						friendBean.mark = itemObject.optString("fMark", "");
						friendBean.timeId = itemObject.optString("createTime", "");
						datas.add(friendBean);
					}
					initAdapter(datas, isupdate);
					cnt = length;
				}
			} else {
				// Once an adapter exists, an error status keeps the current rows and only shows a
				// toast, with no toast for "11-003"; before that, any non-success status shows the
				// empty layout. A success status with an empty array changes neither.
				if (mAdapter != null) {
					if (!"11-003".equals(status)) {
						CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
					}
					return 0;
				}
				setEmptyView();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cnt;
	}

	/**
	 * Hides the list and shows the empty layout; its add button gets a new listener on every call.
	 */
	private void setEmptyView() {
		mListView.setVisibility(View.GONE);
		View emptyview = findViewById(R.id.emptyid_layout);
		emptyview.setVisibility(View.VISIBLE);
		View addFriend = emptyview.findViewById(R.id.addfriendbtn);
		addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				addStatistics("106");
				if (getIntent() != null && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
					setUserActionButton("50", getIntent().getStringExtra("action_position") + "_1", "");
					startAddFriendActivity(getIntent().getStringExtra("action_position") + "_1");
				} else {
					startAddFriendActivity("");
				}
			}
		});
	}

	/**
	 * The first non-empty batch creates the adapter; later batches go to updateData along with the
	 * refresh flag. The pull-to-load toggle repeats the same page-size test made in onSuccess.
	 */
	private

	void initAdapter(ArrayList<FriendBean> datas, boolean isupdate) {
		if (mAdapter == null) {
			mAdapter = new FriendAdapter(this, getLayoutInflater(), datas, isFromChapter ? dekaronClick : null);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.updateData(datas, isupdate);
		}
		if (datas.size() < pageSize) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		// Image loading keeps running during a normal scroll and pauses only during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		mListView.setVisibility(View.VISIBLE);
		findViewById(R.id.emptyid_layout).setVisibility(View.GONE);
	}

	/**
	 * Reads the row index from the clicked view's tag, so the tag must hold an integer string, or
	 * parseInt throws.
	 */
	private OnClickListener dekaronClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			addStatistics("43");
			String tag = view.getTag().toString();
			int index = Integer.parseInt(tag);
			getDedaronResultFromHttp(index);
		}
	};

	/**
	 * Combines the friend id at the given index with the knowledge fields and mUser's class, so it
	 * depends on the launch intent having carried key_knowledge.
	 */
	private void getDedaronResultFromHttp(int index) {
		showDialog(null, FriendListActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("FriendmfgId", mAdapter.getItem(index).msgid);
		params.addBodyParameter("knowId", knowledgeBean.knowledgeId);
		params.addBodyParameter("knowName", knowledgeBean.knowledgeName);
		params.addBodyParameter("grade", mUser.inclass);
		params.addBodyParameter("chapterid", knowledgeBean.chapterId);
		params.addBodyParameter("ischeckBeans", "0");
		params.addBodyParameter("PhoneType", "8");
		params.addBodyParameter("sub", knowledgeBean.subjectId);
		mResultHttpHandler = HttpUtils.getInstance().send(HttpMethod.POST, UrlConfig.GET_AREAN_FRIEND_DEKARON, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (validateSession(result)) {
					hiddenDialog();
					parseDedaronData(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				showNetWorkErrorConfirmDialog(FriendListActivity.class.getName());
			}
		});
	}

	/**
	 * Acts only on the "11-001" status; other statuses and JSON errors produce no message.
	 */
	private void parseDedaronData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				// A missing isFriend field counts as 1, so the challenge goes ahead unless the
				// server sends another value.
				boolean isFriend = resultObject.optInt("isFriend", 1) == 1 ? true : false;
				if (isFriend) {
					PotectBean project = new PotectBean();
					project.projectId = resultObject.optString("deskId", "");
					project.protectQuestionIds = resultObject.optString("questionListId", "");
					project.knowid = knowledgeBean.knowledgeId;
					project.knowName = knowledgeBean.knowledgeName;
					project.subjectId = knowledgeBean.subjectId;
					project.subjectName = knowledgeBean.subjectName;
					project.teachingId = knowledgeBean.teachingId;
					project.teachingType = knowledgeBean.teachingType;
					project.inclass = knowledgeBean.inclass;
					project.chapterId = knowledgeBean.chapterId;
					project.chapterName = knowledgeBean.chaptername;
					project.userID = mUser.userId;
					// A missing flag counts as having a prop; the prop type and effect are read
					// only when the flag is set, otherwise they keep PotectBean's own values.
					project.rivalIsBuffer = resultObject.optInt("opponentIsHaveProp", 1) == 1 ? true : false;
					if (project.rivalIsBuffer) {
						project.rivalBuffType = resultObject.optInt("opponentPropType", 0);
						project.rivalBuff = resultObject.optString("opponentPropEffect", "");
					}
					project.rivalUserid = resultObject.optString("opponentUserid", "");
					project.rivalUserFaceUrl = resultObject.optString("opponentPhoto", "");
					project.rivalUserName = resultObject.optString("opponentName", "");
					project.rivalLevel = resultObject.optString("opponentStage", "");
					project.rivalSex = resultObject.optString("opponentSex", "");
					project.rivalSchool = resultObject.optString("opponentSchoolName", "");
					Intent it = new Intent(this, ArenaFriendWaitActivity.class);
					it.putExtra("key_friendwait_from_msg", false);
					it.putExtra("key_friend_info", project);
					// The action_position extra is forwarded unchanged, null included.
					it.putExtra("action_position", getIntent().getStringExtra("action_position"));
					startActivity(it);
				} else {
					showSingleBtnDialog(R.string.fiend_dekaron_isnotfriend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A dialog whose one button only closes it.
	 */
	private void showSingleBtnDialog(int resid) {
		showConfirmDialog(0, resid, R.string.help_clostbtn, new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
			}
		}, FriendListActivity.class.getName());
	}

	/**
	 * Stops both the header refresh and the footer load-more animations; it runs after every list
	 * response and again in onDestroy.
	 */
	public void onLoadFinish() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels only the most recent request, because the field was overwritten by each send.
		if (mResultHttpHandler != null) {
			mResultHttpHandler.cancel(true);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		onLoadFinish();
		super.onDestroy();
	}

	/**
	 * List positions include the XListView header rows, so their count is subtracted first; with
	 * one header, a tap at position 3 opens row 2, and the bounds check drops footer taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			int headcount = mListView.getHeaderViewsCount();
			position -= headcount;
			if (position < mAdapter.getCount() && position >= 0) {
				FriendBean friendBean = mAdapter.getItem(position);
				if (friendBean != null) {
					FriendInfoBean bean = new FriendInfoBean();
					bean.setFriendId(friendBean.msgid);
					bean.setFriendName(friendBean.uName);
					bean.setFriendPic(friendBean.headpic);
					bean.setFriendLevel(friendBean.stage);
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("key_friend_data", bean);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Treated as deleted only when the status is "11-001" and result is "1"; exceptions here are
	 * caught and produce no message.
	 */
	private void parseDelResult(int pos, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				String result = jsonObject.optString("result", "0");
				boolean isSuccess = result.equals("1");
				if (isSuccess) {
					// Send the removal notice over IM and drop the chat summary
					User user = MainApplication.getInstance().getUser_2();
					FriendBean friendBean = mAdapter.getItem(pos);
					if (user != null && friendBean != null) {
						// The notice joins a fixed prefix, the friend id, a separator, the own
						// user id, a separator and a fixed suffix, and is sent over IM before the
						// local chat summary is removed.
						StringBuilder sb = new StringBuilder();
						sb.append("040002");
						sb.append(friendBean.msgid);
						sb.append("[\\f]");
						sb.append(user.userId);
						sb.append("[\\f]");
						sb.append("03");
						MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString(), true, true);
						ChatSummaryManager.getInstance(this).deleteMsgSummary(user.getUserId(), friendBean.msgid);
					}
					// The row is removed even when the user or the row bean is null, and an
					// emptied list switches to the empty layout.
					mAdapter.removeItem(pos);
					if (mAdapter.getCount() == 0) {
						setEmptyView();
					}
				} else {
					CustomToast.showToast(this, "删除失败", Toast.LENGTH_SHORT);
				}
			} else {
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The callback keeps pos and passes it to parseDelResult, so the row removed is whichever one
	 * sits at that index when the reply arrives.
	 */
	private void getDelResult(final int pos) {
		showDialog(null, FriendListActivity.class.getName());
		String mfgid = mAdapter.getItem(pos).msgid;
		RequestParams params = new RequestParams();
		params.addBodyParameter("RmoveMfgId", mfgid);
		mResultHttpHandler = HttpUtils.getInstance().send(HttpMethod.POST, UrlConfig.DELETE_FRIEND, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				if (!validateSession(result)) {
					hiddenDialog();
					return;
				}
				hiddenDialog();
				parseDelResult(pos, result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				showNetWorkErrorConfirmDialog(FriendListActivity.class.getName());
			}
		});
	}

	/**
	 * Cancel only closes the dialog; confirm closes it and then sends the delete request for the
	 * same position.
	 */
	private void showDelFriendDialog(final int pos) {
		addStatistics("103");
		showConfirmDialog(0, R.string.fiend_delfriend_notice, R.string.cancel, new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
				addStatistics("105");
			}
		}, R.string.confirm, new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				addStatistics("104");
				hiddenConfirmDialog();
				getDelResult(pos);
			}
		}, FriendListActivity.class.getName());
	}

	/**
	 * Returning true consumes the long press, so no tap is also delivered for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int headcount = mListView.getHeaderViewsCount();
		int pos = position - headcount;
		// Ignore long presses on the header/footer rows
		if (mAdapter == null || pos < 0 || pos >= mAdapter.getCount()) {
			return false;
		}
		showDelFriendDialog(pos);
		return true;
	}

	/**
	 * Reloads from page 1 with the refresh flag set, which skips the loading view.
	 */
	@Override
	public void onRefresh() {
		getUserListFromHttp(1, true);
	}

	@Override
	public void onLoadMore() {
		getUserListFromHttp(page + 1, false);
	}

	/**
	 * Removes each row whose msgid equals the notice's sendMid, changing the adapter's own list
	 * directly and then refreshing the list.
	 */
	class RecOtherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_rec_friend_release".equals(action)) {
				RecFriendRelease msg = (RecFriendRelease) intent.getSerializableExtra("bean");
				if (msg != null && mAdapter != null && mAdapter.getmDatas() != null) {
					List<FriendBean> dataBeans = mAdapter.getmDatas();
					for (int i = 0; i < dataBeans.size(); i++) {
						FriendBean bean = dataBeans.get(i);
						if (bean.msgid.equals(msg.sendMid)) {
							dataBeans.remove(i);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
