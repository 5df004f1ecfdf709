/*
 * Runs a timed streak quiz for one chapter: it fetches a batch of questions from the server, shows
 * them one at a time in a CPSceneFragment, and checks each answer handed back through
 * questionEvent. Correct answers raise the streak count Rcount and update the progress text. Three
 * questions before the batch runs out, or when it does, the answered ids are sent to fetch more. A
 * wrong answer, or a full day on the clock, stops the timer and posts the result; the server's
 * reply opens QPPrizeResultActivity and closes this screen. mQuesIndex tracks the shown question
 * while mCursorIndex tracks which ids have already been sent.
 */
package com.jalvonex.arena.ui.canpoint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.DefaultUrlHostConfig;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.QuestionInterface;
import com.jalvonex.arena.ui.canpoint.bean.CPChapter;
import com.jalvonex.arena.ui.canpoint.bean.CPProjectSceneBean;
import com.jalvonex.arena.ui.canpoint.bean.ChapterToScene;
import com.jalvonex.arena.ui.canpoint.bean.SceneToResult;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考点-->打学霸活动界面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "Recycle" })
public class CanPointSceneActivity extends ActivitySupport implements QuestionInterface {
	private String[] mLevelNameResIds = null;// 游戏界面级别名称对应的资源id
	private static final int MSG_REFRESH = 0x01;// 计时器刷新

	SimpleDateFormat mmformatter = new SimpleDateFormat("mm:ss");
	SimpleDateFormat HHformatter = new SimpleDateFormat("HH:mm:ss");
	private TimerTask timertask;
	Timer timer;

	private long starttime;// 记录开始计时的时间戳
	private RelativeLayout rl_content_frag;// 题目所在页面的容器
	private TextView tv_progress, tv_progress_max;// 进度
	private TextView mTvTime;// 计时
	HttpHandler<String> mSubmitHttpHandler;// 提交答案请求

	// The single question fragment added by initQuestionAdapter; later questions are swapped into
	// it by refreshData rather than by adding new fragments.
	private CPSceneFragment newInstance;
	// Holds whichever request was sent last, fetch or commit, so onDestroy can cancel it.
	private HttpHandler<String> handler1;

	private boolean isDestory = false;// 记录Activity是否销毁
	// Set once the one-day timeout dialog is shown, so later ticks neither redraw the clock nor
	// submit again.
	private boolean hasShowdialog = false;

	// Both limits are in seconds, matching usetime1 in the timer handler: oneDay is 86400 and
	// onehour is 3600.
	private final long oneDay = 24 * 60 * 60;
	private final long onehour = 60 * 60;

	// Shared game state: the chapter, the server's game id and best streak, the growing question
	// list and the streak count Rcount; every request and parse reads or writes it.
	CPProjectSceneBean mProjectBean = new CPProjectSceneBean();
	private int mQuesIndex = 0;// 实际答案的游标(排除了答错的游标)
	private int mCursorIndex = 0;// 提交服务的游标(加入了答错的游标)

