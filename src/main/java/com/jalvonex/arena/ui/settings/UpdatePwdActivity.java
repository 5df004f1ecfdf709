/*
 * Lets the logged-in user change their password. The title bar's submit click checks the three
 * fields in order, and only when all pass and a connection exists does it show a progress dialog
 * and start UpdatePwdTask. The task encrypts the new and old passwords with Sample and
 * UrlConfig.DES_KEY and posts them. On the UI thread it then hides the dialog, checks the session
 * and reads status and result. On status 11-001 with result 1 it rewrites the stored password in
 * UserConfigManager and closes the screen. Focus changes move each field's hint into its tag and
 * back, and touching the container takes focus away and closes the keyboard.
 */
package com.jalvonex.arena.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.DES;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends ActivitySupport implements
		View.OnFocusChangeListener {
	protected static final String TAG = "UpdatePwdActivity";
	/**
	 * Old password, new password and its repeat; all three register this activity as their focus
	 * listener.
	 */
	private EditText oldpassword, newpassword1, newpassword2;
	private TextView tv_userId;
	private TitleView titleView;
	/**
	 * Local user store, written only after the server has accepted the change.
	 */
	private UserConfigManager dao;
	private LinearLayout ll_container;
	
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The checks run in order and stop at the first failure, which shows a toast, focuses that
	 * field and records an "s" action. The length rule reads untrimmed text: 5 characters fail and
	 * 6 through 20 pass. An empty new password is therefore caught by the length toast before the
	 * empty check below.
	 */
	private View.OnClickListener sumitEvent = new View.OnClickListener() {
		public void onClick(View v) {
			if (TextUtils.isEmpty(oldpassword.getText().toString().trim())) {
				CustomToast.showToast(UpdatePwdActivity.this, "请输入旧密码",
						Toast.LENGTH_SHORT);
				oldpassword.requestFocus();
				setUserActionButton("67","6_5","s" );
			}else if(newpassword1.getText().toString().length() > 20 || newpassword1.getText().toString().length() < 6){
				CustomToast.showToast(getBaseContext(), "请保持您的密码在6-20之间！", Toast.LENGTH_SHORT);
				setUserActionButton("67","6_5","s");
				newpassword1.requestFocus();
			} else if (TextUtils.isEmpty(newpassword1.getText().toString()
					.trim())) {
				CustomToast.showToast(UpdatePwdActivity.this, "请输入新密码",
						Toast.LENGTH_SHORT);
				setUserActionButton("67","6_5","s");
				newpassword1.requestFocus();
			} else if (TextUtils.isEmpty(newpassword2.getText().toString()
					.trim())) {
				CustomToast.showToast(UpdatePwdActivity.this, "请再次输入新密码",
						Toast.LENGTH_SHORT);
				setUserActionButton("67","6_5","s");
				newpassword2.requestFocus();
			} else if (!newpassword1.getText().toString().trim()
					.equals(newpassword2.getText().toString().trim())) {
				CustomToast.showToast(UpdatePwdActivity.this, "两次新密码不一致",
						Toast.LENGTH_SHORT);
				setUserActionButton("67","6_5","s");
				newpassword2.requestFocus();
			} else {
				// With no connection only the failure action is recorded, and no request is sent.
				if(!hasInternetConnected()){
					setUserActionButton("67","6_5","s");
					return;
				}
				StatService.onEvent(getBaseContext(), "10", "");
				// The dialog stays up until onPostExecute calls hiddenDialog.
				showDialog("", UpdatePwdActivity.class.getName());
				new UpdatePwdTask().execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_update_pwd);
		dao = UserConfigManager.getInstance(this);
		initViews();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightText(R.string.hint_update_pwd,
				R.string.question_option_sumbit);
		titleView.initTitleClick(goBackEvent,sumitEvent);
		
		
		
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword1 = (EditText) findViewById(R.id.newpassword1);
		newpassword2 = (EditText) findViewById(R.id.newpassword2);
		tv_userId = (TextView) findViewById(R.id.tv_userId);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		
		// mUser is inherited; this label shows its user id.
		tv_userId.setText(mUser.getUserId());
		oldpassword.setOnFocusChangeListener(this);
		newpassword1.setOnFocusChangeListener(this);
		newpassword2.setOnFocusChangeListener(this);
		
		// Making the container focusable and giving it focus takes focus from the edit text, whose
		// onFocusChange(false) puts its hint back. Returning false leaves the touch free for other
		// handlers.
		ll_container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				closeInput();
				return false;
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only EditText fields register this listener, so the cast holds. On gaining focus the
		// hint is saved in the tag and cleared, and on losing focus it is read back from the tag,
		// so that tag must already have been set.
		EditText textView = (EditText) v;
		String hint;
		if (hasFocus) {
			hint = textView.getHint().toString();
			textView.setTag(hint);
			textView.setHint("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0, null);
		} else {
			hint = textView.getTag().toString();
			textView.setHint(hint);
		}
	}

	class UpdatePwdTask extends AsyncTask<String, Integer, String> {
		 /**
		  * Read when the task object is built on the UI thread, so later edits do not change what
		  * is sent. The old password, by contrast, is read inside doInBackground.
		  */
		 final String newpsw = newpassword1.getText().toString().trim();

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			Sample s = new Sample();
			String encrypt = s.encrypt(newpsw, UrlConfig.DES_KEY);
			String encrypt2 = s.encrypt(oldpassword.getText().toString().trim(), UrlConfig.DES_KEY);
			map.put("pwd", encrypt);
			map.put("opwd", encrypt2);
			
			// Both encrypted values go out as the pwd and opwd form fields.
			HttpResponse resp = HttpUtils.getInstance().sendHttpPost(UrlConfig.CHANGE_PWD_SECURITY, map,
					false);

			// Only HTTP 200 produces a body. A null response, any other status or a failed read
			// all return null, which onPostExecute reports as a network error.
			if (resp != null) {
				StatusLine status = resp.getStatusLine();
				int statusCode = status.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					try {
						String result = EntityUtils.toString(resp.getEntity(),
								HTTP.UTF_8);
						return result;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			// If parsing fails, status stays null and flag stays -1, so the error-code toast
			// branch handles it.
			String status = null;
			int flag = -1;
			hiddenDialog();
			if (result != null) {
				// When the session check fails, only the failure action is recorded here.
				if(!validateSession(result)){
					setUserActionButton("67","6_5","s");
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
					flag = jsonObject.optInt("result", -1);
				} catch (JSONException e) {
					setUserActionButton("67","6_5","s");
					e.printStackTrace();
				}
				// Success needs both status 11-001 and result 1; status 11-001 with any other
				// result shows the failure toast.
				if ("11-001".equals(status)) {
					if(flag==1){
						try {
							//┠修改本地内容↓┨
							DES des = DES.getInstance(Constant.DES_KEY);
							String  encoded = des.authcode(newpsw, "DECODE", Constant.DES_KEY);
							int updateByField = dao.updateByField("userId=?", mUser.getUserId(), "password", encoded);
							// If no row was updated, the thrown exception skips the success toast
							// and finish(). The catch then records "s" right after the "c" above,
							// and the screen stays open.
							if(updateByField==0){
								setUserActionButton("67","6_5","c");
								LogUtil.i(TAG,"网络修改成功了，但是本地数据库修改失败");
								throw new RuntimeException(TAG+"网络修改成功了，但是本地数据库修改失败");
							}
							CustomToast.showToast(UpdatePwdActivity.this, "密码修改成功",
									Toast.LENGTH_SHORT);
							setUserActionButton("67","6_5","c");
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							setUserActionButton("67","6_5","s");
						}
					}else{
						CustomToast.showToast(UpdatePwdActivity.this, "密码修改失败",
								Toast.LENGTH_SHORT);
						setUserActionButton("67","6_5","s");
					}
					
				} else {
					CustomToast.showToast(UpdatePwdActivity.this,
							ErrorCode2Msg.getDefaultError(status),
							Toast.LENGTH_SHORT);
					setUserActionButton("67","6_5","s");

				}
			} else {
				CustomToast.showToast(getApplicationContext(), R.string.server_net_error, Toast.LENGTH_SHORT);
				setUserActionButton("67","6_5","s");
				LogUtil.i(TAG, "网络返回null");
			}

		}
	}
	
}
