/*
 * Shows the daily sign-in screen: its progress between two streak milestones, the beans on offer,
 * and a button to sign in. onCreate builds the views with the button disabled, then loadData(0)
 * posts to the info URL; a "11-001" status passes the result to handleSuccess, which fills the
 * shared bean field and calls initData to set the texts, progress and button state. Tapping the
 * button calls loadData(1), which posts fields from that bean; a result of 1 adds 10 to the global
 * bean count and reloads the info. The day label over the bar is placed by setview, which runs
 * only on window focus changes and waits for bean.
 */
package com.jalvonex.arena.ui.explore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.SignBean;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
@SuppressLint({ "ShowToast", "UseSparseArrays", "HandlerLeak" })
public class SignInActivity extends ActivitySupport implements View.OnClickListener {
	private TitleView titleView;
	private double level;
	// Scale for the progress bar; initView sets it as the bar's maximum, and initData sets the
	// same 100 again.
	private double max = 100;// 最大
	private ProgressBar progressBar;
	private TextView tip, tv_min, tv_max, curdata, signScore;
	private Button signin;
	SignBean bean;
	private RelativeLayout rl_sign_box;

	/**
	 * 返回按钮
	 */
	private android.view.View.OnClickListener goBackEvent = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 帮助按钮
	 */
	private android.view.View.OnClickListener toHelpEvent = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			setUserActionButton("11", "6_3", "");
			Intent it = new Intent(getBaseContext(), HelpActivity.class);
			it.putExtra("FROM_WHICH", 0);
			it.putExtra("key_help_point", "QDJLSM");
			startActivity(it);
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.discover_signin);
		initView();
		loadData(0);
	}

	@SuppressLint("UseValueOf")
	private void initData(SignBean sign) {
		if (mUser != null && sign != null) {
			this.signScore.setText(sign.P_GetBean + "");
			this.tv_min.setText(sign.P_MinSignTime + "");
			this.tv_max.setText(sign.P_MaxSignTime + "");
			// The tip shows days left to the next milestone and the next reward, e.g. MaxSignTime
			// 14 and Continue 10 give "4".
			this.tip.setText(String.format(getString(R.string.explore_signin_tip), (sign.P_MaxSignTime - sign.P_Continue) + "", sign.P_NextSignCount + ""));
			// Percent of the way from the current milestone to the next, truncated: Min 7, Max 14,
			// Continue 10 gives 3/7*100 = 42.86, so 42. If Max equals Min, the double division
			// gives NaN (0) or Infinity, which setProgress clamps to 100.
			int x = new Double((((sign.P_Continue - sign.P_MinSignTime) + 0.0) / (sign.P_MaxSignTime - sign.P_MinSignTime) * 100)).intValue();
			progressBar.setMax(100);
			progressBar.setProgress(x);
			// Already signed today leaves the button grey and disabled; otherwise it is enabled,
			// which is the only place in this class that enables it apart from a failed sign-in
			// result.
			if (sign.P_Issign) {
				signin.setBackgroundResource(R.drawable.grey_corner_bg);
				signin.setText("已签到");
				signin.setTextColor(getResources().getColor(R.color.white));
				signin.setEnabled(false);
			} else {
				signin.setBackgroundResource(R.drawable.button_blue_selector);
				signin.setTextColor(getResources().getColor(R.color.white));
				signin.setEnabled(true);
				signin.setText("签到");
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on gaining and losing focus; before the first load bean is null and nothing moves.
		setview();
		super.onWindowFocusChanged(hasFocus);
	}

	/*
	 * 处理进度条显示
	 */
	@SuppressLint("UseValueOf")
	private void setview() {
		if (bean != null) {
			int width = progressBar.getWidth();
			level = bean.P_Continue - bean.P_MinSignTime;
			int[] arr = new int[2];
			progressBar.getLocationOnScreen(arr);
			double d = (width + 0.0) / max;// 单位像素
			double newleft = 0;
			if (bean.P_MaxSignTime - bean.P_MinSignTime > 0) {
				// Screen x of the label: the bar's left edge plus the streak's share of its width,
				// e.g. width 600, Min 7, Max 14, Continue 10, left 40 gives 3*600/7 + 40, about
				// 297.
				newleft = (((bean.P_Continue - bean.P_MinSignTime) * width) / (bean.P_MaxSignTime - bean.P_MinSignTime)) + arr[0];
			}
			showSignView(bean.P_Continue + "天", (int) newleft);
		}
	}

	/**
	 * 显示签到进度
	 * 
	 * @param days
	 * @param newleft
	 */
	@SuppressLint("NewApi")
	public void showSignView(String days, int newleft) {
		curdata.setText(days);
		LinearLayout.LayoutParams signParams = (LinearLayout.LayoutParams) rl_sign_box.getLayoutParams();
		// The box is made twice the computed x wide, e.g. 297 gives 594.
		signParams.width = (newleft) * 2;
		rl_sign_box.setLayoutParams(signParams);
	}

	/**
	 * 加载数据
	 * 
	 * @param initType
	 *            0.进页面初始化数据,1.签到
	 */
	public void loadData(final int initType) {
		// Type 0 loads the page info and type 1 submits a sign-in; the loading dialog appears
		// before the connectivity check, which shows an error and returns when offline.
		if (initType == 0) {
			showDialog("请求数据中...", SignInActivity.class.getName());
		} else if (initType == 1) {
			showDialog("正在签到中...", SignInActivity.class.getName());
		}
		if (!hasInternetConnected()) {
			showNetWorkErrorConfirmDialog(SignInActivity.class.getName());
			return;
		}
		HttpUtils httpUtils = HttpUtils.getInstance();
		RequestParams params = new RequestParams();
		String url = "";
		if (initType == 0) {
			url = UrlConfig.SIGN_IN_INFO;
		} else if (initType == 1 && bean != null) {
			// The sign-in post echoes the values the last info load put into bean, plus the
			// current user's id.
			params.addBodyParameter("id", bean.id);
			params.addBodyParameter("count", bean.P_Count + "");// 总天数
			params.addBodyParameter("continueDay", bean.P_Continue + "");// 当前天数
			params.addBodyParameter("mfgId", mUser.userId);
			params.addBodyParameter("bean", bean.P_GetBean + "");
			url = UrlConfig.SIGN_IN;
		}
		// A session that validateSession rejects skips parsing entirely; any other status, or a
		// body that isn't JSON, shows the network error dialog.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (validateSession(result)) {
					try {
						JSONObject ob = new JSONObject(result);
						if ("11-001".equals(ob.getString("status"))) {
							handleSuccess(ob.getString("result"), initType);
						} else {
							showNetWorkErrorConfirmDialog(SignInActivity.class.getName());
						}
					} catch (JSONException e) {
						showNetWorkErrorConfirmDialog(SignInActivity.class.getName());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String msg) {
				showNetWorkErrorConfirmDialog(SignInActivity.class.getName());
			}
		});
	}

	/**
	 * 刷新页面数据
	 * 
	 * @param result
	 */
	public void handleSuccess(String result, int inittype) {
		// The loading dialog is closed here on both the info and sign-in paths.
		hiddenDialog();
		if (inittype == 0) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// bean is replaced before parsing, so a missing key leaves a partly filled bean
				// and initData is not called.
				bean = new SignBean();
				if (jsonObj != null) {
					bean.id = jsonObj.getString("id");
					bean.P_Count = jsonObj.getInt("totalct");
					bean.P_Continue = jsonObj.getInt("sday");
					bean.P_NextSignCount = jsonObj.getInt("ncount");// 下次签到得的魔豆数
					bean.P_MinSignTime = jsonObj.getInt("cur");
					bean.P_MaxSignTime = jsonObj.getInt("next");
					bean.P_GetBean = jsonObj.getInt("beans");// 当前可获的魔豆数
					// Any non-zero issign counts as already signed.
					bean.P_Issign = (jsonObj.getInt("issign") != 0) ? true : false;// 是否已签0:没签，1:已签
				}
				initData(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (inittype == 1) {
			// On 1 the reward toast shows, the shared index data gains 10 beans and drops its task
			// setting, and loadData(0) refreshes the screen.
			if (Integer.parseInt(result) == 1) {
				setUserActionButton("65", "6", "10");
				CustomToast.showToast(this, "签到成功，奖10魔豆", 0);
				if (MainApplication.getInstance().mIndexBean != null) {
					MainApplication.getInstance().mIndexBean.P_TaskSetting = null;
					MainApplication.getInstance().mIndexBean.P_ModouCount += 10;
				}
				loadData(0);
			} else if (Integer.parseInt(result) == 0) {
				// On 0 the button is re-enabled for another try; any other number leaves it
				// disabled and labelled as signed.
				CustomToast.showToast(this, "没签上撒，重试一下~", 0);
				signin.setEnabled(true);
				signin.setText("签到");
			}
		}
	}

	// Closes the dialog and shows the network error dialog, whatever the status code.
	public void handleFail(String result, int inittype, int statusCode) {
		hiddenDialog();
		showNetWorkErrorConfirmDialog(SignInActivity.class.getName());
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightImage(R.string.explore_signin, R.drawable.header_help_selector);
		titleView.initTitleClick(goBackEvent, toHelpEvent);
		signScore = (TextView) findViewById(R.id.signScore);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_max = (TextView) findViewById(R.id.tv_max);
		curdata = (TextView) findViewById(R.id.curdata);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax((int) max);
		progressBar.setProgress((int) level);
		tip = (TextView) findViewById(R.id.tip);
		signin = (Button) findViewById(R.id.signin);

		rl_sign_box = (RelativeLayout) findViewById(R.id.rl_sign_box);

		signin.setOnClickListener(this);
		// Stays disabled until initData finds the user has not signed today.
		signin.setEnabled(false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.signin:
			addStatistics("71");
			// Disabled and relabelled at once so repeated taps cannot send a second request while
			// the first is pending.
			signin.setEnabled(false);
			signin.setText("已签到");
			loadData(1);
			break;
		default:
			break;
		}
	}
}
