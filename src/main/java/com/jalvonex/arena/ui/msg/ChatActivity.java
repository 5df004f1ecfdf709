/*
 * Runs a one-to-one chat screen between the signed-in user and the friend passed in the intent.
 * Opening the screen starts QueryDBTask, which loads a page of stored messages from the local
 * database. When no stored rows are left, it asks the server for 15 older messages. It then either
 * fetches undelivered messages or marks unread ones as read. Sending builds a bean, stores it,
 * appends it to mChatDatas and hands it to SendMessageTask. Status updates come back through
 * NewMessageSendListener and RecOtherReceiver broadcasts, and each of them re-sorts the shared
 * mChatDatas list that backs the adapter. isFriend, flipped by the release and agree broadcasts,
 * decides whether messages are actually sent. onDestroy cancels the pending requests and the task
 * and unregisters the receiver and listener.
 */
package com.jalvonex.arena.ui.msg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecFriendAgree;
import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.im.model.RecFriendRelease;
import com.jalvonex.arena.im.model.RecUdpMsgCallback;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.publish.callback.OnFaceIconClickListener;
import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputEditText;
import com.jalvonex.arena.ui.circle.publish.view.FacePanelQQ;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.msg.adapter.ChatMsgAdapter;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.ui.msg.listener.MFGMsgListener;
import com.jalvonex.arena.ui.msg.listener.OnMessageSendListener;
import com.jalvonex.arena.ui.msg.task.SendMessageTask;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊页面
 */

public class ChatActivity extends ActivitySupport implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		ValidateDialogFragment.DialogOnClickListener{
	/**
	 * Created and registered in onCreate before any view is built; unregistered in onDestroy when
	 * it is not null.
	 */
	private RecOtherReceiver receiver;//广播接受者
	
	//title
	private TitleView titleView;//标题栏
	
	//添加好友
	private LinearLayout notfriend_layout;//添加好友布局
	private TextView btn_addfriend;//添加好友
	
	//顶部容器高度变化计算
	private View top_navigate;
	/**
	 * Baseline height of the top container, taken on its first layout pass and compared against
	 * every later layout.
	 */
	private int height;
	/**
	 * Last non-baseline height seen, so repeated layouts at the same height scroll the list once;
	 * it is reset to 0 when the container returns to the baseline.
	 */
	private int currentHeight;
	
	//list
	private XListView xlistview;//消息列表
	private ChatMsgAdapter mChatMsgAdapter;//消息列表适配器
	/**
	 * Shared by every loader, the sender and the receiver. Every path that adds to it calls
	 * Collections.sort afterwards, so ChatMsgBean's own ordering decides what the list shows.
	 */
	private ArrayList<ChatMsgBean> mChatDatas = new ArrayList<ChatMsgBean>();//消息列表数据
	private ChatContentManager mChatContentManager = null;//数据进行操作的类
	/**
	 * Read from the "key_friend_data" extra in onCreate and replaced in onNewIntent; most request
	 * builders and parsers here read it directly.
	 */
	private FriendInfoBean mFriendInfoBean = null;//聊天的好友数据
	
	//input
	private InputMethodManager imm;
	private FaceInputEditText inputEtInput;//输入框
	private TextView input_btn_send;//发送消息按钮
	private View inputView;//表情按钮
	private FacePanelQQ facePanelQQ;//表情面板
	
	//http
	private HttpHandler<String> mHttpHandler;//添加好友
	/**
	 * Kept only so onDestroy can cancel the request; each new page request overwrites it.
	 */
	private HttpHandler<String> mHistoryHttpHandler;//历史消息
	private HttpHandler<String> mUnArrivedHttpHandler;//未达消息
	//异步读取数据库
	private QueryDBTask mQueryDBTask = null;
	private NewMessageSendListener sendListener = null;//发送消息接口回调
	private MessageReSendListener reSendListener = null;//消息重新发送回调
	
	/**
	 * When false, new messages are stored with send state 2 and not sent, resends are ignored, and
	 * the add-friend bar is shown.
	 */
	private boolean isFriend = true;//default true 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		
		// The manager and the friend bean must be set before initView, because initTitle reads the
		// friend name and initData builds the adapter with the bean.
		mChatContentManager = ChatContentManager.getInstance(this);
		mFriendInfoBean = (FriendInfoBean) getIntent().getSerializableExtra("key_friend_data");
		
