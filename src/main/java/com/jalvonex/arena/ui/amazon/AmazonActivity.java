/*
 * Hosts a campaign web page in a WebView and lets the page's script call back into the activity.
 * The URL and title come from the "weburl" and "webtitle" extras. initData appends token, channel,
 * type and version query parameters, enables JavaScript and registers this activity as the
 * "amazon" script object, so page buttons reach good, sharePage, buy and gotoMessage. Most of
 * those handlers post a click statistic through ButtonNumber before navigating, and a completed
 * share posts AddLotteryNumber. The loading and error overlays are switched by the isSucess flag:
 * showLoading sets it, onReceivedError clears it and onPageFinished reads it.
 */
package com.jalvonex.arena.ui.amazon;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.IShareStrCallBack;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AmazonActivity extends ActivitySupport implements AmazonActivityInterface {
	private final String TAG = "AmazonActivity";
	private WebView mWebView;
	private TextView tv_loading;
	/**
	 * Holds only the most recent request; each send overwrites it, and onDestroy cancels that one.
	 */
	private HttpHandler<String> handler;
	private AnimationDrawable animationDrawable;

	private View noGroupLayout, loadingLayout, errorLayout;
	/**
	 * Reset to true before each load so an earlier error does not carry over to the next page.
	 */
	private boolean isSucess = true;

	private TitleView title_view;
	private String mWebTitle = "";
	private String mWebUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_tools_list_activity);
		mWebTitle = getIntent().getStringExtra("webtitle");
		mWebUrl = getIntent().getStringExtra("weburl");
		findView();
		initData();
	}

	private void findView() {
		title_view = (TitleView) findViewById(R.id.title_view);
		// Starts with the extra's title; onPageFinished replaces it with the page's own title when
		// that is not empty.
		title_view.initTitleNoRight(mWebTitle);
		title_view.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);

		mWebView = (WebView) findViewById(R.id.web_tools);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("加载中……");
		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);
		// Retry: shows the loading overlay, and the reload's onPageFinished then chooses between
		// the page and the error view.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				if (mWebView != null)
					mWebView.reload();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		mWebView.clearCache(true);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished still runs after a load error, so the flag cleared by
				// onReceivedError is what sends it to the error view.
				if (isSucess) {
					showLoadingFinish();
					if (mWebView != null && !StringUtil.isEmpty(mWebView.getTitle())) {
						title_view.initTitleNoRight(mWebView.getTitle());
					}
				} else {
					showErrView();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 仅在本页内加载活动站点，其他链接交给外部应用打开
				String host = StringUtil.isEmpty(mWebUrl) ? null : Uri.parse(mWebUrl).getHost();
				// A link stays inside the WebView only when its host matches mWebUrl's host,
				// compared ignoring case. Any other host, including a link with no host, goes to
				// an external viewer, and returning true stops the WebView from loading it. When
				// mWebUrl is empty every link loads in place. If no app can handle the link, the
				// exception is printed and the click is dropped.
				Uri target = Uri.parse(url);
				if (host != null && !host.equalsIgnoreCase(target.getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isSucess = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// Both dialog hooks defer to the default handling.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});

		// 添加js交互回调接口
		mWebView.addJavascriptInterface(this, "amazon");

		// Builds e.g. "token=T&channel=C&type=0&versionState=V". The whole URL is then passed
		// through URLDecoder, so any percent escapes become literal characters and plus signs
		// become spaces before loading. If decoding throws, nothing is loaded and the loading
		// overlay stays up.
		String query = "token=" + MainApplication.getInstance().getToken() + "&channel="
				+ MainApplication.getInstance().getAppStoreChannel() + "&type=" + 0 + "&versionState="
				+ getApkVersionCode();
		try {
			String decodeUrl = URLDecoder.decode(mWebUrl + "?" + query, "UTF-8");
			mWebView.loadUrl(decodeUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		showLoading();
	}

	// 分享后获取抽奖次数
	private void AddLotteryNumber() {
		// Sends no request parameters and ignores the response; it runs only from the share
		// dialog's complete callback.
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.AMAZONACTIVITY_ADDLOTTERYNUMBER,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	// 点击流统计
	private void ButtonNumber(int num) {
		// msgType tells the server which button was pressed: 3 from good, 5 from buy, and the
		// page-supplied id from sharePage.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MainApplication.getInstance().getToken());
		params.addBodyParameter("msgType", num + "");
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.AMAZONACTIVITY_BUTTON, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (handler != null) {
			handler.cancel(true);
			handler = null;
		}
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
		// The animation is the background of iv_loading and is fetched on the first call only.
		if (animationDrawable == null) {
			ImageView tempview = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable = (AnimationDrawable) tempview.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	private void showLoadingFinish() {
		mWebView.setVisibility(View.VISIBLE);
		noGroupLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	@Override
	public void good() {
		// Reports the click, then opens MainActivity with the "amazon" extra set to "amazon_good".
		ButtonNumber(3);
		Intent intent = new Intent(AmazonActivity.this, MainActivity.class);
		intent.putExtra("amazon", "amazon_good");
		startActivity(intent);
	}

	@Override
	public void sharePage(int buttonId) {
		ButtonNumber(buttonId);
		// The share dialog is shown in a new fragment transaction under the tag "amazon_share";
		// its complete callback triggers AddLotteryNumber.
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		AmazonActivityDialogFragment.newInstance(new IShareStrCallBack() {
			public void complete() {
				AddLotteryNumber();
			}
		}).show(ft1, "amazon_share");
	}

	@Override
	public void buy(String url) {
		ButtonNumber(5);
		// The page-supplied URL opens in whatever external app handles it.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	public void gotoMessage() {
		Intent intent = new Intent(AmazonActivity.this, MainActivity.class);
		intent.putExtra("amazon", "amazon_lookmessage");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; on the first page it finishes the activity
		// and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
