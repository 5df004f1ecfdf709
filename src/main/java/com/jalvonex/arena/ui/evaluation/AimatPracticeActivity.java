/*
 * Loads practice questions for the point described by the serialized bean in the launching intent,
 * shows each as a QuestionFragment page and moves forward as questionEvent reports answers. Each
 * answer is appended to a pipe-separated string in projectInfo, together with the seconds spent on
 * it, while a one-second timer shows the time elapsed since the questions arrived. Answering the
 * page at index 4 submits everything behind a progress dialog and opens
 * ArenaTargetedResultActivity with the server reply. Leaving early after at least one answer
 * submits in the background instead: unanswered questions are padded, and wrong answers from the
 * reply go to the local wrong-question store. projectInfo, allData and starttime are shared by
 * these paths and are filled by the question load before the timer or any submission uses them.
 */
package com.jalvonex.arena.ui.evaluation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.ArenaTargetedResultActivity;
import com.jalvonex.arena.ui.arena.QuestionFragment;
import com.jalvonex.arena.ui.arena.QuestionInterface;
import com.jalvonex.arena.ui.arena.bean.ArenaTargetedRequestBean;
import com.jalvonex.arena.ui.arena.bean.LoadToAimatBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AimatPracticeActivity extends ActivitySupport implements QuestionInterface {

    /**
     * The "what" value of the single timer message; the handler acts on no other value.
     */
    private static final int MSG_REFRESH = 0x01;

    private TextView tv_progress;

    private CustomViewPager mViewPager;
    /**
     * Read from the "from" extra: 0 starts a fresh PotectBean, and any other value restores the
     * user's last saved one.
     */
    private int fromeType;

    /**
     * Session record shared by answering, navigation and submission: the comma-joined question
     * ids, the pipe-joined answer string, the answered count and the submitted flag.
     */
    private PotectBean projectInfo;

    private TextView mTvTime;

    // 串行化得到的Bean
    private LoadToAimatBean mLoadToAimatBean;
    // 处理提交的答案
    private long lastSumbitAnswerTime;

    /**
     * Both formatters use the default time zone, which the tick code offsets so that an elapsed
     * duration prints as a clock time. The first is used under one hour, the second from one hour
     * up to the timeout.
     */
    private SimpleDateFormat mmformatter = new SimpleDateFormat("mm:ss", Locale.CHINESE);
    private SimpleDateFormat HHformatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);

    /**
     * Wall-clock millis when the questions arrived; it stays 0 until then, and each tick skips the
     * display update while it is 0.
     */
    private long starttime;
    private HttpHandler<String> mResultHttpHandler;
    private int questionCount;

    /**
     * Both thresholds are in seconds (3600 and 86400) and are compared against elapsed seconds.
     */
    private static final long onehour = 60 * 60;
    private static final long twentyfourhour = onehour * 24;

    private Timer timer;

    /**
     * Stops the timeout dialog from reopening on every tick once 24 hours have passed.
     */
    private boolean hasShowdialog = false;

    private TimerTask timertask;

    protected boolean isFirst = true;
    private HttpHandler<String> handler1;
    /**
     * Questions in pager order. Entry i is page i and also group i of the silent-submit reply, and
     * the whole list is handed to the result screen.
     */
    private ArrayList<WrongQues> allData = new ArrayList<WrongQues>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_aimat_prac_activity);
        // Order matters: the bean must be read and the views found before initdata, because the
        // question request reads mLoadToAimatBean and the parsed questions are set on mViewPager.
        initScene();
        findview();
        initdata();
    }

    private void initScene() {
        mLoadToAimatBean = (LoadToAimatBean) getIntent().getSerializableExtra("bean");
    }

    private void initdata() {
        initProjectData();
        requestDataFromServer();
    }

    private void findview() {
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        mViewPager = (CustomViewPager) findViewById(R.id.aimatscene_vp_question);
        mTvTime = (TextView) findViewById(R.id.tv_use_time);

        findViewById(R.id.header_iv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
    }

    /**
     * 退出对话框
     */
    private void showBackDialog() {
        // 判断是否有答过题
        if (projectInfo != null && projectInfo.mineAnswerNum > 0) {
            // Only a session with at least one answer asks before leaving. The confirm button
            // submits silently, with unanswered questions padded, and finishes without waiting for
            // the reply; the other button just closes the dialog.
            showConfirmDialog(0, R.string.review_save, R.string.review_save_no,
                    new ConfirmDialogFragment.OnButtonClickListener() {

                @Override
                public void onClick() {
                    hiddenConfirmDialog();
                }
            }, R.string.confirm, new ConfirmDialogFragment.OnButtonClickListener() {

                @Override
                public void onClick() {
                    hiddenConfirmDialog();
                    sumbitAllAnswer(true);
                    finish();
                }
            }, AimatPracticeActivity.class.getName());
        } else {
            finish();
        }
    }

    /**
     * 将错题加入本地数据库
     * 
     * @param myAllQues
     */
    private void addWrongToBD(List<WrongQues> myAllQues) {
        // Each wrong question is written through updateItemWithResult, and the application-wide
        // flag tells other screens that the store changed. A null list writes nothing and leaves
        // the flag alone.
        WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(MainApplication.getInstance()
                .getApplicationContext());
        if (myAllQues != null) {
            for (WrongQues wq : myAllQues) {
                wrongdao.updateItemWithResult(wq);
            }
            MainApplication.getInstance().isWrongDBChange = true;
        }
    }

    /**
     * 静默提交后解析json，将错题加入数据库
     * 
     * @param data
     * @param wronglist
     */
    private void parseSumbitJsonData(String data, ArrayList<WrongQues> wronglist) {
        // Only a reply with status "11-001" is read. Its result.questionResult is split on "|"
        // into groups of four comma fields: question id, "True" or another value, right answer and
        // user answer. Group i updates wronglist entry i, so both must follow pager order. Groups
        // that are empty, lie outside the list, or don't split into exactly four parts are
        // skipped; split drops trailing empty fields. Any exception is printed and nothing further
        // is stored.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                JSONObject result = new JSONObject(jsonObject.optString("result", ""));
                String datas = result.optString("questionResult", "");
                if (!StringUtil.isEmpty(datas)) {
                    String[] groups = datas.split("\\|");
                    int count = groups.length;
                    if (count > 0) {
                        List<WrongQues> myAllWrongQues = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            String itemString = groups[i];
                            if (!StringUtil.isEmpty(itemString)) {
                                String[] itemInfo = itemString.split(",");
                                if (itemInfo != null && itemInfo.length == 4) {
                                    if (i >= 0 && i < wronglist.size()) {
                                        wronglist.get(i).questionId = itemInfo[0];
                                        wronglist.get(i).isRight = (itemInfo[1].equals("True")) ? 2 : 1;// 判断是否正确，1：错误，2：正确
                                        wronglist.get(i).rightanswer = itemInfo[2];
                                        wronglist.get(i).useranswer = itemInfo[3];
                                        // 错题本中空题不计入
                                        if ((itemInfo[3] != null) && (itemInfo[3].equals("''"))) {
                                            // A user answer of the literal '' counts as blank, and
                                            // marking it right keeps it out of the store:
                                            // "q9,False,B,''" is not saved.
                                            wronglist.get(i).isRight = 2;
                                        }
                                        if (wronglist.get(i).isRight == 1) {
                                            myAllWrongQues.add(wronglist.get(i));
                                        }
                                    }
                                }
                            }

                        }
                        // Storage runs only when at least one wrong answer remains, so an
                        // all-correct reply does not set the change flag.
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

    /**
     * 针对靶向调研 提交特->"当前题目ID" + "," + 用户答案 + "," + "做题用时"
     */
    private void createAnswerinfo(String questionId, String answer, String option, int lastNum) {
        long time = System.currentTimeMillis();
        // Seconds since the previous answer, or since the questions loaded, truncated and raised
        // to at least 1. An answer 3.7 s later records 3 and one after 0.4 s records 1. Entries
        // join as "q1,A,3|q2,C,1", and the clock is reset for the next question.
        long currenttime = (time - lastSumbitAnswerTime) / 1000;
        if (currenttime == 0)
            currenttime = 1;

        String info = questionId + "," + answer + "," + currenttime;
        if (projectInfo.mineAnserinfo == null) {
            projectInfo.mineAnserinfo = info;
        } else {
            projectInfo.mineAnserinfo = projectInfo.mineAnserinfo + "|" + info;
        }
        lastSumbitAnswerTime = time;
    }

    @Override
    public void questionEvent(String questionId, String answer, String option) {
        int currentIndex = mViewPager.getCurrentItem();
        // Answers after submission are ignored. The label shows the next question's 1-based
        // number, so answering index 1 shows "3", and the answered count becomes index + 1. Index
        // 4 is treated as the last page: the label stays unchanged and the full submission starts.
        if (!projectInfo.isSumbject) {
            createAnswerinfo(questionId, answer, option, currentIndex);

            if (currentIndex != 4) {
                tv_progress.setText((currentIndex + 2) + "");
            }
            mViewPager.setCurrentItem(currentIndex + 1);
            projectInfo.mineAnswerNum = currentIndex + 1;
            // 如果是最后一题，则初始化信息提交服务器
            if (currentIndex == 4) {
                projectInfo.isSumbject = true;
                sumbitAllAnswer(false);
            }
        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Both are cancelled but the references are kept; startTimer replaces them and onDestroy
        // clears them.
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

    /**
     * 开启计时器，并设置时间时分秒格式
     */
    private void startTimer() {
        // Any running timer is cancelled first so that ticks don't stack. The first tick fires at
        // once, then one per second.
        stopTimer();

        timer = new Timer();
        timertask = new TimerTask() {

            @Override
            public void run() {
                // dispatchMessage is called directly on the timer thread rather than through the
                // message queue, which is why the handler posts its UI work with runOnUiThread.
                Message obtainMessage = handler.obtainMessage(MSG_REFRESH);
                handler.dispatchMessage(obtainMessage);
            }
        };
        timer.schedule(timertask, 0, 1000);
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

                                // The raw offset is subtracted because the formatters render in
                                // the default zone. At UTC+8 with 75 s elapsed, usetime is 75000 −
                                // 28800000 ms, which formats back to 00:01:15 and shows "01:15".
                                long usetime = currenttime - starttime - TimeZone.getDefault().getRawOffset();
                                long usetime1 = (currenttime - starttime) / 1000;
                                // From 24 hours on, the dialog opens once and its button closes
                                // the screen. Below one hour mm:ss is shown, otherwise HH:mm:ss,
                                // so 3725 s shows "01:02:05".
                                if (usetime1 >= twentyfourhour && !hasShowdialog) {
                                    hasShowdialog = true;
                                    showConfirmDialog(0, R.string.single_scene_timeout, R.string.help_clostbtn,
                                            new ConfirmDialogFragment.OnButtonClickListener() {

                                                @Override
                                                public void onClick() {
                                                    hiddenConfirmDialog();
                                                    hasShowdialog = true;

                                                    hiddenDialog();
                                                    finish();
                                                }
                                            }, AimatPracticeActivity.class.getName());
                                } else if (usetime1 < onehour) {

                                    String ms = mmformatter.format(usetime);
                                    mTvTime.setText(ms);

                                } else {

                                    String hms = HHformatter.format(usetime);
                                    mTvTime.setText(hms);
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

    /**
     * 提交所有答案
     */
    private void sumbitAllAnswer(boolean isSilence) {
        addStatistics("37");
        // 停止定时器
        stopTimer();
        // 答满少于5题
        if (projectInfo.mineAnswerNum != 5) {
            // Each remaining id, starting at the answered count, gets an empty entry "id,,". With
            // 2 answered and 5 ids, "|q3,,|q4,,|q5,," is appended. This relies on
            // protectQuestionIds following pager order.
            String[] ids = projectInfo.protectQuestionIds.split(",");
            for (int i = projectInfo.mineAnswerNum; i < ids.length; i++) {
                if (projectInfo.mineAnserinfo == null) {
                    projectInfo.mineAnserinfo = ids[i] + "," + "," + "";
                } else {
                    projectInfo.mineAnserinfo = projectInfo.mineAnserinfo + "|" + ids[i] + "," + "," + "";
                }
            }
        }
        // Marked as submitted so that questionEvent ignores any later answer.
        projectInfo.isSumbject = true;

        ArenaTargetedRequestBean requestBean = new ArenaTargetedRequestBean();

        // Point fields come from the launch bean when it is present; the user id and term always
        // come from the current user.
        if (mLoadToAimatBean != null) {
            requestBean.grade = mLoadToAimatBean.grade;
            requestBean.pointId = mLoadToAimatBean.pointId;
            requestBean.pointName = mLoadToAimatBean.pointName;
            requestBean.subject = mLoadToAimatBean.subject;
            requestBean.chapterId = mLoadToAimatBean.chapterId;
            requestBean.pointMasterRate = mLoadToAimatBean.pointMasterRate;
            requestBean.BookId = mLoadToAimatBean.bookId;
        }

        User user = MainApplication.getInstance().getUser_2();
        requestBean.mfgId = user.userId;
        requestBean.GradeTerm = "" + user.teachingType;

        long currentTime = System.currentTimeMillis();
        // Total whole seconds since the questions loaded.
        long usetime = (currentTime - starttime) / 1000;
        requestBean.useTime = usetime;

        requestBean.questionResult = projectInfo.mineAnserinfo;
        requestBean.phoneType = "8";

        // The silent path also passes allData so that the reply can be matched back to the
        // questions.
        if (isSilence) {
            submitAnswersToNetworkSilence(requestBean, allData);
        } else {
            submitAnswersToNetwork(requestBean);
        }

    }

    /**
     * 提交解析结果到服务器Aimat
     */
    private void submitAnswersToNetwork(final ArenaTargetedRequestBean requestBean) {
        // The progress dialog is shown before the connectivity check. The offline branch hides it
        // before showing the error.
        showDialog("答案提交中", AimatPracticeActivity.class.getName());
        if (!hasInternetConnected()) {
            hiddenDialog();
            showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mfgId", requestBean.mfgId);
            params.addBodyParameter("grade", requestBean.grade);
            params.addBodyParameter("GradeTerm", requestBean.GradeTerm);
            params.addBodyParameter("BookId", requestBean.BookId);
            params.addBodyParameter("pointId", requestBean.pointId);
            params.addBodyParameter("pointName", requestBean.pointName);
            params.addBodyParameter("subject", requestBean.subject);
            params.addBodyParameter("chapterId", requestBean.chapterId);
            params.addBodyParameter("useTime", requestBean.useTime + "");
            params.addBodyParameter("questionResult", requestBean.questionResult);
            params.addBodyParameter("phoneType", "8");
            params.addBodyParameter("pointMasterRate", requestBean.pointMasterRate);

            // The handler is kept so that onDestroy can cancel this request.
            mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.TARGETED_RESULT, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            hiddenDialog();
                            String result = responseInfo.result;
                            // A reply rejected by validateSession does nothing more. Otherwise the
                            // refresh flag and current subject are set before the status is
                            // checked, so they change even on a failing status. Only "11-001"
                            // opens the result screen; other statuses and bad JSON show the
                            // network error dialog.
                            if (validateSession(result)) {
                                MainApplication.getInstance().isNeedRefresh = true;
                                MainApplication.getInstance().setCurrentSubjectId(requestBean.subject);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    if ("11-001".equals(status)) {
                                        startTargetedResult(requestBean, result);
                                    } else {
                                        showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
                                    }
                                } catch (JSONException e) {
                                    showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hiddenDialog();
                            showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
                        }

                    });
        }
    }

    /**
     * 只提交答案
     */
    private void submitAnswersToNetworkSilence(final ArenaTargetedRequestBean requestBean,
            ArrayList<WrongQues> wronglist) {
        // Offline, the silent submission is dropped without a message, since the screen finishes
        // right after.
        if (hasInternetConnected()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mfgId", requestBean.mfgId);
            params.addBodyParameter("grade", requestBean.grade);
            params.addBodyParameter("GradeTerm", requestBean.GradeTerm);
            params.addBodyParameter("BookId", requestBean.BookId);
            params.addBodyParameter("pointId", requestBean.pointId);
            params.addBodyParameter("pointName", requestBean.pointName);
            params.addBodyParameter("subject", requestBean.subject);
            params.addBodyParameter("chapterId", requestBean.chapterId);
            params.addBodyParameter("useTime", requestBean.useTime + "");
            params.addBodyParameter("questionResult", requestBean.questionResult);
            params.addBodyParameter("phoneType", "8");
            params.addBodyParameter("pointMasterRate", requestBean.pointMasterRate);

            // The task only starts the request; the reply arrives through the callback.
            new SilenceTask(params, wronglist, requestBean == null ? "" : requestBean.subject).execute();

        }
    }

    /**
     * Carries the params, the question list and the subject id into a background submission. On
     * success it sets the refresh flag and subject, then stores wrong answers when the list is
     * non-empty. Failures are ignored.
     */
    class SilenceTask extends AsyncTask<String, Integer, String> {

        private String mSubjectId = "";
        private RequestParams mParams = null;
        private ArrayList<WrongQues> mWronglist = null;

        public SilenceTask(RequestParams params, ArrayList<WrongQues> wronglist, String subjectId) {
            mParams = params;
            mWronglist = wronglist;
            mSubjectId = subjectId;
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned handler is not kept, so onDestroy cannot cancel this request, and the
            // callback can run after the screen has finished.
            HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.TARGETED_RESULT, mParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            MainApplication.getInstance().isNeedRefresh = true;
                            MainApplication.getInstance().setCurrentSubjectId(mSubjectId);
                            if (mWronglist != null && !mWronglist.isEmpty()) {
                                parseSumbitJsonData(result, mWronglist);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                    });
            return null;
        }

    }

    /**
     * 启动靶向调研结果
     */
    private void startTargetedResult(ArenaTargetedRequestBean bean, String jsonResult) {
        // The result screen gets the request bean, the raw reply and all questions, plus the
        // caller's action_position passed on unchanged. This screen then finishes, so back does
        // not return to it.
        Intent it = new Intent(this, ArenaTargetedResultActivity.class);
        it.putExtra("KEY_TARGETED", bean);
        it.putExtra("key_json_data", jsonResult);
        it.putExtra("key_all_data", allData);
        String action_position = getIntent().getStringExtra("action_position");
        it.putExtra("action_position", action_position);
        startActivity(it);
        finish();
    }

    /**
     * 初始化项目数据
     */
    private void initProjectData() {
        fromeType = getIntent().getIntExtra("from", 0);
        // Any non-zero "from" restores the user's last saved session and passes its create time to
        // the application.
        if (fromeType == 0) {
            projectInfo = new PotectBean();
            projectInfo.userID = mUser.userId;
        } else {
            projectInfo = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), mUser.userId);
            MainApplication.getInstance().setMDMCreateTime(projectInfo.mdmCreateTime);
        }
    }

    /**
     * 从服务器获取数据
     */
    private void requestDataFromServer() {
        // The loading view appears only on the first request.
        if (isFirst) {
            showLoadingView(this, null);
            isFirst = false;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("grade", mLoadToAimatBean.grade);
        params.addBodyParameter("pointId", mLoadToAimatBean.pointId);
        params.addBodyParameter("pointName", mLoadToAimatBean.pointName);
        params.addBodyParameter("subject", mLoadToAimatBean.subject);
        params.addBodyParameter("bookId", mLoadToAimatBean.bookId);

        handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.EVALUATION_EXERCISE_QUES, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingView();
                        // The clock and timer start on any successful reply, before the session
                        // and status are checked, so elapsed time counts from when the questions
                        // arrived. A reply that yields no questions shows the network error
                        // dialog.
                        starttime = System.currentTimeMillis();
                        lastSumbitAnswerTime = starttime;
                        startTimer();
                        String result = responseInfo.result;
                        if (validateSession(result)) {
                            int count = parseQuestionJson(result);
                            questionCount = count;
                            if (questionCount == 0) {
                                showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        showNetWorkErrorConfirmDialog(AimatPracticeActivity.class.getName());
                    }
                });
    }

    private int initQuestionAdapter(List<WrongQues> datas) {
        int size = 0;
        // One QuestionFragment per question, with an offscreen limit of 5 so that every page of a
        // five-question set stays alive. Null or empty input sets no adapter and returns 0.
        if ((datas != null) && (!datas.isEmpty())) {
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (WrongQues item : datas) {
                fragments.add(QuestionFragment.newInstance(item));
            }
            mViewPager.setAdapter(new ScenceFragmentAdapter(getSupportFragmentManager(), fragments));
            mViewPager.setOffscreenPageLimit(5);
            size = datas.size();
        }
        return size;

    }

    /**
     * 解析靶向调研题目
     * 
     * @param data
     */
    private int parseQuestionJson(String data) {
        int quesCount = 0;
        // Returns the number of parsed questions, or 0 on a failing status, an empty list or a
        // JSON error. A failing status shows its mapped message as a toast.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                JSONArray itemResults = jsonResult.getJSONArray("questionList");
                int itemCount = itemResults.length();
                if (itemCount > 0) {
                    for (int i = 0; i < itemCount; i++) {

                        JSONObject itemObject = itemResults.getJSONObject(i);
                        WrongQues questionItem = new WrongQues(mLoadToAimatBean);
                        User user = MainApplication.getInstance().getUser_2();
                        questionItem.userId = user.userId;
                        questionItem.teachingType = mUser.teachingType;
                        questionItem.teachingId = mLoadToAimatBean.bookId;
                        String[] subjectArray = getResources().getStringArray(R.array.subject_name);
                        // Subject codes are 1-based into the subject_name array, so subject "2"
                        // picks index 1.
                        questionItem.subjectName = subjectArray[Integer.parseInt(mLoadToAimatBean.subject) - 1];
                        questionItem.questionId = itemObject.getString("id");
                        questionItem.f_selbody = itemObject.getString("body");
                        questionItem.f_selanswer = itemObject.getString("option");
                        questionItem.type = itemObject.getInt("type");
                        // Ids are comma-joined in list order, which is the order sumbitAllAnswer
                        // relies on when padding unanswered questions.
                        if (TextUtils.isEmpty(projectInfo.protectQuestionIds)) {
                            projectInfo.protectQuestionIds = questionItem.questionId;
                        } else {
                            projectInfo.protectQuestionIds = projectInfo.protectQuestionIds + ","
                                    + questionItem.questionId;
                        }
                        allData.add(questionItem);

                    }
                    initQuestionAdapter(allData);
                    quesCount = itemCount;
                }
            } else {
                CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
            }
            // 记录状态
            if (allData != null && !allData.isEmpty()) {
                // Whenever any question was parsed, the first one's chapter and subject are
                // recorded as the user's latest exercise.
                WrongQues wq = allData.get(0);

                ChapterManager chapterdao = ChapterManager.getInstance(this);
                chapterdao.updateChapterExercise(wq.toChapterBean());

                LastExerciseManager subjectDao = LastExerciseManager.getInstance(this);
                subjectDao.updateUserExercise(mUser.userId, wq.toSubjectBean());
            }
        } catch (JSONException e) {
            // A JSON error leaves the count at 0, even if some questions were already added to
            // allData.
            e.printStackTrace();
        }
        return quesCount;
    }

    @Override
    protected void onDestroy() {
        // Cancels the question request, the visible submission and the timer; the silent
        // submission is not tracked here.
        if (handler1 != null) {
            handler1.cancel(true);
            handler1 = null;
        }
        if (mResultHttpHandler != null) {
            mResultHttpHandler.cancel(true);
            mResultHttpHandler = null;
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
