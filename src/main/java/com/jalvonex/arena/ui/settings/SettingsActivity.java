/*
 * Builds the settings screen: two on/off switches for push messages and loading images over Wi-Fi,
 * plus rows for help, feedback, update check and logout, all routed through one onClick. Each
 * switch keeps its state as an Integer tag (1 on, 0 off) that starts from the stored preference in
 * spUtil, and every toggle rewrites the tag, the image and the preference together. The update
 * check runs a SetCheckVersionTask kept in a field, so a second tap is refused while it runs and
 * onDestroy can cancel it. Logout marks chat records, shuts down push and notifications, opens the
 * login screen, then broadcasts for the main activity to close.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.VersionBean;
import com.jalvonex.arena.im.PushMessageManager;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.task.SetCheckVersionTask;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.VersionUpdateActivity;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;

public class SettingsActivity extends ActivitySupport implements View.OnClickListener {
	private TitleView titleView;

	private RelativeLayout settings_rl_helper; // 帮助
	private Button settings_btn_exit; // 退出
	private RelativeLayout settings_rl_feedback; // 反馈
	private RelativeLayout settings_rl_update; // 检查更新
	private ImageView iv_off_on;
	private ImageView iv_wifioff_on;
	private TextView tv_updatedesc; // 显示版本号
	/**
	 * Null until the first update check; later holds the most recent task, which may already be
	 * finished.
	 */
	private SetCheckVersionTask setCheckVersionTask;

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Shared by the help, feedback and logout branches; each one overwrites it before starting its
	 * activity.
	 */
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initViews();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title_view);
		settings_rl_helper = (RelativeLayout) findViewById(R.id.settings_rl_helper);
		settings_btn_exit = (Button) findViewById(R.id.settings_btn_exit);
		settings_rl_feedback = (RelativeLayout) findViewById(R.id.settings_rl_feedback);
		settings_rl_update = (RelativeLayout) findViewById(R.id.settings_rl_update);
		//消息通知
		iv_off_on = (ImageView) findViewById(R.id.iv_off_on);
		//wifi加载图片
		iv_wifioff_on = (ImageView) findViewById(R.id.iv_wifioff_on);
		
		// Looked up inside the update row rather than the whole layout; the label is the
		// hint_version string with getApkVersion() appended directly after it.
		tv_updatedesc = (TextView) settings_rl_update
				.findViewById(R.id.tv_updatedesc);
		tv_updatedesc.setText(getResources()
				.getString(R.string.hint_version)
				+ getApkVersion());

		titleView.initTitleNoRight(R.string.settings);
		
		iv_off_on.setOnClickListener(this);
		settings_rl_update.setOnClickListener(this);
		settings_rl_helper.setOnClickListener(this);
		settings_rl_feedback.setOnClickListener(this);
		settings_btn_exit.setOnClickListener(this);
		iv_wifioff_on.setOnClickListener(this);
		
		// onClick casts the switch tags to Integer, so both branches here must set a tag before
		// any click is handled.
		if (spUtil.getPushMSGStatus()) {
			iv_off_on.setImageResource(R.drawable.switch_on);
			iv_off_on.setTag(1);
		} else {
			iv_off_on.setImageResource(R.drawable.switch_off);
			iv_off_on.setTag(0);
		}
		if (spUtil.getIsWifiLoadImage()) {
			iv_wifioff_on.setImageResource(R.drawable.switch_on);
			iv_wifioff_on.setTag(1);
		} else {
			iv_wifioff_on.setImageResource(R.drawable.switch_off);
			iv_wifioff_on.setTag(0);
		}
	
		titleView.initTitleClick(goBackEvent,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_off_on:
			// Tag 1 flips to 0 with switch_off and a false preference; any other value flips to 1.
			// The tag, image and stored flag change together so that they stay in step.
			int status = (Integer) iv_off_on.getTag();
			if (status == 1) {
				iv_off_on.setTag(0);
				iv_off_on.setImageResource(R.drawable.switch_off);
				spUtil.setPushMSGStatus(false);
				addStatistics("134");
				setUserActionButton("73", "6_xx", "off");
			} else {
				addStatistics("135");
				iv_off_on.setTag(1);
				iv_off_on.setImageResource(R.drawable.switch_on);
				spUtil.setPushMSGStatus(true);
				setUserActionButton("73", "6_xx", "on");
			}
			break;
		case R.id.iv_wifioff_on:
			int wifistatus = (Integer) iv_wifioff_on.getTag();
			if (wifistatus == 1) {
				iv_wifioff_on.setTag(0);
				iv_wifioff_on.setImageResource(R.drawable.switch_off);
				spUtil.setIsWifiLoadImage(false);
				setUserActionButton("73", "6_tp", "off");
			} else {
				iv_wifioff_on.setTag(1);
				iv_wifioff_on.setImageResource(R.drawable.switch_on);
				spUtil.setIsWifiLoadImage(true);
				setUserActionButton("73", "6_tp", "on");
			}
			break;
		case R.id.settings_rl_helper: // 帮助
			setUserActionButton("73", "6_bz", "");
			intent = new Intent(SettingsActivity.this, HelpActivity.class);
			intent.putExtra("FROM_WHICH", 0);
			startActivity(intent);
			addStatistics("136");
			break;
		case R.id.settings_rl_feedback: // 意见反馈
			setUserActionButton("73", "6_wt", "");
			intent = new Intent(SettingsActivity.this,
					FeedBackActivity.class);
			startActivity(intent);
			addStatistics("137");
			break;
		case R.id.settings_rl_update: // 检查更新
			addStatistics("138");
			setUserActionButton("73", "6_sy", "");
			// Only a task whose state is RUNNING blocks a new check. A finished or cancelled task
			// is replaced by a new instance, because one AsyncTask instance can be executed only
			// once.
			if (setCheckVersionTask != null
					&& setCheckVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
				CustomToast.showToast(SettingsActivity.this,
						"请不要重复检查", Toast.LENGTH_SHORT);
			} else {
				// With no connection this branch starts nothing further.
				if (hasInternetConnected()) {
					setCheckVersionTask = new SetCheckVersionTask(
							SettingsActivity.this,
							new SetCheckVersionTask.SetCheckVersionListener() {
								public void updateNewVersion(
										VersionBean bean) {
									// The update screen is opened only when it is not already
									// running, so repeated results do not stack copies of it.
									if(!BackUtil.isActivityRunning(SettingsActivity.this, "com.jalvonex.arena.ui.VersionUpdateActivity")){
										Intent in = new Intent(SettingsActivity.this,VersionUpdateActivity.class);
										in.putExtra("bean", bean);
										startActivity(in);
									}
								}
							});
					setCheckVersionTask.execute();
				}
			}
			break;
		case R.id.settings_btn_exit: // 退出
			// Both chat managers update this user's stored summaries and chat entries before
			// logout; the step is skipped when no user is held.
			User user = MainApplication.getInstance().getUser_2();
			if(user != null){
				ChatSummaryManager.getInstance(SettingsActivity.this).updateAllMsgSummaryState(user.getUserId());
				ChatContentManager.getInstance(SettingsActivity.this).updateChatEntityStateFail(user.getUserId());
			}
			setUserActionButton("73", "6_tc", "");
			MainApplication.getInstance().setCurrentSubjectId("");
			addStatistics("139");
			// Order here: stop push, clear notifications and services, reset state through
			// exitCount, open the login screen, then broadcast so the main activity closes, and
			// finish this one.
			PushMessageManager.getInstance().closePush(user);//关闭所有第三方的推送
			MainApplication.getInstance().outCurrentClearNotiAndService();//退出时需要清除所有的通知
			MainApplication.getInstance().exitCount(); 
			intent= new Intent(SettingsActivity.this,LoginActivity.class);
			startActivity(intent);
			
			// This local variable hides the intent field. The action string must match the one the
			// receiver that closes the main activity listens for.
			Intent intent = new Intent();
			intent.setAction("action_task_close_main_activity");
			sendBroadcast(intent);//发出广播关闭Activity
			finish();
			break;
		}
	}

	/**
	 * Passes every key straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Cancels a check that may still be running, so it is stopped together with this screen.
		if (setCheckVersionTask != null) {
			setCheckVersionTask.cancel(true);
		}
		super.onDestroy();
	}
}
