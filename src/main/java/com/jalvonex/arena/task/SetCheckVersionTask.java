/*
 * Runs a version check on request and reports the result to the user through toasts. It sends the
 * same request as the startup check, but keeps the body only for an HTTP 200. The listener is
 * called only when an update exists. An empty body, a bad reply or "already latest" each end in a
 * toast. A non-success status returns silently. Parsing is done in two stages, so a failure in
 * either stage shows the same data-error toast and stops.
 */
package com.jalvonex.arena.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.VersionBean;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCheckVersionTask extends AsyncTask<String, Void, String> {

	public final static String TAG = "CheckAndUpdateTask";
	private ActivitySupport context;
	private SetCheckVersionListener setCheckVersionListener;
	/**
	 * Set from the reply in onPostExecute and then used to choose between the listener and the
	 * "already latest" toast.
	 */
	private boolean haveUpdate = false;
	// apk版本号
	private String localVersion;

	public SetCheckVersionTask(ActivitySupport context, SetCheckVersionListener setCheckVersionListener) {
		this.setCheckVersionListener = setCheckVersionListener;
		this.context = context;
		localVersion = context.getApkVersionCode();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String responseBody = null;

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(0));
		map.put("version", localVersion);
		map.put("channel", MainApplication.getInstance().getAppStoreChannel());

		HttpResponse response = HttpUtils.getInstance().sendHttpPost(UrlConfig.CHECK_VERSION, map,
				false);

		if (null != response) {
			// Any status other than 200 leaves the body null, which onPostExecute reports as an
			// unknown server error.
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return responseBody;
	}

	@Override
	protected void onPostExecute(String result) {
		// Covers both a failed request and a non-200 reply, as judged by StringUtil.isEmpty.
		if (StringUtil.isEmpty(result)) {
			CustomToast.showToast(context, "服务器发生未知异常", Toast.LENGTH_SHORT);
		} else {
			JSONObject json = null;
			try {
				JSONObject jo = new JSONObject(result);
				String state = jo.getString("status");
				// A non-success status ends the check without any message to the user.
				if(!"11-001".equals(state)){
					return;
				}
				json = jo.getJSONObject("result");
			} catch (JSONException e) {
				CustomToast.showToast(context, "服务器返回数据异常", Toast.LENGTH_SHORT);
				e.printStackTrace();
				return;
			}
			VersionBean vBean = new VersionBean();
			try {
				haveUpdate = "1".equals(json.getString("ishaveupdate"));

				vBean.setDesc(json.getString("desc"));
				vBean.setUrl(json.getString("url"));
				vBean.setUpdateLevel("1".equals(json.getString("updateLevel")));
				vBean.setHaveUpdate(haveUpdate);
				vBean.setMd5Value(json.optString("md5Value"));
				// versionCode and versionName are optional here and become empty strings when
				// absent.
				vBean.setVersionCode(json.optString("versionCode"));
				vBean.setVersionName(json.optString("versionName"));
			} catch (JSONException e) {
				CustomToast.showToast(context, "服务器返回数据异常", Toast.LENGTH_SHORT);
				e.printStackTrace();
				return;
			}
			if (!haveUpdate) {
				CustomToast.showToast(context, "当前已经是最新版本了", Toast.LENGTH_SHORT);
			} else {
				setCheckVersionListener.updateNewVersion(vBean);
				super.onPostExecute(result);
			}
		}
	}

	public interface SetCheckVersionListener {
		public void updateNewVersion(VersionBean vBean);
	}

}
