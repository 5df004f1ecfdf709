/*
 * Shows a waiting screen after the user finishes a fast match. It puts the user's name, school,
 * gender icon, avatar, level and buff badge beside the rival's avatar, whose progress ring fills
 * with how many questions the rival has answered out of five. A receiver moves that ring on status
 * broadcasts. When a result broadcast's pkRecordId equals the projectid extra, the receiver opens
 * ArenaFastResultActivity with that id and finishes this screen. Closing by button, or destroying
 * the activity, clears the application's fast id and the stored arena record for the current user.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.im.model.RecOtherSituation;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * activity-快速进入nearbypk--等待--竞技分析
 * 
 *
 */
public class ArenaFastWaitResultActivity extends ActivitySupport {
    private TextView tv_my_rank_rage, tv_my_level;
    /**
     * Set once a matching result has been handled, so a repeated result broadcast cannot start the
     * result screen twice.
     */
    private boolean isHaveGotoNextPage = false;
    private CircleImageView rivalFaceIcon;
    private String rivalface;
    /**
     * Rival's answered-question count, shown as a fraction of five on the rival avatar, e.g. 3
     * gives progress 0.6.
     */
    private int rivelAnswerNum;

    private RecOtherReceiver recOtherReceiver;

    boolean isAddscore;

    private String projectId;

