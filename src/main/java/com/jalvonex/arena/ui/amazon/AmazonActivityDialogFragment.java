/*
 * Shows a dialog of share targets for the event page and sends one fixed title, text and image,
 * plus the event URL, to QQ, QZone, WeChat or WeChat Moments through ShareSDK, or copies that URL
 * to the clipboard. A click goes from onClick to shareTestViewToPlat, which fills
 * platform-specific URL fields on the single shareParams, clears any valid stored account, starts
 * the share and closes the dialog. ShareSDK reports back through the PlatformActionListener
 * methods, which wrap the outcome in a Message whose arg1 is 1, 2 or 3 and hand it to
 * handleMessage through UIHandler. Only completion and error produce toasts, and only completion
 * invokes the IShareStrCallBack.
 */
package com.jalvonex.arena.ui.amazon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.http.HttpHandler;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.arena.IShareStrCallBack;
import com.jalvonex.arena.utils.CopyStringUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.BaseDialogFragment;

import java.util.HashMap;

/**
 * 亚马逊 活动 分享界面 
 */
@SuppressLint("ValidFragment")
public class AmazonActivityDialogFragment extends BaseDialogFragment implements View.OnClickListener,PlatformActionListener,Handler.Callback{
	  private TextView tv_Qzone_CpView_share;
	  private TextView tv_friendCircle_CpView_share;
	  private TextView tv_qq_CpView_share;
	  private TextView tv_weixin_CpView_share;
	  private Button bt_okCpView_cancel;
	  private HttpHandler<String> blogShareHttpHandler;//分享状态
	  /*
	   * 分享的id
	   */
	  public final static int QQPLAT = 1;
	  public final static int QZONE = 2;
	  public final static int WECHAT = 3;
	  public final static int WECHAT_MOMENT = 4;
	  /**
	   * No case in shareTestViewToPlat matches this id, so passing it only dismisses the dialog;
	   * copying is handled directly in onClick.
	   */
	  public final static int COPYCONTENT = -1;
	  /**
	   * Image, title and text are the same for every platform and are written into shareParams
	   * once, in the constructor.
	   */
	  private static final String shareImageUrl = "http://img.example/Xml/huodong/shared_yamaxun.jpg";
	  private static final String urlsharetitle = "乐学堂携手亚马逊送福利啦~";
	  private static final String urlshareconent = "话费、Q币、魔豆、流量包、炫酷玩具……全部等你来发现！";
	  /**
	   * Null when the fragment is built through the no-arg constructor, which is why handleMessage
	   * checks it before calling complete().
	   */
	  private IShareStrCallBack callBack;
	  /**
	   * One instance is reused for every share from this fragment, so URL fields set for one
	   * platform stay set on later shares.
	   */
	  private Platform.ShareParams shareParams;
	  public static AmazonActivityDialogFragment newInstance(IShareStrCallBack callBack) {
		  AmazonActivityDialogFragment fragment = new AmazonActivityDialogFragment(callBack);
	        return fragment;
	    }
	  
	/**
	 * Public no-arg constructor so the framework can recreate the fragment; the callback is not
	 * saved, so a recreated dialog still toasts on success but notifies nobody.
	 */
	public AmazonActivityDialogFragment() {
		  this(null);
	}

