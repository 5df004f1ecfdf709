/*
 * Runs the room screen of an arena match in one of two modes: creating a room, or joining one by a
 * four-digit code. A creator fetches question ids over HTTP and sends a create request through
 * MsgSendUtil. When the success broadcast arrives, the creator shows the room code, adds itself to
 * the player grid and sends a heartbeat every 30 seconds. A joiner types the code into four boxes,
 * which sends an enter request. BackPkReceiver turns the server's status and membership broadcasts
 * into changes of userDatas, the grid and the begin button. A start broadcast runs a short
 * countdown and then opens ArenaMDMSceneActivity with the room, question and player data.
 * 20-second timeouts guard both the create and the enter requests.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecMDMChangeRoomer;
import com.jalvonex.arena.im.model.RecMDMCreateRoomStatus;
import com.jalvonex.arena.im.model.RecMDMEnterRoomStatus;
import com.jalvonex.arena.im.model.RecMDMNewUser;
import com.jalvonex.arena.im.model.RecMDMOtherOutRoom;
import com.jalvonex.arena.im.model.RecMDMStartAns;
import com.jalvonex.arena.im.model.RecMDMStartAnsStatus;
import com.jalvonex.arena.im.model.SendMDMEnterRoom;
import com.jalvonex.arena.im.model.SendMDMOutRoom;
import com.jalvonex.arena.im.model.SendMDMReqRoom;
import com.jalvonex.arena.im.model.SendMDMRoomHeart;
import com.jalvonex.arena.im.model.SendMDMStartAns;
import com.jalvonex.arena.im.model.SendMDMStartAnsStatus;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.adapter.MDMStudentAdapter;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectMDMUserInfoBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.utils.SharePreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaMDMCreateActivity extends ActivitySupport implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * Heartbeat timer of the room owner; startRoomOwnerTimer creates it at most once, and
	 * startMDMSceneActivity, onBackPressed and onDestroy cancel and null it.
	 */
	private CountDownTimer timer;
	private EditText arean_mdm_tv_num1, arean_mdm_tv_num2, arean_mdm_tv_num3,
			arean_mdm_tv_num4;
	/**
	 * The four code boxes, with index 0 to 3 matching the digit position; mNumberLockIcons uses
	 * the same indexes.
	 */
	private EditText[] mNumberViews = null;
	private ImageView[] mNumberLockIcons = null;
	private ImageView arean_mdm_tv_numicon1, arean_mdm_tv_numicon2,
			arean_mdm_tv_numicon3, arean_mdm_tv_numicon4;
	private LinearLayout arean_mdm_ll_class;
	private TextView arean_mdm_tv_notice;
	private TextView arean_mdm_tv_share;
	private TextView arean_mdm_tv_class;
	private TextView arean_mdm_tv_studentnum;
	private TextView arean_mdm_tv_begin;
	private TextView arean_mdm_tv_addnotice;
	private MDMStudentAdapter mAdapter;
	private GridView mGridView;
	/** 创建与加入 true：创建 ， false 加入 * */
	private boolean mIsCreate = false;
	/**
	 * Four-character room code; it stays empty until a create or enter status reply supplies it,
	 * and sendSocketCancel sends nothing while it is empty.
	 */
	private String roomId = "";
	private ArrayList<RecMDMNewUser> userDatas = new ArrayList<RecMDMNewUser>(); // 用戶數據
	private KnowledgeBean knowledgeBean;
	private String quesids; // 服务器傳送過來的题目ID
	private String[] mOtherUserIds = null; // 对手ID值
	private int beginTimeCountDown = 3; // 倒计时的长度
	private BackPkReceiver backPkReceiver;
	/**
	 * Kept so onDestroy can cancel the question request if it is still pending.
	 */
	private HttpHandler mQuesHttpHandler;
	private HttpHandler mUserHttpHandler;
	/**
	 * Creation time taken from the create or enter status reply; it is passed to
	 * SendMDMStartAnsStatus and to the scene activity.
	 */
	private String creatTime;
	/**
	 * Start countdown timer; it is built once and reused, and beginTimeCountDown is not reset
	 * between runs.
	 */
	private CountDownTimer beginTimer;
	/** 倒计时图片资源 * */
	private static final int[] COUNT_DOWN = { R.drawable.mdm_countdown1,
			R.drawable.mdm_countdown2, R.drawable.mdm_countdown3 };
	private LinearLayout begin_time_layout;
	private ImageView arean_mdm_tv_begin_time;
	private CountDownTimer enterTimer; // 加入房间的计时器
	private CountDownTimer createCountDownTimer; // 创建房间计时器
	private boolean isCanLeaveRoom = true; // 是否可以離開房間，當房主開始時PK了，這時候房員要先得到狀態才可以離開
	private boolean isHaveAddRoom = false; // 標示已經加入了房間
	private boolean isRequest = false; // 是否請求賽況狀態
	private boolean isHaveGotoNextPage = false; // 是否已經跳到答题界面
	/**
	 * Arrivals and departures received while isRequest is true are buffered here, once per user
	 * id. parseResultRivalJsonData merges them into userDatas after the fetched list replaces it.
	 */
	private ArrayList<RecMDMNewUser> addTempUserDatas = new ArrayList<RecMDMNewUser>();
	private ArrayList<RecMDMNewUser> removeTempUserDatas = new ArrayList<RecMDMNewUser>();

	/**
	 * Makes getQuesIdsFromServer show the loading view only on its first call.
	 */
	protected boolean isFirst = true;// 是否第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The mdm_is_create extra picks the mode; a missing extra means joining.
		this.mIsCreate = getIntent().getBooleanExtra("mdm_is_create", false);
		if (mIsCreate) {
			// Creating needs no typing, so the keyboard starts hidden.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else { // 进入房间时弹出软键盘
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		setContentView(R.layout.arean_mdm_create_activity);
		setTitleCallback();
		// The receiver is registered before the views are looked up and is unregistered again in
		// onDestroy.
		initReceiver();
		findView();
		initData();
	}

	private void setTitleCallback() {
	}

	// 接收赛况消息的广播
	private void initReceiver() {
		backPkReceiver = new BackPkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_mdm_new_user_enter"); // 有新成員加入
		filter.addAction("action_rec_mdm_other_out_room");// 其他用戶退出房間
		filter.addAction("action_rec_mdm_change_roomer");// 房主改變
		filter.addAction("action_rec_mdm_create_room_status"); // 創建房間狀態
		filter.addAction("action_rec_enter_room_status");// 加入房間狀態
		filter.addAction("action_rec_mdm_start_ans"); // 开始答题消息
		filter.addAction("action_rec_mdm_start_ans_status");// 开始答题消息的状态通知
		registerReceiver(backPkReceiver, filter);
	}

	private void findView() {
		mNumberViews = new EditText[4];
		arean_mdm_tv_num1 = (EditText) findViewById(R.id.arean_mdm_tv_num1);
		arean_mdm_tv_num2 = (EditText) findViewById(R.id.arean_mdm_tv_num2);
		arean_mdm_tv_num3 = (EditText) findViewById(R.id.arean_mdm_tv_num3);
		arean_mdm_tv_num4 = (EditText) findViewById(R.id.arean_mdm_tv_num4);
		mNumberViews[0] = arean_mdm_tv_num1;
		mNumberViews[1] = arean_mdm_tv_num2;
		mNumberViews[2] = arean_mdm_tv_num3;
		mNumberViews[3] = arean_mdm_tv_num4;

		mNumberLockIcons = new ImageView[4];
		arean_mdm_tv_numicon1 = (ImageView) findViewById(R.id.arean_mdm_tv_numicon1);
		arean_mdm_tv_numicon2 = (ImageView) findViewById(R.id.arean_mdm_tv_numicon2);
		arean_mdm_tv_numicon3 = (ImageView) findViewById(R.id.arean_mdm_tv_numicon3);
		arean_mdm_tv_numicon4 = (ImageView) findViewById(R.id.arean_mdm_tv_numicon4);
		mNumberLockIcons[0] = arean_mdm_tv_numicon1;
		mNumberLockIcons[1] = arean_mdm_tv_numicon2;
		mNumberLockIcons[2] = arean_mdm_tv_numicon3;
		mNumberLockIcons[3] = arean_mdm_tv_numicon4;

		arean_mdm_ll_class = (LinearLayout) findViewById(R.id.arean_mdm_ll_class);
		arean_mdm_tv_notice = (TextView) findViewById(R.id.arean_mdm_tv_notice);
		arean_mdm_tv_share = (TextView) findViewById(R.id.arean_mdm_tv_share);
		arean_mdm_tv_class = (TextView) findViewById(R.id.arean_mdm_tv_class);
		arean_mdm_tv_studentnum = (TextView) findViewById(R.id.arean_mdm_tv_studentnum);
		arean_mdm_tv_begin = (TextView) findViewById(R.id.arean_mdm_tv_begin);
		arean_mdm_tv_addnotice = (TextView) findViewById(R.id.arean_mdm_tv_addnotice);
		mGridView = (GridView) findViewById(R.id.arean_mdm_gv_student);
		begin_time_layout = (LinearLayout) findViewById(R.id.begin_time_layout);
		arean_mdm_tv_begin_time = (ImageView) findViewById(R.id.arean_mdm_iv_begin_time);
		// Joiners do not see the notice text of the creator's view.
		if (!mIsCreate) {
			arean_mdm_tv_notice.setVisibility(View.GONE);
		}
		arean_mdm_tv_begin.setOnClickListener(this);
		arean_mdm_tv_share.setOnClickListener(this);
	}

	/**
	 * Shows the help text in a confirm dialog whose only button closes it.
	 */
	private void showHelp() {
		showConfirmDialog(0, R.string.mdm_create_help,
				R.string.help_clostbtn,
				new ConfirmDialogFragment.OnButtonClickListener() {

					@Override
					public void onClick() {
						hiddenConfirmDialog();
					}
				}, ArenaMDMCreateActivity.class.getName());
	}

	/**
	 * Builds the grid adapter, then sets up either the creating view or the joining view.
	 */
	private void initData() {
		this.mIsCreate = getIntent().getBooleanExtra("mdm_is_create", false);
		// The adapter is given the userDatas list and the own user id; each later change to that
		// list is followed by notifyDataSetChanged.
		mAdapter = new MDMStudentAdapter(mContext,
				LayoutInflater.from(mContext), userDatas, mUser.userId);
		mGridView.setAdapter(mAdapter);
		if (mIsCreate) { //创建房间
			knowledgeBean = (KnowledgeBean) getIntent().getSerializableExtra(
					"key_knowledge");
			// Without a knowledge extra no question request is sent, so no room is created and the
			// create timeout never starts.
			if (knowledgeBean != null) {
				getQuesIdsFromServer();
				arean_mdm_tv_class.setText(knowledgeBean.subjectName + ">"
						+ knowledgeBean.knowledgeName);
			}
			// Shows the room layout with empty, disabled code boxes until the create reply fills
			// in the code.
			setFacePkData(null);
			showOrHideLockIcon(false);
		} else { // 进入房间,开始显示输入框界面等待用户输入
			showOrHideView(false);
			showOrHideLockIcon(true);
			// Each box starts empty and editable and gets the Done, text, focus and delete
			// handlers; i is passed as both arguments of addTextWatch.
			for (int i = 0; i < mNumberViews.length; i++) {
				mNumberViews[i].setText("");
				mNumberViews[i].setEnabled(true);
				setEditorAction(mNumberViews[i]);
				final int index = i;
				addTextWatch(i, index);
			}
			mNumberViews[0].requestFocus();
		}
	}

	/**
	 * Description: 隐藏与显示LockIcon图标
	 * 
	 */
	private void showOrHideLockIcon(boolean isShow) {
		for (int i = 0; i < mNumberLockIcons.length; i++) {
			if (mNumberLockIcons[i] != null) {
				mNumberLockIcons[i].setVisibility(isShow ? View.VISIBLE
						: View.GONE);
			}
		}
	}

	/**
	 * Description: 为输入框设置输入、焦点和删除键的监听，输满四位后发送进入房间的请求
	 * 
	 * @param i
	 * @param index
	 */
	private void addTextWatch(int i, final int index) {
		mNumberViews[i].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A box that is not empty gives up focus, and the next box, if any, takes it;
				// after the fourth box focus is only cleared. Clearing a box with setText("") also
				// lands here but moves nothing.
				if (!TextUtils.isEmpty(s.toString())) {
					mNumberViews[index].clearFocus();
					if (index + 1 >= 0 && index + 1 < mNumberViews.length) {
						mNumberViews[index + 1].requestFocus();
					}
				}
				// Runs once all four boxes have text. isHaveAddRoom stops further enter requests
				// after a successful join, for example when a box is edited afterwards.
				if (judgeEditTextIsAllNotEmpty() && !isHaveAddRoom) {
					KeyBoardUtils.hideSoftInputMethod(mContext); // 隐藏软键盘
					String tempRoomId = getAllPasswordNum(); // 获取用户输入的验证码
					// The boxes are trimmed and joined, so 1, 2, 3 and 4 give "1234". Any length
					// other than four, such as a box holding two characters, counts as incomplete
					// and resets the input.
					if (!TextUtils.isEmpty(tempRoomId)
							&& tempRoomId.length() == 4) { // 判断验证码长度是否为4
						showDialog(null, ArenaMDMCreateActivity.class.getName());
						sendSocketEnterRoom(tempRoomId); // 发送进入房间的请求
					} else {
						showToast("输入密码不完整");
						clearAllEditText();
					}
				}
			}
		});
		mNumberViews[i]
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The lock icon is hidden while its box has focus and shown again only if
						// the box is left empty.
						if (hasFocus) {
							mNumberLockIcons[index].setVisibility(View.GONE);
						} else {
							if (TextUtils.isEmpty(mNumberViews[index].getText()
									.toString())) {
								mNumberLockIcons[index]
										.setVisibility(View.VISIBLE);
							} else {
								mNumberLockIcons[index]
										.setVisibility(View.GONE);

							}
						}
					}
				});

		mNumberViews[i].setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete in boxes 1 to 3 clears the current box and moves focus back one. For
				// example, delete in index 2 empties it and focuses index 1, whose text stays
				// until delete is pressed again. Index 0 is left to normal editing.
				if (keyCode == KeyEvent.KEYCODE_DEL && index != 0) {
					mNumberViews[index].setText("");
					mNumberViews[index].clearFocus();
					if (index - 1 >= 0 && index - 1 < mNumberViews.length
							&& mNumberViews[index - 1] != null) {
						mNumberViews[index - 1].requestFocus();
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
	}

	/**
	 * Description: 检查判断四个EditText是否都不为空
	 * 
	 */

	private boolean judgeEditTextIsAllNotEmpty() {
		// Starts true and turns false at any empty box, so the result is true only when every
		// non-null box has text.
		boolean isEmpty = true;
		if (mNumberViews != null) {
			for (int i = 0; i < mNumberViews.length; i++) {
				if (mNumberViews[i] != null) {
					if (TextUtils.isEmpty(mNumberViews[i].getText().toString())) {
						isEmpty = false;
					}
				}
			}
		}
		return isEmpty;
	}

	/**
	 * Description: 清空所有EditText的数据
	 * 
	 */
	private void clearAllEditText() {
		if (mNumberViews != null) {
			for (int i = 0; i < mNumberViews.length; i++) {
				if (mNumberViews[i] != null) {
					mNumberViews[i].setText("");
					mNumberViews[i].clearFocus();
				}
			}

			showOrHideLockIcon(true);
			if (mNumberViews.length > 0 && mNumberViews[0] != null) {
				// With the boxes emptied, the keyboard is toggled, the first lock icon is hidden
				// and focus goes to the first box so the code can be typed again.
				InputMethodManager im = (InputMethodManager) mNumberViews[0]
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mNumberLockIcons[0].setVisibility(View.GONE);
				mNumberViews[0].requestFocus();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Description: 设置当前用户为房主时应该显示的界面
	 * 
	 * @param test
	 *            字符串的验证码
	 */
	private void setFacePkData(String test) {

		showOrHideView(true);
		for (int i = 0; i < mNumberViews.length; i++) {
			// With a code, box i shows character i of it, so test needs at least four characters;
			// null leaves the boxes empty. Either way the boxes become read-only.
			if (test != null) {
				mNumberViews[i].setText(test.substring(i, i + 1));
			} else {
				mNumberViews[i].setText("");
			}
			mNumberViews[i].setEnabled(false);
			mNumberViews[i].clearFocus();
		}

		arean_mdm_tv_studentnum.setText("已有 " + userDatas.size() + " 人加入");
	}

	/**
	 * Description:
	 * 
	 * @param et
	 *            由于四个EditText都需要设置这个属性，所以抽出了这个方法
	 */
	private void setEditorAction(EditText et) {
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Done sends the code the same way as filling the fourth box does, but
				// without the isHaveAddRoom check.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					KeyBoardUtils.hideSoftInputMethod(mContext);
					String tempRoomId = getAllPasswordNum();
					if (!TextUtils.isEmpty(tempRoomId)
							&& tempRoomId.length() == 4) {
						showDialog(null, ArenaMDMCreateActivity.class.getName());
						sendSocketEnterRoom(tempRoomId);
					} else {
						showToast("输入密码不完整");
						clearAllEditText();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Description: 获取全部填写的密码
	 * 
	 * @return 返回四个EditText的填写的字符串问本
	 */
	private String getAllPasswordNum() {
		StringBuffer sb = new StringBuffer();
		String tempStr;
		for (int i = 0; i < mNumberViews.length; i++) {
			tempStr = mNumberViews[i].getText().toString().trim();
			if (!TextUtils.isEmpty(tempStr)) {
				sb.append(tempStr);
			}
		}
		return sb.toString();
	}

	/**
	 * Description: 隐藏與顯示控件
	 * 
	 * @param isShow
	 */
	private void showOrHideView(boolean isShow) {
		// true shows the room view (class, grid and notice) with share and begin still invisible
		// until setBeginBtnStatus runs; false shows only the join prompt above the code boxes.
		if (isShow) {
			arean_mdm_tv_addnotice.setVisibility(View.GONE);
			arean_mdm_tv_notice.setVisibility(View.VISIBLE);
			arean_mdm_ll_class.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.VISIBLE);
			// 开始时隐藏控件
			arean_mdm_tv_share.setVisibility(View.INVISIBLE);
			arean_mdm_tv_begin.setVisibility(View.INVISIBLE);
		} else {
			arean_mdm_tv_addnotice.setVisibility(View.VISIBLE);
			arean_mdm_tv_notice.setVisibility(View.INVISIBLE);
			arean_mdm_ll_class.setVisibility(View.GONE);
			mGridView.setVisibility(View.INVISIBLE);
			arean_mdm_tv_share.setVisibility(View.INVISIBLE);
			arean_mdm_tv_begin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Description: 自己成為房主時加入數據
	 */
	private void addMineRecBack() {
		// A rank of 0 is raised to 1 on mUser itself, so later uses of mUser.userrank also see 1.
		if (mUser.userrank == 0) {
			mUser.userrank = mUser.userrank + 1;
		}
		RecMDMNewUser item = new RecMDMNewUser();
		item.roomId = roomId;
		item.nNikeName = mUser.nickname;
		item.nUserHeadIcon = mUser.head_icon_path;
		item.nLevelDuan = mUser.userrank + "";
		// gender 1 maps to 女 and any other value to 男.
		item.nSex = (mUser.gender == 1 ? "女" : "男");
		item.nUserId = mUser.userId;
		// The own record is appended at the end. For a new room the list is empty here, so the
		// owner lands at index 0, which setBeginBtnStatus checks.
		userDatas.add(item);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Description: 初始化开始按钮的状态
	 */
	private void setBeginBtnStatus() {
		// Share and begin always become visible; whether begin works depends only on who is first
		// in userDatas.
		arean_mdm_tv_share.setVisibility(View.VISIBLE);
		arean_mdm_tv_begin.setVisibility(View.VISIBLE);
		// 只有列表第一位是自己（房主）时才能点击开始
		if (userDatas.size() > 0
				&& userDatas.get(0).nUserId.equals(mUser.userId)) {
			arean_mdm_tv_begin.setEnabled(true);
			arean_mdm_tv_begin.setBackgroundResource(R.drawable.bt_click_selector);
			arean_mdm_tv_begin.setText("开始");
		} else {
			arean_mdm_tv_begin.setEnabled(false);
			arean_mdm_tv_begin.setBackgroundResource(R.drawable.facepk_begin_bg_gray);
			arean_mdm_tv_begin.setText("等待房主开始...");
			// 等待房主开始时隐藏软键盘
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	/**
	 * Description:通过网络来请求题目ID
	 * 
	 */
	private void getQuesIdsFromServer() {
		if (isFirst) {
			showLoadingView(this,null);
			isFirst = false;
		}
		
		// The request is keyed by the user id, grade, knowledge id and subject id.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mfgId", mUser.getUserId());
		params.addQueryStringParameter("grade", mUser.getInclass());
		params.addQueryStringParameter("knowId", knowledgeBean.knowledgeId);
		params.addQueryStringParameter("sub", knowledgeBean.subjectId);
		mQuesHttpHandler = HttpUtils.getInstance().send(
				HttpRequest.HttpMethod.GET, UrlConfig.GET_AREAN_QUESTION_NOBODY,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						hideLoadingView();
						// Only a response that passes validateSession is parsed, and only such a
						// response starts the create timeout.
						if (validateSession(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								if ("11-001".equals(status)) { // 请求网络数据成功
									JSONArray idArray = jsonobj.getJSONObject(
											"result").getJSONArray(
											"questionListId");
									// The topicId values are joined with commas in response order,
									// so ids 11 and 12 give "11,12"; an empty array leaves quesids
									// null.
									for (int i = 0, j = idArray.length(); i < j; i++) {
										if (i == 0) {
											quesids = idArray.getJSONObject(i)
													.getString("topicId");
										} else {
											quesids = quesids
													+ ","
													+ idArray.getJSONObject(i)
															.getString(
																	"topicId");
										}
									}
									// The create request goes out only on status 11-001, after the
									// whole list is built, because it carries quesids.
									sendSocketCreateRoom(); // 发送socket创建房间
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Started after any session-valid response, including one with another
							// status or a parse error. If no create status broadcast arrives
							// within 20 seconds, the room-full dialog closes the screen.
							startCreateCountDownTimer();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(ArenaMDMCreateActivity.class.getName());
					}
				});
	}

	/**
	 * Description: 保存上次人机PK的用户输入的信息
	 * 
	 */
	private void saveMDMUSerInfo() {
		// Nothing is saved for an empty list, so the preference is left as it was.
		if (userDatas == null || userDatas.size() == 0) {
			return;
		}
		PotectMDMUserInfoBean mdmUserInfo = new PotectMDMUserInfoBean();
		// Ids, names and faces are joined with commas in list order, with the first item starting
		// each string; users A and B give ids "A,B".
		for (RecMDMNewUser item : userDatas) {
			if (mdmUserInfo.mdmPersonIds == null) {
				mdmUserInfo.mdmPersonIds = item.nUserId;
				mdmUserInfo.mdmPersonNames = item.nNikeName;
				mdmUserInfo.mdmPersonFace = item.nUserHeadIcon;
			} else {
				mdmUserInfo.mdmPersonIds += ("," + item.nUserId);
				mdmUserInfo.mdmPersonNames += ("," + item.nNikeName);
				mdmUserInfo.mdmPersonFace += ("," + item.nUserHeadIcon);
			}
		}
		SharePreferenceManager.setLastMDMPotectUserInfo(
				getApplicationContext(), mdmUserInfo);
	}

	/**
	 * Description: 获取用户列表中所有用户的ID
	 * 
	 * @return
	 */
	private String getAllUserIds() {
		String string;
		if (userDatas == null) {
			string = "";
		} else {
			// Each id is followed by a comma, so ids 5 and 9 give "5,9,"; a null list gives an
			// empty string.
			StringBuilder builder = new StringBuilder();
			for (RecMDMNewUser item : userDatas) {
				builder.append(item.nUserId).append(",");
			}
			builder.substring(0, builder.length() - 2);
			string = builder.toString();
		}
		return string;

	}

	/**
	 * Description: 通经过网络请求到的用户ID数据来设置用户列表数据
	 * 
	 * @param result
	 */
	private void parseResultRivalJsonData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) { // 如果服务器成功返回网络数据
				// One slot per id in mOtherUserIds, so the fetched users end up in the order of
				// the server's user list rather than in response order.
				RecMDMNewUser[] recNewUsers = new RecMDMNewUser[mOtherUserIds.length];
				JSONArray array = jsonObject.optJSONArray("result");
				if (array != null) {
					JSONObject object;
					RecMDMNewUser user;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						user = new RecMDMNewUser();
						user.roomId = roomId;
						user.nUserId = object.optString("P_UserId");
						user.nNikeName = object.optString("P_NickName");
						user.nUserHeadIcon = object.optString("P_Header");
						user.nSex = object.optString("P_Sex");
						user.nLevelDuan = object.optString("P_Stage");
						int temInt = 0;
						// With mOtherUserIds {"7","3"}, user 3 goes to slot 1; an id not in the
						// list keeps temInt at 0 and takes slot 0.
						for (int j = 0; j < mOtherUserIds.length; j++) {
							if (user.nUserId.equals(mOtherUserIds[j])) {
								temInt = j;
								break;
							}
						}
						recNewUsers[temInt] = user;
					}
					// Empty slots are dropped, for example for ids with no returned record.
					ArrayList<RecMDMNewUser> temp = new ArrayList<RecMDMNewUser>();
					for (int i = 0; i < recNewUsers.length; i++) {
						if (recNewUsers[i] != null) {
							temp.add(recNewUsers[i]);
						}
					}
					userDatas.clear();
					userDatas.addAll(temp);
					// The own record is appended after the others, so setBeginBtnStatus enables
					// begin here only when no other user was returned.
					addMineRecBack(); // 加入自己的数据
					// Buffered arrivals and departures are replayed on top of the fetched list.
					// contains and remove rely on RecMDMNewUser.equals, and departure entries
					// carry only nUserId.
					for (int i = 0; i < addTempUserDatas.size(); i++) {
						RecMDMNewUser user1 = addTempUserDatas.get(i);
						if (user1 != null) {
							if (!userDatas.contains(user1)) {
								userDatas.add(user1);
							}
						}
					}
					for (int i = 0; i < removeTempUserDatas.size(); i++) {
						RecMDMNewUser user2 = removeTempUserDatas.get(i);
						if (user2 != null) {
							if (userDatas.contains(user2)) {
								userDatas.remove(user2);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					// 设置数据
					setFacePkData(roomId);
					setBeginBtnStatus(); // 设置开始的控件的状态
				}
			} else {
				CustomToast.showToast(this,
						ErrorCode2Msg.getDefaultError(status),
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: 接收到广播数据，加入一个用户数据
	 * 
	 * @param person
	 */
	private void addOnePerson(RecMDMNewUser person) {
		// Duplicates are detected by nUserId, so a repeated arrival broadcast changes nothing.
		boolean isHas = false;
		if (userDatas == null) {
			userDatas = new ArrayList<RecMDMNewUser>();
		} else {
			for (RecMDMNewUser item : userDatas) {
				if (person.nUserId.equals(item.nUserId)) {
					isHas = true;
					break;
				}
			}
		}

		if (!isHas) {
			userDatas.add(person);
			mAdapter.notifyDataSetChanged();
			setBeginBtnStatus();
			arean_mdm_tv_studentnum.setText("已有 " + userDatas.size() + " 人加入");
		}
	}

	/**
	 * Description: 接收到广播数据，将退出房间的用户从列表中移除
	 * 
	 * @param person
	 */
	private void removePerson(RecMDMOtherOutRoom person) {
		if (userDatas != null) {
			// Only the first entry with the leaving id is removed; the break right after remove
			// ends the loop before its iterator is used again.
			for (RecMDMNewUser item : userDatas) {
				if (person.outUserId.equals(item.nUserId)) {
					userDatas.remove(item);
					break;
				}
			}
			// The grid, the begin button and the count are refreshed even when no entry matched.
			mAdapter.notifyDataSetChanged();
			setBeginBtnStatus();
			arean_mdm_tv_studentnum.setText("已有 " + userDatas.size() + " 人加入");
		}

	}

	/**
	 * Description: 根据加入房间的状态设置知识点、题目ID和其他用户的ID
	 * 
	 * @param recMDMEnterRoomStatus
	 */
	private void getUserInfoByIds(RecMDMEnterRoomStatus recMDMEnterRoomStatus) {
		// The knowledge, question ids, create time and other players' ids all come from the enter
		// status reply. The user list is comma-separated, and mOtherUserIds is left as it was when
		// the list is empty.
		knowledgeBean = new KnowledgeBean(mUser.userId,recMDMEnterRoomStatus);
		arean_mdm_tv_class.setText(knowledgeBean.subjectName + ">"
				+ knowledgeBean.knowledgeName);
		MainApplication.getInstance().setMDMCreateTime(recMDMEnterRoomStatus.createTime);
		quesids = recMDMEnterRoomStatus.qustionIds;
		if (!TextUtils.isEmpty(recMDMEnterRoomStatus.userList)) {
			mOtherUserIds = recMDMEnterRoomStatus.userList.split(",");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arean_mdm_tv_share:
			DialogFragmentConfig.newInstance(this).showShareDialog(1, null,
					roomId);
			break;
		case R.id.arean_mdm_tv_begin: // 开始
			// The dialog stays open until a start status broadcast hides it.
			showDialog(null, ArenaMDMCreateActivity.class.getName());
			sendSocketReady();
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 发出创建房间的请求
	 */
	private void sendSocketCreateRoom() {
		// Here gender 0 maps to 男 and any other value to 女; quesids must already be set.
		SendMDMReqRoom creatEvent = new SendMDMReqRoom(mUser.userId,
				mUser.nickname, mUser.head_icon_path, this.quesids,
				mUser.inclass, this.knowledgeBean.knowledgeId,
				this.knowledgeBean.knowledgeName, this.knowledgeBean.subjectId,
				this.knowledgeBean.subjectName,
				mUser.userrank + "",
				mUser.gender == 0 ? "男"
						: "女", this.knowledgeBean.chapterId);
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
				creatEvent.toString());
	}

	/**
	 * Description: 加入房间的计时器准备
	 */
	private void startEnterTimer() {
		if (enterTimer == null) {
			// A 20-second timeout whose 6-second ticks do nothing; an enter status reply cancels
			// it through cancelEnterTimer before it fires.
			enterTimer = new CountDownTimer(20000, 6000) { // 全程20秒
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() { // 超时
					hiddenDialog();
					showNetWorkErrorConfirmDialog(
							ArenaMDMCreateActivity.class.getName());
				}
			};
		}
		enterTimer.start();
	}

	/**
	 * Description: 创建房间的计时器准备
	 */
	private void startCreateCountDownTimer() {
		if (createCountDownTimer == null) {
			// Cancelled by the create status broadcast; if that never arrives, it shows the
			// room-full message and finishes the activity.
			createCountDownTimer = new CountDownTimer(20000, 6000) { // 全程20秒
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() { // 超时
					hiddenDialog();
					showConfirmDialog(0,
							"房间爆满中，请稍后再试~",
							new ConfirmDialogFragment.OnButtonClickListener() {

								@Override
								public void onClick() {
									hiddenConfirmDialog();
									finish();
								}
							},ArenaMDMCreateActivity.class.getName());
				}
			};
		}
		createCountDownTimer.start();
	}

	/**
	 * Description: 发出***添加房间***的Socket请求
	 * 
	 * @param tempRoomId
	 *            输入的验证码（服务器根据验证码返回相应的问题id、其他用户id等）
	 */
	private void sendSocketEnterRoom(String tempRoomId) {
		// The typed code goes out as the room id, and the 20-second enter timeout starts after the
		// send.
		SendMDMEnterRoom enterEvent = new SendMDMEnterRoom(mUser.userId,
				tempRoomId, mUser.nickname, mUser.head_icon_path, mUser.userrank
						+ "", mUser.gender == 0 ? "男"
						: "女");
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
				enterEvent.toString());
		startEnterTimer();
	}

	/**
	 * Description: 加入房间的取消socket消息发送
	 */
	private void sendSocketCancel() {
		// No out-room message is sent without a room code, for example when back is pressed before
		// any reply.
		if (!TextUtils.isEmpty(roomId)) {
			SendMDMOutRoom cancelEvent = new SendMDMOutRoom(mUser.userId,
					roomId);
			MsgSendUtil.getInstance(this).sendMsg(cancelEvent.toString());
		}
	}

	/**
	 * Description: 房主改变时开始发送心跳
	 */
	private void changeRoomOwner() {
		// A new owner only needs the heartbeat; startRoomOwnerTimer does nothing if one already
		// exists.
		startRoomOwnerTimer();
	}

	/**
	 * Description: 发送房主开始PK的Socket请求
	 */
	private void sendSocketReady() {
		// The server answers with a start status broadcast, which BackPkReceiver handles.
		SendMDMStartAns start = new SendMDMStartAns(mUser.userId, roomId);
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
				start.toString());
	}

	/**
	 * Description: 启动一个计时器来每间隔30秒发一次心跳
	 */
	private void startRoomOwnerTimer() {
		// Only one heartbeat timer is started. Integer.MAX_VALUE milliseconds is about 24.8 days,
		// so it stops only when it is cancelled.
		if (timer == null) {
			timer = new CountDownTimer((Integer.MAX_VALUE), 30000) {

				@Override
				public void onTick(long arg0) {
					// 发socket告知房间存在，房间还活着
					SendMDMRoomHeart heart = new SendMDMRoomHeart(
							mUser.getUserId(), roomId);
					MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
							heart.toString());
				}

				@Override
				public void onFinish() {
				}
			};
			timer.start();
		}
	}

	/**
	 * Description: 开始进入答题界面
	 */
	private void startMDMSceneActivity() {
		// An empty player list stops here with a toast.
		if (userDatas == null || userDatas.size() == 0) {
			showToast("还没有对手加入不能开始");
			return;
		}
		// The heartbeat stops before leaving, and the player list is saved to preferences first.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		saveMDMUSerInfo();
		Intent it = new Intent(this, ArenaMDMSceneActivity.class);
		it.putExtra("knowledge", knowledgeBean);
		it.putExtra("questionids", quesids); // String
		it.putExtra("from", 0);
		it.putExtra("projectid", roomId); // String
		// rivalids keeps the trailing comma from getAllUserIds, and rivalnum counts the own record
		// too.
		it.putExtra("rivalids", getAllUserIds()); // String
		it.putExtra("rivalnum", userDatas.size()); // Integer
		it.putExtra("createtime", creatTime);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
		finish();
	}

	// 接收所有的赛况消息
	class BackPkReceiver extends BroadcastReceiver {

		/**
		 * Handles each broadcast action registered in initReceiver, reading the payload from the
		 * "bean" extra.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action_rec_mdm_new_user_enter".equals(action)) { // 有新成员加入
				RecMDMNewUser recMDMNewUser = (RecMDMNewUser) intent
						.getSerializableExtra("bean");
				if (null != recMDMNewUser) {
					// While isRequest is true, arrivals are only buffered, once per user id, for
					// parseResultRivalJsonData; otherwise they go straight into the grid.
					if (isRequest) {
						boolean isHas = false;
						for (RecMDMNewUser item : addTempUserDatas) {
							if (recMDMNewUser.nUserId.equals(item.nUserId)) {
								isHas = true;
								break;
							}
						}
						if (!isHas) {
							addTempUserDatas.add(recMDMNewUser);
						}
					} else {
						addOnePerson(recMDMNewUser);
					}
				}
			} else if ("action_rec_mdm_other_out_room".equals(action)) { // 有用户退出房间
				RecMDMOtherOutRoom recMDMOtherOutRoom = (RecMDMOtherOutRoom) intent
						.getSerializableExtra("bean");
				// Departures are handled only when they name this room's code.
				if (!TextUtils.isEmpty(recMDMOtherOutRoom.roomId)
						&& recMDMOtherOutRoom.roomId.equals(roomId)) {
					if (null != recMDMOtherOutRoom) {
						if (isRequest) {
							RecMDMNewUser reNewUser = new RecMDMNewUser();
							reNewUser.nUserId = recMDMOtherOutRoom.outUserId;

							boolean isHas = false;
							for (RecMDMNewUser item : removeTempUserDatas) {
								if (reNewUser.nUserId.equals(item.nUserId)) {
									isHas = true;
									break;
								}
							}
							if (!isHas) {
								removeTempUserDatas.add(reNewUser);
							}
						} else {
							removePerson(recMDMOtherOutRoom);
						}
					}

				}
			} else if ("action_rec_mdm_change_roomer".equals(action)) {
				// 房主改變，自己成为新房主
				RecMDMChangeRoomer changeRoomer = (RecMDMChangeRoomer) intent
						.getSerializableExtra("bean");
				changeRoomOwner();
                CustomToast.showToast(ArenaMDMCreateActivity.this,R.string.mdm_has_owner, Toast.LENGTH_SHORT);
			} else if ("action_rec_mdm_create_room_status".equals(action)) {
				// Any create reply ends the loading dialog and the 20-second timeout.
				hiddenDialog();
				cancelCreateTimer(); // 得到返回消息，取消创建房间的计时器

				RecMDMCreateRoomStatus createRoomStatus = (RecMDMCreateRoomStatus) intent
						.getSerializableExtra("bean");
				if (createRoomStatus != null) {
					if (createRoomStatus.status.equals("1")) { // 房间创建成功
						// Only the first success is used: a reply is ignored when roomId is
						// already set or the code is not exactly four characters.
						if (TextUtils.isEmpty(roomId)) {
							roomId = createRoomStatus.roomId;
							if (!TextUtils.isEmpty(roomId)
									&& roomId.length() == 4) {
								creatTime = createRoomStatus.createTime;
								addMineRecBack(); // 成为房主时要加入自己
								setFacePkData(roomId); // 设置对战界面
								setBeginBtnStatus(); // 设置开始按钮的状态
								startRoomOwnerTimer(); // 开始每过30秒向服务器发送一个心跳
								MainApplication.getInstance().setMDMCreateTime(
										createRoomStatus.createTime);
								KeyBoardUtils.hideSoftInputMethod(mContext); // 创建房间成功后需要关闭键盘
							}
						}
					} else if (createRoomStatus.status.equals("2")) {
						showToast("服务器异常");
					} else if (createRoomStatus.status.equals("3")) {
						showToast("服务器异常");
					} else if (createRoomStatus.status.equals("4")) {
						showToast("用户拥挤，房间爆棚了！");
					} else if (createRoomStatus.status.equals("5")) {
						showToast("服务器异常");
					} else {
						showToast("服务器异常");
					}
				}
			} else if ("action_rec_enter_room_status".equals(action)) {
				RecMDMEnterRoomStatus recMDMEnterRoomStatus = (RecMDMEnterRoomStatus) intent
						.getSerializableExtra("bean");
				if (recMDMEnterRoomStatus != null) {
					// Any enter reply cancels the timeout.
					cancelEnterTimer(); // 得到返回消息，取消计时器
					// On success the room data is stored, and isHaveAddRoom blocks further enter
					// requests from the code boxes.
					if (recMDMEnterRoomStatus.status.equals("1")) { // 有效房间ID
						isHaveAddRoom = true;
						getUserInfoByIds(recMDMEnterRoomStatus);
						creatTime = recMDMEnterRoomStatus.createTime;
						roomId = recMDMEnterRoomStatus.roomId;
						MainApplication.getInstance().setMDMCreateTime(
								recMDMEnterRoomStatus.createTime);
					} else if (recMDMEnterRoomStatus.status.equals("2")) {
						hiddenDialog();
						showToast("服务器异常");
					} else if (recMDMEnterRoomStatus.status.equals("3")) {
						hiddenDialog();
						showToast("房间已开始，无法加入！");
					} else if (recMDMEnterRoomStatus.status.equals("4")) {
						hiddenDialog();
						showToast("输入的房间号不存在！");
						// Only an unknown code clears the boxes for another try.
						clearAllEditText(); // 清空输入框
					} else if (recMDMEnterRoomStatus.status.equals("5")) {
						hiddenDialog();
						showToast("服务器异常");
					} else if (recMDMEnterRoomStatus.status.equals("6")) {
						hiddenDialog();
						showToast("房间人数已满，无法加入！");
					} else {
						hiddenDialog();
						showToast("加入房间失败");
					}
				}

			} else if ("action_rec_mdm_start_ans".equals(action)) {
				// 房主开始答题，跳转到答题界面
				RecMDMStartAns startAns = (RecMDMStartAns) intent
						.getSerializableExtra("bean");
				// Members learn of the start here. Back is blocked from now on, and
				// isHaveGotoNextPage makes the countdown run once even if a start status broadcast
				// also arrives.
				isCanLeaveRoom = false; // 開始PK後將不能離開房間了
				if (!isHaveGotoNextPage) {
					isHaveGotoNextPage = true;
					startSceneTimer();
				}
			} else if ("action_rec_mdm_start_ans_status".equals(action)) {
				hiddenDialog();
				// 接收开始答题的状态通知
				RecMDMStartAnsStatus startAnsStatus = (RecMDMStartAnsStatus) intent
						.getSerializableExtra("bean");
				if (startAnsStatus != null) {
					// Status 1 confirms the owner's start and begins the same single countdown
					// that a start broadcast does.
					if (startAnsStatus.status.equals("1")) {
						isCanLeaveRoom = false;
						if (!isHaveGotoNextPage) {
							isHaveGotoNextPage = true;
							startSceneTimer();
						}
					} else if (startAnsStatus.status.equals("2")) {
						showToast("服务器异常");
					} else if (startAnsStatus.status.equals("3")) {
						showToast("单人无法开始！");
					} else if (startAnsStatus.status.equals("4")) {
						showToast("服务器异常");
					} else if (startAnsStatus.status.equals("5")) {
						showToast("您的网络异常");
					} else if (startAnsStatus.status.equals("0")) {
						showToast("您的网络异常");
					} else if (startAnsStatus.status.equals("6")) {
						showToast("服务器异常");
					} else {
						showToast("服务器异常");
					}
				}
			}

		}

		private void startSceneTimer() {
			// Each run first reports the start with SendMDMStartAnsStatus, then shows the
			// countdown.
			sendSocetStart();
			if (beginTimer == null) {
				// 3200 ms with 1-second ticks. Each tick shows COUNT_DOWN[beginTimeCountDown - 1]
				// and decrements the counter, so starting from 3 the images go index 2, 1, 0, and
				// any later tick only decrements.
				beginTimer = new CountDownTimer(3200, 1000) { // 开始倒计时的计时器

					@Override
					public void onTick(long arg0) {
						begin_time_layout.setVisibility(View.VISIBLE);
						arean_mdm_tv_begin_time.setVisibility(View.VISIBLE);
						arean_mdm_tv_share.setVisibility(View.INVISIBLE);
						arean_mdm_tv_begin.setVisibility(View.INVISIBLE);
						if (beginTimeCountDown >= 1 && beginTimeCountDown <= 3) {
							arean_mdm_tv_begin_time
									.setImageResource(COUNT_DOWN[beginTimeCountDown - 1]);
						}
						beginTimeCountDown--;
					}

					@Override
					public void onFinish() {
						begin_time_layout.setVisibility(View.VISIBLE);
						arean_mdm_tv_begin_time.setVisibility(View.VISIBLE);
						arean_mdm_tv_share.setVisibility(View.INVISIBLE);
						arean_mdm_tv_begin.setVisibility(View.INVISIBLE);
						startMDMSceneActivity();
					}
				};
			}
			beginTimer.start(); // 开始计时器
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with initReceiver; the timers are then cancelled and nulled,
		// and pending HTTP handlers are cancelled.
		if (backPkReceiver != null) {
			unregisterReceiver(backPkReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (beginTimer != null) {
			beginTimer.cancel();
			beginTimer = null;
		}

		cancelCreateTimer();
		cancelEnterTimer();

		if (mQuesHttpHandler != null) {
			mQuesHttpHandler.cancel(true);
		}
		if (mUserHttpHandler != null) {
			mUserHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Description: 取消加入房间的计时器
	 */
	private void cancelEnterTimer() {
		if (enterTimer != null) {
			enterTimer.cancel();
			enterTimer = null;
		}
	}

	/**
	 * Description: 取消创建房间的计时器
	 */
	private void cancelCreateTimer() {
		if (createCountDownTimer != null) {
			createCountDownTimer.cancel();
			createCountDownTimer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving stops the heartbeat and, if a room code is known, tells the server this user
		// left the room.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		sendSocketCancel();
		super.onBackPressed();
	}

	private void sendSocetStart() {
		// Carries the room code and creation time from the create or enter reply.
		SendMDMStartAnsStatus sendMDMStartAnsStatus = new SendMDMStartAnsStatus(
				mUser.userId, roomId, creatTime);
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
				sendMDMStartAnsStatus.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once a start has been received, back is swallowed with a toast; before that, back goes
		// to the normal handling, which reaches onBackPressed. Other keys return false.
		if (!isCanLeaveRoom) { // 開始PK後將不能離開房間了
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showToast("无法返回，房主已开始");
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}
}
