/*
 * Shows the result of one friend PK round and the follow-up actions. The desk id from the intent
 * is posted to the server, and the reply is parsed into a PKResultBean that fills the two player
 * panels, scores, level progress bar, cups and five per-question circles. The question list for
 * the resolution screen comes from local DB rows (read and deleted in onCreate), from saved
 * instance state, or from a second server request. Either way, getWrongQuesFromTable merges in the
 * answers that parsePKResultUserBean collected in myAllQues, so the result must be parsed before
 * the merge runs. A broadcast receiver reacts to praise from the opponent and to pushed results
 * for the same desk, which trigger a refetch. The buttons send a praise message, request a rematch
 * that opens the wait screen, open the question resolution screen or share the result view.
 */
package com.jalvonex.arena.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecFriendPkResult;
import com.jalvonex.arena.im.model.RecPraise;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.ArenaFriendWaitActivity;
import com.jalvonex.arena.ui.arena.ArenaQuestionResolutionActivity;
import com.jalvonex.arena.ui.arena.BaseShare;
import com.jalvonex.arena.ui.arena.bean.PKResultBean;
import com.jalvonex.arena.ui.arena.bean.PKResultTopicBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.arena.bean.RefreshPracticeResultBean;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.TitleView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友PK结果页
 */
public class FriendArgenResultActivity extends ActivitySupport implements View.OnClickListener {

    /**
     * Message code posted by the progress thread in setPointProgress; the handler answers it on
     * the main thread by copying curPointProgress into the progress bar.
     */
    private static final int PRO_FIRST = 101;

    /**
     * Set to this activity in onCreate; used to get the WrongQuestionManager, to load the level
     * names and to build WrongQues items.
     */
    private Context mContext;
    /**
     * Created and registered in initReceiver; onDestroy unregisters it when it is not null.
     */
    private RecReceiver receiver;
    /**
     * Holds the pending result request from getResultDataFromHttp, and is reassigned to the
     * rematch request in pkAgainEvent, so onDestroy cancels whichever of the two was started last.
     */
    private HttpHandler<String> mResultHttpHandler;
    private HttpHandler<String> mRivalUserHttpHandler;
    /**
     * Desk id taken from the "resultId" extra in onCreate. It is sent as "deskid", used as the DB
     * key for cached questions, and compared with the desk number of pushed result broadcasts. It
     * is null when the extra is missing.
     */
    private String key = "";
    /**
     * Optional message id from the "key_message_id" extra. It is sent only when non-empty, and is
     * replaced by the messageId of a matching pushed result before the refetch.
     */
    private String messageid = "";

    private TitleView titleView;
    /**
     * Praise image that showPraiseAni animates; it is made visible only while the animation runs.
     */
    private ImageView imagePraiseAni;//点赞动画
    /**
     * 胜利失败平局
     */
    private ImageView win_notice;

    /**
     * 结果页主View
     */
    private ScrollView result_scroll;

    /**
     * Container view handed to BaseShare with every share request.
     */
    private RelativeLayout rl_container;

    /**
     * The BaseShare instance from the most recent share button press; each press replaces it.
     */
    private BaseShare share;

    /**
     * 对手点赞部分
     */
    private View arean_fastresult_tv_rivalzan_layout;
    /**
     * Icon inside the praise layout; sendSocketZan switches it to the "already praised" drawable.
     */
    private ImageView arean_fastresult_tv_rivalzan;

    /**
     * 等级所需要经验值progress
     */
    private ProgressBar result_point_progress;
    /**
     * 等级
     */
    private TextView result_tv_level;
    /**
     * 等级文字提示
     */
    private TextView result_tv_point_pro;
    /**
     * 成就点提示
     */
    private TextView arean_fastresult_tv_beans;
    /**
     * 成就点奖励提示
     */
    private TextView result_tv_beans_reward;
    /**
     * 经验提示
     */
    private TextView arean_fastresult_tv_exp;
    /**
     * 经验奖励提示
     */
    private TextView result_tv_exp_reward;
    /**
     * 耗时
     */
    private TextView arean_fastresult_tv_timer;
    /**
     * 通点杯数
     */
    private ImageView chapter_iv_one, chapter_iv_two, chapter_iv_three;

    /**
     * 结果分数部分
     */
    private CircleImageView arean_fastresult_iv_mineface, arean_fastresult_iv_rivalface;
    private TextView arean_fastresult_tv_minenickname, arean_fastresult_tv_rivalnickname,
            arean_fastresult_tv_minescore, arean_fastresult_tv_rivalscore;

    /**
     * Shown only when the result says the user had a prop (meIsHaveProp == 1); it is hidden
     * otherwise.
     */
    private View arean_fastresult_buff_layout;
    private TextView arean_fastresult_buff;//buff 获得

    /**
     * 题目结果
     */
    private TextView arean_fastresult_tv_oneresult, arean_fastresult_tv_tworesult,
            arean_fastresult_tv_threeresult, arean_fastresult_tv_fourresult, arean_fastresult_tv_fiveresult;
    /**
     * 解析，下一轮
     */
    private LinearLayout arean_fastresult_btn_result, arean_fastresult_btn_next;
    /**
     * 分享部分
     */
    private TextView arean_fastresult_btn_weixin, arean_fastresult_btn_weixincircle,
            arean_fastresult_btn_qq, arean_fastresult_btn_qqspace;
    /**
     * Kept so that showResultConfirmDialog can dismiss the dialog it showed before creating a new
     * one.
     */
    private ConfirmDialog mResultConfirmDialog;
    /**
     * The five result circles in topic order, filled in findView. setPkResultTopicData indexes the
     * array by topic position, so it assumes at most five topics.
     */
    private TextView[] mResultTextViews = null;

    /**
     * Parsed result of the round. It stays null until parseResultJsonData succeeds, which is why
     * the click handlers check it first.
     */
    private PKResultBean mResultBean;
    /**
     * The user's own answer for each topic, built by parsePKResultUserBean only when the result's
     * userId equals the logged-in user. It is cleared at the start of each parse.
     */
    private ArrayList<WrongQues> myAllQues = new ArrayList<WrongQues>();
    /**
     * Questions the user answered wrongly, appended to by getWrongQuesFromTable and written to the
     * DB by setPkWrongData.
     */
    private ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();
    /**
     * Pending request for question bodies from getQuestionFromHttp; cancelled in onDestroy.
     */
    private HttpHandler<String> mQuesHttpHandler;
    /**
     * Level names from R.array.level_name, indexed by stage minus one, so stage 1 reads index 0.
     */
    private String[] mLevelNameResIds = null;
    /**
     * Current animated percentage; the progress thread writes it and the main-thread handler reads
     * it.
     */
    private int curPointProgress = 0;
    /**
     * Percentage of the current stage span reached before this round, the starting point of the
     * bar animation.
     */
    private int mPointPro = 0;
    /**
     * Percentage this round adds to the bar; the thread animates from mPointPro up to mPointPro +
     * mAddAllPro.
     */
    private int mAddAllPro = 0;
    /**
     * Opponent user id from the parsed result. It is empty until parsing, and sendSocketZan
     * refuses to send while it is empty.
     */
    private String mOtherUserId = "";

