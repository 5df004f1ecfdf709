/*
 * Sends forum moderation requests for posts and replies (pin or unpin, move, feature or unfeature,
 * block, delete, mute or unmute, dismiss a report, report), plus a like-count lookup, and turns
 * each JSON reply into toasts and EventBus messages. Each public method builds RequestParams from
 * the user captured in the constructor and its own arguments. It shows a progress dialog on the
 * host activity, fires an async POST through the shared HttpUtils instance, and keeps the returned
 * HttpHandler in a field named after the operation. Replies are acted on only when their "status"
 * equals "11-001", after which a "result" code selects the toast or message. onHandlerDestory
 * cancels every handler still referenced, so the owning page should call it when it is torn down.
 */
package com.jalvonex.arena.ui.circle.report;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.download.Util;
import com.jalvonex.arena.msg.MessageWithInt;
import com.jalvonex.arena.msg.MessageWithString;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@desc:帖子处理类(置顶、加精、删除等...)
 */
public class BlogManageHandler {
	/**
	 * User captured once at construction and read by most methods to fill the "mfgId" parameter.
	 * When it is null those methods add no query parameters at all, but they still send the
	 * request.
	 */
	private User mUser;
	/**
	 * Host page used for the connectivity check, the progress dialog, validateSession and as the
	 * context of the report ConfirmDialog. Most uses are null-checked, but validateSession is
	 * called on it directly inside every callback that checks the session.
	 */
	private ActivitySupport mActivity;
	
	/**
	 * Static, so one value is shared by every BlogManageHandler instance and is read when a reply
	 * arrives, not when the request is made. It picks the suffix of the message id: with fragId =
	 * 2 a delete posts "BLOG_DELETE2_ITEM" and a like count posts "BLOG_SUPPORT2_ITEM". Any value
	 * other than 1, 2 or 3 leaves the id unset before the message is posted.
	 */
	public static int fragId = 1; //决定操作成功后发送的消息ID(1、2、3)

	/**
	 * @param mActivity 用于显示和隐藏进度对话框的页面
	 */
	public BlogManageHandler(ActivitySupport mActivity) {
		// The current user is read from the application only here, so a login or logout after
		// construction is not seen by this instance.
		this.mUser = MainApplication.getInstance().getUser_2();
		this.mActivity=mActivity;
	}
	
	/**
	 * Each handler field holds only the most recent request of its kind. Calling the same
	 * operation again replaces the reference, so onHandlerDestory can cancel only that latest
	 * request.
	 */
	private HttpHandler<String> settopHandler;  //置顶  加载HttpHandler  
	private HttpHandler<String> moveHandler;  //移动 加载HttpHandler  
	private HttpHandler<String> essenceHandler;  //加精 加载HttpHandler  
	
	private HttpHandler<String> blockHandler;  //屏蔽 加载HttpHandler  
	
	/**
	 * Shared by deleteHandler and deleteSelfHandler, so whichever ran last is the one that gets
	 * cancelled.
	 */
	private HttpHandler<String> deleteHandler; //删除帖子 加载HttpHandler  
	private HttpHandler<String> shutupHandler; //禁言 加载HttpHandler
	private HttpHandler<String> recoverMSGHandler; //取消禁言HttpHandler
	
	/**
	 * Set only by askForSupportCount, the one request here that shows no progress dialog.
	 */
	private HttpHandler<String> supportdHandler;  //加载赞的数额HttpHandler  
	
	private HttpHandler<String> manageInvalidHandler;  //无效处理HttpHandler  
	private HttpHandler<String> reportAds;  //广告或者恶意推送 HttpHandler  
	
	/**
	 * 页面销毁--取消http请求
	 */
	public void onHandlerDestory() {
		// Fields stay null until their method has run once, so each is checked before cancel(true)
		// is called; cancel(true) is the xUtils call that stops an in-flight request.
		if (settopHandler != null) {
			settopHandler.cancel(true);
		}
		if (moveHandler != null) {
			moveHandler.cancel(true);
		}
		if (essenceHandler != null) {
			essenceHandler.cancel(true);
		}
		if (blockHandler != null) {
			blockHandler.cancel(true);
		}
		if (deleteHandler != null) {
			deleteHandler.cancel(true);
		}
		if (shutupHandler != null) {
			shutupHandler.cancel(true);
		}
		if (recoverMSGHandler != null) {
			recoverMSGHandler.cancel(true);
		}

		if (supportdHandler != null) {
			supportdHandler.cancel(true);
		}

		if (manageInvalidHandler != null) {
			manageInvalidHandler.cancel(true);
		}
		if (reportAds != null) {
			reportAds.cancel(true);
		}
	}
	