	private boolean hasWrongQues = false;// 标记游戏是否出现错题,出现了不再监听题目回答结果
	int fromeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canpoint_scene_activity);
		// initScene must run before findview, because findview calls updateRightNum, which reads
		// the chapter's UserMaxCount.
		initScene();
		findview();
		initdata();
		initview();
	}

	private void initScene() {
		mLevelNameResIds = getResources().getStringArray(R.array.level_name);
		// The launching intent must carry a CPChapter under "mChapter"; the progress text and the
		// result screen both read it.
		mProjectBean.mChapter = (CPChapter) getIntent().getSerializableExtra("mChapter");
	}

	private void findview() {
		rl_content_frag = (RelativeLayout) findViewById(R.id.rl_content_frag);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress_max = (TextView) findViewById(R.id.tv_progress_max);
		mTvTime = (TextView) findViewById(R.id.tv_use_time);
		// The counter starts at 1 before any question is loaded, over the chapter's UserMaxCount.
		updateRightNum(1);
	}

	private void initdata() {
		// Only the first fetch goes through here: empty question ids and game id ask the server
		// for a new game.
		requestDataFromServer(true, 0);
	}

	private void initview() {
	}

	/**
	 * 计时器刷新,超过一天自动提交并结束
	 */
	private Handler handler = new Handler() {

		// startTimer calls dispatchMessage directly from the Timer thread rather than through the
		// message queue, so the work is moved to the UI thread with runOnUiThread; isDestory stops
		// ticks after onDestroy.
		public void dispatchMessage(Message msg) {
			if (!isDestory) {
				switch (msg.what) {
					case MSG_REFRESH :
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								long currenttime = System.currentTimeMillis();
								// starttime stays zero until the first fetch succeeds, so the
								// clock stays blank while loading; hasShowdialog freezes it after
								// a timeout.
								if (starttime > 0 && !hasShowdialog) {
									// usetime is in milliseconds with the zone offset removed, so
									// formatting the span as a local clock time starts at
									// 00:00:00; usetime1 is the same span in whole seconds.
									long usetime = currenttime - starttime - TimeZone.getDefault().getRawOffset();
									long usetime1 = (currenttime - starttime) / 1000;
									if (usetime1 >= onehour) {// 显示分钟
										String ms = mmformatter.format(usetime1);
										mTvTime.setText(ms);
									} else {
										// 显示时分秒(如果加载数据时间超过答题时间，答题时间会出错)
										String hms = HHformatter.format(usetime);
										// For example, 65 elapsed seconds display as 00:01:05.
										mTvTime.setText(hms);
									}
									// At 86400 seconds the game ends as if answered wrong: tapping
									// the dialog finishes the activity, monitordata records the
									// current state and autoCommitAnswer posts it, which also
									// stops the timer.
									if (usetime1 >= oneDay) {
										// 如果等待时间超过一天，结束当前activity
										showConfirmDialog(0, "答题超时!", new ConfirmDialogFragment.OnButtonClickListener() {

											@Override
											public void onClick() {
												hiddenConfirmDialog();
												finish();
											}
										}, CanPointSceneActivity.class.getName());
										hasShowdialog = true;
										monitordata();
										autoCommitAnswer(mQuesIndex);
									}
								}
							}
						});
						break;
					default :
						break;
				}

			}
		}

		;
	};

	// Prepares the timeout submission: quesId gets the ids not yet sent, from mCursorIndex up to
	// but not including the current question, and the current question is reported with the fixed
	// answer "X"; the bounds check leaves lastQuesID unchanged for an index outside the list.
	private void monitordata() {

		int currentIndex = mQuesIndex;
		if (mProjectBean != null) {

			mProjectBean.quesId = getIdsByIndex(currentIndex, false);
			mProjectBean.lastRanswer = "X";// 错误答案固化为"X"

			if (currentIndex > -1 && mProjectBean.mQuesList != null && currentIndex < mProjectBean.mQuesList.size()) {
				mProjectBean.lastQuesID = mProjectBean.mQuesList.get(currentIndex).questionId;
			}

		}

	}

	/**
	 * 答对/答错都必须使用此接口提交服务器,答错触发非正常结束
	 * @param mIndex 传入的是当前下标
	 */
	private void autoCommitAnswer(final int mIndex) {

		// The body carries the game id, the streak count and the last question with its wrong
		// answer, all set beforehand by questionEvent or monitordata.
		RequestParams params = new RequestParams();
		if (mProjectBean != null) {
			params.addBodyParameter("_id", mProjectBean.P_GameId);
			params.addBodyParameter("continuequescount", "" + mProjectBean.Rcount);
			params.addBodyParameter("lastquesId", mProjectBean.lastQuesID);
			params.addBodyParameter("lastqueswronganswer", mProjectBean.lastRanswer);
			params.addBodyParameter("quesId", mProjectBean.quesId);
		}
		stopTimer();

		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.QP_COMMIT_ANSWER, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Only a reply that passes the session check is parsed; a transport failure shows
				// the network-error dialog instead.
				if (validateSession(result)) {
					parseResultValue(result, mIndex);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
			}
		});

	}

	/**
	 * 解析服务器返回json数据
	 * @param result
	 * @param mIndex
	 */
	protected void parseResultValue(final String result, final int mIndex) {
		try {
			JSONObject jsonobj = new JSONObject(result);
			String status = jsonobj.getString("status");
			// "11-001" is the status treated as success; any other status, or any exception in
			// this block, shows the network-error dialog.
			if ("11-001".equals(status)) {
				JSONObject jsonvalue = new JSONObject(jsonobj.getString("result"));

				int PageFlag = jsonvalue.getInt("PageFlag");
				int MsgShowFlag = jsonvalue.getInt("MsgShowFlag");
				String IsShowFailBtn = jsonvalue.getString("IsShowFailBtn");
				String UrlContent;
				SceneToResult mResult = new SceneToResult();
				mResult.IsShowFailBtn = IsShowFailBtn;
				mResult.PageFlag = PageFlag;
				mResult.MsgShowFlag = MsgShowFlag;
				if (mProjectBean != null) {
					mResult.P_GameId = mProjectBean.P_GameId;
				}
				// The returned UrlContent is a path joined to the arena host.
				UrlContent = DefaultUrlHostConfig.getUrlAreanHost() + jsonvalue.getString("UrlContent");
				mResult.URL = UrlContent;
				// 配置监听 返回跳转链接，添加参数 knoewLedgName与历史做数据统计
				Intent intent = new Intent(CanPointSceneActivity.this, QPPrizeResultActivity.class);
				intent.putExtra("resultBean", mResult);
				intent.putExtra("knoewLedgName", mProjectBean.mChapter.CharptName);

				intent.putExtra("mChapter", (CPChapter) getIntent().getSerializableExtra("mChapter"));

				// 添加成功答题数据
				if (mIndex < mProjectBean.mQuesList.size()) {
					ArrayList<WrongQues> temtpList = new ArrayList<WrongQues>();
					for (int i = 0; i < mIndex + 1; i++) {
						temtpList.add(mProjectBean.mQuesList.get(i));
					}
					intent.putExtra("quesList", temtpList);
				}
				startActivity(intent);
				// The quiz screen closes once the result screen is started.
				finish();

			} else {
				showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
			}

		} catch (Exception e) {
			e.printStackTrace();
			showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
		}
	}

	/**
	 * 抽离出根据下标获取题目ID出来
	 * @param lastIndexIntheList
	 * @param isGetQues
	 * @return
	 */
	private String getIdsByIndex(int lastIndexIntheList, boolean isGetQues) {
		// Builds a comma-separated list of question ids starting at mCursorIndex, the first id not
		// yet sent, and moves mCursorIndex past them so each id is sent once. With isGetQues false
		// the end index is exclusive; with true it is inclusive. For example, with mCursorIndex 0,
		// index 6 and isGetQues true, ids 0 through 6 are joined and mCursorIndex becomes 7. When
		// mCursorIndex already equals the index it returns an empty string and changes nothing.
		int startIndex = mCursorIndex;
		StringBuilder sb = new StringBuilder();
		String str = "";
		if (startIndex == lastIndexIntheList) {
			return str;
		} else {
			if (isGetQues) {
				lastIndexIntheList += 1;
			}

			for (int i = startIndex; i < lastIndexIntheList; i++) {
				sb.append(mProjectBean.mQuesList.get(i).questionId);
				// No comma follows the last id, so the list has no trailing separator.
				if (lastIndexIntheList == 0 || i == lastIndexIntheList - 1) {
				} else {
					sb.append(",");
				}
				mCursorIndex = i;
			}
			// mCursorIndex held the index of the last id written; this moves it one past.
			mCursorIndex++;
			str = sb.toString();// 统计加载过的题目的id
		}

		return str;
	}

	// Left empty without calling super, so the back key does nothing during a game; the screen
	// closes only through the dialogs or the result screen.
	@Override
	public void onBackPressed() {
	}

	// Cancels the Timer and its task but keeps the fields; a cancelled Timer cannot be scheduled
	// again, so startTimer always creates new ones.
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timertask != null) {
			timertask.cancel();
		}
	}

	private void startTimer() {
		stopTimer();
		// stopTimer runs first so a second call never leaves two timers ticking; the first tick
		// fires at once, then every second.
		timer = new Timer();
		timertask = new TimerTask() {

			@Override
			public void run() {
				Message obtainMessage = handler.obtainMessage(MSG_REFRESH);
				handler.dispatchMessage(obtainMessage);
			}
		};
		timer.schedule(timertask, 0, 1000);
	}

	/**
	 * @todo 请求服务器获取题目
	 * @param fromCreate 是第一次进来还是接着上一次 ->> true：第一次初始化 
	 */
	private void requestDataFromServer(final boolean fromCreate, final int mIndex) {
		// The loading view is shown only for the first fetch; later fetches run in the background
		// while the player keeps answering.
		if (fromCreate) {
			showLoadingView(CanPointSceneActivity.this, null);
		}
		RequestParams params = new RequestParams();
		// The intent must carry a ChapterToScene under "transfer"; its chapter and subject go with
		// every fetch.
		ChapterToScene bean = (ChapterToScene) getIntent().getSerializableExtra("transfer");// 获取游戏所需参数
		params.addBodyParameter("chapterId", bean.chapterId);
		params.addBodyParameter("sub", bean.sub);
		if (fromCreate) {// 第一次||首次
			params.addBodyParameter("queids", "");
			params.addBodyParameter("gameId", "");
			params.addBodyParameter("Iskmd", "" + bean.isKMD);
		} else {
			// Later fetches send the ids answered since the last send, through mIndex inclusive,
			// with the current game id so the server continues the same game.
			mProjectBean.quesId = getIdsByIndex(mIndex, true);
			params.addBodyParameter("queids", mProjectBean.quesId);
			params.addBodyParameter("gameId", mProjectBean.P_GameId);
			params.addBodyParameter("Iskmd", "1");
		}

		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.QP_GET_QUESBODY, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingView();
				String result = responseInfo.result;
				if (validateSession(result)) {
					parseJSONValue(result, fromCreate);
					// starttime and the timer are set only after the first batch is parsed, so
					// loading time is not counted.
					if (fromCreate) {
						starttime = System.currentTimeMillis();
						startTimer();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				// 仅在已答完全部加载的题目时提示
				if (mProjectBean.Rcount != mProjectBean.mQuesList.size()) {
					return;
				}
				showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
			}
		});

	}

	/**
	 * 解析数据 
	 */
	protected void parseJSONValue(String result, boolean fromCreate) {
		try {
			JSONObject jsonobj = new JSONObject(result);
			String status = jsonobj.getString("status");
			if ("11-001".equals(status)) {
				JSONObject jsonres = new JSONObject(jsonobj.getString("result"));
				String P_questionList = jsonres.getString("P_questionList");
				mProjectBean.P_CharptBest = jsonres.getInt("P_CharptBest");
				mProjectBean.P_questionCount = jsonres.getInt("P_questionCount");
				mProjectBean.P_GameId = jsonres.getString("P_GameId");
				mProjectBean.P_Bean = jsonres.getInt("P_Bean");
				JSONArray jsonarr = new JSONArray(P_questionList);
				StringBuilder sb = new StringBuilder();
				Intent intent = getIntent();
				ChapterToScene bean = null;
				if (intent != null) {
					bean = (ChapterToScene) intent.getSerializableExtra("transfer");// 获取游戏所需参数
				}
				// New questions are appended to mQuesList, never replacing it, so indexes already
				// used stay valid; the subject comes from the transfer extra, not the reply.
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jso = jsonarr.getJSONObject(i);
					WrongQues question = new WrongQues();
					question.questionId = jso.getString("P_id");
					question.f_selbody = jso.getString("P_body");
					if (bean != null) {
						question.subjectId = bean.sub;
					}
					question.f_selanswer = jso.getString("P_option");
					question.type = jso.getInt("P_type");
					question.rightanswer = jso.getString("P_answer");
					sb.append(i + ":");
					sb.append(jso.getString("P_answer"));
					sb.append(",");
					mProjectBean.mQuesList.add(question);
				}
				LogUtil.i("answer", sb.toString());
				fillDataToView(mProjectBean, fromCreate);
			} else if (mProjectBean.Rcount == mProjectBean.mQuesList.size()) {
				showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This also covers an empty first batch, since initQuestionAdapter reads the first
			// item; with nothing answered, Rcount and the list size are both zero, so the dialog
			// shows.
			if (mProjectBean.Rcount == mProjectBean.mQuesList.size()) {
				showNetWorkErrorConfirmDialog(CanPointSceneActivity.class.getName());
			}
		}
	}

	/**
	 * 填充数据到控件
	 * @param mProjectBean2
	 * @param fromCreate
	 */
	private void fillDataToView(CPProjectSceneBean mProjectBean2, boolean fromCreate) {
		if (fromCreate) {// 从无到有，题目初始化
			initQuestionAdapter(mProjectBean2.mQuesList);
		} else {
			// On later fetches the page advances only if the player is still on the last loaded
			// question. For example, when the streak reaches a list size of 10, questionEvent
			// waits with mQuesIndex 9; 9 is below Rcount 10, so index 10 from the new batch is
			// shown. After the prefetch at 7 of 10 the page already moved to 7, and 7 is not below
			// 7, so nothing changes.
			if (mQuesIndex > -1 && mQuesIndex < mProjectBean2.Rcount) {
				// 切换到下一页
				changeToNextPage();
			}
		}
	}

	/**
	 * 切换到下一页
	 */
	private void changeToNextPage() {
		// Only moves mQuesIndex forward; refreshData ignores an index past the loaded list.
		mQuesIndex++;
		refreshData();
	}

	/**
	 * 答题结果提示
	 * @param isRight
	 */
	private void showAnswerResultToast(boolean isRight) {
		if (isRight) {
			CustomToast.showRightToast(CanPointSceneActivity.this, "回答正确", Toast.LENGTH_SHORT);
		} else {
			CustomToast.showErrorToast(CanPointSceneActivity.this, "回答错误", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * @param type
	 * @todo 结果提示
	 */
	protected void showPicToast(int type) {
		// questionEvent passes 10, 11 or 12 as the type.
		CustomToast.showImageToast(this, 0, type);
	}

	/**
	 * @param data
	 * @todo 初始化测试题适配器
	 */
	private void initQuestionAdapter(List<WrongQues> data) {
		// Assumes the list is non-empty; later questions reuse this fragment through refreshData.
		newInstance = CPSceneFragment.newInstance(data.get(0));
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.rl_content_frag, newInstance, "cpscene");
		// commitAllowingStateLoss lets the transaction commit even if the reply arrives after the
		// activity's state has been saved.
		transaction.commitAllowingStateLoss();
	}

	protected void refreshData() {
		// 显示当前下标对应的题目
		if (newInstance != null && mProjectBean != null && mProjectBean.mQuesList != null && mQuesIndex > -1 && mQuesIndex < mProjectBean.mQuesList.size()) {
			newInstance.refreshData(mProjectBean.mQuesList.get(mQuesIndex));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling pending requests keeps their callbacks from opening screens or dialogs after
		// destroy; isDestory makes any tick already in flight do nothing.
		if (handler1 != null) {
			handler1.cancel(true);
		}
		if (mSubmitHttpHandler != null) {
			mSubmitHttpHandler.cancel(true);
		}

		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		if (timertask != null) {
			timertask.cancel();
		}
		timertask = null;
		isDestory = true;
	}

	@Override
	public void questionEvent(String questionId, String answer, String option) {
		// After a wrong answer the game is already being submitted, so further answers only get a
		// notice.
		if (hasWrongQues) {
			CustomToast.showToast(getApplicationContext(), "正在提交...", Toast.LENGTH_SHORT);
		} else {
			int currentIndex = mQuesIndex;
			if (mProjectBean != null && mProjectBean.mQuesList != null && currentIndex > -1 && currentIndex < mProjectBean.mQuesList.size()) {
				WrongQues wrongQues = mProjectBean.mQuesList.get(currentIndex);
				if (wrongQues != null) {
					String answer1 = wrongQues.rightanswer;
					// A question without a stored answer ignores the event.
					if (!StringUtil.isEmpty(answer1)) {
						// The answer must equal the stored rightanswer exactly as a string.
						if (answer1.equals(answer)) {// 正确答案
							mProjectBean.Rcount += 1;
							mProjectBean.mQuesList.get(currentIndex).useranswer = answer1;
							// isRight is set to 2 here and to 1 in the wrong-answer branch.
							mProjectBean.mQuesList.get(currentIndex).isRight = 2;

							// 是否创造历史最高连对记录
							if (mProjectBean.Rcount > mProjectBean.P_CharptBest && mProjectBean.Rcount >= 10) {
								if (mProjectBean.hasShowLZPJL) {
									showAnswerResultToast(true);
								} else {
									showPicToast(12);
									mProjectBean.hasShowLZPJL = true;
								}

							} else if (mProjectBean.Rcount > mProjectBean.mChapter.UserMaxCount && mProjectBean.Rcount >= 10) {
								if (mProjectBean.hasShowPZJDJL) {
									showAnswerResultToast(true);
								} else {
									showPicToast(11);
									mProjectBean.hasShowPZJDJL = true;
								}

							} else if (mProjectBean.Rcount == 10) {// 连续对10道题
								showPicToast(10);
							} else {
								showAnswerResultToast(true);
							}

							// 增加本地记录------------------------
							if (mProjectBean.Rcount > mProjectBean.mChapter.UserMaxCount) {
								mProjectBean.mChapter.UserMaxCount = mProjectBean.Rcount;
							}

							updateRightNum(mProjectBean.Rcount);

							// 如果答3道以上正确，且到加载的最大错题下,则重新加载下组题目
							// 否则切换下一题
							if (mProjectBean.Rcount == mProjectBean.mQuesList.size() - 3 || mProjectBean.Rcount == mProjectBean.mQuesList.size()) {
								// Rcount - 1 is the index of the last question answered. Three
								// questions before the list runs out, a prefetch is sent and the
								// page still moves on; when the list is used up, the page waits
								// for the fetch, which advances it in fillDataToView.
								requestDataFromServer(false, mProjectBean.Rcount - 1);
								if (mProjectBean.Rcount != mProjectBean.mQuesList.size()) {
									changeToNextPage();
								}
							} else {
								changeToNextPage();
							}

						} else {// 错误答案
							// A wrong answer ends the game: the flag blocks further answers, the
							// clock stops, and the wrong choice plus the ids not yet sent, up to
							// but not including this question, go to autoCommitAnswer.
							showAnswerResultToast(false);
							hasWrongQues = true;// 标记正在"正在提交"

							stopTimer();

							mProjectBean.mQuesList.get(currentIndex).useranswer = answer;
							mProjectBean.mQuesList.get(currentIndex).isRight = 1;
							mProjectBean.lastQuesID = mProjectBean.mQuesList.get(currentIndex).questionId;
							mProjectBean.lastRanswer = answer;
							mProjectBean.quesId = getIdsByIndex(currentIndex, false);
							autoCommitAnswer(currentIndex);
						}

					}
				}
			}
		}

	}

	/**
	 * 更新答题进度
	 * @param currentIndex
	 */
	private void updateRightNum(int currentIndex) {
		// Shows the streak over the chapter's UserMaxCount, which questionEvent may have just
		// raised.
		tv_progress.setText("" + currentIndex);
		tv_progress_max.setText("/" + mProjectBean.mChapter.UserMaxCount);
	}
}