    /**
     * Questions for the resolution screen. They come from the DB, from saved state or from the
     * server, and onSaveInstanceState stores them again.
     */
    private List<WrongQues> mDbQueslist = null;//需要显示的题目集合

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage can touch views safely.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRO_FIRST:
                    // Reads the shared field when the message is handled, not when it was sent, so
                    // several queued messages may set the same value.
                    result_point_progress.setProgress(curPointProgress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the DB manager, the resources and the WrongQues constructor used
        // later.
        mContext = this;
        setContentView(R.layout.arean_fast_result_activity);
        key = getIntent().getStringExtra("resultId");
        messageid = getIntent().getStringExtra("key_message_id");
        // Views must be bound before any request starts, because the response callbacks write
        // straight into them.
        findView();
        initReceiver();
        // After the activity is recreated the DB rows were already deleted on first creation, so
        // only the saved bundle still holds the question list.
        if (savedInstanceState != null) {//被回收后读取保存的集合
            // The result is fetched again even when restoring, because mResultBean and the views
            // are not part of the saved state.
            mDbQueslist = (List<WrongQues>) savedInstanceState.getSerializable("question");
            getResultDataFromHttp();
        } else {
            // On first creation, questions cached under this desk id are loaded into memory.
            WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
            mDbQueslist = daoManager.queryListByKey(key);
            if (mDbQueslist != null && !mDbQueslist.isEmpty()) {//数据库有数据，取出后删除
                // The rows are deleted once read; from here on the list lives only in mDbQueslist
                // and in the saved instance state.
                daoManager.deleteAllByPrimaryKey(key);
            }
            // Both branches end with the same result request; the later choice between server
            // questions and the DB path depends on whether mDbQueslist is empty.
            getResultDataFromHttp();
        }

        // User actions are reported only when the caller passed an action position; screen code
        // "17" marks this page.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
            setUserActionButton("17", getIntent().getStringExtra("action_position"), "");// 界面17
        }
    }

    /**
     * Listens for two actions: praise from the opponent, and a pushed PK result that may belong to
     * this desk.
     */
    private void initReceiver() {
        receiver = new RecReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_rec_friend_praise");
        intentFilter.addAction("action_rec_friend_pk_result");
        // Highest priority, so this receiver sees an ordered broadcast first and can abort it in
        // RecReceiver once it has taken the result.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerPrivateReceiver(receiver, intentFilter);
    }

    /**
     * 初始化UI
     */
    private void findView() {
        imagePraiseAni = (ImageView) findViewById(R.id.imagePraiseAni);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button records statistics event "3" and then finishes the activity.
                StatService.onEvent(FriendArgenResultActivity.this, "3", "");
                finish();
            }
        });
        // This title from resources is shown until parsePKResultUserBean replaces it with the
        // knowledge point name, when that name is non-empty.
        titleView.initTitleNoRight(R.string.friendpk_result_title);
        titleView.setLeftView(R.drawable.close_page);

        // Loaded here, before any result arrives, because setPkResultPointData and
        // judgeIsShowLevelDialog index into it by stage.
        mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);

        result_scroll = (ScrollView) findViewById(R.id.result_scroll);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        arean_fastresult_iv_mineface = (CircleImageView) findViewById(R.id.arean_fastresult_iv_mineface);

        arean_fastresult_tv_minenickname = (TextView) findViewById(R.id.arean_fastresult_tv_minenickname);
        arean_fastresult_tv_minescore = (TextView) findViewById(R.id.arean_fastresult_tv_minescore);
        arean_fastresult_buff_layout = findViewById(R.id.arean_fastresult_buff_layout);
        arean_fastresult_buff = (TextView) findViewById(R.id.arean_fastresult_buff);
        arean_fastresult_iv_rivalface = (CircleImageView) findViewById(R.id.arean_fastresult_iv_rivalface);

        arean_fastresult_tv_rivalnickname = (TextView) findViewById(R.id.arean_fastresult_tv_rivalnickname);
        arean_fastresult_tv_rivalscore = (TextView) findViewById(R.id.arean_fastresult_tv_rivalscore);
        arean_fastresult_tv_rivalzan_layout = findViewById(R.id.arean_fastresult_tv_rivalzan_layout);
        arean_fastresult_tv_rivalzan = (ImageView) findViewById(R.id.arean_fastresult_tv_rivalzan);

        result_point_progress = (ProgressBar) findViewById(R.id.result_point_progress);
        result_tv_level = (TextView) findViewById(R.id.result_tv_level);
        result_tv_point_pro = (TextView) findViewById(R.id.result_tv_point_pro);

        arean_fastresult_tv_beans = (TextView) findViewById(R.id.arean_fastresult_tv_beans);
        result_tv_beans_reward = (TextView) findViewById(R.id.result_tv_beans_reward);

        arean_fastresult_tv_exp = (TextView) findViewById(R.id.arean_fastresult_tv_exp);
        result_tv_exp_reward = (TextView) findViewById(R.id.result_tv_exp_reward);

        arean_fastresult_tv_timer = (TextView) findViewById(R.id.arean_fastresult_tv_timer);
        chapter_iv_one = (ImageView) findViewById(R.id.chapter_iv_one);
        chapter_iv_two = (ImageView) findViewById(R.id.chapter_iv_two);
        chapter_iv_three = (ImageView) findViewById(R.id.chapter_iv_three);

        arean_fastresult_tv_oneresult = (TextView) findViewById(R.id.arean_fastresult_tv_oneresult);
        arean_fastresult_tv_tworesult = (TextView) findViewById(R.id.arean_fastresult_tv_tworesult);
        arean_fastresult_tv_threeresult = (TextView) findViewById(R.id.arean_fastresult_tv_threeresult);
        arean_fastresult_tv_fourresult = (TextView) findViewById(R.id.arean_fastresult_tv_fourresult);
        arean_fastresult_tv_fiveresult = (TextView) findViewById(R.id.arean_fastresult_tv_fiveresult);
        // Array position matches topic position: index 0 holds the first circle and index 4 the
        // fifth.
        mResultTextViews = new TextView[5];
        mResultTextViews[0] = arean_fastresult_tv_oneresult;
        mResultTextViews[1] = arean_fastresult_tv_tworesult;
        mResultTextViews[2] = arean_fastresult_tv_threeresult;
        mResultTextViews[3] = arean_fastresult_tv_fourresult;
        mResultTextViews[4] = arean_fastresult_tv_fiveresult;

        arean_fastresult_btn_result = (LinearLayout) findViewById(R.id.arean_fastresult_btn_result);
        arean_fastresult_btn_next = (LinearLayout) findViewById(R.id.arean_fastresult_btn_next);
        arean_fastresult_btn_weixin = (TextView) findViewById(R.id.arean_fastresult_btn_weixin);
        arean_fastresult_btn_weixincircle = (TextView) findViewById(R.id.arean_fastresult_btn_weixincircle);
        arean_fastresult_btn_qq = (TextView) findViewById(R.id.arean_fastresult_btn_qq);
        arean_fastresult_btn_qqspace = (TextView) findViewById(R.id.arean_fastresult_btn_qqspace);
        win_notice = (ImageView) findViewById(R.id.win_notice);

        arean_fastresult_tv_rivalzan_layout.setOnClickListener(this);
        arean_fastresult_btn_result.setOnClickListener(this);
        arean_fastresult_btn_next.setOnClickListener(this);
        arean_fastresult_btn_weixin.setOnClickListener(this);
        arean_fastresult_btn_weixincircle.setOnClickListener(this);
        arean_fastresult_btn_qq.setOnClickListener(this);
        arean_fastresult_btn_qqspace.setOnClickListener(this);

        // The circles are clickable. onClick opens the resolution screen at the chosen question,
        // except the first circle, which shares the analysis button's branch.
        mResultTextViews[0].setOnClickListener(this);
        mResultTextViews[1].setOnClickListener(this);
        mResultTextViews[2].setOnClickListener(this);
        mResultTextViews[3].setOnClickListener(this);
        mResultTextViews[4].setOnClickListener(this);

    }

    /**
     * 设置数据
     *
     * @param mineBean PKResultBean
     */
    private void setMineAndRivalData(PKResultBean mineBean) {

        // Statue 1 picks a win or fail image by P_IsWin; 0 and 2 each have their own image. Any
        // other value leaves the layout's default image in place.
        if (mineBean.Statue == 1) {
            if (mineBean.P_IsWin == 1) {
                win_notice.setImageResource(R.drawable.type_you_win);
            } else {
                win_notice.setImageResource(R.drawable.type_you_fail);
            }
        } else if (mineBean.Statue == 0) {
            win_notice.setImageResource(R.drawable.type_lsss);
        } else if (mineBean.Statue == 2) {
            win_notice.setImageResource(R.drawable.friendpk_lost);
        }
        // setResultBaseData runs first and raises a zero P_Oldstage to 1, so the later stage
        // lookups never use index -1.
        setResultBaseData(mineBean);
        setPkResultPointData(mineBean);
        setPkResultTopicData(mineBean);

        // For other Statue values the score colours, the EventBus refresh and the help tips below
        // are skipped.
        if (mineBean.Statue == 1) {
            judgeIsShowLevelDialog(mineBean);
        }
    }

    /**
     * 显示升级提示的Dialog
     *
     * @param mineBean PKResultBean
     * @param level    String
     */
    private void showLevelConfirmDialog(final PKResultBean mineBean, String level) {
        // The dialog has an empty body and a top line built from the level name. Confirming
        // dismisses it and only then calls showHelp, so the level dialog and the limit tip appear
        // one after the other.
        ConfirmDialog dialog = ConfirmDialog.createDialog(this);
        dialog.setDialogMessage("");
        dialog.setDialogTopMsg(String.format(getString(R.string.fast_result_medal), level));//获得等级
        dialog.setDialogMsgIcon(R.drawable.across_level_icon);
        dialog.setCancelable(true);
        dialog.setOnButton1ClickListener(R.string.confirm1, R.color.white, new ConfirmDialog.OnButton1ClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                showHelp(mineBean);
            }
        });
        dialog.show();
    }

    /**
     * 设置Topic
     *
     * @param mineBean PKResultBean
     */
    private void setPkResultTopicData(PKResultBean mineBean) {
        arean_fastresult_tv_timer.setText(String.format(getString(R.string.fast_result_timer),
                StringUtil.secondToMinute(mineBean.P_UseTime)));
        setChapterCup(mineBean.P_CurrentCupSum);

        // Beans are shown only for Statue 1. The reward line shows P_AwardInfo only when the user
        // had a prop of type 1; every other case shows "0".
        if (mineBean.Statue == 1) {
            //成就点数
            arean_fastresult_tv_beans.setText(mineBean.P_Beans + "");
            if (mineBean.P_meIsHaveProp == 1) {
                if (mineBean.P_mePropType == 1) {
                    result_tv_beans_reward.setText(mineBean.P_AwardInfo + "");
                } else {
                    result_tv_beans_reward.setText("0");
                }
            } else {
                result_tv_beans_reward.setText("0");
            }
        } else {
            // Without a final result the icons are stripped from both bean texts and "?" stands in
            // for the numbers.
            arean_fastresult_tv_beans.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            arean_fastresult_tv_beans.setText("?");
            result_tv_beans_reward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            result_tv_beans_reward.setText("?");
        }
        PKResultTopicBean bean;
        // Example: a topic with P_IsDoes 1 and P_IsRight 1 gets the right-answer background and
        // green text. One answered wrongly, or one with P_IsDoes 0, gets the wrong-answer
        // background and white text.
        for (int i = 0; i < mineBean.P_UseTopic.size(); i++) {
            bean = mineBean.P_UseTopic.get(i);
            // Null topics are skipped and their circle keeps its layout look.
            if (bean != null && mResultTextViews[i] != null) {
                if (bean.P_IsDoes == 1) {
                    if (bean.P_IsRight == 1) {
                        mResultTextViews[i].setBackgroundResource(R.drawable.resultright_circle_selector);
                        mResultTextViews[i].setTextColor(getResources().getColor(R.color.fast_result_pro_green));
                    } else {
                        mResultTextViews[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
                        mResultTextViews[i].setTextColor(0xFFFFFFFF);
                    }
                } else {
                    mResultTextViews[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
                    mResultTextViews[i].setTextColor(0xFFFFFFFF);
                }
            }
        }

    }

    /**
     * 设置通点次数
     *
     * @param count int
     */
    private void setChapterCup(int count) {
        switch (count) {
            case 1:
                chapter_iv_one.setImageResource(R.drawable.chapter_cup4);
                break;
            case 2:
                chapter_iv_one.setImageResource(R.drawable.chapter_cup4);
                chapter_iv_two.setImageResource(R.drawable.chapter_cup4);
                break;
            case 3:
                chapter_iv_one.setImageResource(R.drawable.chapter_cup4);
                chapter_iv_two.setImageResource(R.drawable.chapter_cup4);
                chapter_iv_three.setImageResource(R.drawable.chapter_cup4);
                break;
        }
    }

    /**
     * 设置积分部分信息
     *
     * @param mineBean PKResultBean
     */
    private void setPkResultPointData(PKResultBean mineBean) {
        // A zero stage is treated as stage 1, the same rule setResultBaseData applies.
        if (mineBean.P_Oldstage == 0) {
            mineBean.P_Oldstage++;
        }
        // A stage outside 1..number of level names returns early, leaving the experience and level
        // views untouched rather than indexing out of range.
        if (mineBean.P_Oldstage <= 0 || mineBean.P_Oldstage > mLevelNameResIds.length) {
            return;
        }

        if (mineBean.Statue == 1) {
            arean_fastresult_tv_exp.setText(mineBean.P_Experience + "");
            int expBuff = 0;
            // The experience reward is counted only for a prop of type 2; a type 1 prop adds beans
            // instead and leaves expBuff at 0.
            if (mineBean.P_meIsHaveProp == 1) {
                if (mineBean.P_mePropType == 2) {
                    result_tv_exp_reward.setText(mineBean.P_AwardInfo + "");
                    expBuff = mineBean.P_AwardInfo;
                } else {
                    result_tv_exp_reward.setText("0");
                }
            } else {
                result_tv_exp_reward.setText("0");
            }
            // Points after the round are the old points plus the earned experience plus the prop
            // bonus.
            int userNewPoint = mineBean.P_OldPoint + mineBean.P_Experience + expBuff;
            int keyStage = 0;
            // Keeps the last threshold index i for which the old points were below LEVEL_POINT[i]
            // and the new points reach it. For example, if only LEVEL_POINT[3] is crossed,
            // keyStage ends as 3 and becomes stage 4 below.
            for (int i = 0; i < Constant.LEVEL_POINT.length; i++) {
                if (mineBean.P_OldPoint < Constant.LEVEL_POINT[i] && userNewPoint >= Constant.LEVEL_POINT[i]) {
                    keyStage = i;
                }
            }
            // Turns the index into a stage number. If no threshold was crossed it becomes 1, which
            // is never greater than P_Oldstage (at least 1 here), so the old stage is used.
            keyStage++;
            // When the round reached a higher stage, the label and the bar use the new stage;
            // otherwise they stay on the old one.
            if (keyStage > mineBean.P_Oldstage) {
                result_tv_level.setText(mLevelNameResIds[keyStage - 1]);
                if (keyStage >= 1) {
                    setPointProgress(keyStage, mineBean.P_OldPoint, mineBean.P_Experience, expBuff);
                }
            } else {
                result_tv_level.setText(mLevelNameResIds[mineBean.P_Oldstage - 1]);
                setPointProgress(mineBean.P_Oldstage, mineBean.P_OldPoint, mineBean.P_Experience, expBuff);
            }
        } else {
            // Without a final result, full-width question marks replace the experience values and
            // the bar shows the old points with no gain, so no animation starts.
            arean_fastresult_tv_exp.setText("？");
            result_tv_exp_reward.setText("？");
            result_tv_level.setText(mLevelNameResIds[mineBean.P_Oldstage - 1]);
            setPointProgress(mineBean.P_Oldstage, mineBean.P_OldPoint, 0, 0);
        }
    }


    /**
     * 显示等级提示
     *
     * @param mineBean PKResultBean
     */
    private void judgeIsShowLevelDialog(PKResultBean mineBean) {
        int expBuff = 0;
        if (mineBean.P_meIsHaveProp == 1) {
            if (mineBean.P_mePropType == 2) {
                expBuff = mineBean.P_AwardInfo;
            }
        }
        // Same total as in setPkResultPointData; the experience prop counts only when the prop
        // type is 2.
        int userPoint = mineBean.P_OldPoint + mineBean.P_Experience + expBuff;
        int nowStage = 0;
        for (int i = 0; i < Constant.LEVEL_POINT.length; i++) {
            if (mineBean.P_OldPoint < Constant.LEVEL_POINT[i]
                    && userPoint >= Constant.LEVEL_POINT[i]) {
                nowStage = i;
            }
        }
        nowStage += 1;
        boolean isBigLevel = false;
        // isBigLevel becomes true when some KEY_LEVEL entry lies above the old stage and at or
        // below the new one. Example: old stage 3, new stage 5 and a key level of 5 give true.
        for (int i = 0; i < Constant.KEY_LEVEL.length; i++) {
            if (mineBean.P_Oldstage < Constant.KEY_LEVEL[i] && nowStage >= Constant.KEY_LEVEL[i]) {
                isBigLevel = true;
            }
        }
        // The score colours and the EventBus refresh are set whether or not a big level was
        // crossed.
        if (mineBean.P_IsWin == 1) {
            arean_fastresult_tv_minescore.setTextColor(Color.parseColor("#49d42e"));
            arean_fastresult_tv_rivalscore.setTextColor(Color.parseColor("#FF9900"));
            // Type 3 marks a PK result for EventBus subscribers. The knowledge index comes from
            // the "knowleadge_position" extra, or -1 when it is missing.
            RefreshPracticeResultBean bean = new RefreshPracticeResultBean();
            bean.type = 3;//3代表是pk
            bean.isWin = true;//是否胜利
            bean.knowledgeIndex = getIntent().getIntExtra("knowleadge_position", -1);
            EventBus.getDefault().post(bean);
        } else {
            arean_fastresult_tv_minescore.setTextColor(Color.parseColor("#FF9900"));
            arean_fastresult_tv_rivalscore.setTextColor(Color.parseColor("#49d42e"));
            RefreshPracticeResultBean bean = new RefreshPracticeResultBean();
            bean.type = 3;//3代表是pk
            bean.isWin = false;//是否失败
            bean.knowledgeIndex = getIntent().getIntExtra("knowleadge_position", -1);
            EventBus.getDefault().post(bean);
        }
        // The level dialog calls showHelp itself after it is confirmed, so either branch ends in
        // showHelp.
        if (isBigLevel) {
            showLevelConfirmDialog(mineBean, mLevelNameResIds[nowStage - 1]);
        } else {
            startResultTimer(mineBean);
        }
    }

    /**
     * Only forwards to showHelp; no timer is started here.
     */
    private void startResultTimer(PKResultBean mineBean) {
        showHelp(mineBean);
    }


    /**
     * 设置两个用户信息
     *
     * @param mineBean PKResultBean
     */
    private void setResultBaseData(PKResultBean mineBean) {
        // The avatar path has its spaces replaced and goes through StringUtil.BigConvertSmall
        // before ImageLoader loads it; an empty path leaves the default image.
        if (StringUtil.notEmpty(mUser.head_icon_path)) {
            ImageLoader.getInstance().displayImage(StringUtil
                            .BigConvertSmall(StringUtil.replaceSpace(mUser.head_icon_path)),
                    arean_fastresult_iv_mineface, ImageLoaderCfg.getHeadOptions());
        }
        // Raising a zero stage here also changes the bean, so the later point and level code
        // already sees at least stage 1.
        if (mineBean.P_Oldstage == 0) {
            mineBean.P_Oldstage += 1;
        }

        arean_fastresult_tv_minenickname.setText(mUser.nickname);
        // The user's score is the number of questions answered right.
        arean_fastresult_tv_minescore.setText(mineBean.P_RightQuesNum + "");
        if (mineBean.P_meIsHaveProp == 1) { //有增益的时候才显示buff
            arean_fastresult_buff_layout.setVisibility(View.VISIBLE);
            arean_fastresult_buff.setVisibility(View.VISIBLE);
            // Prop type 1 shows the bean icon; any other type shows the experience icon. The text
            // is the effect as a percentage, e.g. an effect of 20 shows "+20%".
            if (mineBean.P_mePropType == 1) {
                arean_fastresult_buff.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.modou_small_icon, 0, 0);
            } else {
                arean_fastresult_buff.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ex_small_icon, 0, 0);
            }
            arean_fastresult_buff.setText("+" + (mineBean.P_mePropEffect) + "%");
        } else {
            arean_fastresult_buff_layout.setVisibility(View.GONE);
            arean_fastresult_buff.setVisibility(View.GONE);
        }
        // The rival's right-answer count is shown only for Statue 1; otherwise a full-width
        // question mark stands in.
        if (mineBean.Statue == 1) {
            arean_fastresult_tv_rivalscore.setText(mineBean.P_opponentRightQuesNum + "");
        } else {
            arean_fastresult_tv_rivalscore.setText("？");
        }
    }

    /**
     * 设置水平进度条
     *
     * @param curStage     int 当前阶段
     * @param point        int 开始时经验值
     * @param addAllPoint  int 本次所获经验值
     * @param extraPoint   int 额外奖励经验值
     */
    private void setPointProgress(int curStage, int point, int addAllPoint, int extraPoint) {
        int keyPoint = 0;
        int curPoint = 0;
        if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
            // Worked example with assumed thresholds 100 and 300 around curStage: keyPoint is 200.
            // With 150 old points, 40 experience and 10 bonus, curPoint is 150 + 40 + 10 - 100 =
            // 100.
            keyPoint = Constant.LEVEL_POINT[curStage] - Constant.LEVEL_POINT[curStage - 1];
            curPoint = point + addAllPoint + extraPoint - Constant.LEVEL_POINT[curStage - 1];
        } else if (curStage == Constant.LEVEL_POINT.length) {
            keyPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
        } else {
            keyPoint = Constant.LEVEL_POINT[0];
        }
        // A non-positive span cannot be turned into a percentage, so the else branch shows "0/0"
        // and an empty bar.
        if (keyPoint > 0) {
            int leftPoint = point + addAllPoint + extraPoint;
            int rightPoint = 0;
            if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
                rightPoint = Constant.LEVEL_POINT[curStage];
            } else if (curStage == Constant.LEVEL_POINT.length) {
                rightPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
            }
            // Shows the total points over the threshold of the next stage, e.g. "200/300" in the
            // example above.
            result_tv_point_pro.setText(leftPoint + "/" + rightPoint);
            //设置数值时进度加动画
            if (curStage == Constant.LEVEL_POINT.length) {
                result_point_progress.setProgress(100);
            } else {
                // In the example, mPointPro = (100 - 50) * 100 / 200 = 25 and mAddAllPro = 50 *
                // 100 / 200 = 25, so the bar starts at 25 percent and is animated to 50.
                mPointPro = (int) ((curPoint - addAllPoint - extraPoint) * 100.0 / keyPoint);
                mAddAllPro = (int) ((addAllPoint + extraPoint) * 100.0 / keyPoint);
                result_point_progress.setProgress(mPointPro);
                // The thread adds one percent every 100 ms and posts PRO_FIRST for each step. A 25
                // percent gain therefore takes about 2.5 seconds and posts 25 messages.
                if (mAddAllPro > 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The thread reads mPointPro and mAddAllPro when it runs, so a
                                // later call to setPointProgress changes the target of a thread
                                // that is still running.
                                curPointProgress = mPointPro;
                                while (curPointProgress < (mPointPro + mAddAllPro)) {
                                    Thread.sleep(100L);
                                    curPointProgress += 1;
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
            result_tv_point_pro.setText("0/0");
            result_point_progress.setProgress(0);
        }
    }


    /**
     * Requests the round's result for this desk and hands a valid reply to parseResultJsonData. It
     * is called from onCreate and again when a matching pushed result arrives.
     */
    private void getResultDataFromHttp() {
        showLoadingView(this, null);
        RequestParams params = new RequestParams();
        params.addBodyParameter("deskid", key);
        // The message id is added only when present, so the first request can go out with the desk
        // id alone.
        if (!TextUtils.isEmpty(messageid)) {
            params.addBodyParameter("messageid", messageid);
        }
        mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.GET_FRIEND_PK_RESULT, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // When validateSession rejects the reply, only the loading view is hidden
                        // and mIsRecPkResult is left as it was.
                        if (!validateSession(result)) {
                            hideLoadingView();
                        } else {
                            hideLoadingView();
                            parseResultJsonData(result);
                            // The application-wide flag is set after parsing, and on a network
                            // failure as well.
                            MainApplication.getInstance().mIsRecPkResult = true;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        showNetWorkErrorConfirmDialog(FriendArgenResultActivity.class.getName());
                        MainApplication.getInstance().mIsRecPkResult = true;
                    }
                });
    }

    /**
     * 获取错题与解析
     *
     * @param mineBean PKResultBean
     */
    private void getQuestionFromHttp(final PKResultBean mineBean) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("sub", mineBean.P_SubjectId);
        String quesIdString = "";
        // Question ids are joined with commas in topic order, e.g. ids a, b and c give "a,b,c";
        // with no topics an empty string is sent.
        if (mineBean.P_UseTopic != null && !mineBean.P_UseTopic.isEmpty()) {
            PKResultTopicBean bean;
            for (int i = 0; i < mineBean.P_UseTopic.size(); i++) {
                bean = mineBean.P_UseTopic.get(i);
                if (TextUtils.isEmpty(quesIdString)) {
                    quesIdString = bean.P_QuestionId;
                } else {
                    quesIdString = quesIdString + "," + bean.P_QuestionId;
                }
            }
        }
        params.addBodyParameter("topicId", quesIdString);
        mQuesHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.GET_AREAN_QUESTION_BODYIDS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!validateSession(result)) {
                            hideLoadingView();
                        } else {
                            hideLoadingView();
                            int count = parseQuestionJson(result, mineBean);
                            // A count of zero covers a failed status, an empty list and a JSON
                            // error, and each of them shows the network error dialog; a failed
                            // status shows a toast first as well.
                            if (count == 0) {
                                showNetWorkErrorConfirmDialog(FriendArgenResultActivity.class.getName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        showNetWorkErrorConfirmDialog(FriendArgenResultActivity.class.getName());
                    }
                });

    }

    /**
     * 解析题目及解析
     *
     * @param data     String
     * @param mineBean PKResultBean
     *
     * @return int count
     */
    private int parseQuestionJson(String data, PKResultBean mineBean) {
        int quesCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            // "11-001" is the status literal every parser in this file treats as success; any
            // other status is turned into a message by ErrorCode2Msg.
            if ("11-001".equals(status)) {
                JSONObject jsonList = jsonObject.getJSONObject("result");
                JSONArray arrayList = jsonList.getJSONArray("questionList");
                int itemCount = arrayList.length();
                if (itemCount > 0) {
                    ArrayList<WrongQues> allData = new ArrayList<WrongQues>();
                    for (int i = 0; i < itemCount; i++) {
                        JSONObject itemObject = arrayList.getJSONObject(i);
                        WrongQues questionItem = new WrongQues(mContext, mineBean);
                        questionItem.questionId = itemObject.getString("id");
                        questionItem.f_selbody = itemObject.getString("body");
                        questionItem.f_selanswer = itemObject.getString("option");

                        questionItem.type = itemObject.getInt("type");
                        questionItem.key = key;
                        allData.add(questionItem);
                    }
                    // The list is assigned only after all items parsed, so a JSON error part way
                    // through leaves the previous list unchanged.
                    mDbQueslist = allData;
                    // Questions fetched here are merged but not written to the DB; only the
                    // cached-question path in parseResultJsonData calls setPkWrongData.
                    getWrongQuesFromTable();
                    quesCount = itemCount;
                }
            } else {
                CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quesCount;
    }

    /**
     * Reads the opponent's nickname and avatar from the same result object the user bean came
     * from, using optString so missing keys give empty text.
     */
    private void parseResultRivalJsonData(JSONObject object) {
        String P_NickName = object.optString("opponentNickName");
        String P_Header = object.optString("opponentHeader");
        int P_Stage = object.optInt("opponentStage");

        // An empty avatar URL leaves the rival avatar at its default image.
        if (StringUtil.notEmpty(P_Header)) {
            ImageLoader.getInstance().displayImage(StringUtil.
                            BigConvertSmall(StringUtil.replaceSpace(P_Header)),
                    arean_fastresult_iv_rivalface, ImageLoaderCfg.getHeadOptions());
        }
        if (P_Stage == 0) {
            P_Stage += 1;
        }
        arean_fastresult_tv_rivalnickname.setText(P_NickName);
    }

    /**
     * 把本局作答结果合并到题目集合，并收集答错的题目
     */
    private List<WrongQues> getWrongQuesFromTable() {
        WrongQues ques;
        if (mDbQueslist != null) {
            for (int i = 0; i < mDbQueslist.size(); i++) {
                ques = mDbQueslist.get(i);
                WrongQues tempQues;
                for (int j = 0; j < myAllQues.size(); j++) {
                    tempQues = myAllQues.get(j);
                    // Matching uses String.equals on the myAllQues entry's id, so entries built in
                    // parsePKResultUserBean need a non-null questionId.
                    if (ques != null && tempQues != null && tempQues.questionId.equals(ques.questionId)) {
                        ques.useranswer = tempQues.useranswer;
                        ques.rightanswer = tempQues.rightanswer;
                        ques.isRight = tempQues.isRight;
                        if (tempQues.isDoes && !ques.rightanswer.equals(ques.useranswer)) {
                            myWrongQues.add(ques);
                        }
                    }
                }
            }
        }
        return mDbQueslist;
    }

    /**
     * Does nothing until a question list exists. A position of -1 sends no "position" extra, so
     * the resolution screen uses its own default.
     */
    private void startQuestionResolutionActivity(int position) {
        if (mDbQueslist == null || mDbQueslist.isEmpty()) {
            return;
        }
        Intent it = new Intent(this, ArenaQuestionResolutionActivity.class);
        // The whole list travels as one Serializable extra and carries the merged answers set by
        // getWrongQuesFromTable.
        it.putExtra("question", (Serializable) mDbQueslist);
        if (position >= 0) {
            it.putExtra("position", position);
        }
        it.putExtra("action_position", getIntent().getStringExtra("action_position"));
        startActivity(it);
    }


    /**
     * Parses the result reply. It stores the bean, fills the views and the rival, copies the new
     * stage and point into mUser, and then prepares the questions. The bean is built fully before
     * setMineAndRivalData so every view reads a complete result.
     */
    private void parseResultJsonData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                PKResultBean resultBean = new PKResultBean();
                JSONObject contentObject = jsonObject.optJSONObject("result");
                parsePKResultUserBean(resultBean, contentObject);
                mResultBean = resultBean;
                setMineAndRivalData(resultBean);
                parseResultRivalJsonData(contentObject);
                // A new stage of zero or less is stored as 1, the same floor used for the old
                // stage.
                mUser.userrank = contentObject.optInt("newStage");
                if (mUser.userrank <= 0) {
                    mUser.userrank = 1;
                }
                mUser.P_wdexp = contentObject.optInt("newPoint");

                // With no cached questions, the bodies are fetched from the server. Otherwise the
                // cached list is merged with the user's answers and the wrong ones are written to
                // the DB.
                if (mDbQueslist == null || mDbQueslist.isEmpty()) {
                    getQuestionFromHttp(resultBean);
                } else {
                    setPkWrongData();
                }
            } else {
                CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
            }
        } catch (JSONException e) {
            // A malformed reply is reported with the same dialog as a network failure.
            showNetWorkErrorConfirmDialog(FriendArgenResultActivity.class.getName());
            e.printStackTrace();
        }
    }


    /**
     * 插入错题本题目
     */
    private void setPkWrongData() {
        getWrongQuesFromTable();
        WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
        if (myWrongQues != null) {
            int j = myWrongQues.size();
            WrongQues item;
            for (int i = 0; i < j; i++) {
                item = myWrongQues.get(i);
                item.isRight = 1;
                item.key = "";
                daoManager.updateTempItemWithResult(item);
            }
            MainApplication.getInstance().isWrongDBChange = true;
        }
    }

    /**
     * Shows at most one tip. Limit award 1 or 3 picks one message and 2 picks another; otherwise
     * the round-limit message appears only when P_LimitPkCount is 1, and no dialog appears in any
     * other case.
     */
    private void showHelp(PKResultBean mineBean) {
        if (mineBean.P_LimitAward == 1 || mineBean.P_LimitAward == 3) {
            showHelpDialog(R.string.single_result_tipmd);
        } else if (mineBean.P_LimitAward == 2) {
            showHelpDialog(R.string.single_result_tipexp);
        } else {
            if (mineBean.P_LimitPkCount == 1) {
                showHelpDialog(R.string.single_result_tipround);
            }
        }
    }

    /**
     * One-button dialog whose button only hides it; the class name is passed as the dialog's owner
     * tag.
     */
    private void showHelpDialog(int msg) {
        showConfirmDialog(0, msg, R.string.help_clostbtn,
                new ConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        hiddenConfirmDialog();
                    }
                }, FriendArgenResultActivity.class.getName());
    }


    /**
     * Copies every field of the result object into the bean; optInt and optString give 0 or "" for
     * missing keys. For the logged-in user's own result it also rebuilds myAllQues, with isRight 0
     * for unanswered, 2 for right and 1 for wrong.
     */
    private void parsePKResultUserBean(PKResultBean resultBean, JSONObject userObject) {
        resultBean.Statue = userObject.optInt("status");
        resultBean.P_IsWin = userObject.optInt("isWin");
        resultBean.P_IsLeave = userObject.optInt("isLeave");//逃跑0否1是
        resultBean.P_SubjectId = userObject.optString("subjectId");//科目id
        resultBean.P_ChapId = userObject.optString("chapterId");
        resultBean.P_UseTime = userObject.optInt("useTime");//花费时间
        resultBean.P_RightQuesNum = userObject.optInt("rightQuesNum");//答对题目数
        resultBean.P_Acc = userObject.optInt("acc");//正确率
        resultBean.P_Oldstage = userObject.optInt("oldStage");//入围前段位
        resultBean.P_OldPoint = userObject.optInt("oldPoint");//入围前积分
        resultBean.P_Experience = userObject.optInt("experience");//本应获得的经验值
        resultBean.P_Grade = userObject.optString("grade");//年级id
        resultBean.P_Beans = userObject.optInt("beans");//成就点数

        resultBean.P_UserId = userObject.optString("userId");
        resultBean.P_opponentUserId = userObject.optString("opponentUserId");
        // Copied out so the praise button can address the opponent; until this runs, sendSocketZan
        // shows a waiting toast.
        mOtherUserId = resultBean.P_opponentUserId;
        resultBean.P_opponentRightQuesNum = userObject.optInt("opponentRightQuesNum");

        resultBean.P_opponentIsHaveProp = userObject.optInt("opponentIsHaveProp");//增益 0没 1有
        resultBean.P_opponentPropType = userObject.optInt("opponentPropType");//增益类型
        resultBean.P_opponentPropEffect = userObject.optInt("opponentPropEffect");//增益效果值

        resultBean.P_meIsHaveProp = userObject.optInt("meIsHaveProp");
        resultBean.P_mePropType = userObject.optInt("mePropType");
        resultBean.P_mePropEffect = userObject.optInt("mePropEffect");

        resultBean.P_AwardInfo = userObject.optInt("awardInfo");
        resultBean.P_LimitAward = userObject.optInt("limitAward");
        resultBean.P_LimitPkCount = userObject.optInt("limitPkCount");
        resultBean.P_FinishUser = userObject.optString("firstFinishUser");
        resultBean.P_KnowId = userObject.optString("pointId");
        resultBean.P_KnowName = userObject.optString("pointName");
        resultBean.P_CurrentCupSum = userObject.optInt("pointCupSum");
        // The title switches to the knowledge point name only when the result carries one.
        if (!TextUtils.isEmpty(resultBean.P_KnowName)) {
            titleView.initTitleNoRight(resultBean.P_KnowName);
        }
        ArrayList<PKResultTopicBean> P_UseTopic = new ArrayList<PKResultTopicBean>();
        JSONArray topicArray = userObject.optJSONArray("useTopic");

        // Cleared first so that a refetch after a pushed result does not keep answers from an
        // earlier parse.
        myAllQues.clear();
        for (int i = 0; topicArray != null && i < topicArray.length(); i++) {
            JSONObject topicObject = topicArray.optJSONObject(i);
            if (topicObject != null) {
                PKResultTopicBean topicBean = new PKResultTopicBean();
                topicBean.P_QuestionId = topicObject.optString("questionId");
                topicBean.P_IsRight = topicObject.optInt("isRight");
                topicBean.P_QuestionAnswer = topicObject.optString("questionAnswer");
                topicBean.P_UserAnswer = topicObject.optString("userAnswer");
                topicBean.P_IsDoes = topicObject.optInt("isDoes");
                topicBean.P_UseTime = topicObject.optInt("useTime");
                // Own answers are collected only when the result belongs to the logged-in user;
                // otherwise the circles are still coloured but nothing can be marked wrong.
                if (resultBean.P_UserId.equals(mUser.userId)) {
                    WrongQues wrongQues = new WrongQues();
                    wrongQues.questionId = topicBean.P_QuestionId;
                    wrongQues.useranswer = topicBean.P_UserAnswer;
                    wrongQues.rightanswer = topicBean.P_QuestionAnswer;
                    wrongQues.isDoes = topicBean.P_IsDoes == 1 ? true : false;

                    if (topicBean.P_IsDoes == 0) {
                        wrongQues.isRight = 0;
                    } else {
                        if (topicBean.P_IsRight == 1) {
                            wrongQues.isRight = 2;
                        } else {
                            wrongQues.isRight = 1;
                        }
                    }
                    myAllQues.add(wrongQues);
                }
                P_UseTopic.add(topicBean);
            }
        }
        resultBean.P_UseTopic = P_UseTopic;

    }


    /**
     * Clears the id held by MainApplication, unregisters the receiver and cancels each request
     * that was started, before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        MainApplication.getInstance().seFastId(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mResultHttpHandler != null) {
            mResultHttpHandler.cancel(true);
        }
        if (mRivalUserHttpHandler != null) {
            mRivalUserHttpHandler.cancel(true);
        }
        if (mQuesHttpHandler != null) {
            mQuesHttpHandler.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 发送点赞消息
     */
    private void sendSocketZan() {
        if (!TextUtils.isEmpty(mOtherUserId)) {
            StringBuilder sb = new StringBuilder();
            // The message is a fixed prefix followed by the opponent id, then the user id and the
            // praise text, each introduced by the literal separator "[\f]".
            sb.append("030220").append(mOtherUserId);
            sb.append("[\\f]").append(mUser.userId);
            sb.append("[\\f]").append(mUser.nickname + "给您点了一个赞");
            MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
            showPraiseAni(true);
            arean_fastresult_tv_rivalzan_layout.setEnabled(false);
            arean_fastresult_tv_rivalzan.setImageResource(R.drawable.result_icon_hadzan);
        } else {
            showToast("对方用户信息还未获取到,请稍等");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the question list across recreation; onCreate reads it back under the same
        // "question" key.
        super.onSaveInstanceState(outState);
        outState.putSerializable("question", (Serializable) mDbQueslist);
    }

    /**
     * Handles the rematch reply. Both flags default to 1 when missing. If beans suffice and the
     * users are friends, a PotectBean goes to the wait screen and this activity finishes;
     * otherwise a dialog explains why.
     */
    private void parseDedaronData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                boolean isBeansIsAdequate = resultObject.optInt("beansIsAdequate", 1) == 1 ? true : false;
                if (isBeansIsAdequate) {
                    boolean isFriend = resultObject.optInt("isFriend", 1) == 1 ? true : false;
                    if (isFriend) {
                        PotectBean project = new PotectBean();
                        project.userID = mResultBean.P_UserId;
                        project.projectId = resultObject.optString("deskId", "");
                        project.protectQuestionIds = resultObject.optString("questionListId", "");
                        project.knowid = mResultBean.P_KnowId;
                        project.knowName = mResultBean.P_KnowName;
                        project.subjectId = mResultBean.P_SubjectId;
                        String[] subjectArray = getResources().getStringArray(R.array.subject_name);
                        // The subject id must be a numeric string from 1 to the array length; for
                        // example "1" selects the first name in R.array.subject_name.
                        project.subjectName = subjectArray[Integer.parseInt(mResultBean.P_SubjectId) - 1];
                        project.rivalIsBuffer = (resultObject.optInt("opponentIsHaveProp", 0) == 1);
                        // The rival's prop type and effect are read only when the rival has a
                        // prop; otherwise they stay unset in the bean.
                        if (project.rivalIsBuffer) {
                            project.rivalBuffType = resultObject.optInt("opponentPropType", 0);
                            project.rivalBuff = resultObject.optString("opponentPropEffect", "");
                        }
                        project.rivalUserid = resultObject.optString("opponentUserid", "");
                        project.rivalUserFaceUrl = resultObject.optString("opponentPhoto", "");
                        project.rivalUserName = resultObject.optString("opponentName", "");
                        project.rivalLevel = resultObject.optString("opponentStage", "");
                        project.rivalSex = resultObject.optString("opponentSex", "");
                        project.rivalSchool = resultObject.optString("opponentSchoolName", "");

                        Intent it = new Intent(FriendArgenResultActivity.this, ArenaFriendWaitActivity.class);
                        it.putExtra("action_position", getIntent().getStringExtra("action_position"));
                        it.putExtra("key_friendwait_from_msg", false);
                        it.putExtra("key_friend_info", project);
                        startActivity(it);
                        // Finishing here means going back from the wait screen skips this result
                        // page.
                        finish();
                    } else {
                        showSingleBtnDialog();
                    }
                } else {
                    showNotMouDouDialog();
                }
            } else {
                CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button dialog for too few beans: the first button closes it, the second closes it and
     * opens HelpActivity at the given help point.
     */
    private void showNotMouDouDialog() {
        showConfirmDialog(0, R.string.arean_no_modou, R.string.help_clostbtn,
                new ConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        hiddenConfirmDialog();
                    }
                }, R.string.help_moudou, new ConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        hiddenConfirmDialog();
                        Intent it = new Intent(FriendArgenResultActivity.this, HelpActivity.class);
                        it.putExtra("FROM_WHICH", 0);
                        it.putExtra("key_help_point", "RHZQMD");
                        startActivity(it);
                    }
                }, FriendArgenResultActivity.class.getName());
    }

    /**
     * Single-button dialog shown when the rematch reply says the two users are not friends.
     */
    private void showSingleBtnDialog() {
        showConfirmDialog(0, R.string.fiend_dekaron_isnotfriend, R.string.help_clostbtn,
                new ConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        hiddenConfirmDialog();
                    }
                }, FriendArgenResultActivity.class.getName());
    }

    /**
     * Requests a rematch against the same opponent, subject, chapter and knowledge point; the
     * caller must make sure mResultBean is set. The request reuses mResultHttpHandler, so
     * onDestroy can cancel it.
     */
    private void pkAgainEvent() {
        showDialog(null, FriendArgenResultActivity.class.getName());
        RequestParams params = new RequestParams();

        params.addBodyParameter("FriendmfgId", mResultBean.P_opponentUserId);
        params.addBodyParameter("knowId", mResultBean.P_KnowId);
        params.addBodyParameter("knowName", mResultBean.P_KnowName);
        params.addBodyParameter("grade", mUser.inclass);
        params.addBodyParameter("chapterid", mResultBean.P_ChapId);
        params.addBodyParameter("ischeckBeans", "1");
        params.addBodyParameter("PhoneType", "8");
        params.addBodyParameter("sub", mResultBean.P_SubjectId);

        mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.GET_AREAN_FRIEND_DEKARON, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Both branches hide the progress dialog; only a reply that passes the
                        // session check is parsed.
                        if (!validateSession(result)) {
                            hiddenDialog();
                        } else {
                            hiddenDialog();
                            parseDedaronData(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hiddenDialog();
                        showNetWorkErrorConfirmDialog(FriendArgenResultActivity.class.getName());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Every click except the praise layout and the result circles reports a statistics or
        // user-action event first. The praise, analysis, rematch and share actions do nothing
        // until mResultBean exists.
        switch (v.getId()) {
            case R.id.arean_fastresult_tv_rivalzan_layout:
                if (mResultBean != null) {
                    // The statistics code depends on Statue: 0 and 1 map to different codes, and
                    // other values record nothing before the praise is sent.
                    if (mResultBean.Statue == 0) {
                        addStatistics("61");
                    } else if (mResultBean.Statue == 1) {
                        addStatistics("62");
                    }
                    sendSocketZan();
                }
                break;
            // The first result circle shares the analysis button's branch, so it opens the
            // resolution screen with no position extra; the other circles pass positions 1 to 4.
            case R.id.arean_fastresult_tv_oneresult:
            case R.id.arean_fastresult_btn_result:
                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                    setUserActionButton("20", getIntent().getStringExtra("action_position"), "");// 界面20 解析
                }
                if (mResultBean == null) {
                    return;
                }
                if (mResultBean == null) {
                    return;
                }
                if (mResultBean.Statue == 0) {
                    addStatistics("63");
                } else if (mResultBean.Statue == 1) {
                    addStatistics("64");
                }
                startQuestionResolutionActivity(-1);
                break;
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
            case R.id.arean_fastresult_btn_next:
                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                    setUserActionButton("23", getIntent().getStringExtra("action_position"), "");// 界面23 再来一轮
                }
                if (mResultBean == null || mResultBean == null) {
                    return;
                }
                if (mResultBean.Statue == 0) {
                    addStatistics("65");
                } else if (mResultBean.Statue == 1) {
                    addStatistics("66");
                }
                // A rematch needs a question list with a non-null first entry; without one the
                // click returns silently after its statistics.
                if (mDbQueslist == null || mDbQueslist.isEmpty()) {
                    return;
                }
                WrongQues ques = mDbQueslist.get(0);
                if (ques == null) {
                    return;
                }
                if (mResultBean != null) {
                    pkAgainEvent();
                }
                break;
            case R.id.arean_fastresult_btn_qqspace:
                // fromWhich is a static field on BaseShare, so it is set before every share. The
                // four share buttons differ only in platform code (2, 1, 3, 4) and action suffix
                // (_k, _q, _w, _p).
                BaseShare.fromWhich = "a037";
                if (mResultBean != null) {
                    StatService.onEvent(this, "7", "");
                    share = BaseShare.getInstance(this, rl_container,
                            new BaseShare.ShareCallBack() {
                                @Override
                                public void CallBack(int type) {
                                    // A callback type of 1 reports the share action with the extra
                                    // "c"; any other type reports it with an empty extra.
                                    if (type == 1) {
                                        if (!StringUtil.isEmpty(getIntent()
                                                .getStringExtra("action_position"))) {
                                            setUserActionButton("24", getIntent().getStringExtra("action_position") + "_k", "c");// 界面24 分享
                                        }
                                    } else {
                                        if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                            setUserActionButton("24", getIntent().getStringExtra("action_position") + "_k", "");// 界面24 分享
                                        }
                                    }
                                }
                            });
                    share.shareViewToPlat(2);
                }
                break;
            case R.id.arean_fastresult_btn_qq:
                BaseShare.fromWhich = "a037";
                if (mResultBean != null) {
                    StatService.onEvent(this, "7", "");
                    share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {
                        @Override
                        public void CallBack(int type) {
                            if (type == 1) {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_q", "c");// 界面24 分享
                                }
                            } else {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_q", "");// 界面24 分享
                                }
                            }
                        }
                    });
                    share.shareViewToPlat(1);
                }
                break;
            case R.id.arean_fastresult_btn_weixin:
                BaseShare.fromWhich = "a037";
                if (mResultBean != null) {
                    StatService.onEvent(this, "7", "");
                    share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {
                        @Override
                        public void CallBack(int type) {
                            if (type == 1) {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_w", "c");// 界面24 分享
                                }
                            } else {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_w", "");// 界面24 分享
                                }
                            }
                        }
                    });
                    share.shareViewToPlat(3);
                }
                break;
            case R.id.arean_fastresult_btn_weixincircle:
                BaseShare.fromWhich = "a037";
                if (mResultBean != null) {
                    StatService.onEvent(this, "7", "");
                    share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {
                        @Override
                        public void CallBack(int type) {
                            if (type == 1) {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_p", "c");// 界面24 分享
                                }
                            } else {
                                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                                    setUserActionButton("24", getIntent().getStringExtra("action_position") + "_p", "");// 界面24 分享
                                }
                            }
                        }
                    });
                    share.shareViewToPlat(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a one-button dialog only while this activity is running, first dismissing any dialog
     * it showed earlier, so at most one such dialog is open.
     */
    public void showResultConfirmDialog(String topMsg, String rightMsg, int icon, String msg,
                                        ConfirmDialog.OnButton1ClickListener onButton1ClickListener) {
        if (!BackUtil.isActivityRunning(this, FriendArgenResultActivity.class.getName())) {
            return;
        }
        hideResultConfirmDialog();
        mResultConfirmDialog = ConfirmDialog.createDialog(this);
        mResultConfirmDialog.setCancelable(true);
        mResultConfirmDialog.setDialogTopMsg(topMsg);
        mResultConfirmDialog.setDialogMsgIcon(icon);
        mResultConfirmDialog.setDialogMessage(msg);
        mResultConfirmDialog.setDialogRightMsg(rightMsg);
        mResultConfirmDialog.setOnButton1ClickListener(R.string.confirm1, R.color.white,
                onButton1ClickListener);

        mResultConfirmDialog.show();
    }

    public void hideResultConfirmDialog() {
        if (mResultConfirmDialog != null && mResultConfirmDialog.isShowing()) {
            mResultConfirmDialog.dismiss();
        }
    }

    /**
     * Moves the praise image up by twice its height over 2 s, e.g. from top 500 to 380 for a
     * height of 60. It fades and scales in over 1 s, then fades and scales out over 1 s once the
     * scale-in ends. The image is visible only between start and end.
     */
    public void showPraiseAni(boolean isFirst) {
        AnimatorSet move_zoom_alpha_set = new AnimatorSet();
        // The overshoot interpolator is set on the set, so every child animation overshoots its
        // end value slightly before settling.
        move_zoom_alpha_set.setInterpolator(new OvershootInterpolator(2));
        ObjectAnimator move_y = ObjectAnimator.ofFloat(imagePraiseAni, "y",
                imagePraiseAni.getTop(), imagePraiseAni.getTop() - imagePraiseAni.getHeight() * 2);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imagePraiseAni, "alpha",
                new float[]{0.1F, 1.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imagePraiseAni, "scaleX",
                new float[]{0.1F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imagePraiseAni, "scaleY",
                new float[]{0.1F, 1.0F});
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(imagePraiseAni, "alpha",
                new float[]{1.0F, 0.1F});
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(imagePraiseAni, "scaleX",
                new float[]{1.0F, 0.1F});
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imagePraiseAni, "scaleY",
                new float[]{1.0F, 0.1F});
        //设置每个动画的周期
        alpha.setDuration(1000);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);
        alpha2.setDuration(1000);
        scaleX2.setDuration(1000);
        scaleY2.setDuration(1000);
        //位移动画的周期长一些
        move_y.setDuration(2000);
        //把所有动画加入AnimatorSet。
        move_zoom_alpha_set.play(move_y).with(scaleX);
        move_zoom_alpha_set.play(move_y).with(scaleY);
        move_zoom_alpha_set.play(move_y).with(alpha);
        move_zoom_alpha_set.play(scaleX).before(alpha2);
        move_zoom_alpha_set.play(alpha2).with(scaleX2);
        move_zoom_alpha_set.play(alpha2).with(scaleY2);
        move_zoom_alpha_set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                imagePraiseAni.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                imagePraiseAni.setVisibility(View.INVISIBLE);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        move_zoom_alpha_set.start();
    }

    /**
     * Handles both registered actions inside one try block, so any exception, such as a missing
     * praise bean, is only printed.
     */
    class RecReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("action_rec_friend_praise".equals(intent.getAction())) {
                    RecPraise rbp = (RecPraise) intent.getSerializableExtra("bean");
                    if (TextUtils.isEmpty(rbp.notifyContent)) {
                        showToast("您的对手给你点了一个赞");
                    } else {
                        showToast(rbp.notifyContent);
                    }
                    showPraiseAni(true);
                } else if ("action_rec_friend_pk_result".equals(intent.getAction())) {
                    // The application flag is set before the desk check, so it is set for pushed
                    // results from any desk.
                    MainApplication.getInstance().mIsRecPkResult = true;
                    RecFriendPkResult bean = (RecFriendPkResult)
                            intent.getSerializableExtra("bean");
                    // Results for another desk, or without a desk number, are ignored and left for
                    // other receivers.
                    if (bean == null || key == null || bean.deskNum == null || !key.equals(bean.deskNum)) {
                        return;
                    }
                    if (bean != null) {
                        // The pushed message id is adopted so that the refetch sends it along with
                        // the desk id.
                        messageid = bean.messageId;
                    }
                    getResultDataFromHttp();
                    // Aborting stops lower-priority receivers of this ordered broadcast from
                    // handling a result this page has already taken.
                    this.abortBroadcast();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
