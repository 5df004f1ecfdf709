/*
 * Shows a web page in a ProgressWebView, chosen by the "FROM_WHICH" extra. It can be the built-in
 * help page (optionally at an anchor), a URL and title from the caller, or a caller URL with
 * token, channel and version query parameters added. A loading panel covers the page until it
 * finishes. The isSucess flag, reset by showLoading and cleared by onReceivedError, decides in
 * onPageFinished whether to reveal the page, titled by its own title, or an error panel that
 * reloads when tapped. Back walks the web history before closing, and downloads are handed to
 * another app through an ACTION_VIEW intent.
 */
package com.jalvonex.arena.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ProgressWebView;
import com.jalvonex.arena.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// 帮助页面
public class HelpActivity extends ActivitySupport {

	ProgressWebView mWebView;

	private View noGroupLayout;
	private View errorLayout;
	private View loadingLayout;
	/**
	 * 加载提示文字
	 */
	private TextView tv_loading;
	/**
	 * Set false by onReceivedError and back to true only in showLoading, so a failed load keeps
	 * the error view until the user taps retry.
	 */
	private boolean isSucess = true;
	private AnimationDrawable animationDrawable;

	private TitleView titleView;

	private int HelpType; // 页面类型，取自 FROM_WHICH
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_help);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		Intent intent = this.getIntent();
		
		titleView = (TitleView) findViewById(R.id.title_view);
		mWebView = (ProgressWebView) findViewById(R.id.settings_help);

		HelpType = intent.getIntExtra("FROM_WHICH", 0);

		// 0 is the help page, 1 a caller URL and title, 3 a caller URL with a fixed title, 4 a
		// caller URL with query parameters. Any other value loads nothing but still shows the
		// loading panel.
		if (HelpType == 0) {
			titleView.initTitleNoRight(R.string.hint_help);
			String point = intent.getStringExtra("key_help_point");
			mWebView.clearCache(true);
			if (!TextUtils.isEmpty(point)) {
				try {
					// The anchor is joined to the help URL and the whole string is then
					// URL-decoded, so an escape such as %20 in point becomes a space before
					// loading.
					String decodeUrl = URLDecoder.decode(UrlConfig.MFG_HELP + "#" + point,"UTF-8");
					mWebView.loadUrl(decodeUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				mWebView.loadUrl(UrlConfig.MFG_HELP);
			}
		} else if (HelpType == 1) {
			String title      = intent.getStringExtra("webtitle");
			String weburl      = intent.getStringExtra("weburl");
			titleView.initTitleNoRight(title);
			mWebView.clearCache(true);
			mWebView.loadUrl(weburl);
		} else if (HelpType == 3) {
			titleView.initTitleNoRight("标题");
			String weburl      = intent.getStringExtra("weburl");
			mWebView.clearCache(true);
			mWebView.loadUrl(weburl);
		} else if (HelpType == 4) {
			String title = intent.getStringExtra("webtitle");
			String weburl      = intent.getStringExtra("weburl");
			titleView.initTitleNoRight(title);
			mWebView.clearCache(true);
			
			// Builds a query such as token=T&channel=C&type=0&versionState=V and appends it after
			// "?". As with type 0, the whole URL is then decoded.
			String s = "token="+MainApplication.getInstance().getToken()+"&channel="+MainApplication.getInstance().getAppStoreChannel()+"&type=0&versionState="+getApkVersionCode();;
			try {
				String decodeUrl = URLDecoder.decode(weburl + "?"+s,"UTF-8");
				mWebView.loadUrl(decodeUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Set after the branches so every help type gets the same back action.
		titleView.initTitleClick(goBackEvent, null);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("数据加载中……");

		// 声明WebSettings子类
		WebSettings webSettings = mWebView.getSettings();
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The title set earlier is replaced by the loaded page's own title, or by 未知标题
				// when the page has none.
				if (isSucess) {
					showLoadingFinish();
				if (mWebView != null && !StringUtil.isEmpty(mWebView.getTitle())) {
					titleView.initTitleNoRight(mWebView.getTitle());
				} else {
					titleView.initTitleNoRight("未知标题");
				}
					
				} else {
					showErrView();
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Only records the failure; the switch to the error panel waits for
				// onPageFinished.
				isSucess = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (!TextUtils.isEmpty(url)){
					// The URL is trimmed and opened by whatever app handles ACTION_VIEW, instead
					// of being downloaded here.
					Uri uri = Uri.parse(url.trim());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				
			}   

		});

		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);

		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showLoading resets isSucess before the reload, so the retried load can reveal
				// the page.
				showLoading();
				if(mWebView!=null) mWebView.reload();
			}
		});
		
		// Runs last because it needs noGroupLayout and loadingLayout, which are found just above.
		showLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key while the page has history to go back to.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		
		// Reports a user action with these fixed codes through ActivitySupport before the activity
		// is torn down.
		setUserActionButton("7", "2_g", "");
		super.onDestroy();
	}

	private void showErrView() {
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	private void showLoading() {
		isSucess = true;
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// The AnimationDrawable is taken from the iv_loading image background the first time
		// loading is shown and reused afterwards; the other panel methods stop it only if it
		// already exists.
		if (animationDrawable == null) {
			ImageView tempview = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable = (AnimationDrawable) tempview.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	/**
	 * Reveals the web view and hides the whole overlay, including both of its panels.
	 */
	private void showLoadingFinish() {
		mWebView.setVisibility(View.VISIBLE);
		noGroupLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
