/*
 * Shows the outcome of a finished quick match and lets the player act on it. The result id from
 * the intent is posted to the server, and the reply is parsed into a PKResultBean. That bean fills
 * both players' panels, the experience bar, the rewards and the five per-question marks, then
 * starts a chain of dialogs: level crossing, then medals one by one, then a help notice. Question
 * bodies are fetched next and merged with the player's own answers into mDbQueslist, which the
 * resolution screen and the next-match button read. A broadcast receiver and a praise button
 * exchange likes with the opponent, and share, friend-request and bean-check calls also go to the
 * server; onDestroy releases the receiver and any request handlers still held.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecPraise;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PKResultBean;
import com.jalvonex.arena.ui.arena.bean.PKResultTopicBean;
import com.jalvonex.arena.ui.arena.bean.RefreshPracticeResultBean;
import com.jalvonex.arena.ui.friend.AddFriendActivity;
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
 * The suppression covers the anonymous Handler field that moves the experience bar. The class also
 * implements DialogOnClickListener, so a ValidateDialogFragment hands its text to onClickSend,
 * which sends the friend request.
 */
@SuppressLint("HandlerLeak")
public class ArenaFastResultActivity extends ActivitySupport implements View.OnClickListener,
		ValidateDialogFragment.DialogOnClickListener {

	private Context mContext;
	private TitleView titleView;
	private ScrollView result_scroll;
	private RelativeLayout rl_container;
	// 我
	private CircleImageView arean_fastresult_iv_mineface;
	private TextView arean_fastresult_tv_minenickname;
	private TextView arean_fastresult_tv_minescore;
	private View arean_fastresult_buff_layout;
	private TextView arean_fastresult_buff;

	// 敌人
	private CircleImageView arean_fastresult_iv_rivalface;
	private TextView arean_fastresult_tv_rivalnickname;
	private TextView arean_fastresult_tv_rivalscore;
	private View arean_fastresult_tv_rivalzan_layout;
	private ImageView arean_fastresult_tv_rivalzan;
	private ImageView win_notice; // 胜负提示

	// 等级
	private ProgressBar result_point_progress;
	private TextView result_tv_level; // 等级

	private TextView result_tv_point_pro;

	private TextView arean_fastresult_tv_beans;
	private TextView result_tv_beans_reward;
	private TextView arean_fastresult_tv_exp;
	private TextView result_tv_exp_reward;

	private TextView arean_fastresult_tv_timer;

	private ImageView chapter_iv_one;
	private ImageView chapter_iv_two;
	private ImageView chapter_iv_three;

	private TextView arean_fastresult_tv_oneresult;
	private TextView arean_fastresult_tv_tworesult;
	private TextView arean_fastresult_tv_threeresult;
	private TextView arean_fastresult_tv_fourresult;
	private TextView arean_fastresult_tv_fiveresult;
	/**
	 * Index i holds the mark for P_UseTopic entry i, so setPkResultTopicData can colour marks by
	 * position and onClick can map each mark to a question position.
	 */
	private TextView[] mResultTextViews = null;

	private LinearLayout arean_fastresult_btn_result;
	private LinearLayout arean_fastresult_btn_next;

	private TextView arean_fastresult_btn_weixin;
	private TextView arean_fastresult_btn_weixincircle;
	private TextView arean_fastresult_btn_qq;
	private TextView arean_fastresult_btn_qqspace;

	/**
	 * Result id from the "resultId" extra. It is posted to fetch the result, stamped on every
	 * fetched question, and used to clear stored rows for this result on a fresh start.
	 */
	private String key;

	/**
	 * All four handlers are kept only so onDestroy can cancel whichever requests are still held.
	 */
	private HttpHandler<String> mResultHttpHandler;// 用来获取结果数据
	private HttpHandler<String> mQuesHttpHandler;// 用来获取结题数据
	private HttpHandler<String> mHttpHandler;// 用来解析加好友数据的
	private HttpHandler<String> mCheckHttpHandler;// 验证魔豆和buff

	/**
	 * Holds the BaseShare made by the most recent share button press; each press replaces it.
	 */
	private BaseShare share;

	/**
	 * Current player's answer per question, rebuilt by parsePKResultUserBean. isRight is coded 0
	 * for unanswered, 1 for wrong and 2 for right.
	 */
	private ArrayList<WrongQues> myAllQues = new ArrayList<WrongQues>();
	/**
	 * Answered questions whose stored answer differs from the right one; appended by
	 * getWrongQuesFromTable and written out by setPkWrongData.
	 */
	private ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();

	/**
	 * Loaded from resources in findView. Level names are read at stage minus one, so stage 1 is
	 * element 0.
	 */
	private String[] mLevelNameResIds = null;
	private String[] mFriendsNotice = null;

	/**
	 * Bar value stepped by the worker thread in setPointProgress and read by the handler on the
	 * main thread.
	 */
	private int curPointProgress = 0;
	/**
	 * Starting percentage of the bar within the current stage, and the percentage gained in this
	 * match, both set by setPointProgress.
	 */
	private int mPointPro = 0;
	private int mAddAllPro = 0;

	/**
	 * Opponent id, empty until a result is parsed. sendSocketZan refuses to send while it is
	 * empty, and addFriendsFromNetwork posts it as AddMfgId.
	 */
	private String mOtherUserId = "";
	/**
	 * Medal ids as strings, replaced wholesale by parsePKResultUserBean; the dialog chain walks it
	 * from mMedalIndex.
	 */
	private ArrayList<String> mMedalStatus = new ArrayList<String>();

	private String[] mMedalNameRes = null;
	/**
	 * Position in mMedalStatus of the medal being shown; only the medal dialog's button advances
	 * it.
	 */
	private int mMedalIndex = 0;

	private RecReceiver receiver;

	private ImageView imagePraiseAni;

	/**
	 * 问题总数据
	 */
	private List<WrongQues> mDbQueslist = null;

	/**
	 * Single slot for the medal dialog; showResultConfirmDialog dismisses whatever it holds before
	 * creating the next one.
	 */
	private ConfirmDialog mResultConfirmDialog;

	/**
	 * Message code sent by the bar animation thread and handled by handler.
	 */
	private static final int PRO_FIRST = 101; // 用来表示当前经验所在位置

	/**
	 * setContentView must run before findView, and findView before any request, because the
	 * response callbacks write straight into the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.arean_fast_result_activity);
		key = getIntent().getStringExtra("resultId");
		findView();
		initReceiver();
		// After recreation the saved question list is restored, so parseResultJsonData takes the
		// setPkWrongData branch instead of fetching questions again.
		if (savedInstanceState != null) {
			mDbQueslist = (List<WrongQues>) savedInstanceState.getSerializable("question");
			getResultDataFromHttp();
		} else {
			// A fresh start first deletes stored questions keyed by this result id, so rows from
			// an earlier visit to the same result are cleared.
			WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
			daoManager.deleteAllByPrimaryKey(key);
			getResultDataFromHttp();
		}
		// Reports action "17" only when the caller passed an action position; later clicks report
		// their own codes with the same position.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
			setUserActionButton("17", getIntent().getStringExtra("action_position"), "");
		}
	}

	/**
	 * Lets getResultDataFromHttp show the loading view on its first call only.
	 */
	private boolean IsFirst = true;

	/**
	 * Listens for "action_rec_praise" at the highest priority; the receiver is unregistered in
	 * onDestroy.
	 */
	private void initReceiver() {
		receiver = new RecReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_rec_praise");
		filter2.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter2);
	}

	/**
	 * Shows the praise text carried in the broadcast, or a default text when notifyContent is
	 * empty, then plays the praise animation. Any exception, such as a missing "bean" extra
	 * leaving the bean null, is caught and printed, so a malformed broadcast shows nothing.
	 */
	class RecReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("action_rec_praise".equals(intent.getAction())) {
					RecPraise rbp = (RecPraise) intent.getSerializableExtra("bean");
					if (TextUtils.isEmpty(rbp.notifyContent)) {
						showToast("您的对手给你点了一个赞");
					} else {
						showToast(rbp.notifyContent);
					}
					showPraiseAni(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up every view, loads the level, medal and friend-notice string arrays, and routes the
	 * praise layout, the result and next buttons, the four share buttons and all five marks to
	 * onClick. The title's left button logs event "3" and closes the screen.
	 */
	private void findView() {
		imagePraiseAni = (ImageView) findViewById(R.id.imagePraiseAni);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(ArenaFastResultActivity.this, "3", "");
				finish();
			}
		});

		titleView.initTitleNoRight(R.string.fast_result_title);
		titleView.setLeftView(R.drawable.title_x_newbg_selector);

		mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);
		mMedalNameRes = mContext.getResources().getStringArray(R.array.medal_name);
		mFriendsNotice = mContext.getResources().getStringArray(R.array.friend_notice);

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

		mResultTextViews[0].setOnClickListener(this);// 第一题
		mResultTextViews[1].setOnClickListener(this);
		mResultTextViews[2].setOnClickListener(this);
		mResultTextViews[3].setOnClickListener(this);
		mResultTextViews[4].setOnClickListener(this);
	}

	/**
	 * The order matters: setResultBaseData raises a stage of 0 to 1 before the point bar and the
	 * level check read it, and judgeIsShowLevelDialog runs last because it opens the first dialog
	 * of the chain.
	 */
	private void setMineAndRivalData(PKResultBean mineBean) {
		// 我和敌人的基础数据
		setResultBaseData(mineBean);
		// 经验
		setPkResultPointData(mineBean);
		// 主题
		setPkResultTopicData(mineBean);
		// 计算是否需要弹出升级
		judgeIsShowLevelDialog(mineBean);
	}

	/**
	 * Last step of the dialog chain; picks at most one notice. limitAward 1 or 3 gives the beans
	 * notice, 2 the experience notice, and otherwise limitPkCount 1 gives the round notice. For
	 * example, limitAward 0 with limitPkCount 0 shows nothing.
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
	 * One-button confirm dialog whose only button closes it.
	 */
	private void showHelpDialog(int msg) {
		showConfirmDialog(0, msg, R.string.help_clostbtn, new ConfirmDialogFragment.OnButtonClickListener() {

			@Override
			public void onClick() {
				hiddenConfirmDialog();
			}
		}, ArenaFastResultActivity.class.getName());
	}

	/**
	 * Announces the new level by formatting its name into fast_result_medal. Pressing confirm
	 * continues the chain the same way startResultTimer does: medals from mMedalIndex when any
	 * were earned, otherwise the help notice. Back or an outside tap cancels the dialog without
	 * running that button, so the chain stops there.
	 */
	private void showLevelConfirmDialog(final PKResultBean mineBean, String level) {
		ConfirmDialog dialog = ConfirmDialog.createDialog(this);
		dialog.setDialogMessage("");
		dialog.setDialogTopMsg(String.format(getString(R.string.fast_result_medal), level));
		dialog.setDialogMsgIcon(R.drawable.across_level_icon);
		dialog.setCancelable(true);
		dialog.setOnButton1ClickListener(R.string.confirm1, R.color.white, new ConfirmDialog.OnButton1ClickListener() {

			@Override
			public void onClick(View v, DialogInterface dialog) {
				dialog.dismiss();
				if (mMedalStatus == null || mMedalStatus.isEmpty()) {
					showHelp(mineBean);
				} else {
					if (mMedalIndex >= 0 && mMedalIndex < mMedalStatus.size()) {
						int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
						if (medalIconId > 0 && medalIconId <= 23) {
							showMedalConfirmDialog(mineBean, medalIconId);
						}
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Reads the id at mMedalIndex from mMedalStatus. Ids 1 to 21 pick the icon from
	 * Constant.MEDAL_ICON and the name from mMedalNameRes, both at id minus one. Its button
	 * advances the index, pauses 300 ms and shows the next medal, or shows the help notice once
	 * the list is used up. Example: medals ["3","7"] show id 3 from element 2, then id 7, then
	 * index 2 equals the size and the help notice follows.
	 */
	private void showMedalConfirmDialog(final PKResultBean mineBean, int medalId) {
		int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
		if (medalIconId > 0 && medalIconId <= 21) {
			int iconRes = Constant.MEDAL_ICON[medalIconId - 1];
			showResultConfirmDialog("恭喜您获得勋章：", "", iconRes, mMedalNameRes[medalIconId - 1], new ConfirmDialog.OnButton1ClickListener() {

				@Override
				public void onClick(View v, DialogInterface dialog) {
					hideResultConfirmDialog();
					mMedalIndex = mMedalIndex + 1;
					if (mMedalIndex >= 0 && mMedalIndex < mMedalStatus.size()) {
						int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
						if (medalIconId > 0 && medalIconId <= 23) {
							try {
								Thread.sleep(300);
								showMedalConfirmDialog(mineBean, medalIconId);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						showHelp(mineBean);
					}
				}
			});
		}
	}

	/**
	 * Fills the beans earned, the time used (turned from seconds by secondToMinute), the cups, and
	 * the bean bonus. The bonus shows awardInfo only when a prop is held and its type is 1, and
	 * "0" otherwise.
	 */
	private void setPkResultTopicData(PKResultBean mineBean) {
		arean_fastresult_tv_beans.setText(mineBean.P_Beans + "");
		arean_fastresult_tv_timer.setText(String.format(getString(R.string.fast_result_timer),
				StringUtil.secondToMinute(mineBean.P_UseTime)));
		setChapterCup(mineBean.P_CurrentCupSum);
		// 魔豆
		if (mineBean.P_meIsHaveProp == 1) {
			if (mineBean.P_mePropType == 1) {
				result_tv_beans_reward.setText(mineBean.P_AwardInfo + "");
			} else {
				result_tv_beans_reward.setText("0");
			}
		} else {
			result_tv_beans_reward.setText("0");
		}

		// 题目做题结果
		for (int i = 0; i < mineBean.P_UseTopic.size(); i++) {
			PKResultTopicBean bean = mineBean.P_UseTopic.get(i);
			if (bean != null && mResultTextViews[i] != null) {
				if (bean.P_IsDoes == 1) {
					if (bean.P_IsRight == 1) {
						mResultTextViews[i].setBackgroundResource(R.drawable.resultright_circle_selector);
						mResultTextViews[i].setTextColor(getResources().getColor(R.color.fast_result_pro_green));
					} else {
						mResultTextViews[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
						mResultTextViews[i].setTextColor(Color.WHITE);
					}
				} else {
					mResultTextViews[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
					mResultTextViews[i].setTextColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * Fills the first count cups for counts 1 to 3. Any other count, such as 0 or 4, leaves all
	 * three images as the layout set them.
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
	 * Sets the level label and the bar. It does nothing unless the stage, after 0 is raised to 1,
	 * lies from 1 to the number of level names.
	 */
	private void setPkResultPointData(PKResultBean mineBean) {
		// 当前等级
		if (mineBean.P_Oldstage == 0) {
			mineBean.P_Oldstage++;
		}

		if (mineBean.P_Oldstage > 0 && mineBean.P_Oldstage <= mLevelNameResIds.length) {
			arean_fastresult_tv_exp.setText(mineBean.P_Experience + "");

			// The experience bonus counts only when a prop is held and its type is 2; type 1 is
			// the bean bonus shown in setPkResultTopicData.
			int expBuff = 0;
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
			int userNewPoint = mineBean.P_OldPoint + mineBean.P_Experience + expBuff;
			int keyStage = 0;

			// Keeps the last index, in array order, whose threshold was passed during this match.
			// Example: with thresholds 300 at index 2 and 600 at index 3, old points 250 and new
			// points 650 pass both, so keyStage ends as 4.
			for (int i = 0; i < Constant.LEVEL_POINT.length; i++) {
				if (mineBean.P_OldPoint < Constant.LEVEL_POINT[i] && userNewPoint >= Constant.LEVEL_POINT[i]) {
					keyStage = i;
				}
			}
			// When no threshold was passed keyStage becomes 1, which is never above the stage of
			// at least 1, so the old stage's label and bar are used.
			keyStage++;
			if (keyStage > mineBean.P_Oldstage) {
				result_tv_level.setText(mLevelNameResIds[keyStage - 1]);
				if (keyStage >= 1) {
					setPointProgress(keyStage, mineBean.P_OldPoint, mineBean.P_Experience, expBuff);
				}
			} else {
				result_tv_level.setText(mLevelNameResIds[mineBean.P_Oldstage - 1]);
				setPointProgress(mineBean.P_Oldstage, mineBean.P_OldPoint, mineBean.P_Experience, expBuff);
			}
		}
	}

	/**
	 * Works out the new stage the same way as setPkResultPointData, then sets isBigLevel when any
	 * KEY_LEVEL value lies above the old stage and at or below the new one. Example: old stage 4,
	 * new stage 6 and a key level of 5 open the level dialog. Otherwise the chain starts directly
	 * at medals or help.
	 */
	private void judgeIsShowLevelDialog(PKResultBean mineBean) {
		int expBuff = 0;
		if (mineBean.P_meIsHaveProp == 1) {
			// This check counts the bonus for prop type 2, as setPkResultPointData does, so the
			// stage worked out here matches the one shown on the progress bar.
			if (mineBean.P_mePropType == 2) {
				expBuff = mineBean.P_AwardInfo;
			}
		}
		int userPoint = mineBean.P_OldPoint + mineBean.P_Experience + expBuff;
		int nowStage = 0;
		for (int i = 0; i < Constant.LEVEL_POINT.length; i++) {
			if (mineBean.P_OldPoint < Constant.LEVEL_POINT[i] && userPoint >= Constant.LEVEL_POINT[i]) {
				nowStage = i;
			}
		}
		nowStage++;
		// 是否跨越大等级
		boolean isBigLevel = false;
		for (int i = 0; i < Constant.KEY_LEVEL.length; i++) {
			if (mineBean.P_Oldstage < Constant.KEY_LEVEL[i] && nowStage >= Constant.KEY_LEVEL[i]) {
				isBigLevel = true;
			}
		}
		// The win or lose image, the score colours and the EventBus refresh are set whether or not
		// a big level was crossed.
		if (mineBean.P_IsWin == 1) {
			win_notice.setImageResource(R.drawable.type_you_win);
			arean_fastresult_tv_minescore.setTextColor(Color.parseColor("#49d42e"));
			arean_fastresult_tv_rivalscore.setTextColor(Color.parseColor("#e33131"));
			RefreshPracticeResultBean bean = new RefreshPracticeResultBean();
			bean.type = 2;
			bean.isWin = true;
			// The knowledge position extra defaults to -1 when the caller did not pass it.
			bean.knowledgeIndex = getIntent().getIntExtra("knowleadge_position", -1);
			EventBus.getDefault().post(bean);
		} else {
			win_notice.setImageResource(R.drawable.type_you_fail);
			arean_fastresult_tv_minescore.setTextColor(Color.parseColor("#e33131"));
			arean_fastresult_tv_rivalscore.setTextColor(Color.parseColor("#49d42e"));
			RefreshPracticeResultBean bean = new RefreshPracticeResultBean();
			bean.type = 2;
			bean.isWin = false;
			bean.knowledgeIndex = getIntent().getIntExtra("knowleadge_position", -1);
			EventBus.getDefault().post(bean);
		}
		if (isBigLevel) {
			showLevelConfirmDialog(mineBean, mLevelNameResIds[nowStage - 1]);
		} else {
			startResultTimer(mineBean);
		}
	}

	/**
	 * Starts the dialog chain without the level dialog: the medal at mMedalIndex, or the help
	 * notice when no medals were earned. A first id outside 1 to 23 ends the chain with no dialog.
	 */
	private void startResultTimer(final PKResultBean mineBean) {

		if (mMedalStatus == null || mMedalStatus.isEmpty()) {
			showHelp(mineBean);
		} else {
			if (mMedalIndex >= 0 && mMedalIndex < mMedalStatus.size()) {
				int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
				if (medalIconId > 0 && medalIconId <= 23) {
					showMedalConfirmDialog(mineBean, medalIconId);
				}
			}
		}
	}

	/**
	 * Loads the player's avatar only when a path is set, after replaceSpace and BigConvertSmall
	 * rewrite it. It fills nickname and both scores, and shows the prop badge only when a prop is
	 * held: a bean icon for type 1, an experience icon for any other type. Example: an effect of
	 * 20 shows "+20%".
	 */
	private void setResultBaseData(PKResultBean mineBean) {

		if (StringUtil.notEmpty(mUser.head_icon_path)) {
			ImageLoader.getInstance().displayImage(
					StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser.head_icon_path)),
					arean_fastresult_iv_mineface, ImageLoaderCfg.getHeadOptions());
		}
		arean_fastresult_tv_minenickname.setText(mUser.nickname);
		// 等级
		if (mineBean.P_Oldstage == 0) {
			mineBean.P_Oldstage++;
		}
		arean_fastresult_tv_minescore.setText(mineBean.P_RightQuesNum + "");
		if (mineBean.P_meIsHaveProp == 1) {
			arean_fastresult_buff_layout.setVisibility(View.VISIBLE);
			arean_fastresult_buff.setVisibility(View.VISIBLE);
			if (mineBean.P_mePropType == 1) {
				arean_fastresult_buff.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.modou_small_icon, 0, 0);
			} else {
				arean_fastresult_buff.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ex_small_icon, 0, 0);
			}
			arean_fastresult_buff.setText("+" + mineBean.P_mePropEffect + "%");
		} else {
			arean_fastresult_buff_layout.setVisibility(View.GONE);
			arean_fastresult_buff.setVisibility(View.GONE);
		}
		arean_fastresult_tv_rivalscore.setText(mineBean.P_opponentRightQuesNum + "");
	}

	/**
	 * Sets the text to total points over the next threshold, LEVEL_POINT[curStage]; with the
	 * existing example below it reads "190/300". At curStage equal to the array length the text
	 * uses the highest threshold and the bar is full. For a curStage above the length the first
	 * threshold is used as the width and the right side stays 0. A width of 0 or less shows "0/0"
	 * with an empty bar.
	 */
	private void setPointProgress(int curStage, int point, int addAllPoint, int extraPoint) {
		int keyPoint = 0;
		int curPoint = 0;
		if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
			keyPoint = Constant.LEVEL_POINT[curStage] - Constant.LEVEL_POINT[curStage - 1];
			curPoint = (point + addAllPoint + extraPoint) - Constant.LEVEL_POINT[curStage - 1];
		} else if (curStage == Constant.LEVEL_POINT.length) {
			keyPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
		} else {
			keyPoint = Constant.LEVEL_POINT[0];
		}

		if (keyPoint > 0) {
			int leftPoint = point + addAllPoint + extraPoint;
			int rightPoint = 0;
			if (curStage >= 0 && curStage < Constant.LEVEL_POINT.length) {
				rightPoint = Constant.LEVEL_POINT[curStage];
			} else if (curStage == Constant.LEVEL_POINT.length) {
				rightPoint = Constant.LEVEL_POINT[Constant.LEVEL_POINT.length - 1];
			}
			result_tv_point_pro.setText(leftPoint + "/" + rightPoint);
			if (curStage == Constant.LEVEL_POINT.length) {
				result_point_progress.setProgress(100);
			} else {
				// Both percentages are taken against the width of the current stage, so the bar
				// shows progress within the stage rather than total points. Example: with a stage
				// running from 100 to 300 points, 150 old points and 40 gained, curPoint is 90,
				// keyPoint is 200, mPointPro is 25 and mAddAllPro is 20, so the bar animates from
				// 25 to 45.
				mPointPro = (int) (((curPoint - addAllPoint - extraPoint) * 100.0) / keyPoint);
				mAddAllPro = (int) (((addAllPoint + extraPoint) * 100.0) / keyPoint);
				result_point_progress.setProgress(mPointPro);
				if (mAddAllPro > 0)
					new Thread() {
						@Override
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
		} else {
			result_tv_point_pro.setText("0/0");
			result_point_progress.setProgress(0);
		}
	}

	/**
	 * Built as a field initializer while the activity is created on the main thread, so
	 * setProgress runs on the UI thread while the worker only changes curPointProgress.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PRO_FIRST:
				result_point_progress.setProgress(curPointProgress);// 设置当前经验位置
				break;
			}
		};
	};

	/**
	 * Posts the result id. On success, the loading view is hidden and parseResultJsonData runs
	 * only if validateSession accepts the reply. mIsRecPkResult is set on the application in both
	 * the success and the failure callbacks.
	 */
	private void getResultDataFromHttp() {

		if (IsFirst) {
			showLoadingView(this, "");
			IsFirst = false;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("resultId", key);

		mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_AREAN_FAST_RESULT, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						hideLoadingView();

						if (validateSession(result)) {
							parseResultJsonData(result);
							MainApplication.getInstance().mIsRecPkResult = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(ArenaFastResultActivity.class.getName());
						MainApplication.getInstance().mIsRecPkResult = true;
					}
				});

	}

	/**
	 * Joins question ids from P_UseTopic with commas, so ids 12, 15 and 19 become "12,15,19". It
	 * posts them with the subject id. A parsed count of 0 covers an empty list, a non-success
	 * status and malformed JSON, and in each case a network error dialog follows.
	 */
	private void getQuestionFromHttp(final PKResultBean mineBean) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("sub", mineBean.P_SubjectId);
		String quesIdString = "";
		if (mineBean.P_UseTopic != null && !mineBean.P_UseTopic.isEmpty()) {
			for (int i = 0; i < mineBean.P_UseTopic.size(); i++) {
				PKResultTopicBean bean = mineBean.P_UseTopic.get(i);
				if (TextUtils.isEmpty(quesIdString)) {
					quesIdString = bean.P_QuestionId;
				} else {
					quesIdString += ("," + bean.P_QuestionId);
				}
			}
		}
		params.addBodyParameter("topicId", quesIdString);
		mQuesHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_AREAN_QUESTION_BODYIDS, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (validateSession(result)) {
							hiddenDialog();
							int count = parseQuestionJson(result, mineBean);
							if (count == 0) {
								showNetWorkErrorConfirmDialog(ArenaFastResultActivity.class.getName());
							}
						} else {
							hiddenDialog();
						}
					}

					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaFastResultActivity.class.getName());
					}
				});

	}

	/**
	 * Turns each returned item into a WrongQues carrying this result's key, then replaces
	 * mDbQueslist and merges in the player's answers. mDbQueslist is assigned only after the whole
	 * loop, so a JSON error on any item keeps the old list and returns 0. Any status other than
	 * the one checked shows an ErrorCode2Msg toast.
	 */
	private int parseQuestionJson(String data, PKResultBean mineBean) {
		JSONArray itemResults;
		int quesCount = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				JSONObject result = jsonObject.getJSONObject("result");
				itemResults = result.getJSONArray("questionList");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					ArrayList<WrongQues> allData = new ArrayList<WrongQues>();
					for (int i = 0; i < itemCount; i++) {
						JSONObject itemObject = itemResults.getJSONObject(i);
						WrongQues questionItem = new WrongQues(mContext, mineBean);
						questionItem.questionId = itemObject.getString("id");
						questionItem.f_selbody = itemObject.getString("body");
						questionItem.f_selanswer = itemObject.getString("option");
						questionItem.type = itemObject.getInt("type");
						questionItem.key = key;
						allData.add(questionItem);
					}
					mDbQueslist = allData;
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
	 * optString returns an empty string for a missing field, so a missing nickname leaves the
	 * label blank and a missing header skips the avatar load.
	 */
	private void parseResultRivalJsonData(JSONObject object) {
		String P_NickName = object.optString("opponentNickName");
		String P_Header = object.optString("opponentHeader");
		if (StringUtil.notEmpty(P_Header)) {
			ImageLoader.getInstance().displayImage(
					StringUtil.BigConvertSmall(StringUtil.replaceSpace(P_Header)),
					arean_fastresult_iv_rivalface, ImageLoaderCfg.getHeadOptions());
		}

		arean_fastresult_tv_rivalnickname.setText(P_NickName);
	}

	/**
	 * Matches each fetched question to the player's answer entry by questionId and copies the
	 * answer, the right answer and isRight onto the fetched item. An answered item whose answer
	 * text differs from the right answer is added to myWrongQues. Example: user answer "B" with
	 * right answer "C" is added; an unanswered item is not checked. It returns mDbQueslist itself.
	 */
	private List<WrongQues> getWrongQuesFromTable() {
		if (mDbQueslist != null) {
			for (int i = 0; i < mDbQueslist.size(); i++) {
				WrongQues ques = mDbQueslist.get(i);
				for (int j = 0; j < myAllQues.size(); j++) {
					WrongQues tempQues = myAllQues.get(j);
					if (ques != null && tempQues != null && tempQues.questionId.equals(ques.questionId)) {
						ques.useranswer = tempQues.useranswer;
						ques.rightanswer = tempQues.rightanswer;
						ques.isRight = tempQues.isRight;
						if (tempQues.isDoes) {
							if (!ques.rightanswer.equals(ques.useranswer)) {
								myWrongQues.add(ques);
							}
						}
					}

				}
			}
		}
		return mDbQueslist;
	}

	/**
	 * Does nothing until the question list has loaded. A position of -1 leaves the "position"
	 * extra unset, so the resolution screen opens at its own default.
	 */
	private void startQuestionResolutionActivity(int position) {
		if (mDbQueslist != null && !mDbQueslist.isEmpty()) {
			Intent it = new Intent(this, ArenaQuestionResolutionActivity.class);

			it.putExtra("question", (Serializable) mDbQueslist);
			if (position >= 0) {
				it.putExtra("position", position);
			}
			it.putExtra("action_position", getIntent().getStringExtra("action_position"));
			startActivity(it);
		}
	}

	/**
	 * Fills the views before reading "newStage" with getInt. A missing "newStage" therefore throws
	 * after the screen is filled, and the network error dialog appears over it. A rank of 0 or
	 * less is stored as 1. A missing "newPoint" is stored as 0.
	 */
	private void parseResultJsonData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {
				PKResultBean resultBean = new PKResultBean();
				JSONObject contentObject = jsonObject.optJSONObject("result");
				parsePKResultUserBean(resultBean, contentObject);
				// 设置数据
				setMineAndRivalData(resultBean);
				// 解析对手数据
				parseResultRivalJsonData(contentObject);
				User user = mUser;
				user.userrank = contentObject.getInt("newStage");
				if (user.userrank <= 0) {
					user.userrank = 1;
				}
				user.P_wdexp = contentObject.optInt("newPoint");
				// An empty list means this is a fresh start, so the bodies are fetched; a restored
				// list goes straight to storing the wrong answers.
				if (mDbQueslist == null || mDbQueslist.isEmpty()) {
					getQuestionFromHttp(resultBean);
				} else {
					setPkWrongData();
				}
			} else {
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (JSONException e) {
			showNetWorkErrorConfirmDialog(ArenaFastResultActivity.class.getName());
			e.printStackTrace();
		}
	}

	/**
	 * Merges answers into the restored list, then writes every collected wrong question with
	 * isRight 1, the wrong code, and an empty key. It sets isWrongDBChange on the application.
	 */
	private void setPkWrongData() {
		getWrongQuesFromTable();
		WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
		if (myWrongQues != null) {
			for (int j = 0, c = myWrongQues.size(); j < c; j++) {
				WrongQues item = myWrongQues.get(j);
				item.isRight = 1;
				item.key = "";
				daoManager.updateTempItemWithResult(item);
			}
			MainApplication.getInstance().isWrongDBChange = true;
		}
	}

	/**
	 * optInt and optString default missing fields to 0 and an empty string, so every numeric flag
	 * in the bean reads as 0 when absent. The knowledge name, when present, replaces the title.
	 * Answer entries for myAllQues are built only when the result's user id equals the current
	 * user's.
	 */
	private void parsePKResultUserBean(PKResultBean resultBean, JSONObject userObject) {
		resultBean.P_IsWin = userObject.optInt("isWin");
		resultBean.P_IsLeave = userObject.optInt("isLeave");
		resultBean.P_SubjectId = userObject.optString("subjectId");
		resultBean.P_ChapId = userObject.optString("chapterId");
		resultBean.P_UseTime = userObject.optInt("useTime");
		resultBean.P_RightQuesNum = userObject.optInt("rightQuesNum");
		resultBean.P_Acc = userObject.optInt("acc");
		resultBean.P_Oldstage = userObject.optInt("oldStage");
		resultBean.P_OldPoint = userObject.optInt("oldPoint");
		resultBean.P_Experience = userObject.optInt("experience");
		resultBean.P_Grade = userObject.optString("grade");
		resultBean.P_Beans = userObject.optInt("beans");
		resultBean.P_UserId = userObject.optString("userId");
		resultBean.P_opponentUserId = userObject.optString("opponentUserId");
		mOtherUserId = resultBean.P_opponentUserId;
		resultBean.P_opponentRightQuesNum = userObject.optInt("opponentRightQuesNum");
		resultBean.P_opponentIsHaveProp = userObject.optInt("opponentIsHaveProp");
		resultBean.P_opponentPropType = userObject.optInt("opponentPropType");
		resultBean.P_opponentPropEffect = userObject.optInt("opponentPropEffect");
		resultBean.P_meIsHaveProp = userObject.optInt("meIsHaveProp");
		resultBean.P_mePropType = userObject.optInt("mePropType");
		resultBean.P_mePropEffect = userObject.optInt("mePropEffect");
		resultBean.P_AwardInfo = userObject.optInt("awardInfo");
		resultBean.P_LimitAward = userObject.optInt("limitAward");
		resultBean.P_LimitPkCount = userObject.optInt("limitPkCount");
		resultBean.P_FinishUser = userObject.optString("firstFinishUser");
		resultBean.P_IsFriendConditions = userObject.optInt("isFriendConditions");
		resultBean.P_KnowId = userObject.optString("pointId");
		resultBean.P_KnowName = userObject.optString("pointName");
		resultBean.P_CurrentCupSum = userObject.optInt("pointCupSum");
		if (!TextUtils.isEmpty(resultBean.P_KnowName)) {
			titleView.initTitleNoRight(resultBean.P_KnowName);
		}
		ArrayList<PKResultTopicBean> P_UseTopic = new ArrayList<PKResultTopicBean>();
		JSONArray topicArray = userObject.optJSONArray("useTopic");
		// Cleared first so a second parse does not keep answers from an earlier reply.
		myAllQues.clear();
		// optJSONArray returns null when "useTopic" is missing, and the loop is then skipped.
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
		ArrayList<String> P_MedalStatus = new ArrayList<String>();
		JSONArray medalArray = userObject.optJSONArray("medalStatus");
		// The same holds for "medalStatus": a missing array leaves the medal list empty.
		for (int i = 0; medalArray != null && i < medalArray.length(); i++) {
			// Each entry is kept as its string form; a number 5 in the array becomes "5" before
			// the medal dialogs parse it again.
			String topicObject = medalArray.optString(i);
			if (topicObject != null) {
				P_MedalStatus.add(topicObject);
			}
		}
		resultBean.P_MedalStatus = P_MedalStatus;
		mMedalStatus = P_MedalStatus;
	}

	/**
	 * Clears the fast id on the application, unregisters the praise receiver, and cancels any of
	 * the four requests still held.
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
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if (mQuesHttpHandler != null) {
			mQuesHttpHandler.cancel(true);
		}
		if (mCheckHttpHandler != null) {
			mCheckHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Builds the praise message from a fixed prefix, the opponent id, the "[\f]" separator, the
	 * player's id, the separator again, and the nickname followed by the praise text. It sends the
	 * message through MsgSendUtil. While no result has arrived, it asks the player to wait
	 * instead.
	 */
	private void sendSocketZan() {// 发送赞的socket

		if (!TextUtils.isEmpty(mOtherUserId)) {
			StringBuilder sb = new StringBuilder();
			sb.append("030106").append(mOtherUserId);
			sb.append("[\\f]").append(mUser.userId);
			sb.append("[\\f]").append(mUser.nickname + "给您点了一个赞");
			MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
		} else {
			showToast("对方用户信息还未获取到,请稍等");
		}
	}

	/**
	 * Closes this screen after starting the rival search, so going back does not return to an old
	 * result.
	 */
	private void gotoFastLoadingActivity(KnowledgeBean itemBean) {
		Intent it = new Intent(mContext, ArenaFastSearchRivalActivity.class);
		it.putExtra("key_knowledge", itemBean);
		it.putExtra("action_position", getIntent().getStringExtra("action_position"));
		startActivity(it);
		finish();
	}

	/**
	 * Saves the question list so recreation can skip both the fetch of question bodies and the
	 * deletion of stored rows; a null list is saved as null and leads to a new fetch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("question", (Serializable) mDbQueslist);
	}

	/**
	 * Posts an empty body with a progress dialog shown. parseCheckInfoData hides the dialog on
	 * success, and the other paths hide it here.
	 */
	private void getUserMoDouAndBufFromHttp(final WrongQues ques) {
		showDialog(null, ArenaFastResultActivity.class.getName());
		RequestParams params = new RequestParams();

		mCheckHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_AREAN_CHECK_INFO, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (validateSession(result)) {

							parseCheckInfoData(result, ques);
						} else {
							hiddenDialog();
						}
					}

					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArenaFastResultActivity.class.getName());
					}
				});

	}

	private void parseCheckInfoData(String data, WrongQues ques) {
		hiddenDialog();
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {// 检查魔豆和buff
				JSONObject result = jsonObject.getJSONObject("result");
				// A missing "beansIsAdequate" counts as 1, so the new match starts unless the
				// server reports otherwise. Any exception, including one from toKnowledgeBean, is
				// caught and printed.
				boolean isBeansIsAdequate = result.optInt("beansIsAdequate", 1) == 1 ? true : false;
				if (isBeansIsAdequate) {
					gotoFastLoadingActivity(ques.toKnowledgeBean());
				} else {
					showNotMouDouDialog();
				}
			} else {// 其他状态码
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two buttons: one only closes, the other closes and opens HelpActivity at the "RHZQMD" help
	 * point.
	 */
	private void showNotMouDouDialog() {
		showConfirmDialog(0, R.string.arean_no_modou, R.string.help_clostbtn, new ConfirmDialogFragment.OnButtonClickListener() {

			@Override
			public void onClick() {
				hiddenConfirmDialog();
			}
		}, R.string.help_moudou, new ConfirmDialogFragment.OnButtonClickListener() {

			@Override
			public void onClick() {
				hiddenConfirmDialog();
				Intent it = new Intent(ArenaFastResultActivity.this, HelpActivity.class);
				it.putExtra("FROM_WHICH", 0);
				it.putExtra("key_help_point", "RHZQMD");
				startActivity(it);

			}
		}, ArenaFastResultActivity.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logs event "6", sends the praise, plays the animation, and disables the layout with the
		// used icon, so each result screen sends at most one praise.
		case R.id.arean_fastresult_tv_rivalzan_layout:
			StatService.onEvent(this, "6", "");
			sendSocketZan();// 此处是为别人点赞
			showPraiseAni(true);
			arean_fastresult_tv_rivalzan_layout.setEnabled(false);
			arean_fastresult_tv_rivalzan.setImageResource(R.drawable.result_icon_hadzan);
			break;
		// The first mark shares the case with the results button, so it opens the list without a
		// position. Marks two to five pass positions 1 to 4.
		case R.id.arean_fastresult_tv_oneresult:
		case R.id.arean_fastresult_btn_result:
			StatService.onEvent(this, "4", "");
			if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("20", getIntent().getStringExtra("action_position"), "");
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
			StatService.onEvent(this, "5", "");
			if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("23", getIntent().getStringExtra("action_position"), "");
			}
			// The next match needs the first question's knowledge bean, so nothing happens until
			// the question list has loaded.
			if (mDbQueslist != null && !mDbQueslist.isEmpty()) {
				WrongQues ques = mDbQueslist.get(0);
				if (ques != null) {
					getUserMoDouAndBufFromHttp(ques);
				}
			}
			break;
		// Each share button sets fromWhich to "a018", logs event "7" and shares rl_container with
		// its own platform code: 2 here, 1, 3 and 4 below. The callback reports action "24" with a
		// per-button suffix, _k, _q, _w or _p, and adds "c" only when the result is 1.
		case R.id.arean_fastresult_btn_qqspace:
			BaseShare.fromWhich = "a018";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {

				@Override
				public void CallBack(int i) {
					if (i == 1) {//成功
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_k", "c");
						}
					} else {//失败
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_k", "");
						}
					}
				}
			});
			share.shareViewToPlat(2);
			break;
		case R.id.arean_fastresult_btn_qq:
			BaseShare.fromWhich = "a018";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {

				@Override
				public void CallBack(int i) {
					if (i == 1) {//成功
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_q", "c");
						}
					} else {//失败
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_q", "");
						}
					}
				}
			});
			share.shareViewToPlat(1);
			break;

		case R.id.arean_fastresult_btn_weixin:
			BaseShare.fromWhich = "a018";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {

				@Override
				public void CallBack(int i) {
					if (i == 1) {//成功
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_w", "c");
						}
					} else {//失败
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_w", "");
						}
					}
				}
			});
			share.shareViewToPlat(3);
			break;
		case R.id.arean_fastresult_btn_weixincircle:
			BaseShare.fromWhich = "a018";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, rl_container, new BaseShare.ShareCallBack() {

				@Override
				public void CallBack(int i) {
					if (i == 1) {//成功
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_p", "c");
						}
					} else {//失败
						if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
							setUserActionButton("24", getIntent().getStringExtra("action_position") + "_p", "");
						}
					}
				}
			});
			share.shareViewToPlat(4);
			break;
		}
	}

	/**
	 * Text longer than 20 characters is refused with a toast, so 21 characters fail and 20 pass.
	 * Empty text is also sent after the keyboard is closed.
	 */
	@Override
	public void onClickSend(EditText editText) {

		String msgContentString = editText.getText().toString();

		if (!StringUtil.isEmpty(msgContentString) && msgContentString.length() > 20) {
			showToast(getResources().getString(R.string.add_friends_notice5));
		} else {
			forceCloseInput(editText);
			addFriendsFromNetwork(editText.getText().toString());
		}
	}

	/**
	 * Posts the opponent id and the verification text. The failure dialog is tagged with
	 * AddFriendActivity's class name, not this one's.
	 */
	private void addFriendsFromNetwork(String authentication) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("AddMfgId", mOtherUserId);
		params.addBodyParameter("authentication", authentication);
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.ADD_FRIEND, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (validateSession(result)) {
							parseAddFriendsData(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showNetWorkErrorConfirmDialog(AddFriendActivity.class.getName());
					}
				});
	}

	/**
	 * Results 0 to 3 each show their own notice, and any other result shows nothing. A non-success
	 * status and unparsable JSON both show notice 4.
	 */
	@SuppressLint("NewApi")
	private void parseAddFriendsData(String jsondata) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			if ("11-001".equals(status)) {// 正常检测
				int addState = jsonObject.optInt("result");
				switch (addState) {
				case 0:
					showToast(getResources().getString(R.string.add_friends_notice0));
					break;
				case 1:
					showToast(getResources().getString(R.string.add_friends_notice1));
					break;
				case 2:
					showToast(getResources().getString(R.string.add_friends_notice2));
					break;
				case 3:
					showToast(getResources().getString(R.string.add_friends_notice3));
					break;
				}

			} else {// 其他状态码
				showToast(getResources().getString(R.string.add_friends_notice4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.add_friends_notice4));
		}
	}

	/**
	 * Shows the dialog only while BackUtil reports this activity running, and dismisses any
	 * earlier one first, so at most one is held.
	 */
	public void showResultConfirmDialog(String topMsg, String rightMsg, int icon, String msg,
			ConfirmDialog.OnButton1ClickListener onButton1ClickListener) {
		if (BackUtil.isActivityRunning(this, ArenaFastResultActivity.class.getName())) {
			hideResultConfirmDialog();
			mResultConfirmDialog = ConfirmDialog.createDialog(this);
			mResultConfirmDialog.setCancelable(true);
			mResultConfirmDialog.setDialogTopMsg(topMsg);
			mResultConfirmDialog.setDialogMsgIcon(icon);
			mResultConfirmDialog.setDialogMessage(msg);
			mResultConfirmDialog.setDialogRightMsg(rightMsg);
			mResultConfirmDialog.setOnButton1ClickListener(R.string.confirm1, R.color.white, onButton1ClickListener);
			mResultConfirmDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog was created or it is already closed.
	 */
	public void hideResultConfirmDialog() {
		if (mResultConfirmDialog != null && mResultConfirmDialog.isShowing()) {
			mResultConfirmDialog.dismiss();
		}
	}

	/**
	 * Plays the praise image rising by twice its height over two seconds. During the first second
	 * it grows from 0.1 to full size and fades in; after the scaleX step ends it shrinks and fades
	 * out during the next second. The set's overshoot interpolator applies to every step, and the
	 * image is visible only while the set runs.
	 */
	public void showPraiseAni(boolean isFirst) {
		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new OvershootInterpolator(2));
		ObjectAnimator move_y = ObjectAnimator.ofFloat(imagePraiseAni, "y", imagePraiseAni.getTop(),
				imagePraiseAni.getTop() - imagePraiseAni.getHeight() * 2);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(imagePraiseAni, "alpha", 0.1f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imagePraiseAni, "scaleX", 0.1f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imagePraiseAni, "scaleY", 0.1f, 1f);
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(imagePraiseAni, "alpha", 1f, 0.1f);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(imagePraiseAni, "scaleX", 1f, 0.1f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imagePraiseAni, "scaleY", 1f, 0.1f);
		alpha.setDuration(1000);
		scaleX.setDuration(1000);
		scaleY.setDuration(1000);
		alpha2.setDuration(1000);
		scaleX2.setDuration(1000);
		scaleY2.setDuration(1000);
		move_y.setDuration(2000);
		animSet.play(move_y).with(scaleX);
		animSet.play(move_y).with(scaleY);
		animSet.play(move_y).with(alpha);
		animSet.play(scaleX).before(alpha2);
		animSet.play(alpha2).with(scaleX2);
		animSet.play(alpha2).with(scaleY2);

		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				imagePraiseAni.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				imagePraiseAni.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSet.start();
	}
}
