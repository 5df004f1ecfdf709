/*
 * Runs one timed, multi-player answering round. It builds the round's record either from intent
 * extras on a fresh start, where questions come over HTTP and are stored in the local question
 * table, or from the record saved in preferences when resuming, where questions are read back from
 * that table. Each answer from a question page arrives through questionEvent, which appends to the
 * answer string, sends a per-question message and advances the pager; the fifth answer or the
 * countdown running out submits everything. After submission, broadcasts carrying commit feedback
 * or the settlement result move the user to the wait or result screen, and a 10-second timer shows
 * an error dialog if neither arrives. onPause saves the record so onResume can work out the
 * remaining time.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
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
import com.jalvonex.arena.adapter.ScenceFragmentAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecMDMCheckResult;
import com.jalvonex.arena.im.model.RecMDMCommitFeedback;
import com.jalvonex.arena.im.model.RecMDMCommitTotal;
import com.jalvonex.arena.im.model.SendMDMOneResult;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.CustomViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QuestionInterface so each question page can report its chosen answer back through
 * questionEvent.
 */
public class ArenaMDMSceneActivity extends ActivitySupport implements
		QuestionInterface {
	/**
	 * 5 * 60 * 1000 = 300000 ms. It is the initial value of both maxTime and levelTime.
	 */
	static final long defaultMaxTime = 5 * 60 * 1000;// 答题时长

	View arean_fastwait_btn_close;
	private CircleImageView fastscene_iv_mineface;// 头像
	private TextView fastscene_tv_minename;// 姓名
	private RatingBar fastscene_pb_mineprogress; // 进度
	private TextView fastscene_tv_rivalprogress;// 对手进度
	private TextView fastscene_tv_time;
    CountDownTimer timer;
	private CustomViewPager fastscene_viewpage_question;
	int fromeType;// 0 从网络取题，其他从本地保存的数据恢复
	PotectBean projectInfo;
	private KnowledgeBean mKnoledgeBena;

	private RecOtherReceiver receiver;
	private int mdmSumbitNum;
	/**
	 * Number of questions loaded into the pager. While it stays 0, onTick keeps checking the error
	 * case.
	 */
	private int questionCount;
	private String answerInfo;
	/**
	 * Becomes true once a minute has passed with no questions loaded. Only then does the back key
	 * stop being consumed.
	 */
	private boolean isCanBack;
	/**
	 * Handle of the submit-all request, so onDestroy can cancel it.
	 */
	private HttpHandler<String> mHttpHandler;
    /**
     * Started after a successful submission. If no broadcast has moved the user on within 10 s, it
     * shows the timeout dialog.
     */
    private CountDownTimer errorTimer;
    
    /**
     * Length of the next countdown. onResume replaces it with the remaining time of a saved round.
     */
    private long maxTime = defaultMaxTime; 
    
	/**
	 * The order of these calls matters. initProjectData must fill projectInfo before setView and
	 * findQuestionData read it, and findView must bind the views before setView uses them. In the
	 * fresh case the pager adapter is attached later, in the HTTP callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arean_mdmscene_activity);
		initProjectData();
		findView();
		setView();
		findQuestionData();
		initReceiver();
		setViewCurrentPage();
 
	}

	// 初始化广播接收者
	private void initReceiver() {
		receiver = new RecOtherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_mdm_commit_total");// 当前对战他人答题进度
		filter.addAction("action_rec_mdm_check_result");// 收到整场比赛的结算结果
		filter.addAction("action_rec_mdm_commit_feedback");// 收到提交试卷的反馈
		filter.addAction("action_rec_mdm_other_how");// 其他选手答了第几道题
		// The highest priority lets this receiver see ordered broadcasts first, so the
		// abortBroadcast in the check-result branch can stop them from reaching other receivers.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
	}

	/**
	 * Elapsed time and saved remaining time are read from the current projectInfo, before it is
	 * replaced by the saved item. For example, 180000 ms remaining saved 30000 ms ago gives
	 * maxTime 150000.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 从保存的数据恢复时重新计算剩余时间
			PotectBean item = SharePreferenceManager.getLastArenaPotect(
					getApplicationContext(), mUser.userId);
			if (item != null) {
				long currentTime = System.currentTimeMillis() - projectInfo.projectysTime;
				// The saved record is cleared here, so each pause/resume cycle uses it only once.
				SharePreferenceManager.cleanLastArenaPotect(mainApplication,
						mUser.userId);
				if (projectInfo.projectRemainingTime > currentTime) {// 还没超时
					maxTime = projectInfo.projectRemainingTime
							- currentTime;
					
				} else {// 超时了
					// With a zero duration the countdown finishes at once, which leads straight
					// into sumbitAllAnswer.
					maxTime = 0;
				}
				projectInfo.projectRemainingTime = maxTime;
				projectInfo = item;
				fastscene_tv_rivalprogress.setText(projectInfo.mdmSumbitNum
						+ "/" + projectInfo.mdmPersonNum);
			}

		// After submission the clock is not restarted, so it stays stopped on later resumes.
		if (projectInfo == null || !projectInfo.isSumbject) {
			fastscene_tv_time.setText(formatter.format(maxTime));
			startTimer();
		}
	}

	/**
	 * from == 0 builds a new record from extras and discards any saved one; the knowledge extra
	 * must be present because its subjectId and teachingId are read. Any other value restores the
	 * saved record and publishes its create time to the application.
	 */
	private void initProjectData() {
		fromeType = getIntent().getIntExtra("from", 0);
		if (fromeType == 0) {
			SharePreferenceManager.cleanLastArenaPotect(mainApplication,
					mUser.userId);
			Intent it = getIntent();
			mKnoledgeBena = (KnowledgeBean) it.getSerializableExtra("knowledge");
			projectInfo = new PotectBean();
			projectInfo.userID = mUser.userId;
			projectInfo.projectId = it.getStringExtra("projectid");
			projectInfo.mdmPersonNum = it.getIntExtra("mdmPersonNum", 0);
			projectInfo.protectQuestionIds = it.getStringExtra("questionids");
			projectInfo.projectType = 1;
			// Because this runs after the earlier assignment, mdmPersonNum ends up as the rivalnum
			// extra, or 1 when that extra is absent.
			projectInfo.mdmPersonNum = it.getIntExtra("rivalnum", 1);
			projectInfo.mdmCreateTime = it.getStringExtra("createtime");
			projectInfo.mdmSubjectId = mKnoledgeBena.subjectId;
			projectInfo.teachingId = mKnoledgeBena.teachingId;
		} else {
			projectInfo = SharePreferenceManager.getLastArenaPotect(
					getApplicationContext(), mUser.userId);
			MainApplication.getInstance().setMDMCreateTime(projectInfo.mdmCreateTime);
		}
	}

	/**
	 * Shows the page of the last answered question: mineAnswerNum 3 gives index 2, and 0 gives
	 * index 0. Nothing changes when more answers are recorded than questions were loaded.
	 */
	private void setViewCurrentPage() {
		if (fastscene_viewpage_question != null) {
			if (projectInfo.mineAnswerNum > questionCount) {
				return;
			}
			fastscene_viewpage_question
					.setCurrentItem(projectInfo.mineAnswerNum == 0 ? 0
							: projectInfo.mineAnswerNum - 1);
		}

	}

	private void findView() {
		fastscene_iv_mineface = (CircleImageView) findViewById(R.id.fastscene_iv_mineface);
		fastscene_tv_minename = (TextView) findViewById(R.id.fastscene_tv_minename);
		fastscene_pb_mineprogress = (RatingBar) findViewById(R.id.fastscene_pb_mineprogress);
		fastscene_tv_rivalprogress = (TextView) findViewById(R.id.fastscene_tv_rivalprogress);
		fastscene_tv_time = (TextView) findViewById(R.id.fastscene_tv_time);
		fastscene_viewpage_question = (CustomViewPager) findViewById(R.id.fast_scene_vp_question);

	}

	private void setView() {
		if (StringUtil.notEmpty(mUser.getHead_icon_path())) {
			ImageLoader.getInstance().displayImage(
					StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser
							.getHead_icon_path())), fastscene_iv_mineface,
					ImageLoaderCfg.getHeadOptions());
		}
		// Rank 0 is raised to 1 on the shared user object, so the colour index userrank - 1 is
		// never -1. For example, rank 3 picks RANK_GRADE_COLOR[2].
		if (mUser != null && mUser.userrank==0) {
			mUser.userrank+=1;
		}
		fastscene_iv_mineface
				.setBorderColor(Constant.RANK_GRADE_COLOR[mUser.userrank-1]);
		fastscene_tv_minename.setText(mUser.nickname);
		fastscene_tv_rivalprogress.setText(projectInfo.mdmSumbitNum + "/"
				+ projectInfo.mdmPersonNum);
	}

	/**
	 * In the fresh case questionCount is set asynchronously in the HTTP callback. In the resume
	 * case it is set here, synchronously, from the table.
	 */
	private void findQuestionData() {
		if (fromeType == 0) {
			getQuestionFromHttp();
		} else {
			List<WrongQues> datas = getWrongQuesFromTable();
			questionCount = datas == null ? 0 : datas.size();
			initQuestionAdapter(datas);
		}
	}

	/**
	 * Splits the comma-separated ids and queries the stored questions for this user and subject.
	 * Returns null when the record has no ids.
	 */
	private List<WrongQues> getWrongQuesFromTable() {
		List<WrongQues> list = null;
		WrongQuestionManager wrongdao = WrongQuestionManager
				.getInstance(this);
		if (projectInfo.protectQuestionIds != null) {
			String[] strs = projectInfo.protectQuestionIds.split(",");
			if (strs != null) {
				list = wrongdao.queryQuesByQuestionIds(mUser.getUserId(),
						projectInfo.mdmSubjectId, strs);
			}
		}
		return list;
	}

	/**
	 * Stores every fetched question. When the knowledge entry has a chapter name, the first
	 * question also updates the chapter's exercise entry and the user's last-exercise entry.
	 */
	private void addDataToWrongTable(ArrayList<WrongQues> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		boolean isCreate;
		if (mKnoledgeBena.chaptername != null) {
			isCreate = true;
		}else {
			isCreate = false;
		}
		WrongQuestionManager wrongdao = WrongQuestionManager
				.getInstance(this);
		for (WrongQues wq : datas) {
			wrongdao.addItemWithOutCondition(wq);
		}
		if (isCreate) {
			WrongQues wq = datas.get(0);
			ChapterManager chapterdao = ChapterManager
					.getInstance(this);
			chapterdao.updateChapterExercise(wq
					.toChapterBean());
			LastExerciseManager subjectDao = LastExerciseManager
					.getInstance(this);
			subjectDao.updateUserExercise(mUser.userId,
					wq.toSubjectBean());
		}

	}

	/**
	 * GET with the subject and question ids. A failed session check only hides the progress
	 * dialog. A parse that yields zero questions, or a transport failure, shows the network error
	 * dialog.
	 */
	private void getQuestionFromHttp() {
		showDialog(null, ArenaMDMSceneActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sub", projectInfo.mdmSubjectId);
		params.addQueryStringParameter("topicId", projectInfo.protectQuestionIds);
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.GET,
				UrlConfig.GET_AREAN_QUESTION_BODYIDS, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						}
						int count = parseQuestionJson(result);
						questionCount = count;
						hiddenDialog();
						if (count == 0) {
							showNetWorkErrorConfirmDialog(ArenaMDMSceneActivity.class
									.getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaMDMSceneActivity.class
								.getName());
					}
				});

	}

	/**
	 * Only status "11-001" is accepted; any other status shows its mapped error toast. The adapter
	 * is built before the questions are persisted. A JSON error or an empty list returns 0 and
	 * leaves the pager without an adapter.
	 */
	private int parseQuestionJson(String data) {
		int quesCount = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject jsonResult = jsonObject.getJSONObject("result");
				JSONArray itemResults = jsonResult.getJSONArray("questionList");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					JSONObject itemObject;
					ArrayList<WrongQues> allData = new ArrayList<WrongQues>();
					WrongQues questionItem;
					for (int i = 0; i < itemCount; i++) {
						itemObject = itemResults.getJSONObject(i);
						questionItem = new WrongQues(mKnoledgeBena);
						questionItem.questionId = itemObject.getString("id");
						questionItem.f_selbody = itemObject.getString("body");
						questionItem.f_selanswer = itemObject
								.getString("option");
						questionItem.type = itemObject.getInt("type");
						// The row key is projectId followed by mdmCreateTime, e.g. "A7" + "0915"
						// gives "A70915". updateWromngDBData uses the same key to find these rows
						// after submission.
						questionItem.key = projectInfo.projectId + projectInfo.mdmCreateTime;
						allData.add(questionItem);
					}
					initQuestionAdapter(allData);
					addDataToWrongTable(allData);
					quesCount = itemCount;
				}
			}else {
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return quesCount;
	}

	/**
	 * Creates one QuestionFragment per question. An offscreen limit of 5 keeps up to five pages on
	 * each side of the current one alive. Null or empty input returns 0 and leaves the adapter
	 * unset.
	 */
	private int initQuestionAdapter(List<WrongQues> datas) {
		if (datas == null || datas.isEmpty()) {
			return 0;
		}
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (WrongQues item : datas) {
			fragments.add(QuestionFragment.newInstance(item));
		}
		fastscene_viewpage_question.setAdapter(new ScenceFragmentAdapter(
				getSupportFragmentManager(), fragments));
		fastscene_viewpage_question.setOffscreenPageLimit(5);
		return datas.size();
	}

	// 杀掉程序后台后再进来房间里
	@Override
	public void onPause() {
		// The record is saved only while time remains, the answers are not yet submitted and
		// questions were loaded. projectysTime is stamped so onResume can subtract the time spent
		// away.
		super.onPause();
		stopTimer();
		if (levelTime > 0&&!projectInfo.isSumbject&&questionCount>0) {
			answerInfo = projectInfo.mineAnserinfo;
			projectInfo.projectRemainingTime = levelTime;
			projectInfo.mdmSumbitNum = mdmSumbitNum;
			projectInfo.projectysTime = System.currentTimeMillis();
			// 如果此时是已经在结算了，那就不要存了
			SharePreferenceManager.setLastArenaPotect(getApplicationContext(),
					projectInfo, mUser.userId);
		}
	}

	/**
	 * Confirming the dialog closes the activity.
	 */
	private void showErrorDialog() {
		showConfirmDialog(0, "登录异常，数据请求失败！",
				new ConfirmDialogFragment.OnButtonClickListener() {

					@Override
					public void onClick() {
						hiddenConfirmDialog();
						finish();
					}
				}, ArenaMDMSceneActivity.class.getName());

	}
	/**
	 * Remaining time from the latest tick. onFinish sets it to 0, which stops onPause from saving
	 * a finished round.
	 */
	private long levelTime=defaultMaxTime;
	SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
	/**
	 * Start of the current question's timing. It is reset when the timer starts and after each
	 * answer.
	 */
	private long lastSumbitAnswerTime;
	/**
	 * Guards against launching both the wait screen and the result screen, or either one twice.
	 */
	private boolean isHaveGotoNextPage=false;
	/**
	 * Ticks once a second from maxTime down. Resetting lastSumbitAnswerTime here means time spent
	 * paused is not counted against the current question.
	 */
	private void startTimer() {// 开始倒计时
		stopTimer();
		lastSumbitAnswerTime=System.currentTimeMillis();
		 timer =new CountDownTimer(maxTime,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Remaining time below 4 minutes means at least one minute of a full round has
				// passed with no questions. A resumed round with 3 minutes left meets this on its
				// first tick. The dialog shows only once because isCanBack is set right after.
				if (questionCount==0&&millisUntilFinished<4*60*1000)  {
					if (!isCanBack) {
						showErrorDialog();
					}
					isCanBack=true;
				}
				levelTime = millisUntilFinished;// 剩余时间
				projectInfo.projectRemainingTime =millisUntilFinished;
				String dateString = formatter.format(millisUntilFinished);
				fastscene_tv_time.setText(dateString);
			}
			
			@Override
			public void onFinish() {
				// Clears the saved record, waits 200 ms on the UI thread, then submits whatever
				// has been answered.
				fastscene_tv_time.setText("答题结束");
				CustomToast.showToast(ArenaMDMSceneActivity.this,
						R.string.time_finish, Toast.LENGTH_SHORT);
				levelTime=0;
				SharePreferenceManager.cleanLastArenaPotect(mainApplication,
						mUser.userId);
				SystemClock.sleep(200);
				sumbitAllAnswer();
			}
		};
			timer.start();
			}
	private void stopTimer() {// 停止倒计时
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 提交全部答案
	 */
	private void sumbitAllAnswer() {// 自己答题时间完了，或者全做完了
		showDialog("答案提交中", ArenaMDMSceneActivity.class.getName());
		stopTimer();
		if (projectInfo.mineAnswerNum!=5) {
			String[] ids=projectInfo.protectQuestionIds.split(",");
			for(int i=projectInfo.mineAnswerNum;i<ids.length;i++){
				if (projectInfo.mineAnserinfo==null) {
					projectInfo.mineAnserinfo=ids[i]+",,";//答案和时间为空
				}else {
					projectInfo.mineAnserinfo+="|"+ids[i]+",,";
				}
			}
		}
		projectInfo.isSumbject = true;
		User user = MainApplication.getInstance().getUser_2();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mfgId", user.userId);
		params.addQueryStringParameter("deskId", projectInfo.projectId);
		params.addQueryStringParameter("result", projectInfo.mineAnserinfo);
		params.addQueryStringParameter("grade", mUser.inclass);
		params.addQueryStringParameter("sub", projectInfo.mdmSubjectId);

		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.GET,
				UrlConfig.GET_AREAN_SUMBIT_ALL_ANSWERS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						}
							parseSumbitJsonData(result);
							// An existing errorTimer is reused; start() restarts its full 10 s.
							// Its 5 s ticks do nothing.
							if (errorTimer == null) {
								errorTimer = new CountDownTimer(10000,5000) {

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
							}
							else {
								errorTimer.start();
							}
						}
					

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaMDMSceneActivity.class
								.getName());
					}
				});
	}
	private void showSocketTimeOutErrorDialog() {
		showConfirmDialog(0, "网络调皮了~~(>_<)~~\n稍后在消息中心可查看PK结果！",
				new ConfirmDialogFragment.OnButtonClickListener() {

					@Override
					public void onClick() {
						hiddenConfirmDialog();
						finish();
					}
				}, ArenaMDMSceneActivity.class.getName());
		
	}
	/**
	 * result holds groups separated by "|", each "id,flag,right,user". Only groups with exactly
	 * four parts count. Flag "False" marks a wrong answer (1), any other non-empty flag a right
	 * one (2). Only wrong ones are kept: "q1,False,A,B|q2,True,C,C" keeps q1 with right A and user
	 * B. The finally block hides the dialog on every path.
	 */
	private void parseSumbitJsonData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				String datas = jsonObject.optString("result","");
				if (!StringUtil.isEmpty(datas)) {
					String[] groups = datas.split("\\|");
					int count = groups.length;
					if (count > 0) {
						String itemString;
						String[] itemInfo;
						List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();
						WrongQues item;
						for (int i = 0; i < count; i++) {
							itemString = groups[i];
							if (!StringUtil.isEmpty(itemString)) {
								itemInfo = itemString.split(",");
								if (itemInfo != null && itemInfo.length == 4) {
									item = new WrongQues();
									item.questionId = itemInfo[0];
									if (!StringUtil.isEmpty(itemInfo[1])) {
										item.isRight = (itemInfo[1]
												.equals("False") ? 1 : 2);// 答对还是答错
									}
									if (item.isRight == 1) {// 答错
										item.rightanswer = itemInfo[2];
										item.useranswer = itemInfo[3];
										myAllWrongQues.add(item);
									}
								}
							}
						}
						if (!myAllWrongQues.isEmpty()) {
							updateWromngDBData(myAllWrongQues);// 更新错题表数据
						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			hiddenDialog();
		}
	}

	/**
	 * 更新主页面里的错题本数据
	 */
	private void updateWromngDBData(List<WrongQues> myAllQues) {
		if (myAllQues == null) {
			return;
		}
		String key = projectInfo.projectId + projectInfo.mdmCreateTime;
		WrongQuestionManager daoManager = WrongQuestionManager
				.getInstance(mainApplication);
		List<WrongQues> mDbQueslist = daoManager.queryListByKey(key);// 数据库里的所有试题数据
		if (mDbQueslist != null) {
			ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();
			for (int i=0; i < mDbQueslist.size(); i++) {
				WrongQues ques = mDbQueslist.get(i);
				WrongQues tempQues;
				for (int j = 0; j < myAllQues.size(); j++) {
					tempQues = myAllQues.get(j);
					if (ques == null || tempQues == null) {
						continue;
					}
					if (tempQues.questionId.equals(ques.questionId)) {
						ques.useranswer = tempQues.useranswer;
						ques.rightanswer = tempQues.rightanswer;
						ques.isRight = tempQues.isRight;
						myWrongQues.add(ques);
					}
				}
			}
			if (!myWrongQues.isEmpty()) {
				for (int i = 0,j=myWrongQues.size(); i <j; i++) {
					WrongQues item = myWrongQues.get(i);
					item.isRight = 1;
					daoManager.updateTempItemWithResult(item);
				}
				MainApplication.getInstance().isWrongDBChange = true;
			}
		}
	}

	/**
	 * Cancels errorTimer so its dialog cannot appear after the screen is left, then finishes this
	 * activity.
	 */
	private void startResultActivity(String resultid, String createTime) {
		if (errorTimer!=null) {
			errorTimer.cancel();
		}
		Intent it = new Intent(this, ArenaMDMResultActivity.class);
		it.putExtra("resultId", resultid);
		it.putExtra("roomid", projectInfo.projectId);
		it.putExtra("subjectid", projectInfo.mdmSubjectId);
		it.putExtra("createtime", createTime);
		startActivity(it);
		finish();
	}

	/**
	 * Passes the feedback's user list, commit order and score to the wait screen, then finishes
	 * this activity.
	 */
	private void startWaitActivity(boolean isAddScore, RecMDMCommitFeedback back) {
		if (errorTimer!=null) {
			errorTimer.cancel();
		}
		Intent it = new Intent(this, ArenaMDMWaitResultActivity.class);
		it.putExtra("userinfo", back.userDataList);
		it.putExtra("isAddScore", isAddScore);
		it.putExtra("commitOrder", back.commitOrder);
		it.putExtra("roomid", projectInfo.projectId);
		it.putExtra("score", back.score);
		it.putExtra("subjectid", projectInfo.mdmSubjectId);
		it.putExtra("createtime", projectInfo.mdmCreateTime);
		startActivity(it);
		finish();
	}

	/**
	 * The back key is consumed until isCanBack becomes true. After that it clears the saved record
	 * and returns false, leaving the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCanBack) {
				SharePreferenceManager
						.cleanLastArenaPotect(this, mUser.userId);
				return false;
			}else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Adds "questionId,answer,seconds" to the answer string, joined by "|". Seconds are measured
	 * from the previous answer or from the timer start: 12500 ms gives 12, and anything above 300
	 * becomes 59. The message sent to the server carries num + 1 as a 1-based question number.
	 */
	private void createAnswerinfo(String questionId, String answer,
			String option, int num) {// 答案格式为questionid,答案,答题时间
		long time = System.currentTimeMillis();
		long currenttime =  (time-lastSumbitAnswerTime) / 1000;
		if (currenttime > 300) {//正常来说，不应该，时间肯定超的时间
				currenttime = 59;
		}
		String info= questionId + "," + answer + "," + currenttime ;
					if (projectInfo.mineAnserinfo == null) {
						projectInfo.mineAnserinfo = info;
					} else {
						projectInfo.mineAnserinfo += "|" + info;
					}
		lastSumbitAnswerTime = time;
		SendMDMOneResult result = new SendMDMOneResult(mUser.userId,
				projectInfo.projectId, questionId, answer, String.valueOf(currenttime),
				String.valueOf(num+1));
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(
				result.toString());
	}

	/**
	 * Ignored after submission. The pager index is taken as the question index, so answering index
	 * 2 sets the rating and mineAnswerNum to 3. Index 4, the fifth question, triggers submission.
	 */
	@Override
	public void questionEvent(String questionId, String answer, String option) {
		int currentIndex = fastscene_viewpage_question.getCurrentItem();
		if (!projectInfo.isSumbject) {
			createAnswerinfo(questionId, answer,
					option,currentIndex);
		fastscene_pb_mineprogress.setRating(currentIndex + 1);// 自己的进度加一
		fastscene_viewpage_question.setCurrentItem(currentIndex + 1);
		projectInfo.mineAnswerNum = currentIndex + 1;
		if (currentIndex == 4) {
			projectInfo.isSumbject = true;
			sumbitAllAnswer();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown is already stopped in onPause. Here the receiver is unregistered, the
		// error timer cancelled and the submit request aborted.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (errorTimer!=null) {
			errorTimer.cancel();
			errorTimer=null;
		}
		if (mHttpHandler!=null) {
			mHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Every branch checks the round's create time, so broadcasts belonging to other rounds are
	 * ignored.
	 */
	class RecOtherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if ("action_rec_mdm_commit_total".equals(action)) {
				RecMDMCommitTotal total = (RecMDMCommitTotal) intent
						.getSerializableExtra("bean");
				if (total.createTime.equals(projectInfo.mdmCreateTime)) {
					// A total of -1 leaves the displayed progress unchanged.
					if (total.total != -1) {
						// 收到别人的交卷通知，直接赋值
						projectInfo.mdmSumbitNum=total.total;
						fastscene_tv_rivalprogress.setText(projectInfo.mdmSumbitNum + "/"
								+ projectInfo.mdmPersonNum);
					}
				}
			} else if ("action_rec_mdm_check_result".equals(action)) {
				hiddenDialog();
				RecMDMCheckResult result = (RecMDMCheckResult) intent
						.getSerializableExtra("bean");
				if (result.createTime.equals(projectInfo.mdmCreateTime)) {
					// Stops this ordered broadcast from reaching lower-priority receivers once it
					// has been matched to this round.
					abortBroadcast();
					if (!isHaveGotoNextPage) {
						isHaveGotoNextPage=true;
						startResultActivity(result.resultId,
								projectInfo.mdmCreateTime);
					}

				}
			} else if ("action_rec_mdm_commit_feedback"
					.equals(action)) {
				hiddenDialog();
				RecMDMCommitFeedback back = (RecMDMCommitFeedback) intent
						.getSerializableExtra("bean");
				if (back != null) {
					// Status "1" opens the wait screen with isAddScore true, "2" and "3" are
					// ignored, and any other non-empty status shows a failure toast. An empty
					// status does nothing.
					if (!TextUtils.isEmpty(back.status)) {
						if (back.status.equals("1")) {
							final boolean isAddScore = true;
							if (!isHaveGotoNextPage) {
								isHaveGotoNextPage=true;
								startWaitActivity(isAddScore, back);
							}
						} else if (back.status.equals("2")
								|| back.status.equals("3")) {
							// 不做处理
						} else {
							showToast("交卷失败");
						}
					}
				}

			}
		}
	}
}
