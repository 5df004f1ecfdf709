/*
 * Shows the outcome of a single-player practice round, built from a JSON result string and a
 * question list passed in the launching Intent. onCreate binds the views, then initData parses the
 * JSON into a QuestionResultBean and per-question PKResultTopicBean items, marks answers in the
 * passed WrongQues list and stores the wrong ones, and fills the score, reward, trophy and
 * level-progress views. Dialogs are opened in a fixed order: a gift dialog when an award was won,
 * then either a level-crossing dialog whose button leads on to a tip, or the tip directly.
 * Progress growth is animated by a worker thread that raises a shared counter and posts messages
 * to a main-thread Handler.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PKResultTopicBean;
import com.jalvonex.arena.ui.arena.bean.QuestionResultBean;
import com.jalvonex.arena.ui.arena.bean.RefreshPracticeResultBean;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.DrawableCenterTextView;
import com.jalvonex.arena.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人练习结果
 * 
 */
public class ArenaSingleResultActivity extends ActivitySupport implements View.OnClickListener {

    private TitleView titleView;
    /** 等级状态显示文字控件 */
    private TextView userLevel;
    /** 答对题数 */
    private TextView correct_number;
    /** 显示奖杯数 */
    private ImageView[] trophy = new ImageView[3];
    /** 进度文字 */
    private TextView progressTxt;
    /** 进度 */
    private ProgressBar progress;
    /** 摩豆显示控件 */
    private DrawableCenterTextView arean_single_md;
    /** 经验显示控件 */
    private TextView arean_single_correct;
    /** 用时显示控件 */
    private TextView arean_single_timer;
    /** 奖励显示控件 */
    private DrawableCenterTextView arean_single_reward;
    /** 答案 */
    private TextView[] questionResult = new TextView[5];
    /** 再来一局 */
    private LinearLayout again;
    /** 查看详情 */
    private LinearLayout look_info;
    /** 微信图标 */
    private TextView arean_fastresult_btn_weixin;
    /** 朋友圈 */
    private TextView arean_fastresult_btn_weixincircle;
    /** qq */
    private TextView arean_fastresult_btn_qq;
    /** qq空间 */
    private TextView arean_fastresult_btn_qqspace;
    /** 人物等级名称 */
    private String[] mLevelNameResIds = null;
    
    /**
     * Clickable reward area; clicking it shows the reward_tip help dialog.
     */
    private LinearLayout reward_tv;
    /** 题目和记录 */
    private List<WrongQues> wronglist;
    /** 当前知识点 */
    private KnowledgeBean mKnoledgeBena;
    
    /**
     * Raw JSON from key_json_data; praseJson reads it once, in initData.
     */
    private String singleResaultJson;
    // 分享
    private BaseShare share;
    /**
     * Passed to every BaseShare instance built in onClick.
     */
    private RelativeLayout rl_container;

    /**
     * Created at the start of praseJson, so it is non-null once initData has run, even if parsing
     * fails part way.
     */
    QuestionResultBean bean = null;
    /**
     * One entry per '|' group of questionResult, in group order, so index i matches
     * questionResult[i] and wronglist index i.
     */
    List<PKResultTopicBean> questionResultList = new ArrayList<PKResultTopicBean>();
    /** 进度条进度 */
    private int curPointProgress = 0;
    /** 当前等级点数进度 */
    private int mPointPro = 0;
    /** 此次答过的题总共加的点数值 */
    private int mAddAllPro = 0;
    /**
     * Message code the animation thread sends so that handler applies curPointProgress.
     */
    private static final int PRO_FIRST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes straight into the views it
        // binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arean_single_result_activity);
        initView();

