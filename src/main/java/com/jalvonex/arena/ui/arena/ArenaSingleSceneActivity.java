/*
 * Runs one timed arena round: it loads questions for the chosen knowledge point, shows one
 * QuestionFragment per question in a pager, records each answer with its time and posts the
 * results. The intent supplies the knowledge point and either a fresh round or a flag to resume
 * the last saved round. projectInfo holds the round state that answering, the back dialog and
 * submission all read and write. A one-second Timer drives the clock from when questions arrive.
 * Answering the fifth question submits with a progress dialog and opens the result screen, while
 * leaving early posts partial answers in the background and stores wrong answers locally.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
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
import com.jalvonex.arena.adapter.ScenceFragmentAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞技单场答题场景
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ArenaSingleSceneActivity extends ActivitySupport implements
		QuestionInterface {

	private CustomViewPager mViewPager;
	private KnowledgeBean mKnoledgeBena;// 当前挑战的知识点
	private TextView tv_progress;// 当前所在题目数量
	private TextView mTvTime;// 答题时间
	// Filled from the level_name string array in initScene.
	private String[] mLevelNameResIds = null;// 难度等级资源id
	private static final int MSG_REFRESH = 0x1;
	private TimerTask timertask;
	// Wall-clock millis when the question list arrived; it stays zero until then, so the clock
	// shows nothing before loading.
	private long starttime;
	private HttpHandler<String> mQuestionHttpHandler;
	
	// Millis of the previous answer, or of loading for the first answer, so each answer is timed
	// on its own.
	private long lastSumbitAnswerTime;// 上一次返回时间

	SimpleDateFormat mmformatter = new SimpleDateFormat("mm:ss");
	SimpleDateFormat HHformatter = new SimpleDateFormat("HH:mm:ss");
	// Both limits are in seconds and are compared with elapsed seconds in the timer handler.
	private static final long onehour = 60 * 60;
	private static final long twentyfourhour = 60 * 60 * 24;
	Timer timer;
	// Keeps the 24-hour timeout dialog from being shown more than once.
	private boolean hasShowdialog = false;
	// Round state: question ids, the answer string, the answer count and the submitted flag.
	PotectBean projectInfo;
	int fromeType;

	protected boolean isFirst = true;// 第一次进入请求数据显示加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initScene runs before initdata because initProjectData and the request read ids from the
		// knowledge point it loads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arean_singlescene_activity);
		initScene();
		findview();
		initdata();
		initview();
	}

	/**
	 * 界面布局
	 */
	private void initview() {

	}

	private void initScene() {
		mLevelNameResIds = this.getResources().getStringArray(R.array.level_name);
		mKnoledgeBena = (KnowledgeBean) this.getIntent().getSerializableExtra("key_knowledge");
	}

	// 其它数据
	private void initdata() {
		initProjectData();
		requestDataFromServer();

	}

	HttpHandler<String> mSubmitHttpHandler;

	private void findview() {
		tv_progress = (TextView) this.findViewById(R.id.tv_progress);
		mViewPager = (CustomViewPager) this.findViewById(R.id.single_scene_vp_question);
		mTvTime = (TextView) this.findViewById(R.id.tv_use_time);
		findViewById(R.id.header_iv_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});
	}

	// With at least one answer given, asks whether to save. Confirming posts the answers silently,
	// with unanswered ones padded, and closes; cancelling only hides the dialog. With no answers
	// or no round state it closes at once.
	private void showBackDialog(){
		if (projectInfo!=null&&projectInfo.mineAnswerNum>0) {
			showConfirmDialog(0, R.string.review_save,
					R.string.review_save_no,
					new ConfirmDialogFragment.OnButtonClickListener() {
						@Override
						public void onClick() {
							hiddenConfirmDialog();
						}
					}, R.string.confirm,
					new ConfirmDialogFragment.OnButtonClickListener() {
						@Override
						public void onClick() {
							hiddenConfirmDialog();
							sumbitAllAnswer(true);
							ArenaSingleSceneActivity.this.finish();
						}
					}, ArenaSingleSceneActivity.class.getName());
		} else {
			finish();
		}
	}


	// Appends "questionId,answer,seconds" to projectInfo.mineAnserinfo, joined by "|". Seconds are
	// whole seconds since the previous answer, at least 1: 2.4 s gives 2, and 0.6 s gives 0, which
	// is raised to 1.
	private void createAnswerinfo(String questionID, String answer,
			String trueanswer, int n) {
		long time = System.currentTimeMillis();
		long currenttime = (time - lastSumbitAnswerTime) / 1000;
		if (currenttime == 0) {
			currenttime = 1;
		}
		String info = questionID + "," + answer + "," + currenttime;

		if (projectInfo.mineAnserinfo == null) {
			projectInfo.mineAnserinfo = info;
		} else {
			projectInfo.mineAnserinfo += "|" + info;
		}

		// Resetting here makes the next answer's time start from this one.
		this.lastSumbitAnswerTime = time;// 重新记录提交初始时间
	}

	// Each answer moves the pager one page on. Index 4 is the fifth and last question, and
	// answering it triggers a normal submission. Once isSumbject is set, further answers are
	// ignored.
	@Override
	public void questionEvent(String questionId, String answer, String option) {
		int currentIndex = mViewPager.getCurrentItem();
		if (projectInfo.isSumbject) {
			return;
		}
		createAnswerinfo(questionId, answer, option, currentIndex);
		if (currentIndex == 4) {

		} else {
			// Shows the 1-based number of the next question: answering at index 1 shows "3".
			tv_progress.setText("" + (currentIndex + 2));
		}
		mViewPager.setCurrentItem(currentIndex + 1);
		// Counts answers given; sumbitAllAnswer pads questions from this count onward.
		projectInfo.mineAnswerNum = currentIndex + 1;
		if (currentIndex == 4) {
			projectInfo.isSumbject = true;
			sumbitAllAnswer(false);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timertask != null) {
			timertask.cancel();
		}

	}

	@Override
	public void onBackPressed() {
		showBackDialog();
	}

	// Stops any previous timer first so repeated calls never leave two timers ticking; the first
	// tick fires immediately, then one every second.
	private void startTimer() {
		stopTimer();
		timer = new Timer();
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(MSG_REFRESH);
				// dispatchMessage runs on the Timer thread, so the handler itself posts the update
				// to the UI thread.
				handler.dispatchMessage(msg);
			}
		};
		timer.schedule(timertask, 0, 1 * 1000);
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						long currenttime = System.currentTimeMillis();
						if (starttime > 0) {
							// SimpleDateFormat renders an instant in the default time zone, so
							// subtracting the zone's raw offset makes elapsed millis print as a
							// duration: 125000 ms shows as 02:05.
							long usetime = currenttime - starttime
									- TimeZone.getDefault().getRawOffset();
							long usetime1 = (currenttime - starttime) / 1000;
							// 24小时
							if (usetime1 >= twentyfourhour && !hasShowdialog) {
								hasShowdialog = true;
								showConfirmDialog(
										0,
										R.string.single_scene_timeout,
										R.string.help_clostbtn,
										new ConfirmDialogFragment.OnButtonClickListener() {
											@Override
											public void onClick() {
												hiddenConfirmDialog();
												finish();
											}
										}, ArenaSingleSceneActivity.class.getName());
							} else if (usetime1 >= onehour) {
								String hms = HHformatter.format(usetime);
								mTvTime.setText(hms);
							} else {
								String ms = mmformatter.format(usetime);
								mTvTime.setText(ms);
							}
						}
						
					}
				});
				break;
			default:
				break;
			}
		}
	};

	// Unanswered questions are padded as "id,," from mineAnswerNum onward: with 2 of 5 answered,
	// the ids at indexes 2 to 4 are appended with an empty answer and time. isSilence selects the
	// background post used when leaving early.
	private void sumbitAllAnswer(boolean isSilence) {
		addStatistics("37");
		stopTimer();
		if (projectInfo.mineAnswerNum != 5) {
			String[] ids = projectInfo.protectQuestionIds.split(",");
			for (int i = projectInfo.mineAnswerNum; i < ids.length; i++) {
				if (projectInfo.mineAnserinfo == null) {
					projectInfo.mineAnserinfo = ids[i] + ",,";
				} else {
					projectInfo.mineAnserinfo += "|" + ids[i] + ",,";
				}
			}
		}
		projectInfo.isSumbject = true;
		User user = MainApplication.getInstance().getUser_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mfgId", user.userId);
		params.addBodyParameter("subjectId", mKnoledgeBena.subjectId);
		params.addBodyParameter("chapterId", mKnoledgeBena.chapterId);
		params.addBodyParameter("grade", mUser.inclass);
		params.addBodyParameter("knowid", mKnoledgeBena.knowledgeId);
		long currentTime = System.currentTimeMillis();
		// Total time in seconds since the questions loaded.
		long usetime = (currentTime - starttime) / 1000;
		params.addBodyParameter("useTime", "" + usetime);
		params.addBodyParameter("questionResult", projectInfo.mineAnserinfo);
		params.addBodyParameter("phoneType", "8");
		if (isSilence) {
			submitAnswersToNetworkSilence(params, allData);
		} else {
			submitAnswersToNetwork(params);
		}
	}

	// Status "11-001" opens the result screen with the raw response. Any other status, unparsable
	// JSON or a network failure shows the error dialog. The handler is kept so onDestroy can
	// cancel the request.
	private void submitAnswersToNetwork(RequestParams params) {
		showDialog("答案提交中",ArenaSingleSceneActivity.class.getName());
		mSubmitHttpHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.GET_AREAN_SINGLE_RESULT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						// When validateSession rejects the response, nothing more happens here.
						if (!validateSession(result)) {
							hiddenDialog();
							return;
						}
						MainApplication.getInstance().isNeedRefresh = true;
						MainApplication.getInstance().setCurrentSubjectId(mKnoledgeBena.subjectId);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("11-001".equals(status)) {
								startSingleResult(result);
							} else {
								showNetWorkErrorConfirmDialog(ArenaSingleSceneActivity.class.getName());
							}
						} catch (JSONException e) {
							showNetWorkErrorConfirmDialog(ArenaSingleSceneActivity.class.getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaSingleSceneActivity.class.getName());
					}
				});
	}

	private void submitAnswersToNetworkSilence(RequestParams params, ArrayList<WrongQues> wronglist) {
		// The subject id is passed by value because the activity finishes right after this call.
		new SilenceTask(params, wronglist, mKnoledgeBena == null ? "" : mKnoledgeBena.subjectId).execute(new String[0]);
	}
	
	// Posts the answers with no dialog or result screen. On success it sets the refresh flags and,
	// if question data exists, merges the graded results into it; failures are dropped.
	class SilenceTask extends AsyncTask<String, Integer, String>{
		
		private String mSubjectId = "";
		private RequestParams mParams = null;
		private ArrayList<WrongQues> mWronglist = null;
		
		public SilenceTask(RequestParams params,ArrayList<WrongQues> wronglist,String subjectId){
			mParams = params;
			mWronglist = wronglist;
			mSubjectId = subjectId;
		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpUtils.getInstance().send(HttpMethod.POST,
					UrlConfig.GET_AREAN_SINGLE_RESULT, mParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							MainApplication.getInstance().isNeedRefresh = true;
							MainApplication.getInstance().setCurrentSubjectId(mSubjectId);
							if (mWronglist != null && !mWronglist.isEmpty()) {
								parseSumbitJsonData(result,mWronglist);
							}
							
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							return;
						}
					});
			
			return null;
		}
		
	}

	/**
	 * 请求答案后把错题保存起来
	 * @param myAllQues
	 */
	private void addWrongToBD(List<WrongQues> myAllQues) {
		// Each item is updated through WrongQuestionManager, and isWrongDBChange is then set; a
		// null list leaves both untouched.
		WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(
				MainApplication.getInstance().getApplicationContext());
		if (myAllQues != null) {
			for (WrongQues wq : myAllQues) {
				wrongdao.updateItemWithResult(wq);
			}
			MainApplication.getInstance().isWrongDBChange = true;
		}

	}

	// The response's result field holds a JSON string whose questionResult lists "|"-separated
	// groups of four comma fields: question id, "True" when correct, the right answer and the
	// user's answer. Group i is written into wronglist entry i, so both must be in the same order.
	// Groups without exactly four fields, or beyond the list, are skipped. Entries marked wrong
	// (1) are saved through addWrongToBD, and any parse error is printed and ignored.
	private void parseSumbitJsonData(String data,ArrayList<WrongQues> wronglist) {

		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject resutlObject = new JSONObject(jsonObject.optString(
						"result", ""));
				String datas = resutlObject.optString("questionResult", "");
				if (!StringUtil.isEmpty(datas)) {
					String groups[] = datas.split("\\|");
					int count = groups.length;
					if (count > 0) {
						List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();
						for (int i = 0; i < count; i++) {
							String itemString = groups[i];
							if (!StringUtil.isEmpty(itemString)) {
								String itemInfo[] = itemString.split(",");
								if (itemInfo != null && itemInfo.length == 4) {
									if (i >= 0 && i < wronglist.size()) {
										wronglist.get(i).questionId = itemInfo[0];
										// 2: 答对, 1: 答错
										wronglist.get(i).isRight = itemInfo[1].equals("True") ? 2
												: 1;
										wronglist.get(i).rightanswer = itemInfo[2];
										wronglist.get(i).useranswer = itemInfo[3];
										if (itemInfo[3] != null && itemInfo[3].equals("''")) {
											wronglist.get(i).isRight = 2;
										}
										if(wronglist.get(i).isRight == 1){
											myAllWrongQues.add(wronglist.get(i));
										}
									}
								}
							}
						}
						if (!myAllWrongQues.isEmpty()) {
							addWrongToBD(myAllWrongQues);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Forwards the knowledge point, the raw result JSON, all loaded questions and the caller's
	// position extras. It then finishes, so Back does not return to a finished round.
	private void startSingleResult(String jsonResult) {
		Intent it = new Intent(ArenaSingleSceneActivity.this,ArenaSingleResultActivity.class);
		it.putExtra("key_knowledge", mKnoledgeBena);
		it.putExtra("key_json_data", jsonResult);
		it.putExtra("key_all_data", allData);
		it.putExtra("action_position", getIntent().getStringExtra("action_position"));
		it.putExtra("knowleadge_position", getIntent().getIntExtra("knowleadge_position", -1));
		startActivity(it);
		finish();
	}


	// "from" 0 starts a new round with projectType 2 from the intent's project and question ids.
	// Any other value restores this user's last saved round from shared preferences, along with
	// its MDM create time.
	private void initProjectData() {
		fromeType = getIntent().getIntExtra("from", 0);
		if (fromeType == 0) {
			Intent it = this.getIntent();
			projectInfo = new PotectBean();
			projectInfo.userID = mUser.userId;
			projectInfo.projectId = it.getStringExtra("projectid");
			projectInfo.protectQuestionIds = it.getStringExtra("questionids");
			projectInfo.projectType = 2;
			projectInfo.mdmSubjectId = mKnoledgeBena.subjectId;
			projectInfo.teachingId =  mKnoledgeBena.teachingId;
		} else {
			projectInfo = SharePreferenceManager.getLastArenaPotect(getApplicationContext(),
					mUser.userId);
			MainApplication.getInstance().setMDMCreateTime(projectInfo.mdmCreateTime);
		}

	}

	// The loading view appears only on the first request. On success, the clock and per-answer
	// timing start before the response is checked, so timing counts from when questions arrive.
	// Zero parsed questions or a failed request shows the error dialog.
	private void requestDataFromServer() {
		if (isFirst) {
			showLoadingView(this, null);
			isFirst = false;
		}
		RequestParams params = new RequestParams();
		if (mUser != null) {
			params.addBodyParameter("grade", mUser.inclass);
		}

		if (mKnoledgeBena != null) {
			params.addBodyParameter("knowId", mKnoledgeBena.knowledgeId);
			params.addBodyParameter("sub", mKnoledgeBena.subjectId);
		}

		mQuestionHttpHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.GET_AREAN_QUESTION_BOD, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						starttime = System.currentTimeMillis();
						lastSumbitAnswerTime = starttime;// 记录开始时间
						startTimer();
						String result = responseInfo.result;
						if (!validateSession(result)) {
							return;
						}
						int resultCount = parseQuestionJson(result);

						if (resultCount == 0) {
							showNetWorkErrorConfirmDialog(ArenaSingleSceneActivity.class.getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(ArenaSingleSceneActivity.class.getName());
					}
				});
	}

	// Builds one QuestionFragment per item; on null or empty input it returns 0 and leaves the
	// pager untouched.
	private int initQuestionAdapter(List<WrongQues> datas) {
		if (datas == null || datas.isEmpty()) {
			return 0;
		}
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (WrongQues item : datas) {
			fragments.add(QuestionFragment.newInstance(item));
		}

		mViewPager.setAdapter(new ScenceFragmentAdapter(getSupportFragmentManager(), fragments));
		// Keeps up to five pages on each side alive, so a five-question round never recreates a
		// fragment while paging.
		mViewPager.setOffscreenPageLimit(5);
		return datas.size();
	}

	// Loaded questions in pager order. The silent submit writes results into them, and the result
	// screen receives them.
	ArrayList<WrongQues> allData = new ArrayList<WrongQues>();

	private int parseQuestionJson(String data) {
		int quesCount = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject resutlObject = jsonObject.getJSONObject("result");

				JSONArray itemResults = resutlObject.getJSONArray("questionList");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					// Replaces any ids passed in the intent with the returned ones, in order: ids
					// a and b give "a,b".
					projectInfo.protectQuestionIds = null;
					for (int i = 0; i < itemCount; i++) {
						JSONObject itemObject = itemResults.getJSONObject(i);
						WrongQues questionItem = new WrongQues(mKnoledgeBena);
						questionItem.questionId = itemObject.getString("id");
						questionItem.f_selbody = itemObject.getString("body");// ：题目正文
						questionItem.f_selanswer = itemObject.getString("option");// ：选择题答案
						questionItem.type = itemObject.getInt("type");// ：题目类型
						if (TextUtils.isEmpty(projectInfo.protectQuestionIds)) {
							projectInfo.protectQuestionIds = questionItem.questionId;
						} else {
							projectInfo.protectQuestionIds += ","
									+ questionItem.questionId;
						}
						allData.add(questionItem);
					}
					initQuestionAdapter(allData);
					quesCount = itemCount;
				}
			} else {
				// A non-success status is shown as a toast through ErrorCode2Msg and counts as
				// zero questions.
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
			}
			// The first question stands for the round when recording the last exercise for its
			// chapter and subject.
			if (allData != null && allData.size() > 0) {
				// 记录最后一次答题记录
				WrongQues wq = allData.get(0);
				ChapterManager chapterdao = ChapterManager.getInstance(this);
				chapterdao.updateChapterExercise(wq.toChapterBean());
				LastExerciseManager subjectDao = LastExerciseManager
						.getInstance(this);
				subjectDao.updateUserExercise(mUser.userId, wq.toSubjectBean());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Zero whenever the list was empty, the status failed or the JSON broke before the adapter
		// was set.
		return quesCount;
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests and the timer so their callbacks do not update a destroyed
		// activity.
		if (mQuestionHttpHandler != null) {
			mQuestionHttpHandler.cancel(true);
			mQuestionHttpHandler = null;
		}
		if (mSubmitHttpHandler != null) {
			mSubmitHttpHandler.cancel(true);
			mSubmitHttpHandler = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timertask != null) {
			timertask.cancel();
			timertask = null;
		}
		super.onDestroy();
	}

}
