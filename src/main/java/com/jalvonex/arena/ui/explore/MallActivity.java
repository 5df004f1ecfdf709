/*
 * Shows the in-app mall as a web page, with a loading placeholder and a tap-to-retry error
 * placeholder in front of the WebView. onCreate binds the views in findView, then configures and
 * loads the page in initData. The WebViewClient records a failed load in isSucess, and
 * onPageFinished reads that flag to call showLoadingFinish or showErrView. showLoading starts each
 * attempt: it resets the flag, starts the loading animation and reloads the page. The animation is
 * stopped whenever the loading state is left and in onDestroy.
 */
package com.jalvonex.arena.ui.explore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.mine.ToolsListActivity;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

public class MallActivity extends ActivitySupport {
	private TitleView titleView;
	private WebView mWebView;
	
	private View noGroupLayout;
	private View loadingLayout;
	private View errorLayout;
	private AnimationDrawable animationDrawable;
	private TextView tv_loading;
	/**
	 * Result of the current load attempt: set to true in showLoading before each reload, set to
	 * false by onReceivedError, and read once the page finishes.
	 */
	private boolean isSucess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_tools_list_activity);
		findView();
		initData();
	}
	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Right-hand title button: records the statistics and the user action, then opens the tools
	 * list on top of this screen.
	 */
	private View.OnClickListener myToolEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			addStatistics("93");
			setUserActionButton("60", "6_", "");// 道具
			Intent intent = new Intent(MallActivity.this, ToolsListActivity.class);
			startActivity(intent);
		}
	};
	
	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightText(R.string.explore_mall,
				R.string.mine_tools);
		titleView.initTitleClick(goBackEvent, myToolEvent);
		mWebView = (WebView) findViewById(R.id.web_tools);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("商城加载中……");
		
		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);
		
		// A tap on the network error placeholder starts a new attempt through showLoading, which
		// reloads the page.
		errorLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showLoading();
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Passing true also drops disk-cached files, so each opening of the activity fetches the
		// mall from the network.
		mWebView.clearCache(true);
		WebSettings webSettings = mWebView.getSettings();
		//允许使用javascript
		webSettings.setJavaScriptEnabled(true);
		//允许执行js代码打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view,			String url) {
				// If onReceivedError fired during this attempt, the retry view is shown; otherwise
				// the page is revealed.
				if(isSucess){//加载成功
					showLoadingFinish();
				}else{//加载失败
					showErrView();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MallActivity.this.isSucess=false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setUserAgentString("User-Agent");
		// The session token is sent as query parameter t; without a token the URL still ends in
		// ?t= with no value.
		if(!StringUtil.isEmpty(MainApplication
				.getInstance().getToken())){
			mWebView.loadUrl(UrlConfig.USER_MALL+"?t="
					+ MainApplication.getInstance().getToken());
		}else{
			mWebView.loadUrl(UrlConfig.USER_MALL+"?t=");
		}
		// Switches the screen to the loading state and starts the animation; showLoading ends by
		// reloading the current URL.
		showLoading();
	
	}
	/**
	 * 当activity销毁处理动画
	 */
	@Override
	protected void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 见不到网页，显示重新加载
	 */
	private void showErrView(){
		// Hides the page, shows only the error part of the placeholder, and stops the animation so
		// it does not keep running behind the retry view.
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
	
	/**
	 * 显示加载中状态并重新加载网页
	 */
	private void showLoading() {
		// Reset first, so a failure from an earlier attempt does not carry over to this reload.
		isSucess=true;
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// The drawable is taken once from the loading image's background and then kept; that
		// background must be an AnimationDrawable or the cast throws.
		if (animationDrawable == null) {
			ImageView tempview = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable = (AnimationDrawable) tempview.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		mWebView.reload();
	}


	 /**
	 * 当加载成功时将加载变为不可见状态
	 */
	private void showLoadingFinish(){
		// Reveals the page and hides the whole placeholder, stopping the animation.
		mWebView.setVisibility(View.VISIBLE);
		noGroupLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	};

}