        initData();
        // The action_position extra is optional; all user-action logging in this class is skipped
        // when it is missing or empty.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
            setUserActionButton("17", getIntent().getStringExtra("action_position"), "");
        }
        // Announces the finished round over EventBus with type 1; knowledgeIndex falls back to -1
        // when the knowleadge_position extra is absent.
        RefreshPracticeResultBean bean = new RefreshPracticeResultBean();
        bean.type = 1;
        bean.knowledgeIndex = getIntent().getIntExtra("knowleadge_position", -1);
        EventBus.getDefault().post(bean);
    }

    /**
     * Order matters here: praseJson fills bean and questionResultList, and every later step reads
     * them. setPkResultPointData also runs before judgeIsShowLevelDialog and may change
     * bean.curStage, which that method then compares against.
     */
    private void initData() {
        mLevelNameResIds = getResources().getStringArray(R.array.level_name);

        // Precondition: this list must hold at least as many entries as there are '|' groups in
        // questionResult, since parsing indexes it by group position.
        wronglist = (List<WrongQues>) getIntent().getSerializableExtra("key_all_data");

        mKnoledgeBena = (KnowledgeBean) getIntent().getSerializableExtra("key_knowledge");

        singleResaultJson = getIntent().getStringExtra("key_json_data");
        praseJson(singleResaultJson);
        gotoGiftActivity();
        setResultTopData();
        setPkResultPointData(bean);
        judgeIsShowLevelDialog(bean);
        // showMD is shown as the server sent it; exp is the experience gained in this round.
        arean_single_md.setText(bean.showMD);
        arean_single_correct.setText(bean.exp + "");
        arean_single_timer.setText("用时 : " + bean.showTime);
        setPkMoDouData();

        int rightNum = 0;
        // Precondition: at most five entries, one per questionResult view. Null entries (groups
        // that failed to parse before any valid one) keep the layout's default style and are not
        // counted as right.
        for (int i = 0; i < questionResultList.size(); i++) {
            PKResultTopicBean tb = questionResultList.get(i);
            if (tb != null) {
                if (tb.P_IsRight == 1) {
                    rightNum++;
                    questionResult[i].setBackgroundResource(R.drawable.resultright_circle_selector);
                    questionResult[i].setTextColor(getResources().getColor(R.color.fast_result_pro_green));
                } else {
                    questionResult[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
                    questionResult[i].setTextColor(Color.WHITE);
                }
            }
        }
        correct_number.setText(String.valueOf(rightNum));
    }

    /**
     * 设置摩豆和经验数据的显示
     */
    private void setPkMoDouData() {
        // awardType 1 shows the awardInfo amount with the single_tv_md icon. awardType 2 shows the
        // propsEffect value as a percentage, with the single_tv_jc icon for propsType 1 and
        // ex_small_icon for propsType 2. Any other awardType only centres the text. Zero or
        // negative amounts leave the view unchanged.
        if (bean.showRewardType == 1) {
            if (bean.showRewardContent > 0) {
                Drawable moDouDrawb = getResources().getDrawable(R.drawable.single_tv_md);
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set to its minimum size first.
                moDouDrawb.setBounds(0, 0, moDouDrawb.getMinimumWidth(), moDouDrawb.getMinimumHeight());
                arean_single_reward.setCompoundDrawables(moDouDrawb, null, null, null);
                arean_single_reward.setText("+" + bean.showRewardContent);
            } 
        } else if (bean.showRewardType == 2) {
            if (bean.showPropsType == 1) {
                if (bean.showRewardNum > 0) {
                    Drawable jcDrawb = getResources().getDrawable(R.drawable.single_tv_jc);
                    jcDrawb.setBounds(0, 0, jcDrawb.getMinimumWidth(), jcDrawb.getMinimumHeight());
                    arean_single_reward.setCompoundDrawables(jcDrawb, null, null, null);
                    arean_single_reward.setText("+" + bean.showRewardNum + "%");
                }
            } else if (bean.showPropsType == 2) {
                if (bean.showRewardNum > 0) {
                    Drawable expDrawb = getResources().getDrawable(R.drawable.ex_small_icon);
                    expDrawb.setBounds(0, 0, expDrawb.getMinimumWidth(), expDrawb.getMinimumHeight());
                    arean_single_reward.setCompoundDrawables(expDrawb, null, null, null);
                    arean_single_reward.setText("+" + bean.showRewardNum + "%");

                }
            }
        } else {
            arean_single_reward.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 设置顶部数据显示
     */
    private void setResultTopData() {
        // The title shows the knowledge name from the Intent, and its left button finishes the
        // activity through goBackEvent.
        titleView.initTitleLeftImageNoRight(R.drawable.title_x_newbg_selector, mKnoledgeBena.knowledgeName);
        titleView.initTitleClick(goBackEvent, null);
        // Lights the first trophyNum cups. The array has three slots, so pointCupSum is expected
        // to lie in 0..3.
        for (int i = 0; i < bean.trophyNum; i++) {
            trophy[i].setImageResource(R.drawable.cup_light);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void gotoGiftActivity() {
        // Runs only when isGetAward is true. It passes awardInfo with tag "md" for awardType 1,
        // otherwise propsEffect with "mdExp" or "exp" by propsType. Any other propsType shows
        // nothing.
        if (bean.isGetBox) {
            if (bean.showRewardType == 1) {// 摩豆
                DialogFragmentConfig.newInstance(this).showGetGiftDialog(bean.showRewardContent, "", "md");
            } else {
                if (bean.showPropsType == 1) {// 经验卡 +摩豆
                    DialogFragmentConfig.newInstance(this).showGetGiftDialog(bean.showRewardNum, "", "mdExp");
                } else if (bean.showPropsType == 2) {// 经验卡
                    DialogFragmentConfig.newInstance(this).showGetGiftDialog(bean.showRewardNum, "", "exp");
                }
            }
        }
    }

    /**
     * Shows at most one tip, checked in priority order: beansCountIsGT, then expsCountIsGT, then
     * roundCount.
     */
    private void showHelpDialog() {
        if(bean !=null){
            if (bean.P_BeansCountIsGT) {
                showHelp(R.string.single_result_tipmd);
            } else if (bean.P_ExpsCountIsGT) {
                showHelp(R.string.single_result_tipexp);
            } else if (bean.P_RoundCount) {
                showHelp(R.string.single_result_tipround);
            }
        }
    }

    /**
     * 是否显示跨越大级 dialog
     * 
     * @param mineBean
     */
    private void judgeIsShowLevelDialog(QuestionResultBean mineBean) {
        // nowStage ends as one past the last LEVEL_POINT index whose threshold lies in (hisExp,
        // hisExp + exp]. For example, with LEVEL_POINT {100, 300, 600}, hisExp 250 and exp 80,
        // only 300 (index 1) is crossed, so nowStage is 2. When nothing is crossed it ends as 1.
        int userPoint = mineBean.hisExp + mineBean.exp;
        int nowStage = 0;
        for (int j = 0; j < Constant.LEVEL_POINT.length; j++) {
            if (mineBean.hisExp < Constant.LEVEL_POINT[j] && userPoint >= Constant.LEVEL_POINT[j]) {
                nowStage = j;
            }
        }
        nowStage++;
        boolean isBigLevel = false;
        // A big level counts as crossed when some KEY_LEVEL value k satisfies curStage < k <=
        // nowStage; the level name is then looked up at nowStage - 1.
        for (int i = 0; i < Constant.KEY_LEVEL.length; i++) {
            if (mineBean.curStage < Constant.KEY_LEVEL[i] && nowStage >= Constant.KEY_LEVEL[i]) {
                isBigLevel = true;
            }

        }
        // Either branch ends in showHelpDialog: the level dialog calls it when its button is
        // pressed, which keeps the tip from showing until that dialog is closed.
        if (isBigLevel) {
            showLevelConfirmDialog(mLevelNameResIds[nowStage - 1]);
        } else {
            showHelpDialog();
        }

    }

    /**
     * Builds a ConfirmDialog with an empty body, the fast_result_medal text formatted with the
     * level name, and a single confirm button.
     */
    private void showLevelConfirmDialog(String level) {
        ConfirmDialog dialog = ConfirmDialog.createDialog(this);
        dialog.setDialogMessage("");
        dialog.setDialogTopMsg(String.format(getString(R.string.fast_result_medal), level));
        dialog.setDialogMsgIcon(R.drawable.across_level_icon);
        dialog.setCancelable(true);
        dialog.setOnButton1ClickListener(R.string.confirm1, R.color.white, new ConfirmDialog.OnButton1ClickListener() {

            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
                showHelpDialog();
            }
        });
        dialog.show();

    }

    /**
     * Reads every field from the "result" object. A missing key or wrong type throws
     * JSONException, which is only printed, so fields after that key keep their defaults and
     * praseQuestionResult is skipped.
     */
    private void praseJson(String json) {
        String jsonStr = json;
        bean = new QuestionResultBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject json_result = jsonObject.getJSONObject("result");
            bean.questionResult = json_result.getString("questionResult");
            bean.showMD = json_result.getString("beans");
            bean.showCorrect = json_result.getString("accuracy");
            // useTime arrives as a seconds string and is turned into a minute display by
            // StringUtil.secondToMinute.
            bean.showTime = StringUtil.secondToMinute(StringUtil.stringToInt(json_result.getString("useTime").trim()));// 秒

            bean.showRewardType = json_result.getInt("awardType");
            bean.showRewardContent = json_result.getInt("awardInfo");

            bean.showPropsType = json_result.getInt("propsType");
            bean.showRewardNum = json_result.getInt("propsEffect");
            bean.exp = json_result.getInt("experience");
            bean.hisExp = json_result.getInt("historyExp");
            bean.isGetBox = json_result.getBoolean("isGetAward");
            bean.curStage = json_result.getInt("currentStage");
            // 本知识点获得的杯子；
            bean.trophyNum = json_result.getInt("pointCupSum");

            bean.P_BeansCountIsGT = json_result.getBoolean("beansCountIsGT");
            bean.P_ExpsCountIsGT = json_result.getBoolean("expsCountIsGT");
            bean.P_RoundCount = json_result.getBoolean("roundCount");

            // Also updates the shared application User: newStage becomes userrank, raised to at
            // least 1, and newPoint becomes P_wdexp.
            User user = MainApplication.getInstance().getUser_2();
            user.userrank = json_result.getInt("newStage");
            if (user.userrank <= 0) {
                user.userrank = 1;
            }
            user.P_wdexp = json_result.getInt("newPoint");
            // 先将questionResult 的结果解析一下
            praseQuestionResult(bean.questionResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析questionResult 的字符串来设置题目的数据
     * 
     * @param questionResult2
     */
    private void praseQuestionResult(String questionResult2) {
    	// Each '|' group has four comma fields: id, True/False, right answer, user answer. For
    	// "1,True,C,C|2,False,A,C" the first question is right and the second is wrong, so
    	// wronglist[1] gets isRight 1 and is stored as a wrong question.
    	if(!StringUtil.isEmpty(questionResult2)){
    		 String[] groupStr = questionResult2.split("\\|");
    	        int size = groupStr.length;
    	        if (size > 0) {
    	            PKResultTopicBean topicBena = null;
    	            List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();
    	            for (int i = 0; i < size; i++) {
    	                // 格式 1,True,C,C|2,False,A,C
    	                String itemString = groupStr[i];
    	                if (!StringUtil.isEmpty(itemString)) {
    	                    String[] itemInfo = itemString.split(",");
    	                    // Groups with any field count other than four are skipped, and their
    	                    // wronglist entry is left untouched.
    	                    if (itemInfo != null && itemInfo.length == 4) {
    	                        topicBena = new PKResultTopicBean();
    	                        topicBena.P_QuestionId = itemInfo[0];
    	                        topicBena.P_IsRight = itemInfo[1].equals("True") ? 1 : 0;
    	                        topicBena.P_QuestionAnswer = itemInfo[2];
    	                        topicBena.P_UserAnswer = itemInfo[3];

    	                        WrongQues wBean = new WrongQues();
    	                        // WrongQues.isRight uses 2 for right and 1 for wrong; these lines
    	                        // write the parsed values into the passed list in place.
    	                        wronglist.get(i).questionId = itemInfo[0];
    	                        wronglist.get(i).rightanswer = itemInfo[2];
    	                        wronglist.get(i).useranswer = itemInfo[3];
    	                        wronglist.get(i).isRight = topicBena.P_IsRight == 1 ? 2 : 1;
    	                        // 判断是否正确
    	                        if (!StringUtil.isEmpty(itemInfo[1])) {
    	                            // Recomputed from the raw text: only "False" gives 1, and any
    	                            // other non-empty text gives 2.
    	                            wronglist.get(i).isRight = itemInfo[1].equals("False") ? 1 : 2;
    	                        }

    	                        if (wronglist.get(i).isRight == 1) {
    	                            WrongQues item = wronglist.get(i);
    	                            myAllWrongQues.add(item);
    	                        }
    	                    }
    	                }
    	                // 每一次都要把item 数据都要保持实体数据
    	                questionResultList.add(topicBena);

    	            }
    	            // The store is touched only when the round has at least one wrong answer.
    	            if (!myAllWrongQues.isEmpty()) {
    	                addWrongToBD(myAllWrongQues);
    	            }
    	        }
    	}
       

    }

    /**
     * 将数据存入到数据库中
     * 
     * @param mWrongList
     */
    private void addWrongToBD(List<WrongQues> mWrongList) {

        // Each wrong question is written through updateItemWithResult, after which the shared
        // isWrongDBChange flag is set on the application.
        WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);
        if (mWrongList != null) {
            for (WrongQues wq : mWrongList) {
                wrongdao.updateItemWithResult(wq);
            }
            MainApplication.getInstance().isWrongDBChange = true;
        }

    }

    /**
     * 解题详情界面
     * 
     * @param position
     */
    private void startQuestionResolutionActivity(int position) {
        // Passes the whole question list. The position extra is added only for position >= 0, so
        // -1 leaves it absent; the knowledge name is added only when it is not empty.
        Intent it = new Intent(ArenaSingleResultActivity.this, ArenaQuestionResolutionActivity.class);
        it.putExtra("question", (Serializable)wronglist);
        if(position >=0){
            it.putExtra("position", position);
        }
        if (!TextUtils.isEmpty(mKnoledgeBena.knowledgeName)) {
            it.putExtra("knoewLedgName", mKnoledgeBena.knowledgeName);
        }
        it.putExtra("action_position", getIntent().getStringExtra("action_position"));
        startActivity(it);
    }

    private void showHelp(int msg) {
        // Single-button confirm dialog, tagged with this class name, whose button only hides it.
        showConfirmDialog(0, msg, R.string.help_clostbtn, new ConfirmDialogFragment.OnButtonClickListener() {
            @Override
            public void onClick() {
                hiddenConfirmDialog();
            }
        }, ArenaSingleResultActivity.class.getName());
    }

    /**
     * 设置等级显示
     * 
     * @param mineBean
     */
    private void setPkResultPointData(QuestionResultBean mineBean) {
        // A curStage of 0 becomes bean.curStage + 1, which is 1 when mineBean is bean, as in
        // initData. The new value stays in bean for the later level-dialog check.
        if(mineBean.curStage ==0){
        	mineBean.curStage = bean.curStage+1;
        }
        // Stages outside 1..level_name length leave the level text and progress bar untouched.
        if (mineBean.curStage <= 0 || mineBean.curStage > mLevelNameResIds.length) {
            return;
        }
        // This text is replaced by setPointProgress whenever one of its branches below runs.
        String selftotalExp = String.format(getString(R.string.fast_result_point), mineBean.hisExp + "");
        String currentExp = String.format(getString(R.string.fast_result_cur_point1), mineBean.exp + "");
        progressTxt.setText(selftotalExp + "/" + currentExp);

        // keyStage is worked out the same way as nowStage in judgeIsShowLevelDialog. When it
        // exceeds curStage, the newly reached stage drives the level name and progress; otherwise
        // curStage does.
        int userNewPoint = mineBean.hisExp + mineBean.exp;
        int keyStage = 0;
        for (int j = 0; j < Constant.LEVEL_POINT.length; j++) {
            if (mineBean.hisExp < Constant.LEVEL_POINT[j] && userNewPoint >= Constant.LEVEL_POINT[j]) {
                keyStage = j;
            }
        }
        keyStage++;
        if (keyStage > mineBean.curStage) {
            if (keyStage >= 1) {
                userLevel.setText(mLevelNameResIds[keyStage - 1]);
                setPointProgress(keyStage, mineBean.hisExp, mineBean.exp);
            }
        } else {
            userLevel.setText(mLevelNameResIds[mineBean.curStage - 1]);
            setPointProgress(mineBean.curStage, mineBean.hisExp, mineBean.exp);
        }
    }

    /**
     * Maps point + addAllPoint into the band between LEVEL_POINT[curStage - 1] and
     * LEVEL_POINT[curStage]. For example, with bounds 100 and 300, point 150 and addAllPoint 50,
     * keyPoint is 200 and curPoint is 100, so the text reads "200/300", the bar starts at 25, and
     * mAddAllPro is 25.
     */
    private void setPointProgress(int curStage, int point, int addAllPoint) {
        int keyPoint = 0;
        int curPoint = 0;
        if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
            keyPoint = Constant.LEVEL_POINT[curStage] - Constant.LEVEL_POINT[curStage - 1];
            curPoint = point + addAllPoint - Constant.LEVEL_POINT[curStage - 1];
        } else if (curStage == Constant.LEVEL_POINT.length) {
            keyPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
        } else {
            keyPoint = Constant.LEVEL_POINT[0];
        }

        if (keyPoint > 0) {
            int leftPoint = point + addAllPoint;
            int rightPoint = 0;
            if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
                rightPoint = Constant.LEVEL_POINT[curStage];
            } else if (curStage == Constant.LEVEL_POINT.length) {
                rightPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
            }
            progressTxt.setText(leftPoint + "/" + rightPoint);

            if (curStage == Constant.LEVEL_POINT.length) {
                progress.setProgress(100);
            } else {
                // 计算左边第一条进度
                mPointPro = (int) ((curPoint - addAllPoint) * 100.0 / keyPoint);
                // 计算 这次 一共加得点数得进度
                mAddAllPro = (int) (addAllPoint * 100.0 / keyPoint);

                progress.setProgress(mPointPro);

                if (mAddAllPro > 0) {
                    // Raises the shared counter by 1 every 100 ms until it reaches mPointPro +
                    // mAddAllPro. In the example above that is 25 steps, about 2.5 s. Each step is
                    // posted to the main-thread handler, because the bar is not updated from this
                    // thread.
                    new Thread() {

                        public void run() {
                            try {
                                curPointProgress = mPointPro;
                                while (curPointProgress < mPointPro + mAddAllPro) {
                                    sleep(100);
                                    curPointProgress++;
                                    handler.sendEmptyMessage(PRO_FIRST);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        } else {
            // Reached when the band width is not positive; the bar is reset to empty.
            progressTxt.setText("0/0");
            progress.setProgress(0);
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        userLevel = (TextView) findViewById(R.id.user_level);
        correct_number = (TextView) findViewById(R.id.correct_number);
        trophy[0] = (ImageView) findViewById(R.id.trophy1);
        trophy[1] = (ImageView) findViewById(R.id.trophy2);
        trophy[2] = (ImageView) findViewById(R.id.trophy3);
        progressTxt = (TextView) findViewById(R.id.progress_txt);
        progress = (ProgressBar) findViewById(R.id.progress);// 进度
        // 摩豆显示控件
        arean_single_md = (DrawableCenterTextView) findViewById(R.id.arean_single_md);
        arean_single_correct = (TextView) findViewById(R.id.arean_single_correct);
        // 用时显示控件
        arean_single_timer = (TextView) findViewById(R.id.use_time);
        // 奖励显示控件
        arean_single_reward = (DrawableCenterTextView) findViewById(R.id.arean_single_reward);
        // 题目
        questionResult[0] = (TextView) findViewById(R.id.arean_fastresult_tv_oneresult);
        questionResult[1] = (TextView) findViewById(R.id.arean_fastresult_tv_tworesult);
        questionResult[2] = (TextView) findViewById(R.id.arean_fastresult_tv_threeresult);
        questionResult[3] = (TextView) findViewById(R.id.arean_fastresult_tv_fourresult);
        questionResult[4] = (TextView) findViewById(R.id.arean_fastresult_tv_fiveresult);
        again = (LinearLayout) findViewById(R.id.again);// 再来一局
        look_info = (LinearLayout) findViewById(R.id.look_info);// 查看详情
        // 分享
        arean_fastresult_btn_weixin = (TextView) findViewById(R.id.arean_fastresult_btn_weixin);// 微信
        arean_fastresult_btn_weixincircle = (TextView) findViewById(R.id.arean_fastresult_btn_weixincircle);// 朋友圈
        arean_fastresult_btn_qq = (TextView) findViewById(R.id.arean_fastresult_btn_qq);// QQ
        arean_fastresult_btn_qqspace = (TextView) findViewById(R.id.arean_fastresult_btn_qqspace);// qq空间
        
        reward_tv = (LinearLayout) findViewById(R.id.reward_tv);// 奖励

        rl_container = (RelativeLayout) findViewById(R.id.rl_container);

        arean_fastresult_btn_weixin.setOnClickListener(this);
        arean_fastresult_btn_weixincircle.setOnClickListener(this);
        arean_fastresult_btn_qq.setOnClickListener(this);
        arean_fastresult_btn_qqspace.setOnClickListener(this);
        again.setOnClickListener(this);
        look_info.setOnClickListener(this);
        reward_tv.setOnClickListener(this);

        // Each of the five answer circles opens the detail screen; see onClick for the positions
        // used.
        questionResult[0].setOnClickListener(this);
        questionResult[1].setOnClickListener(this);
        questionResult[2].setOnClickListener(this);
        questionResult[3].setOnClickListener(this);
        questionResult[4].setOnClickListener(this);
    }

    /**
     * Used as the title's left-button action; it only finishes the activity.
     */
    private View.OnClickListener goBackEvent = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            // The first answer circle shares this branch with look_info. It logs the same action
            // and statistic and opens the detail screen with position -1, so no position extra is
            // sent.
            case R.id.arean_fastresult_tv_oneresult:
            case R.id.look_info:// 查看详情
                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                    setUserActionButton("20", getIntent().getStringExtra("action_position"), "");
                }
                addStatistics("38");
                // 解题详情
                startQuestionResolutionActivity(-1);
                break;
            // The other circles pass positions 1 to 4 directly.
            case R.id.arean_fastresult_tv_tworesult:
                startQuestionResolutionActivity(1);
                break;
            case R.id.arean_fastresult_tv_threeresult:
                startQuestionResolutionActivity(2);
                break;
            case R.id.arean_fastresult_tv_fourresult:
                startQuestionResolutionActivity(3);
                break;
            case R.id.arean_fastresult_tv_fiveresult:
                startQuestionResolutionActivity(4);
                break;
            case R.id.arean_fastresult_btn_qqspace:
                // Each share button sets the static BaseShare.fromWhich, logs a StatService event,
                // and builds a BaseShare whose callback logs action "24" with a per-platform
                // suffix. The third argument is "c" when the callback type is 1 and empty
                // otherwise.
                BaseShare.fromWhich = "a046";
                StatService.onEvent(this,"7","");
                share = BaseShare.getInstance(this,rl_container,new BaseShare.ShareCallBack() {
                    
                    @Override
                    public void CallBack(int type) {
                        if(type==1){
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_k", "c");
                            }
                        }else{
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_k", "");
                            }
                        }
                        
                    }
                });
                // Each share button passes its own platform code to shareViewToPlat.
                share.shareViewToPlat(2);
                break;
            case R.id.arean_fastresult_btn_qq:
                BaseShare.fromWhich = "a046";
                StatService.onEvent(this,"7","");
                share = BaseShare.getInstance(this,rl_container,new BaseShare.ShareCallBack() {
                    
                    @Override
                    public void CallBack(int type) {
                        if(type==1){
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_q", "c");
                            }
                        }else{
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_q", "");
                            }
                        }
                        
                    }
                });
                share.shareViewToPlat(1);
                break;
            case R.id.arean_fastresult_btn_weixin:
                BaseShare.fromWhich = "a046";
                StatService.onEvent(this,"7","");
                share = BaseShare.getInstance(this,rl_container,new BaseShare.ShareCallBack() {
                    
                    @Override
                    public void CallBack(int type) {
                        if(type==1){
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_w", "c");
                            }
                        }else{
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_w", "");
                            }
                        }
                        
                    }
                });
                share.shareViewToPlat(3);
                break;
            case R.id.arean_fastresult_btn_weixincircle:
                BaseShare.fromWhich = "a046";
                StatService.onEvent(this,"7","");
                share = BaseShare.getInstance(this,rl_container,new BaseShare.ShareCallBack() {
                    
                    @Override
                    public void CallBack(int type) {
                        if(type==1){
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_p", "c");
                            }
                        }else{
                            if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                setUserActionButton("24", getIntent().getStringExtra("action_position")+"_p", "");
                            }
                        }
                        
                    }
                });
                share.shareViewToPlat(4);
                break;
            case R.id.reward_tv:// 奖励说明
            	showHelp(R.string.reward_tip);
                break;
            case R.id.again:// 再来一局
            	// 添加防止快速点击的判断
    			if (ClickUtil.isFastDoubleClick()) {
    				break;
    			}
    			if (!StringUtil.isEmpty(getIntent().getStringExtra(
    					"action_position"))) {
    				setUserActionButton("23",
    						getIntent().getStringExtra("action_position"), "");
    			}
    			// 统计数据
                addStatistics("39");// 再来一局
    			// Starts a new round on the same knowledge point, then finishes this screen so it
    			// is not kept behind the new round.
    			intent = new Intent(ArenaSingleResultActivity.this,
    					ArenaSingleSceneActivity.class);
    			intent.putExtra("key_knowledge", mKnoledgeBena);
    			startActivity(intent);
    			finish();
                break;
        }
    }

    /**
     * Declared with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages there, where the progress bar can be updated.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRO_FIRST:
                    // Applies the latest counter value from the animation thread.
                    progress.setProgress(curPointProgress);
                    break;
            }
        };
    };
}
