/*
 * Binds a QQ account from the task screen. doInBackground posts the first argument as openId to
 * the bind URL and returns the body only for an HTTP 200. onPostExecute maps the server's numeric
 * result to a toast and calls the activity's docomplete only on success. A non-success status is
 * turned into text through ErrorCode2Msg. A null result shows the network-error message.
 */
package com.jalvonex.arena.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.explore.TaskActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TaskBindQQTask extends AsyncTask<String, Integer, String>{
	private static final String TAG = "TaskBindQQTask";
	private TaskActivity context;
	
	public TaskBindQQTask(TaskActivity context){
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// The caller must pass the openId as the first execute argument; with no arguments this
		// line throws on the background thread.
		map.put("openId", params[0]);
		HttpResponse response = HttpUtils.getInstance().sendHttpPost(UrlConfig.BIND_QQ, map,false);
		if(null != response){
			if(response.getStatusLine().getStatusCode() == 200){
				try {
					String result = EntityUtils.toString(response.getEntity(), "UTF-8");
					return result;
				} catch (Exception e) {
					LogUtil.i(TAG, "解析网络出错");
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != result){
			try {
				JSONObject jsonobj = new JSONObject(result);
				String status = jsonobj.getString("status");
				if("11-001".equals(status)){
					// optInt defaults to 0, so a missing or non-numeric result falls into the
					// failure case.
					int type = jsonobj.optInt("result", 0);
					switch (type) {
					// Codes 1 and 2 are both treated as a successful bind.
					case 1:
					case 2:
						CustomToast.showToast(context, "QQ绑定成功", Toast.LENGTH_SHORT);
						// docomplete runs only here, so the task screen updates only after a
						// successful bind.
						context.docomplete();
						break;
					case -1:
						CustomToast.showToast(context, "已经绑定了其他的用户", Toast.LENGTH_SHORT);
						break;
					case -2:
						CustomToast.showToast(context, "已经绑定过", Toast.LENGTH_SHORT);
						break;
					case 0:
					default:
						CustomToast.showToast(context, "绑定失败", Toast.LENGTH_SHORT);
						break;
					}
				}else{
					CustomToast.showToast(context, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// A parse error is only printed, so the user sees no toast in this case.
				e.printStackTrace();
			}
			
		}else{
			CustomToast.showToast(context, R.string.server_net_error, Toast.LENGTH_SHORT);
		}
	}
	
	
}
