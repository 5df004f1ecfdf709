/*
 * Runs the quick-match screen that looks for an opponent. On create it asks the server for
 * question ids for the chosen knowledge point. On success it sends a ready message over the
 * socket, starts a 30-second wait and fades in rival avatars one by one around a rotating scan
 * line. A broadcast receiver ends the wait: a matched rival starts the match screen, and a cancel
 * status of "3" closes the screen with a dialog. The exit icon and Back both send a cancel message
 * before finishing.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.MsgSendUtil;
import com.jalvonex.arena.im.model.RecBackFastPk;
import com.jalvonex.arena.im.model.RecCannelStatus;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.RingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArenaFastSearchRivalActivity extends ActivitySupport{

	/** 管理所有的头像布局的图像数组  **/
	private CircleImageView userIcons[] = new CircleImageView[7];
	
	private FrameLayout myLayout;
	
	private ImageView exit_image;
	
	private HttpHandler<String> mHttpHandler;
	
	private KnowledgeBean knowledge;
	private String quesids;
	private BackPkReceiver backPkReceiver;
	private RecBackFastPk recBackPk;
	private RingView im_bg;  //扇形View
	private ImageView im_scan;  //扫描线
	
	private CountDownTimer timer;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	/** 对手头像的左边距和上边距 **/
	private int iconR[] = new int[6];
	/**
	 * Holds top margins, not angles, paired with iconR by the same index.
	 */
	private int iconDegree[] = new int[6];
	
	/**
	 * Set when the timeout dialog appears, so a rival that arrives after that is ignored.
	 */
	private boolean mDialogIsShowing = false;
	
	private AlphaAnimation mAlphaAnimation = null;
	
	/**
	 * 对手在头像布局中的位置索引
	 */
	private int mRivalIndex = 0;
	
	private boolean isInitData = false;
	
	/**是否已首次 resume（首次时延迟启动扫描动画）*/
	private boolean isFirstResume = false ;
	/***扫描线布局是否已初始化*/
	private boolean isInitLayout = false;
	
	private MyHandle mMyHandle = new MyHandle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_search_rival);
		initReceiver();
		initView();
		initData();
		mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		mAlphaAnimation.setDuration(500);
		// knowledge must be set before the request below, because getQuesIdsFromServer reads its
		// ids.
		knowledge =  (KnowledgeBean) getIntent().getSerializableExtra("key_knowledge");
		getQuesIdsFromServer();
		// The restore runs after the request has started, so the saved values replace what came
		// from the intent. A later server reply still overwrites quesids.
		if(savedInstanceState!= null){
			knowledge =  (KnowledgeBean) savedInstanceState.getSerializable("tempkonwledge");
			quesids = savedInstanceState.getString("tempquesids");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only when both values exist, so a restored activity gets both or neither.
		if(knowledge != null && quesids != null){
			outState.putSerializable("tempkonwledge",knowledge);
			outState.putString("tempquesids", quesids);
		}
		super.onSaveInstanceState(outState);
	}
	
	private void initReceiver(){
		backPkReceiver = new BackPkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_cannel_pk_status");//取消
		filter.addAction("action_back_pk");//给回PK对象
		registerReceiver(backPkReceiver, filter);
	}
	
	class BackPkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matched rival: acknowledge it with the desk number, show its avatar at the latest
			// revealed slot, then hand over to the match screen.
			if ("action_back_pk".equals(intent.getAction())) {
				if(mDialogIsShowing){
					return ;
				}
				recBackPk = (RecBackFastPk) intent.getSerializableExtra("bean");
				sendSocketReceive();
				if(knowledge!= null && recBackPk != null){
					// Slot 0 is the user's own avatar, so the rival avatar is drawn only into
					// slots 1 to 6. If no slot has been revealed yet, mRivalIndex is still 0 and
					// the avatar step is skipped.
					if(mRivalIndex >= 1 && mRivalIndex < userIcons.length){
						if(!StringUtil.isEmpty(recBackPk.headPic)){
							ImageLoader.getInstance().displayImage(
									StringUtil.BigConvertSmall(StringUtil.replaceSpace(recBackPk.headPic)),
									userIcons[mRivalIndex], 
									ImageLoaderCfg.getHeadOptions());
						}
					}
					startFastScene(recBackPk);
				}
			}else if("action_rec_cannel_pk_status".equals(intent.getAction())){
				RecCannelStatus status = (RecCannelStatus) intent.getSerializableExtra("bean");
				// Only status "3" is handled here; any other cancel status leaves the screen
				// waiting.
				if(status.status.equals("3")){
					showConfirmDialog(0,
							"当前比较冷清，同学们都不在", new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									hiddenConfirmDialog();
									finish();
								}
							}, ArenaFastSearchRivalActivity.class.getName());
				}
			}
		}
	}
	
	private void startAnim(){
		// The pivot is the view's left edge at its bottom (x 0%, y 100%). The line turns
		// counter-clockwise around that point once every 2 seconds, without end.
		RotateAnimation ra = new RotateAnimation(0f, -360f,
		         Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
		ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(2000);
        ra.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(ra);
	}
	
	
	private void initView(){
		im_scan = (ImageView) findViewById(R.id.im_scan);
		
		initMyLayout();
		
		exit_image = (ImageView) findViewById(R.id.exit_image);
		exit_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))){
					setUserActionButton("16", getIntent().getStringExtra("action_position"), "");
				}
				sendSockCancel();
				finish();
			}
		});
		
		userIcons[0] =  (CircleImageView) findViewById(R.id.imageView0);
		userIcons[1] =  (CircleImageView) findViewById(R.id.imageView1);
		userIcons[2] =  (CircleImageView) findViewById(R.id.imageView2);
		userIcons[3] =  (CircleImageView) findViewById(R.id.imageView3);
		userIcons[4] =  (CircleImageView) findViewById(R.id.imageView4);
		userIcons[5] =  (CircleImageView) findViewById(R.id.imageView5);
		userIcons[6] =  (CircleImageView) findViewById(R.id.imageView6);
		im_bg = (RingView) findViewById(R.id.img_bg);
		
		
	}
	
	
	public int getStatusBarHeight() { 
	     int result = 0;
	     int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	     if (resourceId > 0) {
	         result = getResources().getDimensionPixelSize(resourceId);
	     } 
	     return result;
	} 
	/**初始化主布局
	 */
	private void initMyLayout(){
		 myLayout = (FrameLayout) findViewById(R.id.fl_container);
		 ViewTreeObserver vto = myLayout.getViewTreeObserver(); 
         vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

             @Override 
             public void onGlobalLayout() {
            	 // Global layout fires on many passes; the flag makes the sizing run once, after
            	 // real sizes are known.
            	 if(!isInitLayout){
                 Rect r = new Rect(); 
                 myLayout.getWindowVisibleDisplayFrame(r); 
                 int screenHeight = myLayout.getRootView().getHeight();
            	 
            	 if(im_scan != null){
            		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) im_scan.getLayoutParams();
     				 params.height = (screenHeight - getStatusBarHeight())/2;
     				 params.leftMargin = getPhoneWith()/2;
     				 im_scan.setLayoutParams(params);
     				isInitLayout = true;
            	 }
            	 }
             } 
         });
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean flag = true;
        // Back reports action "16" when an action position was passed in, cancels the search like
        // the exit icon, then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))){
				setUserActionButton("16", getIntent().getStringExtra("action_position"), "");
			}
        	sendSockCancel();
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
	
	private void initData(){
		// Fills slot 0 with the user's own head icon; the seven slots are bound in initView, which
		// runs before this.
		User user = MainApplication.getInstance().getUser_2();
		if(!StringUtil.isEmpty(user.getHead_icon_path())){
			ImageLoader.getInstance().displayImage(
					StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.getHead_icon_path())),
					userIcons[0], 
					ImageLoaderCfg.getHeadOptions());
		}
	}
	
	private void getQuesIdsFromServer(){
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("grade",mUser.getInclass());
		params.addBodyParameter("knowId", knowledge.knowledgeId);
		params.addBodyParameter("sub", knowledge.subjectId);
		
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_AREAN_QUESTION_NOBODY, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// When the session check fails, validateSession's result stops processing,
						// and no timer or socket message is started.
						if(!validateSession(result)){
			    			return ;
			    		}
						try{
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							// Status "11-001" is the success code. Each topicId is joined with
							// commas, so ids 12, 15 and 20 become "12,15,20". An empty array
							// leaves quesids unchanged.
							if("11-001".equals(status))
							{
								JSONObject resultjsonobj = jsonobj.getJSONObject("result");    
								JSONArray idArray = resultjsonobj.getJSONArray("questionListId");
								int j = idArray.length();
								for(int i = 0; i < j ; i++)
								{
									if( i == 0)
									{
										quesids = idArray.getJSONObject(i).getString("topicId");
									}
									else
									{
										quesids += "," + idArray.getJSONObject(i).getString("topicId");
									}
								}
								// The ready message goes first, and it also starts the 30-second
								// timeout. The avatar animation is only for show.
								sendSockReady();
								showRivalHeadImage();
							}else{		
								// Both failure paths still start the timer, so the user sees the
								// "no one around" dialog after 30 seconds rather than waiting
								// forever.
								startCountDownTimer();//当前比较冷清，同学们都不在
								CustomToast.showToast(ArenaFastSearchRivalActivity.this, ErrorCode2Msg.getDefaultError(status),Toast.LENGTH_SHORT);
							}
						}catch(Exception e){
							e.printStackTrace();
							startCountDownTimer();//当前比较冷清，同学们都不在
						}
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows the network-error dialog and starts no timer.
						showNetWorkErrorConfirmDialog(ArenaFastSearchRivalActivity.class.getName());
					}
				});
	}
	
	private void startCountDownTimer(){
		// The timer is built once and reused. Calling start again on the same instance restarts
		// the 30-second count.
		if(timer == null){
			// Lasts 30 seconds with a 6-second tick, but onTick does nothing; only onFinish
			// matters.
			timer = new CountDownTimer(30*1000, 6000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					showConfirmDialog(0,
							"当前比较冷清，同学们都不在", new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									mDialogIsShowing = false;
									hiddenConfirmDialog();
									finish();
								}
							}, ArenaFastSearchRivalActivity.class.getName());
					
					// From here on, the receiver drops late match results, so the dialog and a
					// match screen cannot both appear.
					mDialogIsShowing = true;
			}
			};
		}
		timer.start();
	}
	
	private void sendSockCancel(){
		// Command "030103" plus user id, then class and subject, each joined by the literal "[\f]"
		// separator. When mUser or knowledge is null, those fields are left out.
		StringBuilder sb = new StringBuilder();
		if(mUser != null){
			sb.append("030103").append(mUser.userId);
		}
		if(knowledge != null){
			sb.append("[\\f]")
			.append(knowledge.inclass);
			sb.append("[\\f]")
			.append(knowledge.subjectId);
		}
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
	}
	
	private void sendSocketReceive(){
		// Command "030102" acknowledges the match with user id and desk number; recBackPk must
		// already be set by the receiver.
		StringBuilder sb =new StringBuilder();
		sb.append("030102").append(mUser.userId);
		sb.append("[\\f]").append(recBackPk.deskNum);
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
	}
	
	/**
	 * 发送Socket比赛准备好了
	 * 030120 user_id \f inclass \f subject_id \f chapter_id \f knowledge_id \f 8
	 * \f rank \f exp \f nick_name \f sex \f school_name \f head_path \f buff_type \f buff
	 */
	private void sendSockReady(){
		IndexBean bean = MainApplication.getInstance().mIndexBean;
		StringBuilder sb = new StringBuilder();
		sb.append("030120").append(mUser.userId);
		sb.append("[\\f]").append(mUser.inclass);
		sb.append("[\\f]").append(knowledge.subjectId);
		sb.append("[\\f]").append(knowledge.chapterId);
		sb.append("[\\f]").append(knowledge.knowledgeId);
		sb.append("[\\f]").append("8");
		sb.append("[\\f]").append(mUser.userrank);
		sb.append("[\\f]").append(mUser.P_wdexp);
		sb.append("[\\f]").append(mUser.nickname);
		// A gender of 0 maps to the first label; any other value maps to the second.
		sb.append("[\\f]").append(mUser.gender == 0 ? "男" : "女");
		sb.append("[\\f]");
		// An empty school still writes an empty field, so the fields after it keep their
		// positions.
		if(TextUtils.isEmpty(mUser.P_schoolName)){
			sb.append("");
		}else{
			sb.append(mUser.P_schoolName);
		}
		sb.append("[\\f]").append(mUser.head_icon_path);
		sb.append("[\\f]").append(bean.buffType);
		// An empty buff value is sent as "0".
		sb.append("[\\f]").append(TextUtils.isEmpty(bean.buff) ? "0" : bean.buff);
		
		MsgSendUtil.getInstance(getApplicationContext()).sendMsg(sb.toString());
		// The wait for a rival is timed from the moment the ready message is sent.
		startCountDownTimer();
	}
	
	public void showRivalHeadImage(){
		// One task per rival slot, 1 to 6. Each sleeps one second before revealing its slot. When
		// AsyncTask.execute runs tasks one after another, slots appear about a second apart, and
		// mRivalIndex ends at the last slot revealed.
		for(int i = 1; i < userIcons.length; i++){
			new AsyncTask<Integer, Integer, Integer>() { 
				int duishouIndex = 0;
				int totalCount = 0;
	            @Override 
	            protected Integer doInBackground(Integer... params) { 
	            	duishouIndex = params[0];
	            	totalCount = params[1];
	            	try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	// Set on the background thread before the icon is shown, so a rival may be
	            	// assigned to a slot whose fade-in has not run yet.
	            	mRivalIndex = duishouIndex;
	                return null; 
	            } 
	            @Override 
	            protected void onPostExecute(Integer result) { 
	            	// The same AlphaAnimation instance (0.1 to 1.0 over 500 ms) is reused for
	            	// every icon.
	            	if(userIcons[duishouIndex] != null && mAlphaAnimation != null){
		            		userIcons[duishouIndex].setVisibility(View.VISIBLE);
		            		userIcons[duishouIndex].startAnimation(mAlphaAnimation); 
	            	}
	            } 
	       }.execute(i,userIcons.length);
		}
	}
	
	private class MyHandle extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its content, starts the scan-line rotation.
			startAnim();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isFirstResume == false){
			// Delays the first rotation by 250 ms and only on the first resume, so later resumes
			// do not restart it.
			mMyHandle.sendEmptyMessageDelayed(0, 250);
			isFirstResume = true;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus arrives after layout, so icon widths and heights are measured; the flag
		// keeps the random placement from being redone each time focus returns.
		if(!isInitData){
			initHeadDegreeAndiconR();
			for(int i = 1; i <= userIcons.length - 1 ; i++){
				showHeadOnCirle(iconR[i-1],iconDegree[i-1],userIcons[i]);
			}
			isInitData = true;
		}
	}
	
	private void showHeadOnCirle(int r,int degree,ImageView headImg){
		// Changes the existing layout params in place. Despite the parameter names, r becomes the
		// left margin and degree the top margin.
		RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams) headImg.getLayoutParams();
		lp.leftMargin = r;
		lp.topMargin = degree;
	}
	
	private void initHeadDegreeAndiconR() {
		screenWidth = getPhoneWith();
		// The screen is split into two column halves and three row thirds. Slots 0 to 3 go in the
		// four corner cells, and slots 4 and 5 go in the middle row on either side of the user's
		// own icon.
		screenHeight = getPhoneHeight() - getStatusBarHeight();
		int widthSpace = 20;
		int heightSpace = 30 ;
		int widthCon = screenWidth/2 - userIcons[1].getWidth()- widthSpace;
		int heightCon = screenHeight/3 - userIcons[1].getHeight() - heightSpace;
		// Random.nextInt needs a positive bound, so a non-positive range is clamped to 1, which
		// always yields 0 and pins the icon to the cell's edge.
		if(widthCon <= 0){ widthCon = 1; }
		if(heightCon <= 0){ heightCon = 1; }
		Random random = new Random();
		// Example: width 1080, height 1800 and 150 px icons give widthCon 370 and heightCon 420.
		// So iconR[0] falls in 20..389 and iconDegree[0] in 30..449.
		iconR[0] = random.nextInt(widthCon) + widthSpace;
		iconDegree[0] = random.nextInt(heightCon) + heightSpace;
		iconR[1] = screenWidth/2 + random.nextInt(widthCon) ;
		iconDegree[1] = random.nextInt(heightCon) + heightSpace;
		iconR[2] = random.nextInt(widthCon) + widthSpace;
		// Bottom row: for an 1800 px height this starts at 1200, plus up to heightCon-1.
		iconDegree[2] = screenHeight/3*2 + random.nextInt(heightCon);
		iconR[3] = screenWidth/2 + random.nextInt(widthCon);
		iconDegree[3] = screenHeight/3*2 + random.nextInt(heightCon);
		// Leaves room for half of the user's centre icon. With 1080 px and 150 px icons it gives
		// 540-150-75-20 = 295.
		int width4 = screenWidth/2- userIcons[1].getWidth()- userIcons[0].getWidth()/2 - widthSpace;
		int height4 = screenHeight/3 - userIcons[1].getHeight();
		if(width4 <= 0){ width4 = 1; }
		if(height4 <= 0){ height4 = 1; }
		iconR[4] = random.nextInt(width4) + widthSpace;
		iconDegree[4] = screenHeight/3 + random.nextInt(height4);
		int width5 = screenWidth/2- userIcons[1].getWidth() - userIcons[0].getWidth()/2- widthSpace;
		int height5 = screenHeight/3 - userIcons[1].getHeight();
		if(width5 <= 0){ width5 = 1; }
		if(height5 <= 0){ height5 = 1; }
		// Starts right of the centre icon's half width, for example 540 + 75 + 0..294 for a 1080
		// px screen.
		iconR[5] = screenWidth/2 + userIcons[0].getWidth()/2 + random.nextInt(width5);
		iconDegree[5] = screenHeight/3 +  random.nextInt(height5);
	}

	@Override
	protected void onDestroy() {
		// Stops the question request so its callback does not run after the screen is gone.
		if(mHttpHandler != null){
			mHttpHandler.cancel(true);
		}
		if(backPkReceiver != null){
			unregisterReceiver(backPkReceiver);
		}
		if(im_scan != null){
			im_scan.clearAnimation();
		}
		if(timer != null){
			// Cancels the timer and sets it to null, so a pending onFinish cannot show a dialog on
			// a destroyed activity.
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	
	private void startFastScene(RecBackFastPk rbp){
		// Stores the desk number in the application before the match screen starts; it is also
		// passed as projectid.
		MainApplication.getInstance().seFastId(rbp.deskNum);
		Intent intent = new Intent(ArenaFastSearchRivalActivity.this, ArenaFastSceneActivity.class);
		intent.putExtra("konwledge", knowledge);
		intent.putExtra("quesids", quesids);
		// A "from" value of 0 marks this quick-match entry for the scene screen.
		intent.putExtra("from",0);

		intent.putExtra("rivalUserid", rbp.bePkPerson);
		intent.putExtra("rivalUserName", rbp.nikeName);
		intent.putExtra("rivalLevel", rbp.levelDuan);
		intent.putExtra("rivalUserFaceUrl", rbp.headPic);
		intent.putExtra("rivalSchool", rbp.school);
		intent.putExtra("rivalsex", rbp.sex);
		intent.putExtra("projectid", rbp.deskNum);
		String action_position = getIntent().getStringExtra("action_position");
		if(!StringUtil.isEmpty(action_position)){
			intent.putExtra("action_position", action_position);
		}
		
		// Single-top keeps an existing scene activity at the top rather than stacking another;
		// finish then removes this search screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
}