    private String[] mLevelNameResIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arean_fast_wait_result_activity);
        initReceiver();
        intiData();
        findView();
        
    }

    /**
     * A missing int or boolean extra falls back to 0 or false. A missing projectid stays null, and
     * then no result broadcast can match it.
     */
    private void intiData() {
        Intent it = getIntent();
        rivalface = it.getStringExtra("rivelface");
        rivelAnswerNum = it.getIntExtra("rivelAnswerNum", 0);
        isAddscore = it.getBooleanExtra("isAddscore", false);
        projectId = it.getStringExtra("projectid");
    }

    private void initReceiver() {
        recOtherReceiver = new RecOtherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_other_status");
        filter.addAction("action_rec_pk_result");
        filter.addAction("action_rec_add_score");
        // Maximum priority makes this receiver see ordered broadcasts first, so its abortBroadcast
        // call can keep lower-priority receivers from getting a matching result.
        filter.setPriority(Integer.MAX_VALUE);
        registerPrivateReceiver(recOtherReceiver, filter);
    }



    private void findView() {
        //类型级别数组
        mLevelNameResIds = getResources().getStringArray(R.array.level_name);

        rivalFaceIcon = (CircleImageView) findViewById(R.id.arean_fastwait_iv_rivalface);
        // Uses the count from the starting intent until the first status broadcast updates it.
        rivalFaceIcon.setProgress(rivelAnswerNum / 5F);

        TextView mineName = (TextView) findViewById(R.id.arean_fastwait_tv_minenickname);
        mineName.setText(mUser.nickname);

        TextView mineSchool = (TextView) findViewById(R.id.arean_fastwait_tv_mineschool);
        if (TextUtils.isEmpty(mUser.P_schoolName)) {
            mineSchool.setText(R.string.unknown_school);
        } else {
            mineSchool.setText(mUser.P_schoolName);
        }

        tv_my_rank_rage = (TextView) findViewById(R.id.tv_my_rank_rage);
        // If the application or its index bean is absent, the buff badge keeps its layout default.
        if (mainApplication != null && mainApplication.mIndexBean != null) {
            IndexBean bean = mainApplication.mIndexBean;
            // buffType 1 and 2 choose the icon and 0 hides the badge. Any other type keeps the
            // badge with no icon set. The text is set in every buffered case, e.g. buff 10 shows
            // "+10%".
            if (bean.isBuffer) {
                tv_my_rank_rage.setVisibility(View.VISIBLE);
                if (bean.buffType == 1) {
                    tv_my_rank_rage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.modou_small_icon, 0, 0, 0);
                } else if (bean.buffType == 2) {
                    tv_my_rank_rage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ex_small_icon, 0, 0, 0);
                } else if (bean.buffType == 0) {
                    tv_my_rank_rage.setVisibility(View.GONE);
                }
                tv_my_rank_rage.setText("+" + bean.buff + "%");
            } else {
                tv_my_rank_rage.setVisibility(View.GONE);
            }
        }

        ImageView mineSexIcon = (ImageView) findViewById(R.id.arean_fastwait_iv_minesexicon);
        // Gender 1 shows the female icon, and every other value shows the male one.
        if (mUser.gender == 1) {
            mineSexIcon.setImageResource(R.drawable.black_female);
        } else {
            mineSexIcon.setImageResource(R.drawable.black_male);
        }

        CircleImageView mineFeceIcon = (CircleImageView) findViewById(R.id.arean_fastwait_iv_mineface);
        if (StringUtil.notEmpty(mUser.getHead_icon_path())) {
            ImageLoader.getInstance().displayImage(
                    StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser.getHead_icon_path())), mineFeceIcon,
                    ImageLoaderCfg.getHeadOptions());
        }

        if (StringUtil.notEmpty(rivalface)) {
            ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(rivalface)),
                    rivalFaceIcon, ImageLoaderCfg.getHeadOptions());
        }

        // 等级
        if (mUser.userrank == 0) {
            mUser.userrank++;
        }
        tv_my_level = (TextView) findViewById(R.id.tv_my_level);
        // The array is indexed from zero, so a rank of 0 is first raised to 1 on the shared user
        // object. Rank 3, for example, shows the third level name.
        tv_my_level.setText(mLevelNameResIds[mUser.userrank - 1]);

        
        
        View close = findViewById(R.id.tv_progress_btn);
        close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Records user action "18" only when the screen was started with an
                // action_position extra.
                if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
                    setUserActionButton("18", getIntent().getStringExtra("action_position"), "");
                }
                closeEvent();
            }
        });
    }
    
    /**
     * Runs the same cleanup as onDestroy, which runs it a second time once finish takes effect.
     */
    private void closeEvent() {
        MainApplication.getInstance().seFastId(null);
        SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), MainApplication.getInstance().getUser_2().userId);
        finish();
    }


    /**
     * Forwards the result id and the original action_position. It finishes this screen so that
     * Back does not return to the waiting view.
     */
    private void startResultActivity(String resultID) {
        Intent it = new Intent(this, ArenaFastResultActivity.class);
        it.putExtra("resultId", resultID);
        it.putExtra("action_position", getIntent().getStringExtra("action_position"));
        startActivity(it);
        finish();
    }


    /**
     * Handles the three registered actions. action_rec_add_score is accepted but does nothing
     * here.
     */
    class RecOtherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Any exception, e.g. a missing bean that is then dereferenced, is printed and the
            // broadcast is otherwise ignored.
            try {
                if ("action_other_status".equals(intent.getAction())) {
                    RecOtherSituation rbp = (RecOtherSituation) intent.getSerializableExtra("bean");
                    // questionNum arrives as a string and is converted by StringUtil before
                    // driving the progress ring.
                    rivelAnswerNum = StringUtil.stringToInt(rbp.questionNum);
                    rivalFaceIcon.setProgress(rivelAnswerNum / 5F);
                } else if ("action_rec_pk_result".equals(intent.getAction())) {
                    RecPkResult result = (RecPkResult) intent.getSerializableExtra("bean");
                    // Results for other records pass through untouched. A matching result is
                    // aborted every time it arrives, but the guard below lets only the first one
                    // navigate.
                    if (result.pkRecordId.equals(projectId)) {
                        abortBroadcast();
                        if (!isHaveGotoNextPage) {
                            isHaveGotoNextPage = true;
                            startResultActivity(result.pkRecordId);
                        }
                    }

                } else if ("action_rec_add_score".equals(intent.getAction())) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
  
        MainApplication.getInstance().seFastId(null);
        SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), MainApplication.getInstance().getUser_2().userId);
        // Unregisters only if initReceiver created the receiver.
        if (recOtherReceiver != null) {
            unregisterReceiver(recOtherReceiver);
        }
    }

}
