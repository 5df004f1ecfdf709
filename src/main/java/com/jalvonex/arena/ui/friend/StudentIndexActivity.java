/*
 * Shows a user's profile page: a list header with avatar, nickname, level, school, id and praise
 * count, above a paged list of that user's topics, plus actions to add a friend, open
 * FriendSubjectActivity, chat or report. onCreate builds the header and list, reads the target id
 * from the intent, decides isSelf and then requests the detail data. The detail response fills
 * userDetailBean, writes the header and rebuilds the adapter; onLoadMore then asks for ten more
 * topics after the last topicId held. A receiver registered at creation flips the friend controls
 * when this user ends the friendship, and onDestroy cancels the stored requests and unregisters
 * it.
 */
package com.jalvonex.arena.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.im.model.RecFriendRelease;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.friend.adpter.UserInfoAdapter;
import com.jalvonex.arena.ui.friend.bean.DynamicBean;
import com.jalvonex.arena.ui.friend.bean.UserDetailBean;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentIndexActivity extends ActivitySupport implements View.OnClickListener, XListView.IXListViewListener,
		ValidateDialogFragment.DialogOnClickListener {
	public static final int REPORT = 5;
	
	/**
	 * Pull-to-load is turned on or off after each page arrives, so onLoadMore only fires when the
	 * last page looked full.
	 */
	private XListView listView;
	private View headerView;
	/**
	 * The views in this group live in headerView, not in the activity layout, so they are found
	 * through headerView in initHeaderView.
	 */
	private CircleImageView mycenter_iv_userface;
	private TextView mycenter_tv_nickname;
	private TextView mycenter_tv_school;
	private TextView mycenter_tv_level;
	private TextView mycenter_tv_mfgnum;
	private TextView mycenter_tv_worldzan;
	private View divider_page;
	LinearLayout zw;
	private FrameLayout line_right;
	private FrameLayout line_left;
	private TextView view1;
	private TextView view2;
	private TextView tv_schoolnametag;
	private View tv_bg1;
	private View tv_bg2;
	private ImageView bt_back;
	private ImageView bt_report;
	private RelativeLayout mycenter_friend_btn;
	private TextView mycenter_add_friend;
	private TextView tv_mycenter_sendMSG;
	private RelativeLayout rela_mycenter_sendMSG;
	/**
	 * Holds a drawable background set in initHeaderView; onDestroy swaps it for a color before
	 * super.onDestroy.
	 */
	RelativeLayout mycenter_top_layout;
	private Context mContext;

	/**
	 * Level names indexed by stage minus one; index 0 is also the default shown before any data
	 * arrives.
	 */
	private String[] mLevelNameResIds = null;
	/**
	 * Replaced in initData by the intent's "userId" extra, which is null when the extra is absent;
	 * every request and the receiver match against it.
	 */
	private String mOtherUserId = "";
	/**
	 * Null until the first detail response parses; click handlers check it before acting, and
	 * load-more reads its last topic as the paging cursor.
	 */
	private UserDetailBean userDetailBean = null;
	UserInfoAdapter recordAdapter;
	/**
	 * Holds only the most recent detail, load-more or add-friend request, since each of them
	 * assigns it; onDestroy cancels whichever is stored.
	 */
	private HttpHandler<String> mHttpHandler;
	private HttpHandler<String> mReportHttpHandler;
	private RecOtherReceiver receiver;

	/**
	 * Starts true but is always reassigned in initData before the first request reads it.
	 */
	boolean isSelf = true;
	int listviewpostiton = 0;
	int whereFrome = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView adds headerView to the list, so the header must be inflated
		// first; initData hides zw and bt_report, so both view sets must exist; the request reads
		// isSelf, so it runs last.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.user_my_center3);
		initHeaderView();
		initView();
		initData();
		initReceiver();
		getUserData(0, true, isSelf);
	}

	private void initReceiver() {
		receiver = new RecOtherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_friend_release");
		// For ordered broadcasts a higher priority makes this receiver run before lower-priority
		// ones.
		filter.setPriority(1024);
		registerPrivateReceiver(receiver, filter);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.user_my_center_headerview, null);
		// Loaded here so setDefaultUserPKData, called later from initData, can already read index
		// 0.
		mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);
		divider_page = headerView.findViewById(R.id.divider_page);
		line_right = (FrameLayout) headerView.findViewById(R.id.line_right);
		line_left = (FrameLayout) headerView.findViewById(R.id.line_left);
		tv_schoolnametag = (TextView) headerView.findViewById(R.id.tv_schoolnametag);
		mycenter_top_layout = (RelativeLayout) headerView.findViewById(R.id.mycenter_top_layout);
		bt_back = (ImageView) headerView.findViewById(R.id.bt_back);
		mycenter_iv_userface = (CircleImageView) headerView.findViewById(R.id.mycenter_iv_userface);
		mycenter_tv_nickname = (TextView) headerView.findViewById(R.id.mycenter_tv_nickname);
		mycenter_tv_school = (TextView) headerView.findViewById(R.id.mycenter_tv_school);
		mycenter_tv_level = (TextView) headerView.findViewById(R.id.mycenter_tv_level);
		mycenter_tv_mfgnum = (TextView) headerView.findViewById(R.id.mycenter_tv_mfgnum);
		mycenter_tv_worldzan = (TextView) headerView.findViewById(R.id.mycenter_tv_worldzan);
		bt_report = (ImageView) headerView.findViewById(R.id.bt_report);
		tv_bg1 = headerView.findViewById(R.id.tv_bg1);
		tv_bg2 = headerView.findViewById(R.id.tv_bg2);
		view1 = (TextView) headerView.findViewById(R.id.tv_guid1);
		view2 = (TextView) headerView.findViewById(R.id.tv_guid2);
		mycenter_top_layout.setBackgroundResource(R.drawable.index_top_bg);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_report.setOnClickListener(this);
	}

	private void initView() {
		zw = (LinearLayout) findViewById(R.id.zw);
		mycenter_friend_btn = (RelativeLayout) findViewById(R.id.mycenter_friend_btn);
		rela_mycenter_sendMSG = (RelativeLayout) findViewById(R.id.rela_mycenter_sendMSG);
		mycenter_add_friend = (TextView) findViewById(R.id.mycenter_add_friend);
		tv_mycenter_sendMSG = (TextView) findViewById(R.id.tv_mycenter_sendMSG);
		rela_mycenter_sendMSG.setOnClickListener(this);
		mycenter_friend_btn.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.main_list);
		// Both pull gestures start off; parseUserDetailData enables load-more only when the first
		// page holds exactly ten topics.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.addHeaderView(headerView);
		// With Universal Image Loader's arguments (pauseOnScroll false, pauseOnFling true), image
		// loading pauses during a fling but continues during a slow scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}

	/**
	 * initType 0 asks for the profile with its first topics; any other value asks for the next
	 * page of topics. isShowDialog only controls the loading view, and isSelf picks "0" as mfgId
	 * instead of the target's id.
	 */
	private void getUserData(int initType, boolean isShowDialog, boolean isSelf) {
		if (isShowDialog) {
			showLoadingView(this, "数据加载中……");
		}
		RequestParams params = new RequestParams();
		String url;
		if (initType == 0) {
			url = UrlConfig.USER_DETAIL_DATA;
			if (isSelf) {
				// Sends "0" rather than the user's own id when viewing oneself.
				params.addBodyParameter("mfgId", "0");
			} else {
				// The check is on mUser, the logged-in user from ActivitySupport, yet the value
				// sent is mOtherUserId; with no logged-in user an empty mfgId is sent.
				if (mUser != null) {
					params.addBodyParameter("mfgId", mOtherUserId);
				} else {
					params.addBodyParameter("mfgId", "");
				}
			}
		} else {
			url = UrlConfig.USER_DETAIL_LIST;
			if (isSelf) {
				params.addBodyParameter("mfgId", "0");
			} else {
				if (mUser != null) {
					params.addBodyParameter("mfgId", mOtherUserId);
				} else {
					params.addBodyParameter("mfgId", "");
				}
			}
			// The paging cursor is the topicId of the last topic already held, so this branch
			// expects userDetailBean with a non-empty list, as after a successful first load.
			params.addBodyParameter("topicId", userDetailBean.dynamicList.get(userDetailBean.dynamicList.size() - 1).P_TopicId);
			params.addBodyParameter("direction", "0");
			// Page size is ten; the full-page checks in both parsers compare against the same
			// number.
			params.addBodyParameter("count", 10 + "");
		}

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called even when no loading view was shown, as happens for load-more requests.
				hideLoadingView();
				String result = responseInfo.result;

				// Parsing runs only when validateSession accepts the raw result; otherwise nothing
				// on screen changes.
				if (validateSession(result)) {
					if (initType == 0) {
						parseUserDetailData(result, isShowDialog);
					} else {
						parseDynamicData(result, isShowDialog);
					}

					// Uses whatever userDetailBean holds after parsing, which may still be the
					// earlier bean if this response failed to parse.
					if (userDetailBean != null) {
						if (isSelf) {
							zw.setVisibility(View.GONE);
						} else {
							zw.setVisibility(View.VISIBLE);
						}
						if (userDetailBean.P_Isfriend) {
							rela_mycenter_sendMSG.setVisibility(View.VISIBLE);
						} else {
							rela_mycenter_sendMSG.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed first load shows the network-error dialog; a failed load-more only
				// shows a toast and ends the list's loading state.
				if (initType == 0) {
					hideLoadingView();
					showNetWorkErrorConfirmDialog(StudentIndexActivity.class.getName());
				} else {
					CustomToast.showToast(StudentIndexActivity.this, "加载更多失败", Toast.LENGTH_SHORT);
					onStopLoad();
				}
			}
		});
	}

	/**
	 * Appends a later page to the existing topic list, shows the merged list and recomputes
	 * whether another page may exist.
	 */
	private void parseDynamicData(String jsondata, boolean isShowDialog) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			// Only a status of "11-001" is parsed; any other status leaves the list and paging
			// state as they were.
			if ("11-001".equals(status)) {
				String result = jsonObject.getString("result");
				JSONArray dynamicArr = new JSONObject(result).getJSONArray("topicList");
				if (dynamicArr != null && dynamicArr.length() > 0) {
					for (int i = 0; i < dynamicArr.length(); i++) {
						DynamicBean dynamicBean = new DynamicBean();
						dynamicBean.P_ModelId = dynamicArr.getJSONObject(i).getString("modelId");
						dynamicBean.P_ModelIcon = dynamicArr.getJSONObject(i).getString("modelIcon");
						dynamicBean.P_TopicId = dynamicArr.getJSONObject(i).getString("topicId");
						dynamicBean.P_TopicTitle = dynamicArr.getJSONObject(i).getString("topicTitle");
						dynamicBean.P_UserId = dynamicArr.getJSONObject(i).getString("userId");
						dynamicBean.P_NickName = dynamicArr.getJSONObject(i).getString("nickName");
						dynamicBean.P_Photo = dynamicArr.getJSONObject(i).getString("photo");
						dynamicBean.P_Stage = dynamicArr.getJSONObject(i).getString("stage");
						dynamicBean.P_TopicTime = dynamicArr.getJSONObject(i).getString("topicTime");
						// Appends, so earlier pages stay in order with the new ones after them.
						userDetailBean.dynamicList.add(dynamicBean);
					}
				}
				if (userDetailBean.dynamicList != null && userDetailBean.dynamicList.size() > 0) {

					recordAdapter.refreshList(userDetailBean, userDetailBean.dynamicList, 1);
				}
				// Load-more stays on only when the total is a multiple of ten and this batch was
				// not empty. With 20 topics it stays on; with 23 (a short page of 3) or an empty
				// batch it turns off.
				if (userDetailBean.dynamicList.size() % 10 > 0 || dynamicArr.length() <= 0) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh UserDetailBean from the first-page response, fills the header through
	 * setViewData, then hands the topics to the new adapter; a status other than "11-001" only
	 * shows a toast.
	 */
	private void parseUserDetailData(String jsondata, boolean isShowDialog) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				String result = jsonObject.getString("result");
				JSONObject obj = new JSONObject(result);
				userDetailBean = new UserDetailBean();
				userDetailBean.P_Userid = obj.getString("userId");
				userDetailBean.P_Photo = obj.getString("photo");
				userDetailBean.P_Alias = obj.getString("alias");
				userDetailBean.P_Sex = obj.getString("sex");
				// getInt, getString and getBoolean throw when a key is missing, so one absent
				// field ends parsing and leaves the screen as it was before.
				userDetailBean.P_Praise = obj.getInt("praise");
				userDetailBean.P_Stage = obj.getString("stage");
				userDetailBean.P_School = obj.getString("school");
				userDetailBean.P_ExerciceSum = obj.getInt("exerciceSum");
				userDetailBean.P_ExerciceAverageAccuracy = obj.getString("exerciceAvgAccuracy");
				userDetailBean.P_ExerciceAverageTotalTime = obj.getString("exerciceAvgTotalTime");
				userDetailBean.P_PkTotalSum = obj.getInt("pkTotalSum");
				userDetailBean.P_PkWin = obj.getInt("pkWin");
				userDetailBean.P_PkFail = obj.getInt("pkFail");
				userDetailBean.P_MedalSum = obj.getInt("medalSum");
				userDetailBean.P_Isfriend = obj.getBoolean("isfriend");

				JSONArray dynamicArr = obj.getJSONArray("topicList");
				// Cleared before filling so a reload replaces the topics instead of adding to
				// them.
				userDetailBean.dynamicList.clear();
				if (dynamicArr != null && dynamicArr.length() > 0) {
					for (int i = 0; i < dynamicArr.length(); i++) {
						DynamicBean dynamicBean = new DynamicBean();
						dynamicBean.P_ModelId = dynamicArr.getJSONObject(i).getString("modelId");
						dynamicBean.P_ModelIcon = dynamicArr.getJSONObject(i).getString("modelIcon");
						dynamicBean.P_TopicId = dynamicArr.getJSONObject(i).getString("topicId");
						dynamicBean.P_TopicTitle = dynamicArr.getJSONObject(i).getString("topicTitle");
						dynamicBean.P_UserId = dynamicArr.getJSONObject(i).getString("userId");
						dynamicBean.P_NickName = dynamicArr.getJSONObject(i).getString("nickName");
						dynamicBean.P_Photo = dynamicArr.getJSONObject(i).getString("photo");
						dynamicBean.P_Stage = dynamicArr.getJSONObject(i).getString("stage");
						dynamicBean.P_TopicTime = dynamicArr.getJSONObject(i).getString("topicTime");
						userDetailBean.dynamicList.add(dynamicBean);
					}
				}
				// Must run before refreshList, because setViewData creates recordAdapter and sets
				// it on the list.
				setViewData(userDetailBean);
				if (userDetailBean.dynamicList != null && userDetailBean.dynamicList.size() > 0) {

					recordAdapter.refreshList(userDetailBean, userDetailBean.dynamicList, 1);
				}else{
					// Mode 3 with null data is what the adapter gets when the user has no topics.
					recordAdapter.refreshList(null, null, 3);
				}
				// The first page uses an exact count: ten topics means another page may exist,
				// while 0 to 9 leaves load-more off.
				if (userDetailBean.dynamicList.size() == 10) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

			} else {
				CustomToast.showToast(this, "登录失效，请退出后重新登录", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// The page is "self" only when a user is logged in and their id equals the requested id; a
		// missing extra (null) is therefore never self.
		mOtherUserId = getIntent().getStringExtra("userId");
		if (mUser != null && mUser.userId.equals(mOtherUserId)) {
			isSelf = true;
			zw.setVisibility(View.GONE);
		} else {
			isSelf = false;
		}
		if (isSelf) {
			if (bt_report != null)
				bt_report.setVisibility(View.GONE);

		} else {
			if (bt_report != null)
				bt_report.setVisibility(View.VISIBLE);

		}
		// Shows level index 0, the logged-in user's id and a praise count of "0" until the detail
		// response replaces them.
		setDefaultUserPKData("");
	}

	/**
	 * Writes the header from the parsed bean and replaces the list adapter; a null bean changes
	 * nothing.
	 */
	private void setViewData(UserDetailBean userDetailBean) {
		if (userDetailBean != null) {
			// 头像
			if (StringUtil.notEmpty(userDetailBean.P_Photo)) {
				ImageLoader.getInstance().displayImage(StringUtil.replaceSpace(userDetailBean.P_Photo), mycenter_iv_userface, ImageLoaderCfg.getHeadOptions());
			}
			mycenter_tv_nickname.setText(userDetailBean.P_Alias);
			// P_Sex is compared with the localized female string, so any other value, including an
			// empty one, gets the boy drawable.
			if (userDetailBean.P_Sex.equals(getString(R.string.user_female))) {
				mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.girl_self_center, 0);
			} else {
				mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.boy_self_center, 0);
			}
			// 等级
			if (StringUtil.stringToInt(userDetailBean.P_Stage) == 0) {
				// A stage that parses to 0 gets "1" appended so the lookup below has a valid
				// index: "0" becomes "01", which parses to 1. stringToInt's handling of other text
				// is not shown here.
				userDetailBean.P_Stage = userDetailBean.P_Stage + "1";
			}
			// Stage n shows mLevelNameResIds[n - 1]; stage "3" shows index 2.
			mycenter_tv_level.setText(mLevelNameResIds[StringUtil.stringToInt(userDetailBean.P_Stage) - 1]);

			if (!TextUtils.isEmpty(userDetailBean.P_School)) {
				mycenter_tv_school.setText(userDetailBean.P_School);
			} else {
				// An empty school hides both the label and the value, leaving their space in the
				// layout because INVISIBLE is used rather than GONE.
				tv_schoolnametag.setVisibility(View.INVISIBLE);
				mycenter_tv_school.setVisibility(View.INVISIBLE);
			}

			mycenter_tv_mfgnum.setText(userDetailBean.P_Userid);
			mycenter_tv_worldzan.setText(userDetailBean.P_Praise + "");

			// Repeats the self test from initData instead of reading isSelf, and for another user
			// picks the friend button's look: challenge when already friends, add-friend
			// otherwise.
			if (mUser != null && mUser.userId.equals(mOtherUserId)) {
				zw.setVisibility(View.GONE);
			} else {
				zw.setVisibility(View.VISIBLE);
				if (userDetailBean.P_Isfriend) {
					mycenter_add_friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_challenge, 0, 0, 0);
					mycenter_add_friend.setText(R.string.index_challenge);
				} else {
					mycenter_add_friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_friends, 0, 0, 0);
					mycenter_add_friend.setText(R.string.index_add_friends);
				}
			}

			// The adapter is rebuilt on every detail load and needs the viewer id from mUser here.
			// An empty viewer id is passed when no user is logged in.
			recordAdapter = new UserInfoAdapter(this, userDetailBean.P_Alias, isSelf, mOtherUserId, mUser != null ? mUser.userId : "");
			listView.setAdapter(recordAdapter);
		}
	}

	/**
	 * The grade argument is not read; defaults come only from the level array and mUser.
	 */
	private void setDefaultUserPKData(String grade) {
		mycenter_tv_level.setText(mLevelNameResIds[0]);
		if (mUser != null) {
			mycenter_tv_mfgnum.setText(mUser.userId);
		}

		mycenter_tv_worldzan.setText("0");

	}

	@Override
	protected void onDestroy() {
		// Cancels both stored requests so their callbacks do not touch views after destruction.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if (mReportHttpHandler != null) {
			mReportHttpHandler.cancel(true);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (mycenter_top_layout != null)
			mycenter_top_layout.setBackgroundResource(R.color.transparent);
		super.onDestroy();
	}

	private void showReportDialog() {
		// The cancel button only closes the dialog; confirm closes it and then sends the report.
		showConfirmDialog(0, R.string.report_notice, R.string.cancel, new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
			}
		}, R.string.confirm, new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
				addReportRecord();
			}
		}, StudentIndexActivity.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycenter_friend_btn:
			// Nothing happens before the profile loads; after that, a friend opens
			// FriendSubjectActivity and a non-friend gets the validation dialog.
			if (null != userDetailBean) {
				if (userDetailBean.P_Isfriend) {

					addStatistics("124");
					// The action is recorded only when the launching intent carries a non-empty
					// "action_position" extra; the same rule applies in each branch below.
					if (null != getIntent() && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
						setUserActionButton("78", getIntent().getStringExtra("action_position"), "");
					}
					Intent intent = new Intent(this, FriendSubjectActivity.class);
					intent.putExtra("key_friend_id", mOtherUserId);
					intent.putExtra("key_from_friend", false);
					startActivity(intent);
				} else {
					addStatistics("122");
					if (null != getIntent() && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
						setUserActionButton("53", getIntent().getStringExtra("action_position"), "");
					}
					// The text entered in this dialog comes back through onClickSend, since this
					// activity implements ValidateDialogFragment.DialogOnClickListener.
					DialogFragmentConfig.newInstance(this).showValidationDialog();
				}
			}

			break;
		case R.id.rela_mycenter_sendMSG:
			// Chat opens only for a friend, with the profile data packed into a FriendInfoBean
			// under "key_friend_data".
			if (userDetailBean != null && userDetailBean.P_Isfriend) {
				FriendInfoBean bean = new FriendInfoBean();
				bean.setFriendId(userDetailBean.P_Userid);
				bean.setFriendName(userDetailBean.P_Alias);
				bean.setFriendPic(userDetailBean.P_Photo);
				bean.setFriendLevel(StringUtil.stringToInt(userDetailBean.P_Stage));

				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("key_friend_data", bean);
				mContext.startActivity(intent);

			}
			break;
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_report:
			// Reporting needs a loaded profile, since the request sends mOtherUserId only once the
			// page has data.
			if (userDetailBean != null) {
				showReportDialog();
			}
			break;
		case R.id.tv_guid1:
			if (null != getIntent() && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				// The first tab suffixes the position with "_d" and the second with "_j", so both
				// tabs share one action code.
				setUserActionButton("48", getIntent().getStringExtra("action_position") + "_d", "");
			}
			view1.setTextColor(getResources().getColor(R.color.app_title_color));
			view2.setTextColor(getResources().getColor(R.color.grey_black));
			line_left.setVisibility(View.VISIBLE);
			line_right.setVisibility(View.GONE);
			// Reapplies the modulo rule from parseDynamicData when returning to the first tab,
			// because the second tab always turns load-more off.
			if (userDetailBean != null && userDetailBean.dynamicList != null && userDetailBean.dynamicList.size() > 0) {
				recordAdapter.refreshList(userDetailBean, userDetailBean.dynamicList, 1);
				if (userDetailBean.dynamicList.size() % 10 > 0) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}else if (recordAdapter != null) {
				recordAdapter.refreshList(null, null, 3);
			}
			break;
		case R.id.tv_guid2:
			if (null != getIntent() && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("48", getIntent().getStringExtra("action_position") + "_j", "");
			}
			view2.setTextColor(getResources().getColor(R.color.app_title_color));
			view1.setTextColor(getResources().getColor(R.color.grey_black));
			line_right.setVisibility(View.VISIBLE);
			line_left.setVisibility(View.GONE);

			if (userDetailBean != null) {
				// Assumes recordAdapter already exists whenever userDetailBean is set, which holds
				// because setViewData creates both in the same call.
				recordAdapter.refreshList(userDetailBean, userDetailBean.dynamicList, 2);
			}
			// Paging is only possible from the first tab.
			listView.setPullLoadEnable(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Always a load-more request with no loading dialog; the cursor comes from the last topic
		// currently held.
		getUserData(1, false, isSelf);
	}

	private void onStopLoad() {
		listView.stopLoadMore();
	}

	/**
	 * 添加举报记录
	 * */
	private void addReportRecord() {
		// Shows a progress dialog that both callbacks close.
		showDialog("举报中...", StudentIndexActivity.class.getName());
		RequestParams params = new RequestParams();
		// 对方id
		params.addBodyParameter("reportedId", mOtherUserId);
		mReportHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_ADD_REPORT_RECORD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				if (validateSession(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status");
						if ("11-001".equals(status)) {
							// Inside a "11-001" status, result 1 means the report was recorded and
							// any other value shows the failure toast; any other status is mapped
							// to text by ErrorCode2Msg.
							if (jsonObject.optInt("result") == 1) {
								showToast("举报成功！");
							} else {
								showToast("举报失败！");
							}
						} else {
							CustomToast.showToast(StudentIndexActivity.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the dialog, with no message.
				hiddenDialog();
			}
		});
	}

	@Override
	public void onClickSend(EditText editText) {
		addStatistics("125");
		String msgContentString = editText.getText().toString();
		// Text over 20 characters only shows a notice and keeps the dialog input; empty or shorter
		// text closes the keyboard and is sent.
		if (!StringUtil.isEmpty(msgContentString) && msgContentString.length() > 20) {
			showToast(getResources().getString(R.string.add_friends_notice5));
		} else {
			forceCloseInput(editText);
			addFriendsFromNetwork(editText.getText().toString());
		}
	}

	/** 网络请求添加好友 */
	private void addFriendsFromNetwork(String authentication) {
		RequestParams params = new RequestParams();
		// 要添加的好友的ID
		params.addBodyParameter("AddMfgId", mOtherUserId);
		params.addBodyParameter("authentication", authentication);
		// Reuses mHttpHandler, so after this request onDestroy cancels it instead of the last
		// profile request.
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.ADD_FRIEND, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (validateSession(result)) {
					parseAddFriendsData(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(getResources().getString(R.string.check_connection));
			}
		});
	}

	/** 解析网络请求添加好友的接口数据 */
	private void parseAddFriendsData(String jsondata) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				// optInt returns 0 when "result" is missing, so that case shows the same notice as
				// result 0; values outside 0 to 3 show nothing.
				int addState = jsonObject.optInt("result");
				switch (addState) {
				case 0:
					showToast(getResources().getString(R.string.add_friends_notice0));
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
				}
			} else {
				// A status other than "11-001" and a parse error both show notice 4.
				showToast(getResources().getString(R.string.add_friends_notice4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.add_friends_notice4));
		}

	}

	/** 删除好友广播接收者 */
	class RecOtherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only when the sender in the "bean" extra is the user shown on this page, so
			// broadcasts about other users are ignored.
			if ("action_rec_friend_release".equals(action)) {
				RecFriendRelease msg = (RecFriendRelease) intent.getSerializableExtra("bean");
				if (msg != null && mOtherUserId != null && mOtherUserId.equals(msg.sendMid)) {
					CustomToast.showToast(StudentIndexActivity.this, "你已被对方解除好友关系%>_<%", Toast.LENGTH_SHORT);
					// When viewing oneself only the toast appears; otherwise the flag is cleared,
					// chat is hidden and the button gets the add-friend look.
					if (!isSelf) {
						if (userDetailBean != null) {
							userDetailBean.P_Isfriend = false;
						}
						if (rela_mycenter_sendMSG != null) {
							rela_mycenter_sendMSG.setVisibility(View.GONE);
						}
						// Because the flag was just cleared, this test is false and the add-friend
						// look is always applied, even when no profile has loaded.
						if (userDetailBean != null && userDetailBean.P_Isfriend) {
							mycenter_add_friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_challenge, 0, 0, 0);
							mycenter_add_friend.setText(R.string.index_challenge);
						} else {
							mycenter_add_friend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_friends, 0, 0, 0);
							mycenter_add_friend.setText(R.string.index_add_friends);
						}
					}
				}
			}
		}
	}

}
