package com.jalvonex.arena.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.manager.OtherMsgManager;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.CircleMsgActivity;
import com.jalvonex.arena.ui.circle.CircleReportMsgActivity;
import com.jalvonex.arena.ui.msg.adapter.SummaryAdapter;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.ConfirmDialog.OnButton1ClickListener;
import com.jalvonex.arena.view.ConfirmDialog.OnButton2ClickListener;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.jalvonex.arena.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgFragment extends BaseFragment implements IXListViewListener, OnItemClickListener, OnItemLongClickListener {
	
	private Context mContext;
	
	private TitleView titleView;
	private XListView mSummaryListView;
	private List<MessageSummary> mSummaries = new ArrayList<MessageSummary>();
	private SummaryAdapter mSummaryAdapter;
	private ChatSummaryManager mSummaryManager = null;
	private int totalCount = 0;
	private String mUserId = "";
	
	private ConfirmDialog confirmDialog;
	private HttpHandler<String> mHttpHandler;
	private HttpHandler<String> mStateHttpHandler;
	private HttpHandler<String> mDelHttpHandler;
	private QueryDBTask mQueryDBTask = null;
	private boolean isFirstResume = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The user id is read again here as well as in onCreateView. The database and server calls
		// all use it.
		mUserId = MainApplication.getInstance().getUser_2().getUserId();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		isFirstResume = true;
		mSummaryManager = ChatSummaryManager.getInstance(mContext);
		mUserId = MainApplication.getInstance().getUser_2().getUserId();
		View view = inflater.inflate(R.layout.chat_msg_frag, null);
		findview(view);
		initData();
		return view;
	}
	
	private void initTitle(View view) {
		titleView = (TitleView) view.findViewById(R.id.chat_main_title);
		titleView.setLeftVisibility(View.GONE);
		titleView.initTitleRightText(R.string.str_title_summary, R.string.msg_clear_all);
		titleView.initTitleClick(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				setUserActionButton("44", "5", "");
				setAllStateRead();
			}
		});
	}
	
	private ImageView loadingImageView;
	private AnimationDrawable animationDrawable;
	private View loadbox;
	private View mEmptyView;
	
	private void findview(View view) {
		initTitle(view);
        loadingImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        loadbox = view.findViewById(R.id.loading_ll_id1);
        animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		
		mSummaryListView = (XListView) view.findViewById(R.id.chat_summary_xlistview);
		mSummaryListView.setPullLoadEnable(false);
		mSummaryListView.setPullRefreshEnable(true);
		mSummaryListView.setNeedHeaderRefresh();
		mSummaryListView.setXListViewListener(this);
		mSummaryListView.setOnItemClickListener(this);
		mSummaryListView.setOnItemLongClickListener(this);
		
		// Tapping the empty view shows the loader and fetches from the server again.
		mEmptyView = EmptyViewUtils.setNoDataView2(getActivity(), mSummaryListView, R.drawable.icon_nodata, R.string.msg_nodata_notice, false, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingView();
				getMessageMainData();
			}
		});
	}
	
	
	private void initData() {
		mSummaryAdapter = new SummaryAdapter(mContext, LayoutInflater.from(mContext), mSummaries);
		mSummaryListView.setAdapter(mSummaryAdapter);
		// Image loading pauses during fling scrolling but not during normal scrolling.
		mSummaryListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		
		mSummaryListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		
		mQueryDBTask = new QueryDBTask(true);
		mQueryDBTask.execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume is skipped because initData has already started a loading task with
		// isCreate set.
		if(isFirstResume != true) {
			mQueryDBTask = new QueryDBTask(false);
			mQueryDBTask.execute();
		}
		isFirstResume = false;
	}
	
	/**
	 * Marks everything read on the server. On success it sets every local count to 0, updates the
	 * stored state, and sets the total to 0.
	 */
	private void setAllStateRead() {
		RequestParams params = new RequestParams();
		mStateHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_SETALL_STATEREAD, params, new RequestCallBack<String>() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				if (validateSession(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status");
						if ("11-001".equals(status)) {
							int state = jsonObject.optInt("result");
							if (state == 1) {
								boolean isHavePk = false;
								if(mSummaries != null && !mSummaries.isEmpty()) {
									for (int i = 0; i < mSummaries.size(); i++) {
										MessageSummary temp = mSummaries.get(i);
										temp.setCount(0);
										if(temp.getChatType() == 3) {
											isHavePk = true;
										}
									}
									// The database update runs only when the list in memory is not
									// empty.
									mSummaryManager.updateAllMsgSummaryStateByCount(mUserId);
									mSummaryManager.updateAllMsgSummaryCount(mUserId);
									
									// PK results (type 3) are deleted only if a type 3 row was
									// found.
									if(isHavePk && getActivity() != null) {
										OtherMsgManager.getInstance(getActivity()).deleteMessageBeanPKResult(mUserId);
									}
								}
								if(getActivity() != null) {
									OtherMsgManager.getInstance(getActivity()).updateAllMessageBeanReadState(mUserId);
								}
								
								if(mSummaryAdapter != null) {
									mSummaryAdapter.notifyDataSetChanged();
								}
								totalCount = 0;
								if(getActivity() != null) {
									((MainActivity) getActivity()).setMsgTotalCount(totalCount);
								}
								
							} else {
								if(getActivity() != null) {
									CustomToast.showToast(getActivity(), "忽略未读失败", Toast.LENGTH_SHORT);
								}
							}
						} else {
							if(getActivity() != null) {
								CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
			}
		});
	}
	
	/**
	 * Removes a whole message type for this user on the server. The local row, the count and the
	 * related records are changed only when the server returns result 1.
	 */
	private void delMessageTypeByUser(final MessageSummary item, int msgType) {
		showDialog("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("msgType", String.valueOf(msgType));
		mDelHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_SET_MESSAGETYPE_BYUSER, params, new RequestCallBack<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				if (validateSession(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status");
						if ("11-001".equals(status)) {
							int state = jsonObject.optInt("result");
							if (state == 1) {
								mSummaries.remove(item);
								mSummaryAdapter.notifyDataSetChanged();
								
								mSummaryManager.deleteMsgSummary(mUserId, item.getFriendId());
								// The removed row's unread count comes off the total, and the new
								// total is pushed to MainActivity.
								totalCount = totalCount - item.getCount();
								if(getActivity() != null) {
									((MainActivity) getActivity()).setMsgTotalCount(totalCount);
								}
								if(mContext != null) {
									// the requests (2) and PK (3) rows are kept by list type 3 and 2
									OtherMsgManager.getInstance(mContext).deleteMessageBeanByDbType(mUserId, item.getChatType() == 2 ? 3 : item.getChatType() == 3 ? 2 : 0);
								}
							} else {
								if(getActivity() != null) {
									CustomToast.showToast(getActivity(), "删除消息失败", Toast.LENGTH_SHORT);
								}
							}
						} else {
							if(getActivity() != null) {
								CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				if(getActivity() != null) {
					CustomToast.showToast(getActivity(), "网络又调皮了，检查一下吧~", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Applies one pushed summary to the list and returns the updated unread total for the caller
	 * to show.
	 */
	public int onNewMessage(MessageSummary messageSummary) {
		if (messageSummary == null) {
			return totalCount;
		}
		
		// indexOf depends on MessageSummary's equals, so an incoming summary replaces the row it
		// matches rather than adding a duplicate.
		int index = mSummaries.indexOf(messageSummary);
		
		if(index != -1) {
			MessageSummary oldSummary = mSummaries.get(index);
			int oldCount = oldSummary.getCount();
			//类型4和5的消息不计入消息总数
			if(messageSummary.getChatType() != 4 && messageSummary.getChatType() != 5) {
				totalCount += (messageSummary.getCount() - oldCount);
			}
			mSummaries.set(index, messageSummary);
		} else {
			//类型4和5的消息不计入消息总数
			if(messageSummary.getChatType() != 4 && messageSummary.getChatType() != 5) {
				totalCount += messageSummary.getCount();
			}
			// A new row goes in at the top, but the sort below sets the final order.
			mSummaries.add(0, messageSummary);
		}
		Collections.sort(mSummaries);
		mSummaryAdapter.notifyDataSetChanged();
		
		return totalCount;
	}
	
	/**
	 * Removes a matching row and subtracts its whole count from the total. If no row matches, the
	 * total is returned unchanged.
	 */
	public int onDelMessage(MessageSummary messageSummary) {
		if(messageSummary == null) {
			return totalCount;
		}
		
		int index = mSummaries.indexOf(messageSummary);
		if(index != -1) {
			MessageSummary oldSummary = mSummaries.get(index);
			int oldCount = oldSummary.getCount();
			// This subtracts without checking the chat type, unlike the add paths, which skip
			// types 4 and 5.
			totalCount -= oldCount;
			mSummaries.remove(index);
			Collections.sort(mSummaries);
			mSummaryAdapter.notifyDataSetChanged();
		}
		
		return totalCount;
	}
	
	public void onLoadFinish() {
		if (mSummaryListView != null) {
			mSummaryListView.stopRefresh();
			mSummaryListView.stopLoadMore();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's header rows shift each position, so they are subtracted before asking the
		// adapter for the row.
		int index = position - mSummaryListView.getHeaderViewsCount();
		MessageSummary item = mSummaryAdapter.getItem(index);
		if (item != null) {
			FriendInfoBean bean = new FriendInfoBean(item);
			switch (item.getChatType()) {
			case 1:
				setUserActionButton("43", "5_xt", "");
				Intent intent3 = new Intent(mContext, SystemMsgActivity.class);
				mContext.startActivity(intent3);
				break;
			case 2:
				setUserActionButton("43", "5_hysq", "");
				Intent intent1 = new Intent(mContext, FriendRequestsListActivity.class);
				mContext.startActivity(intent1);
				break;
			case 3:
				setUserActionButton("43", "5_pk", "");
				Intent intent2 = new Intent(mContext, PkMsgActivity.class);
				mContext.startActivity(intent2);
				break;
			case 4:
				setUserActionButton("43", "5_zyq", "");
				Intent intent4 = new Intent(mContext, CircleMsgActivity.class);
				mContext.startActivity(intent4);
				break;
			case 5:
				setUserActionButton("43", "5_tzjb", "");
				Intent intent5 = new Intent(mContext, CircleReportMsgActivity.class);
				mContext.startActivity(intent5);
				break;
			case 6:
				setUserActionButton("43", "5_hylt", "");
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("key_friend_data", bean);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position is adjusted for header rows in the same way as in onItemClick.
		int index = position - mSummaryListView.getHeaderViewsCount();
		MessageSummary item = mSummaryAdapter.getItem(index);
		if (item != null) {
			switch (item.getChatType()) {
			case 1:
				if(getActivity() != null) {
					((MainActivity)getActivity()).showToast(getActivity().getString(R.string.str_delete_sys_notice));
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				if(getActivity() != null) {
					showDelSummaryDialog(item);
				}
				break;
			default:
				if(getActivity() != null) {
					showDelSummaryDialog(item);
				}
				break;
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	/**
	 * Fetches the summary list from the server. Whether it succeeds or fails, it stops the
	 * pull-to-refresh spinner and shows the empty view if the list is still empty.
	 */
	private void getMessageMainData() {
		RequestParams params = new RequestParams();
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_GET_MESSAGE_MAIN, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The response is handled only while the fragment is attached, since the session
				// check goes through MainActivity.
				if(getActivity() != null) {
					if (((MainActivity) getActivity()).validateSession(result)) {
						if(!StringUtil.isEmpty(result)) {
							parseMsgMainJsonData(result);
						}
						
						if (mSummaryListView != null) {
							onLoadFinish();
							mSummaryListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
						}
						
						showEmptyView();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mSummaryListView != null) {
					onLoadFinish();
				}
				showEmptyView();
			}
		});
	}
	
	
	/**
	 * Merges the server's summaries into the list in memory. It then rebuilds the total from the
	 * merged list and writes the whole list back to the database.
	 */
	private void parseMsgMainJsonData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			if("11-001".equals(status)) {
				JSONArray itemResults = jsonObject.optJSONArray("result");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					ArrayList<MessageSummary> allData = new ArrayList<MessageSummary>();
					JSONObject itemObject = null;
					MessageSummary summary = null;
					for (int i = 0; i < itemCount; i++) {
						itemObject = itemResults.optJSONObject(i);
						summary = new MessageSummary();
						summary.setChatType(itemObject.optInt("MsgType"));
						summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
						setSummaryFriendId(itemObject, summary);
						summary.setCount(itemObject.optInt("MsgCount"));
						summary.setFriendName(itemObject.optString("FriendName"));
						summary.setFriendPic(itemObject.optString("TitleImageUrl"));
						summary.setFriendLevel(itemObject.optInt("Rank"));
						summary.setMsgTime(TimeUtils.stringToDate(itemObject.optString("LastTime"), "yyyy/MM/dd HH:mm:ss.SSS"));
						summary.setContent(itemObject.optString("MsgContent"));
						// Only chat types 1 to 6 are kept; other types are dropped before the
						// merge.
						if(summary.getChatType() > 6 || summary.getChatType() <= 0) {
							//大于6不更新
						} else {
							allData.add(summary);
						}
					}
					
					if(!allData.isEmpty()) {
						MessageSummary netSummary = null;
						MessageSummary localSummary = null;
						int index = 0;
						for (int i = 0; i < allData.size(); i++) {
							netSummary = allData.get(i);
							index = mSummaries.indexOf(netSummary);
							if(index != -1) {
								//更新
								localSummary = mSummaries.get(index);
								// An existing row is changed only when the server reports unread
								// messages. A count of 0 leaves the local content and time as they
								// are.
								if(netSummary.getCount() > 0) {
									localSummary.setReadState(1);
									localSummary.setContent(netSummary.getContent());
									localSummary.setCount(netSummary.getCount());
									localSummary.setMsgTime(netSummary.getMsgTime());
								}
							} else { //新建，添加
								// A type 1 row that is not yet in the list is always added, even
								// with a count of 0. Other new rows need a count above 0.
								if(netSummary.getChatType() == 1) {
									mSummaries.add(netSummary);
									continue;
								}
								if(netSummary.getCount() > 0) {
									netSummary.setReadState(1);
									mSummaries.add(netSummary);
								}
							}
						}
						Collections.sort(mSummaries);
						mSummaryAdapter.notifyDataSetChanged();
						//更新完之后的mSummaries数据 写入到数据库
						List<MessageSummary> tempsList = new ArrayList<MessageSummary>();
						// The total is rebuilt from scratch rather than adjusted, so it matches
						// the merged list. Types 4 and 5 are left out, as elsewhere.
						totalCount = 0;
						for (int i = 0; i < mSummaries.size(); i++) {
							tempsList.add(mSummaries.get(i));
							if(mSummaries.get(i).getChatType() != 4 && mSummaries.get(i).getChatType() != 5) {
								totalCount += mSummaries.get(i).getCount();
							}
						}
						if(getActivity() != null) {
							((MainActivity) getActivity()).setMsgTotalCount(totalCount);
						}
						// The database copy is replaced with the merged list, so the next
						// QueryDBTask load shows the same rows.
						mSummaryManager.insertAllMsgSummaryAfterDelete(tempsList);
					}
				}
			} else {
				if(getActivity() != null) {
					CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Types 1 to 5 each get one fixed id, so repeated server rows of the same type match the same
	 * local row by id. Friend chats (type 6) and unknown types use the server's FriendId.
	 */
	private void setSummaryFriendId(JSONObject itemObject, MessageSummary item) {
		switch (item.getChatType()) {
		case 1:
				item.setFriendId("msg_system_msgid");
			break;
		case 2:
				item.setFriendId("msg_apply_msgid");
			break;
		case 3:
				item.setFriendId("msg_pkmsg_msgid");
			break;
		case 4:
				item.setFriendId("msg_circle_msgid");
			break;
		case 5:
			item.setFriendId("msg_report_msgid");
			break;
		case 6:
				item.setFriendId(itemObject.optString("FriendId"));
			break;

		default:
			item.setFriendId(itemObject.optString("FriendId"));
			break;
		}
	}
	
	/**
	 * Any earlier confirm dialog is closed first, so only one is open at a time.
	 */
	private void showDelSummaryDialog(final MessageSummary item) {
		hiddenConfirmDialog();
		confirmDialog = ConfirmDialog.createDialog(getActivity());
		confirmDialog.setDialogMessage(R.string.del_message_notice);
		confirmDialog.setCancelable(true);
		confirmDialog.setOnButton1ClickListener(R.string.cancel, R.color.white,
				new OnButton1ClickListener() {

					@Override
					public void onClick(View view, DialogInterface dialog) {
						hiddenConfirmDialog();
					}
				});
		confirmDialog.setOnButton2ClickListener(R.string.confirm,
				R.color.white, new OnButton2ClickListener() {

					@Override
					public void onClick(View view, DialogInterface dialog) {
						hiddenConfirmDialog();
						if(item != null) {
							switch (item.getChatType()) {
							case 2:
								setUserActionButton("45", "5_hysq", "");
								break;
							case 3:
								setUserActionButton("45", "5_pk", "");
								break;
							case 4:
								setUserActionButton("45", "5_zyq", "");
								break;
							case 5:
								setUserActionButton("45", "5_tzjb", "");
								break;
							case 6:
								setUserActionButton("45", "5_hylt", "");
								break;
							default:
								break;
							}
						}
						if(mSummaries != null) {
							// Types other than 6 are removed only after the server confirms, in
							// delMessageTypeByUser. A friend chat is removed here at once, and the
							// read-state request runs without waiting for its result.
							if(item.getChatType() != 6) {
								delMessageTypeByUser(item, item.getChatType());
							} else {
								setUnreadChatStateRead(item);
								mSummaries.remove(item);
								mSummaryAdapter.notifyDataSetChanged();
								
								totalCount = totalCount - item.getCount();
								if(getActivity() != null) {
									((MainActivity) getActivity()).setMsgTotalCount(totalCount);
								}
								
								mSummaryManager.deleteMsgSummary(mUserId, item.getFriendId());
								
								if(mContext != null) {
									// Deleting a friend chat also deletes its stored chat content,
									// not just the summary row.
									ChatContentManager.getInstance(mContext).deleteChatEntity(mUserId, item.getFriendId());
								}
							}
						}
					}
				});
		confirmDialog.show();
	}
	
	private void setUnreadChatStateRead(MessageSummary item) {
		//未读状态好友聊天
		RequestParams params = new RequestParams();
		params.addBodyParameter("fuser", item.getFriendId());
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_SET_UNREADCHAT_STATEREAD, params, new RequestCallBack<String>() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				if (validateSession(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status");
						if ("11-001".equals(status)) {
							int state = jsonObject.optInt("result");
							if (state == 1) {
								
							} else {
								
							}
						} else {
							if(getActivity() != null) {
								CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
			}
		});
	}
	
	/**
	 * The field is set to null after dismissing, so later calls do nothing until a new dialog is
	 * made.
	 */
	private void hiddenConfirmDialog() {
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}
	}
	
	@Override
	public void onRefresh() {
		getMessageMainData();
	}
	
	/**
	 * Pull-to-load is turned off in findview, so this only stops the footer.
	 */
	@Override
	public void onLoadMore() {
		onLoadFinish();
	}
	
	public void showLoadingView() {
		mEmptyView.setVisibility(View.INVISIBLE);
		if(animationDrawable != null) {
			animationDrawable.start();
		}
		loadbox.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Always stops the loading animation and hides the loading box. The empty view is shown only
	 * when there are no rows.
	 */
	public void showEmptyView () {
		if(animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if(mSummaries.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
		loadbox.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Cancels all requests being tracked and the database task, so their callbacks do not update
	 * views after the fragment is gone. The request in setUnreadChatStateRead is not tracked, so
	 * it is not cancelled here.
	 */
	@Override
	public void onDestroy() {
		hiddenDialog();
		hiddenConfirmDialog();
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if (mStateHttpHandler != null) {
			mStateHttpHandler.cancel(true);
		}
		if (mDelHttpHandler != null) {
			mDelHttpHandler.cancel(true);
		}
		if(mQueryDBTask != null) {
			mQueryDBTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Loads the cached summaries from the database off the main thread. If isCreate is true, it
	 * then starts a server refresh.
	 */
	class QueryDBTask extends AsyncTask<String, Integer, String> {
		private boolean isCreate = false;
		private List<MessageSummary> temp = null;
		
		public QueryDBTask(boolean isCreate) {
			this.isCreate = isCreate;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// totalCount is reset and rebuilt on the background thread. The fragment's shared
			// field changes before onPostExecute runs.
			totalCount = 0;
			temp = mSummaryManager.findAllMsgSummary(mUserId);
			for (MessageSummary summary : temp) {
				if(summary.getChatType() != 4 && summary.getChatType() != 5) {
					totalCount += summary.getCount();
				}
			}
			return null;
		}
		
		protected void onPostExecute(String result) {
			// An empty or null result leaves the rows already shown in place.
			if(temp != null && !temp.isEmpty()) {
				mSummaries.clear();
				mSummaries.addAll(temp);
				Collections.sort(mSummaries);
				mSummaryAdapter.notifyDataSetChanged();
				
				if(getActivity() != null) {
					((MainActivity) getActivity()).setMsgTotalCount(totalCount);
				}
			}
			// Only the load started in onCreateView goes on to the network; reloads from onResume
			// read the database only.
			if(isCreate) {
				getMessageMainData();
			}
			
			showEmptyView();
		};
	}

}
