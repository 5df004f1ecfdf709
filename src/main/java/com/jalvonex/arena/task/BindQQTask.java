/*
 * An AsyncTask that binds the openId passed as args[0] to the current account through a POST to
 * UrlConfig.BIND_QQ. It returns the response body only for HTTP 200 and null otherwise.
 * onPostExecute picks a toast from the numeric result code, and codes 1 and 2 also call
 * MyInfoActivity.docomplete.
 */
package com.jalvonex.arena.task;

import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.mine.MyInfoActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BindQQTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "BindQQTask";
	private MyInfoActivity context;
	
	public BindQQTask(MyInfoActivity context){
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... args) {
		Map<String, String> map = new HashMap<String, String>();
		// At least one argument is required; with none, args[0] throws.
		map.put("openId", args[0]);
		HttpResponse httpResponse = HttpUtils.getInstance()
				.sendHttpPost(UrlConfig.BIND_QQ, map, false);
		if (httpResponse != null) {
			// A non-200 status or a failed body read returns null, which shows the network-error
			// toast.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					return EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} catch (Exception e) {
					LogUtil.i(TAG, "解析网络出错");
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
				if ("11-001".equals(status)) {// 成功
					// A missing or non-numeric result gives 0, which falls to the default failure
					// toast.
					int type = jsonobj.optInt("result", 0);
					switch (type) {
					case -2:
						CustomToast.showToast(context, "已经绑定过", 0);
						break;
					case -1:
						CustomToast.showToast(context, "已经绑定了其他的用户", 0);
						break;
					case 1:
					case 2:
						CustomToast.showToast(context, "QQ绑定成功", 0);
						context.docomplete();
						break;
					default:
						CustomToast.showToast(context, "绑定失败", 0);
						break;
					}
				} else {
					CustomToast.showToast(context, ErrorCode2Msg.getDefaultError(status), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CustomToast.showToast(context, R.string.server_net_error, 0);
		}
	}

}
