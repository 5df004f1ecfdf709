/*
 * Collects a feedback message and a contact (the QQ field) and posts them to the feedback
 * endpoint, together with screen size, device model and OS versions packed into JSON by Gson. One
 * ButtonWatcher on both inputs keeps the submit button clickable only while neither field is
 * empty, and onClick repeats that check on trimmed text before sending. Both inputs share a focus
 * listener that hides the hint while the field has focus. Touching the background container takes
 * focus and closes the keyboard. Two text labels copy their own text to the clipboard when tapped.
 */
package com.jalvonex.arena.ui.settings;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.FeedBackBean;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

/**
 * Handles clicks on the submit button and the two contact labels, and focus changes on both input
 * fields.
 */
@SuppressLint("NewApi") public class FeedBackActivity extends ActivitySupport implements View.OnClickListener,View.OnFocusChangeListener{
    
	
	private EditText                    et_feedback;             //反馈信息
	private EditText                    et_qq_input;             //用户关系3方式 
	private RelativeLayout              ll_container;            //容器 
	private TextView                    tv_weixin_gzh;           //公众号
	private TextView                    tv_qq_kefu;              //qq客服
	private Button                      bt_commit_feedback;      //提交反馈信息
    private TitleView                   titleView;
    
    /**
     * Holds the in-flight submit request so onDestroy can cancel it.
     */
    private HttpHandler<String> handler1;
	
