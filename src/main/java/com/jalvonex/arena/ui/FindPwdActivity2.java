/*
 * Second step of password recovery: it shows the bound phone number passed from step one, lets the
 * user request an SMS code, and then runs a 60-second countdown on a separate button. It posts the
 * entered code, and a reply string longer than ten characters opens FindPwdActivity3 with that
 * string. userId and phonenum come from the launching intent and are written out in
 * onSaveInstanceState. nextclickable blocks submission until a code request has started. When step
 * three returns result 2 for request 1, this screen sets result 1 and finishes, which in turn
 * closes step one.
 */
package com.jalvonex.arena.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.view.TitleView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPwdActivity2 extends ActivitySupport implements View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = FindPwdActivity2.class.getSimpleName();
	private Intent intent;

	private String userId;// 用户id
	private String phonenum;// 绑定手机号
	private String mes;// 服务器返回的标志
	private TitleView titleView;// 自定义标题布局

	private TextView tv_bind_phone;// 绑定的手机号
	private EditText et_check_num;// 验证码
	private Button bt_get_checknum;// 获取验证码

	private Button bt_commit;// 提交
	private LinearLayout ll_container;

	/**
	 * A new timer is created for each successful send and set to null when the countdown ends.
	 */
	private Timer timer;
	private MyTimerTask mytimertask;
	/**
	 * Seconds since the epoch at which the current countdown began.
	 */
	private long starttime;
	/**
	 * Set to true as soon as a send request starts running, whatever its outcome.
	 */
	private boolean nextclickable;

	private Button bttimer;

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FindPwdActivity2.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password2);
		findView();
		// The extras are read after findView and before initview, because initview displays
		// phonenum.
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		phonenum = intent.getStringExtra("phonenum");
		mes = intent.getStringExtra("mes");
		initview();
	}

	/**
	 * 初始化相关view
	 */
	private void findView() {
		// 设置标题栏
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.hint_forget_pwd);
		titleView.initTitleClick(goBackEvent, null);

		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
		et_check_num = (EditText) findViewById(R.id.et_check_num);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		bt_get_checknum = (Button) findViewById(R.id.bt_get_checknum);
		bttimer = (Button) findViewById(R.id.bttimer);

		bt_commit = (Button) findViewById(R.id.bt_commit);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A saved value replaces a field only when the intent gave an empty string; a null extra
		// is left as it is.
		if ("".equals(userId)) {
			userId = savedInstanceState.getString("userId");
		}
		if ("".equals(phonenum)) {
			phonenum = savedInstanceState.getString("phonenum");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initview() {
		// 设置绑定的手机号
		tv_bind_phone.setText(phonenum);
		// 设置隐藏验证码
		et_check_num.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		// 获取验证码点击事件
		bt_get_checknum.setOnClickListener(this);
		// 提交
		bt_commit.setOnClickListener(this);
		// 设置输入框监听
		et_check_num.setOnFocusChangeListener(this);
		ll_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				KeyBoardUtils.closeKeybord(et_check_num, FindPwdActivity2.this);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_left:
			finish();
			break;
		// 获取验证码
		case R.id.bt_get_checknum:
			if (hasInternetConnected()) {
				// Each tap starts a new request, and nothing here blocks repeat taps. The button
				// is only hidden once a send succeeds.
				new GetPhoneVerifyTask().execute();
			}
			break;
		// 提交验证码
		case R.id.bt_commit:
			// Submitting requires that a code request has been started first.
			if (!nextclickable) {
				CustomToast.showToast(this, "请先获取验证码", Toast.LENGTH_SHORT);
				return;
			}
			if (et_check_num.getText().toString().trim().equals("")) {
				CustomToast.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
			} else {
				if (hasInternetConnected()) {
					new CheckVerify() {
					}.execute();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("phonenum", phonenum);
		outState.putString("userId", userId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 编辑框获得焦点隐藏提示文字/失去焦点显示提示文字
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText textView = (EditText) v;
		if (hasFocus) {
			String hint = textView.getHint().toString();
			textView.setTag(hint);// 存一下提示文字
			textView.setHint("");// 将提示文字设置为空
		} else {
			String hint = textView.getTag().toString();// 再把存的内容取出来
			textView.setHint(hint);// 把提示文字重新设置回来
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			setResult(1);
			finish();
		}

	}

	class GetPhoneVerifyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// This is set when the request starts, so submission becomes possible even if the send
			// later fails.
			nextclickable = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mfgId", userId);
			HttpResponse resp = HttpUtils.getInstance(true).sendVerifyHttpPost(UrlConfig.GET_PHONE_VERIFY, map, false);
			if (resp != null) {
				if (resp.getStatusLine().getStatusCode() == 200) {
					try {
						String ret = EntityUtils.toString(resp.getEntity(), "UTF-8");
						return ret;
					} catch (Exception e) {
						LogUtil.i(TAG, "解析网络出错");
						e.printStackTrace();
						LogUtil.e(TAG, "Exception", e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					if ("11-001".equals(status)) {
						// Here "result" is a plain integer, unlike step one's nested JSON. A
						// missing value defaults to -1, which shows the send-failure toast.
						int type = jsonobj.optInt("result", -1);
						switch (type) {
						case 1:
							// For example, if starttime is 5000, ticks show 60 down to 1 and the
							// countdown stops when the clock reaches 5060.
							starttime = System.currentTimeMillis() / 1000;
							// 将原来的按钮隐藏,倒计时显示
							bt_get_checknum.setVisibility(View.GONE);
							bttimer.setVisibility(View.VISIBLE);
							timer = new Timer();
							mytimertask = new MyTimerTask();
							// The first tick fires immediately and then repeats every second.
							// TimerTask runs on the timer's own thread, so the UI changes are
							// posted with runOnUiThread.
							timer.schedule(mytimertask, 0, 1000);
							break;
						case -1:
							CustomToast.showToast(FindPwdActivity2.this, "发送失败", Toast.LENGTH_SHORT);
							break;
						case -2:
							CustomToast.showToast(FindPwdActivity2.this, "达到发送上限", Toast.LENGTH_SHORT);
							break;
						case -3:
							CustomToast.showToast(FindPwdActivity2.this, "未绑定", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}

						// Logged for every integer result, failures included.
						LogUtil.i(TAG, "服务器已经发送验证码");
					} else {
						CustomToast.showToast(FindPwdActivity2.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				LogUtil.i(TAG, "网络返回值为null");
		}

	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// For example, with starttime 5000 and a current time of 5012, 48 is shown,
					// padded with spaces. At 5060 the value reaches 0 and the else branch runs.
					long havetime = starttime + 60 - (System.currentTimeMillis() / 1000);
					if (havetime > 0) {
						bttimer.setText("   " + havetime + "   ");
					} else {
						// 计时到，将倒计时布局隐藏，将按钮重新显示
						if (timer != null) {
							// Both the timer and the task are cancelled and the timer is set to
							// null, then the original button is shown again.
							timer.cancel();
						}
						if (mytimertask != null) {
							mytimertask.cancel();
						}
						timer = null;
						bttimer.setVisibility(View.GONE);
						bt_get_checknum.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	class CheckVerify extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showDialog(null, FindPwdActivity2.class.getName(), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					hiddenDialog();
					// Cancelling the dialog cancels this task, and a cancelled task skips
					// onPostExecute.
					CheckVerify.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mfgId", userId);
			// The code is read on the background thread when the task runs.
			map.put("code", et_check_num.getText().toString().trim());
			HttpResponse resp = HttpUtils.getInstance(true).sendVerifyHttpPost(UrlConfig.CHECK_PHONE_VERIFY, map, false);
			if (resp != null) {
				if (resp.getStatusLine().getStatusCode() == 200) {
					try {
						String ret = EntityUtils.toString(resp.getEntity(), "UTF-8");
						return ret;
					} catch (Exception e) {
						LogUtil.i(TAG, "解析网络出错");
						e.printStackTrace();
						LogUtil.e(TAG, "Exception", e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hiddenDialog();
			// The reply must pass validateSession before it is parsed.
			if (result != null && validateSession(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.getString("status");
					if ("11-001".equals(status)) {
						String value = obj.getString("result");
						// 如果验证通过
						if (value.length() > 10) {
							intent = new Intent(FindPwdActivity2.this, FindPwdActivity3.class);
							intent.putExtra("userId", userId);
							intent.putExtra("mes", value);
							startActivityForResult(intent, 1);
						} else if (value.equals("-1")) {
							CustomToast.showToast(FindPwdActivity2.this, "验证失败", Toast.LENGTH_SHORT);
						} else if (value.equals("-2")) {
							CustomToast.showToast(FindPwdActivity2.this, "用户中心断开", Toast.LENGTH_SHORT);
						} else if (value.equals("-3")) {
							CustomToast.showToast(FindPwdActivity2.this, "验证码输入已超过十次，请十分钟后重新获取验证码", Toast.LENGTH_SHORT);
						} else {
							CustomToast.showToast(FindPwdActivity2.this, "验证失败", Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.showToast(FindPwdActivity2.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
						LogUtil.i(TAG, "验证失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
