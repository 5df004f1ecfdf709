/*
 * Runs a timed five-question arena match against one rival, with `projectInfo` as the match state
 * shared by every step. A fresh match builds that state from intent extras and loads its questions
 * from the server. A resumed match reads a saved snapshot and loads its questions from the local
 * wrong-question table. Each answer from a question fragment is appended to a pipe-separated
 * record and sent over the socket with its elapsed seconds. The fifth answer or the end of the
 * countdown posts the whole record. Broadcasts then update the rival's progress or open the
 * waiting or result screen, while `onPause`/`onResume` save the remaining time and deduct the time
 * spent away.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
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
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.ScenceFragmentAdapter;
import com.jalvonex.arena.bean.TestQuestionBean;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecOtherNoReq;
import com.jalvonex.arena.im.model.RecOtherSituation;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.UnzipDBManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ZipFolderUtil;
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
 * class describe：竞技场快速开始答题（此场景不涉及离线答题）
 * 从后台或本地获取题目，每答一题通过socket发送答案，答题结束后提交全部结果
 */
public class ArenaFastSceneActivity extends ActivitySupport implements QuestionInterface {
    static final long defaultMaxTime = 5 * 60 * 1000;//一场竞技答题时间 5*60s
    private TextView fastscene_tv_time, fastscene_tv_minename, fastscene_tv_minelevelname, fastscene_tv_rivalname, fastscene_tv_rivallevelname;
    private CircleImageView fastscene_iv_mineface, fastscene_iv_rivalface;
    /**
     * Countdown length used by `startTimer`. `onResume` shortens it to what remains of a restored
     * match, or to 0 once it has run out.
     */
    private long maxTime = 5 * 60 * 1000;//一场竞技答题时间 5*60s
    /**
     * Unlike `maxTime`, this stays at the full match length, so the progress bar always measures
     * elapsed time against the whole five minutes.
     */
    private long maxTimeBar = 5 * 60 * 1000;//一场竞技答题时间 5*60s
    /**
     * Last remaining time reported by the timer. `onPause` saves it, and `onFinish` sets it to 0
     * so that no snapshot is saved after time is up.
     */
    private long levelTime = maxTime;
    /**
     * Set once in `onTick` when no questions have loaded; it also decides whether the back key is
     * let through in `onKeyDown`.
     */
    private boolean isCanBack;//没有拉到题目且剩余时间小于4分钟时可以删除现场返回
    /**
     * Stays 0 until questions are loaded. A value of 0 blocks saving in `onPause` and lets the
     * back-out dialog appear.
     */
    private int questionCount;//拉取的题目数量
    private KnowledgeBean mKnoledgeBena;
    CountDownTimer timer;//答题倒计时器
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
    PotectBean projectInfo;
    private CustomViewPager fastscene_viewpage_question;
    int fromeType;//0 新开始答题，其他值恢复保存的现场
    private RecOtherReceiver recOtherReceiver;
    private CountDownTimer errorTimer;
    private HttpHandler<String> mQuesHttpHandler, mHttpHandler;
    /**
     * Stays null until a pk-result broadcast for this match arrives; `startWaitResultActivity`
     * uses it to choose between the waiting screen and the result screen.
     */
    private String resultId;//pk编号
    /**
     * Set by the add-score broadcast and passed on to whichever next screen is opened.
     */
    private boolean isAddScore;
    private RelativeLayout frame_layout = null;
    /**
     * Reset by `startTimer` and after each answer, so time spent away from the screen is not
     * counted against the current question.
     */
    private long lastSumbitAnswerTime;//上一道题答题时间,为了计算本次答题时间
    /**
     * Both the pk-result and add-score broadcasts can arrive; this flag makes only the first one
     * open the next screen.
     */
    private boolean isHaveGotoNextPage = false;//是否已经决定跳转下一个页面
    private RoundCornerProgressBar mRoundCornerProgressBar;//倒计时进度条