	/**
	 * 当前置顶或加精请求使用的地址
	 */
	String urlStr;
	
	/**
	 * 设置置顶或取消置顶
	 * @param setTop true置顶，false取消置顶
	 * @param isManager
	 * @param modelId
	 * @param topicId
	 */
	public void setTopHandler(final boolean setTop, final boolean isManager, int modelId, String topicId) {
		// The params object is built before the connectivity check and is simply dropped when the
		// device is offline.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if(!Util.isConnect(mActivity)){
			// Offline: a toast is shown and the method ends without a dialog or a request, so no
			// callback runs.
			CustomToast.showToast(mActivity,R.string.blog_report_net_error1, Toast.LENGTH_SHORT);
		}else{
			// Without a user, none of the three parameters are added, yet the POST below is still
			// made.
			if (mUser != null) {
				params.addQueryStringParameter("mfgId", mUser.userId);
				params.addQueryStringParameter("modelId", "" + modelId);
				// String concatenation turns a null topicId into the text "null" instead of
				// omitting the parameter.
				params.addQueryStringParameter("topicId", "" + topicId);
			}
			if (setTop) {
				// urlStr is the field shared with essenceHandler. It is read right away by send
				// below, so a later overwrite by the other method does not change this request's
				// address.
				urlStr=UrlConfig.BLOG_SETTOPTOP;
				if (mActivity != null) {
					// The dialog is tagged with the BlogsActivity class name; hiddenDialog is
					// called in both callbacks to close it.
					mActivity.showDialog("正在置顶...", BlogsActivity.class.getName());
				}
			} else {
				urlStr=UrlConfig.BLOG_UNSETTOP;
				if (mActivity != null) {
					mActivity.showDialog("正在取消置顶...", BlogsActivity.class.getName());
				}
			}
			// The handler is stored so that onHandlerDestory can cancel the request while it is
			// still running.
			settopHandler = HttpUtils.getInstance().send(HttpMethod.POST,
					urlStr, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mActivity != null) {
								// The dialog is closed before any parsing, so it goes away even
								// when the session check fails or the JSON is invalid.
								mActivity.hiddenDialog();
							}
							String result = responseInfo.result;
							// The reply is parsed only when validateSession returns true;
							// otherwise nothing more happens here.
							if (mActivity.validateSession(result)) {
								try {
									JSONObject jsonobj = new JSONObject(result);
									// getString throws JSONException when "status" is missing;
									// that lands in the catch below, so the user sees no toast.
									String status = jsonobj.getString("status");
									// Only the exact status "11-001" reaches the result codes. Any
									// other status falls to the generic failure toast further
									// down.
									if ("11-001".equals(status)) {
										String jsonresult = jsonobj.getString("result");
										// The same code can mean different things in the two
										// directions. "2" shows blog_manage_handle_istop when
										// pinning but blog_manage_deleted when unpinning, and "6"
										// is handled only when unpinning. Codes with no branch
										// produce no feedback.
										if(setTop){
											if ("0".equals(jsonresult)) {
												CustomToast.showToast(
														MainApplication.getInstance(),
														R.string.blog_report_handle_success,
														Toast.LENGTH_SHORT);
												// On success, an int message carrying -1 (not a list
												// position) is posted so the subscribed list for the
												// current fragId can react.
												MessageWithInt msgToSend = new MessageWithInt();
												if(fragId==1){
													msgToSend.setMsgId("BLOG_DELETE1_ITEM");
												}else if(fragId==2){
													msgToSend.setMsgId("BLOG_DELETE2_ITEM");
												}else if(fragId==3){
													msgToSend.setMsgId("BLOG_DELETE3_ITEM");
												}
												msgToSend.setInt(-1);
												EventBus.getDefault().post(msgToSend);
											} else if ("1".equals(jsonresult)) {
												CustomToast.showToast(
														MainApplication.getInstance(),
														R.string.blog_report_handle_failed,
														Toast.LENGTH_SHORT);
											} else if ("2".equals(jsonresult)) {
												CustomToast.showToast(
														MainApplication.getInstance(),
														R.string.blog_manage_handle_istop,
														Toast.LENGTH_SHORT);
											} else if ("3".equals(jsonresult)) {
												CustomToast.showToast(
														MainApplication.getInstance(),
														R.string.blog_manage_moved,
														Toast.LENGTH_SHORT);
											} else if ("4".equals(jsonresult)) {
												// Code "4" shows one of two strings, chosen by
												// whether the caller acted as a manager.
												if (isManager) {
													CustomToast
															.showToast(
																	MainApplication
																			.getInstance(),
																	R.string.blog_manage_cancle_manager1,
																	Toast.LENGTH_SHORT);
												} else {
													CustomToast
															.showToast(
																	MainApplication
																			.getInstance(),
																	R.string.blog_manage_cancle_manager2,
																	Toast.LENGTH_SHORT);
												}
											}else if(jsonresult.equals("5")) {
												// Code "5" while pinning shows the same deleted-post
												// string that unpinning uses for "2" and "5".
												CustomToast.showToast(MainApplication .getInstance(), R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
											}
										}else{
											if ("0".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
												MessageWithInt msgToSend = new MessageWithInt();
												if(fragId==1){
													msgToSend.setMsgId("BLOG_DELETE1_ITEM");
												}else if(fragId==2){
													msgToSend.setMsgId("BLOG_DELETE2_ITEM");
												}else if(fragId==3){
													msgToSend.setMsgId("BLOG_DELETE3_ITEM");
												}
												// As with pinning, the unpin success message carries
												// -1 rather than a position.
												msgToSend.setInt(-1);
												EventBus.getDefault().post(msgToSend);
											} else if ("1".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
											} else if ("2".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
											} else if ("3".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
											} else if ("4".equals(jsonresult)) {
												if (isManager) {
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
												} else {
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
												}
											} else if ("5".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
											} else if ("6".equals(jsonresult)) {
												// "6" appears only in the unpin branch and shows the
												// not-pinned string.
												CustomToast.showToast(
														MainApplication.getInstance(),
														R.string.blog_manage_handle_not_top,
														Toast.LENGTH_SHORT);
											}
										}
									} else {
										// Both branches show the same failure toast, so the
										// direction makes no difference when the status is not
										// "11-001".
										if (setTop) {
											CustomToast.showToast(MainApplication.getInstance(), R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										} else {
											CustomToast.showToast(MainApplication.getInstance(), R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										}
									}
								} catch (JSONException e) {
									// Parse errors are only printed; the dialog is already closed
									// and the user sees no message.
									e.printStackTrace();
								}
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure only closes the dialog; no toast tells the user
							// the pin change failed.
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
						}
					});
		}
	}
	
