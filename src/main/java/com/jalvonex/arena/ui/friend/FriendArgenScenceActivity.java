/*
 * Runs a timed head-to-head quiz round against a friend, with progress measured against five
 * questions. Questions come over HTTP for a new round or from the local question table for a
 * restored one, and are shown one per page in a pager. Each answer is appended to a pipe-separated
 * record, sent to the rival over the message socket, and finally posted in one submission. A
 * countdown drives the clock and progress bar and forces submission at zero, while a chain of
 * timers replays the rival's per-question times and a broadcast receiver moves the rival's
 * progress from live messages. Progress is saved to shared preferences on pause and restored on
 * resume.
 */
package com.jalvonex.arena.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.ScenceFragmentAdapter;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecFriendPKOneQues;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.QuestionFragment;
import com.jalvonex.arena.ui.arena.QuestionInterface;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.CustomViewPager;
import com.jalvonex.arena.view.RoundCornerProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加好友，pk场景
 */
public class FriendArgenScenceActivity extends ActivitySupport implements QuestionInterface {

	/**
	 * First-run hint overlay, shown and dismissed by initFrame.
	 */
	private RelativeLayout frame_layout = null;
	/** 最大时间 */
	private long maxTime = 5 * 60 * 1000;
	/**
	 * Stays at the full five minutes while maxTime can shrink on resume, so the bar keeps one
	 * scale: resuming with 2 minutes left, the bar starts three-fifths full.
	 */
	private long maxTimeBar = 5 * 60 * 1000;
	/**
	 * Latest remaining milliseconds from the countdown tick; onPause saves it, and a value of zero
	 * prevents saving.
	 */
	private long levelTime = maxTime;
	private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());

	/** 题目来源，0：从网络获取题目，其他：从本地恢复上次的pk */
	private int fromeType;

	private RoundCornerProgressBar mRoundCornerProgressBar;
	private CircleImageView fastscene_iv_mineface;
	private TextView fastscene_tv_minename, fastscene_tv_minelevelname, fastscene_tv_rivallevelname, fastscene_tv_rivalname, fastscene_tv_time;
	private CircleImageView fastscene_iv_rivalface;

	private CustomViewPager fastscene_viewpage_question;

	private CountDownTimer timer;

	/** 是否已跳转到结果页，防止重复跳转 */
	private boolean isHaveGotoNextPage = false;

	/**
	 * Both request handles are kept so onDestroy can cancel a fetch or submission still in flight.
	 */
	private HttpHandler<String> mQuesHttpHandler;
	private HttpHandler<String> mHttpHandler;
	/**
	 * Started after a submission response that does not parse as success; when it finishes it
	 * shows the timeout dialog, and startResultActivity cancels it.
	 */
	private CountDownTimer errorTimer;
	/**
	 * The back key is swallowed until this turns true, which happens only when no questions have
	 * loaded with under four minutes left.
	 */
	private boolean isCanBack;
	/**
	 * Index into rivalQuesTime of the rival question now being replayed, which also equals the
	 * number of rival answers replayed so far.
	 */
	private int rivalQuesIndex = 0;
	private int questionCount;

	private RecOtherReceiver recOtherReceiver;

	/**
	 * Seconds the rival spent on each question, parsed from the comma-separated
	 * projectInfo.rivalQuesTime.
	 */
	private int[] rivalQuesTime = null;
	private CountDownTimer rivalTimer;
	private PotectBean projectInfo;
	/**
	 * Time of the previous answer, or of the clock start, used to measure the seconds spent on
	 * each answer.
	 */
	private long lastSumbitAnswerTime;
	/**
	 * Read from the "issocket" extra; it only selects which statistics code is sent on submission.
	 */
	private boolean mIsTwoPeople = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arean_fastscene_activity);
		// Must run first, since setView, findQuestionData and setViewCurrentPage all read
		// projectInfo.
		initProjectData();
		findView();

		initFrame();
		setView();
		initReceiver();
		findQuestionData();
		// For a restored round questionCount is known here, so the pager jumps to the first
		// unanswered question; for a network fetch the request is asynchronous and questionCount
		// is still zero at this point.
		setViewCurrentPage();
	}

	private void initFrame() {
		// The overlay appears only while the first-question flag is set; tapping it hides it and
		// clears the flag so it does not show again.
		if (spUtil != null && spUtil.getIsFirstQuestion()) {
			frame_layout.setVisibility(View.VISIBLE);
			frame_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frame_layout.setVisibility(View.GONE);
					spUtil.setIsFirstQuestion(false);
				}
			});
		}
	}

	private void initReceiver() {
		recOtherReceiver = new RecOtherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_friend_pk_one_question");
		// Highest priority so this receiver is among the first to run if the broadcast is sent as
		// ordered.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(recOtherReceiver, filter);
	}

	private void setView() {
		// 设置双方头像
		if (StringUtil.notEmpty(mUser.getHead_icon_path())) {
			ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser.getHead_icon_path())), fastscene_iv_mineface, ImageLoaderCfg.getHeadOptions());
		}
		if (StringUtil.notEmpty(projectInfo.rivalUserFaceUrl)) {
			ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(projectInfo.rivalUserFaceUrl)), fastscene_iv_rivalface,
					ImageLoaderCfg.getHeadOptions());
		}

		// A rival level that is null or not numeric falls back to 1, and a level of 0 is raised to
		// 1, so levelNames[level - 1] never indexes -1.
		Integer otherlevel = 1;
		try {
			otherlevel = Integer.parseInt(projectInfo.rivalLevel);
		} catch (Exception e) {
			otherlevel = 1;
		}
		// Raises the shared user object's rank in place, not a local copy of it.
		if (mUser.userrank == 0) {
			mUser.userrank += 1;
		}
		if (otherlevel == 0) {
			otherlevel += 1;
		}
		fastscene_tv_minename.setText(mUser.nickname);
		fastscene_tv_rivalname.setText(projectInfo.rivalUserName);

		String[] levelNames = getResources().getStringArray(R.array.level_name);
		fastscene_tv_minelevelname.setText(levelNames[mUser.userrank - 1]);
		fastscene_tv_rivallevelname.setText(levelNames[otherlevel - 1]);
	}

	private void findView() {
		frame_layout = (RelativeLayout) findViewById(R.id.frame_layout);
		mRoundCornerProgressBar = (RoundCornerProgressBar) findViewById(R.id.mRoundCornerProgressBar);
		fastscene_iv_mineface = (CircleImageView) findViewById(R.id.fastscene_iv_mineface);
		fastscene_tv_minename = (TextView) findViewById(R.id.fastscene_tv_minename);
		fastscene_tv_minelevelname = (TextView) findViewById(R.id.fastscene_tv_minelevelname);
		fastscene_iv_rivalface = (CircleImageView) findViewById(R.id.fastscene_iv_rivalface);
		fastscene_tv_rivalname = (TextView) findViewById(R.id.fastscene_tv_rivalname);
		fastscene_tv_rivallevelname = (TextView) findViewById(R.id.fastscene_tv_rivallevelname);
		fastscene_tv_time = (TextView) findViewById(R.id.fastscene_tv_time);
		fastscene_viewpage_question = (CustomViewPager) findViewById(R.id.fast_scene_vp_question);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mUser == null) {
			mUser = MainApplication.getInstance().getUser_2();
		}

		if (mUser == null) {
			return;
		}

		// A snapshot exists only if onPause stored one; it is cleared right away so a later resume
		// does not restore it a second time.
		PotectBean item = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), mUser.userId);

		if (item != null) {
			long currentTime = System.currentTimeMillis();

			// Milliseconds elapsed since the snapshot was taken.
			currentTime = (currentTime - projectInfo.projectysTime);

			SharePreferenceManager.cleanLastArenaPotect(mainApplication, mUser.userId);// 恢复数据后，清除上次数据

			// Example: 120000 ms remaining and 30000 ms elapsed give maxTime 90000; if elapsed
			// time exceeds what remained, the clock starts at zero and finishes at once.
			if (projectInfo.projectRemainingTime > currentTime) {
				maxTime = projectInfo.projectRemainingTime - currentTime;
			} else {
				maxTime = 0;
			}

			projectInfo.projectRemainingTime = maxTime;

			projectInfo = item;
			fastscene_iv_rivalface.setProgress(projectInfo.rivelAnswerNum / 5.0F);
		}

		// The clock restarts on every resume unless the answers are already submitted; startTimer
		// cancels any earlier timer first.
		if (projectInfo == null || !projectInfo.isSumbject) {
			fastscene_tv_time.setText(formatter.format(maxTime));
			startTimer();
		}
	}

	private void initProjectData() {
		mIsTwoPeople = getIntent().getBooleanExtra("issocket", false);
		fromeType = getIntent().getIntExtra("from", 0);

		// A "from" value of 0 starts a new round from the intent's friend info; any other value
		// restores the saved round of this user.
		if (fromeType == 0) {
			SharePreferenceManager.cleanLastArenaPotect(mainApplication, mUser.userId);// 清除上次数据
			projectInfo = (PotectBean) getIntent().getSerializableExtra("key_friend_info");
			if (mUser != null) {
				projectInfo.userID = mUser.userId;
			}
			projectInfo.projectType = 3;
			MainApplication.getInstance().setCurrentSubjectId(projectInfo.subjectId);
		} else {
			projectInfo = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), mUser.userId);
			MainApplication.getInstance().seFastId(projectInfo.projectId);
		}
	}

	private void setViewCurrentPage() {
		if (fastscene_viewpage_question != null && projectInfo.mineAnswerNum <= questionCount) {
			// Example: with 5 questions and 2 answered the pager opens page 2, the third question;
			// with all 5 answered it stays on page 4, since no page 5 exists.
			int i = projectInfo.mineAnswerNum == questionCount ? questionCount - 1 : projectInfo.mineAnswerNum;
			fastscene_viewpage_question.setCurrentItem(i);
			fastscene_iv_mineface.setProgress(projectInfo.mineAnswerNum / 5.0F);
		}
	}

	private void findQuestionData() {
		if (fromeType == 0) {
			getQuestionFromHttp();
		} else {
			List<WrongQues> datas = getWrongQuesFromTable();
			questionCount = datas == null ? 0 : datas.size();
			initQuestionAdapter(datas);
			if (projectInfo != null && !TextUtils.isEmpty(projectInfo.rivalQuesTime)) {
				String[] array = projectInfo.rivalQuesTime.split(",");
				if (array != null && array.length > 0) {
					rivalQuesTime = new int[array.length];
					for (int i = 0; i < array.length; i++) {
						rivalQuesTime[i] = StringUtil.stringToInt(array[i]);
					}

					// The replay resumes at the rival's saved count only when entries remain;
					// otherwise rivalQuesIndex keeps its initial 0.
					if (projectInfo.rivelAnswerNum < rivalQuesTime.length) {
						rivalQuesIndex = projectInfo.rivelAnswerNum;
					}

					startRivalQuesTime();
				}
			}
		}
	}

	/**
	 * Looks up the locally stored questions by the round's comma-separated question ids; returns
	 * null when the round has no id list.
	 */
	private List<WrongQues> getWrongQuesFromTable() {
		List<WrongQues> list = null;
		new ArrayList<WrongQues>();
		WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);

		if (projectInfo.protectQuestionIds != null) {
			String[] strs = projectInfo.protectQuestionIds.split(",");
			if (strs != null) {
				List<WrongQues> datas = wrongdao.queryQuesByQuestionIds(mUser.getUserId(),projectInfo.subjectId,strs);
				list = datas;
			}
		}

		return list;
	}

	/**
	 * Stores every fetched question, then lets the first question stand for the whole list when
	 * updating the chapter state and the last-exercised subject.
	 */
	private void addDataToWrongTable(ArrayList<WrongQues> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		} else {
			WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);
			for (WrongQues wq : datas) {
				wrongdao.addItemWithOutCondition(wq);
			}
			
			// 更新章节状态
			WrongQues wq = datas.get(0);
			ChapterManager chapterdao = ChapterManager.getInstance(this);
			chapterdao.updateChapterExercise(wq.toChapterBean());

			// 修改最近练习科目
			LastExerciseManager subjectDao = LastExerciseManager.getInstance(this);
			subjectDao.updateUserExercise(mUser.userId, wq.toSubjectBean());
		}
	}

	/**
	 * Posts the subject and question id list; on success the questions fill the pager and the
	 * local table, and the rival replay starts from index 0.
	 */
	private void getQuestionFromHttp() {
		showLoadingView(this, null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sub", projectInfo.subjectId);
		params.addBodyParameter("topicId", projectInfo.protectQuestionIds);
		mQuesHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_AREAN_QUESTION_BODYIDS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// When the session check fails, only the loader is hidden here.
				if (!validateSession(result)) {
					hideLoadingView();
				} else {
					int count = parseQuestionJson(result);
					questionCount = count;
					hideLoadingView();
					
					// Zero covers a non-success status, an empty list and malformed JSON alike.
					if (count == 0) {
						showNetWorkErrorConfirmDialog(FriendArgenScenceActivity.class.getName());
					} else {
						if (projectInfo != null && !TextUtils.isEmpty(projectInfo.rivalQuesTime)) {
							String[] array = projectInfo.rivalQuesTime.split(",");
							if (array != null && array.length > 0) {
								rivalQuesTime = new int[array.length];
								for (int i = 0; i < array.length; i++) {
									rivalQuesTime[i] = StringUtil.stringToInt(array[i]);
								}

								startRivalQuesTime();
							}
						}
					}

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				showNetWorkErrorConfirmDialog(FriendArgenScenceActivity.class.getName());
			}
		});
	}

	/**
	 * Returns the number of questions built; a JSONException partway through the list returns 0
	 * with nothing shown or stored, because the adapter and table are filled only after the loop.
	 */
	private int parseQuestionJson(String data) {
		int quesCount = 0;

		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");

			if ("11-001".equals(status)) {
				JSONObject result = jsonObject.getJSONObject("result");
				JSONArray itemResults = result.getJSONArray("questionList");
				int itemCount = itemResults.length();

				if (itemCount > 0) {
					ArrayList<WrongQues> allData = new ArrayList<WrongQues>();
					for (int i = 0; i < itemCount; i++) {
						JSONObject itemObject = itemResults.getJSONObject(i);
						WrongQues questionItem = new WrongQues(projectInfo);
						questionItem.questionId = itemObject.getString("id");
						questionItem.f_selbody = itemObject.getString("body");
						questionItem.f_selanswer = itemObject.getString("option");
						questionItem.type = itemObject.getInt("type");
						// Tagging each row with the round's projectId lets updateWromngDBData find
						// this round's questions by key after submission.
						questionItem.key = projectInfo.projectId;

						if (mUser != null) {
							questionItem.userId = mUser.userId;
						}

						allData.add(questionItem);
					}

					initQuestionAdapter(allData);
					addDataToWrongTable(allData);
					quesCount = itemCount;
				}
			} else {
				// Any other status only shows the mapped error text as a toast.
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return quesCount;
	}

	/**
	 * Builds one QuestionFragment per question; callers do not use the returned count.
	 */
	private int initQuestionAdapter(List<WrongQues> datas) {
		if (datas == null || datas.isEmpty()) {
			return 0;
		}

		List<Fragment> fragments = new ArrayList<Fragment>();
		for (WrongQues item : datas) {
			fragments.add(QuestionFragment.newInstance(item));
		}

		if (fastscene_viewpage_question == null) {
			fastscene_viewpage_question = (CustomViewPager) findViewById(R.id.fast_scene_vp_question);
		}

		if (fastscene_viewpage_question != null) {
			fastscene_viewpage_question.setAdapter(new ScenceFragmentAdapter(getSupportFragmentManager(), fragments));
			// Keeps up to five pages on each side alive, so every page of a five-question round
			// keeps its state while the user moves forward.
			fastscene_viewpage_question.setOffscreenPageLimit(5);
		}

		return datas.size();

	}

	/**
	 * Confirming the dialog closes the activity.
	 */
	private void showErrorDialog() {
		showConfirmDialog(0, "登录异常，数据请求失败！", new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
				finish();
			}
		}, FriendArgenScenceActivity.class.getName());
	}

	private void startTimer() {
		stopTimer();

		// Resets the answer clock so the first answer's time counts from the start of the
		// countdown.
		lastSumbitAnswerTime = System.currentTimeMillis();

		timer = new CountDownTimer(maxTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				// With no questions and under four minutes left, the error dialog is shown once
				// and the back key is unlocked; isCanBack stops the dialog repeating on later
				// ticks.
				if (questionCount == 0) {
					if (millisUntilFinished < (1000 * 60 * 4)) {
						if (!isCanBack) {
							showErrorDialog();
						}

						isCanBack = true;
					}
				}

				levelTime = millisUntilFinished;
				String dateString = formatter.format(millisUntilFinished);
				fastscene_tv_time.setText(dateString);
				// Fill grows as time runs out: with a max of 100 and 60000 of 300000 ms left,
				// progress = 100 - 20 = 80.
				float progress = mRoundCornerProgressBar.getMax() - (float) millisUntilFinished / maxTimeBar * mRoundCornerProgressBar.getMax();
				// Under 11 seconds left the bar's secondary colour turns red.
				if (levelTime < 11000) {
					mRoundCornerProgressBar.setSecondaryProgressColor(Color.parseColor("#ff0000"));
				}
				mRoundCornerProgressBar.setProgress(progress);
			}

			@Override
			public void onFinish() {
				fastscene_tv_time.setText("答题结束");
				CustomToast.showToast(FriendArgenScenceActivity.this, R.string.time_finish, 0);
				levelTime = 0;
				mRoundCornerProgressBar.setProgress(levelTime);
				// Clears the saved snapshot so a round that ran out of time is not restored later.
				SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), MainApplication.getInstance().getUser_2().userId);
				SystemClock.sleep(200);
				sumbitAllAnswer();
			}
		};

		timer.start();
	}

	/**
	 * Each rival question gets its own timer lasting that question's seconds; requires
	 * rivalQuesIndex to be below rivalQuesTime.length. Example: times "12,8" raise rival progress
	 * to 1/5 after 12 s and to 2/5 after 8 more, then stop.
	 */
	private void startRivalQuesTime() {
		stopRivalTimer();
		rivalTimer = new CountDownTimer(rivalQuesTime[rivalQuesIndex] * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				rivalQuesIndex += 1;
				fastscene_iv_rivalface.setProgress(rivalQuesIndex / 5.0F);
				projectInfo.rivelAnswerNum = rivalQuesIndex;
				// Chains to the next timer only while replay entries remain; a live broadcast
				// count is overwritten here at the next finish.
				if (rivalQuesIndex > 0 && rivalQuesIndex < rivalQuesTime.length) {
					rivalTimer.cancel();
					rivalTimer = null;
					startRivalQuesTime();
				}
			}
		};
		rivalTimer.start();
	}

	private void stopRivalTimer() {
		if (rivalTimer != null) {
			rivalTimer.cancel();
		}
	}

	/**
	 * Cancelling errorTimer keeps the timeout dialog from appearing over the result screen;
	 * finishing stops the back key from returning to this round.
	 */
	private void startResultActivity(String resultid) {
		if (errorTimer != null) {
			errorTimer.cancel();
		}

		Intent it = new Intent(this, FriendArgenResultActivity.class);
		it.putExtra("resultId", resultid);
		it.putExtra("action_position", getIntent().getStringExtra("action_position"));
		it.putExtra("knowleadge_position", getIntent().getStringExtra("knowleadge_position"));
		startActivity(it);
		finish();
	}

	@Override
	public void onPause() {
		stopTimer();

		// Saves only a round still in progress with loaded questions and time left; projectysTime
		// lets onResume subtract the time spent away.
		if (levelTime > 0 && !projectInfo.isSumbject && questionCount > 0) { // 切换到后台时保存答题进度
			projectInfo.projectRemainingTime = levelTime;
			projectInfo.projectysTime = System.currentTimeMillis();
			SharePreferenceManager.setLastArenaPotect(getApplicationContext(), projectInfo, MainApplication.getInstance().getUser_2().userId);// 保存本地
		}
		super.onPause();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void sumbitAllAnswer() {
		if (mIsTwoPeople) {
			addStatistics("60");
		} else {
			addStatistics("59");
		}
		
		stopTimer();

		// 未作答的题目以空答案补齐
		if (this.projectInfo.mineAnswerNum != 5) {
			String[] ids = this.projectInfo.protectQuestionIds.split(",");
			for (int i = this.projectInfo.mineAnswerNum; i < ids.length; i++) {

				if (this.projectInfo.mineAnserinfo == null) {
					this.projectInfo.mineAnserinfo = ids[i] + ",,";
				} else {
					this.projectInfo.mineAnserinfo += "|" + ids[i] + ",,";
				}
			}
		}

		// Set before the request so questionEvent ignores further answers and onResume and onPause
		// neither restart the clock nor save progress.
		projectInfo.isSumbject = true;
		showDialog("答案提交中", FriendArgenScenceActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("deskid", projectInfo.projectId);
		params.addBodyParameter("result", projectInfo.mineAnserinfo);
		params.addBodyParameter("PhoneType", "8");

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.FRIEND_SUBMIT_AND_GETANW, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				if (!validateSession(result)) {
					hiddenDialog();
				} else {
					MainApplication.getInstance().isNeedRefresh = true;
					boolean isSuccess = parseSumbitJsonData(result);

					// isHaveGotoNextPage keeps a repeated success from opening the result screen
					// twice.
					if (isSuccess) {
						hiddenDialog();
						if (!isHaveGotoNextPage) {
							isHaveGotoNextPage = true;
							startResultActivity(projectInfo.projectId);
						}
					} else {
						// The error timer is created once and restarted on later failures; after
						// 10 seconds it shows the timeout dialog.
						if (errorTimer == null) {
							errorTimer = new CountDownTimer(10000, 5000) {
								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									hiddenDialog();
									showSocketTimeOutErrorDialog();
								}
							};
							errorTimer.start();
						} else {
							errorTimer.start();
						}
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows the network error dialog instead of waiting for the
				// error timer.
				hiddenDialog();
				showNetWorkErrorConfirmDialog(FriendArgenScenceActivity.class.getName());
			}
		});
	}

	/**
	 * Tells the user the result can be seen later in the message center, then closes the activity.
	 */
	private void showSocketTimeOutErrorDialog() {
		showConfirmDialog(0, "网络调皮了~~(>_<)~~\n稍后在消息中心可查看PK结果！", new ConfirmDialogFragment.OnButtonClickListener() {
			@Override
			public void onClick() {
				hiddenConfirmDialog();
				finish();
			}
		}, FriendArgenScenceActivity.class.getName());
	}

	/**
	 * 更新数据库中数据
	 * 
	 * @param myAllQues
	 */
	private void updateWromngDBData(List<WrongQues> myAllQues) {
		// 第一步，将我做错的题目与数据库中本场的题目匹配，更新答案
		if (myAllQues == null) {
			return;
		}

		// Finds this round's rows by the projectId key set in parseQuestionJson; after
		// deleteAllByPrimaryKey, only rows matched below are written back.
		String key = projectInfo.projectId;// 主键
		WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mainApplication);
		List<WrongQues> mDbQueslist = daoManager.queryListByKey(key);// 查询条目

		if (mDbQueslist != null) {
			daoManager.deleteAllByPrimaryKey(key);// 先删除数据库中原来的做的题，然后再恢复
			WrongQues ques;
			WrongQues tempQues;
			ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();

			for (int i = 0; i < mDbQueslist.size(); i++) {
				ques = mDbQueslist.get(i);
				// Matches by questionId with a nested loop; a question appearing twice in
				// myAllQues adds its row twice.
				for (int j = 0; j < myAllQues.size(); j++) {
					tempQues = myAllQues.get(j);
					if (ques != null && tempQues != null && tempQues.questionId.equals(ques.questionId)) {
						ques.useranswer = tempQues.useranswer;
						ques.rightanswer = tempQues.rightanswer;
						ques.isRight = tempQues.isRight;
						myWrongQues.add(ques);
					}
				}
			}

			// 第二步，将匹配到的题目写回数据库
			if (!myWrongQues.isEmpty()) {
				WrongQues item;
				for (int i = 0, j = myWrongQues.size(); i < j; i++) {
					item = myWrongQues.get(i);
					// Every row written here came from a wrong answer, and the empty key detaches
					// it from this round's key.
					item.isRight = 1;
					item.key = "";
					daoManager.updateTempItemWithResult(item);
				}

				MainApplication.getInstance().isWrongDBChange = true;
			}
		}
	}

	/**
	 * Returns true exactly when the status is the success code, even if the result is empty or
	 * every entry is skipped; other statuses and JSON errors return false. The result holds
	 * entries split by "|", each with id, correctness, right answer and user answer.
	 */
	private boolean parseSumbitJsonData(String data) {
		String status = null;
		boolean isError = false;
		try {
			JSONObject jsonObject = new JSONObject(data);
			status = jsonObject.getString("status");

			if ("11-001".equals(status)) {
				String datas = jsonObject.optString("result", "");
				if (!StringUtil.isEmpty(datas)) {
					String[] groups = datas.split("\\|");
					int count = groups.length;

					if (count > 0) {
						List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();

						String itemString;
						WrongQues item;
						String[] itemInfo;
						for (int i = 0; i < count; i++) {
							itemString = groups[i];
							if (!StringUtil.isEmpty(itemString)) {
								// 每项格式：题目id,是否正确,正确答案,我的答案
								itemInfo = itemString.split(",");
								// String.split drops trailing empty fields, so an entry like
								// "q9,True,B," yields three fields and is skipped.
								if (itemInfo == null || itemInfo.length != 4) {
									continue;
								}

								item = new WrongQues();
								item.questionId = itemInfo[0];

								if (!StringUtil.isEmpty(itemInfo[1])) {
									// "False" marks the answer wrong (1) and anything else right
									// (2); a user answer of two single quotes then forces 2, so
									// blank answers are never stored as wrong. Example:
									// "q7,False,B,C" is kept with right answer B and user answer
									// C.
									item.isRight = itemInfo[1].equals("False") ? 1 : 2;
								}

								if (itemInfo[3] != null && itemInfo[3].equals("''")) {
									item.isRight = 2;
								}

								if (item.isRight == 1) {
									item.rightanswer = itemInfo[2];
									item.useranswer = itemInfo[3];
									myAllWrongQues.add(item);
								}
							}

						}

						if (!myAllWrongQues.isEmpty()) {
							updateWromngDBData(myAllWrongQues);
						}
					}
				}
				isError = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isError;
	}

	/**
	 * Appends "id,answer,seconds" to the answer record, so an answer after 14 seconds adds
	 * "|q3,B,14". Gaps over 300 seconds are recorded as 59, and lastNum + 1 is sent as the 1-based
	 * question number.
	 */
	private void createAnswerinfo(String questionId, String answer, String option, int lastNum) {
		long time = System.currentTimeMillis();
		long currenttime = (time - lastSumbitAnswerTime) / 1000;
		if (currenttime > 300)
			currenttime = 59;
		String info = questionId + "," + answer + "," + currenttime;

		if (projectInfo.mineAnserinfo == null) {
			projectInfo.mineAnserinfo = info;
		} else {
			projectInfo.mineAnserinfo += "|" + info;
		}

		lastSumbitAnswerTime = time;

		sendSocketOneQuestionResult(questionId, answer, currenttime, lastNum + 1);
	}

	/** 通过socket将单题作答结果发送给对手 */
	private void sendSocketOneQuestionResult(String questionId, String answer, long currenttime, int index) {
		// The message is a fixed prefix and the rival's id, followed by sender id, round id,
		// question id, answer, seconds and question number, each preceded by the literal text
		// [\f].
		StringBuilder sb = new StringBuilder();
		sb.append("030210").append(projectInfo.rivalUserid);
		sb.append("[\\f]").append(mUser.userId);
		sb.append("[\\f]").append(projectInfo.projectId);
		sb.append("[\\f]").append(questionId);
		sb.append("[\\f]").append(answer);
		sb.append("[\\f]").append(currenttime);
		sb.append("[\\f]").append(index);

		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
	}

	@Override
	public void questionEvent(String questionId, String answer, String option) {
		// Called through QuestionInterface when an answer is picked; after submission it does
		// nothing, and the fifth answer, on page 4, triggers submission.
		int currentIndex = fastscene_viewpage_question.getCurrentItem();
		if (!projectInfo.isSumbject) {
			createAnswerinfo(questionId, answer, option, currentIndex);

			fastscene_viewpage_question.setCurrentItem(currentIndex + 1);
			projectInfo.mineAnswerNum = currentIndex + 1;
			fastscene_iv_mineface.setProgress(projectInfo.mineAnswerNum / 5.0F);
			if (currentIndex == 4) {
				projectInfo.isSumbject = true;
				sumbitAllAnswer();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed until isCanBack is set; once allowed, the saved snapshot is cleared and
		// false is returned, leaving the event unconsumed.
		boolean isStop = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isStop = !isCanBack;

			if (!isStop) {
				SharePreferenceManager.cleanLastArenaPotect(this, mUser.userId);
			}
		} else {
			isStop = super.onKeyDown(keyCode, event);
		}
		return isStop;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and cancels the error timer, countdown and both requests so no
		// callback runs against the destroyed activity.
		if (recOtherReceiver != null) {
			unregisterReceiver(recOtherReceiver);
			recOtherReceiver = null;
		}

		if (errorTimer != null) {
			errorTimer.cancel();
			errorTimer = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
			mHttpHandler = null;
		}

		if (mQuesHttpHandler != null) {
			mQuesHttpHandler.cancel(true);
			mQuesHttpHandler = null;
		}

		super.onDestroy();
	}

	/**
	 * Applies the rival's live progress only for messages carrying this round's projectId; a
	 * questionNum that fails to parse is caught and ignored.
	 */
	class RecOtherReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("action_rec_friend_pk_one_question".equals(intent.getAction())) {
					RecFriendPKOneQues rbp = (RecFriendPKOneQues) intent.getSerializableExtra("bean");

					if (projectInfo != null && projectInfo.projectId != null && rbp.deskNum != null && projectInfo.projectId.equals(rbp.deskNum)) {
						projectInfo.rivelAnswerNum = Integer.parseInt(rbp.questionNum);
						fastscene_iv_rivalface.setProgress(projectInfo.rivelAnswerNum / 5.0F);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