    protected boolean isFirst = true;  //第一次拉取题目时显示进度圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `initProjectData` must run before `setView` and `findQuestionData` because both read
        // `projectInfo`. `findView` must run before anything touches the views. For a resumed
        // match, `questionCount` is set synchronously by `findQuestionData`, so
        // `setViewCurrentPage` can jump to the saved page. A fresh match loads asynchronously, so
        // its count is still 0 at that point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arean_fastscene_activity);
        initProjectData();
        findView();
        initFrame();
        setView();
        initReceiver();
        findQuestionData();
        setViewCurrentPage();
    }

    /**
     * First-use guide overlay: shown only while the preference flag is set, and a tap hides it and
     * clears the flag so it does not appear again.
     */
    private void initFrame() {
        if (spUtil != null) {
            boolean isFirstQuestion = spUtil.getIsFirstQuestion();
            if (isFirstQuestion) {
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
    }

    /**
     * Listens for the six messaging actions this screen reacts to. The maximum priority matters
     * for the `abortBroadcast` call on the pk-result action when that broadcast is delivered in
     * order.
     */
    private void initReceiver() {
        recOtherReceiver = new RecOtherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rec_friend_pk_one_question");
        filter.addAction("action_other_status");
        filter.addAction("action_rec_pk_result");
        filter.addAction("action_rec_add_score");
        filter.addAction("action_rec_other_off_line");
        filter.addAction("action_rec_other_no_req");
        filter.setPriority(Integer.MAX_VALUE);
        registerPrivateReceiver(recOtherReceiver, filter);
    }

    /**
     * Fills in both avatars, names and level titles. Level titles come from a string array indexed
     * by level minus one.
     */
    private void setView() {
        if (StringUtil.notEmpty(mUser.getHead_icon_path())) {
            ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser.getHead_icon_path())), fastscene_iv_mineface, ImageLoaderCfg.getHeadOptions());
        }
        if (StringUtil.notEmpty(projectInfo.rivalUserFaceUrl)) {
            ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(projectInfo.rivalUserFaceUrl)), fastscene_iv_rivalface, ImageLoaderCfg.getHeadOptions());
        }
        // An unparseable rival level falls back to 1, and a level of 0 is raised to 1 below, so
        // the array index is never -1. Example: rivalLevel "3" gives `level_names[2]`.
        int otherlevel;
        try {
            otherlevel = Integer.parseInt(projectInfo.rivalLevel);
        } catch (Exception e) {
            otherlevel = 1;
        }
        // This writes the corrected rank back into `mUser` itself, not into a local copy.
        if (mUser.userrank == 0) {
            mUser.userrank += 1;
        }
        if (otherlevel == 0) {
            otherlevel += 1;
        }
        fastscene_tv_minename.setText(mUser.nickname);
        fastscene_tv_rivalname.setText(projectInfo.rivalUserName);
        String[] level_names = getResources().getStringArray(R.array.level_name);
        fastscene_tv_minelevelname.setText(level_names[mUser.userrank - 1]);
        fastscene_tv_rivallevelname.setText(level_names[otherlevel - 1]);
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
        // If `mUser` is still null, no time adjustment is made and the timer is not started.
        if (mUser == null) {
            mUser = MainApplication.getInstance().getUser_2();
        }
        if (mUser != null) {
            //再次进入的时候需要重新判断剩余时间，保持游标值
            PotectBean item = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), mUser.userId);
            if (item != null) {
                //更新剩余时间
                long temptime = System.currentTimeMillis() - projectInfo.projectysTime;
                // The snapshot is cleared right after it is read, so one pause's saved time is
                // deducted only once.
                SharePreferenceManager.cleanLastArenaPotect(mainApplication, mUser.userId);
                if (projectInfo.projectRemainingTime > temptime) {
                    maxTime = projectInfo.projectRemainingTime - temptime;
                } else {
                    maxTime = 0;
                }
                //取最新答题进度
                projectInfo.projectRemainingTime = maxTime;
                // The stored snapshot then replaces the in-memory state, picking up its answer
                // count for the progress ring below.
                projectInfo = item;
                // Progress is answered questions out of 5. Example: 2 answered gives 0.4.
                fastscene_iv_mineface.setProgress((float) projectInfo.mineAnswerNum / (float) 5);
            }
            // After submission the countdown is not restarted; `startTimer` cancels any earlier
            // timer before creating a new one.
            if (projectInfo == null || !projectInfo.isSumbject) {
                fastscene_tv_time.setText(formatter.format(maxTime));
                startTimer();
            }
        }
    }

    private void initProjectData() {
        // "from" = 0 starts a new match; any other value restores the snapshot saved by `onPause`.
        // Both branches read `mUser`, so it must already be set here.
        fromeType = getIntent().getIntExtra("from", 0);
        if (fromeType == 0) {
            //取消之前的竞技场记录
            SharePreferenceManager.cleanLastArenaPotect(mainApplication, mUser.userId);
            Intent it = getIntent();
            mKnoledgeBena = (KnowledgeBean) it.getSerializableExtra("konwledge");
            projectInfo = new PotectBean();
            projectInfo.userID = mUser.userId;
            projectInfo.rivalUserid = it.getStringExtra("rivalUserid");
            projectInfo.rivalUserName = it.getStringExtra("rivalUserName");
            projectInfo.rivalLevel = it.getStringExtra("rivalLevel");
            projectInfo.rivalUserFaceUrl = it.getStringExtra("rivalUserFaceUrl");
            projectInfo.rivalSex = it.getStringExtra("rivalsex");
            projectInfo.projectId = it.getStringExtra("projectid");
            projectInfo.rivalSchool = it.getStringExtra("rivalSchool");
            // Comma-separated question ids. They fix the question order used both for submission
            // padding and for the local lookup.
            projectInfo.protectQuestionIds = it.getStringExtra("quesids");
            // `subjectId` stays unset when no knowledge bean was passed, and that unset value is
            // what gets stored as the current subject.
            projectInfo.projectType = 0;
            if (mKnoledgeBena != null) {
                projectInfo.teachingId = mKnoledgeBena.teachingId;
                projectInfo.subjectId = mKnoledgeBena.subjectId;
            }
            //存储SubjectId
            MainApplication.getInstance().setCurrentSubjectId(projectInfo.subjectId);
        } else {
            projectInfo = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), mUser.userId);
            // For a restored match, `subjectId`, question ids and answer progress all come from
            // the saved snapshot.
            MainApplication.getInstance().seFastId(projectInfo.projectId);
        }
    }

    /**
     * Moves the pager to the first unanswered question of a restored match. Example: 3 answered of
     * 5 shows page 3. All 5 answered would point past the end, so it shows page 4 instead. If the
     * answer count exceeds the question count, nothing changes.
     */
    private void setViewCurrentPage() {
        if (fastscene_viewpage_question == null) {
            return;
        }
        if (projectInfo.mineAnswerNum <= questionCount) {
            int pos = projectInfo.mineAnswerNum;
            if (projectInfo.mineAnswerNum == questionCount) {
                pos = questionCount - 1;
            }
            fastscene_viewpage_question.setCurrentItem(pos);
            fastscene_iv_mineface.setProgress((float) projectInfo.mineAnswerNum / (float) 5);
        }
    }
    /**
     * 查询题目数据
     */
    private void findQuestionData() {
        // New matches fetch from the server asynchronously. Restored matches read the copies saved
        // by `addDataToWrongTable` synchronously, so `questionCount` is known before `onCreate`
        // ends.
        if (fromeType == 0) {
            getQuestionFromHttp();
        } else {
            List<WrongQues> datas = getWrongQuesFromTable();
            questionCount = (datas == null) ? 0 : datas.size();
            initQuestionAdapter(datas);
        }
    }

    /**
     * 查询数据
     *
     * @return
     */
    private List<WrongQues> getWrongQuesFromTable() {
        // Returns null when the snapshot holds no question ids. Otherwise it returns the table
        // rows for this user and subject that match the split id array.
        List<WrongQues> list = null;
        List<WrongQues> datas = new ArrayList<WrongQues>();
        WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);
        //根据科目和ID查询题目
        if (projectInfo.protectQuestionIds != null) {
            String[] strs = projectInfo.protectQuestionIds.split(",");
            if (strs != null) {
                list = wrongdao.queryQuesByQuestionIds(mUser.getUserId(),
                        projectInfo.subjectId, strs);
            }
        }
        return list;
    }

    /**
     * Builds questions from the unzipped knowledge database. The database path comes from
     * `mKnoledgeBena`, and its instance key is `subjectId` concatenated with `teachingId`. Each
     * test question's id, body, class, order, main section and type are copied into a `WrongQues`
     * tied to the same knowledge bean.
     */
    private ArrayList<WrongQues> getDataFromIds() {
        ArrayList<WrongQues> datas = new ArrayList<WrongQues>();
        ZipFolderUtil ziputil = new ZipFolderUtil(this);
        String[] strs = projectInfo.protectQuestionIds.split(",");
        if (strs == null) {
            //缓存数据不完成
            getQuestionFromHttp();
        } else {
            String dbpath = ziputil.getKnowledgeDbPath(
                    mKnoledgeBena);
            UnzipDBManager unzipdao = UnzipDBManager.getInstance(this, dbpath, projectInfo.subjectId + projectInfo.teachingId);
            List<TestQuestionBean> queryByTestIds = unzipdao.queryByTestIds(projectInfo.subjectId, strs);
            for (TestQuestionBean qt : queryByTestIds) {
                WrongQues wq = new WrongQues(mKnoledgeBena);
                wq.f_id = qt.f_id;
                wq.f_selbody = qt.f_selbody;
                wq.f_class = qt.f_class;
                wq.f_secorder = qt.f_secorder;
                wq.knowledgeId = qt.f_mainsec;
                wq.type = qt.f_type;
                datas.add(wq);
            }

        }
        return datas;
    }

    /**
     * Stores every fetched question so a resumed match can reload them by id. The first item then
     * stands for the whole set when updating chapter and last-exercise records. That works because
     * every item was created from the same `mKnoledgeBena`. Empty or null input does nothing.
     */
    private void addDataToWrongTable(ArrayList<WrongQues> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(
                this);
        for (WrongQues wq : datas) {
            wrongdao.addItemWithOutCondition(wq);
        }
        //通知知识点数据表数据更新
        WrongQues wq = datas.get(0);
        ChapterManager chapterdao = ChapterManager.getInstance(this);
        chapterdao.updateChapterExercise(wq
                .toChapterBean());
        //同步缓存数据库
        LastExerciseManager subjectDao = LastExerciseManager.getInstance(this);
        subjectDao.updateUserExercise(mUser.userId, wq.toSubjectBean());
    }

    /**
     * 从后台获取题目数据
     */
    private void getQuestionFromHttp() {
        // The loading spinner appears only on the first request. `isFirst` is flipped so that any
        // later retry fetches silently.
        if (isFirst) {
            showLoadingView(this, null);
            isFirst = false;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sub", projectInfo.subjectId);//科目编码
        params.addBodyParameter("topicId", projectInfo.protectQuestionIds);
        // The handler is kept so `onDestroy` can cancel the request if it is still running.
        mQuesHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.GET_AREAN_QUESTION_BODYIDS, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        hideLoadingView();
                        if (validateSession(result)) {
                            // A count of 0 covers every failure case at once: a non-success status
                            // (which also shows a toast), an empty question list, or a JSON error.
                            // Each leads to the network-error dialog.
                            int count = parseQuestionJson(result);
                            questionCount = count;
                            if (questionCount == 0) {
                                showNetWorkErrorConfirmDialog(ArenaFastSceneActivity.class.getName());
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        showNetWorkErrorConfirmDialog(ArenaFastSceneActivity.class.getName());
                    }
                });

    }

    /**
     * 解析数据
     *
     * @param data
     */
    private int parseQuestionJson(String data) {
        int quesCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                JSONObject jobResult = jsonObject.getJSONObject("result");
                JSONArray itemResults = jobResult.getJSONArray("questionList");
                int itemCount = itemResults.length();
                if (itemCount > 0) {
                    ArrayList<WrongQues> allData = new ArrayList<WrongQues>();
                    for (int i = 0; i < itemCount; i++) {
                        JSONObject itemObject = itemResults.getJSONObject(i);
                        WrongQues questionItem = new WrongQues(mKnoledgeBena);
                        questionItem.questionId = itemObject.getString("id");
                        questionItem.f_selbody = itemObject.getString("body");
                        questionItem.f_selanswer = itemObject.getString("option");
                        questionItem.type = itemObject.getInt("type");
                        // Tagging each row with the match id lets `updateWromngDBData` find
                        // exactly this match's questions after submission.
                        questionItem.key = projectInfo.projectId;
                        allData.add(questionItem);
                    }
                    // The pager is filled before the rows are written to the table, so the
                    // questions appear even while the database writes are still running.
                    initQuestionAdapter(allData);
                    quesCount = itemCount;
                    addDataToWrongTable(allData);
                }
            } else {
                //提示错误信息
                CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quesCount;
    }

    /**
     * Creates one `QuestionFragment` per question and installs a new adapter. An offscreen limit
     * of 5 keeps up to five pages on each side alive, which covers a full five-question match.
     * Null or empty input leaves the pager untouched and returns 0.
     */
    private int initQuestionAdapter(List<WrongQues> datas) {
        int size = 0;
        if (datas == null || datas.isEmpty()) {
            return 0;
        }
        Fragment fragment = null;
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (WrongQues item : datas) {
            fragment = QuestionFragment.newInstance(item);
            fragments.add(fragment);
        }
        ScenceFragmentAdapter adapter = new ScenceFragmentAdapter(
                this.getSupportFragmentManager(), fragments);
        fastscene_viewpage_question.setAdapter(adapter);//设置适配器
        fastscene_viewpage_question.setOffscreenPageLimit(5);//设置五个缓存
        size = datas.size();
        return size;
    }

    /**
     * showErrorDialog
     * 显示错误提示对话框
     */
    private void showErrorDialog() {
        showConfirmDialog(0, "登录异常，数据请求失败！", new ConfirmDialogFragment.OnButtonClickListener() {

            @Override
            public void onClick() {
                hiddenConfirmDialog();
                finish();
            }
        }, ArenaFastSceneActivity.class.getName());

    }

    private void startTimer() {
        // Cancelling first means a restart from `onResume` never leaves two countdowns running at
        // once.
        stopTimer();
        lastSumbitAnswerTime = System.currentTimeMillis();
        // Ticks once a second from `maxTime` down; the field keeps a reference so `onPause` and
        // `onDestroy` can cancel it.
        timer = new CountDownTimer(maxTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 4 * 60 * 1000 = 240000 ms, which for a full 300000 ms countdown is about one
                // minute in. Setting `isCanBack` after the first check means the dialog opens only
                // once.
                if (questionCount == 0 && millisUntilFinished < 4 * 60 * 1000) {
                    if (!isCanBack) {
                        showErrorDialog();
                    }
                    isCanBack = true;//防止多次弹出
                }
                //设置剩余时间
                levelTime = millisUntilFinished;
                String dateString = formatter.format(millisUntilFinished);
                fastscene_tv_time.setText(dateString);
                //重新设置进度条
                float progress = mRoundCornerProgressBar.getMax()
                        - ((float) levelTime / maxTimeBar)
                        * mRoundCornerProgressBar.getMax();
                // Under 11 seconds left, the bar's secondary colour switches to red and stays red.
                if (levelTime < 11000) {
                    mRoundCornerProgressBar.setSecondaryProgressColor(Color
                            .parseColor("#ff0000"));
                }
                mRoundCornerProgressBar.setProgress(progress);

            }

            @Override
            public void onFinish() {
                fastscene_tv_time.setText("答题结束");
                CustomToast.showToast(ArenaFastSceneActivity.this, R.string.time_finish, Toast.LENGTH_SHORT);
                // Setting `levelTime` to 0 stops `onPause` from saving a snapshot, and the
                // existing snapshot is cleared. That way a return to this screen cannot restore a
                // finished match.
                levelTime = 0;
                //时间到了清楚上一次未提交结果答案数据
                SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), MainApplication.getInstance().getUser_2().userId);
                // Blocks the main thread for 200 ms before the submission starts.
                SystemClock.sleep(200);
                sumbitAllAnswer();
            }
        };
        timer.start();
    }

    private void startWaitResultActivity() {
        // When no result id has arrived yet (the add-score path), it opens the waiting screen with
        // the rival's progress and the match id. Once `resultId` is set by the pk-result
        // broadcast, it goes straight to the result screen. Either way the submission timeout is
        // cancelled so its dialog cannot appear later.
        if (resultId == null) {
            if (errorTimer != null) {
                errorTimer.cancel();
            }
            hiddenDialog();
            Intent it = new Intent(this, ArenaFastWaitResultActivity.class);
            it.putExtra("rivelAnswerNum", projectInfo.rivelAnswerNum);//对手答题的数量
            it.putExtra("rivelface", projectInfo.rivalUserFaceUrl);
            it.putExtra("isAddscore", isAddScore);
            it.putExtra("projectid", projectInfo.projectId);
            // The two position extras are passed through unchanged from this screen's own intent.
            it.putExtra("knowleadge_position", getIntent().getStringExtra("knowleadge_position"));
            it.putExtra("action_position", getIntent().getStringExtra("action_position"));
            startActivity(it);
            finish();
        } else {
            startResultActivity(resultId);
        }
    }

    /**
     * Opens the result screen for the given pk id and closes this one. Cancelling `errorTimer`
     * first keeps the timeout dialog from appearing after navigation.
     */
    private void startResultActivity(String resultid) {
        if (errorTimer != null) {
            errorTimer.cancel();
        }
        Intent it = new Intent(this, ArenaFastResultActivity.class);
        it.putExtra("resultId", resultid);
        it.putExtra("isAddscore", isAddScore);
        it.putExtra("knowleadge_position", getIntent().getStringExtra("knowleadge_position"));
        it.putExtra("action_position", getIntent().getStringExtra("action_position"));
        startActivity(it);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        //当未完成时进去下个页面保持当前的剩余时间
        if (levelTime > 0 && !projectInfo.isSumbject && questionCount > 0) {
            projectInfo.projectRemainingTime = levelTime;
            projectInfo.projectysTime = System.currentTimeMillis();
            SharePreferenceManager.setLastArenaPotect(getApplicationContext(), projectInfo, MainApplication.getInstance().getUser_2().userId);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /*
     * sumbitAllValue
     * 提交所有答案(时间到了或答题完毕)
     * */
    private void sumbitAllAnswer() {
        //添加统计数据
        addStatistics("40");
        stopTimer();//停止计时
        // Unanswered questions are appended with empty answer and time fields, in id order
        // starting at the answer count. Example: ids "a,b,c,d,e" with 3 answered appends
        // "|d,,|e,,". If none were answered, the record starts with "a,,".
        if (projectInfo.mineAnswerNum != 5) {
            //增加未回答的题目，在答案中填加两个逗号分隔，1，,，，
            String[] ids = projectInfo.protectQuestionIds.split(",");
            for (int i = projectInfo.mineAnswerNum; i < ids.length; i++) {
                if (projectInfo.mineAnserinfo == null) {//第一次答题
                    projectInfo.mineAnserinfo = ids[i] + ",,";
                } else {
                    projectInfo.mineAnserinfo += "|" + ids[i] + ",,";
                }
            }
        }
        // From here `questionEvent` ignores further answers, `onPause` stops saving and `onResume`
        // no longer restarts the timer.
        projectInfo.isSumbject = true;
        showDialog("答案提交中", ArenaFastSceneActivity.class.getName());
        User user = MainApplication.getInstance().getUser_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mfgId", user.userId);
        params.addBodyParameter("deskId", projectInfo.projectId);
        params.addBodyParameter("result", projectInfo.mineAnserinfo);
        params.addBodyParameter("grade", mUser.inclass);
        params.addBodyParameter("sub", projectInfo.subjectId);
        mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.GET_AREAN_FAST_SUMBIT_ALL_ANSWER, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // When the session check fails, only the progress dialog is hidden.
                        if (!validateSession(result)) {
                            hiddenDialog();
                        } else {
                            //解析数据
                            parseSumbitJsonData(result);
                            // The refresh flag is set after the submit response has been parsed
                            // and any wrong answers written to the table.
                            MainApplication.getInstance().isNeedRefresh = true;
                            if (errorTimer == null) {
                                // Ten seconds with a single tick that does nothing. If neither
                                // result broadcast leads to the next screen in that time, the
                                // timeout dialog appears.
                                errorTimer = new CountDownTimer(10 * 1000, 5 * 1000) {
                                    //10秒内没有收到结果推送则提示超时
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

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hiddenDialog();
                        showNetWorkErrorConfirmDialog(ArenaFastSceneActivity.class.getName());
                    }
                });
    }

    /**
     * 显示socket服务器10秒超时提示
     */
    private void showSocketTimeOutErrorDialog() {
        showConfirmDialog(0, "网络调皮了~~(>_<)~~\n稍后在消息中心可查看PK结果！", new ConfirmDialogFragment.OnButtonClickListener() {

            @Override
            public void onClick() {
                hiddenConfirmDialog();
                finish();
            }
        }, ArenaFastSceneActivity.class.getName());
    }

    /*
     * 提交成功后用返回的答题结果更新错题库中本场的题目
     * */
    private void updateWromngDBData(List<WrongQues> myAllQues) {
        if (myAllQues != null) {
            //从错题库中提取数据
            String key = projectInfo.projectId;
            WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mainApplication);
            List<WrongQues> mDbQueslist = daoManager.queryListByKey(key);
            if (mDbQueslist != null) {
                ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();
                for (int i = 0; i < mDbQueslist.size(); i++) {
                    WrongQues ques = mDbQueslist.get(i);
                    for (int j = 0; j < myAllQues.size(); j++) {
                        WrongQues tempQues = myAllQues.get(j);
                        if (ques != null && tempQues != null) {
                            if (tempQues.questionId.equals(ques.questionId)) {
                                //获取错题
                                ques.useranswer = tempQues.useranswer;
                                ques.rightanswer = tempQues.rightanswer;
                                ques.isRight = tempQues.isRight;
                                myWrongQues.add(ques);
                            }
                        }
                    }
                }
                if (!myWrongQues.isEmpty()) {
                    for (int i = 0, j = myWrongQues.size(); i < j; i++) {
                        WrongQues item = myWrongQues.get(i);
                        item.isRight = 1;
                        item.key = "";
                        daoManager.updateTempItemWithResult(item);
                    }
                    //通知错题库更新
                    MainApplication.getInstance().isWrongDBChange = true;
                }
            }
        }
    }

    /*
     * 解析返回值数据
     * */
    private void parseSumbitJsonData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                String datas = jsonObject.optString("result", "");
                if (!StringUtil.isEmpty(datas)) {
                    //根据|分割
                    String[] groups = datas.split("\\|");
                    int count = groups.length;
                    if (count > 0) {
                        List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();
                        for (int i = 0; i < count; i++) {
                            String itemString = groups[i];
                            if (StringUtil.isEmpty(itemString)) { //每项形式为：题目id,是否正确,正确答案,用户答案，根据逗号分割
                                continue;
                            }
                            String[] itemInfo = itemString.split(",");
                            if (itemInfo != null && itemInfo.length == 4) {
                                WrongQues item = new WrongQues();
                                item.questionId = itemInfo[0];
                                if (!StringUtil.isEmpty(itemInfo[1])) {
                                    // In this record 1 means answered wrongly: "False" maps to 1
                                    // and any other text maps to 2.
                                    item.isRight = itemInfo[1].equals("False") ? 1 : 2;
                                }
                                if (itemInfo[3] != null && itemInfo[3].equals("''")) {//答案为空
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
                            //更新错题库
                            updateWromngDBData(myAllWrongQues);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * createAnswerinfo
     * 创建答案格式
     *
     * @param questionId
     * @param answer
     * @param option
     */
    private void createAnswerinfo(String questionId, String answer, String option, int lastNum) {
        long time = System.currentTimeMillis();//获取系统时间
        // Whole seconds since the previous answer or the timer start, truncated. Example: 12.8 s
        // counts as 12.
        long currenttime = (time - lastSumbitAnswerTime) / 1000;
        // Anything over 300 seconds is recorded as 59, and 0 is raised to 1, so every answer
        // carries a time between 1 and 300.
        if (currenttime > 300) {
            currenttime = 59;//超过300s按59s计
        }
        if (currenttime == 0) {
            currenttime = 1;
        }
        String info = questionId + "," + answer + "," + currenttime;
        if (projectInfo.mineAnserinfo == null) {//第一次答题
            projectInfo.mineAnserinfo = info;
        } else {
            projectInfo.mineAnserinfo += "|" + info;
        }
        lastSumbitAnswerTime = time;//更新上一道题答题时间
        sendSocketOneQuestionResult(questionId, answer, currenttime, lastNum + 1);
    }

    /**
     * The message is the code 030104 followed directly by the user id. Match id, question id,
     * answer, seconds and question number follow, each preceded by the literal four-character
     * separator [\f].
     */
    private void sendSocketOneQuestionResult(String questionId, String answer, long currenttime, int index) {
        // 发送socket消息030104：当前问题id、答案、用户所用时间和题号
        StringBuilder sb = new StringBuilder();
        sb.append("030104").append(mUser.userId);
        sb.append("[\\f]").append(projectInfo.projectId);
        sb.append("[\\f]").append(questionId);
        sb.append("[\\f]").append(answer);
        sb.append("[\\f]").append(currenttime);
        sb.append("[\\f]").append(index);
        MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
    }

    /**
     * Called by the question fragments for each answer. The pager's current page serves as the
     * question index, and answers arriving after submission are ignored.
     */
    @Override
    public void questionEvent(String questionId, String answer, String option) {
        int currentIndex = fastscene_viewpage_question.getCurrentItem();
        if (!projectInfo.isSumbject) {
            createAnswerinfo(questionId, answer, option, currentIndex);
            fastscene_iv_mineface.setProgress((float) (currentIndex + 1) / (float) 5);
            fastscene_viewpage_question.setCurrentItem(currentIndex + 1);
            // The stored answer count drives submission padding, the saved snapshot and the page
            // chosen on restore.
            projectInfo.mineAnswerNum = currentIndex + 1;
            // Page 4 is the fifth question, so answering it submits at once instead of waiting for
            // the countdown.
            if (currentIndex == 4) {
                projectInfo.isSumbject = true;
                sumbitAllAnswer();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCanBack) {
                //清楚上一次答题记录
                SharePreferenceManager.cleanLastArenaPotect(this, mUser.userId);
                return false;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class RecOtherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                if ("action_other_status".equals(intent.getAction())) {
                    //接受对手状态
                    RecOtherSituation rbp = (RecOtherSituation) intent.getSerializableExtra("bean");
                    // The rival's answered count arrives as text, and the rival's progress ring
                    // shows it out of 5.
                    projectInfo.rivelAnswerNum = Integer.parseInt(rbp.questionNum);
                    fastscene_iv_rivalface.setProgress((float) projectInfo.rivelAnswerNum / (float) 5);
                } else if ("action_rec_pk_result".equals(intent.getAction())) {
                    //接受pk答题结果
                    hiddenDialog();
                    RecPkResult result = (RecPkResult) intent.getSerializableExtra("bean");
                    // Results for other matches are ignored. Aborting stops an ordered broadcast
                    // from reaching lower-priority receivers once this screen has handled it.
                    if (result.pkRecordId.equals(projectInfo.projectId)) {
                        this.abortBroadcast();
                        projectInfo.isSumbject = true;
                        // Setting `resultId` before navigating makes `startWaitResultActivity` go
                        // straight to the result screen.
                        resultId = result.pkRecordId;//pk编号
                        if (!isHaveGotoNextPage) {
                            isHaveGotoNextPage = true;
                            startWaitResultActivity();
                        }
                    }
                } else if ("action_rec_add_score".equals(intent.getAction())) {
                    hiddenDialog();
                    LogUtil.e("scence reciever", "");
                    // This path leaves `resultId` as it is, so it opens the waiting screen unless
                    // a pk result has already been received.
                    isAddScore = true;
                    if (!isHaveGotoNextPage) {
                        //是否已经决定跳转下一个页面
                        isHaveGotoNextPage = true;
                        startWaitResultActivity();
                    }
                } else if ("action_rec_other_off_line".equals(intent.getAction())) {
                    //对手离线时不处理
                } else if ("action_rec_other_no_req".equals(intent.getAction())) {
                    // Shows the notice text, if any, in a dialog whose button closes the screen.
                    RecOtherNoReq res = (RecOtherNoReq) intent.getSerializableExtra("bean");
                    String notice = res.notifyContent;
                    if (notice != null) {
                        showConfirmDialog(0, notice, new ConfirmDialogFragment.OnButtonClickListener() {

                            @Override
                            public void onClick() {
                                hiddenConfirmDialog();
                                finish();
                            }
                        }, ArenaFastSceneActivity.class.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops broadcasts from reaching a destroyed screen. Cancelling the
        // countdown keeps `onFinish` from submitting afterwards, and cancelling the timeout timer
        // keeps its dialog from appearing.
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

        // Both HTTP requests are cancelled and their handlers dropped, so results from the
        // question fetch or the submission are not handled after destruction.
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
}
