/*
 * Runs the sign-in screen. A user logs in with an id and password, typed or picked from up to five
 * locally stored accounts, or through the Tencent QQ SDK, and every path ends in LoginTask, which
 * posts to the login URL in the background. updateorAddUser parses the reply, fills the shared
 * IndexBean on MainApplication, inserts or updates the local user row through UserConfigManager
 * and marks it current; onPostExecute then opens MainActivity or shows an error toast. The fields
 * isQQLogin, qqopenid, access_token and status are shared between UI callbacks and the background
 * tasks. A QQ account answered with status 3-013 is routed through the handler to GetQQInfoTask,
 * which fetches the QQ profile and opens CompleteInfoActivity.
 */
package com.jalvonex.arena.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.LoginListAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.explore.SignInBean;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.DES;
import com.jalvonex.arena.utils.KeyBoardUtils;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SPSaveUtil;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own focus, click and list-item listener, so onFocusChange and onClick
 * dispatch on the view id and onItemClick on the list position.
 */
@SuppressLint("ShowToast")
public class LoginActivity extends ActivitySupport implements View.OnFocusChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "LoginActivity";

	/**
	 * Used both by Tencent.createInstance and as oauth_consumer_key in GetQQInfoTask, so the SDK
	 * and the profile request share one value.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Server-assigned id from the last accepted login reply; it keys the local lookup, the insert
	 * and the current-user switch.
	 */
	private String P_id;
	/**
	 * Set by the QQ login callback or by checkNL for a stored QQ account; read by the QQ branch of
	 * LoginTask, saved on the user row and passed to GetQQInfoTask and CompleteInfoActivity.
	 */
	private String qqopenid;
	/**
	 * Only the QQ login callback sets it, and only GetQQInfoTask reads it.
	 */
	private String access_token;
	/**
	 * Written by updateorAddUser on the background thread and read in onPostExecute for result -2
	 * to pick the message through ErrorCode2Msg.
	 */
	private String status;
	/**
	 * Static, and replaced with a new instance on every onCreate.
	 */
	public static Tencent mTencent;
	private TextView login_tv_forget;
	private TextView login_btn_register;
	private FrameLayout ib_down;
	private TextView iv_qq_login;
	private Button login_btn_login;
	private RelativeLayout rl_container;
	private EditText et_mfgnum, et_psw;
	private Intent intent = null;
	private DES des;
	/**
	 * Holds at most the first five stored users; the drop-down adapter and onItemClick index this
	 * same list, so positions line up.
	 */
	private List<User> userlist1;
	
	private MainApplication app;
	private boolean isFromGuidLogin; // 0：向导界面，1：登录界面
	private TitleView titleView;
	/**
	 * Selects the request body in LoginTask, the insert and update branch in updateorAddUser and
	 * the log tag in saveLoginLog; the QQ button sets it to true and the login button to false
	 * before a task starts.
	 */
	private boolean isQQLogin;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 value 1 is the only handled code; any earlier GetQQInfoTask is cancelled before
			// the new one starts.
			switch (msg.arg1) {
			case 1:
				if (getqqInfo != null) {
					getqqInfo.cancel(true);
				}
				getqqInfo = new GetQQInfoTask();
				getqqInfo.execute();

				break;

			default:
				break;
			}

		}

	};
	private UserConfigManager dao;
	private LoginTask logintask;
	private GetQQInfoTask getqqInfo;
	/**
	 * Created lazily by initListView on the first drop-down open and reused afterwards.
	 */
	private PopupWindow pw;
	private View loginwindow;
	
	/*
	 * Activity生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		checkStoragePathAndSetBaseApp();
		Intent intent2 = getIntent();
		// Defaults to false when the extra is absent; it only chooses the log tag in saveLoginLog.
		isFromGuidLogin = intent2.getBooleanExtra("isFromGuidLogin", false);
		// findview must run before initdata and initViews, which use the found views, and initdata
		// before checkNL, which looks up the account whose id initdata put into et_mfgnum.
		findview();
		initdata();
		initViews();
		initdirs();
		checkNL();
		// 在onCreate方法中初始化Tencent
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
	}
	
	/*
	 * 查看是否需要带出上个用户名登录
	 */
	private void checkNL() {
		// With the "NL" extra the stored account shown in the id field is logged in again at once.
		boolean isNl = getIntent().getBooleanExtra("NL", false);
		if(isNl){
			UserConfigManager userManager = UserConfigManager.getInstance(this);
			String mfgNum = et_mfgnum.getText().toString().trim();
			// No stored row for that id means nothing happens and no toast appears.
			User user = userManager.query(mfgNum);
			if(user != null){
				// A stored login type of 1 switches LoginTask to the openId branch using the saved
				// open id.
				if(1 == user.getLogin_type()){
					isQQLogin = true;
					qqopenid = user.getQQ_openId();
				}
				if (logintask != null) {
					logintask.cancel(true);
				}
				logintask = new LoginTask() {
				};
				logintask.execute();

				// The toast appears as soon as the task starts, not when it finishes.
				CustomToast.showToast(this, R.string.lost_session_auto_login, Toast.LENGTH_SHORT);
			}
		}
	}

	/*
	 * 创建文件夹
	 */
	private void initdirs() {
		//创建zip文件夹
		String zippath = spUtil.getDownloadZipPath();
		// mkdirs also creates missing parent folders; its result is not checked.
		File file = new File(zippath);
		if (!file.exists()) {
			file.mkdirs();
		}	
	}

	/**
	 * 查找控件
	 */
	private void findview() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.login2);
		titleView.initTitleClick(goBackEvent, null);
		login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
		login_btn_register = (TextView) findViewById(R.id.login_btn_register);
		iv_qq_login = (TextView) findViewById(R.id.iv_qq_login);
		et_mfgnum = (EditText) findViewById(R.id.et_mfgnum);
		et_psw = (EditText) findViewById(R.id.et_psw);
		ib_down = (FrameLayout) findViewById(R.id.ib_down);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		app = getMainApplication();
		dao = UserConfigManager.getInstance(this);
		try {
			des = DES.getInstance(Constant.DES_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A null result gives an empty list; an empty result hides the drop-down button and leaves
		// userlist1 unset.
		List<User> userlist = dao.findAll();
		if (userlist == null) {
			userlist1 = new ArrayList<User>();
		} else {
			if (userlist.size() == 0) {
				ib_down.setVisibility(View.INVISIBLE);
			} else {
				// With seven stored users, subList(0, 5) keeps the first five as a view over the
				// original list.
				if (userlist.size() > 5) {
					userlist1 = userlist.subList(0, 5);
				} else {
					userlist1 = userlist;
				}
				et_mfgnum.setText(userlist1.get(0).getUserId());
				String psw = userlist1.get(0).getPassword();
				String authcodepsw=psw;
				// The stored password is passed through authcode with "ENCODE" before display;
				// updateorAddUser applies "DECODE" to the field text before storing it.
				authcodepsw= des.authcode(psw, "ENCODE",
						Constant.DES_KEY);
				// With CLEAR_PSW set, the id is still prefilled but the password field stays
				// empty.
				et_psw.setText(getIntent().getBooleanExtra(Constant.CLEAR_PSW, false) ? "" : authcodepsw);
			}
		}

		
	}

	private void initViews() {
		// Inflated once so the popup and its list are reused across opens.
		if (loginwindow == null) {
			loginwindow = this.getLayoutInflater().inflate(
					R.layout.login_select_listview, null);
		}

		et_mfgnum.setOnFocusChangeListener(this);
		et_psw.setOnFocusChangeListener(this);
		//登陆快捷键  enter
		et_psw.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of Enter is handled, so a single key press does not start two
				// logins through the matching ACTION_UP.
				if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
							String fmgnum = et_mfgnum.getText().toString();
							String psw = et_psw.getText().toString();
							// The id is checked before the password; returning false leaves the
							// key event to other handlers.
							if (TextUtils.isEmpty(fmgnum) || TextUtils.isEmpty(psw)) {
								if (TextUtils.isEmpty(fmgnum)) {
									et_mfgnum.requestFocus();
									CustomToast.showToast(
											LoginActivity.this,
											getResources().getString(
													R.string.login_input_count1), 0);
									return false;
								} else if (TextUtils.isEmpty(psw)) {
									et_psw.requestFocus();
									CustomToast.showToast(LoginActivity.this,
											getResources().getString(
													R.string.login_input_psw1), 0);
									return false;
								}
							} else {
								// 发送请求登陆
								if (hasInternetConnected()) {
									// While a login is running, Enter is ignored rather than
									// starting a second task.
									if(logintask != null && logintask.getStatus() == AsyncTask.Status.RUNNING){
										return false;
									}
									logintask = new LoginTask() {
									};
									logintask.execute();
								}
							}
							// Enter is consumed whenever both fields are filled, even when there
							// is no connection and nothing is sent.
							return true;
						}
				return false;
			}
		});
		login_tv_forget.setOnClickListener(this);
		login_btn_login.setOnClickListener(this);
		iv_qq_login.setOnClickListener(this);
		login_btn_register.setOnClickListener(this);
		ib_down.setOnClickListener(this);
		// A tap on the background moves focus to the container and closes the keyboard; returning
		// false lets the touch continue.
		rl_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_container.setFocusable(true);
				rl_container.setFocusableInTouchMode(true);
				rl_container.requestFocus();
				KeyBoardUtils.closeKeybord(et_mfgnum, LoginActivity.this);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qq_login:
			if(hasInternetConnected()){
				addStatistics("143");
				CustomToast.showToast(this, "请求QQ中", Toast.LENGTH_LONG);
				// Set before onClickLogin so the LoginTask started from the QQ callback takes the
				// openId branch.
				isQQLogin = true;
				et_mfgnum.setText("");
				et_psw.setText("");
				et_mfgnum.clearFocus();
				et_psw.clearFocus();
				onClickLogin();
			}
			break;
		case R.id.login_tv_forget:
			setUserActionButton("5", "1_d", "");
			intent = new Intent(LoginActivity.this, FindPwdActivity1.class);
			startActivity(intent);
			break;
		case R.id.login_btn_login:
			addStatistics("142");
			// Reset here because an earlier QQ attempt may have left it true.
			isQQLogin = false;
			String fmgnum = et_mfgnum.getText().toString();
			String psw = et_psw.getText().toString();
			if (TextUtils.isEmpty(fmgnum) || TextUtils.isEmpty(psw)) {
				if (TextUtils.isEmpty(fmgnum)) {
					et_mfgnum.requestFocus();
					CustomToast.showToast(LoginActivity.this, getResources()
							.getString(R.string.login_input_count1), 0);
					return;
				} else if (TextUtils.isEmpty(psw)) {
					et_psw.requestFocus();
					CustomToast.showToast(LoginActivity.this, getResources()
							.getString(R.string.login_input_psw1), 0);
					return;
				}
			} else {
				// 发送请求登陆
				if (hasInternetConnected()) {
					// A running login ignores the click, and this return also skips closing the
					// keyboard below.
					if(logintask != null && logintask.getStatus() == AsyncTask.Status.RUNNING){
						return;
					}
					logintask = new LoginTask() {
					};
					logintask.execute();
				}
			}
			// Reached after a task starts, or when there is no connection.
			KeyBoardUtils.closeKeybord(et_psw, this);
			break;
		case R.id.login_btn_register:
			intent = new Intent(this, RegistActivity.class);
			intent.putExtra("fromLogin", true);
			if (intent != null) {
				startActivity(intent);
			}
			// The login screen closes when registration opens; the "fromLogin" extra goes to
			// RegistActivity.
			finish();
			break;
		case R.id.ib_down:
			showSelectNumberDialog();
			KeyBoardUtils.closeKeybord(et_mfgnum, this);

			break;
		default:
			break;
		}
	}

	// 隐藏键盘
	@Override
	public void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both checks are needed: without a focused view there is no window token to pass.
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeInput();
			toGuideActivity();
		}
	};

	/**
	 * 到向导界面
	 */
	private void toGuideActivity() {
		Intent intent = new Intent(LoginActivity.this, GuideActivity.class);
		startActivity(intent);
		// The navigation action is logged before the activity finishes.
		MfgLogReportUtils.getInstance().saveActionMsg("2", "1", "");
		finish();
	}

	/**
	 * 显示选择账户界面
	 */
	@SuppressLint("NewApi")
	private void showSelectNumberDialog() {
		ListView listView = (ListView) loginwindow.findViewById(R.id.list);
		ListView mListView = initListView(listView);
		if (mListView != null) {
			// A transparent selector so rows show no highlight when pressed.
			mListView.setSelector(new ColorDrawable(0));
			// The popup opens directly below the id field.
			pw.showAsDropDown(et_mfgnum, 0, 0);
		}
	}

	/**
	 * 点击QQ登录
	 */
	private void onClickLogin() {
		// 已有有效session时先退出登录使其失效
		if (mTencent.isSessionValid()) {
			mTencent.logout(this);
		}
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try {
					// getString throws when openid is absent; the exception is only printed, and
					// no task starts.
					qqopenid = values.getString("openid");
					if (!TextUtils.isEmpty(qqopenid)) {
						// Kept for GetQQInfoTask in case the server asks for profile completion.
						access_token = values.getString("access_token");
						if (logintask != null) {
							logintask.cancel(true);
						}
						logintask = new LoginTask() {
						};
						logintask.execute();
					} else {
						CustomToast.showToast(LoginActivity.this, getResources()
								.getString(R.string.qq_error), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		// The result comes back through the listener's doComplete, error or cancel callbacks.
		mTencent.login(this, "all", listener);
	}

	/*
	 * 初始化listView的数据
	 */
	private ListView initListView(ListView listView) {
		listView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gray_square_bottom_corner_bg));
		listView.setOnItemClickListener(this);
		// Built once, so the popup keeps the id field's width from the first open.
		if (pw == null) {
			pw = new PopupWindow(loginwindow, et_mfgnum.getWidth(),
					LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable and focusable lets a tap
			// outside or Back dismiss the popup.
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
		}
		// A fresh adapter over userlist1 is bound on every open; it also gets the popup, the DAO
		// and both fields.
		LoginListAdapter adapter = new LoginListAdapter(userlist1,this,pw,dao,et_mfgnum,et_psw);
		listView.setAdapter(adapter);
		return listView;
	}

	class LoginTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Any dialog already showing is hidden first, so only this task's dialog is left.
			hiddenDialog();
			showDialog(null, LoginActivity.class.getName(),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog also cancels the task and clears logintask, so
							// the running check no longer blocks a new login.
							hiddenDialog();
							if (logintask != null) {
								logintask.cancel(true);
								logintask = null;
							}
						}
					});
		}

		@Override
		protected Integer doInBackground(String... params) {
			if (!isQQLogin) {
				// The password is trimmed and encrypted with UrlConfig.DES_KEY, a different key
				// constant from the Constant.DES_KEY used for stored passwords.
				Sample s = new Sample();
				String encrypt = s.encrypt(et_psw.getText().toString().trim(),
						UrlConfig.DES_KEY);

				Map<String, String> params_login = new HashMap<String, String>();
				params_login.put("userId", et_mfgnum.getText().toString()
						.trim());
				params_login.put("password", encrypt);
				// Password login sends loginType "0"; the QQ branch sends "1" with userId "0", an
				// empty password and the openId.
				params_login.put("loginType", "0");
				HttpResponse response = HttpUtils.getInstance().sendLogin(
						UrlConfig.APP_LOGIN, params_login, false);
				if (response != null) {
					// A null response, a non-200 status or a failure while reading the body all
					// fall through to return null, which onPostExecute shows as a server error.
					if (response.getStatusLine().getStatusCode() == 200) {
						try {
							return updateorAddUser(EntityUtils.toString(
									response.getEntity(), "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Map<String, String> params_login = new HashMap<String, String>();
				params_login.put("userId", "0");
				params_login.put("password", "");
				params_login.put("openId", qqopenid);
				params_login.put("loginType", "1");
				HttpResponse response = HttpUtils.getInstance().sendLogin(
						UrlConfig.APP_LOGIN, params_login, false);
				if (response != null) {
					if (response.getStatusLine().getStatusCode() == 200) {
						try {
							return updateorAddUser(EntityUtils.toString(
									response.getEntity(), "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is hidden only if the activity is still running.
			if (BackUtil.isActivityRunning(LoginActivity.this,
					LoginActivity.class.getName())) {
				hiddenDialog();
			}
			// -1 means no body, -2 an unaccepted status, -3 a parse or storage failure, 2 a
			// hand-off to GetQQInfoTask, and 1 a stored and current user.
			if (result != null) {
				switch (result) {
				case -1:
					CustomToast.showToast(
							LoginActivity.this,
							getResources().getString(R.string.server_net_error), 0);
					saveLoginLog(false);
					break;
				case -2:
					CustomToast.showToast(LoginActivity.this,
							ErrorCode2Msg.getLoginError(status), 0);
					saveLoginLog(false);
					break;
				case -3:
					CustomToast.showToast(
							LoginActivity.this,
							getResources().getString(R.string.login_json_error),
							0);
					saveLoginLog(false);
					break;
				// Nothing to do here; the posted GetQQInfoTask shows its own dialog and continues
				// the flow.
				case 2:
					break;

				default:
					MainApplication.getInstance().stime = SPSaveUtil.getActionTime2();
					intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("login", true);
					// CLEAR_TOP removes activities above an existing MainActivity instance before
					// it is shown.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					MainApplication.getInstance().loginType = 0;
					saveLoginLog(true);
					finish();
					// Cleared so the running check no longer refers to this finished task.
					logintask = null;
					break;
				}
			} else {
				CustomToast.showToast(
						LoginActivity.this,
						getResources().getString(R.string.server_net_error), 0);
				saveLoginLog(false);
			}
		}

	}

	/*
	 * 记录登录日志
	 */
	private void saveLoginLog(boolean b) {
		// For example, a successful password login that came from the guide logs ("3", "1_x_m",
		// "c"); the QQ branch ignores isFromGuidLogin.
		String msg;
		if(b){
			msg = "c";
		}else{
			msg = "s";
		}
		if(!isQQLogin){
			if(isFromGuidLogin){
				MfgLogReportUtils.getInstance().saveActionMsg("3", "1_x_m", msg);
			}else{
				MfgLogReportUtils.getInstance().saveActionMsg("3", "1_d_m", msg);
			}
		}else{
			MfgLogReportUtils.getInstance().saveActionMsg("3", "1_d_q", msg);
		}
	}

	/**
	 * 解析登录返回的json，新增或更新本地用户信息
	 */

	private Integer updateorAddUser(String result) {
		// A null body is reported as -1 without parsing.
		if (result == null) {
			return -1; // 服务器异常
		} else {
			try {
				//是否要上传错误日志
				MfgLogReportUtils.getInstance().saveLog2File();
				JSONObject jsonobj = new JSONObject(result);
				// A missing status key throws and ends up as -3.
				status = jsonobj.getString("status");
				if ("11-001".equals(status)) {
					String jsonvalue = jsonobj.getString("result");
					JSONObject obj = new JSONObject(jsonvalue);
					MainApplication.getInstance().setToken(obj.getString("token"));
					P_id = obj.getString("id");
					String P_alias = obj.getString("alias");
					int sex;
					String P_sex=obj.getString("sex"); 
					// Only an exact match with this literal gives 0; any other value, including
					// empty, gives 1.
					if ("男".equals(P_sex)) {
						sex = 0;
					} else {
						sex = 1;
					}
					String P_photo = obj.getString("photo");
					// 年级ID
					String P_inclass = obj.getString("inclass");
					// getInt and getString keys are required and a missing one ends in -3, while
					// the optInt and optString keys below default to 0 or an empty string.
					int P_edu = obj.getInt("edu");
					String P_school = obj.getString("school");
					String P_schoolName = obj.getString("schoolName");
					String P_area = obj.getString("area");
					int P_term = obj.getInt("term");
					int P_wl = obj.getInt("wl");
					//积分
					int point = obj.getInt("point");
					int rankId = obj.getInt("rankId");

					//勋章ID
					if(MainApplication.getInstance().mIndexBean == null){
						MainApplication.getInstance().mIndexBean = new IndexBean();
					}
					IndexBean indexBean = MainApplication.getInstance().mIndexBean; 
					indexBean.P_medalId = obj.getInt("medalId");
					indexBean.P_TaskCount = obj.optInt("taskCount");
					
					// 学科课本信息
					String P_bookDicStr  = "";
					JSONArray bookJson = obj.getJSONArray("bookDic");
					// Entries are joined as subject,bookId,version separated by semicolons: two
					// entries (a,b,c) and (d,e,f) give "a,b,c;d,e,f", and an empty array gives "".
					for (int i = 0; i < bookJson.length(); i++) {
						JSONObject json = bookJson.getJSONObject(i);
						String P_subject = json.optString("subject");
						String currentBookId = json.optString("currentBookId");
						String P_editionName = json.optString("bookVersion");
						if(i == bookJson.length() - 1){
							P_bookDicStr = P_bookDicStr + P_subject + "," + currentBookId + "," + P_editionName;
						}else{
							P_bookDicStr = P_bookDicStr + P_subject + "," + currentBookId + "," + P_editionName + ";";
						}
						
					}
					if(indexBean.P_TaskSetting == null){
						indexBean.P_TaskSetting = new SignInBean();
					}
					JSONObject signInObject = obj.getJSONObject("signInfo");
					indexBean.P_TaskSetting.id = signInObject.optString("id");
					indexBean.P_TaskSetting.P_sday = signInObject.optInt("sday");
					indexBean.P_TaskSetting.P_ncount = signInObject.optInt("ncount");
					indexBean.P_TaskSetting.P_cur = signInObject.optInt("cur");
					indexBean.P_TaskSetting.P_next = signInObject.optInt("next");
					indexBean.P_TaskSetting.P_totalct = signInObject.optInt("totalct");
					indexBean.P_TaskSetting.P_issign = signInObject.optInt("issign");
					indexBean.P_TaskSetting.P_Beans = signInObject.optInt("beans");
					// Marks when the sign-in data was refreshed.
					indexBean.P_TaskSetting.lastTime = System.currentTimeMillis();
					
					User user = dao.query(P_id);
					// Computed for both modes; the QQ insert stores null instead, but the update
					// path writes this value either way.
					String enpsw =des.authcode(et_psw.getText().toString().trim(),
							"DECODE", Constant.DES_KEY);
					//判断是否要更新登录信息
	
					if (user == null) {
						if (!isQQLogin) {
							dao.add(P_id, enpsw,
									P_alias, sex, 1, "0",
									P_inclass, P_edu, P_wl,
									P_photo,
									"" + System.currentTimeMillis(), "", 0, P_school, P_schoolName, P_area, P_bookDicStr);
						} else {
							addStatistics("144");
							dao.add(P_id, null, P_alias, sex, 1, "0",
									P_inclass, P_edu, P_wl,
									P_photo,
									"" + System.currentTimeMillis(), qqopenid, 1, P_school, P_schoolName, P_area, P_bookDicStr);
						}
					} else {
						// The update also writes term, rank and points, and stores logintime as a
						// number, while the insert passes the time as a string.
						ContentValues values = new ContentValues();
						values.put("P_bookDic", P_bookDicStr);
						values.put("gender", sex);
						values.put("edu", P_edu);
						values.put("wenli", P_wl);
						values.put("teachingType", P_term);
						values.put("userrank", rankId);
						values.put("P_wdexp", point);
						values.put("password", enpsw);
						values.put("nickname", P_alias);
						values.put("head_icon_path", P_photo);
						values.put("P_schoolId", P_school);
						values.put("P_schoolName", P_schoolName);
						values.put("P_areaId", P_area);
						values.put("inclass", P_inclass);
						//记录登录时间
						values.put("logintime", System.currentTimeMillis());
						if(!isQQLogin){
							values.put("login_type", 0);
						}else{
							values.put("login_type", 1);
							values.put("QQ_openId", qqopenid);
						}
						dao.update(user.getUserId(), values);
					}
					// 此条记录的用户变成当前用户
					dao.alterCurrentUser(P_id);
					app.setUser(dao.queryByisCurrent());
					//重新加载用户信息
					MainApplication.getInstance().reloadUserinfo();
				} else if ("3-013".equals(status) && isQQLogin) {
					// 1，加载浮层 ；2，完善个人信息界面
					Message m = handler.obtainMessage();
					m.arg1 = 1;
					handler.sendMessage(m);
					return 2;
				} else {
					return -2;
				}
			} catch (Exception e) {
				// Any exception, including one from the DAO or the handler, becomes -3.
				return -3;

			}
		}
		return 1;
	}

	/**
	 * 将json形式的教材字典转换为以分号分隔的字符串
	 */
	private String getP_bookDicConstStr(String str) {
		if (!StringUtil.isEmpty(str)) {
			return str.replace(",", ";").replace(":", ",").replace("{", "")
					.replace("}", "").replace("\",\"", ",").replace("\";\"", ";")
					.replace("\"", "");
		}
		return null;
	}

	/**
	 * 获得焦点时隐藏提示文字并弹出键盘，失去焦点时恢复提示文字
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_mfgnum:
			if (hasFocus) {
				// The hint is saved in the view tag while the field is focused and restored from
				// there on blur.
				String et_mfg_hint = et_mfgnum.getHint().toString();
				et_mfgnum.setTag(et_mfg_hint);
				et_mfgnum.setHint("");
				InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			} else {
				// Relies on the tag set when focus was gained; the field must gain focus before it
				// can lose it.
				String et_mfg_now = et_mfgnum.getTag().toString();
				et_mfgnum.setHint(et_mfg_now);
			}
			break;
		case R.id.et_psw:
			if (hasFocus) {
				String et_psw_hint = et_psw.getHint().toString();
				et_psw.setTag(et_psw_hint);
				et_psw.setHint("");
				InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			} else {
				String et_psw_now = et_psw.getTag().toString();
				et_psw.setHint(et_psw_now);
			}
		}

	}

	/**
	 * 获取QQ用户信息
	 */
	class GetQQInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			hiddenDialog();
			showDialog(null, LoginActivity.class.getName(),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							hiddenDialog();
							if (getqqInfo != null) {
								getqqInfo.cancel(true);
								getqqInfo = null;
							}
						}
					});
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> qqinfo = new HashMap<String, String>();
			qqinfo.put("access_token", access_token);
			qqinfo.put("oauth_consumer_key", mAppid);
			qqinfo.put("openid", qqopenid);
			HttpResponse response = HttpUtils.getInstance().sendHttpQQAccessGet(
					"https://graph.qq.com/user/get_user_info", qqinfo, false);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					try {
						return EntityUtils.toString(response.getEntity(),
								"UTF-8");
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (BackUtil.isActivityRunning(LoginActivity.this,
					LoginActivity.class.getName())) {
				hiddenDialog();
			}
			// With no result, the dialog is only hidden and nothing else is shown.
			if (result != null) {
				try {
					JSONObject jsobobj = new JSONObject(result);
					// Both keys are required; if either is missing, the exception is printed and
					// CompleteInfoActivity is not opened.
					String nickname = jsobobj.getString("nickname");
					String figureurl_qq_2 = jsobobj.getString("figureurl_qq_2");
					Intent in = new Intent(LoginActivity.this,
							CompleteInfoActivity.class);
					in.putExtra("nickname", nickname);
					in.putExtra("figureurl_qq_2", figureurl_qq_2);
					in.putExtra("qqopenid", qqopenid);
					// The login screen stays open underneath CompleteInfoActivity.
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The SDK result is cast to JSONObject and passed to the doComplete hook.
			JSONObject value = (JSONObject) response;
			doComplete(value);
		}

		/**
		 * Empty by default; onClickLogin overrides it to start the login.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancellation show the same QQ error toast.
			CustomToast.showToast(LoginActivity.this, getResources().getString(
					R.string.qq_error), 0);
		}

		@Override
		public void onCancel() {
			CustomToast.showToast(LoginActivity.this, getResources().getString(
					R.string.qq_error), 0);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no toast or
		// navigation runs after the activity is gone.
		if (logintask != null) {
			logintask.cancel(true);
			logintask = null;
		}
		if (getqqInfo != null) {
			getqqInfo.cancel(true);
			getqqInfo = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String number = userlist1.get(position).getUserId();
		String psw = userlist1.get(position).getPassword();
		// The same "ENCODE" step as in initdata, so a picked account shows its password in the
		// same form.
		String authcodepsw = des.authcode(psw, "ENCODE", Constant.DES_KEY);
		et_psw.setText(authcodepsw);
		et_mfgnum.setText(number);
		pw.dismiss();
	}
	

	@Override
	public void onBackPressed() {
		// Back goes to the guide screen like the title back button, but without hiding the
		// keyboard first.
		toGuideActivity();
	}

}
