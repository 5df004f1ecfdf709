/*
 * Lets the user search other users by keyword, page through matches, open a match's profile and
 * send a friend request with a short verification message. Searches post the keyword and a page
 * index; a REFRESH starts over at page 1 and clears mListData, while LOADMORE appends, and
 * CURRENT_INDEX tracks the next page to ask for. Load-more is offered only while the list size is
 * a whole multiple of COUNT. A tapped row's User reaches the OnItemListener set in findview, which
 * opens StudentIndexActivity, and onClickSend from ValidateDialogFragment posts to
 * UrlConfig.ADD_FRIEND. onDestroy cancels both request handles.
 */
package com.jalvonex.arena.ui.friend;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.friend.adpter.SearchFriendAdapter;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.Tools;
import com.jalvonex.arena.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SearchFriendActivity extends ActivitySupport implements
		View.OnClickListener, XListView.IXListViewListener,
		ValidateDialogFragment.DialogOnClickListener {
	private ImageView header_tv_back;
	private EditText et_input_key;
	private Button mBtsearch;
	private XListView xlistview;
	private SearchFriendAdapter mAdapter;
	static final int REFRESH = 1;
	static final int LOADMORE = 2;
	/**
	 * Mirrors the list footer's load-more state; it starts false so the footer stays hidden until
	 * a search returns a full page.
	 */
	private boolean canLoadMore = false;

	private static final int COUNT = 10;

	/**
	 * Next page to request: a successful REFRESH sets it to 1 then increments it to 2, and each
	 * successful LOADMORE adds one more.
	 */
	private int CURRENT_INDEX = 1;

	private List<User> mListData;

	/**
	 * Static, so one value is shared by every instance; it is sent as AddMfgId in the add-friend
	 * request.
	 */
	public static String userID = "";

	private HttpHandler<String> handler1;
	private HttpHandler<String> mHttpHandler;
	private String searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_add_friend);
		setUserActionButton("50", "6_3", "");
		initdata();
		findview();
	}

	// 初始化数据列表
	private void initdata() {
		// This list is handed to the adapter in findview and again through setData after each
		// change, so results accumulate here.
		mListData = new ArrayList<User>();
	}

	private void findview() {
		header_tv_back = (ImageView) findViewById(R.id.header_tv_back);// 返回
		et_input_key = (EditText) findViewById(R.id.et_input_key);// 搜索输入框
		KeyBoardUtils.openKeybord(et_input_key, SearchFriendActivity.this);
		mBtsearch = (Button) findViewById(R.id.bt_search); // 搜索按钮
		xlistview = (XListView) findViewById(R.id.xlistview);

		header_tv_back.setOnClickListener(SearchFriendActivity.this);

		mAdapter = new SearchFriendAdapter(this, getLayoutInflater(), mListData);
		// 注册item点击通知事件
		mAdapter.setmOnItemListener(new OnItemListener() {

			@Override
			public void onItem(User user) {
				Intent intent = new Intent(SearchFriendActivity.this,
						StudentIndexActivity.class);
				// A null user still opens the profile screen, just without a userId extra.
				if (user != null)
					intent.putExtra("userId", user.userId);
				// The launching intent's action_position is logged with an _s suffix and also
				// forwarded, so the profile screen receives the same position.
				if (getIntent() != null
						&& !StringUtil.isEmpty(getIntent().getStringExtra(
								"action_position"))) {
					setUserActionButton("52",
							getIntent().getStringExtra("action_position")+"_s", "");
					intent.putExtra("action_position", getIntent()
							.getStringExtra("action_position"));
				}
				KeyBoardUtils
						.closeKeybord(et_input_key, SearchFriendActivity.this);
				KeyBoardUtils.hideSoftInputMethod(SearchFriendActivity.this);
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(canLoadMore);
		xlistview.setXListViewListener(SearchFriendActivity.this);

		mBtsearch.setOnClickListener(SearchFriendActivity.this);
		et_input_key.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only ENTER on key-down with non-empty text starts a page-1 search and consumes
				// the key; every other key returns false so typing proceeds normally.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!StringUtil.isEmpty(et_input_key.getText().toString())) {
						searchFriendByKeyWords(et_input_key.getText()
								.toString(), 1, REFRESH);
						flag = true;
					}
				}
				return flag;
			}
		});
	}

	@Override
	public void onClickSend(EditText editText) {
		if (getIntent() != null
				&& !StringUtil.isEmpty(getIntent().getStringExtra(
						"action_position"))) {
			setUserActionButton("53",getIntent()
					.getStringExtra("action_position") + "_" + Tools.toURLEncoded(searchText), "");
		}
		// Text over 20 characters is refused with a notice; anything else, an empty string
		// included, is sent as the authentication value.
		String msgContentString = editText.getText().toString();
		if (!StringUtil.isEmpty(msgContentString)
				&& msgContentString.length() > 20) {
			showToast(getResources().getString(R.string.add_friends_notice5));
		} else {
			addFriendsFromNetwork(editText.getText().toString());
		}
	}

	/** 添加好友 */
	private void addFriendsFromNetwork(String authentication) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("AddMfgId", userID);
		params.addBodyParameter("authentication", authentication);
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.ADD_FRIEND, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A null or empty body is ignored, and onFailure does nothing, so a failed
						// request shows no message.
						if (result != null && !"".equals(result)) {
							parseAddFriendsData(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void parseAddFriendsData(String jsondata) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			// Result codes 0 to 3 each map to their own notice and any other code shows nothing; a
			// different status or unparsable JSON shows notice4.
			if ("11-001".equals(status)) {
				int addState = jsonObject.optInt("result");
				switch (addState) {
				case 0:
					showToast(getResources().getString(
							R.string.add_friends_notice0));
					break;
				case 1:
					showToast(getResources().getString(R.string.add_friends_notice1));
					break;
				case 2:
					showToast(getResources().getString(R.string.add_friends_notice2));
					break;
				case 3:
					showToast(getResources().getString(R.string.add_friends_notice3));
					break;
				default:
					break;
				}
			} else {
				showToast(getResources().getString(R.string.add_friends_notice4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.add_friends_notice4));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_back:// 返回
			// 隐藏软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The window-level hide needs a focused view for its token, so it is skipped when
			// nothing has focus; the KeyBoardUtils calls then close the keyboard through the input
			// field too.
			if (inputMethodManager != null && getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			KeyBoardUtils.closeKeybord(et_input_key, SearchFriendActivity.this);
			KeyBoardUtils.hideSoftInputMethod(SearchFriendActivity.this);
			finish();
			break;
		case R.id.bt_search:
			addStatistics("107");
			if (!StringUtil.isEmpty(et_input_key.getText().toString())) {
				// searchText is kept for onClickSend's log entry, and the adapter gets
				// action_position plus the URL-encoded text before the page-1 search starts.
				searchText=et_input_key.getText().toString();
				mAdapter.setActionContent(getIntent().getStringExtra(
						"action_position")+"_"+Tools.toURLEncoded(searchText));
				searchFriendByKeyWords(et_input_key.getText().toString(), 1, REFRESH);
			}
			break;

		}
	}

	private void searchFriendByKeyWords(String keyWords, int index,
			final int type) {
		// Only a REFRESH shows the blocking progress dialog; load-more relies on the list footer,
		// which stopRefreshOrLoad resets.
		if (type == REFRESH) {
			showDialog("正在加载...", SearchFriendActivity.class.getName());
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("searchcontent", keyWords);
		params.addBodyParameter("pageindex", "" + index);
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.SEARCH_FRIEND, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopRefreshOrLoad();
						hiddenDialog();
						String result = responseInfo.result;
						// If validateSession rejects the response, the method returns before
						// parsing and the list is left untouched.
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						}
						try {
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							if ("11-001".equals(status)) {
								// The reset happens only on success, so a failed new search keeps
								// the old results; e.g. after pages 1 and 2 are loaded, a new
								// search resets to 1, clears the list, then leaves CURRENT_INDEX
								// at 2.
								if (type == REFRESH) {
									CURRENT_INDEX = 1;
									if (mListData != null)
										mListData.clear();
								}
								CURRENT_INDEX += 1;
								String jsonresult = jsonobj
										.getString("result");
								// The result field holds an object whose userList field is parsed
								// again as its own JSON array.
								String liststr = new JSONObject(jsonresult)
										.getString("userList");
								JSONArray arrs = new JSONArray(liststr);
								// The search is logged only for the first page, with a y or w flag
								// for whether any users came back, and the keyword URL-encoded as
								// UTF-8.
								if (index == 1
										&& getIntent() != null
										&& !StringUtil.isEmpty(getIntent()
												.getStringExtra(
														"action_position"))) {
									if (arrs.length() > 0)
										setUserActionButton("51",
												getIntent().getStringExtra(
														"action_position")
														+ "_"
														+ URLEncoder.encode(
																keyWords,
																"utf-8"), "y");
									else
										setUserActionButton("51",
												getIntent().getStringExtra(
														"action_position")
														+ "_"
														+ URLEncoder.encode(
																keyWords,
																"utf-8"), "w");
								}
								for (int i = 0; i < arrs.length(); i++) {
									String userJson = arrs.getString(i);
									JSONObject jsn = new JSONObject(userJson);
									User user = new User();
									user.userId = jsn.getString("fUserId");
									user.nickname = jsn.getString("nickName");
									user.head_icon_path = jsn
											.getString("header");
									// gender becomes 0 only when sex equals this literal, and 1
									// for any other value.
									user.gender = "男".equals(jsn
											.getString("sex")) ? 0 : 1;
									user.P_schoolName = jsn
											.getString("schoolName");
									user.inclass = jsn.getString("grade");
                                    // A missing or non-numeric field throws, and the catch below
                                    // stops parsing the remaining entries.
                                    user.userrank = jsn.getInt("stage");
									mListData.add(user);
								}
								if (mAdapter != null) {
									setAdapterData();
								}
								// For example, 20 accumulated users give true and 17 give false.
								canLoadMore = isCanShowLoadMore();
								xlistview.setPullLoadEnable(isCanShowLoadMore());
							} else {
								// Any other status counts as no match: load-more is switched off,
								// a toast is shown and the visible list is emptied.
								xlistview.setPullLoadEnable(false);
								CustomToast.showToast(
										SearchFriendActivity.this, "未匹配到搜索结果",
										0);
								if (mListData != null) {
									mListData.clear();
									setAdapterData();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure only the dialog and list animations stop; the list
						// and page index keep their values.
						hiddenDialog();
						stopRefreshOrLoad();
					}
				});
	}

	private void setAdapterData() {
		// Callers change mListData first; this re-passes the list and redraws the rows.
		mAdapter.setData(mListData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private boolean isCanShowLoadMore() {
		// 根据集合的个数判断是否显示load more
		if (mListData != null) {
			int listsize = mListData.size();
			// True only for a non-empty size that is a multiple of 10, e.g. 10 or 30, taken to
			// mean the last page was full; 0, 7 or 25 give false.
			if (listsize >= COUNT && (listsize % COUNT == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pull-to-refresh is disabled in findview, so this callback has nothing to do.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() { // 加载更多
		// Re-checks the size so no request follows a short page; the keyword is read from the
		// input field again and the page from CURRENT_INDEX.
		if (isCanShowLoadMore()) {
			searchFriendByKeyWords(et_input_key.getText().toString(),
					CURRENT_INDEX, LOADMORE);
		}
	}

	/**
	 * 停止加载
	 */
	private void stopRefreshOrLoad() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
	}

	/**
	 * Callback registered on the adapter through setmOnItemListener; the implementation in
	 * findview opens the given user's profile.
	 */
	public interface OnItemListener {
		void onItem(User user);
	}

	@Override
	protected void onDestroy() {
		// Cancels the search and add-friend requests, if they were ever started, before the
		// activity is torn down.
		if (handler1 != null)
			handler1.cancel(true);
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
		super.onDestroy();
	}

}
