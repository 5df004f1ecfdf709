/*
 * Sends one chat message off the UI thread by packing the current user's profile and the message
 * into one delimited string for MsgSendUtil, then arms a 30-second timer on the main looper. When
 * the timer fires it reloads the message from ChatContentManager and, if its send state is still
 * 0, sets it to 2 and passes it to MainApplication.notifyData.
 */
package com.jalvonex.arena.ui.msg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;

/**
 * 消息发送类
 */
public class SendMessageTask extends AsyncTask<String, Integer, String> {

	private ChatMsgBean entity;
	private Context context;
	private static final int timeOut = 30 * 1000;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Runs on the main thread; a message that is no longer found, or whose state moved off 0
	 * before this fires, is left alone.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			ChatMsgBean entityTest = ChatContentManager.getInstance(context)
					.findOneChatEntity(entity);
			if ((entityTest != null) && (entityTest.getSendState() == 0)) {
				entityTest.setSendState(2);
				MainApplication.getInstance().notifyData(entityTest);
			}

		}
	};

	/**
	 * 构造函数
	 * 
	 * @param entity
	 *            消息对象
	 * @param context
	 *            上下文
	 * 
	 */
	public SendMessageTask(ChatMsgBean entity, Context context) {
		super();
		this.context = context;
		this.entity = entity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			User user = MainApplication.getInstance().getUser_2();
			if (user != null) {
				// A rank of 0 is sent as 1, and the field is changed on the returned User object
				// itself.
				if (user.userrank == 0) {
					user.userrank = user.userrank + 1;
				}
				StringBuilder sb = new StringBuilder();
				// Fields are joined with the literal text [\f]; the message id goes last with no
				// trailing separator.
				sb.append("040000").append(entity.getFriendId())
						.append("[\\f]").append(user.userId).append("[\\f]")
						.append(user.nickname).append("[\\f]")
						.append(user.gender == 0 ? "男" : "女").append("[\\f]")
						.append(user.head_icon_path).append("[\\f]")
						.append(entity.getContent()).append("[\\f]")
						.append("03").append("[\\f]")
						.append(String.valueOf(user.userrank)).append("[\\f]")
						.append(entity.getMsgId());
				if (context != null) {
					MsgSendUtil.getInstance(context.getApplicationContext())
							.sendMsg(sb.toString(), true, false);
				} 
			}
			// Posted even when no user is found or nothing was sent, so the message still reaches
			// state 2 after 30 seconds unless it has left state 0 by then.
			handler.postDelayed(timeoutRunnable, timeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