		initReceiver();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The activity is reused for a possibly different friend, so the title, the friend flag
		// and the message list are reset before initData reloads everything.
		mFriendInfoBean = (FriendInfoBean) getIntent().getSerializableExtra("key_friend_data");
		if(mFriendInfoBean!=null)
			titleView.initTitleRightText(mFriendInfoBean.getFriendName(), R.string.str_title_info);
		isFriend=true;//默认情况好友关系
		notfriend_layout.setVisibility(isFriend?View.GONE:View.VISIBLE);
		
		mChatDatas.clear();
		// initData creates a new adapter, new send listeners and a new query task starting at
		// offset 0, because the list was just cleared.
		initData();
	}
	//初始化视图
	private void initView(){
		initTitle();//初始化标题栏
		
		notfriend_layout=(LinearLayout) findViewById(R.id.notfriend_layout);
		notfriend_layout.setVisibility(isFriend?View.GONE:View.VISIBLE);
		btn_addfriend=(TextView) findViewById(R.id.btn_addfriend);
		//顶部容器高度变化计算
		initTopNavigateView();
		
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		
		inputEtInput=(FaceInputEditText) findViewById(R.id.input_et_input);
		// Same 150-character cap that the face-panel check and the text watcher's toast use.
		inputEtInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});
		//默认文字
		findViewById(R.id.input_v_central).setVisibility(View.GONE);
		input_btn_send=(TextView) findViewById(R.id.input_v_right);
		inputView = findViewById(R.id.input_v_left);//添加表情按钮
		facePanelQQ = (FacePanelQQ) findViewById(R.id.face_panel_qq);//表情面板
	}
	
	//初始化标题栏
	private void initTitle(){
		titleView=(TitleView) findViewById(R.id.chat_title);
		if(mFriendInfoBean!=null)
			titleView.initTitleRightText(mFriendInfoBean.getFriendName(), R.string.str_title_info);
		titleView.initTitleClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The title back arrow always saves the summary, unlike onBackPressed, which saves
				// it only while isFriend is true.
				updateLastSummary();
				finish();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mFriendInfoBean!=null){
					Intent intent=new Intent(ChatActivity.this, StudentIndexActivity.class);
					intent.putExtra("userId", mFriendInfoBean.getFriendId());
					startActivity(intent);
				}
			}
		});
	}
	
	//顶部容器高度变化计算
	private void initTopNavigateView(){
		top_navigate=findViewById(R.id.chat_top_navigate);
		// Usually 0 before the first layout; the real value is captured in the first
		// onGlobalLayout call.
		height=top_navigate.getHeight();
		top_navigate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				height=top_navigate.getHeight();
				// This one-shot listener removes itself after recording the baseline, then
				// installs a second, permanent listener that reacts to later height changes.
				top_navigate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			
				top_navigate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						
						if (top_navigate.getHeight() == height)
						{
							if(currentHeight !=0){
								currentHeight = 0;
							}
						}else {
							if(top_navigate.getHeight() !=currentHeight){
								currentHeight = top_navigate.getHeight();
								
								if(xlistview!=null&&xlistview.getChildCount()>0){
									// Jumps two rows past the last visible one; for example, with
									// row 10 last visible it selects 12, keeping the newest
									// messages in view after the container changes height.
									final int position = xlistview.getLastVisiblePosition()+2;
									scrollToPosition(position);
								}
								
							}
						}
					}
					
				});
			}
		});
	}
	
	//初始化数据
	private void initData(){
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Fills the face panel with the QQ-style icon set; the first argument is passed as null.
		facePanelQQ.setFacePaneData(null,FaceUtil.getFaceQQIconStrings());
		
		// Tag "0" means the next tap on inputView opens the face panel; "1" means the next tap
		// goes back to the keyboard. onClick and the input's touch listener both read and reset
		// it.
		inputView.setTag("0");//默认为 文字
		
		sendListener = new NewMessageSendListener();
		// Registered on the application object so that send-state changes reach this screen;
		// onDestroy sets it back to null.
		MainApplication.getInstance().setSendListener(sendListener);//注册发送消息回调事件
		
		mChatMsgAdapter = new ChatMsgAdapter(this, mChatDatas,mFriendInfoBean);
		reSendListener = new MessageReSendListener();
		mChatMsgAdapter.setReSendListener(reSendListener);
		xlistview.setAdapter(mChatMsgAdapter);
		
		//快速滑动时暂停加载图片
		xlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		
		User user = MainApplication.getInstance().getUser_2();
		if(user!=null&&mFriendInfoBean!=null){
			//更新未读数量为 0 
			ChatSummaryManager.getInstance(this).updateOneMsgSummaryCount(user.getUserId(), mFriendInfoBean.getFriendId());
			// State 1 makes the task also fetch undelivered messages after the local load. Either
			// way, the query starts at offset mChatDatas.size(), which is 0 on a fresh open.
			int state = ChatSummaryManager.getInstance(this).findSummaryState(user.getUserId(), mFriendInfoBean.getFriendId());
			if(state == 1){
				mQueryDBTask = new QueryDBTask(mChatDatas.size(),true);
				mQueryDBTask.execute();
			}else{
				mQueryDBTask = new QueryDBTask(mChatDatas.size(),false);
				mQueryDBTask.execute();
			}
			
		}
	}
	
	//初始化监听器
	private void initListener(){
		//listview监听
		xlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Returning false lets the list still handle the touch and scroll while the
				// keyboard and panel are dismissed on ACTION_DOWN.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					//隐藏输入框
					hideSoftInputFromWindow();
					facePanelQQ.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		//输入框单击
		inputEtInput.setOnClickListener(this);
		//发送消息按钮单击监听
		input_btn_send.setOnClickListener(this);
		//添加表情按钮
		inputView.setOnClickListener(this);
		//表情图片单击监听
		//实现表情图标点击的回调函数
		facePanelQQ.setOnFaceIconClickListener(new OnFaceIconClickListener() {
			@Override
			public void onFaceIconClick(String tag) {
				//添加表情前先校验一下，输入框内的文本是否已经超过150个字符了
				int oldLength,addLength;
				if(inputEtInput!= null && inputEtInput.getText().toString()!=null){
					oldLength= inputEtInput.getText().toString().length();
				}else{
					oldLength = 0;
				}
				if(tag!=null){
					addLength = tag.length();
				}else{
					addLength = 0;
				}
				
				// Rejects an icon that would push the text past 150 characters; for example, 146
				// existing characters plus a 6-character tag gives 152, so a toast is shown and
				// nothing is inserted.
				if(oldLength+addLength>150){
					CustomToast.showToast(ChatActivity.this, R.string.chat_input_notice, 0);
				}else{
					inputEtInput.addTextContent(tag);
				}
			}
			@Override
			public void onFaceIconDelete() {
				// Removes text from the input through FaceUtil when the panel's delete key is
				// pressed.
				FaceUtil.deleteEditTextContent(inputEtInput);
			}
		});
		//添加好友
		btn_addfriend.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(11)
			@Override
			public void onClick(View arg0) {
				if(mFriendInfoBean!=null){
					//弹出验证信息对话框
					DialogFragmentConfig.newInstance(ChatActivity.this).showValidationDialog();
				}
			}
		});
		
		//输入框单击
		inputEtInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					//抬起
					case MotionEvent.ACTION_UP:
						inputView.setBackgroundResource(R.drawable.circle_input_qq);
						// Tapping the input while the face panel is open switches back to the
						// keyboard and resets the tag, so the next tap on the face button opens
						// the panel again.
						if(facePanelQQ.isShown()){
							showSoftInputFromWindow();
							inputView.setTag("0");
						}
						facePanelQQ.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		
		//输入框文字改变监听
		inputEtInput.addTextChangedListener(new TextWatcher() {
			// Tracks whether the input holds non-blank text; only the flag flips here, and no UI
			// reads it.
			boolean isInputText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() > 0) {
					
					// The length filter stops input at 150 characters, so reaching 150 shows the
					// limit notice.
					if(s.length()>=150){
						CustomToast.showToast(ChatActivity.this, R.string.chat_input_notice, 0);
					}
					if (!isInputText) {
						// 刚输入第一个字符，则切换输入状态
						isInputText = true;
					}
				} else {
					if (isInputText) {
						// 内容全部被删除了，则切换回输入状态
						isInputText =false;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable ss) {
			}
		});

	}
	
	@Override
	public void onClickSend(EditText editText) {
		String msgContentString = editText.getText().toString();
		// Callback from the validation dialog: an empty note or one of up to 20 characters is sent
		// with the friend request; a longer note only shows a notice and keeps the dialog's text.
		if(StringUtil.isEmpty(msgContentString) || msgContentString.length() <= 20){//默认限制20个字符以内
			forceCloseInput(editText);
			addFriendsFromNetwork(editText.getText().toString());
		}else{
			showToast(getResources().getString(R.string.add_friends_notice5));
		}
	
	}
	
	private void addFriendsFromNetwork(final String authentication) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("AddMfgId", mFriendInfoBean.getFriendId());
		params.addBodyParameter("authentication", authentication);

		mHttpHandler = HttpUtils
				.getInstance()
				.send(HttpRequest.HttpMethod.POST, UrlConfig.ADD_FRIEND, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;		
						// The response is parsed only after validateSession accepts it.
						if (validateSession(result)) {
							parseAddFriendsData(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CustomToast.showToast(getApplicationContext(),R.string.check_connection, 0);
					}
				});
	}

	@SuppressLint("NewApi")
	private void parseAddFriendsData(String jsondata) {
			
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
		
			// "11-001" is the success status checked on every response in this screen. On success,
			// result values 0 to 3 pick the toast; any other status, or unparsable JSON, shows
			// notice 4.
			if ("11-001".equals(status)) {
				int addState=jsonObject.optInt("result");
				
				switch (addState) {
				case 0:
					showToast(getResources().getString(R.string.add_friends_notice0));
					break;
				case 1:
					showToast(getResources().getString(R.string.add_friends_notice1));
					break;
				case 2:
					showToast(getResources().getString(R.string.add_friends_notice2));
					break;
				case 3:
					showToast(getResources().getString(R.string.add_friends_notice3));
				default:
					break;
				}
			}else{
				showToast(getResources().getString(R.string.add_friends_notice4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		showToast(getResources().getString(R.string.add_friends_notice4));
		}
	}
	
	//发送单条消息
	private void sendOneChatMsg(ChatMsgBean bean) {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once; resends go through here too.
		new SendMessageTask(bean,this).execute();
	}
	
	//发送消息的时候创建消息实体
	private ChatMsgBean initChatMsgBean(String msgId,String msgContent){
		ChatMsgBean bean = new ChatMsgBean();
		// The ID is the current time in milliseconds as text, and the send-state callback later
		// finds the message by this ID.
		bean.setMsgId(msgId);
		bean.setUserId(MainApplication.getInstance().getUser_2().getUserId());
		bean.setFriendId(mFriendInfoBean.getFriendId());
		// Content is trimmed before it is stored, and the bean is written to the local database
		// before the caller adds it to the list.
		bean.setContent(msgContent.trim());
		bean.setIsSend(1);
		bean.setChatType(6);
		bean.setDate(new Date());
		// Messages written while not friends are kept locally with state 2 and are never handed to
		// SendMessageTask.
		if(isFriend){
			bean.setSendState(0);
		}else{
			bean.setSendState(2);
		}
		//更新本地数据
		mChatContentManager.insertOrUpdateChatEntity(bean);
		return bean;
	}

	//监听控件单击响应事件
	@Override
	public void onClick(View v) {
		//发送消息
		if(v==input_btn_send){
			
			// Blank or whitespace-only input is ignored, and the input is cleared only when there
			// is something to send.
			String content = inputEtInput.getText().toString().trim();
			if(!StringUtil.isEmpty(content)){
				//清空输入框
				inputEtInput.clear();						
				String msgId = String.valueOf(System.currentTimeMillis());
				ChatMsgBean bean = initChatMsgBean(msgId,content);
				// Shown immediately with its initial send state; the list entry is updated later
				// when a callback or the send listener reports a result.
				mChatDatas.add(bean);
				mChatMsgAdapter.notifyDataSetChanged();
				if(isFriend){
					//发送消息
					sendOneChatMsg(bean);
				}
				
				xlistview.setSelection(xlistview.getBottom());
			}
			
		}//输入框
		else if(v==inputEtInput){
			facePanelQQ.setVisibility(View.GONE);
		}//消息列表
		else if(v==xlistview){
			//隐藏输入框
			hideSoftInputFromWindow();
			facePanelQQ.setVisibility(View.GONE);
		}//添加表情按钮
		else if(v==inputView){
			// Toggles between face-panel mode and keyboard mode, swapping the button icon to show
			// which mode the next tap will switch to.
			if(inputView.getTag().toString().equals("0")){
				inputView.setTag("1");
				hideSoftInputFromWindow();
				facePanelQQ.setVisibility(View.VISIBLE);
				inputView.setBackgroundResource(R.drawable.circle_input_keyboard);
			}else{
				inputView.setTag("0");
				showSoftInputFromWindow();
				facePanelQQ.setVisibility(View.GONE);
				inputView.setBackgroundResource(R.drawable.circle_input_qq);
			}
		}
	}
	
	//listview滑动到指定位置
	public void scrollToPosition(final int position){
		// -1 is ignored. The post defers the selection until after the adapter change has been
		// applied to the list.
		if(position!=-1){
			xlistview.post(new Runnable() {
	            @Override
	            public void run() {
	            	xlistview.setSelection(position);
	            }
	        });
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void onRefresh() {
		hideSoftInputFromWindow();
		// Pull-to-refresh loads an older page, offset by the number of rows already shown, and
		// never requests undelivered messages.
		mQueryDBTask = new QueryDBTask(mChatDatas.size(),false);
		mQueryDBTask.execute();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	//返回
	@Override
	public void onBackPressed() {
		// Back navigation updates the summary only while the two users are friends.
		if(isFriend){
			updateLastSummary();
		}
		super.onBackPressed();
	}
	
	//更新最后一条汇总消息
	private void updateLastSummary(){
		if(mChatDatas!=null&&!mChatDatas.isEmpty()){
			// The last element after sorting becomes the conversation summary. Received messages
			// are stored with send state 1; sent ones keep their own state.
			ChatMsgBean msgBean = mChatDatas.get(mChatDatas.size()-1);
			if(msgBean!=null){
				MessageSummary summary = new MessageSummary(msgBean,mFriendInfoBean);
				if(msgBean.getIsSend()==1){
					summary.setSendState(msgBean.getSendState());
				}else{
					summary.setSendState(1);
				}
				ChatSummaryManager.getInstance(this).insertOrUpdateMsgSummaryFromChat(summary);
			}
		}else{
			// With no messages, a summary is filled in, but only its user and friend IDs are used:
			// they delete the summary row.
			MessageSummary summary = new MessageSummary();
			summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
			summary.setFriendId(mFriendInfoBean.getFriendId());
			summary.setChatType(6);
			
			summary.setFriendLevel(mFriendInfoBean.getFriendLevel());
			summary.setFriendName(mFriendInfoBean.getFriendName());
			summary.setFriendPic(mFriendInfoBean.getFriendPic());
			
			summary.setReadState(0);
			summary.setContent("");
			ChatSummaryManager.getInstance(this).deleteMsgSummary(summary.getUserId(), summary.getFriendId());
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInputFromWindow() {
		// Only asks the input manager to hide the keyboard when it reports an active input.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(inputEtInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		
	}
	
	/**
	 * 显示软键盘
	 */
	private void showSoftInputFromWindow() {
		if (imm != null) {
			// Focus is requested first because the soft keyboard attaches to the focused input
			// view.
			inputEtInput.requestFocus();
			imm.showSoftInput(inputEtInput,0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//设置未达消息为已读
	private void setUnreadChatStateRead(){
		RequestParams params = new RequestParams();
		// Tells the server that undelivered messages from this friend have been read; the parsed
		// result is not used.
		params.addBodyParameter("fuser", mFriendInfoBean.getFriendId());
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.IM_SET_UNREADCHAT_STATEREAD, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				//验证用户回话是否过期
				if (validateSession(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status");
						if ("11-001".equals(status)) {
							//更新成功
							jsonObject.optInt("result");
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	//获取历史消息
	private void getHistoryMessageByPage(ChatMsgBean chatMsgBean){
		RequestParams params = new RequestParams();  
		// Pages are 15 messages. The anchor time is the oldest loaded message's date, or the
		// current time when nothing is loaded, so each page reaches further back.
		params.addBodyParameter("pageSize", "15");
		
		if(chatMsgBean!=null){
			//获取服务器消息 拉取好友 从第一条数据往前拉
			params.addBodyParameter("sendId", chatMsgBean.getFriendId());
			params.addBodyParameter("time", ""+chatMsgBean.getDate().getTime());
		}else{
			params.addBodyParameter("sendId", mFriendInfoBean.getFriendId());
			params.addBodyParameter("time", ""+System.currentTimeMillis());
		}
		
		mHistoryHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.IM_GET_HISTORY_MESSAGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading view and the refresh header are stopped on both success and failure;
				// the refresh time is set only after a valid session.
				hideLoadingView();
				String result = responseInfo.result;
				//验证用户回话是否过期
				if (validateSession(result)) {
					parseHistoryMessageJsonData(result);
					if(xlistview!=null){
						onLoadFinish();
						xlistview.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				onLoadFinish();
			}
		});
	
	}
	
	//获取未达的消息
	private void getUnArrivedMessage(){
		// The loading view is shown only for this request and hidden in both callbacks.
		showLoadingView(this, "");
		RequestParams params = new RequestParams();  
		params.addBodyParameter("sendId", mFriendInfoBean.getFriendId());
		mUnArrivedHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.IM_GET_UNARRIVED_MESSAGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingView();
				String result = responseInfo.result;
				//验证用户回话是否过期
				if (validateSession(result)) {
					parseMsgMainJsonData(result);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
			}
		});
	
	}
		
	//请求获取消息
	private void parseMsgMainJsonData(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			if ("11-001".equals(status)) {
				
				User user = MainApplication.getInstance().getUser_2();
				if(user!=null&&mFriendInfoBean!=null){
					//更新回话状态
					ChatSummaryManager.getInstance(this).updateOneMsgSummaryState(user.getUserId(), mFriendInfoBean.getFriendId());
				}
				
				JSONArray itemResults = jsonObject.optJSONArray("result");
				
				int itemCount =itemResults.length();
				if(itemCount > 0){
					ArrayList<ChatMsgBean> allData = new ArrayList<ChatMsgBean>();
					for(int i=0;i<itemCount;i++){
						JSONObject itemObject = itemResults.optJSONObject(i);
						
						ChatMsgBean chatMsgBean = new ChatMsgBean();
						chatMsgBean.setChatType(6);
						chatMsgBean.setMsgId(itemObject.optString("ID"));
						
						chatMsgBean.setUserId(MainApplication.getInstance().getUser_2().getUserId());
						chatMsgBean.setFriendId(mFriendInfoBean.getFriendId());
						
						chatMsgBean.setIsSend(itemObject.optInt("IsMe"));
						// "Time" is read as milliseconds and defaults to 0 when it is missing;
						// "IsMe" becomes the sent/received flag.
						chatMsgBean.setDate(TimeUtils.longToDate(itemObject.optLong("Time",0)));
						chatMsgBean.setSendState(1);
						chatMsgBean.setContent(itemObject.optString("Body"));
						allData.add(chatMsgBean);
					}
				
					if(allData!=null&&!allData.isEmpty()){
						if(mChatDatas.isEmpty()){
							mChatDatas.addAll(allData);
						}else{
							mChatDatas.addAll(0, allData);
						}
						// The index is taken before sorting, so it points at the end of the list;
						// for example, 20 shown plus 5 fetched selects 24.
						int selection = mChatDatas.size()-1;
						Collections.sort(mChatDatas);
						mChatMsgAdapter.notifyDataSetChanged();
						scrollToPosition(selection);
						xlistview.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
						
						// Fetched messages are written to the database after they are displayed,
						// so later local queries include them.
						mChatContentManager.insertAllChatEntity(allData);
					}
				}
				
				//设置未达消息为已读
				setUnreadChatStateRead();
			} else {
				CustomToast.showToast(this,ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	//解析历史数据
	private void parseHistoryMessageJsonData(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			if ("11-001".equals(status)) {
				
				JSONArray itemResults = jsonObject.optJSONArray("result");
				
				int itemCount =itemResults.length();
				if(itemCount > 0){
					ArrayList<ChatMsgBean> allData = new ArrayList<ChatMsgBean>();
					for(int i=0;i<itemCount;i++){
						JSONObject itemObject = itemResults.optJSONObject(i);
						
						ChatMsgBean chatMsgBean = new ChatMsgBean();
						chatMsgBean.setChatType(6);
						chatMsgBean.setMsgId(itemObject.optString("ID"));
						chatMsgBean.setUserId(MainApplication.getInstance().getUser_2().getUserId());
						chatMsgBean.setFriendId(mFriendInfoBean.getFriendId());
						
						chatMsgBean.setIsSend(itemObject.optInt("IsMe"));
						chatMsgBean.setDate(TimeUtils.longToDate(itemObject.optLong("Time",0)));
						chatMsgBean.setSendState(1);
						chatMsgBean.setContent(itemObject.optString("Body"));
						allData.add(chatMsgBean);
					}
				
					if(allData!=null&&!allData.isEmpty()){
						// Selects the last of the new items; for example, 15 older messages
						// prepended gives selection 14, which keeps the view near the top, where
						// sorting places older rows.
						int selection = allData.size()-1;
						if(mChatDatas.isEmpty()){
							mChatDatas.addAll(allData);
						}else{
							mChatDatas.addAll(0, allData);
						}
						Collections.sort(mChatDatas);
						mChatMsgAdapter.notifyDataSetChanged();
						scrollToPosition(selection);
						xlistview.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
						
						mChatContentManager.insertAllChatEntity(allData);
					}
				}
				
				
				
			} else {
				CustomToast.showToast(this,ErrorCode2Msg.getDefaultError(status), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * listview加载完毕
	 */
	public void onLoadFinish(){
		if(xlistview!=null){
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		}
	}

	@Override
	protected void onDestroy() {
		//注销广播
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		//注销http
		if(mHttpHandler != null){
			mHttpHandler.cancel(true);
		}
		if(mHistoryHttpHandler != null){
			mHistoryHttpHandler.cancel(true);
		}
		if(mUnArrivedHttpHandler != null){
			mUnArrivedHttpHandler.cancel(true);
		}
		//释放异步加载历史消息
		if(mQueryDBTask!=null){
			mQueryDBTask.cancel(true);
		}
		//注销监听器
		MainApplication.getInstance().setSendListener(null); 
		super.onDestroy();
	}


	
	/**
	 * 注册广播
	 */
	private void initReceiver() {
		//定义接收者对象
		receiver = new RecOtherReceiver();
		//创建过滤器对象
		IntentFilter filter = new IntentFilter();
		//设置过滤条件
		filter.addAction("action_rec_friend_msg");
		// These four actions cover incoming messages, send confirmations, friend removal and
		// friend acceptance; the maximum priority lets this receiver run before lower-priority
		// ones.
		filter.addAction("action_rec_friend_msg_callback");
		filter.addAction("action_rec_friend_release");
		filter.addAction("action_rec_friend_pk_agree");
		//接收者优先级为最高
		filter.setPriority(Integer.MAX_VALUE);
		//注册接收者
		registerPrivateReceiver(receiver, filter);
	}
	
	//广播接收器
	class RecOtherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context arg0, final Intent intent) {
			String action = intent.getAction();
			String userId = MainApplication.getInstance().getUser_2().getUserId();
			if ("action_rec_friend_msg".equals(action)) {
				RecFriendMsg msg = (RecFriendMsg) intent.getSerializableExtra("bean");
				//判断接收方id与发送方id
				if (msg != null&&msg.receivId.equals(userId)&&msg.sendMid.equals(mFriendInfoBean.getFriendId())) {
					
					//终止广播
					abortBroadcast();
					//设置好友对象对象最新值
					mFriendInfoBean.setFriendLevel(StringUtil.stringToInt(msg.sendLevel));
					mFriendInfoBean.setFriendName(msg.sendNickName);
					mFriendInfoBean.setFriendPic(msg.sendHeadPic);

					ChatMsgBean bean = new ChatMsgBean(msg);
				
					//如果为当前聊天双方 需要判断消息是否存在，存在则不需要处理
					if(mChatDatas.indexOf(bean) == -1){
						mChatDatas.add(bean);
						Collections.sort(mChatDatas);
						mChatMsgAdapter.notifyDataSetChanged();
						scrollToPosition(mChatDatas.size()-1);
					}
					//更新本地数据
					mChatContentManager.insertOrUpdateChatEntity(bean);
					//发送消息回执
					StringBuilder sb = new StringBuilder();
					// The delivery receipt is a fixed prefix followed by the received message's
					// ID, sent back through MsgSendUtil.
					sb.append("000014").append("04");
					sb.append("[\\f]").append("2:"+msg.messageId);
					MsgSendUtil.getInstance(ChatActivity.this).sendMsg(sb.toString());
				}
			} 
			//消息发送成功回调
			else if("action_rec_friend_msg_callback".equals(action)){
				//终止广播
				abortBroadcast();
				RecUdpMsgCallback msgCallback = (RecUdpMsgCallback) intent.getSerializableExtra("bean");
				if(msgCallback!=null){
					// The server's confirmation time replaces the local send time, so the message
					// may move when the list is re-sorted.
					Date msgTime = TimeUtils.stringToDate(msgCallback.getMsgDate(), "yyyy/MM/dd HH:mm:ss.SSS");
					//更新消息状态
					ChatMsgBean bean = new ChatMsgBean();
					bean.setUserId(userId);
					bean.setMsgId(msgCallback.getMsgId());
					int index = mChatDatas.indexOf(bean);
					//如果为当前聊天双方 需要判断消息是否存在，存在则不需要处理
					if(index !=-1){
						ChatMsgBean temp = mChatDatas.get(index);
						//更新消息状态
						temp.setSendState(1);
						//更新消息时间
						temp.setDate(msgTime);
						
						Collections.sort(mChatDatas);
						mChatMsgAdapter.notifyDataSetChanged();
						scrollToPosition(mChatDatas.size()-1);
					}
					//更新数据
					User user = MainApplication.getInstance().getUser_2();
					// The database row is marked sent with the server time even when the message
					// is not in the current list.
					ChatContentManager.getInstance(ChatActivity.this).updateChatEntityStateSuccess(user.getUserId(), msgCallback.getMsgId(), msgTime);
								
				}
			}
			//解除好友关系
			else if("action_rec_friend_release".equals(action)){
				RecFriendRelease msg = (RecFriendRelease) intent.getSerializableExtra("bean");
				if (msg != null&&mFriendInfoBean!=null&&mFriendInfoBean.getFriendId().equals(msg.sendMid)){
					CustomToast.showToast(ChatActivity.this, "\u4f60\u5df2\u88ab\u5bf9\u65b9\u89e3\u9664\u597d\u53cb\u5173\u7cfb%>_<%", 0);
					// State 0 closes the chat; any other state keeps it open, shows the add-friend
					// bar and stops further sending.
					if(StringUtil.stringToInt(msg.state)==0){
						//删除聊天界面直接退出
						finish();
					}else{
						notfriend_layout.setVisibility(View.VISIBLE);
						isFriend = false;
					}
				}
			}
			//同意请求
			else if("action_rec_friend_pk_agree".equals(action)){
				RecFriendAgree msg = (RecFriendAgree) intent.getSerializableExtra("bean");
				User user = MainApplication.getInstance().getUser_2();
				// Only an acceptance sent by this chat's friend to the current user restores the
				// friend state and hides the bar.
				if(msg!=null&&user!=null&&mFriendInfoBean!=null&&user.getUserId().equals(msg.receivId)&&mFriendInfoBean.getFriendId().equals(msg.sendMid)){
					notfriend_layout.setVisibility(View.GONE);
					isFriend = true;
				}
			}
		}
	
	}
	
	//消息重新发送
	class MessageReSendListener implements MFGMsgListener.OnMessageReSendListener{

		@Override
		public void onReSendMessage(ChatMsgBean entity) {
			// Resending resets the state to 0, redraws the list, sends the message again and saves
			// the new state; it does nothing while not friends.
			if(isFriend){
				entity.setSendState(0);
				mChatMsgAdapter.notifyDataSetChanged();
				sendOneChatMsg(entity);
				//更新本地数据
				mChatContentManager.updateChatEntityState(entity);
			}
		}
	}
	
	//接口回调  message 发送状态变化转发
	class NewMessageSendListener implements OnMessageSendListener{
		@Override
		public void updateChatMsg(final ChatMsgBean entity) {
			User user = MainApplication.getInstance().getUser_2();
			// Only updates for the signed-in user's messages are handled, and the list and adapter
			// are changed on the UI thread.
			if(entity!=null&&user.getUserId().equals(entity.getUserId())){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only sent messages are updated, and only if they are already in the
						// list; the incoming bean replaces the stored one at the same index.
						if(entity.getIsSend()==1){
							//如果为自己发送的消息，则修改状态
							int index = mChatDatas.indexOf(entity);
							//列表中存在该消息时才更新
							if(index !=-1){
								mChatDatas.set(index, entity);
								Collections.sort(mChatDatas);
								mChatMsgAdapter.notifyDataSetChanged();
							}
						}
					}
					
				});
			}
		}
		
	}

	/**
	 * 异步加载消息数据
	 */
	class QueryDBTask extends AsyncTask<String, Integer, String> {
		private List<ChatMsgBean> list;
		private int position = 0;
		private int selection = 0;
		/**
		 * Set only on the first load when the summary state is 1; refresh tasks always pass false.
		 */
		private boolean needGetUnArried = false; 
		public QueryDBTask(int position,boolean isNeedGetUnArried){
			this.position = position;
			this.needGetUnArried  = isNeedGetUnArried;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String userId = MainApplication.getInstance().getUser_2().getUserId();
			// Runs on a background thread; position is the offset of rows already loaded, and the
			// manager decides the page size.
			list =  mChatContentManager.findChatEntitys(userId,mFriendInfoBean.getFriendId(),position);
			selection = list.size();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(list!=null&&!list.isEmpty()){
				// Offset 0 replaces the list with the first page; later pages are prepended and
				// the selection steps back by one, so 10 loaded rows select index 9.
				if(position == 0){
					mChatDatas.clear();
					mChatDatas.addAll(list);
				}else{
					selection--;
					mChatDatas.addAll(0, list);
				}
				Collections.sort(mChatDatas);
				mChatMsgAdapter.notifyDataSetChanged();
				scrollToPosition(selection);
				xlistview.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
				onLoadFinish();
				
			}//如果没有数据  而且 集合有数据说明第一条已经在集合里面
			else{
					//查到第一条数据
				if(mChatDatas!=null && !mChatDatas.isEmpty() ){
					ChatMsgBean chatMsgBean = mChatDatas.get(0);
					getHistoryMessageByPage(chatMsgBean);
				}//说明没有获取到
				else{
					getHistoryMessageByPage(null);
				}
			}
			// After the local load, either undelivered messages are fetched, whose handler marks
			// them read, or the unread state is marked read directly.
			if(needGetUnArried){
				getUnArrivedMessage();
			}else{
				//设置未达消息为已读
				setUnreadChatStateRead();
			}
		}
	}

}