	/**
	 * 移动帖子
	 * @param isManager
	 * @param fromModelId
	 * @param topicId
	 * @param toModelId
	 */
	public void moveHandler(final boolean isManager, int fromModelId, String topicId, int toModelId) {
		// Unlike setTopHandler, this method makes no connectivity check, so the dialog is shown
		// and the request is sent even when the device is offline.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if (mUser != null) {
			params.addQueryStringParameter("mfgId", mUser.userId);
			params.addQueryStringParameter("fromModelId", "" + fromModelId);
			params.addQueryStringParameter("topicId", "" + topicId);
			// The source and target sections go as separate "fromModelId" and "toModelId"
			// parameters, both turned to text by concatenation.
			params.addQueryStringParameter("toModelId", "" + toModelId);
		}
		if (mActivity != null) {
			mActivity.showDialog("正在移动...", BlogsActivity.class.getName());
		}
		moveHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.BLOG_MOVE,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
						String result = responseInfo.result;
						if (mActivity.validateSession(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								// A status other than "11-001" is ignored here with no toast,
								// unlike the pin and delete methods.
								if ("11-001".equals(status)) {
									String jsonresult = jsonobj.getString("result");
									// On success the -1 message is posted before the success
									// toast, the reverse of the order used in setTopHandler.
									if ("0".equals(jsonresult)) {
										MessageWithInt msgToSend = new MessageWithInt();
										if(fragId==1){
											msgToSend.setMsgId("BLOG_DELETE1_ITEM");
										}else if(fragId==2){
											msgToSend.setMsgId("BLOG_DELETE2_ITEM");
										}else if(fragId==3){
											msgToSend.setMsgId("BLOG_DELETE3_ITEM");
										}
										msgToSend.setInt(-1);
										EventBus.getDefault().post(msgToSend);
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
									} else if ("1".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
									}else if ("2".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
									} else if ("3".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
									} else if ("4".equals(jsonresult)) {
										// For move, the manager-dependent strings sit on code "4",
										// the same code setTopHandler uses.
										if (isManager) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
										} else {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
					}
				});
	}
	
