/*
 * Asks the server whether a newer app build exists and sends the welcome screen either to an
 * update prompt or onward. doInBackground posts the local version code, a type of 0 and the store
 * channel to the version-check URL, and returns the raw body, or null when there is no response or
 * reading it fails. onPostExecute then parses that body on the UI thread. Each path ends in
 * exactly one listener callback: updateNewVersion only when the server reports an update,
 * toGuidOrAutoLoginHandle otherwise, including on network or parse errors.
 */
package com.jalvonex.arena.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.VersionBean;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.jalvonex.arena.utils.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask extends AsyncTask<String, Void, String> {

	public final static String TAG = "CheckAndUpdateTask";
	private WelcomeActivity context;
	private CheckVersionListener checkVersionListener;
	private String localVersion; // apk版本号

	public CheckVersionTask(WelcomeActivity context, CheckVersionListener checkVersionListener) {
		this.checkVersionListener = checkVersionListener;
		this.context = context;
		// The version code is read once, on the thread that builds the task, so the background
		// request never has to touch the activity.
		localVersion = context.getApkVersionCode();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", localVersion);
		map.put("type", String.valueOf(0));
		map.put("channel", MainApplication.getInstance().getAppStoreChannel());
		
		HttpResponse response = HttpUtils.getInstance().sendHttpPost(UrlConfig.CHECK_VERSION, map, false);
		  
		// A missing response and a failed body read both end as null, which onPostExecute treats
		// as a network error.
		if (response != null) {
			try {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			CustomToast.showToast(context,R.string.server_net_error, Toast.LENGTH_LONG);
			// The user sees the error, but startup still moves on instead of waiting for a version
			// answer.
			checkVersionListener.toGuidOrAutoLoginHandle();
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				
				String state = jo.getString("status");
				// "11-001" is the success status; any other status continues startup without
				// telling the user.
				if("11-001".equals(state)){
					JSONObject json = jo.getJSONObject("result");
					if (null == json) {
						checkVersionListener.toGuidOrAutoLoginHandle();
					} else {
						boolean haveUpdate;
						if("1".equals(json.getString("ishaveupdate"))){
							haveUpdate = true;
						}else{
							haveUpdate = false;
						}
						VersionBean vBean = new VersionBean();
						vBean.setDesc(json.getString("desc"));
						vBean.setUrl(json.getString("url"));
						// Only "1" marks the update level as true; any other value gives false.
						vBean.setUpdateLevel("1".equals(json.getString("updateLevel")));
						vBean.setHaveUpdate(haveUpdate);
						// md5Value uses optString, so a missing value becomes an empty string,
						// while a missing required field throws and lands in the catch below.
						vBean.setMd5Value(json.optString("md5Value"));
						vBean.setVersionCode(json.getString("versionCode"));
						vBean.setVersionName(json.getString("versionName"));
						if (!haveUpdate) {
							checkVersionListener.toGuidOrAutoLoginHandle();
						}else{
							checkVersionListener.updateNewVersion(vBean);
						}
					}
				}else{
					checkVersionListener.toGuidOrAutoLoginHandle();
				}
			} catch (JSONException e) {
				// A malformed or incomplete reply shows a short toast and still lets startup carry
				// on.
				CustomToast.showToast(context, "服务器返回数据异常", Toast.LENGTH_SHORT);
				checkVersionListener.toGuidOrAutoLoginHandle();
				e.printStackTrace();
			}
		}
	}

	/**
	 * The two outcomes of a check; the caller decides what each one does.
	 */
	public interface CheckVersionListener {

		public void toGuidOrAutoLoginHandle();

		public void updateNewVersion(VersionBean vBean);

	}

}
