/*
 * Binds a phone number to the current user in two server steps. One button asks the server to send
 * an SMS code to the typed number, and the other sends the number and the code to be checked. Both
 * steps go through post, which shows the dialog, checks the session and the "11-001" status, and
 * then hands the payload "result" to a ResultListener; a result of "1" means the step succeeded. A
 * successful send locks the code button for a 60-second countdown. A successful check writes the
 * number to the local user table, to mUser and to the application, then closes the screen, and
 * onDestroy stops the timer and the pending request.
 */
package com.jalvonex.arena.ui.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONObject;

/**
 * 绑定手机：输入手机号获取短信验证码，提交验证码完成绑定
 */
public class BindPhoneActivity extends ActivitySupport implements View.OnClickListener {

	private EditText et_phone_num;
	private EditText et_check_num;
	private Button bt_get_checknum;
	/**
	 * Set only after a code has been sent, so it is null until then, which is why onDestroy checks
	 * it.
	 */
	private CountDownTimer timer;
	/**
	 * Holds the most recent request, and that one is what onDestroy cancels.
	 */
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_bind_phone);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("绑定手机");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_check_num = (EditText) findViewById(R.id.et_check_num);
		bt_get_checknum = (Button) findViewById(R.id.bt_get_checknum);
		bt_get_checknum.setOnClickListener(this);
		findViewById(R.id.bt_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a phone number, so it is checked before the two are told apart; any
		// click that is not on the code button is handled as a commit.
		final String phone = et_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			CustomToast.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
			return;
		}
		if (v.getId() == R.id.bt_get_checknum) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			post(UrlConfig.GET_BIND_PHONE_VERIFY, params, new ResultListener() {
				@Override
				public void onResult(String result) {
					if ("1".equals(result)) {
						startCountDown();
					} else {
						CustomToast.showToast(BindPhoneActivity.this, "验证码发送失败", Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			String code = et_check_num.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				CustomToast.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			post(UrlConfig.CHECK_BIND_PHONE_VERIFY, params, new ResultListener() {
				@Override
				public void onResult(String result) {
					if ("1".equals(result)) {
						// The number is stored in the local table, then on mUser, then the
						// application reloads user info, so all three agree before the screen
						// closes.
						UserConfigManager.getInstance(BindPhoneActivity.this).updateByField("userId=?", mUser.getUserId(), "mobile", phone);
						mUser.setMobile(phone);
						MainApplication.getInstance().reloadUserinfo();
						CustomToast.showToast(BindPhoneActivity.this, "手机绑定成功", Toast.LENGTH_SHORT);
						finish();
					} else {
						CustomToast.showToast(BindPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	private interface ResultListener {
		void onResult(String result);
	}

	/**
	 * 发送请求，状态成功时把 result 交给 listener
	 */
	private void post(String url, RequestParams params, final ResultListener listener) {
		// The dialog is hidden in both callbacks; when validateSession rejects the body, the
		// listener is never called.
		showDialog(null, BindPhoneActivity.class.getName());
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				if (!validateSession(result)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if ("11-001".equals(status)) {
						listener.onResult(json.optString("result"));
					} else {
						CustomToast.showToast(BindPhoneActivity.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				showNetWorkErrorConfirmDialog(BindPhoneActivity.class.getName());
			}
		});
	}

	/**
	 * 验证码已发送，60秒内不能再次获取
	 */
	private void startCountDown() {
		// Disabling the button first keeps another code request from starting while the countdown
		// runs.
		bt_get_checknum.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 45500 ms left shows "45秒".
				bt_get_checknum.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// Once the 60 s pass, the button is usable again and its label is restored.
				bt_get_checknum.setEnabled(true);
				bt_get_checknum.setText("获取验证码");
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.cancel(true);
		}
		super.onDestroy();
	}
}
