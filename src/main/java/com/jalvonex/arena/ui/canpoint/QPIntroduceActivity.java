/*
 * Introduces the feature and decides whether to skip straight to the chapter screen. The
 * preference string holds one "user:<id>" marker per user already sent on. If the current user's
 * marker is there, the chapter screen opens at once. Otherwise the server is asked whether the
 * feature is open: 0 loads the introduction web page, and 1 opens the chapter screen and stores
 * the marker. The chapter screen's result code either shows the page or closes this screen. While
 * the page loads, a shared flag set by the WebViewClient chooses between the page and an error
 * panel, and tapping that panel reloads the page.
 */
package com.jalvonex.arena.ui.canpoint;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能点介绍页面
 */
public class QPIntroduceActivity extends ActivitySupport{

	private TitleView titleView;
	
	private View noGroupLayout;
	
	private View loadingLayout;
	private View errorLayout;
	
	private WebView mWebView;
	
	private TextView tv_loading;
	
	/**
	 * Cleared by onReceivedError and set back to true by showLoading before each reload;
	 * onPageFinished reads it to choose between showing the page and the error panel.
	 */
	private boolean isSucess = true;
	
	private  AnimationDrawable animationDrawable;
	
	/**
	 * Held so onDestroy can cancel the open-status request if it is still pending.
	 */
	private HttpHandler<String> mResultHttpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp_introduce_activity);
		initView();
		loadData(0);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.qp_introduce);
		titleView.initTitleClick(goBackEvent, null);
		
		mWebView = (WebView) findViewById(R.id.web_tools);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("介绍加载中……");
		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);
		// Tapping the network error panel only shows the spinner and reloads the web page; it does
		// not repeat the open-status request.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoading();
			}			
		});	
	}
	
	
	/**
	 * initType is not read.
	 */
	public void loadData(int initType){
		// 加载的时候显示问题加载动画
		showLoadingView(QPIntroduceActivity.this,null);
		if (!hasInternetConnected()) {
			//无网络的提示对话框
			showNetWorkErrorConfirmDialog(QPIntroduceActivity.class.getName());
		} else {
			final SharePreferenceUtil spUtil=new SharePreferenceUtil(getApplicationContext());
			final String hascp=spUtil.getCP_HAS_CHAN();
			// Markers are appended with no separator, so the check is a substring test: for userId
			// 7 a stored value "user:3user:7" contains "user:7" and no request is sent.
			if (!StringUtil.isEmpty(hascp)&&mUser!=null&&hascp.contains("user:"+mUser.userId)) {//已去过
				startToChanpterScene();
			}else{
				HttpUtils httpUtils = HttpUtils.getInstance();
				mResultHttpHandler=httpUtils.send(HttpRequest.HttpMethod.POST,UrlConfig.IS_OPEN_QP,null,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						String result = responseInfo.result;
						if (validateSession(result)) { // 验证session是否过期
							try {
								JSONObject ob = new JSONObject(result);
								// Only status "11-001" counts as success; any other status, or a
								// body that fails to parse as JSON, shows the network error
								// dialog.
								if("11-001".equals(ob.getString("status"))){
									JSONObject obj = new JSONObject(ob.getString("result"));
									int isOpen = obj.getInt("P_IsorNo");
									// A P_IsorNo other than 0 or 1 leaves the screen with the
									// loading view hidden and nothing else shown.
									if (isOpen == 0) { //未开通
										initWebView();
									} else if (isOpen == 1) { // 已开通
										startToChanpterScene();
										// Appends this user's marker to the value read before the
										// request, so the next visit skips the request.
										String temp=hascp+"user:"+mUser.userId;
										spUtil.setCP_HAS_CHAN(temp);
									}
								}else{
									showNetWorkErrorConfirmDialog(QPIntroduceActivity.class.getName());
								}
							} catch (JSONException e) {
								showNetWorkErrorConfirmDialog(QPIntroduceActivity.class.getName());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(QPIntroduceActivity.class.getName());
					}
				});
			}
		}
	}

	private void startToChanpterScene() {
		Intent intent = new Intent(QPIntroduceActivity.this, CanPointChapterActivity.class);
		// The scan screen fills this same DimenCode key with the scanned URL; here the fixed value
		// "nourl" is passed instead.
		intent.putExtra("DimenCode", "nourl");
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From the chapter screen, result code 1 shows the introduction page here and 2 closes
		// this screen as well; other codes change nothing.
		if(requestCode==0&&resultCode==1){
			initWebView();
		}
		if (requestCode==0&&resultCode==2) {
			finish();
		}
	}
	
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JavaScriptinterface(QPIntroduceActivity.this, null, null, null), "scan");
		// This screen loads the page with isShowIknown=1, while the not-found screen opens the
		// same page with 0.
		mWebView.loadUrl(UrlConfig.QP_INTRODUCE_HTML+"?isShowIknown=1");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished also runs after a failed load, so the flag decides which view
				// appears.
				if(isSucess){
					showLoadingFinish();
				}else{
					showErrView();
				}			
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				isSucess=false;		
				super.onReceivedError(view, errorCode, description,failingUrl);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		if (animationDrawable!=null&&animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (mResultHttpHandler!=null) {
			mResultHttpHandler.cancel(true);
		}
		super.onDestroy();
	}
	
	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			QPIntroduceActivity.this.finish();
		}
	};
	
	private void showErrView() {
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		
		if (animationDrawable!=null&&animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
	
	/**
	 * Resetting the flag before reload stops an earlier failure from keeping the error panel up;
	 * the AnimationDrawable is taken from the loading image's background the first time it is
	 * needed.
	 */
	private void showLoading() {
		isSucess = true;
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		if (animationDrawable==null) {
			ImageView tempview=(ImageView) loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable=(AnimationDrawable) tempview.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		mWebView.reload();
	}
	
	private void showLoadingFinish() {
		mWebView.setVisibility(View.VISIBLE);
		noGroupLayout.setVisibility(View.GONE);	
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);		
		if (animationDrawable!=null&&animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
	
	

}
