/*
 * An AsyncTask that logs the stored current user in again without prompting. doInBackground picks
 * the login request from the stored login_type: 0 sends the re-encrypted password and 1 sends the
 * openId. It returns the raw response body, the TO_LOGIN marker when there is no current user, or
 * null when nothing usable came back. onPostExecute runs on the UI thread and parses the response.
 * On the success status it stores the token, fills the shared IndexBean, updates the local user
 * row, makes that user current and then opens MainActivity or just finishes. Every other outcome
 * ends in toLogin.
 */
package com.jalvonex.arena.task;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.LoginActivity;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.explore.SignInBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.DES;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SPSaveUtil;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AutoLoginTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "AutoLoginTask";
	/**
	 * Used as a Context and for startActivity and finish, always from onPostExecute or toLogin.
	 */
	private ActivitySupport context;
	private UserConfigManager userManager;
	private User user;
	/**
	 * Start time in ms; both navigation paths pad the wait so the screen stays at least 2000 ms.
	 */
	private long starttime;
	/**
	 * Marker returned when no current user exists; onPostExecute compares it with equals.
	 */
	private final String TO_LOGIN = "to_login";
	private DES des;
	/**
	 * When true, a successful login only finishes context and does not open MainActivity.
	 */
	private boolean isfromsession;
	/**
	 * The caller's intent; its msgtype and bean extras are passed on to MainActivity.
	 */
	private Intent intent;

	public AutoLoginTask(ActivitySupport context, long starttime,
			boolean isfromsession, Intent intent) {
		this.starttime = starttime;
		this.context = context;
		this.isfromsession = isfromsession;
		this.intent = intent;
		userManager = UserConfigManager.getInstance(context);
		// Read once at construction; doInBackground works on this snapshot.
		user = userManager.queryByisCurrent();
		des = DES.getInstance(Constant.DES_KEY);
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Sleeps to fill up 2000 ms from starttime, e.g. 500 ms elapsed gives a 1500 ms sleep and 2000
	 * ms or more gives none. It then opens LoginActivity with clear_psw set and finishes context.
	 * Since it is called from onPostExecute, the sleep blocks the UI thread.
	 */
	private void toLogin() {
		long currenttime = System.currentTimeMillis();
		// This if has no braces, so only the try/sleep depends on it.
		if (currenttime - starttime < 2000d)
			try {
				Thread.sleep((long) (2000d - (currenttime - starttime)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("clear_psw", true);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
		context.finish();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		if (user == null) {
			result = TO_LOGIN;
		} else {
			// A login_type other than 0 or 1 leaves result null, which onPostExecute treats as a
			// network error.
			if(user.getLogin_type() == 0){
				Map<String, String> mMap = new HashMap<String, String>();
				String uuid = user.getPassword();
				// The stored password goes through des.authcode with ENCODE and then
				// Sample.encrypt with UrlConfig.DES_KEY; the result is sent as the password.
				String psw = des.authcode(uuid, "ENCODE", Constant.DES_KEY);
				String encrypt = new Sample().encrypt(psw,
						UrlConfig.DES_KEY);
				mMap.put("userId", user.getUserId());
				mMap.put("password", encrypt);
				mMap.put("loginType", "0");
				HttpResponse httpResponse = HttpUtils.getInstance()
						.sendLogin(UrlConfig.APP_LOGIN, mMap, false);
				// A null response or a body read failure leaves result null.
				if (httpResponse != null) {
					try {
						result = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						return result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if(user.getLogin_type() == 1){
				Map<String, String> mMap = new HashMap<String, String>();
				// For this type userId is "0" and the password is empty; the account is identified
				// by openId.
				mMap.put("userId", "0");
				mMap.put("password", "");
				mMap.put("openId", user.getQQ_openId());
				mMap.put("loginType", "1");
				HttpResponse httpResponse = HttpUtils.getInstance()
						.sendLogin(UrlConfig.APP_LOGIN, mMap, false);
				if (httpResponse != null) {
					try {
						result = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						return result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// null covers no response, a read failure and an unknown login type.
		if (result == null) {
			CustomToast.showToast(context, R.string.server_net_error, 0);
			toLogin();
			return;
		} else {
			if (result.equals(TO_LOGIN)) {
				toLogin();
				return;
			}
		}
		try {
			// The log is saved to file before parsing, whatever the status.
			MfgLogReportUtils.getInstance().saveLog2File();
			JSONObject jsonobj = new JSONObject(result);
			String status = jsonobj.getString("status");
			if ("11-001".equals(status)) {// 成功
				String jsonvalue = jsonobj.getString("result");
				JSONObject obj = new JSONObject(jsonvalue);

				//设置token
				MainApplication.getInstance().setToken(obj.getString("token"));
				
				String P_id = obj.getString("id");
				String P_alias = obj.getString("alias");
				String P_sex = obj.getString("sex");
				// 0 only for an exact match of that value, otherwise 1.
				int sex = "男".equals(P_sex) ? 0 : 1;
				String P_photo = obj.getString("photo");
				String P_inclass = obj.getString("inclass");
				int P_edu = obj.getInt("edu");
				String P_school = obj.getString("school");
				String P_schoolName = obj.getString("schoolName");
				String P_area = obj.getString("area");
				int P_term = obj.getInt("term");
				int P_wl = obj.getInt("wl");
				int point = obj.getInt("point");
				int rankId = obj.getInt("rankId");

				// One IndexBean lives on MainApplication and is reused; each login overwrites its
				// fields.
				if (MainApplication.getInstance().mIndexBean == null) {
					MainApplication.getInstance().mIndexBean = new IndexBean();
				}
				IndexBean indexBean = MainApplication.getInstance().mIndexBean;
				indexBean.P_medalId = obj.getInt("medalId");
				// optInt yields 0 when missing, while the get* calls throw JSONException, which
				// the catch below turns into toLogin.
				indexBean.P_TaskCount = obj.optInt("taskCount");
				JSONArray bookJson = obj.getJSONArray("bookDic");
				String P_bookDicStr = "";
				// Builds "subject,bookId,version" entries joined by ";" with no trailing one, e.g.
				// [A,1,v1] and [B,2,v2] give "A,1,v1;B,2,v2"; an empty array gives "".
				for (int i = 0; i < bookJson.length(); i++) {
					JSONObject json = bookJson.getJSONObject(i);
					String P_subject = json.optString("subject");
					String currentBookId = json.optString("currentBookId");
					String P_editionName = json.optString("bookVersion");
					if (i == bookJson.length() - 1) {
						P_bookDicStr = P_bookDicStr + P_subject + ","
								+ currentBookId + "," + P_editionName;
					} else {
						P_bookDicStr = P_bookDicStr + P_subject + ","
								+ currentBookId + "," + P_editionName + ";";
					}

				}

				if (indexBean.P_TaskSetting == null) {
					indexBean.P_TaskSetting = new SignInBean();
				}
				JSONObject signInObject = obj.getJSONObject("signInfo");
				indexBean.P_TaskSetting.id = signInObject.optString("id");
				indexBean.P_TaskSetting.P_sday = signInObject.optInt("sday");
				indexBean.P_TaskSetting.P_ncount = signInObject
						.optInt("ncount");
				indexBean.P_TaskSetting.P_cur = signInObject.optInt("cur");
				indexBean.P_TaskSetting.P_next = signInObject.optInt("next");
				indexBean.P_TaskSetting.P_totalct = signInObject
						.optInt("totalct");
				indexBean.P_TaskSetting.P_issign = signInObject.optInt("issign");
				indexBean.P_TaskSetting.P_Beans = signInObject
						.optInt("beans");
				// Records when the sign-in info was fetched, by device time.
				indexBean.P_TaskSetting.lastTime = System.currentTimeMillis();

				// The row is updated only if it already exists locally; nothing is inserted here.
				User user = userManager.query(P_id);
				if (user != null) {
					ContentValues values = new ContentValues();
					values.put("P_bookDic", P_bookDicStr);
					values.put("gender", sex);
					values.put("edu", P_edu);
					values.put("wenli", P_wl);
					values.put("teachingType", P_term);
					values.put("userrank", rankId);
					values.put("P_wdexp", point);
					values.put("nickname", P_alias);
					values.put("head_icon_path", P_photo);
					values.put("P_schoolId", P_school);
					values.put("P_schoolName", P_schoolName);
					values.put("P_areaId", P_area);
					values.put("inclass", P_inclass);
					values.put("logintime", System.currentTimeMillis());
					
					// Keeps the stored login type, mapping any non-zero value to 1.
					if(user.getLogin_type()==0){
						values.put("login_type", 0);
					}else{
						values.put("login_type", 1);
					}
					userManager.update(user.getUserId(), values);

				}
				// Queried again after the update so the application gets the fresh row; it is null
				// if no row exists.
				User user_2 = userManager.query(P_id);
				userManager.alterCurrentUser(P_id);
				context.getMainApplication().setUser(user_2);
				if(!isfromsession) {
					long currenttime = System.currentTimeMillis();
					// The same 2000 ms padding as toLogin.
					if (currenttime - starttime < 2000d)
						try {
							Thread.sleep((long) (2000d - (currenttime - starttime)));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("login", true);
					intent.putExtra("tabMsgType", this.intent.getIntExtra("msgtype",0));
					intent.putExtra("bean", this.intent.getSerializableExtra("bean"));
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
				// Reached whether or not MainActivity was opened.
				context.finish();
				MainApplication.getInstance().stime = SPSaveUtil.getActionTime2();
			} else {
				CustomToast.showToast(context,
						ErrorCode2Msg.getLoginError(status), 0);

				// toLogin also calls finish on the same context and starts LoginActivity.
				if(context!=null){
					context.finish();
				}
				toLogin();
			}
		} catch (Exception e) {
			// Any parse failure, such as a missing required key, falls back to the login screen.
			e.printStackTrace();
			toLogin();
		}
	}

	/**
	 * Turns JSON-like map text into the "key,value;key,value" form through ordered replacements.
	 * For example, {"a":"1","b":"2"} becomes {"a":"1";"b":"2"}, then {"a","1";"b","2"}, then
	 * "a,1";"b,2" once braces and the inner "," are stripped, then a,1;b,2. Empty input gives
	 * null.
	 */
	private String getP_bookDicConstStr(String str) {
		if (!StringUtil.isEmpty(str)) {
			String str1 = str.replace(",", ";");
			String str2 = str1.replace(":", ",");
			String str3 = str2.replace("{", "");
			String str4 = str3.replace("}", "");
			String str5 = str4.replace("\",\"", ",");
			String str6 = str5.replace("\";\"", ";");
			String str7 = str6.replace("\"", "");
			return str7;
		}
		return null;
	}
}
