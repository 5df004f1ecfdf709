package com.jalvonex.arena.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.im.IMClient;
import com.jalvonex.arena.im.model.RecBlogDetail;
import com.jalvonex.arena.im.model.RecCircleReportMsgBean;
import com.jalvonex.arena.im.model.RecCircleReviewMsgBean;
import com.jalvonex.arena.im.model.RecFriendADD;
import com.jalvonex.arena.im.model.RecFriendAgree;
import com.jalvonex.arena.im.model.RecFriendDekaron;
import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.im.model.RecFriendPkResult;
import com.jalvonex.arena.im.model.RecFriendRelease;
import com.jalvonex.arena.im.model.RecOpenOtherApp;
import com.jalvonex.arena.im.model.RecOpenSystemUrl;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.im.model.RecUdpMsgCallback;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.service.TimerUserActionSubmitService;
import com.jalvonex.arena.ui.arena.ArenaFastSceneActivity;
import com.jalvonex.arena.ui.arena.ArenaMDMSceneActivity;
import com.jalvonex.arena.ui.arena.ArenaSubjectFragment;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.CircleMsgActivity;
import com.jalvonex.arena.ui.circle.CircleReportMsgActivity;
import com.jalvonex.arena.ui.circle.fragment.CircleMainFragment;
import com.jalvonex.arena.ui.evaluation.TestReviewFragment;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.explore.RankActivity;
import com.jalvonex.arena.ui.friend.FriendArgenScenceActivity;
import com.jalvonex.arena.ui.mine.MyCenterFrag;
import com.jalvonex.arena.ui.msg.ChatActivity;
import com.jalvonex.arena.ui.msg.ChatMsgFragment;
import com.jalvonex.arena.ui.msg.FriendRequestsListActivity;
import com.jalvonex.arena.ui.msg.PkMsgActivity;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActivitySupport implements View.OnClickListener {
    private Context context = this;

    private FragmentManager mFragmentManager;

    private View layout_my_center_gudie;

    private TextView msgpaopao;

    public static Boolean isQuit = false;
    private Timer timer = new Timer();

    private View[] tabImageViews;
    private View[] tabTextViews;
    private String[] mMedalNameRes = null; //勋章名称

    private int mIndex = 0;

    private ImageView mExploreNew;

    private RecOtherReceiver receiver;

    private ChatSummaryManager mSummaryManager = null;
    private int totalCount = 0;

    private ConfirmDialog mResultConfirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mFragmentManager = getSupportFragmentManager();
        mMedalNameRes = getResources().getStringArray(R.array.medal_name);
        mSummaryManager = ChatSummaryManager.getInstance(context);
        msgpaopao = (TextView) findViewById(R.id.msgpaopao);
        initTabButtons();
        initMsgFrag();
        initMyCenterFrag();
        initReceiver();
        onTabSelected(0);
        initData();

        User user = MainApplication.getInstance().getUser_2();
        if (user != null) {
            ChatSummaryManager.getInstance(this).updateAllMsgSummaryState(user.getUserId());
            ChatContentManager.getInstance(this).updateChatEntityStateFail(user.getUserId());

        }

    }

    private void initData() {

        layout_my_center_gudie = findViewById(R.id.layout_my_center_gudie);
        initAreaAndBookDicData();
        setUpSocket();
        showMedal();
        checkLastProjectinfo();
        processMessageData();
    }

    public void onTabSelected(int index) {
        if (index == mIndex && index != 0) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        fragchangecallback(index);
        switch (index) {

            case 0:
                StatService.onEvent(MainActivity.this, "18", ""); //统计 竞技场访问量
                setUserActionButton("6", "2", "");
                ArenaSubjectFragment arenaFragment = (ArenaSubjectFragment) mFragmentManager
                        .findFragmentByTag("0");
                if (arenaFragment == null) {
                    arenaFragment = new ArenaSubjectFragment();
                    transaction.add(R.id.center_layout, arenaFragment, "0");
                } else {
                    transaction.show(arenaFragment);
                }
                break;
            case 1:
                setUserActionButton("6", "3", "");
                TestReviewFragment reviewFragment = (TestReviewFragment) mFragmentManager.findFragmentByTag("1");
                if (reviewFragment == null) {
                    reviewFragment = new TestReviewFragment();
                    transaction.add(R.id.center_layout, reviewFragment, "1");
                } else {
                    reviewFragment.resetScrollview();
                    transaction.show(reviewFragment);
                }
                break;
            case 2:
                setUserActionButton("6", "4", "");
                StatService.onEvent(MainActivity.this, "19", ""); //统计 社区访问量


                CircleMainFragment circlemainfragment = (CircleMainFragment) mFragmentManager.findFragmentByTag("2");
                if (circlemainfragment == null) {
                    circlemainfragment = new CircleMainFragment();
                    transaction.add(R.id.center_layout, circlemainfragment, "2");
                } else {
                    transaction.show(circlemainfragment);
                }
                break;
            case 3:
                setUserActionButton("6", "5", "");
                StatService.onEvent(MainActivity.this, "20", "");//统计消息访问量
                ChatMsgFragment msgFragment = (ChatMsgFragment) mFragmentManager
                        .findFragmentByTag("3");
                if (msgFragment == null) {
                    msgFragment = new ChatMsgFragment();
                    transaction.add(R.id.center_layout, msgFragment, "3");
                } else {
                    transaction.show(msgFragment);
                }

                break;
            case 4:
                spUtil = new SharePreferenceUtil(getApplicationContext());
                if (spUtil.getisFirstMyCenter()) {
                    layout_my_center_gudie = findViewById(R.id.layout_my_center_gudie);
                    layout_my_center_gudie.setVisibility(View.VISIBLE);
                    layout_my_center_gudie.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            layout_my_center_gudie.setVisibility(View.GONE);
                            spUtil.setisFirstMyCenter(false);
                        }
                    });
                }
                setUserActionButton("6", "6", "");
                StatService.onEvent(MainActivity.this, "21", "");
                MyCenterFrag mineFragment = (MyCenterFrag) mFragmentManager
                        .findFragmentByTag("4");
                if (mineFragment == null) {
                    mineFragment = new MyCenterFrag();
                    transaction.add(R.id.center_layout, mineFragment, "4");
                } else {
                    transaction.show(mineFragment);
                }
                break;

            default:
                break;
        }
        mIndex = index;
        transaction.commitAllowingStateLoss();
    }


    private void fragchangecallback(int index) {
        if (mIndex != index) {
            resetTabbarViewColor();
            tabImageViews[index].setSelected(true);
            tabTextViews[index].setSelected(true);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        ChatMsgFragment msgFragment = (ChatMsgFragment) mFragmentManager
                .findFragmentByTag("3");
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }

        ArenaSubjectFragment arenaFragment = (ArenaSubjectFragment) mFragmentManager
                .findFragmentByTag("0");
        if (arenaFragment != null) {
            transaction.hide(arenaFragment);
        }

        MyCenterFrag mineFragment = (MyCenterFrag) mFragmentManager
                .findFragmentByTag("4");
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        CircleMainFragment circlemainfragment = (CircleMainFragment) mFragmentManager
                .findFragmentByTag("2");
        if (circlemainfragment != null) {
            transaction.hide(circlemainfragment);
        }

        TestReviewFragment reviewFragment = (TestReviewFragment) mFragmentManager.findFragmentByTag("1");
        if (reviewFragment != null) {
            transaction.hide(reviewFragment);
        }
    }

    private void initReceiver() {
        receiver = new RecOtherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rec_pk_result");
        filter.addAction("action_rec_friend_pk_result");
        filter.addAction("action_rec_friend_pk_add");
        filter.addAction("action_rec_friend_pk_agree");
        filter.addAction("action_re_friend_pk_dekaron");
        filter.addAction("action_task_close_main_activity");
        filter.addAction("action_rec_friend_msg");
        filter.addAction("action_rec_friend_pk_add");
        filter.addAction("action_rec_cicle_report");
        filter.addAction("action_rec_cicle_review");
        filter.addAction("action_rec_friend_msg_callback");
        filter.addAction("action_rec_friend_release");
        filter.setPriority(1);
        registerPrivateReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        hideResultConfirmDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        int changeType = MainApplication.getInstance().getNeedChangeType();
        if (changeType != 0) {
            if (changeType == 6) {
                ArenaSubjectFragment arenaFragment = (ArenaSubjectFragment) mFragmentManager.findFragmentByTag("0");
                if (arenaFragment != null) {
                    arenaFragment.upDate();
                }
            }
            MainApplication.getInstance().resetNeedChangeType();
        }
    }

    private void setUpSocket() {
        IMClient.getInstance().start(this);
    }

    public void showMedal() {
        if (MainApplication.getInstance().mIndexBean != null) {
            int medalIconId = MainApplication.getInstance().mIndexBean.P_medalId;
            if (medalIconId > 0) {
                showMedalConfirmDialog(medalIconId);
            }
        }
    }

    private void showMedalConfirmDialog(int medalIconId) {
        if (medalIconId > 0 && medalIconId <= 21) {
            int iconRes = Constant.MEDAL_ICON[medalIconId - 1];
            showResultConfirmDialog("恭喜您获得勋章：", "", iconRes, mMedalNameRes[medalIconId - 1],
                    new ConfirmDialog.OnButton1ClickListener() {

                        @Override
                        public void onClick(View view, DialogInterface dialog) {
                            hideResultConfirmDialog();
                        }
                    });
        }
    }

    public void showResultConfirmDialog(String topMsg, String rightMsg, int icon, String msg,
                                        ConfirmDialog.OnButton1ClickListener onButton1ClickListener) {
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

    public void hideResultConfirmDialog() {
        if (mResultConfirmDialog != null && mResultConfirmDialog.isShowing()) {
            mResultConfirmDialog.dismiss();
        }
    }

    private void checkLastProjectinfo() {

        User user = MainApplication.getInstance().getUser_2();
        if (user != null) {
            PotectBean info = SharePreferenceManager.getLastArenaPotect(getApplicationContext(), user.userId);
            if (info == null) {
                return;
            }
            if (info.isSumbject) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            long spendTime = currentTime - info.projectysTime;
            long remTime = info.projectRemainingTime;
            long actulRemTime = remTime - spendTime;
            if (actulRemTime > 0) {
                if (!info.userID.equals(user.userId)) {
                    SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), user.userId);
                } else {
                    if (info.projectType == 0) {
                        Intent it = new Intent(this,
                                ArenaFastSceneActivity.class);
                        it.putExtra("from", 1);
                        startActivity(it);
                    } else if (info.projectType == 1) {
                        Intent it = new Intent(this,
                                ArenaMDMSceneActivity.class);
                        it.putExtra("from", 1);
                        startActivity(it);
                    } else if (info.projectType == 3) {
                        Intent it = new Intent(this,
                                FriendArgenScenceActivity.class);
                        it.putExtra("from", 1);
                        startActivity(it);
                    }
                }
            }
        }
    }

    private void initAreaAndBookDicData() {
        new Thread() {
            public void run() {
                try {
                    File file = new File(getDatabasePath("user.db").getAbsolutePath().replace("user.db", ""),
                            "area.db");
                    if (!file.exists() || file.length() <= 0) {
                        InputStream in = getAssets().open("area.db");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    File file = new File(getDatabasePath("user.db").getAbsolutePath().replace("user.db", ""),
                            "bookDic.db");
                    if (!file.exists() || file.length() <= 0) {
                        InputStream in = getAssets().open("bookDic.db");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initTabButtons() {
        tabImageViews = new View[5];
        tabImageViews[0] = findViewById(R.id.iv_arean);
        tabImageViews[1] = findViewById(R.id.iv_evaluation);
        tabImageViews[2] = findViewById(R.id.iv_circle);
        tabImageViews[3] = findViewById(R.id.iv_msg);
        tabImageViews[4] = findViewById(R.id.iv_mine);
        tabTextViews = new View[5];
        tabTextViews[0] = findViewById(R.id.tv_arean);
        tabTextViews[1] = findViewById(R.id.tv_evaluation);
        tabTextViews[2] = findViewById(R.id.tv_circle);
        tabTextViews[3] = findViewById(R.id.tv_msg);
        tabTextViews[4] = findViewById(R.id.tv_mine);
        tabImageViews[0].setSelected(true);
        tabTextViews[0].setSelected(true);

        // 竞技场
        View areanTab = findViewById(R.id.arean);
        areanTab.setOnClickListener(this);
        // 圈子
        View rankingTab = findViewById(R.id.circle);
        rankingTab.setOnClickListener(this);
        // 消息
        View msgTab = findViewById(R.id.msgt);
        msgTab.setOnClickListener(this);
        // 我的
        View mineTab = findViewById(R.id.mine);
        mineTab.setOnClickListener(this);
        //评测
        View reviewTab = findViewById(R.id.evaluation);
        reviewTab.setOnClickListener(this);

        mExploreNew = (ImageView) findViewById(R.id.explore_paopao);
        mExploreNew.setVisibility(View.GONE);
    }

    public void setExploreNewState(boolean isShowNewIcon) {
        if (mExploreNew != null) {
            mExploreNew.setVisibility(isShowNewIcon ? View.VISIBLE : View.GONE);
        }
        MyCenterFrag mineFragment = (MyCenterFrag) mFragmentManager
                .findFragmentByTag("4");
        if (mineFragment != null) {
            mineFragment.setExploreNewState(isShowNewIcon);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void resetTabbarViewColor() {
        for (View v : tabImageViews) {
            v.setSelected(false);
        }
        for (View v : tabTextViews) {
            v.setSelected(false);
        }
    }

    private void onReceiveAllMsgData(Intent intent, String action) {

        MessageSummary summary = null;

        if ("action_rec_pk_result".equals(action)) {
            RecPkResult msg = (RecPkResult) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if ("action_rec_friend_pk_result".equals(action)) {
            RecFriendPkResult msg = (RecFriendPkResult) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if ("action_re_friend_pk_dekaron".equals(action)) {
            RecFriendDekaron msg = (RecFriendDekaron) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if 
        ("action_rec_friend_msg".equals(action)) {
            RecFriendMsg msg = (RecFriendMsg) intent.getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
                ChatMsgBean msgBean = new ChatMsgBean(msg);
                ChatContentManager.getInstance(this).insertOrUpdateChatEntity(msgBean);
            }
            
        } else if ("action_rec_friend_pk_add".equals(action)) {
            RecFriendADD msg = (RecFriendADD) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if ("action_rec_friend_pk_agree".equals(action)) {
            RecFriendAgree msg = (RecFriendAgree) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if ("action_rec_cicle_report".equals(action)) {
            RecCircleReportMsgBean msg = (RecCircleReportMsgBean) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }

        } else if ("action_rec_cicle_review".equals(action)) {
            RecCircleReviewMsgBean msg = (RecCircleReviewMsgBean) intent
                    .getSerializableExtra("bean");
            if (msg != null) {
                summary = new MessageSummary(msg);
                updateChatSummary(summary);
            }
        } else if ("action_rec_friend_msg_callback".equals(action)) {
            RecUdpMsgCallback msgCallback =
                    (RecUdpMsgCallback) intent.getSerializableExtra("bean");
            if (msgCallback != null) {
                User user = MainApplication.getInstance().getUser_2();
                Date msgTime = TimeUtils.stringToDate(msgCallback.getMsgDate(),
                        "yyyy/MM/dd HH:mm:ss.SSS");
                ChatContentManager.getInstance(this).updateChatEntityStateSuccess(user.getUserId(),
                        msgCallback.getMsgId(), msgTime);
            }
        } else if ("action_rec_friend_release".equals(action)) {
            RecFriendRelease msg = (RecFriendRelease) intent.getSerializableExtra("bean");
            if (msg != null) {
                ChatMsgFragment msgFragment = (ChatMsgFragment) mFragmentManager
                        .findFragmentByTag("3");
                if (msgFragment == null) {
                    initMsgFrag();
                }
                summary = new MessageSummary();
                summary.setUserId(msg.receivId);
                summary.setFriendId(msg.sendMid);
                if (msgFragment != null) {
                    totalCount = msgFragment.onDelMessage(summary);
                }
                setMsgTotalCount(totalCount);
                mSummaryManager.deleteMsgSummary(msg.receivId, msg.sendMid);
            }
        }

    }


    private void updateChatSummary(MessageSummary summary) {
        ChatMsgFragment msgFragment = (ChatMsgFragment) mFragmentManager
                .findFragmentByTag("3");
        if (msgFragment == null) {
            initMsgFrag();
        }

        int count = mSummaryManager.findSummaryCount(summary.getUserId(),
                summary.getFriendId());
        summary.setCount(summary.getCount() + count);
        mSummaryManager.insertOrUpdateMsgSummary(summary);
        if (msgFragment != null) {
            totalCount = msgFragment.onNewMessage(summary);
        } else {
            totalCount = totalCount + summary.getCount();
        }
        setMsgTotalCount(totalCount);

    }


    private void initMsgFrag() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        ChatMsgFragment msgFragment = (ChatMsgFragment) mFragmentManager
                .findFragmentByTag("3");
        if (msgFragment == null) {
            msgFragment = new ChatMsgFragment();
            transaction.add(R.id.center_layout, msgFragment, "3");
            transaction.hide(msgFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initMyCenterFrag() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        MyCenterFrag mineFragment = (MyCenterFrag) mFragmentManager
                .findFragmentByTag("4");
        if (mineFragment == null) {
            mineFragment = new MyCenterFrag();
            transaction.add(R.id.center_layout, mineFragment, "4");
            transaction.hide(mineFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void setMsgTotalCount(int totalCount) {
        msgpaopao.setText(totalCount > 99 ? "99+" : "" + totalCount);
        msgpaopao.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isQuit) {
                isQuit = true;
                CustomToast.showToast(getBaseContext(), "再次点击确定退出软件", 0);
                TimerTask task = null;
                task = new TimerTask() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);
            } else {
                CustomToast.cancel();
                MainApplication.getInstance().exit();
                stopService(new Intent(this, TimerUserActionSubmitService.class));
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle:
                onTabSelected(2);
                gotoSignInPopViewActivity();
                break;

            case R.id.arean:
                onTabSelected(0);
                break;
            case R.id.evaluation:   //评测
                onTabSelected(1);
                break;
            case R.id.msgt:
                onTabSelected(3);
                break;
            case R.id.mine:
                onTabSelected(4);
                break;
        }
    }


  
    private void gotoSignInPopViewActivity() {
        IndexBean indexBean = MainApplication.getInstance().mIndexBean;
        if (indexBean != null) {
            if (indexBean.P_TaskSetting != null && indexBean.P_TaskSetting.P_issign != 1) {
                String userid = "";
                if (mUser!=null) {
                    userid = mUser.userId;
                }
                long lastTime = SharePreferenceManager.getSignInCloseTime(getApplicationContext(),userid);
                long nowTime = System.currentTimeMillis();
                if (lastTime>0) {
                    Date lastDate = new Date(lastTime);
                    Calendar lastCal = Calendar.getInstance();
                    lastCal.setTime(lastDate);
                    Date nowDate = new Date(nowTime);
                    Calendar nowCal = Calendar.getInstance();
                    nowCal.setTime(nowDate);
                    int lastYear = lastCal.get(Calendar.YEAR);
                    int nowYear = nowCal.get(Calendar.YEAR);
                    int lastDay = lastCal.get(Calendar.DAY_OF_YEAR);
                    int nowDay = nowCal.get(Calendar.DAY_OF_YEAR);
                    if (lastYear != nowYear || nowDay != lastDay) {
                        if (SharePreferenceManager.isShowSignInPop(getApplicationContext(),userid)) {
                            if (!isFinishing()&& BackUtil.isActivityRunning(this,MainActivity.class.getName())) {
                                DialogFragmentConfig.newInstance(this).showSigninDialog(userid);
                            }
                        }
                    }
                }else {
                    if (SharePreferenceManager.isShowSignInPop(getApplicationContext(),userid)) {
                        if (!isFinishing()&& BackUtil.isActivityRunning(this,MainActivity.class.getName())) {
                            DialogFragmentConfig.newInstance(this).showSigninDialog(userid);
                        }
                    }
                }



            }
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        if (TextUtils.isEmpty(getIntent().getStringExtra("amazon"))) {
            if (getIntent().getBooleanExtra("isTargetedResult", false)) {
                onTabSelected(1);
            } else {
                initMsgFrag();
                onTabSelected(mIndex);
                initData();
                User user = MainApplication.getInstance().getUser_2();
                if (user != null) {
                    ChatSummaryManager.getInstance(this).updateAllMsgSummaryState(user.getUserId());
                    ChatContentManager.getInstance(this).updateChatEntityStateFail(user.getUserId());
                }
            }
        } else {
            if ("amazon_good".equals(getIntent().getStringExtra("amazon"))) {
                onTabSelected(2);
            } else if ("amazon_lookmessage".equals(getIntent().getStringExtra("amazon"))) {
                onTabSelected(3);
            } else if ("store_lookmessage".equals(getIntent().getStringExtra("amazon"))) {
                onTabSelected(2);
                CircleMainFragment circlemainfragment = (CircleMainFragment) mFragmentManager.findFragmentByTag("2");
                if (circlemainfragment != null) {
                    circlemainfragment.changeToSquare();
                }
            }
        }

    }

    private void processMessageData() {
        Intent intent = getIntent();
        int tagMsgType = intent.getIntExtra("tabMsgType", 20);
        switch (tagMsgType) {
            case 0:

                break;

            case 1://擂台简报
            {
                RecPkResult bean = (RecPkResult) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent it = new Intent(this, PkMsgActivity.class);
                    startActivity(it);
                }
                break;
            }
            case 10://好友消息
            {
                RecFriendMsg msg = (RecFriendMsg) intent
                        .getSerializableExtra("bean");
                if (msg != null) {
                    MessageSummary summary = new MessageSummary(msg);
                    FriendInfoBean bean = new FriendInfoBean(summary);
                    Intent intent22 = new Intent(this,
                            ChatActivity.class);
                    intent22.putExtra("key_friend_data", bean);
                    startActivity(intent22);
                }
                break;
            }
            case 3://对方拒绝
            {
                RecFriendDekaron bean = (RecFriendDekaron) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent it = new Intent(this, PkMsgActivity.class);
                    startActivity(it);
                }
                break;
            }
            case 4://好友战报
            {
                RecFriendPkResult bean = (RecFriendPkResult) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent it = new Intent(this, PkMsgActivity.class);
                    startActivity(it);
                }
                break;
            }
            case 5://好友请求
            {
                RecFriendADD bean = (RecFriendADD) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent intent1 = new Intent(this, FriendRequestsListActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case 6://好友同意
            {
                RecFriendAgree bean = (RecFriendAgree) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent intent1 = new Intent(this, FriendRequestsListActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case 7:
            {

                Intent intent2 = new Intent(this, RankActivity.class);
                startActivity(intent2);
                break;
            }
            case 8://圈子举报
            {
                RecCircleReportMsgBean bean = (RecCircleReportMsgBean) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent intent3 = new Intent(this, CircleReportMsgActivity.class);
                    startActivity(intent3);
                }
                break;
            }
            case 9://圈子回复
            {
                RecCircleReviewMsgBean bean = (RecCircleReviewMsgBean) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent intent4 = new Intent(this, CircleMsgActivity.class);
                    startActivity(intent4);
                }
                break;
            }

            case 11: {
                RecBlogDetail bean = (RecBlogDetail) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    Intent intent5 = new Intent(MainActivity.this, BlogsActivity.class);
                    intent5.putExtra("fromWhich", "Notification");
                    intent5.putExtra("modelId", "");
                    intent5.putExtra("topicId", bean.blogId);
                    intent5.putExtra("jumpType", "0");
                    intent5.putExtra("replyID", "");
                    startActivity(intent5);
                }
                break;
            }
            case 12: {
                RecOpenSystemUrl bean = (RecOpenSystemUrl) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    if (!StringUtil.isEmpty(bean.url)) {
                        Intent it = new Intent(MainActivity.this, HelpActivity.class);
                        it.putExtra("FROM_WHICH", 3);
                        it.putExtra("weburl", bean.url);
                        it.putExtra("webtitle", "");
                        startActivity(it);
                    }
                }
                break;
            }
            case 13: {
                RecOpenOtherApp bean = (RecOpenOtherApp) intent
                        .getSerializableExtra("bean");
                if (bean != null) {
                    if (!StringUtil.isEmpty(bean.packageName) && !StringUtil.isEmpty(bean.className)) {
                        if (BackUtil.isPacketExist(this, bean.packageName)) {
                            Intent intent7 = new Intent();
                            intent7.setComponent(new ComponentName(bean.packageName, bean.className));
                            startActivity(intent7);
                        } else {
                            showToast(getResources().getString(R.string.have_not_app));
                        }
                    }
                }
                break;
            }


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1) {
            CircleMainFragment circlemainfragment = (CircleMainFragment) mFragmentManager.findFragmentByTag("2");
            if (circlemainfragment != null && !circlemainfragment.isHidden()) {
                circlemainfragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    class RecOtherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_task_close_main_activity".equals(action)) {
                finish();
            } else if ("action_rec_pk_result".equals(action)
                    || "action_rec_friend_pk_result".equals(action)
                    || "action_re_friend_pk_dekaron".equals(action)
                    || "action_rec_friend_msg".equals(action)
                    || "action_rec_friend_pk_add".equals(action)
                    || "action_rec_friend_pk_agree".equals(action)
                    || "action_rec_cicle_report".equals(action)
                    || "action_rec_cicle_review".equals(action)
                    || "action_rec_friend_msg_callback".equals(action)
                    || "action_rec_friend_release".equals(action)) {
                onReceiveAllMsgData(intent, action);
            }
        }

    }
}