	/**
	 * Builds the share content up front; only the per-platform URL fields are added later in
	 * shareTestViewToPlat.
	 */
	public AmazonActivityDialogFragment(IShareStrCallBack callBack) {
		  this.callBack = callBack;
		  shareParams = new Platform.ShareParams();
		  shareParams.setShareType(4);
		  shareParams.setTitle(urlsharetitle);
		  shareParams.setText(urlshareconent);
		  shareParams.setImageUrl(shareImageUrl);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.amazon_activity_share_dialog_layout, container, false);
	        initViewTest(v);
	        return v;
	    }
	 
	 /**
	  * Routes the four share targets, the cancel button and the copy view to this fragment, so
	  * onClick can dispatch on the view id.
	  */
	 private void initViewTest(View view){
	       tv_Qzone_CpView_share = (TextView) view.findViewById(R.id.tv_Qzone_CpView_share);
	       tv_qq_CpView_share = (TextView) view.findViewById(R.id.tv_qq_CpView_share);
	       tv_weixin_CpView_share = (TextView) view.findViewById(R.id.tv_weixin_CpView_share);
	       tv_friendCircle_CpView_share = (TextView) view.findViewById(R.id.tv_friendCircle_CpView_share);
	       tv_Qzone_CpView_share.setOnClickListener(this);
	       tv_qq_CpView_share.setOnClickListener(this);
	       tv_weixin_CpView_share.setOnClickListener(this);
	       tv_friendCircle_CpView_share.setOnClickListener(this);
	       bt_okCpView_cancel = (Button) view.findViewById(R.id.blogs_share_cancle);
	       bt_okCpView_cancel.setOnClickListener(this);
	       view.findViewById(R.id.share_copy).setOnClickListener(this);
	 }
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Lets back press or an outside touch close the dialog without picking a target.
	        setCancelable(true);
	        setStyle(R.style.report_dialog, R.style.report_dialog);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }

	    @Override
	    public void onDestroy() {
	    	if(blogShareHttpHandler != null){
	    		blogShareHttpHandler.cancel(true);
	    	}
	        super.onDestroy();
	    }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_Qzone_CpView_share:
					shareTestViewToPlat(QZONE);
					break;
				case R.id.tv_friendCircle_CpView_share:
					shareTestViewToPlat(WECHAT_MOMENT);
					break;
				case R.id.tv_weixin_CpView_share:
					shareTestViewToPlat(WECHAT);
					break;
				case R.id.tv_qq_CpView_share:
					shareTestViewToPlat(QQPLAT);
					break;
				case R.id.share_copy:
					// The toast appears before the copy, and the dialog stays open afterwards,
					// unlike the share targets.
					CustomToast.showToast(getActivity(), "复制成功", Toast.LENGTH_SHORT);
					CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), UrlConfig.AMAZONACTIVITY_SHAREDURL);
					break;
				case R.id.blogs_share_cancle:
					dismiss();
				default: break;
			}
		}
		

		/**
		 * 描述：分享到指定平台，之后关闭对话框
		 */
		public void shareTestViewToPlat(int id){
			// Each case sets the listener before share() so results reach onComplete, onError or
			// onCancel; if getPlatform returns null the share is skipped but the loading toast is
			// still shown.
			switch (id){
				case QQPLAT:
					Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
					if (qq != null) {
						qq.setPlatformActionListener(this);
					}
					//qq hao you
					shareParams.setTitleUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					shareParams.setSiteUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					// Removes any account the platform reports valid, and must run before share()
					// so that the share call sees the cleared state.
					cancelAccount(qq);
					if(qq != null){
						qq.share(shareParams);
					}
					CustomToast.showToast(MainApplication.getInstance(), "加载QQ中", Toast.LENGTH_SHORT);
					break;
				case WECHAT:
					Platform wechatplatform = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
					if (wechatplatform != null) {
						wechatplatform.setPlatformActionListener(this);
					}
					//WECHAT
					shareParams.setUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					cancelAccount(wechatplatform);
					if(wechatplatform != null){
						wechatplatform.share(shareParams);
					}
					CustomToast.showToast(MainApplication.getInstance(), "加载微信中", Toast.LENGTH_SHORT);
					break;
				case WECHAT_MOMENT:
					Platform wechatmo = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
					if (wechatmo != null) {
						wechatmo.setPlatformActionListener(this);
					}
					//WECHAT_MOMENT
					shareParams.setUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					cancelAccount(wechatmo);
					if(wechatmo != null){
						wechatmo.share(shareParams);
					}
					CustomToast.showToast(MainApplication.getInstance(), "加载朋友圈中", Toast.LENGTH_SHORT);
					break;
				case QZONE:
					// Unlike the other three cases, this lookup uses the overload that takes no
					// context.
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					if (qzone != null) {
						qzone.setPlatformActionListener(this);
					}
					//QZone 
					shareParams.setTitleUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					shareParams.setSiteUrl(UrlConfig.AMAZONACTIVITY_SHAREDURL);
					cancelAccount(qzone);
					if(qzone != null){
						qzone.share(shareParams);
					}
					CustomToast.showToast(MainApplication.getInstance(), "加载QQ空间中", Toast.LENGTH_SHORT);
					break;
			}
			// Runs for every id, even one with no case, so the dialog is gone before ShareSDK
			// answers; handleMessage therefore toasts with the application context rather than
			// this fragment's activity.
			dismiss();
		}
		
		/**
		 * Does nothing for a null platform or one without a valid account.
		 */
		private void cancelAccount(Platform plat){
			if (plat != null && plat.isValid()) {
					plat.removeAccount();
			}
		}
		@Override
		public void onCancel(Platform platform, int action) {
			// arg1 3 marks a cancel, but handleMessage has no case for 3, so a cancelled share
			// shows nothing.
			Message m = new Message();
			m.arg1 = 3;
			m.arg2 = action;
			m.obj = platform;
			UIHandler.sendMessage(m, this);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// arg1 1 marks success; the result map is not forwarded.
			Message m = new Message();
			m.arg1 = 1;
			m.arg2 = action;
			m.obj = platform;
			UIHandler.sendMessage(m, this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// For errors, obj carries the throwable instead of the platform.
			throwable.printStackTrace();
			Message m = new Message();
			m.arg1 = 2;
			m.arg2 = action;
			m.obj = throwable;
			UIHandler.sendMessage(m, this);
		}

		@Override
		@SuppressLint("ShowToast")
		public boolean handleMessage(Message msg) {
			// Dispatches on the arg1 code set by the listener methods: 1 gives the success toast
			// plus the callback, 2 the failure toast; returning false reports the message as not
			// consumed.
			switch (msg.arg1) {
				case 1:{
					Toast.makeText(MainApplication.getInstance(), R.string.share_commit, Toast.LENGTH_SHORT).show();
					if (callBack != null) {
						callBack.complete();
					}
				}break;
				case 2:
					CustomToast.showToast(MainApplication.getInstance(), R.string.share_failor, Toast.LENGTH_SHORT);
					break;
			}
			return false;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
		}
	
}
