/*
 * Shows a web page of tools inside a WebView, with a panel in front that shows either a loading
 * animation or a network error. initData turns on JavaScript, DOM storage and database support,
 * loads USER_PROPSLIST with the user's token as the t parameter, and then calls showLoading. The
 * flag isSucess is set to true by showLoading, set to false by onReceivedError, and read by
 * onPageFinished to reveal either the page or the error panel. Tapping the error panel calls
 * showLoading again, which reloads the page. The title's right button opens HelpActivity.
 */
package com.jalvonex.arena.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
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
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

/**
 * @package com.jalvonex.arena.ui.mine
 */
public class ToolsListActivity extends ActivitySupport {
	private TitleView titleView;
	private WebView mWebView;
	private View noGroupLayout;
	private View loadingLayout;
	private View errorLayout;
	private TextView tv_loading;
	private AnimationDrawable animationDrawable;
    /**
     * True while the current load has had no error; it stays false from onReceivedError until the
     * next showLoading.
     */
    private boolean isSucess = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_tools_list_activity);
		findView();
		initData();
	}

	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightImage(R.string.tools_home, R.drawable.header_help_selector);
		titleView.initTitleClick(goBackEvent, myToolEvent);
		mWebView = (WebView) findViewById(R.id.web_tools);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("道具加载中……");
		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);

		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
			}
		});

	}
	/**
	 * 初始化数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Passing true also clears cached files on disk, so each visit fetches the page again.
		mWebView.clearCache(true);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed load, so the flag decides which view is
                // shown.
                if (isSucess) {
                    showLoadingFinish();
                } else {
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
                isSucess = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(android.webkit.WebView view, java.lang.String url, java.lang.String message,
					android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};

			@Override
			public boolean onJsConfirm(android.webkit.WebView view, java.lang.String url, java.lang.String message,
					android.webkit.JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setUserAgentString("User-Agent");
		// With a token the URL ends in ?t=<token>; without one it ends in ?t= with an empty value.
		if(!StringUtil.isEmpty(MainApplication.getInstance().getToken())){
			mWebView.loadUrl(UrlConfig.USER_PROPSLIST + "?t=" + MainApplication.getInstance().getToken());
		}else{
			mWebView.loadUrl(UrlConfig.USER_PROPSLIST + "?t=");
		}
		// showLoading ends with reload(), which reloads the page that loadUrl just began.
		showLoading();
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener myToolEvent = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			setUserActionButton("61", "6_1", "");
			Intent it = new Intent(ToolsListActivity.this, HelpActivity.class);
			it.putExtra("FROM_WHICH", 0);
			it.putExtra("key_help_point", "DJDHDHSY");
			startActivity(it);
		}
	};


	@Override
	protected void onDestroy() {
		// Stops the loading animation if it is still running when the screen closes.
		if(animationDrawable != null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		super.onDestroy();
	}


    private void showErrView(){
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		if(animationDrawable != null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
	}

	private void showLoading(){
        // Clears any earlier error before the reload, so only an error in this attempt leads to
        // showErrView.
        isSucess = true;
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// The animation is fetched once, on first use, from the background of iv_loading; that
		// background must be an AnimationDrawable for the cast to hold.
		if(animationDrawable == null){
			ImageView tempview = (ImageView)loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable = (AnimationDrawable) tempview.getBackground();
		}
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
		mWebView.reload();
	}

	private void showLoadingFinish(){
		// Hides the whole front panel and shows the page, stopping the animation if it is running.
		mWebView.setVisibility(View.VISIBLE);
		noGroupLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if(animationDrawable != null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
	}
}