	/**
	 * 设置精华或取消精华
	 * @param isManager
	 * @param setSETESSENCE true加精，false取消精华
	 * @param modelId
	 * @param topicId
	 */
	public void essenceHandler(final boolean isManager, final boolean setSETESSENCE, int modelId, String topicId) {
		// Follows the same steps as setTopHandler: connectivity check, optional user parameters,
		// shared urlStr, dialog, POST.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if(!Util.isConnect(mActivity)){
			CustomToast.showToast(mActivity,R.string.blog_report_net_error1, Toast.LENGTH_SHORT);
		}else{
			if (mUser != null) {
				params.addQueryStringParameter("mfgId", mUser.userId);
				params.addQueryStringParameter("modelId", "" + modelId);
				params.addQueryStringParameter("topicId", "" + topicId);
			}
			if (setSETESSENCE) {
				// Writes the shared urlStr field that setTopHandler also uses; send reads it
				// straight away.
				urlStr = UrlConfig.BLOG_SETESSENCE;
				if(mActivity!=null){
					mActivity.showDialog("正在加精...", BlogsActivity.class.getName());
				}
			} else {
				urlStr = UrlConfig.BLOG_CANCELESSENCE;
				// Unlike the set branch, this call is not wrapped in a null check on mActivity.
				mActivity.showDialog("正在取消精华...", BlogsActivity.class.getName());
			}
			essenceHandler = HttpUtils.getInstance().send(HttpMethod.POST,
					urlStr, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							String result = responseInfo.result;
							if (mActivity.validateSession(result)) {
								try {
									JSONObject jsonobj = new JSONObject(result);
									String status = jsonobj.getString("status");
									if ("11-001".equals(status)) {
										String jsonresult = jsonobj.getString("result");
										// Code tables differ by direction. "2" (already featured)
										// exists only when setting, "5" (not featured) only when
										// cancelling. "6" shows blog_manage_moved when setting and
										// blog_manage_move when cancelling. "3" is the
										// manager-dependent case in both.
										if(setSETESSENCE){
											if ("0".equals(jsonresult)) {//设置成功
												MessageWithInt msgToSend = new MessageWithInt();
												if(fragId==1){
													msgToSend.setMsgId("BLOG_DELETE1_ITEM");
												}else if(fragId==2){
													msgToSend.setMsgId("BLOG_DELETE2_ITEM");
												}else if(fragId==3){
													msgToSend.setMsgId("BLOG_DELETE3_ITEM");
												}
												msgToSend.setInt(-1);
												// Success in either direction posts the same -1 int
												// message as pin and move, then shows the success
												// toast.
												EventBus.getDefault().post(msgToSend);
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
											} else if ("1".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
											} else if ("2".equals(jsonresult)) {//原本为精华帖
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_isessence,Toast.LENGTH_SHORT);
											} else if ("3".equals(jsonresult)) {
												if (isManager) {
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
												} else {
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
												}
											} else if ("4".equals(jsonresult)) {//被删除
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
											} else if ("6".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
											}
										}else{
											if ("0".equals(jsonresult)) {//取消精华帖
												MessageWithInt msgToSend = new MessageWithInt();
												if(fragId==1){
													msgToSend.setMsgId("BLOG_DELETE1_ITEM");
												}else if(fragId==2){
													msgToSend.setMsgId("BLOG_DELETE2_ITEM");
												}else if(fragId==3){
													msgToSend.setMsgId("BLOG_DELETE3_ITEM");
												}
												msgToSend.setInt(-1);
												EventBus.getDefault().post(msgToSend);
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
											} else if ("1".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
											} else if ("3".equals(jsonresult)) {
												if (isManager) {//管理员
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
												} else {//发帖人
													CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
												}
											} else if ("4".equals(jsonresult)) {//被删除
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
											} else if ("5".equals(jsonresult)) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_not_isessence,Toast.LENGTH_SHORT);
											} else if ("6".equals(jsonresult)) {
												// This branch uses the blog_manage_move string, not
												// blog_manage_moved as in the set branch.
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_move,Toast.LENGTH_SHORT);
											}
										}
									} else {
										// A status other than "11-001" gives a failure toast only
										// when setting; cancelling stays silent.
										if (setSETESSENCE) {
											CustomToast.showToast(MainApplication.getInstance(), R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
						}
					});
		}
	}
	
	/**
	 * 屏蔽帖子或回复
	 * @param isManager
	 * @param modelId
	 * @param blockType
	 * @param topicId
	 * @param replyId
	 */
	public void blockHandler(final boolean isManager,int modelId, int blockType, String topicId,String replyId) {
		// Same online-only pattern as setTopHandler, with five parameters including the numeric
		// blockType.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if(!Util.isConnect(mActivity)){
			CustomToast.showToast(mActivity,R.string.blog_report_net_error1, Toast.LENGTH_SHORT);
		}else{
			if (mUser != null) {
				params.addQueryStringParameter("mfgId", mUser.userId);
				params.addQueryStringParameter("modelId", "" + modelId);
				params.addQueryStringParameter("blockType", ""+ blockType);
				params.addQueryStringParameter("topicId", "" + topicId);
				// replyId is concatenated, so a null becomes the text "null"; callers blocking a
				// whole post still send this parameter.
				params.addQueryStringParameter("replyId", "" + replyId);
			}
			if (mActivity != null) {
				mActivity.showDialog("正在屏蔽...", BlogsActivity.class.getName());
			}
			blockHandler = HttpUtils.getInstance().send(HttpMethod.POST,
					UrlConfig.BLOG_BLOCK,
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							String result = responseInfo.result;
							if (mActivity.validateSession(result)) {
								try {
									JSONObject jsonobj = new JSONObject(result);
									String status = jsonobj.getString("status");
									if ("11-001".equals(status)) {
										String jsonresult = jsonobj.getString("result");
										// A successful block only shows a toast; no EventBus
										// message is posted, so lists are not told to change.
										if ("0".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
										} else if ("1".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										} else if ("3".equals(jsonresult)) {
											// Code "3" is tested before "2", but the branches are
											// exclusive, so the order does not change the outcome.
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_not_isblocked,Toast.LENGTH_SHORT);
										} else if ("2".equals(jsonresult)) {
											// Here the manager-dependent strings are on code "2",
											// unlike the pin, move and feature tables.
											if (isManager) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
											} else {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
											}
										} else if ("4".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
										} else if ("5".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
										} 
									} else {
										// A non-"11-001" status shows a literal Chinese failure
										// text rather than a string resource.
										CustomToast.showToast(MainApplication.getInstance(), "屏蔽失败", Toast.LENGTH_SHORT);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
						}
					});
		}
	}
	
	/**
	 * 删除帖子或回复
	 * @param isManager
	 * @param modelId
	 * @param deleteType
	 * @param topicId
	 * @param replyId
	 * @param pos 删除成功后随消息发送的位置
	 */
	public void deleteHandler(final boolean isManager,int modelId, int deleteType, String topicId,String replyId, final int pos) {
		// Online-only like blockHandler; pos is final so the callback can send it back after the
		// request completes.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if(!Util.isConnect(mActivity)){
			CustomToast.showToast(mActivity,R.string.blog_report_net_error1, Toast.LENGTH_SHORT);
		}else{
			
			if (mUser != null) {
				params.addQueryStringParameter("mfgId", mUser.userId);
				params.addQueryStringParameter("modelId", "" + modelId);
				params.addQueryStringParameter("deleteType", "" + deleteType);
				params.addQueryStringParameter("topicId", "" + topicId);
				// As in blockHandler, replyId is always sent and a null value becomes the text
				// "null".
				params.addQueryStringParameter("replyId", "" + replyId);
			}
			if (mActivity != null) {
				mActivity.showDialog("正在删除...", BlogsActivity.class.getName());
			}
			deleteHandler = HttpUtils.getInstance().send(HttpMethod.POST,
					UrlConfig.BLOG_DELETE,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							String result = responseInfo.result;
							if (mActivity.validateSession(result)) {
								try {
									JSONObject jsonobj = new JSONObject(result);
									String status = jsonobj.getString("status");
									if ("11-001".equals(status)) {
										String jsonresult = jsonobj.getString("result");
										if ("0".equals(jsonresult)) {
											MessageWithInt msgToSend = new MessageWithInt();
											if(fragId==1){
												msgToSend.setMsgId("BLOG_DELETE1_ITEM");
											}else if(fragId==2){
												msgToSend.setMsgId("BLOG_DELETE2_ITEM");
											}else if(fragId==3){
												msgToSend.setMsgId("BLOG_DELETE3_ITEM");
											}
											// Unlike the other operations, the success message
											// carries the caller's pos, so the subscriber can find
											// the affected list row instead of receiving -1.
											msgToSend.setInt(pos);
											EventBus.getDefault().post(msgToSend);
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
										} else if ("1".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										} else if ("2".equals(jsonresult)) {
											// Code "2" shows the could-not-delete string, which
											// manageInvalidHandler reuses for its own code "2".
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_coundnot_delete,Toast.LENGTH_SHORT);
										} else if ("3".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
										} else if ("4".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
										} else if ("5".equals(jsonresult)) {
											if (isManager) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
											} else {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
											}
										}
									} else {
										// Both a non-"11-001" status and a transport failure show
										// the same literal failure text.
										CustomToast.showToast(MainApplication.getInstance(),"删除失败",Toast.LENGTH_SHORT);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							// This is the only onFailure in the moderation methods besides
							// reportAdsHandler that tells the user something.
							CustomToast.showToast(MainApplication.getInstance(),"删除失败",Toast.LENGTH_SHORT);
						}
					});
		}
	}
	
	/**
	 * 删除自己发布的帖子或评论
	 * @param mUserID
	 * @param isManager
	 * @param modelId
	 * @param deleteType
	 * @param topicId
	 * @param replyId
	 * @param pos 删除成功后随消息发送的位置
	 */
	public void deleteSelfHandler(String mUserID, final boolean isManager,int modelId, int deleteType, String topicId,String replyId, final int pos) {
		// Sends to the same address as deleteHandler but takes the user id from the caller and
		// always adds every parameter. It makes no connectivity check and never calls
		// validateSession.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		params.addQueryStringParameter("mfgId", mUserID);
		params.addQueryStringParameter("modelId", "" + modelId);
		params.addQueryStringParameter("deleteType", "" + deleteType);
		params.addQueryStringParameter("topicId", "" + topicId);
		params.addQueryStringParameter("replyId", "" + replyId);
		if (mActivity != null) {
			mActivity.showDialog("正在删除...", BlogsActivity.class.getName());
		}
		// Shares the deleteHandler field, so starting this request drops the reference to any
		// earlier delete.
		deleteHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.BLOG_DELETE,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
						String result = responseInfo.result;
						try {
							// The body is parsed directly without a session check; a null or
							// non-JSON body ends in the catch below with no toast.
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							if ("11-001".equals(status)) {
								String jsonresult = jsonobj.getString("result");
								if ("0".equals(jsonresult)) {
									MessageWithInt msgToSend = new MessageWithInt();
									if(fragId==1){
										msgToSend.setMsgId("BLOG_DELETE1_ITEM");
									}else if(fragId==2){
										msgToSend.setMsgId("BLOG_DELETE2_ITEM");
									}else if(fragId==3){
										msgToSend.setMsgId("BLOG_DELETE3_ITEM");
									}
									// On success, the caller's pos is sent just as in
									// deleteHandler, under the id chosen by fragId.
									msgToSend.setInt(pos);
									EventBus.getDefault().post(msgToSend);
									CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
								} else if ("1".equals(jsonresult)) {
									CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
								} else if ("2".equals(jsonresult)) {
									CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_coundnot_delete,Toast.LENGTH_SHORT);
								} else if ("3".equals(jsonresult)) {
									CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
								} else if ("4".equals(jsonresult)) {
									CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
								} else if ("5".equals(jsonresult)) {
									if (isManager) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
									} else {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
									}
								}
							} else {
								CustomToast.showToast(MainApplication.getInstance(),"删除失败",Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only closes the dialog, unlike deleteHandler, which
						// also shows a toast.
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
					}
				});
	}
	
	/**
	 * 禁言
	 * @param isManager
	 * @param setUserId
	 * @param modelId
	 * @param category
	 * @param topicId
	 * @param time
	 * @param replyID
	 */
	public void shutupHandler(final boolean isManager,String setUserId,int modelId, int category, String topicId, int time, String replyID) {
		// Online-only, with the target user, section, category, post, reply and mute duration sent
		// as query parameters.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if(!Util.isConnect(mActivity)){
			CustomToast.showToast(mActivity,R.string.blog_report_net_error1, Toast.LENGTH_SHORT);
		}else{
			if (mUser != null) {
				params.addQueryStringParameter("mfgId", mUser.userId);
				params.addQueryStringParameter("setUserId", "" + setUserId);
				params.addQueryStringParameter("modelId", "" + modelId);
				params.addQueryStringParameter("category", "" + category);
				params.addQueryStringParameter("topicId", "" + topicId);
				// This method sends the key "replyID" with a capital ID, while the other methods
				// send "replyId".
				params.addQueryStringParameter("replyID", "" + replyID);
				// time is sent as the decimal text of the int, for example 30 becomes "30"; its
				// unit is decided by the server.
				params.addQueryStringParameter("time", "" + time);
			}
			if (mActivity != null) {
				mActivity.showDialog("正在禁言...", BlogsActivity.class.getName());
			}
			shutupHandler = HttpUtils.getInstance().send(HttpMethod.POST,
					UrlConfig.BLOG_SHUTUP,
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							String result = responseInfo.result;
							if (mActivity.validateSession(result)) {
								try {
									JSONObject jsonobj = new JSONObject(result);
									String status = jsonobj.getString("status");
									// A status other than "11-001" is ignored without a toast.
									if ("11-001".equals(status)) {
										String jsonresult = jsonobj.getString("result");
										if ("0".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
										} else if ("1".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
										} else if ("2".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_haveshutup,Toast.LENGTH_SHORT);
										} else if ("3".equals(jsonresult)) {
											// Code "3" shows blog_manage_handle_isnot_user; the
											// manager-dependent pair is on "4" here.
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_isnot_user,Toast.LENGTH_SHORT);
										} else if ("4".equals(jsonresult)) {
											if (isManager) {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager1,Toast.LENGTH_SHORT);
											} else {
												CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_cancle_manager2,Toast.LENGTH_SHORT);
											}
										} else if ("5".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_deleted,Toast.LENGTH_SHORT);
										} else if ("6".equals(jsonresult)) {
											CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_moved,Toast.LENGTH_SHORT);
										} else {
											// Any unlisted code is shown to the user as the raw
											// result text itself, the only method that does this.
											CustomToast.showToast(MainApplication.getInstance(), jsonresult,Toast.LENGTH_SHORT);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
						}
					});
		}
	}
	
	/**
	 * 取消禁言
	 * @param setUserId
	 * @param modelId
	 */
	public void recoverMSGHandler(int setUserId, int modelId) {
		// The target user id is an int here but a String in shutupHandler. There is no
		// connectivity check, so the dialog and request go out even when offline.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if (mUser != null) {
			params.addQueryStringParameter("mfgId", mUser.userId);
			params.addQueryStringParameter("setUserId", "" + setUserId);
			params.addQueryStringParameter("modelId", "" + modelId);
		}
		if (mActivity != null) {
			mActivity.showDialog("正在取消禁言...", BlogsActivity.class.getName());
		}
		recoverMSGHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.BLOG_RECOVERMSG,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
						String result = responseInfo.result;
						if (mActivity.validateSession(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								if ("11-001".equals(status)) {
									String jsonresult = jsonobj.getString("result");
									// Only "0", "1" and "2" can be reached; the later "1" branch
									// is never taken because the first "1" test matches first.
									if ("0".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
									} else if ("1".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
									} else if ("2".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_iscancle_shutup,Toast.LENGTH_SHORT);
									} else if ("1".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_isnot_user,Toast.LENGTH_SHORT);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
					}
				});
	}
	
	/**
	 * 无效处理
	 * @param isManager
	 * @param modelId
	 * @param reportType
	 * @param topicId
	 * @param replyId
	 */
	public void manageInvalidHandler(final boolean isManager, int modelId, int reportType, String topicId, String replyId) {
		// Dismisses a report with no connectivity check. topicId and replyId are passed as given
		// rather than concatenated, so a null is handed to RequestParams unchanged.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		if (mUser != null) {
			params.addQueryStringParameter("mfgId", mUser.userId);
			params.addQueryStringParameter("modelId", "" + modelId);
			params.addQueryStringParameter("reportType", "" + reportType);
			params.addQueryStringParameter("topicId", topicId);
			params.addQueryStringParameter("replyId", replyId);
		}
		if (mActivity != null) {
			mActivity.showDialog("正在处理...", BlogsActivity.class.getName());
		}
		manageInvalidHandler = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.BLOG_MANAGE_INVALID,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
						String result = responseInfo.result;
						if (mActivity.validateSession(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								// The result table is short: success, failure, or the
								// could-not-delete string for "2"; other codes and statuses give
								// no feedback.
								if ("11-001".equals(status)) {
									String jsonresult = jsonobj.getString("result");
									if ("0".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_success,Toast.LENGTH_SHORT);
									} else if ("1".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_handle_failed,Toast.LENGTH_SHORT);
									} else if ("2".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_manage_handle_coundnot_delete,Toast.LENGTH_SHORT);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
					}
				});
	}
	
	/**
	 * 获取帖子点赞数量
	 * @param topicId
	 * @param replyId
	 * @param position 为0时发送帖子内容的消息，否则发送列表项的消息
	 */
	public void askForSupportCount(String topicId, String replyId, final int position) {
		// Sends topicId and replyId as body parameters, not query parameters, and shows no
		// progress dialog, so there is nothing to hide in either callback.
		RequestParams params = new RequestParams();
		/* 请求参数 */
		params.addBodyParameter("topicId",topicId);
		params.addBodyParameter("replyId",replyId);
		supportdHandler = HttpUtils.getInstance().send(HttpMethod.POST, UrlConfig.GET_TOPED_COUNT,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							final ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body is skipped before parsing; no session check is made for
						// this request.
						if (!StringUtil.isEmpty(result)) {
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								if ("11-001".equals(status)) {
									String jsonResult = jsonobj.getString("result");
									// The "result" field is itself a JSON string parsed a second
									// time to get "Status" and "Count". optInt returns 0 when a
									// key is missing, so a reply without "Status" is taken as
									// success with a count of 0.
									JSONObject jsonva = new JSONObject(jsonResult);
									int StatusCode = jsonva.optInt("Status");
									int count = jsonva.optInt("Count");
									if (StatusCode == 0) {
										if (position != 0) {
											// The message text joins position and count with "+":
											// position 3 and Count 12 give "3+12" for the
											// subscriber to split.
											String supportStr = position + "+" + count;
											MessageWithString msgToSend = new MessageWithString();
											if(fragId==1){
												msgToSend.setMsgId("BLOG_SUPPORT1_ITEM");
											}else if(fragId==2){
												msgToSend.setMsgId("BLOG_SUPPORT2_ITEM");
											}else if(fragId==3){
												msgToSend.setMsgId("BLOG_SUPPORT3_ITEM");
											}
											msgToSend.setString(supportStr);
											EventBus.getDefault().post(msgToSend);
										} else {
											// Position 0 always posts "BLOG_CONTENT_ITEM" whatever
											// fragId is, so "0+12" reaches the post-content view
											// rather than a list.
											String supportStr = position + "+" + count;
											MessageWithString msgToSend = new MessageWithString();
											msgToSend.setMsgId("BLOG_CONTENT_ITEM");
											msgToSend.setString(supportStr);
											EventBus.getDefault().post(msgToSend);
										}
									} else if (StatusCode == 1) {
										// Status 1 and status 2 each show a fixed string; any
										// other non-zero status is silent.
										CustomToast.showToast(MainApplication.getInstance(), MainApplication.getInstance().getResources().getString(R.string.blog_supported_failed),Toast.LENGTH_SHORT);
									} else if (StatusCode == 2) {
										CustomToast.showToast(MainApplication.getInstance(),MainApplication.getInstance().getResources().getString(R.string.blog_have_supported),Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// A transport failure is ignored entirely, with no toast and no message.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	
	/**
	 * 广告或者恶意推送(举报操作)
	 * @param modelId
	 * @param reportType
	 * @param topicId
	 * @param replyId
	 * @param informType 
	 * @param inforUserId
	 */
	public void reportAdsHandler (int modelId, int reportType, String topicId, String replyId,final int informType, final String inforUserId) {
		// Here the dialog is shown before the parameters are built, and there is no connectivity
		// check.
		RequestParams params = new RequestParams();
		if (mActivity != null) {
			mActivity.showDialog("正在举报...", BlogsActivity.class.getName());
		}
		/* 请求参数 */
		if (mUser != null) {
			params.addQueryStringParameter("mfgId", mUser.userId);
			params.addQueryStringParameter("modelId", "" + modelId);
			params.addQueryStringParameter("reportType", "" + reportType);
			params.addQueryStringParameter("topicId", topicId);
			params.addQueryStringParameter("replyId", "" + replyId);
			params.addQueryStringParameter("informType", ""+informType);
			// informType and inforUserId are sent as text; a null inforUserId becomes "null"
			// through concatenation.
			params.addQueryStringParameter("inforUserId", ""+inforUserId);
		}
		reportAds = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.BLOG_REPORT,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (mActivity.validateSession(result)) {
							if (mActivity != null) {
								mActivity.hiddenDialog();
							}
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								if ("11-001".equals(status)) {
									String jsonresult = jsonobj.getString("result");
									if ("0".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_success,Toast.LENGTH_SHORT);
									} else if ("1".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_failed,Toast.LENGTH_SHORT);
									} else if ("2".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_moreone,Toast.LENGTH_SHORT);
									} else if ("3".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_shiled,Toast.LENGTH_SHORT);
									} else if ("4".equals(jsonresult)) {
										// Code "4" shows a modal confirm dialog rather than a
										// toast. Because it is not cancelable, only its button,
										// which dismisses it, can close it.
										final ConfirmDialog confirmDialog = ConfirmDialog.createDialog(mActivity);
										confirmDialog.setCancelable(false);
										confirmDialog.setDialogMsgIcon(0);
										confirmDialog.setDialogMessage("该帖已被举报并得到有效处理啦");
										// The listener dismisses the same dialog it belongs to,
										// referenced through the final local confirmDialog.
										confirmDialog.setOnButton1ClickListener("我知道了",R.color.white, new ConfirmDialog.OnButton1ClickListener() {
											@Override
											public void onClick(View v,DialogInterface dialog) {
												confirmDialog.dismiss();
											}
										});
										confirmDialog.show();
									} else if ("5".equals(jsonresult)) {
										CustomToast.showToast(MainApplication.getInstance(),R.string.blog_report_delete,Toast.LENGTH_SHORT);
									}
								} else {
									// A non-"11-001" status shows a literal report-failed text.
									CustomToast.showToast(MainApplication.getInstance(), "举报失败",Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} 

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike most methods here, a transport failure shows the
						// circle_report_failed toast before the dialog is closed.
						CustomToast.showToast(MainApplication.getInstance(), R.string.circle_report_failed,Toast.LENGTH_SHORT);
						if (mActivity != null) {
							mActivity.hiddenDialog();
						}
					}
				});
	}
}
