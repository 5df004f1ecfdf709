/*
 * First step of password recovery: it shows a captcha image fetched in the background, and when
 * the user enters an account number and the captcha text, it posts both for checking and on an
 * accepted reply opens FindPwdActivity2 with the returned phone and token. The getverify and
 * posttask fields act as in-flight guards. Each is non-null only while its task is pending and is
 * cleared in that task's onPostExecute; posttask is also cleared on dialog cancel and in
 * onDestroy. onCreate must call findView before initdata and initview, because both use the views
 * it looks up. When the next screen returns result 1 for request 0, this screen closes too.
 */
package com.jalvonex.arena.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.view.TitleView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPwdActivity1 extends ActivitySupport implements View.OnFocusChangeListener, View.OnClickListener {
	public static final String TAG = FindPwdActivity1.class.getSimpleName();

	/**
	 * Holds the intent last used to open FindPwdActivity2.
	 */
	private Intent intent;

	private String userId;// 用户id
	private TitleView titleView;

	private EditText et_mofang_num;// 魔方号
	private EditText et_check_num;// 验证码

	private Button bt_next_step;// 下一步

	/**
	 * False until the first captcha fetch completes, then stays true for the life of the screen.
	 */
	private boolean verifyclickable;
	private LinearLayout ll_container;

	/**
	 * Non-null while a check request is pending; onClick refuses to start a second one while it is
	 * set.
	 */
	private PostDataTask posttask;

	/**
	 * Non-null while a captcha fetch is pending.
	 */
	private GetVerifyTask getverify;

	private ImageView iv_verify_img;

	/**
	 * Wired to the title bar's left button.
	 */
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FindPwdActivity1.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password1);
		findView();
		initdata();
		initview();
	}

	/**
	 * 初始化相关view
	 */
	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.hint_forget_pwd);
		titleView.initTitleClick(goBackEvent, null);

		et_mofang_num = (EditText) findViewById(R.id.et_mofang_num);
		et_check_num = (EditText) findViewById(R.id.et_check_num);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		iv_verify_img = (ImageView) findViewById(R.id.iv_verify_img);
	}

	/**
	 * Starts the first captcha fetch only when online. If the device is offline, getverify stays
	 * null, and the image tap handler can still start the fetch later because it lets getverify ==
	 * null through.
	 */
	private void initdata() {
		if (hasInternetConnected()) {
			if (getverify == null) {
				getverify = new GetVerifyTask() {
				};
				getverify.execute();
			}
		}
	}

	private void initview() {

		// Shows the captcha text as typed instead of masking it.
		et_check_num.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		iv_verify_img.setOnClickListener(this);
		// 设置输入框监听
		et_mofang_num.setOnFocusChangeListener(this);
		// 点击事件
		bt_next_step.setOnClickListener(this);
		// Touching the background moves focus to the container, so the account field loses focus
		// and onFocusChange restores its hint; the keyboard is also closed. Returning false lets
		// the touch go on to other handlers.
		ll_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				KeyBoardUtils.closeKeybord(et_mofang_num, FindPwdActivity1.this);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_verify_img:
			// verifyclickable becomes true only after the first fetch finishes, so taps on the
			// image while that fetch is in flight do nothing, even with no toast.
			if ((verifyclickable || getverify == null) && hasInternetConnected()) {
				if (getverify == null) {
					getverify = new GetVerifyTask() {
					};
					getverify.execute();
				} else {
					CustomToast.showToast(this, "正在加载,请勿重复点击", Toast.LENGTH_SHORT);
				}
			}

			break;

		case R.id.bt_next_step:
			{
				// Trimming makes whitespace-only input count as empty.
				String mofangnum = et_mofang_num.getText().toString().trim();
				String verifynum = et_check_num.getText().toString().trim();
				if (mofangnum == null || "".equals(mofangnum)) {
					CustomToast.showToast(this, "请输入您的魔方号", Toast.LENGTH_SHORT);
					et_mofang_num.requestFocus();
					return;
				}
	
				if (verifynum == null || "".equals(verifynum)) {
					CustomToast.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
					et_check_num.requestFocus();
					return;
				}
				// When offline, nothing happens and no message is shown.
				if (hasInternetConnected()) {
					if(posttask==null){
						posttask=new PostDataTask(){};
						posttask.execute();
					}else{
						CustomToast.showToast(this, "请勿重复点击", Toast.LENGTH_SHORT);
					}
					
				}
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 编辑框获得焦点隐藏提示文字/失去焦点显示提示文字
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint is kept in the view's tag while the field is focused, so losing focus relies on
		// an earlier focus gain having stored it.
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
		// Request 0 is the FindPwdActivity2 launch, and FindPwdActivity2 sets result 1 only after
		// the final step succeeds, so the whole flow closes.
		if (requestCode == 0 && resultCode == 1) {
			finish();
		}

	}

	/**
	 * Fetches the captcha bitmap with fixed size and background parameters. A null response, a
	 * non-200 status or a stream error yields null, which leaves the previous image in place.
	 */
	class GetVerifyTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fontsSize", "50");
			map.put("height", "40");
			map.put("width", "120");
			map.put("backPic", "fefedf");
			HttpResponse resp = HttpUtils.getInstance().getVerifyNumAndUpdatePsw(UrlConfig.GET_VERIFY, map, false);
			if (resp != null) {
				if (resp.getStatusLine().getStatusCode() == 200) {
					InputStream is = null;
					try {
						is = resp.getEntity().getContent();
						// decodeStream gives null for undecodable data, and that is handled like a
						// failed fetch.
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						return bitmap;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result!=null){
				iv_verify_img.setImageBitmap(result);
			}
			// Runs whether or not the fetch succeeded, so a tap on the image can always retry
			// afterwards.
			verifyclickable = true;
			getverify = null;
		}
	}

	class PostDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Cancelling the dialog clears posttask so the button works again. A cancelled
			// AsyncTask does not run onPostExecute.
			showDialog(null, FindPwdActivity1.class.getName(), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hiddenDialog();
					if (posttask != null && posttask.getStatus() == AsyncTask.Status.RUNNING) {
						posttask.cancel(true);
					}
					posttask = null;
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The fields are read on the background thread when the task runs, not at the moment
			// they were validated.
			map.put("mfgId", et_mofang_num.getText().toString().trim());
			map.put("code", et_check_num.getText().toString().trim());
			HttpResponse resp = HttpUtils.getInstance(true).sendVerifyHttpPost(UrlConfig.CHECK_VERIFY, map, false);
			if (resp != null) {
				if (resp.getStatusLine().getStatusCode() == 200) {
					try {
						String ret = EntityUtils.toString(resp.getEntity(), "UTF-8");
						return ret;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is hidden and the guard cleared before parsing, so a bad reply below
			// still allows a retry.
			hiddenDialog();
			posttask = null;
			if (result != null) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					// On "11-001", the "result" value is itself a JSON string and is parsed again.
					// For example, {"Status":1,"Phone":...,"Guid":...} leads to the next screen. A
					// missing or non-numeric Status becomes -1 through optInt, which shows the
					// verification error toast.
					if ("11-001".equals(status)) {
						String jsonvalue = jsonobj.getString("result");
						JSONObject jsonresult = new JSONObject(jsonvalue);
						int type = jsonresult.optInt("Status", -1);
						switch (type) {
						case 1:
							String phonenum = jsonresult.getString("Phone");
							String mes = jsonresult.getString("Guid");
							userId = et_mofang_num.getText().toString().trim();
							intent = new Intent(FindPwdActivity1.this, FindPwdActivity2.class);
							intent.putExtra("userId", userId);
							intent.putExtra("phonenum", phonenum);
							intent.putExtra("mes", mes);
							// Request code 0 is matched in onActivityResult.
							startActivityForResult(intent, 0);
							break;
						case -1:
							CustomToast.showToast(FindPwdActivity1.this, "验证错误", Toast.LENGTH_SHORT);
							break;
						case -2:
							CustomToast.showToast(FindPwdActivity1.this, "用户未绑定手机", Toast.LENGTH_SHORT);
							break;
						case -3:
							CustomToast.showToast(FindPwdActivity1.this, "用户不存在", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
					} else if("2-001".equals(status)){
						CustomToast.showToast(FindPwdActivity1.this, R.string.forget_num_error_or_nobind, Toast.LENGTH_SHORT);
					}else  {
						CustomToast.showToast(FindPwdActivity1.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling keeps onPostExecute from running against a destroyed activity.
		if (posttask != null && posttask.getStatus() == AsyncTask.Status.RUNNING) {
			posttask.cancel(true);
		}
		posttask = null;
		super.onDestroy();
	}
}
