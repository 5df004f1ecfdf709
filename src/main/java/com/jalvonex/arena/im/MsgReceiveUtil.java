/*
 * Turns each incoming protocol message into a typed bean and decides how the app learns of it.
 * receive reads the first two digits of the command to pick a group (2 for face-to-face rooms, 3
 * for system, 4 for chat), then matches the full command to build a bean and a delivery type.
 * sendBroadCastAndNotice uses the launch state, that delivery type and BackUtil.isTopActivity to
 * choose between an ordered broadcast, a notification and starting WelcomeActivity. On some of
 * those paths it stores the message through onReceiveAllMsgData and updateChatSummary. Wake-up
 * commands are handled inline instead, throttled by timestamps kept in shared preferences.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvonex.arena.bean.LastNoticeTime;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.model.RecAddScore;
import com.jalvonex.arena.im.model.RecBackFastPk;
import com.jalvonex.arena.im.model.RecBlogDetail;
import com.jalvonex.arena.im.model.RecCannelStatus;
import com.jalvonex.arena.im.model.RecCircleReportMsgBean;
import com.jalvonex.arena.im.model.RecCircleReviewMsgBean;
import com.jalvonex.arena.im.model.RecFriendADD;
import com.jalvonex.arena.im.model.RecFriendAgree;
import com.jalvonex.arena.im.model.RecFriendDekaron;
import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.im.model.RecFriendPKAccept;
import com.jalvonex.arena.im.model.RecFriendPKCancel;
import com.jalvonex.arena.im.model.RecFriendPKFirstStart;
import com.jalvonex.arena.im.model.RecFriendPKOneQues;
import com.jalvonex.arena.im.model.RecFriendPKRefuse;
import com.jalvonex.arena.im.model.RecFriendPkResult;
import com.jalvonex.arena.im.model.RecFriendRelease;
import com.jalvonex.arena.im.model.RecMDMChangeRoomer;
import com.jalvonex.arena.im.model.RecMDMCheckResult;
import com.jalvonex.arena.im.model.RecMDMCommitFeedback;
import com.jalvonex.arena.im.model.RecMDMCommitTotal;
import com.jalvonex.arena.im.model.RecMDMCreateRoomStatus;
import com.jalvonex.arena.im.model.RecMDMEnterRoomStatus;
import com.jalvonex.arena.im.model.RecMDMNewUser;
import com.jalvonex.arena.im.model.RecMDMOtherHow;
import com.jalvonex.arena.im.model.RecMDMOtherOutRoom;
import com.jalvonex.arena.im.model.RecMDMOutRoomStatus;
import com.jalvonex.arena.im.model.RecMDMSomeOneCommited;
import com.jalvonex.arena.im.model.RecMDMStartAns;
import com.jalvonex.arena.im.model.RecMDMStartAnsStatus;
import com.jalvonex.arena.im.model.RecOpenOtherApp;
import com.jalvonex.arena.im.model.RecOpenSystemUrl;
import com.jalvonex.arena.im.model.RecOtherNoReq;
import com.jalvonex.arena.im.model.RecOtherOffLine;
import com.jalvonex.arena.im.model.RecOtherSituation;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.im.model.RecPraise;
import com.jalvonex.arena.im.model.RecWeakUpBean;
import com.jalvonex.arena.im.model.ReceiveBaseBaen;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.manager.NoticeManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.WelcomeActivity;
import com.jalvonex.arena.ui.msg.MsgTempActivity;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.SharePreferenceManager;

/**
 * Stateless dispatcher: every member is static, and the only state kept between calls is the
 * wake-up timestamps in shared preferences and the chat stores.
 */
public class MsgReceiveUtil {

	private static final String TAG = "MsgHandlleUtil";

	// 页面在前台时发送广播
	private static final int TYPE_BROADCAST = 1;
	// 广播接收页面没有，消息发送证任务栏
	private static final int TYPE_BROADCAST_NOTICE = 0;

	// 应用不在前台时发送通知
	private static final int TYPE_NOTICE_NOT_RUNNING = 2;

	// 一定发送消息通知
	private static final int TYPE_NOTICE_ALWAYS = 3;

	/**
	 * Values for receive's fromeTpe argument; receive passes the value on to
	 * sendBroadCastAndNotice unchanged.
	 */
	public static final int MSG_FROM_BAIDU = 0;
	public static final int MSG_FROM_SOCKET = 1;

