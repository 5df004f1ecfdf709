/*
 * Shows a game's prize page in a WebView, with an overlay that switches between a loading
 * animation, an error panel and the page, and two buttons to review wrong questions or spend beans
 * to replay the chapter. onCreate reads the result bean and question list from the intent, builds
 * the views, then loads a prize URL built from the game id. The WebViewClient records failures in
 * isSucess, and onPageFinished uses that flag to pick the error panel or the page. showLoading
 * resets the flag and reloads, so it is also the retry path from the error panel. Close and back
 * post a ReceiveMsg on EventBus before finishing; starting a replay finishes without posting it.
 */
package com.jalvonex.arena.ui.canpoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.ArenaQuestionResolutionActivity;
import com.jalvonex.arena.ui.canpoint.bean.CPChapter;
import com.jalvonex.arena.ui.canpoint.bean.ChapterToScene;
import com.jalvonex.arena.ui.canpoint.bean.ReceiveMsg;
import com.jalvonex.arena.ui.canpoint.bean.SceneToResult;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class QPPrizeResult2Activity extends ActivitySupport implements
		OnClickListener {
	private View noGroupLayout;
	private View loadingLayout;
	private View errorLayout;
	private WebView mWebView;
	/**
	 * Set to false by onReceivedError and read in onPageFinished; showLoading sets it back to true
	 * before each reload, so an earlier failure cannot hide a later successful load.
	 */
	private boolean isSucess = true;
	/**
	 * Taken lazily from the iv_loading background on the first showLoading call and null until
	 * then, which is why every stop is guarded.
	 */
	private AnimationDrawable animationDrawable;
	private Intent getIntent;
	private SceneToResult strBean;
	private TitleView titleView;
	private LinearLayout bottomBox;
	private LinearLayout again;
	private LinearLayout look_info;
	/**
	 * Wrong questions passed in by the caller; while this is null the review button does nothing.
	 */
	private ArrayList<WrongQues> quesList = null;
	private TextView tv_loading;

	/**
	 * Bean cost of one replay: the dialog compares the user's count against it and subtracts it
	 * when the user confirms.
	 */
	protected final int CutBean = 29;

	private boolean isShowBottomBtn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp_introduce_activity);

		initData();
		initView();
		// strBean must arrive as the resultBean extra because its game id is read here; for
		// example, a P_GameId of 57 gives QP_PRIZE followed by ?joinid=57.
		initWebView(UrlConfig.QP_PRIZE + "?joinid=" + strBean.P_GameId);
	}

	/**
	 * Close-button handler; it shares onfinish with the back key, so both exits post the same
	 * event.
	 */
	private OnClickListener goBackEvent = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			onfinish();
		}

	};

	private void initData() {
		getIntent = getIntent();
		strBean = (SceneToResult) getIntent.getSerializableExtra("resultBean");
		quesList = (ArrayList<WrongQues>) getIntent
				.getSerializableExtra("quesList");
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		// Only the right-hand close icon is used, and it is wired to goBackEvent.
		titleView.setLeftVisibility(View.GONE);
		titleView.setCenterView(R.string.qp_introduce);
		titleView.setRightImageView(R.drawable.title_x_newbg_selector);
		titleView.initTitleClick(null, goBackEvent);

		mWebView = (WebView) findViewById(R.id.web_tools);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText("奖品加载中……");
		noGroupLayout = findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);
		// Tapping the error panel retries: showLoading resets the failure flag, restarts the
		// animation and reloads the page.
		errorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
			}
		});

		bottomBox = (LinearLayout) findViewById(R.id.qp_btn_box);

		// In this screen the button row is shown unconditionally.
		bottomBox.setVisibility(View.VISIBLE);

		again = (LinearLayout) findViewById(R.id.again);
		look_info = (LinearLayout) findViewById(R.id.look_info);

		again.setOnClickListener(this);
		look_info.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		onfinish();
	}

	/**
	 * Posts ReceiveMsg(true) on the default EventBus before finishing, so subscribers learn that
	 * the user left the result screen.
	 */
	private void onfinish() {
		EventBus.getDefault().post(new ReceiveMsg(true));
		finish();
	}

	// 初始化WebView 加载Url
	public void initWebView(String url) {
		// Puts the overlay into its loading state and resets isSucess before the request starts.
		showLoading();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// 网页加载成功，显示网页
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

			// This only records the failure; the view switch waits until onPageFinished.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 出现错误，显示本地页面
				isSucess = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void onDestroy() {
        if (animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();  
        }
		super.onDestroy();
	}

	/** 显示网络异常页面 **/
	private void showErrView() {
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	/** 显示加载动画 **/
	private void showLoading() {
		isSucess = true;
		mWebView.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);

		// The drawable is looked up once and then reused; the cast requires the iv_loading
		// background to be an AnimationDrawable.
		if (animationDrawable == null) {
			ImageView tempview = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
			animationDrawable = (AnimationDrawable) tempview.getBackground();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		// Because of this reload, the same method serves both as the first loading state and as
		// the retry.
		mWebView.reload();

	}

	/** 隐藏加载动画 **/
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
	public void onClick(View v) {
		Intent intent=null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.look_info:
			// Debounced by ClickUtil and skipped while quesList is null; the list is passed to the
			// resolution screen under the question key.
			if (!ClickUtil.isFastDoubleClick() && quesList != null) {
				// 打开解答

				intent = new Intent(QPPrizeResult2Activity.this,
						ArenaQuestionResolutionActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("question", quesList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.again:
			// 重新参赛
			if (!ClickUtil.isFastDoubleClick()) {
				// The chapter comes from the mChapter extra, and showDialogdoult dereferences it,
				// so the caller must supply it.
				CPChapter mChapter = (CPChapter) getIntent().getSerializableExtra("mChapter");
				showDialogdoult(mChapter);
				
			}
			break;
		}
		
	}
	protected void showDialogdoult(CPChapter cpChapter) {
		ConfirmDialog dialog = ConfirmDialog.createDialog(this);
		dialog.setCancelable(false);
		// Worked case: with 40 beans the confirm dialog appears and a confirmed replay leaves 11;
		// with 28 the shortage dialog appears instead.
		if (cpChapter.mUserMoDouCount >= CutBean) {
			dialog.setDialogMessage("换取本次参赛机会将消耗 " + CutBean + " 魔豆，确认参赛？");
			dialog.setOnButton1ClickListener("取消", R.color.white,
					new ConfirmDialog.OnButton1ClickListener() {
						@Override
						public void onClick(View arg0, DialogInterface dialog) {
							dialog.cancel();
						}
					});
			dialog.setOnButton2ClickListener("参赛", R.color.white,
					new ConfirmDialog.OnButton2ClickListener() {

						@Override
						public void onClick(View arg0, DialogInterface dialog) {
							dialog.cancel();
							ChapterToScene transfer=new ChapterToScene();
							transfer.chapterId=cpChapter.CharptId;
							transfer.isKMD=0;
							transfer.sub=cpChapter.Subject;
							// The deduction changes the chapter object itself, so both the
							// transfer and the mChapter extra passed on carry the reduced count.
							cpChapter.mUserMoDouCount -= CutBean;
							transfer.modouCount=cpChapter.mUserMoDouCount;
							chanAgain(transfer,cpChapter);
							
						}
					});
		} else {
			dialog.setDialogMessage("魔豆不足，攒够再来撒~");
			dialog.setOnButton1ClickListener("我知道了", R.color.white,
					new ConfirmDialog.OnButton1ClickListener() {

						@Override
						public void onClick(View arg0, DialogInterface dialog) {
							dialog.cancel();
						}
					});
			// The second button opens HelpActivity with FROM_WHICH 0 and the help key RHZQMD,
			// after dismissing the dialog.
			dialog.setOnButton2ClickListener("如何赚魔豆", R.color.white,
					new ConfirmDialog.OnButton2ClickListener() {
						@Override
						public void onClick(View arg0, DialogInterface dialog) {
							dialog.cancel();
							Intent it = new Intent(QPPrizeResult2Activity.this,
									HelpActivity.class);
							it.putExtra("FROM_WHICH", 0);
							it.putExtra("key_help_point", "RHZQMD");
							startActivity(it);
						}
					});
		}
		dialog.show();
	}
	/**
	 * Starts CanPointSceneActivity with the chapter and the transfer, then finishes without going
	 * through onfinish, so this path posts no ReceiveMsg.
	 */
	private void chanAgain(ChapterToScene transfer, CPChapter mChapter) {
		Intent intent = new Intent(this,CanPointSceneActivity.class);
		intent.putExtra("mChapter", mChapter);
		intent.putExtra("transfer", transfer);
		startActivity(intent);
		finish();
	}

}
