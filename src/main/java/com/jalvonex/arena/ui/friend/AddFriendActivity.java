/*
 * Shows a list of recommended friends fetched from the server and lets the user open a student's
 * page or send a friend request with a short verification message. onCreate builds the list and
 * adapter, binds the views, then starts the recommendation request, whose response is parsed into
 * User objects, appended to mListData and shown through ReCommAdapter. Tapping a row's add button
 * stores that user's id in mOtherUserId and opens the validation dialog, whose send callback posts
 * the request using that id. Both pending requests are kept in handlers and cancelled in
 * onDestroy, and a non-empty "action_position" extra is passed on to the screens opened from here.
 */
package com.jalvonex.arena.ui.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends ActivitySupport implements
		View.OnClickListener, ValidateDialogFragment.DialogOnClickListener {
	private TitleView titleView;
	private RelativeLayout rl_search_friend;
	private ListView recommListView;

	/**
	 * Shared with the adapter. It is filled only by the recommendation response; entries are
	 * appended and never removed.
	 */
	private List<User> mListData;
	private ReCommAdapter mAdapter;
	private HttpHandler<String> mHttpHandler;
	/**
	 * Written by a row's add button just before the dialog opens and read when the dialog sends,
	 * so the request targets the last row whose button was tapped.
	 */
	private String mOtherUserId = "";
	/**
	 * Holds the recommendation request so that onDestroy can cancel it.
	 */
	private HttpHandler<String> handler1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_recomm_friend);
		// Order matters: findView sets mAdapter on the list, so initdata must run first, and the
		// request starts only after the adapter is attached.
		initdata();
		findView();
		setView();

	}

	private void setView() {
		/** 请求好友推荐列表 **/
		requestRecommFromServer();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		mListData = new ArrayList<User>();
		mAdapter = new ReCommAdapter(this, getLayoutInflater());
	}

	/**
	 * 绑定组件
	 */
	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		rl_search_friend = (RelativeLayout) findViewById(R.id.rl_search_friend);
		recommListView = (ListView) findViewById(R.id.recommListView);

		// With pauseOnScroll false and pauseOnFling true, images keep loading during a slow drag
		// and pause only during a fling.
		recommListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));

		titleView.initTitleNoRight(R.string.fiend_list_add);
		titleView.initTitleClick(goBackEvent, null);

		rl_search_friend.setOnClickListener(this);

		// The header is added before setAdapter, which older ListView versions require.
		View view = getLayoutInflater().inflate(
				R.layout.mine_recomm_friend_first_item, null);
		recommListView.addHeaderView(view);
		recommListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search_friend:
			Intent intent = new Intent(this, SearchFriendActivity.class);
			// The extra is forwarded only when it is present and non-empty.
			if (getIntent() != null
					&& !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				intent.putExtra("action_position",
						getIntent().getStringExtra("action_position"));
			}
			startActivity(intent);
			break;
		}
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	public void onClickSend(EditText editText) {
		String msgContentString = editText.getText().toString();
		// Input longer than 20 characters is rejected and not sent; 20 characters is still
		// accepted. Empty input passes and is sent as an empty authentication value.
		if (!StringUtil.isEmpty(msgContentString)
				&& msgContentString.length() > 20) {
			showToast(getResources().getString(R.string.add_friends_notice5));
		} else {
			// The keyboard is closed before the request goes out.
			forceCloseInput(editText);
			addFriendsFromNetwork(editText.getText().toString());
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriendsFromNetwork(String authentication) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("AddMfgId", mOtherUserId);
		params.addBodyParameter("authentication", authentication);
		// Each send overwrites the handler, so onDestroy can cancel only the latest add request.
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.ADD_FRIEND, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// The result is parsed only when validateSession accepts it.
						if (validateSession(result)) {
							parseAddFriendsData(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showNetWorkErrorConfirmDialog(AddFriendActivity.class
								.getName());
					}
				});
	}

	@SuppressLint("NewApi")
	private void parseAddFriendsData(String jsondata) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			// "11-001" is treated as success, as in the recommendation parser. A result of 0 to 3
			// picks a notice, and any other value shows nothing.
			if ("11-001".equals(status)) {
				int addState = jsonObject.optInt("result");
				switch (addState) {
				case 0:
					showToast(getResources().getString(
							R.string.add_friends_notice0));
					break;
				case 1:
					showToast(getResources().getString(
							R.string.add_friends_notice1));
					break;
				case 2:
					showToast(getResources().getString(
							R.string.add_friends_notice2));
					break;
				case 3:
					showToast(getResources().getString(
							R.string.add_friends_notice3));
					break;
				default:
					break;
				}
			} else {
				// A non-success status or unparsable JSON both show the same notice4 message.
				showToast(getResources().getString(
						R.string.add_friends_notice4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.add_friends_notice4));
		}
	}

	/**
	 * 请求服务器获取好友推荐列表
	 */
	private void requestRecommFromServer() {
		// The loading view is hidden in both the success and failure callbacks.
		showLoadingView(this, "加载推荐好友...");
		RequestParams params = new RequestParams();
		// The grade is sent only when mUser is set; otherwise the request has no body parameters.
		if (mUser != null) {
			params.addBodyParameter("grade", mUser.inclass);
		}
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_RECOM_FRIEND_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						String result = responseInfo.result;
						if (validateSession(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								// Any other status leaves the list untouched and skips the notify.
								if ("11-001".equals(status)) {
									// getString turns the nested value into text, which is then
									// parsed again, first as an object holding userList and then
									// as an array.
									String jsonresult = jsonobj
											.getString("result");
									String liststr = new JSONObject(jsonresult)
											.getString("userList");// 获取用户列表

									JSONArray arrs = new JSONArray(liststr);
									// Every field is read with getString/getInt, which throw when
									// a key is missing. One bad entry stops the loop, and the
									// users already added are still shown.
									for (int i = 0; i < arrs.length(); i++) {
										String str = arrs.getString(i);
										JSONObject jsn = new JSONObject(str);

										User user = new User();
										user.userId = jsn.getString("fUserId");
										user.nickname = jsn
												.getString("nickName");
										user.head_icon_path = jsn
												.getString("header");
										// Only that exact sex value maps to 0. Any other string
										// maps to 1.
										user.gender = "男".equals(jsn
												.getString("sex")) ? 0 : 1;
										user.P_schoolName = jsn
												.getString("schoolName");
										user.inclass = jsn.getString("grade");
										// getInt also accepts a numeric string, but any other text
										// throws and ends the loop.
										user.userrank = jsn.getInt("stage");

										mListData.add(user);
									}
									mAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Both outstanding requests are stopped before the activity is torn down.
		if (handler1 != null) {
			handler1.cancel(true);
		}
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * As an inner class, it reads mListData and writes mOtherUserId on the activity directly. The
	 * view fields are reassigned on every getView, so they only hold the last row bound. The click
	 * listeners therefore capture the final local user instead of relying on these fields.
	 */
	class ReCommAdapter extends BaseAdapter {
		private LayoutInflater mlayInflater;
		private Context mContext;
		private CircleImageView mFriendIcon;
		private TextView mFriendNick;
		private TextView mInclass;
		private TextView mSchoolName;
		private Button mBtAdd;
		private View line_divider;

		public ReCommAdapter(Context context, LayoutInflater layInflater) {
			mContext = context;
			mlayInflater = layInflater;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list.
			return null == mListData ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list or an out-of-range position instead of throwing.
			return mListData != null && mListData.size() > 0 && position >= 0
					&& position < mListData.size() ? mListData.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is. Only a missing one is inflated, and child views are
			// then looked up through ViewHolderUtils.
			if (convertView == null) {
				convertView = mlayInflater.inflate(R.layout.mine_add_friend_item,null);
			}
			mFriendIcon = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.iv_friend_icon);
			mFriendNick = (TextView) ViewHolderUtils.getViewHolderView(convertView,R.id.tv_user_nickname);
			mInclass = (TextView) ViewHolderUtils.getViewHolderView(convertView,R.id.tv_inclass_name);
			mSchoolName = (TextView) ViewHolderUtils.getViewHolderView(convertView,R.id.tv_add_f_school_name);
			mBtAdd = (Button) ViewHolderUtils.getViewHolderView(convertView,R.id.bt_add_friend);
			line_divider = ViewHolderUtils.getViewHolderView(convertView,R.id.line_divider);

			// The ListView passes adapter positions that exclude the header, so position indexes
			// mListData directly.
			final User user = mListData.get(position);
			if (user != null) {
				ImageLoader
						.getInstance()
						.displayImage(
								StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.head_icon_path)),
								mFriendIcon, ImageLoaderCfg.getHeadOptions());
				mFriendNick.setText(user.nickname);
				// When the grade code has no display value, the text is cleared so that a recycled
				// row does not keep the previous user's grade.
				if (!StringUtil.isEmpty(StringUtil.getGradeValueByCode(user.inclass))) {
					mInclass.setText(StringUtil.getGradeValueByCode(user.inclass)
							+ "，");
				} else {
					mInclass.setText("");
				}
				mSchoolName.setText(StringUtil.isEmpty(user.P_schoolName) ? "未知学校"
						: user.P_schoolName);
			}
			// A new listener is set on every bind so that a recycled row opens the user it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick()) {
						Intent intent = new Intent(mContext,
								StudentIndexActivity.class);
						if (user != null) {
							intent.putExtra("userId", user.userId);
						}
						if (getIntent() != null
								&& !StringUtil.isEmpty(getIntent().getStringExtra(
										"action_position"))) {
							// The action is recorded with code "52" and the incoming position plus
							// "_t" before the extra is forwarded.
							setUserActionButton(
									"52",
									getIntent()
											.getStringExtra("action_position")
											+ "_t", "");
							intent.putExtra(
									"action_position",
									getIntent().getStringExtra(
											"action_position"));
						}
						startActivity(intent);
					}
				}
			});
			mBtAdd.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					// The event is recorded on every tap, before the double-click guard.
					StatService.onEvent(mContext, "109", "");
					if (!ClickUtil.isFastDoubleClick() && user != null) {
						mOtherUserId = user.userId;
						DialogFragmentConfig.newInstance(AddFriendActivity.this)
								.showValidationDialog();
					}
				}
			});
			// Hides the divider on the last row only. For example, with 5 users, position 4 hides
			// it and positions 0 to 3 show it; the else branch restores it on recycled rows.
			if (position >= getCount() - 1) {
				line_divider.setVisibility(View.INVISIBLE);
			} else {
				line_divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