    /**
     * Used to find the current user, whose ID goes into the feedback bean.
     */
    private UserConfigManager           dao;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback);
        dao = UserConfigManager.getInstance(this);
        findview();
        initview();
    }
    
    
    private void findview(){
    	titleView = (TitleView)findViewById(R.id.title_view);
    	bt_commit_feedback = (Button)findViewById(R.id.bt_commit_feedback);
    	ll_container = (RelativeLayout)findViewById(R.id.ll_container);
    	et_feedback = (EditText)findViewById(R.id.et_feedback);
    	et_qq_input = (EditText)findViewById(R.id.et_qq_input);
    	tv_weixin_gzh = (TextView)findViewById(R.id.tv_weixin_gzh);
    	tv_qq_kefu = (TextView)findViewById(R.id.tv_qq_kefu);
    }
    
    private void initview(){
    	titleView.initTitleNoRight(R.string.feed_back);
        titleView.initTitleClick(goBackEvent, null);
        bt_commit_feedback.setOnClickListener(this);
        tv_weixin_gzh.setOnClickListener(this);
        tv_qq_kefu.setOnClickListener(this);
        et_feedback.setOnFocusChangeListener(this);
        et_qq_input.setOnFocusChangeListener(this);
        
        // One watcher serves both fields because it reads both fields itself instead of using the
        // edited text passed in.
        ButtonWatcher wathcer = new ButtonWatcher();
        et_feedback.addTextChangedListener(wathcer);
        et_qq_input.addTextChangedListener(wathcer);
        
        // Making the container focusable and requesting focus pulls focus from whichever input had
        // it, which runs onFocusChange and restores that field's hint. Returning false leaves the
        // touch unconsumed, so child views still receive it.
        ll_container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_feedback.getWindowToken(),0);
				imm.hideSoftInputFromWindow(et_qq_input.getWindowToken(),0);
				return false;
			} 
		}); 
    }
    
    
    /**
     * Re-evaluates the submit button on every text change in either field.
     */
    private class ButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the untrimmed text, so a field of only spaces still enables the button;
                // onClick then rejects it after trimming and shows a toast.
                if (!StringUtil.isEmpty(et_feedback.getText().toString())
                                && !StringUtil.isEmpty(et_qq_input.getText().toString())) {
                	bt_commit_feedback.setBackgroundResource(R.drawable.bt_click_selector);
                	bt_commit_feedback.setClickable(true);
                } else {
                	bt_commit_feedback.setBackgroundResource(R.drawable.setting_feedback_button_no_click);
                	bt_commit_feedback.setClickable(false);
                }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
}
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit_feedback:
			// Without a connection, as reported by hasInternetConnected, the tap does nothing at
			// all.
			if (hasInternetConnected()) {
				//判断信息未空
				
				if(StringUtil.isEmpty(et_feedback.getText().toString().trim())){
					CustomToast.showToast(FeedBackActivity.this,R.string.feed_back_error,Toast.LENGTH_SHORT);
					return;
				}
				
				if(StringUtil.isEmpty(et_qq_input.getText().toString().trim())){
					CustomToast.showToast(FeedBackActivity.this,R.string.feed_back_error1,Toast.LENGTH_SHORT);
					return;
				}
				
				//获取屏幕信息
				DisplayMetrics dm = new DisplayMetrics();
				// Screen size in pixels goes into the bean as strings; a 1080 by 1920 display
				// gives height "1920" and width "1080".
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				//封装数据
				FeedBackBean fbb = new FeedBackBean();
				fbb.setUser_ID(dao.queryByisCurrent().getUserId());
				fbb.setFeedBack(et_feedback.getText().toString().trim());
				fbb.setScreen_Height(dm.heightPixels + "");
				fbb.setScreen_Width(dm.widthPixels + "");
				fbb.setDevice_Model(android.os.Build.MODEL);
				fbb.setOS_Version(android.os.Build.VERSION.RELEASE);
				fbb.setSDK_Version(android.os.Build.VERSION.SDK);
				// Unlike the feedback text, the contact is stored untrimmed, both in the bean and
				// in the separate "userrela" parameter.
				fbb.setQQ_CODE(et_qq_input.getText().toString());
				
				
				RequestParams params = new RequestParams();
				// The whole bean is serialised into one JSON string and sent as a single form
				// field.
				params.addBodyParameter("content", toJson(fbb));
				params.addBodyParameter("userrela", et_qq_input.getText().toString());
				// The progress dialog is closed in both onSuccess and onFailure.
				showDialog("正在提交", FeedBackActivity.class.getName());
				handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
						UrlConfig.FEED_BACK, params,new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hiddenDialog();
								String result = responseInfo.result;
								// When validateSession rejects the response, the method stops
								// here: no success toast is shown and both fields keep their text.
								if(!validateSession(result)) {
									hiddenDialog();
									return;
								}
								CustomToast.showToast(FeedBackActivity.this,R.string.friend_notice,Toast.LENGTH_SHORT);
								//清空数据
								et_feedback.setText("");
								et_qq_input.setText("");
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								hiddenDialog();
								CustomToast.showToast(FeedBackActivity.this,"提交失败",Toast.LENGTH_SHORT);
							}
						});
				
				// Runs as soon as the request is queued, not when it completes, so the keyboard
				// closes while the dialog is still showing.
				ll_container.requestFocus();
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_feedback.getWindowToken(),0);
				imm.hideSoftInputFromWindow(et_qq_input.getWindowToken(),0);
				
			}
			break;
		case R.id.tv_qq_kefu:
			// Copies the label's displayed text, so whatever the layout shows is what lands on the
			// clipboard.
			setClipBordContent(tv_qq_kefu.getText().toString());
			CustomToast.showToast(FeedBackActivity.this,"QQ号已复制到粘贴板",Toast.LENGTH_SHORT);
			break;
		case R.id.tv_weixin_gzh:
			setClipBordContent(tv_weixin_gzh.getText().toString());
			CustomToast.showToast(FeedBackActivity.this,"微信号已复制到粘贴板",Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
    
	
	/**
	 * Serialises the object's fields with a new Gson instance on each call.
	 */
	private String toJson(Object obj) {

		Gson gson = new Gson();
		String reString = gson.toJson(obj);
		return reString;
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			FeedBackActivity.this.finish();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the two EditTexts register this listener, so the cast holds.
		EditText textView = (EditText)v;
		if(hasFocus){
			// On focus the hint is moved into the view's tag and blanked; on losing focus it is
			// read back from the tag. The hint must be non-null, and a field gains focus before it
			// can lose it, so the tag is already set by then.
			String hint = textView.getHint().toString();
			textView.setTag(hint);
			textView.setHint("");
		}else{
			String hint = textView.getTag().toString();
			textView.setHint(hint);
		}	
	}
	
	
	//拷贝文字到粘贴板
	private void setClipBordContent(String str){
		//先得到剪切板管理工具
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		//设置内容到剪切板中
		cmb.setText(str);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops a submit still in flight so its callback does not touch the views of
		// this destroyed screen.
		if(handler1!=null){
			handler1.cancel(true);
		}
	}
}
