/*
 * Sends message status changes to the server and saves the push type, each on a new background
 * thread so the caller never waits. A single lazily built instance holds the application context.
 * setMsgStatus posts the message id, type id, status type and origin to
 * UrlConfig.MSG_SETTING_STATUS. On HTTP 200 it reads the response body and then drops it, and any
 * read error is ignored. setPushType hands the value to UserConfigManager.
 */
package com.jalvonex.arena.manager;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.utils.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * 消息已读、接受类型管理
 * 
 */
public class MsgSetManager {
	public static final int RECEIVE = 0;
	public static final int READ = 1;
	private static MsgSetManager messageManager = null;
	private Context mconContext;

	private MsgSetManager(Context context) {
		this.mconContext = context;
	}

	/**
	 * The context argument is ignored; the application context is kept so the singleton holds no
	 * activity.
	 */
	public synchronized static MsgSetManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new MsgSetManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return messageManager;
	}

	/**
	 * 
	 * 设置消息已读和接受类型
	 */

	public void setMsgStatus(final String msgid, final String msg_type,
			final String type, final String whereFrom) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils.getInstance();
				Map<String, String> params = new HashMap<String, String>();
				params.put("mesId", msgid);
				// Appending "" turns a null argument into the string "null". mesId is not
				// converted this way and is passed as given.
				params.put("typeId", msg_type + "");
				params.put("type", type + "");
				params.put("whereFrom", whereFrom + "");

				HttpResponse rsp = HttpUtils.getInstance().sendHttpPost(
						UrlConfig.MSG_SETTING_STATUS, params, false);
				if (rsp != null) {
					// 获取响应行代码
					StatusLine line = rsp.getStatusLine();
					int codes = line.getStatusCode();
					if (codes == 200) {
						// 获取响应实体内容
						HttpEntity entity = rsp.getEntity();
						InputStream input;
						try {
							input = entity.getContent();
							// The body is consumed but its content is not used, so the caller gets
							// no result or error.
							StringUtil.readStream(input);
						} catch (Exception e) {
							// 忽略读取失败
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * 在后台线程中保存推送类型
	 * 
	 * @param pushType
	 */
	public void setPushType(final int pushType, final Context context) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the context passed to this method rather than the stored one, on a thread
				// that is started and not tracked.
				UserConfigManager.getInstance(context).getOrSetPushType(
						pushType);
			}
		});
		thread.start();

	}
}
