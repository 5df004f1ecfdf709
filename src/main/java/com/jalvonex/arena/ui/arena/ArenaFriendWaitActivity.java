/*
 * Runs the waiting screen of a friend quiz battle, for both the side that sent the challenge and
 * the side that opened it from a message. State lives in mCurrentType: onCreate picks the initial
 * state from the intent, or getPKInfo asks the server and parsePKInfo sets it. Countdowns, button
 * clicks, HTTP responses and FriendWaitReceiver broadcasts then move the state on. After each
 * change, setView shows the layout for the new state, and the screen ends through MyHandle, either
 * by closing or by opening FriendArgenScenceActivity. Changes of the battle status are reported to
 * other components through a "pkreceive" broadcast that carries an "accept" code and the message
 * id.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.model.RecFriendPKAccept;
import com.jalvonex.arena.im.model.RecFriendPKCancel;
import com.jalvonex.arena.im.model.RecFriendPKFirstStart;
import com.jalvonex.arena.im.model.RecFriendPKOneQues;
import com.jalvonex.arena.im.model.RecFriendPKRefuse;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.friend.FriendArgenScenceActivity;
import com.jalvonex.arena.ui.mine.WrongSubjectActivity;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.AnimationController;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaFriendWaitActivity extends ActivitySupport {

	/**
	 * Countdown length in milliseconds (30 s), used by startTimer for every state except 3.
	 */
	static final long maxTimer = 30000;
	/**
	 * Countdown length for state 3, while the rival is answering: 5 × 60 × 1000 = 300000 ms.
	 */
	static final long fiveMinuteTimer = 5 * 60 * 1000;
	/**
	 * When positive, startTimer subtracts (now − lastStartTimer) from the countdown length; when
	 * 0, the full length is used.
	 */
	long lastStartTimer;
	/**
	 * 界面状态 mCurrentType：1 我发起的对战，2 对方邀请的倒计时，3 对手答题进度（5分钟倒计时），
	 * 4 对手答题结束，5 对方接受对战，6 超时未应战，7 对方取消对战并返回，8 对战已结束并返回
	 */
	static final int CLICK_TYPE_FIRST_START = 0;
	/**
	 * Besides being a MyClick index, this value 1 is also assigned to mCurrentType in onCreate as
	 * the "my challenge" state.
	 */
	static final int CLICK_TYPE_OTHER_ACCEPT = 1;
	static final int CLICK_TYPE_OTHER_REFUSE = 2;
	static final int CLICK_TYPE_OTHER_BACK = 3;
	/**
	 * Stays 0 when the screen is opened from a message, until parsePKInfo assigns a state; setView
	 * has no case for 0, so nothing is shown or hidden meanwhile.
	 */
	private int mCurrentType;
	/**
	 * Frame animations created lazily by setView (1 and 2 in state 1, 3 and 4 in state 2),
	 * restarted in onResume and stopped in onPause; any still null are skipped.
	 */
	protected AnimationDrawable ani_iv_mine_progress1, ani_iv_mine_progress2;

	protected AnimationDrawable ani_iv_mine_progress3, ani_iv_mine_progress4;

	private View mineLayoutView, otherTimerLayoutView, otherProgressLayoutView,
			otherTimeoutLayoutView;
	private TextView mineClockTextView, otherClockTextView;
	/**
	 * isTimerEnd is set when a countdown finishes; once true, setTimer never starts another.
	 * isStartScence makes socketStartEvent run only once. Both are saved across recreation.
	 */
	private boolean isTimerEnd, isStartScence;
	/**
	 * Taken from the intent in onCreate; it decides whether initData reads a desk id or a full
	 * PotectBean, and what timerFinish and cancelPK do.
	 */
	boolean isFromMSG;
	private View animStartLayout, animEndLayout;
	// 动画的索引 与协议传的题目编号有关
	private int progressIndex;
	private TextView tv_my_lv, tv_other_lv;

	private CircleImageView pk_my_head_icon, pk_other_head_icon;
	private CircleImageView rivalImage;
	private TextView tv_my_nickname, tv_my_school, tv_my_rank_rage,
			tv_other_nickname, tv_other_school, tv_other_rank_rage;
	private ImageView iv_my_sex, iv_other_sex;

	/**
	 * Battle and rival data; it comes from the intent, from the server via parsePKInfo, or from
	 * the saved state, and every rival field shown on screen is read from it.
	 */
	private PotectBean potectBean;

	/**
	 * desid is the desk id sent to the server and compared with deskNum in each broadcast. msgId
	 * is passed back in every "pkreceive" broadcast.
	 */
	String desid, msgId;
	/**
	 * Formats a millisecond count through its seconds-of-minute field, so only values under 60000
	 * show correctly; only states 1 and 2, which use the 30 s countdown, display it.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("ss",
			Locale.getDefault());
	View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View v, int index) {
		}

		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * A new CountDownTimer is built on every startTimer call, because stopTimer clears this
	 * reference first.
	 */
	CountDownTimer timer;

	/**
	 * Holds only the most recent request, because each send overwrites it; stopHttp cancels that
	 * one.
	 */
	private HttpHandler<String> mHttpHandler;

	FriendWaitReceiver receiver;
	/**
	 * Message 0 opens the battle scene; message 1 stops the timer, cancels the request and closes
	 * the screen.
	 */
	private MyHandle mMyHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_friend_pk_wait_activity);

		findView();
		// Restores the flags and the bean; the intent read just below then replaces isFromMSG.
		if (savedInstanceState != null) {
			isFromMSG = savedInstanceState.getBoolean(
					"key_friendwait_from_msg", false);
			isTimerEnd = savedInstanceState.getBoolean("key_timer_end", false);
			lastStartTimer = savedInstanceState
					.getLong("key_last_start_time", 0);
			isStartScence = savedInstanceState
					.getBoolean("key_start_scence", false);
			potectBean = (PotectBean) savedInstanceState
					.getSerializable("key_friend_info");
		}
		Intent it = getIntent();
		isFromMSG = it.getBooleanExtra("key_friendwait_from_msg", false);
		// The challenger path (not from a message) starts directly in state 1, so setTimer below
		// starts the 30 s countdown; the message path stays at 0 and starts no timer here.
		if (!isFromMSG) {
			mCurrentType = CLICK_TYPE_OTHER_ACCEPT;
		}

		// Must exist before setView runs, because states 7 and 8 post a delayed close through it,
		// and the asynchronous responses use it later.
		mMyHandle = new MyHandle();
		setTimer();
		initData(it);
		setView();
		setUserViewData();
		initReceiver();

	}

	/**
	 * Listens for the five battle actions sent by the messaging layer, with priority 1; the
	 * receiver is unregistered in onDestroy.
	 */
	private void initReceiver() {
		receiver = new FriendWaitReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_friend_pk_cancel");
		filter.addAction("action_rec_friend_pk_firststart");
		filter.addAction("action_rec_friend_pk_accept");
		filter.addAction("action_rec_friend_pk_refuse");
		filter.addAction("action_rec_friend_pk_one_question");
		filter.setPriority(1);
		registerReceiver(receiver, filter);
	}

	/***
	 * 初始化对战信息
	 */
	private void initData(Intent it) {
		// The message path knows only the desk id and fetches the rest; with an empty id no
		// request is made and the screen stays blank. The challenger path gets the whole bean and
		// takes desid from its projectId.
		if (isFromMSG) {
			desid = it.getStringExtra("key_friendwait_from_desid");
			msgId = it.getStringExtra("key_message_id");
			if (!TextUtils.isEmpty(desid)) {
				getPKInfo(desid);
			}
		} else {
			potectBean = (PotectBean) it.getSerializableExtra("key_friend_info");
			desid = potectBean.projectId;
		}
	}

	private void findView() {
		// Tapping the header bar cancels the battle through cancelPK, not a plain finish.
		findViewById(R.id.headbar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelPK();
			}
		});
		pk_my_head_icon = (CircleImageView) findViewById(R.id.pk_my_head_icon);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		tv_my_lv = (TextView) findViewById(R.id.tv_my_lv);
		tv_my_school = (TextView) findViewById(R.id.tv_my_school);
		iv_my_sex = (ImageView) findViewById(R.id.iv_my_sex);
		tv_my_rank_rage = (TextView) findViewById(R.id.tv_my_rank_rage);

		// 进度
		animStartLayout = findViewById(R.id.arean_friend_wait_anim_start_layout);
		mineLayoutView= animStartLayout.findViewById(R.id.arean_friend_wait_mine_layout);
		mineClockTextView = (TextView) mineLayoutView.findViewById(R.id.tv_mine_clock);
		View mineFirstBtn = mineLayoutView.findViewById(R.id.tv_ok_btn);
		mineFirstBtn.setOnClickListener(new MyClick(CLICK_TYPE_FIRST_START));

		otherTimerLayoutView = animStartLayout.findViewById(R.id.arean_friend_wait_other_timer_layout);
		otherClockTextView = (TextView) otherTimerLayoutView.findViewById(R.id.tv_other_clock);
		View regfusetn = otherTimerLayoutView.findViewById(R.id.tv_left_btn);
		regfusetn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_REFUSE));
		View acceptBtn = otherTimerLayoutView.findViewById(R.id.tv_right_btn);
		acceptBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_ACCEPT));

		otherProgressLayoutView = animStartLayout.findViewById(R.id.arean_friend_wait_other_progress_layout);
		rivalImage=(CircleImageView) otherProgressLayoutView.findViewById(R.id.tv_other_progressimg);
		View regfuseProgressBtn = otherProgressLayoutView.findViewById(R.id.tv_progress_left_btn);
		regfuseProgressBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_REFUSE));
		View acceptProgressBtn = otherProgressLayoutView.findViewById(R.id.tv_progress_right_btn);
		acceptProgressBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_ACCEPT));

		otherTimeoutLayoutView = animStartLayout.findViewById(R.id.arean_friend_timeout_layout);
		View timeoutBtn = otherTimeoutLayoutView.findViewById(R.id.tv_timeout_btn);
		timeoutBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_BACK));
		
		// 结束界面
		animEndLayout = findViewById(R.id.arean_other_layout);
		View regfuseEndBtn = animEndLayout.findViewById(R.id.tv_end_left_btn);
		regfuseEndBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_REFUSE));
		View acceptEndBtn = animEndLayout.findViewById(R.id.tv_end_right_btn);
		acceptEndBtn.setOnClickListener(new MyClick(CLICK_TYPE_OTHER_ACCEPT));
		tv_other_lv = (TextView) animEndLayout.findViewById(R.id.tv_other_lv);
		pk_other_head_icon = (CircleImageView) findViewById(R.id.pk_other_head_icon);
		iv_other_sex = (ImageView) findViewById(R.id.iv_other_sex);
		tv_other_nickname = (TextView) findViewById(R.id.tv_other_nickname);
		tv_other_school = (TextView) findViewById(R.id.tv_other_school);
		tv_other_rank_rage = (TextView) findViewById(R.id.tv_other_rank_rage);

	}

	/**
	 * Starts a countdown only in states 1 to 3, and only if no countdown has finished yet in this
	 * session.
	 */
	private void setTimer() {
		if (mCurrentType == 1
				|| mCurrentType == 2
				|| mCurrentType == 3) {
			if (!isTimerEnd) {
				startTimer();
			}
		}
	}

	/***
	 * 获取详细pk信息
	 * 
	 */

	private void getPKInfo(String id) {
		// Shows the progress dialog and posts the desk id. On success the body goes to
		// parsePKInfo. On failure the timer is stopped and a network error dialog is shown,
		// without closing the screen.
		String tag = ArenaFriendWaitActivity.class.getName();
		showDialog(null, tag);
		RequestParams params = new RequestParams();
		params.addBodyParameter("deskid", id);

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_AREAN_FRIEND_PKINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						} else {
							hiddenDialog();
							parsePKInfo(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopTimer();
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaFriendWaitActivity.class.getName());
					}
				});
	}

	/**
	 * Only status "11-001" is handled; any other status leaves the screen unchanged. The server
	 * status maps to a screen state: 1→2 with timer, 2→3 with the 5 minute timer, 3→5, 4→7, 5→8,
	 * 6→6. Status 0 or an unknown value keeps the current state, but the view is still refreshed.
	 */
	private void parsePKInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject resultObject = jsonObject
						.getJSONObject("result");
				// 1=监控中，等待双方完成, 2=对手已接受 ，等待对方指定线题, 3=对方取消, 4=对方无响应,
				// 5=双方完成答题, 6=超时未及时应战
				int type = resultObject.optInt("status", 0);
				// The bean is replaced before all fields are read, so a JSONException thrown later
				// leaves a partly filled bean in the field.
				potectBean = new PotectBean();
				potectBean.projectId = resultObject.optString(
						"deskId", "");
				// 学科名称
				String[] subjectArray = getResources().getStringArray(
						R.array.subject_name);
				
				potectBean.subjectId = resultObject.optString("subjectId", "");
				// subjectId is 1-based while the array is 0-based: subjectId "3" selects
				// subjectArray[2].
				potectBean.subjectName = subjectArray[Integer
						.parseInt(potectBean.subjectId) - 1];

				potectBean.protectQuestionIds = resultObject.optString(
						"questionListId", "");
				potectBean.knowid = resultObject.optString(
						"pointId", "");
				potectBean.knowName = resultObject.optString(
						"pointName", "");
				// 对手属性
				potectBean.rivalIsBuffer = resultObject.optInt(
						"opponentIsHaveProp", 0) == 1;
				potectBean.rivalBuffType = resultObject.optInt(
						"opponentPropType", 0);
				potectBean.rivalBuff = resultObject.optString(
						"opponentPropEffect", "");
				potectBean.rivalUserid = resultObject.optString(
						"opponentUserId", "");
				potectBean.rivalUserName = resultObject.optString(
						"opponentName", "");
				potectBean.rivalSex = resultObject.optString(
						"opponentSex", "");
				potectBean.rivalLevel = resultObject.optString(
						"opponentStage", "");
				potectBean.rivalUserFaceUrl = resultObject.optString(
						"opponentPhoto", "");
				// 对手的学校
				potectBean.rivalSchool = resultObject.optString(
						"opponentSchoolName", "");

				// getJSONArray throws JSONException when the key is missing; that is caught below,
				// and setView is then skipped.
				JSONArray timeArray = resultObject.getJSONArray("opponentQuestionResult");
				int count = timeArray.length();
				if (count > 0) {
					// Builds a comma-separated list of the rival's time per question in seconds,
					// defaulting to 1; useTime values 12, 8 and a missing one give "12,8,1".
					for (int i = 0; i < count; i++) {
						JSONObject itemJsObject = timeArray.getJSONObject(i);
						// 单位：s
						if (TextUtils.isEmpty(potectBean.rivalQuesTime)) {
							potectBean.rivalQuesTime = ""
									+ itemJsObject.optInt("useTime",
											1);
						} else {
							potectBean.rivalQuesTime += ","
									+ itemJsObject.optInt("useTime",
									1);
						}
					}

				}

				if (type == 1) {
					mCurrentType = 2;
					setTimer();
				}
				// 对手接受对战
				else if (type == 2) {
					mCurrentType = 3;
					setTimer();
				}
				// 对手取消对战
				else if (type == 3) {
					mCurrentType = 5;
				}
				// 对手无响应
				else if (type == 4) {
					mCurrentType = 7;
					CustomToast.showToast(this, R.string.friend_pk_cancel,
							Toast.LENGTH_SHORT);
					// accept = 2 tells listeners the battle was cancelled or got no response; 3,
					// used for statuses 5 and 6, marks it as over.
					Intent it=new Intent("pkreceive");
					it.putExtra("accept", 2);
					it.putExtra("key_message_id", msgId);
					sendBroadcast(it);
				}
				// 双方完成答题
				else if (type == 5) {
					mCurrentType = 8;
					CustomToast.showToast(this, R.string.friend_pk_end,
							Toast.LENGTH_SHORT);
					Intent it=new Intent("pkreceive");
					it.putExtra("accept", 3);
					it.putExtra("key_message_id", msgId);
					sendBroadcast(it);
				}
				// 邀请方未及时应战
				else if (type == 6) {
					mCurrentType = 6;
					Intent it=new Intent("pkreceive");
					it.putExtra("accept", 3);
					it.putExtra("key_message_id", msgId);
					sendBroadcast(it);
				}

				// The view is refreshed for every parsed status, and states 7 and 8 schedule the
				// close inside setView.
				setView();
				setUserViewData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches among the four panels inside animStartLayout for states 1, 2, 3, 4 and 6, and swaps
	 * to animEndLayout for 5, 7 and 8. States 7 and 8 hide the buttons and close after 500 ms.
	 */
	private void setView() {

		switch (mCurrentType) {
		case 1:
			mineLayoutView.setVisibility(View.VISIBLE);
			otherTimerLayoutView.setVisibility(View.GONE);
			otherProgressLayoutView.setVisibility(View.GONE);
			otherTimeoutLayoutView.setVisibility(View.GONE);

			// The null checks make repeated setView calls start each animation only once.
			if (ani_iv_mine_progress1 == null) {
				ImageView iv_mine_progress1 = (ImageView) findViewById(R.id.iv_mine_progress1);
				ani_iv_mine_progress1 = (AnimationDrawable) iv_mine_progress1
						.getDrawable();
				ani_iv_mine_progress1.start();
			}
			if (ani_iv_mine_progress2 == null) {
				ImageView iv_mine_progress2 = (ImageView) findViewById(R.id.iv_mine_progress2);
				ani_iv_mine_progress2 = (AnimationDrawable) iv_mine_progress2
						.getDrawable();
				ani_iv_mine_progress2.start();
			}

			break;

		case 2:
			mineLayoutView.setVisibility(View.GONE);
			otherTimerLayoutView.setVisibility(View.VISIBLE);
			otherProgressLayoutView.setVisibility(View.GONE);
			otherTimeoutLayoutView.setVisibility(View.GONE);
			if (ani_iv_mine_progress3 == null) {
				ImageView iv_mine_progress1 = (ImageView) findViewById(R.id.iv_other_progress3);
				ani_iv_mine_progress3 = (AnimationDrawable) iv_mine_progress1
						.getDrawable();
				ani_iv_mine_progress3.start();
			}
			if (ani_iv_mine_progress4 == null) {
				ImageView iv_mine_progress2 = (ImageView) findViewById(R.id.iv_other_progress4);
				ani_iv_mine_progress4 = (AnimationDrawable) iv_mine_progress2
						.getDrawable();
				ani_iv_mine_progress4.start();
			}
			break;

		case 3:
			mineLayoutView.setVisibility(View.GONE);
			otherTimerLayoutView.setVisibility(View.GONE);
			otherProgressLayoutView.setVisibility(View.VISIBLE);
			// The tag marks that the avatar was already requested, so later progress updates do
			// not reload it.
			if (rivalImage.getTag()==null) {
				ImageLoader.getInstance().displayImage(potectBean.rivalUserFaceUrl,rivalImage);
				rivalImage.setTag(potectBean.rivalUserFaceUrl);
			}
			
			otherTimeoutLayoutView.setVisibility(View.GONE);
			// progressIndex is the question number out of 5: question 3 gives a progress of 0.6.
			rivalImage.setProgress(progressIndex / 5f);

			break;
		case 4:
			mineLayoutView.setVisibility(View.GONE);
			otherTimerLayoutView.setVisibility(View.GONE);
			otherProgressLayoutView.setVisibility(View.VISIBLE);
			rivalImage.setProgress(progressIndex / 5f);
			// The rival has finished all questions, so the ring is forced full whatever
			// progressIndex holds.
			rivalImage.setProgress(1f);// 修改文本内容
			((TextView) otherProgressLayoutView
					.findViewById(R.id.tv_middle_progress_notice)).setText(R.string.answer_finish);
			((TextView) otherProgressLayoutView
					.findViewById(R.id.tv_progress_right_btn)).setText(R.string.friend_pk_btn_accept);
			((TextView) otherTimerLayoutView.findViewById(R.id.tv_right_btn))
					.setText(R.string.friend_pk_btn_accept);
			break;

		case 5:
			animEndLayout.setVisibility(View.VISIBLE);
			animStartLayout.setVisibility(View.GONE);
			tv_other_lv.setText(potectBean.rivalLevel);// 对手等级
			setBottomUserInfo(potectBean);
			break;
		case 6:
			mineLayoutView.setVisibility(View.GONE);
			otherTimerLayoutView.setVisibility(View.GONE);
			otherProgressLayoutView.setVisibility(View.GONE);
			otherTimeoutLayoutView.setVisibility(View.VISIBLE);
			setBottomUserInfo(potectBean);
			break;
		case 7:
			animEndLayout.setVisibility(View.VISIBLE);
			animStartLayout.setVisibility(View.GONE);
			tv_other_lv.setText(potectBean.rivalLevel);// 对手等级
			setBottomUserInfo(potectBean);
			View btnGroup = animEndLayout
					.findViewById(R.id.bottom_group_layout);
			btnGroup.setVisibility(View.GONE);
			// Message 1 closes the screen after 500 ms, leaving time for the toast and the end
			// layout to show.
			mMyHandle.sendEmptyMessageDelayed(1, 500);
			break;

		case 8:
			animEndLayout.setVisibility(View.VISIBLE);
			animStartLayout.setVisibility(View.GONE);
			tv_other_lv.setText(potectBean.rivalLevel);// 对手等级
			setBottomUserInfo(potectBean);
			View btnGroup2 = animEndLayout
					.findViewById(R.id.bottom_group_layout);
			btnGroup2.setVisibility(View.GONE);
			mMyHandle.sendEmptyMessageDelayed(1, 500);
			break;

		default:
			break;
		}
	}

	/**
	 * The top area always shows mUser; states 7 and 8 also fill the bottom area with the rival,
	 * which setView already did in those states.
	 */
	private void setUserViewData() {
		if (mCurrentType == 1) {
			setTopUserInfo(mUser);
		} else {
			setTopUserInfo(mUser);
			if (mCurrentType == 7 || mCurrentType == 8) {
				setBottomUserInfo(potectBean);
			}
		}
	}

	/**
	 * A User fills the "my" views. Any other non-null object fills the same views from potectBean
	 * and ignores the argument. Null does nothing.
	 */
	private void setTopUserInfo(Object object) {
		if (object != null) {
			String[] levelNames = getResources().getStringArray(
					R.array.level_name);

			if (object instanceof User) {
				/*** 设置我的 ****/
				User user = (User) object;
				if (user != null) {
					// A rank of 0 is written back as 1 on the User itself, so the 1-based lookup
					// below uses index 0 instead of −1.
					if (user.userrank == 0) {
						user.userrank = user.userrank + 1;
					}
					tv_my_nickname.setText(user.nickname);
					// Ranks are 1-based: userrank 3 shows levelNames[2].
					tv_my_lv.setText(levelNames[user.userrank - 1]);

					if (StringUtil.notEmpty(user.head_icon_path)) {
						ImageLoader
								.getInstance()
								.displayImage(
										StringUtil
												.BigConvertSmall(StringUtil
														.replaceSpace(mUser.head_icon_path)),
										pk_my_head_icon,
										ImageLoaderCfg.getHeadOptions());
					}
					if (TextUtils.isEmpty(user.P_schoolName)) {
						tv_my_school.setText(R.string.unknown_school);
					} else {

						tv_my_school.setText(user.P_schoolName);
					}
					if (user.gender == 1) {
						iv_my_sex.setImageResource(R.drawable.black_female);
					} else {
						iv_my_sex.setImageResource(R.drawable.black_male);
					}
					if (mainApplication != null
							&& mainApplication.mIndexBean!= null) {
						IndexBean bean = mainApplication.mIndexBean;
						// The boost label comes from mainApplication.mIndexBean: type 1 gets one
						// icon, type 2 another, type 0 hides the label. The text is built as "+" +
						// buff + "%", so buff 10 reads "+10%".
						if (bean.isBuffer) {
							tv_my_rank_rage.setVisibility(View.VISIBLE);
							if (bean.buffType == 1) {
								tv_my_rank_rage
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.modou_small_icon, 0,
												0, 0);

							} else if (bean.buffType == 2) {
								tv_my_rank_rage
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.ex_small_icon, 0, 0,
												0);
							} else if (bean.buffType == 0) {
								tv_my_rank_rage.setVisibility(View.GONE);
							}
							tv_my_rank_rage.setText("+" + bean.buff + "%");
						} else {
							tv_my_rank_rage.setVisibility(View.GONE);
						}
					}
				}
			} else {
				/*** 设置对手 ****/
				int rang = Integer.parseInt(potectBean.rivalLevel);
				// As with userrank, a rival level of 0 is treated as 1 for the array lookup.
				if (rang == 0) {
					rang = rang + 1;
				}
				tv_my_nickname.setText(potectBean.rivalUserName);
				if (StringUtil.notEmpty(potectBean.rivalUserFaceUrl)) {
					ImageLoader
							.getInstance()
							.displayImage(
									StringUtil.BigConvertSmall(StringUtil
											.replaceSpace(potectBean.rivalUserFaceUrl)),
									pk_my_head_icon,
									ImageLoaderCfg.getHeadOptions());
				}
				tv_my_lv.setText(levelNames[rang - 1]);
				
				if (TextUtils.isEmpty(potectBean.rivalSchool)) {
					tv_my_school.setText(R.string.unknown_school);
				} else {

					tv_my_school.setText(potectBean.rivalSchool);
				}
				
				// Only the exact literal "女" selects the female icon; any other value, including
				// empty, shows the male one.
				if (potectBean.rivalSex.equals("女")) {
					iv_my_sex.setImageResource(R.drawable.black_female);
				} else {
					iv_my_sex.setImageResource(R.drawable.black_male);
				}
				// Rival boost type 0 hides the label, 1 uses one icon, and any other non-zero type
				// uses the second icon.
				if (potectBean.rivalBuffType == 0) {
					tv_my_rank_rage.setVisibility(View.GONE);

				} else {
					tv_my_rank_rage.setVisibility(View.VISIBLE);
					tv_my_rank_rage
							.setCompoundDrawablesWithIntrinsicBounds(
									potectBean.rivalBuffType == 1 ? R.drawable.modou_small_icon
											: R.drawable.ex_small_icon, 0, 0,
									0);
					tv_my_rank_rage.setText("+" + potectBean.rivalBuff + "%");

				}
			}
		}
	}

	/**
	 * Same as setTopUserInfo, but fills the bottom "other" views. The rival branch reads the level
	 * through StringUtil.stringToInt rather than Integer.parseInt.
	 */
	private void setBottomUserInfo(Object object) {
		if (object != null) {
			String[] levelNames = getResources().getStringArray(
					R.array.level_name);
			if (object instanceof User) {
				/*** 设置我的 ****/
				User user = (User) object;
				if (user != null) {
					if (user.userrank == 0) {
						user.userrank = user.userrank + 1;
					}
					tv_other_nickname.setText(user.nickname);
					if (StringUtil.notEmpty(user.head_icon_path)) {
						ImageLoader
								.getInstance()
								.displayImage(
										StringUtil
												.BigConvertSmall(StringUtil
														.replaceSpace(user.head_icon_path)),
										pk_other_head_icon,
										ImageLoaderCfg.getHeadOptions());
					}
					tv_other_lv.setText(levelNames[user.userrank - 1]);

					if (TextUtils.isEmpty(user.P_schoolName)) {
						tv_other_school.setText(R.string.unknown_school);
					} else {

						tv_other_school.setText(user.P_schoolName);
					}
					if (user.gender == 1) {
						iv_other_sex.setImageResource(R.drawable.black_female);
					} else {
						iv_other_sex.setImageResource(R.drawable.black_male);
					}
					if (mainApplication != null
							&& mainApplication.mIndexBean != null) {
						IndexBean bean = mainApplication.mIndexBean;
						if (bean.isBuffer) {
							tv_other_rank_rage.setVisibility(View.VISIBLE);
							if (bean.buffType == 1) {
								tv_other_rank_rage
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.modou_small_icon, 0,
												0, 0);

							} else if (bean.buffType == 2) {
								tv_other_rank_rage
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.ex_small_icon, 0, 0,
												0);
							} else if (bean.buffType == 0) {
								tv_other_rank_rage.setVisibility(View.GONE);
							}
							tv_other_rank_rage.setText("+" + bean.buff + "%");
						} else {
							tv_other_rank_rage.setVisibility(View.GONE);
						}
					}
				}
			} else {
				int level = StringUtil.stringToInt(potectBean.rivalLevel);
				if (level == 0) {
					level = level + 1;
				}
				tv_other_nickname.setText(potectBean.rivalUserName);
				if (StringUtil.notEmpty(potectBean.rivalUserFaceUrl)) {
					ImageLoader
							.getInstance()
							.displayImage(
									StringUtil.BigConvertSmall(StringUtil
											.replaceSpace(potectBean.rivalUserFaceUrl)),
									pk_other_head_icon,
									ImageLoaderCfg.getHeadOptions());
				}
				tv_other_lv.setText(levelNames[level - 1]);

				if (TextUtils.isEmpty(potectBean.rivalSchool)) {
					tv_other_school.setText(R.string.unknown_school);
				} else {

					tv_other_school.setText(potectBean.rivalSchool);
				}
				if (potectBean.rivalSex.equals("女")) {
					iv_other_sex.setImageResource(R.drawable.black_female);
				} else {
					iv_other_sex.setImageResource(R.drawable.black_male);
				}
				if (potectBean.rivalBuffType == 0) {
					tv_other_rank_rage.setVisibility(View.GONE);
				} else {
					tv_other_rank_rage.setVisibility(View.VISIBLE);
					tv_other_rank_rage
							.setCompoundDrawablesWithIntrinsicBounds(
									potectBean.rivalBuffType == 1 ? R.drawable.modou_small_icon
											: R.drawable.ex_small_icon, 0, 0,
									0);
					tv_other_rank_rage
							.setText("+" + potectBean.rivalBuff + "%");

				}
			}
		}
	}

	/**
	 * Writes the keys that onCreate reads back after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("key_friendwait_from_msg", isFromMSG);
		outState.putBoolean("key_timer_end", isTimerEnd);
		outState.putBoolean("key_start_scence", isStartScence);
		outState.putSerializable("key_friend_info", potectBean);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Resumes only the animations setView has created and that are not already running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ani_iv_mine_progress1 != null && !ani_iv_mine_progress1.isRunning()) {
			ani_iv_mine_progress1.start();
		}
		if (ani_iv_mine_progress2 != null && !ani_iv_mine_progress2.isRunning()) {
			ani_iv_mine_progress2.start();
		}
		if (ani_iv_mine_progress3 != null && !ani_iv_mine_progress3.isRunning()) {
			ani_iv_mine_progress3.start();
		}
		if (ani_iv_mine_progress4 != null && !ani_iv_mine_progress4.isRunning()) {
			ani_iv_mine_progress4.start();
		}
	}

	/**
	 * Stops running animations while the screen is in the background; onResume starts them again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (ani_iv_mine_progress1 != null && ani_iv_mine_progress1.isRunning()) {
			ani_iv_mine_progress1.stop();
		}
		if (ani_iv_mine_progress2 != null && ani_iv_mine_progress2.isRunning()) {
			ani_iv_mine_progress2.stop();
		}
		if (ani_iv_mine_progress3 != null && ani_iv_mine_progress3.isRunning()) {
			ani_iv_mine_progress3.stop();
		}
		if (ani_iv_mine_progress4 != null && ani_iv_mine_progress4.isRunning()) {
			ani_iv_mine_progress4.stop();
		}
	}

	/***
	 * 倒计时：对手答题进度阶段为5分钟，其余为30秒
	 */
	private void startTimer() {
		// The duration depends on the state at the moment of the call: a call in state 3 with
		// lastStartTimer 0 counts 300000 ms, and any other state counts 30000 ms.
		stopTimer();
		long currnetTimer = System.nanoTime();// 纳秒
		long countTimer = (mCurrentType == 3 ? fiveMinuteTimer
				: maxTimer)
				- (lastStartTimer > 0 ? (currnetTimer - lastStartTimer) : 0);
		// stopTimer has just cleared the field, so a new timer is always built here with the
		// current duration.
		if (timer == null) {
			timer = new CountDownTimer(countTimer, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

					// Only the 30 s states show seconds: 29500 ms remaining is formatted as "29".
					// State 3 counts silently.
					if (mCurrentType == 1
							|| mCurrentType == 2) {
						String dateString = formatter.format(millisUntilFinished); // 毫秒
						if (mCurrentType == 1) {
							mineClockTextView.setText(dateString);
						} else {
							otherClockTextView.setText(dateString);
						}
					}
				}

				@Override
				public void onFinish() {
					// isTimerEnd is set before timerFinish, so any setTimer call made from the
					// follow-up steps starts no new countdown.
					stopTimer();
					isTimerEnd = true;
					timerFinish();
				}
			};
		}

		timer.start();
	}

	private void test() {
		Intent intent1 = new Intent(ArenaFriendWaitActivity.this,WrongSubjectActivity.class);
		startActivity(intent1);
		finish();
	}

	/*** 模豆不足提示 */
	private void showNotMouDouDialog() {
		// Two-button dialog: the first only closes it, the second closes it and opens HelpActivity
		// at the given help point. The waiting screen stays open in both cases.
		showConfirmDialog(0, R.string.arean_no_modou,
				R.string.help_clostbtn,
				new ConfirmDialogFragment.OnButtonClickListener() {

					@Override
					public void onClick() {
						hiddenConfirmDialog();
					}
				}, R.string.help_moudou,
				new ConfirmDialogFragment.OnButtonClickListener() {

					@Override
					public void onClick() {
						hiddenConfirmDialog();
						Intent it = new Intent(
								ArenaFriendWaitActivity.this,
								HelpActivity.class);
						it.putExtra("FROM_WHICH", 0);
						it.putExtra("key_help_point", "RHZQMD");
						startActivity(it);
					}
				},
				ArenaFriendWaitActivity.class.getName());
	}

	/***
	 * 我方接受
	 */
	private void acceptEvent() {
		// State 3 only records the click and leaves the screen without a request. States 1, 4 and
		// 5 record their own statistic code and then post the accept request for the desk.
		stopTimer();
		if (mCurrentType == 1) {
			addStatistics("47");
		} else {
			if (mCurrentType == 3) {
				// 对手接受对战，我点击接受
				addStatistics("50");
				setUserActionButton("19", "5_x", "");
				finish();
				return;
			} else if (mCurrentType == 4) {
				addStatistics("50");
			} else if (mCurrentType == 5) {
				addStatistics("56");

			}

		}

		String tag = ArenaFriendWaitActivity.class.getName();
		showDialog(null, tag);
		RequestParams params = new RequestParams();
		params.addBodyParameter("deskid", potectBean.projectId);
		params.addBodyParameter("PhoneType", "8");

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_AREAN_FRIEND_ACCEPT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						} else {
							hiddenDialog();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject
										.getString("status");
								if ("11-001"
										.equals(status)) {
									// Listeners are told the user accepted (accept = 1) before the
									// result code is examined.
									Intent it=new Intent("pkreceive");
									it.putExtra("accept", 1);
									it.putExtra("key_message_id", msgId);
									sendBroadcast(it);

									// 接受成功后，开始根据状态返回调用协议
									int type = jsonObject.optInt("result", 1);
									// Result 7 means the account lacks the currency, so only the
									// dialog is shown and the state is kept.
									if (type == 7) {
										// 账户模豆不足
										showNotMouDouDialog();
									} else if (type == 1 || type == 3) {
										// Results 1 and 3 start the battle animation.
										// socketStartEvent ignores a second call, so an accept
										// broadcast arriving as well does not open the scene
										// twice.
										socketStartEvent();

									} else {
										// Result 2 switches to state 3 without starting a timer;
										// the chain below does not match state 3, so setView just
										// shows the rival progress.
										if (type == 2) {
											// 我方作为邀请者接受，服务器会直接告诉我开始
											mCurrentType = 3;
										}

										// Moves 4 to 7 and 5 to 8; in those states setView
										// schedules the close.
										if (mCurrentType == 4) {
											// 对手无响应
											mCurrentType = 7;
											CustomToast
													.showToast(
															ArenaFriendWaitActivity.this,
															R.string.friend_pk_cancel,
															Toast.LENGTH_SHORT);

										} else if (mCurrentType == 5) {
											mCurrentType = 8;
											CustomToast
													.showToast(
															ArenaFriendWaitActivity.this,
															R.string.friend_pk_end,
															Toast.LENGTH_SHORT);
										}

										else if (mCurrentType == 6) {
											// 超时未应战
											mCurrentType = 6;
											// State 6 is kept, but listeners are told the battle
											// is over with accept = 3.
											Intent it1=new Intent("pkreceive");
											it1.putExtra("accept", 3);
											it1.putExtra("key_message_id", msgId);
											sendBroadcast(it1);
										}
										setView();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaFriendWaitActivity.class.getName());
					}
				});

	}

	/***
	 * 我方拒绝
	 */
	private void refuseEvent() {
		// Records a statistic code for the current state, then posts the refusal.
		stopTimer();
		if (mCurrentType == 1) {
			addStatistics("48");
		} else {
			if (mCurrentType == 3) {
				addStatistics("51");
			} else if (mCurrentType == 4) {
				addStatistics("54");
			} else if (mCurrentType == 5) {
				addStatistics("57");
			}
		}

		String tag = ArenaFriendWaitActivity.class.getName();
		showDialog(null, tag);
		RequestParams params = new RequestParams();
		params.addBodyParameter("deskid", potectBean.projectId);
		params.addBodyParameter("PhoneType", "8");

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_AREAN_FRIEND_REFUSE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						} else {
							// A valid reply broadcasts accept = 0 and closes the screen; a network
							// failure also closes it, but without the broadcast. An invalid
							// session only hides the dialog and keeps the screen open.
							hiddenDialog();
							// 取消PK
							Intent it=new Intent("pkreceive");
							it.putExtra("accept", 0);
							it.putExtra("key_message_id", msgId);
							sendBroadcast(it);
							finish();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						finish();
					}
				});

	}

	/***
	 * 倒计时结束
	 */
	private void timerFinish() {
		// Runs when a countdown expires.
		stopTimer();

		// The message side moves 2 to 3 and 3 to 4 locally; no new countdown starts because
		// isTimerEnd is now true. Any other state asks the server for the current status instead.
		if (isFromMSG) {
			if (mCurrentType == 2) {
				mCurrentType = 3;
				setView();
			} else if (mCurrentType == 3) {
				mCurrentType = 4;
				setView();
			} else {
				getPKInfo(desid);
			}

		} else {

			// The challenger side starts the battle on its own when its 30 s wait runs out.
			startFirstEvent();
		}
	}

	// 先发起开始对战协议，
	private void startFirstEvent() {
		// Posts the first-start request for the desk. Result 1 enters the battle scene with the
		// socket flag false. Result 2 means the friend refused: a toast is shown and the screen
		// closes after 1000 ms. A failed request closes at once.
		String tag = ArenaFriendWaitActivity.class.getName();
		showDialog(null, tag);
		RequestParams params = new RequestParams();
		params.addBodyParameter("deskid", desid);
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_AREAN_FRIEND_FINST_START, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						} else {
							hiddenDialog();

							/***
							 * "result": 1 = 开始对战, 2 = 对方拒绝
							 */
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject
										.getString("status");
								if ("11-001"
										.equals(status)) {
									int type = jsonObject.optInt("result", 1);
									if (type == 1) {

										startFriendPKScence(false);

									} else if (type == 2) {

										// 对方拒绝对战
										CustomToast
												.showToast(
														ArenaFriendWaitActivity.this,
														R.string.friend_refuse,
														Toast.LENGTH_SHORT);
										mMyHandle.sendEmptyMessageDelayed(1,
												1000);

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						// 请求失败，直接关闭
						finish();
					}
				});
	}

	/**
	 * Stores the desk id through MainApplication.seFastId, then hands the bean, the message flag,
	 * the socket flag and the intent's action_position to the battle scene and closes this screen.
	 */
	private void startFriendPKScence(boolean isSocketStart) {
		MainApplication.getInstance().seFastId(potectBean.projectId);
		// 进入pk场景
		Intent it = new Intent(ArenaFriendWaitActivity.this,
				FriendArgenScenceActivity.class);
		it.putExtra("key_friend_info", potectBean);
		it.putExtra("key_friendwait_from_msg", isFromMSG);
		it.putExtra("issocket",isSocketStart);
		it.putExtra("action_position",
				getIntent().getStringExtra("action_position"));
		startActivity(it);
		finish();

	}

	// 双方都开始了，这个时候都还没有收到回来的协议
	private void socketStartEvent() {
		// Runs at most once: it is reached from an accept response with result 1 or 3 and from the
		// accept broadcast. The start panel slides out, the end panel slides in over 1000 ms, and
		// message 0 opens the scene after the same delay.
		if (!isStartScence) {
			isStartScence = true;
			AnimationController mAnimationController=new AnimationController();
			mAnimationController.slideFadeOut(animStartLayout, 1000, 0);
			mAnimationController.slideFadeRightIn(animEndLayout, 1000, 0);
			View btnGroup = animEndLayout.findViewById(R.id.bottom_group_layout);
			btnGroup.setVisibility(View.GONE);
			setBottomUserInfo(potectBean);// 准备开始
			mMyHandle.sendEmptyMessageDelayed(0, 1000);

		}

	}

	/*** 关闭界面 */
	private void close() {
		// Closes the screen when MyHandle receives message 1.
		finish();
	}

	/**
	 * 停止计时
	 */
	private void stopTimer() {

		// The reference is cleared so the next startTimer builds a timer with a new duration;
		// calling this with no timer does nothing.
		if (timer != null) {
			timer.cancel();// 初始时也调用了
			timer = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed and the screen does not close; it only records an action
		// when action_position is present. Cancelling goes through the header bar.
		boolean resultValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtil.isEmpty(getIntent().getStringExtra(
					"action_position"))) {
				setUserActionButton(
						"16",
						getIntent().getStringExtra(
								"action_position"), "");
			}

		} else {
			resultValue = super.onKeyDown(keyCode, event);
		}
		return resultValue;
	}

	/**
	 * The message side closes at once. The challenger side posts a cancel for the desk and closes
	 * whatever the network result, except on an invalid session. With no desk id nothing happens.
	 */
	private void cancelPK() {
		if (!isFromMSG) {
			if (!TextUtils.isEmpty(desid)) {
				if (!StringUtil.isEmpty(getIntent().getStringExtra(
						"action_position"))) {
					setUserActionButton(
							"16",
							getIntent().getStringExtra(
									"action_position"), "");
				}

				addStatistics("46");
				RequestParams params = new RequestParams();
				params.addBodyParameter("deskid", desid);
				mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
						UrlConfig.GET_AREAN_FRIEND_CANCEL, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!validateSession(result)) {
									hiddenDialog();
									return;
								} else {
									hiddenDialog();
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hiddenDialog();
								finish();
							}
						});
			}

		} else {

			finish();
		}

	}

	/**
	 * Cancels only the last request started, since mHttpHandler is overwritten by each send.
	 */
	private void stopHttp() {
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
	}

	@Override
	protected void onDestroy() {

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		stopTimer();
		stopHttp();

		// Records a statistic code for the state the screen is left in; states 0, 2, 6, 7 and 8
		// record nothing.
		if (mCurrentType == 1) {
			addStatistics("49");
		} else if (mCurrentType == 3) {
			addStatistics("52");
		} else if (mCurrentType == 4) {
			addStatistics("55");
		} else if (mCurrentType == 5) {
			addStatistics("58");
		}

		// Each animation is stopped and cleared only if it is still running.
		if (ani_iv_mine_progress1 != null && ani_iv_mine_progress1.isRunning()) {
			ani_iv_mine_progress1.stop();
			ani_iv_mine_progress1 = null;
		}
		if (ani_iv_mine_progress2 != null && ani_iv_mine_progress2.isRunning()) {
			ani_iv_mine_progress2.stop();
			ani_iv_mine_progress2 = null;
		}
		if (ani_iv_mine_progress3 != null && ani_iv_mine_progress3.isRunning()) {
			ani_iv_mine_progress3.stop();
			ani_iv_mine_progress3 = null;
		}
		if (ani_iv_mine_progress4 != null && ani_iv_mine_progress4.isRunning()) {
			ani_iv_mine_progress4.stop();
			ani_iv_mine_progress4 = null;
		}
		super.onDestroy();
	}

	// pk拒绝
	private void pkRefuseEvent() {
		// The rival refused: show a toast and close after 500 ms.
		CustomToast.showToast(this, R.string.friend_pk_refuse,
				Toast.LENGTH_SHORT);
		mMyHandle.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * Maps each button to an action through the CLICK_TYPE_* index given at construction; refuse
	 * and accept are shared by several panels.
	 */
	class MyClick implements View.OnClickListener {
		int index;

		public MyClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Taps that ClickUtil reports as a fast double click are ignored, so a request is not
			// sent twice.
			if (!ClickUtil.isFastDoubleClick()) {

				if (index == CLICK_TYPE_FIRST_START) {
					// 开始
					setUserActionButton("19", "5_r", "");
					addStatistics("45");

					startFirstEvent();
				}
				// 拒绝
				else if (index == CLICK_TYPE_OTHER_REFUSE) {
					setUserActionButton("19", "5_j", "");
					refuseEvent();
				}// 接受
				else if (index == CLICK_TYPE_OTHER_ACCEPT) {
					setUserActionButton("19", "5_r", "");
					acceptEvent();
				}

				else if (index == CLICK_TYPE_OTHER_BACK) {
					finish();
				}

			}

		}
	}

	/**
	 * Handles the battle events pushed by the messaging layer. A broadcast is ignored unless its
	 * deskNum equals desid, so events for other desks do nothing here.
	 */
	class FriendWaitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_rec_friend_pk_cancel".equals(action)) {
				/***
				 * 取消接受
				 */
				RecFriendPKCancel bean = (RecFriendPKCancel) intent
						.getSerializableExtra("bean");
				if (bean.deskNum.equals(desid)) {
					mCurrentType = 7;
					// The cancel is forwarded as accept = 2 only when the screen came with a
					// message id; state 7 then schedules the close in setView.
					if (StringUtil.notEmpty(msgId)) {
						Intent it = new Intent("pkreceive");
						it.putExtra("accept", 2);
						it.putExtra("key_message_id", msgId);
						sendBroadcast(it);
					}
					setView();
					CustomToast.showToast(ArenaFriendWaitActivity.this,
							R.string.friend_pk_cancel, Toast.LENGTH_SHORT);
				}
			} else if ("action_rec_friend_pk_firststart".equals(action)) {
				RecFriendPKFirstStart bean = (RecFriendPKFirstStart) intent
						.getSerializableExtra("bean");
				// The challenger started, so the screen moves to state 3. The countdown is
				// replaced with the 5 minute one, unless a countdown has already finished.
				if (bean.deskNum.equals(desid)) {
					mCurrentType = 3;
					stopTimer();
					setTimer();
					setView();
				}
			} else if ("action_rec_friend_pk_accept".equals(action)) {
				/***
				 * 第二次发起接受
				 */
				RecFriendPKAccept bean = (RecFriendPKAccept) intent
						.getSerializableExtra("bean");
				if (bean.deskNum.equals(desid)) {
					socketStartEvent();
				}
			} else if ("action_rec_friend_pk_refuse".equals(action)) {
				// 拒绝，不会在发起
				RecFriendPKRefuse bean = (RecFriendPKRefuse) intent
						.getSerializableExtra("bean");
				if (bean.deskNum.equals(desid)) {
					pkRefuseEvent();
				}
			} else if ("action_rec_friend_pk_one_question".equals(action)) {
				RecFriendPKOneQues bean = (RecFriendPKOneQues) intent
						.getSerializableExtra("bean");
				if (bean.deskNum.equals(desid)) {
					// Question number 5 means the rival finished (state 4); lower numbers keep
					// state 3 and drive the progress ring, so "2" gives 2 / 5 = 0.4.
					if (Integer.parseInt(bean.questionNum) == 5) {
						mCurrentType = 4;
						progressIndex = Integer.parseInt(bean.questionNum);
					} else {
						mCurrentType = 3;
						progressIndex = Integer.parseInt(bean.questionNum);
					}
					setView();
				}
			}
		}
	}

	/**
	 * Runs its delayed work on the main thread. Message 0 comes from socketStartEvent; message 1
	 * comes from the state 7 and 8 views, the refusal toast and the first-start refusal.
	 */
	private class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 opens the scene with the socket flag true. Message 1 stops the timer and
			// the pending request before closing, so no callback updates a closing screen.
			if (msg.what == 0) {
				startFriendPKScence(true);
			} else if (msg.what == 1) {
				stopTimer();
				stopHttp();
				close();
			}
		}
	}
}
