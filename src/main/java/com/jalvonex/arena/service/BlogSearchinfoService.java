/*
 * Started service that sends one POST per start and updates cached search data in shared
 * preferences. It sends the last stored server collect date. On status "11-001" it records the
 * local fetch time. When the result also says there is new data, it stores the whole response and
 * the new server date and resets a status flag. Every callback path stops the service with its own
 * startId.
 */
package com.jalvonex.arena.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import org.json.JSONObject;

/**
 * 后台刷新圈子搜索页的热门话题缓存（启动时超过48小时，或由定时器每48小时启动一次），
 * 与 CircleSearchActivity 请求和缓存的方式相同
 */
public class BlogSearchinfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("CollectDate", spUtil.getServerUpdataTime());
		params.addBodyParameter("ModelId", String.valueOf(-1));
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_HOT_TOPIC_COUNT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							if ("11-001".equals(json.optString("status"))) {
								// Recorded on every accepted response, even when nothing is new,
								// so the 48-hour check counts from here.
								spUtil.setSearchUpdataTime(System.currentTimeMillis());
								JSONObject jsonResult = json.optJSONObject("result");
								// IsHaveDate 1：服务器有新数据，替换本地缓存
								if (jsonResult != null && jsonResult.optInt("IsHaveDate") == 1) {
									spUtil.setSearchContent(result);
									// The next request sends this date, so the server compares
									// against the data just cached.
									spUtil.setServerUpdataTime(jsonResult.optString("CollectDate"));
									spUtil.setSearchInfoStatus(false);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// stopSelf(startId) stops only if no later start has arrived, so a newer
						// request is not cut off.
						stopSelf(startId);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopSelf(startId);
					}
				});
		// If the process dies mid-request, the service is not restarted; the next start runs the
		// request again.
		return START_NOT_STICKY;
	}
}