	/**
	 * 初步消息处理，协议指令拆分
	 * 
	 * @param msg
	 * @param mycontext
	 * @param fromeTpe
	 *            消息来路，百度，长链接
	 * @param state
	 *            2 表示应用启动时收到
	 */
	public static void receive(String msg, Context mycontext, int fromeTpe,
			int state) {
		Intent notiIntent = null;
		String title = null, disContent = null;
		int notifyId = 0;
		// With no current user the message is dropped before parsing, so nothing is stored or
		// shown while logged out.
		User user = UserConfigManager.getInstance(mycontext).queryByisCurrent();
		if (user == null)
			return;

		String command = MsgApendUtil.baseSubCommand(msg);
		String content = MsgApendUtil.baseSubContent(msg);

		// The length check guards the substring below; the group and command branches then compare
		// full strings such as "030109".
		if (command == null || command.length() < 5)
			return;

		int index0;
		try {
			// Only the first two characters pick the group: "030109" gives "03", so index0 is 3. A
			// non-numeric prefix such as "ab0101" drops the message.
			index0 = Integer.parseInt(command.substring(0, 2));
		} catch (Exception e) {
			return;
		}

		switch (index0) {
		// 面对面（MDM）房间与对战
		case 2:
			// An unlisted code in this group, for example "020082", leaves mdm null, so nothing is
			// sent.
			ReceiveBaseBaen mdm = null;
			if ("020071".equals(command)) {
				mdm = new RecMDMCreateRoomStatus(command, content);
				// The action set here becomes the broadcast action that sendBroadCastAndNotice
				// puts on the intent.
				mdm.action = "action_rec_mdm_create_room_status";
			} else if ("020072".equals(command)) {
				mdm = new RecMDMEnterRoomStatus(command, content);
				mdm.action = "action_rec_enter_room_status";
			} else if ("020073".equals(command)) {
				mdm = new RecMDMNewUser(command, content);
				mdm.action = "action_rec_mdm_new_user_enter";
			} else if ("020074".equals(command)) {
				mdm = new RecMDMOutRoomStatus(command, content);
				mdm.action = "action_rec_mdm_out_room_status";
			} else if ("020075".equals(command)) {
				mdm = new RecMDMOtherOutRoom(command, content);
				mdm.action = "action_rec_mdm_other_out_room";
			} else if ("020076".equals(command)) {
				mdm = new RecMDMChangeRoomer(command, content);
				mdm.action = "action_rec_mdm_change_roomer";
			} else if ("020077".equals(command)) {
				mdm = new RecMDMStartAnsStatus(command, content);
				mdm.action = "action_rec_mdm_start_ans_status";
			} else if ("020078".equals(command)) {
				mdm = new RecMDMStartAns(command, content);
				mdm.action = "action_rec_mdm_start_ans";
			} else if ("020079".equals(command)) {
				mdm = new RecMDMCommitFeedback(command, content);
				mdm.action = "action_rec_mdm_commit_feedback";
			} else if ("020080".equals(command)) {
				mdm = new RecMDMOtherHow(command, content);
				mdm.action = "action_rec_mdm_other_how";
			} else if ("020081".equals(command)) {
				mdm = new RecMDMSomeOneCommited(command, content);
				mdm.action = "action_rec_mdm_someone_commited";
			} else if ("020083".equals(command)) {
				mdm = new RecMDMCheckResult(command, content);
				mdm.action = "action_rec_mdm_check_result";
			} else if ("020084".equals(command)) {
				mdm = new RecMDMCommitTotal(command, content);
				mdm.action = "action_rec_mdm_commit_total";
			}
			if (mdm != null) {
				// TYPE_BROADCAST means room events reach only pages that are on top; outside state
				// 2 nothing is stored or notified when the app is in the background.
				sendBroadCastAndNotice(mycontext, mdm, state, TYPE_BROADCAST, fromeTpe);
			}
			break;
		// 系统消息
		case 3:
			// 快速赛
			if ("030101".equals(command)) {
				ReceiveBaseBaen bean = new RecBackFastPk(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030105".equals(command)) {
				ReceiveBaseBaen bean = new RecOtherSituation(command, content);
				// Forwarded only when the bean's isFastCurent() returns true; otherwise the
				// message is dropped with no broadcast or notification.
				if (bean.isFastCurent()) {
					sendBroadCastAndNotice(mycontext, bean, state,
							TYPE_BROADCAST, fromeTpe);

				}

			} else if ("030107".equals(command)) {
				ReceiveBaseBaen bean = new RecPraise(command, content);
				sendBroadCastAndNotice(mycontext, bean, state, TYPE_BROADCAST,
						fromeTpe);

			} else if ("030108".equals(command)) {
				ReceiveBaseBaen bean = new RecCannelStatus(command, content);
				if (bean.isFastCurent()) {
					sendBroadCastAndNotice(mycontext, bean, state,
							TYPE_BROADCAST, fromeTpe);
				}

			} else if ("030109".equals(command)) {
				// 广播接收页面没有，消息发送证任务栏
				ReceiveBaseBaen bean = new RecPkResult(command, content);
				// TYPE_BROADCAST_NOTICE: broadcast while on top; otherwise the result is stored
				// and shown as a notification.
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030110".equals(command)) {
				ReceiveBaseBaen bean = new RecOtherOffLine(command, content);
				if (bean.isFastCurent()) {
					sendBroadCastAndNotice(mycontext, bean, state,
							TYPE_BROADCAST, fromeTpe);
				}

			} else if ("030111".equals(command)) {
				// 对手PK客户端响应超时时通知
				ReceiveBaseBaen bean = new RecOtherNoReq(command, content);
				if (bean.isFastCurent()) {
					sendBroadCastAndNotice(mycontext, bean, state,
							TYPE_BROADCAST, fromeTpe);
				}

			} else if ("030112".equals(command)) {
				ReceiveBaseBaen bean = new RecAddScore(command, content);
				if (bean.isFastCurent()) {
					sendBroadCastAndNotice(mycontext, bean, state,
							TYPE_BROADCAST, fromeTpe);
				}

			} else if ("030201".equals(command)) {
				// 对手发起好友PK
				ReceiveBaseBaen bean = new RecFriendDekaron(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);

			} else if ("030203".equals(command)) {
				// 对手返回发起好友PK命令
				ReceiveBaseBaen bean = new RecFriendPKCancel(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030205".equals(command)) {
				// 对手第一次进入页面
				ReceiveBaseBaen bean = new RecFriendPKFirstStart(command,
						content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030207".equals(command)) {
				// 对手接受PK命令
				ReceiveBaseBaen bean = new RecFriendPKAccept(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030209".equals(command)) {
				// 对手拒绝PK命令
				ReceiveBaseBaen bean = new RecFriendPKRefuse(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030211".equals(command)) {
				// 返回对手的答题情况
				ReceiveBaseBaen bean = new RecFriendPKOneQues(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);

			} else if ("030221".equals(command)) {
				// 点赞
				ReceiveBaseBaen bean = new RecPraise(command, content);
				// Same bean class as 030107 but with a different action, so it reaches receivers
				// registered for friend praise. No branch of onReceiveAllMsgData handles this
				// action, so it is never stored there.
				bean.action = "action_rec_friend_praise";
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);
			} else if ("030213".equals(command)) {
				// 最终战况通知
				ReceiveBaseBaen bean = new RecFriendPkResult(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030215".equals(command)) {
				// 对方请求添加好友
				ReceiveBaseBaen bean = new RecFriendADD(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030217".equals(command)) {
				// 对方同意添加好友
				ReceiveBaseBaen bean = new RecFriendAgree(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030301".equals(command)) {
				// 消息通知
				String[] tempstr = content.split("\\[\\\\f\\]");
				if (tempstr != null && tempstr.length >= 4) {
					// Opens HelpActivity with FROM_WHICH 1 and the URL and title, under a fixed
					// notification id, so a newer web notice uses that same id.
					Intent notiIntent1 = new Intent(mycontext,
							HelpActivity.class);
					notiIntent1.putExtra("FROM_WHICH", 1);
					notiIntent1.putExtra("weburl", tempstr[2]);
					notiIntent1.putExtra("webtitle", tempstr[3]);
					NoticeManager.getInstance(mycontext).showDefaultNotification(
							tempstr[3], tempstr[1], notiIntent1, Constant.NOTIFY_ID_WEB_URL_ACTION);
				}
			} else if ("030305".equals(command)) {
				// 举报回复
				ReceiveBaseBaen bean = new RecCircleReportMsgBean(command,
						content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030306".equals(command)) {
				// 点评消息
				ReceiveBaseBaen bean = new RecCircleReviewMsgBean(command,
						content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);
			} else if ("030307".equals(command)) {
				// 博客详情
				ReceiveBaseBaen bean = new RecBlogDetail(command, content);
				// TYPE_NOTICE_NOT_RUNNING: a notification only when no page of the app is on top,
				// and no broadcast at all.
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_NOTICE_NOT_RUNNING, fromeTpe);
			} else if ("030308".equals(command)) {
				// 打开web
				ReceiveBaseBaen bean = new RecOpenSystemUrl(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_NOTICE_NOT_RUNNING, fromeTpe);
			} else if ("030309".equals(command)) {
				// 打开第三方应用
				ReceiveBaseBaen bean = new RecOpenOtherApp(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_NOTICE_NOT_RUNNING, fromeTpe);
			} else if ("030401".equals(command) || "030402".equals(command)) {
				// 唤醒
				ReceiveBaseBaen bean = new RecWeakUpBean(command, content);
				// Wake-ups build their own intent. title, disContent, notifyId and notiIntent are
				// filled here and consumed by the shared block after both branches.
				LastNoticeTime lastNoticeTime = SharePreferenceManager
						.getLastNoticeTime(mycontext);
				long currentTime = System.currentTimeMillis();
				if ("030401".equals(command)) {
					// 排行版唤醒
					if (state == 2) {
						// 应用启动时直接打开页面
						notiIntent = new Intent(mycontext,
								WelcomeActivity.class);
						notiIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// With state 2 (received at launch) the rank page opens at once, and the
						// time is recorded so that later rank wake-ups are throttled from now.
						notiIntent.putExtra("msgtype", Constant.MSG_TYPE_RANK);
						notiIntent.putExtra("bean", bean);
						title = bean.noticeTitle;
						disContent = bean.notifyContent;
						lastNoticeTime.lastRankNoticeTime = currentTime;
						SharePreferenceManager.setLastNoticeTime(mycontext,
								lastNoticeTime);
					} else {
						// 首先判断应用是否需要激活操作
						if (!BackUtil.isTopActivity(mycontext)) {
							// 距上次排行榜通知超过12小时
							if (currentTime - lastNoticeTime.lastRankNoticeTime > 12 * 60 * 60 * 1000) {
								// Reached only when more than 12*60*60*1000 = 43,200,000 ms have
								// passed since the last rank notice: with the last notice 13 hours
								// ago it notifies, with 11 hours it does not.
								notiIntent = new Intent(mycontext,
										MsgTempActivity.class);
								notiIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								notiIntent.putExtra("msgtype", Constant.MSG_TYPE_RANK);
								notiIntent.putExtra("bean", bean);
								title = bean.noticeTitle;
								disContent = bean.notifyContent;
								notifyId = Constant.NOTIFY_ID_RANK_UPDATE;
							}
							// The timestamp is written whenever the app is not on top, whether or
							// not a notification was built, so each such wake-up restarts the
							// 12-hour window.
							lastNoticeTime.lastRankNoticeTime = currentTime;
							SharePreferenceManager.setLastNoticeTime(mycontext,
									lastNoticeTime);
						}
					}
				} else if ("030402".equals(command)) {
					// 普通通知唤醒
					if (state == 2) {
						// 应用启动时直接打开页面
						notiIntent = new Intent(mycontext,
								WelcomeActivity.class);
						notiIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Unlike the rank case, no msgtype or bean extra is added, so
						// WelcomeActivity receives a bare intent.
						title = bean.noticeTitle;
						disContent = bean.notifyContent;
						lastNoticeTime.lastNoticeTime = currentTime;
						SharePreferenceManager.setLastNoticeTime(mycontext,
								lastNoticeTime);
					} else {
						// 首先判断应用是否需要激活操作
						if (!BackUtil.isTopActivity(mycontext)) {
							// 超过3天未打开且距上次通知超过12小时
							if ((currentTime - lastNoticeTime.lastOpenTime > 3 * 24 * 60 * 60 * 1000)
									&& (currentTime
											- lastNoticeTime.lastNoticeTime > 12 * 60 * 60 * 1000)) {
								// Both windows must hold: over 259,200,000 ms (3 days) since the
								// last open and over 12 hours since the last notice. For example,
								// last opened 4 days ago with the last notice 13 hours ago
								// notifies; last opened 2 days ago does not.
								notiIntent = new Intent(mycontext,
										MsgTempActivity.class);
								notiIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								notifyId = Constant.NOTIFY_ID_WEAK_UP;
								title = bean.noticeTitle;
								disContent = bean.notifyContent;
							}
							lastNoticeTime.lastNoticeTime = currentTime;
							SharePreferenceManager.setLastNoticeTime(mycontext,
									lastNoticeTime);
						}
					}
				}
				// notiIntent stays null when the app is on top or a window blocked the notice. At
				// launch the activity starts directly; otherwise a notification is shown under
				// notifyId.
				if (null != notiIntent) {
					if (state == 2) {
						mycontext.startActivity(notiIntent);
					} else {
						NoticeManager.getInstance(mycontext)
								.showDefaultNotification(title, disContent,
										notiIntent, notifyId);
					}
				}
			}
			break;
		case 4:
			// 聊天
			if ("040001".equals(command)) {
				// Friend chat is stored, both its summary and its detail, only on the notification
				// path or at launch; while on top it only goes out as a broadcast.
				ReceiveBaseBaen bean = new RecFriendMsg(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST_NOTICE, fromeTpe);

			} else if ("040003".equals(command)) {
				// TYPE_BROADCAST here means the summary deletion in onReceiveAllMsgData runs only
				// under state 2 with a page on top.
				ReceiveBaseBaen bean = new RecFriendRelease(command, content);
				sendBroadCastAndNotice(mycontext, bean, state,
						TYPE_BROADCAST, fromeTpe);
			}

			break;
		}
	}

	/**
	 * 消息广播发送（有序广播）或通知，必要时保存消息
	 * 
	 * @param mycontext
	 * @param bean
	 */
	public static final void sendBroadCastAndNotice(Context mycontext,
			ReceiveBaseBaen bean, int state, int type, int fromeTpe) {
		// A receivId of "0" is accepted for any user; any other value must equal the current
		// user's id, or the message is dropped.
		if (null != bean) {
			User user = UserConfigManager.getInstance(mycontext)
					.queryByisCurrent();
			if (!bean.receivId.equals("0")
					&& !bean.receivId.equals(user.getUserId()))
				return;
		}
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		// At launch the type is ignored: the message is stored and WelcomeActivity is started only
		// if a page is on top, otherwise nothing happens. No receipt is sent on this branch.
		if (state == 2) {
			if (BackUtil.isTopActivity(mycontext)) {
				// 存储消息
				onReceiveAllMsgData(mycontext, bean, bean.action);
				intent.setClass(mycontext, WelcomeActivity.class);

				intent.putExtra("msgtype", bean.msgType);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mycontext.startActivity(intent);
			}
		} else {
			if (type == TYPE_BROADCAST_NOTICE) {
				if (BackUtil.isTopActivity(mycontext)) {
					// An ordered broadcast goes to receivers one at a time by priority, and any
					// receiver may abort it before lower-priority ones see it.
					intent.setAction(bean.action);
					mycontext.sendOrderedBroadcast(intent, null);
				} else {
					// Storing happens only on this branch, just before the notification that opens
					// MsgTempActivity with the bean and msgtype.
					onReceiveAllMsgData(mycontext, bean, bean.action);
					intent.setClass(mycontext, MsgTempActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("msgtype", bean.msgType);
					NoticeManager.getInstance(mycontext)
							.showDefaultNotification(bean.noticeTitle,
									bean.notifyContent, intent, bean.noticeId);
				}
			} else if (type == TYPE_BROADCAST) {
				if (BackUtil.isTopActivity(mycontext)) {
					intent.setAction(bean.action);
					mycontext.sendOrderedBroadcast(intent, null);
				}
			} else if (type == TYPE_NOTICE_NOT_RUNNING) {
				if (!BackUtil.isTopActivity(mycontext)) {
					intent.setClass(mycontext, MsgTempActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("msgtype", bean.msgType);
					NoticeManager.getInstance(mycontext)
							.showDefaultNotification(bean.noticeTitle,
									bean.notifyContent, intent, bean.noticeId);
				}
			} else if (type == TYPE_NOTICE_ALWAYS) {
				// Shows a notification whatever the foreground state is.
				intent.setClass(mycontext, MsgTempActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("msgtype", bean.msgType);
				NoticeManager.getInstance(mycontext).showDefaultNotification(
						bean.noticeTitle, bean.notifyContent, intent,
						bean.noticeId);
			}

			// 消息回复
			if (!TextUtils.isEmpty(bean.messageId)
					&& bean.msgFeedBackType == 13) {
				// A receipt goes out only for feedback type 13 with a non-empty messageId. The
				// server id is the command's group prefix, so "040001" sends "04".
				MsgSendUtil.getInstance(mycontext).sendMsgReceiver(
						bean.messageId, bean.msgFeedBackType,
						bean.command.substring(0, 2), null);
			}
		}
	}

	/**
	 * 存储收到的消息
	 * 
	 * @param context
	 * @param bean
	 * @param action
	 */
	private static void onReceiveAllMsgData(Context context,
			ReceiveBaseBaen bean, String action) {
		// Each branch needs both the action string and the bean class to match; any other pairing
		// falls through and nothing is stored.
		if ("action_rec_pk_result".equals(action)
				&& bean instanceof RecPkResult) {
			// PK最终战况通知
			RecPkResult msg = (RecPkResult) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_friend_pk_result".equals(action)
				&& bean instanceof RecFriendPkResult) {
			// 好友PK最终战况通知
			RecFriendPkResult msg = (RecFriendPkResult) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_re_friend_pk_dekaron".equals(action)
				&& bean instanceof RecFriendDekaron) {
			// 好友PK邀请
			RecFriendDekaron msg = (RecFriendDekaron) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_friend_msg".equals(action)
				&& bean instanceof RecFriendMsg) {
			// 好友消息
			RecFriendMsg msg = (RecFriendMsg) bean;
			if (null != msg) {
				// 更新好友摘要信息
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);

				// 新增聊天通信明细信息
				ChatMsgBean msgBean = new ChatMsgBean(msg);
				ChatContentManager.getInstance(context)
						.insertOrUpdateChatEntity(msgBean);
			}
		} else if ("action_rec_friend_pk_add".equals(action)
				&& bean instanceof RecFriendADD) {
			// 好友添加
			RecFriendADD msg = (RecFriendADD) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_friend_pk_agree".equals(action)
				&& bean instanceof RecFriendAgree) {
			// 好友同意
			RecFriendAgree msg = (RecFriendAgree) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_cicle_report".equals(action)
				&& bean instanceof RecCircleReportMsgBean) {
			// 举报回复
			RecCircleReportMsgBean msg = (RecCircleReportMsgBean) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_cicle_review".equals(action)
				&& bean instanceof RecCircleReviewMsgBean) {
			// 点评消息
			RecCircleReviewMsgBean msg = (RecCircleReviewMsgBean) bean;
			if (null != msg) {
				MessageSummary summary = new MessageSummary(msg);
				updateChatSummary(context, summary);
			}
		} else if ("action_rec_friend_release".equals(action)
				&& bean instanceof RecFriendRelease) {
			// 释放好友
			RecFriendRelease msg = (RecFriendRelease) bean;
			// A release deletes the whole summary keyed by receiver id and sender id instead of
			// accumulating into it.
			if (null != msg) {
				MessageSummary summary = new MessageSummary();
				summary.setUserId(msg.receivId);
				summary.setFriendId(msg.sendMid);
				// 删除摘要
				ChatSummaryManager.getInstance(context).deleteMsgSummary(
						msg.receivId, msg.sendMid);
			}
		}
	}

	/**
	 * 更新摘要作的方法
	 * 
	 * @param context
	 * @param summary
	 */
	private static void updateChatSummary(Context context,
			MessageSummary summary) {
		// 消息数量累计
		int count = ChatSummaryManager.getInstance(context)
				.findSummaryCount(summary.getUserId(), summary.getFriendId());
		// The stored count is added to the incoming summary's count: 3 stored plus 1 new gives 4,
		// which then replaces the stored row.
		summary.setCount(summary.getCount() + count);
		// 更新摘要
		ChatSummaryManager.getInstance(context).insertOrUpdateMsgSummary(
				summary);
	}
}
