/*
 * Lets the user set a new password as the last step of password recovery. The user id and the
 * recovery guid arrive as intent extras. The trimmed input must be 6 to 20 characters long. It is
 * then encrypted and posted together with the id and guid from a background task. A response with
 * status "11-001" and result 1 finishes the screen with result code 2, after first updating the
 * password in any locally stored record for that user.
 */
package com.jalvonex.arena.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.DES;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 输入新密码
 */
public class FindPwdActivity3 extends ActivitySupport implements View.OnFocusChangeListener, View.OnClickListener{

	/**
	 * Log tag for the task's network and update messages.
	 */
	public static final String TAG = "FindPwdActivity3";
	private TitleView titleView;
	private LinearLayout ll_container;
	private Button bt_newpsw_commit;
	private EditText et_newpsw_num;
	/**用户编号*/
	private String userId;
	/**找回密码时提交的guid*/
	private String mes;
	
	/**
	 * Local user store, queried and updated after the server accepts the new password.
	 */
	private UserConfigManager dao;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password3);
		findView();
		initdata();
		initview();
	}
	/**
	 * 查找控件
	 */
	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.hint_forget_pwd);
		// The left title button closes the screen. It passes null for the right one because
		// initTitleNoRight shows none.
		titleView.initTitleClick(goBackEvent, null);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		bt_newpsw_commit = (Button) findViewById(R.id.bt_newpsw_commit);
		et_newpsw_num = (EditText) findViewById(R.id.et_newpsw_num);
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(android.view.View v) {
			finish();
		}
	};
	/**
	 * 初始化数据
	 */
	private void initdata() {
		dao = UserConfigManager.getInstance(this);
		// Can be null when the caller omits the extra; it is then sent as mfgId unchanged.
		userId =  getIntent().getStringExtra("userId");
		// Used as the guid after its double quotes are stripped, so it must be non-null before the
		// task runs.
		mes =  getIntent().getStringExtra("mes");
	}

	/**
	 * 进行事件监听
	 */
	private void initview() {
		// Keeps the password field's characters visible rather than masked.
		et_newpsw_num.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		et_newpsw_num.setOnFocusChangeListener(this);
		bt_newpsw_commit.setOnClickListener(this);
		// Touching the container moves focus off the field and hides the keyboard. That focus loss
		// makes onFocusChange restore the hint.
		ll_container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				KeyBoardUtils.closeKeybord(et_newpsw_num, FindPwdActivity3.this);
				// Returning false leaves the touch unconsumed, so normal touch handling continues.
				return false;
			}
		});
	}

	/**
	 * 失去和获得焦点时隐藏 hint
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because this listener is registered only on et_newpsw_num.
		EditText editText = (EditText) v;
		if (hasFocus) {
			String hint = editText.getHint().toString();
			// The hint is parked in the view tag while focused, so the else branch depends on
			// focus having been gained first.
			editText.setTag(hint);
			editText.setHint("");
		} else {
			String hint = editText.getTag().toString();
			editText.setHint(hint);
		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_newpsw_commit:
			if("".equals(et_newpsw_num.getText().toString().trim())){
				CustomToast.showToast(this, "请输入新密码", 0);
			}else if(et_newpsw_num.getText().toString().trim().length()>20 || et_newpsw_num.getText().toString().trim().length()<6){
				CustomToast.showToast(this, "请保持您的密码在6-20字节", 0);
			}else{
				// The upload starts only when a connection is reported. Otherwise the click does
				// nothing more here.
				if(hasInternetConnected()){
					new UploadnewPwd(){}.execute();
				}
			}
			break;
		}
	}

	/**
	 * 上传新的密码
	 */
	class UploadnewPwd extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Cancelling the progress dialog hides it and cancels this task with interruption, so
			// onPostExecute does not run.
			showDialog(null, FindPwdActivity3.class.getName(),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							hiddenDialog();
							UploadnewPwd.this.cancel(true);
						}
					});
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			Sample s = new Sample();
			// The trimmed text is encrypted with UrlConfig.DES_KEY before being sent as passWord.
			String encrypt = s.encrypt(et_newpsw_num.getText().toString().trim(), UrlConfig.DES_KEY);	
			map.put("mfgId", userId);
			map.put("passWord", encrypt);
			
			map.put("guid", mes.replace("\"", ""));
			
			HttpResponse sendVerifyHttpPost = HttpUtils.getInstance(true).sendVerifyHttpPost(UrlConfig.POST_NEW_PSW_SECURITY, map, false);
			// Stays null when there is no response, the status is not 200, or the body cannot be
			// read. onPostExecute reports each of these as a server connection error.
			String result = null;
			if (null != sendVerifyHttpPost) {
				if (sendVerifyHttpPost.getStatusLine().getStatusCode() == 200) {
					try {
						result = EntityUtils.toString(sendVerifyHttpPost.getEntity(), "UTF-8");
					} catch (Exception e) {
						LogUtil.i(TAG, "解析网络出错");
						e.printStackTrace();
						LogUtil.e(TAG, "Exception", e);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			hiddenDialog();
			if (null != result) {
				String resultcode = null;
				// Defaults to -1, so a missing or non-numeric "result" falls into the failure
				// toast.
				int flag = -1;
				try {
					JSONObject obj = new JSONObject(result);
					resultcode = obj.getString("status");
					flag = obj.optInt("result", -1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// If the JSON did not parse, resultcode is still null and this takes the else
				// branch with ErrorCode2Msg's default message.
				if ("11-001".equals(resultcode)) {
					if(flag==1){
						//判断用户是否存在
						User user = dao.query(userId);
						// Only users already stored locally get their saved password changed. The
						// server-side change succeeds either way.
						if(user != null){
								try {
									//存在该用户，则修改密码
									DES des = DES.getInstance(Constant.DES_KEY);
									String newpsw = des.authcode(et_newpsw_num.getText().toString().trim(), "DECODE", Constant.DES_KEY);
									dao.updateByField("userId=?", userId, "password", newpsw);
								} catch (Exception e) {
									LogUtil.i(TAG,"存在该用户，修改失败");
									// If the local update throws, the stored record for this user
									// is deleted.
									dao.delete(userId);
									e.printStackTrace();
									LogUtil.e(TAG, "Exception", e);
								}
						}
						// Result code 2 tells the calling activity that the password was reset.
						setResult(2);
						finish();
						// The application context is used because the activity has already been
						// finished.
						CustomToast.showToast(getApplicationContext(), "修改密码成功，请用新密码登录", 0);
					}else{
						CustomToast.showToast(getApplicationContext(), "修改密码失败", 0);
					}
				} else {
					CustomToast.showToast(FindPwdActivity3.this, ErrorCode2Msg.getDefaultError(resultcode), Toast.LENGTH_SHORT);
					LogUtil.i(TAG, "验证失败");
				}
			} else {
				CustomToast.showToast(getApplicationContext(), R.string.server_net_error, Toast.LENGTH_SHORT); // 连接服务器异常
				LogUtil.i(TAG, "网络返回null");
			}
		}

	}
	@Override
	public void onBackPressed() {
		// Finishes explicitly before the default back handling.
		finish();
		super.onBackPressed();
	}
}
