/*
 * Shares one kind of content through ShareSDK, depending on the factory used. A view screenshot or
 * a test-result link needs a view, a room-number text needs the number, and a blog post needs a
 * BlogShareBean. Each share method fills Platform.ShareParams and hands them to share, which picks
 * the platform by number. ShareSDK reports back through the PlatformActionListener methods, which
 * turn the outcome into codes 1 to 3. Those codes are sent through UIHandler to handleMessage,
 * which shows toasts and calls the registered callbacks.
 */
package com.jalvonex.arena.ui.arena;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.BlogShareBean;
import com.jalvonex.arena.utils.BitmapUtil;
import com.jalvonex.arena.utils.CustomToast;

import java.util.HashMap;

/**
 * 分享到第三方平台（ShareSDK）：1 QQ好友，2 QQ空间，3 微信，4 微信朋友圈，5 新浪微博。
 * 可分享一个界面截图、一段文字（面对面房间号）、一个链接（测评）或一篇帖子
 */
public class BaseShare implements PlatformActionListener, Handler.Callback {

	/** 分享发起的界面标识，由调用方在分享前设置 */
	public static String fromWhich;

	/**
	 * These values are passed to ShareParams.setShareType to choose the message kind.
	 */
	private static final int SHARE_TEXT = 1;
	private static final int SHARE_IMAGE = 2;
	private static final int SHARE_WEBPAGE = 4;
	private static final String SHARE_TITLE = "乐学堂";

	private Activity mActivity;
	private View mView;
	private ShareCallBack mShareCallBack;
	private IShareStrCallBack mStrCallBack;
	private String mText;
	private String mUrl;
	private BlogShareBean mBlogShareBean;

	public interface ShareCallBack {
		/** type 1 分享成功，2 失败，3 取消 */
		void CallBack(int type);
	}

	/**
	 * Instances are built only through the static factories, each setting just the fields its
	 * matching share method reads.
	 */
	private BaseShare(Activity activity) {
		this.mActivity = activity;
	}

	public static BaseShare getInstance(Activity activity, View view) {
		BaseShare share = new BaseShare(activity);
		share.mView = view;
		return share;
	}

	public static BaseShare getInstance(Activity activity, View view, ShareCallBack callBack) {
		BaseShare share = getInstance(activity, view);
		share.mShareCallBack = callBack;
		return share;
	}

	/**
	 * The text passed in is inserted into the message built by shareStrToPlat.
	 */
	public static BaseShare getInstance(Activity activity, IShareStrCallBack callBack, String roomNum) {
		BaseShare share = new BaseShare(activity);
		share.mStrCallBack = callBack;
		share.mText = roomNum;
		return share;
	}

	/**
	 * The view supplies the preview image, and the URL is used as link, title link and site link.
	 */
	public static BaseShare getUrlInstance(Activity activity, IShareStrCallBack callBack, String url, View view) {
		BaseShare share = new BaseShare(activity);
		share.mStrCallBack = callBack;
		share.mUrl = url;
		share.mView = view;
		return share;
	}

	public static BaseShare getUrlInstance(Activity activity, IShareStrCallBack callBack, BlogShareBean bean) {
		BaseShare share = new BaseShare(activity);
		share.mStrCallBack = callBack;
		share.mBlogShareBean = bean;
		return share;
	}

	/**
	 * 分享界面截图
	 */
	public void shareViewToPlat(int plat) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(SHARE_IMAGE);
		sp.setTitle(SHARE_TITLE);
		// Without a view the image path is null.
		sp.setImagePath(saveViewPic());
		share(plat, sp);
	}

	/**
	 * 分享面对面PK的房间号
	 */
	public void shareStrToPlat(int plat) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(SHARE_TEXT);
		sp.setTitle(SHARE_TITLE);
		sp.setText("我在乐学堂开了一个面对面PK房间，房间号：" + mText + "，快来一起答题吧！");
		share(plat, sp);
	}

	/**
	 * 分享测评结果页面链接
	 */
	public void shareTestViewToPlat(int plat) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(SHARE_WEBPAGE);
		sp.setTitle(SHARE_TITLE);
		sp.setText("我在乐学堂完成了测评，快来看看我的成绩！");
		sp.setImagePath(saveViewPic());
		sp.setUrl(mUrl);
		sp.setTitleUrl(mUrl);
		sp.setSiteUrl(mUrl);
		share(plat, sp);
	}

	/**
	 * 分享帖子链接
	 */
	public void shareBlogToPlat(int plat) {
		// Requires an instance from the BlogShareBean factory, since every field here is read from
		// that bean.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(SHARE_WEBPAGE);
		sp.setTitle(mBlogShareBean.sharedTitle);
		sp.setText(mBlogShareBean.sharedContent);
		// The icon is attached only when present, so posts without one share as a link with text
		// alone.
		if (!TextUtils.isEmpty(mBlogShareBean.iconUrl)) {
			sp.setImageUrl(mBlogShareBean.iconUrl);
		}
		sp.setUrl(mBlogShareBean.clickUrl);
		sp.setTitleUrl(mBlogShareBean.clickUrl);
		sp.setSiteUrl(mBlogShareBean.clickUrl);
		share(plat, sp);
	}

	/**
	 * 界面截图存为本地图片，返回其路径
	 */
	private String saveViewPic() {
		// Returns null when no view was given, so the share is sent without a local image.
		if (mView == null) {
			return null;
		}
		BitmapUtil.getInstance(MainApplication.getInstance());
		return BitmapUtil.getSharePicPath(mView);
	}

	private void share(int plat, Platform.ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(mActivity, getPlatName(plat));
		platform.setPlatformActionListener(this);
		// A stored authorization is removed before each share, so the platform does not reuse a
		// previously logged-in account.
		if (platform.isValid()) {
			platform.removeAccount();
		}
		platform.share(sp);
	}

	private String getPlatName(int plat) {
		switch (plat) {
		case 1:
			return QQ.NAME;
		case 2:
			return QZone.NAME;
		case 3:
			return Wechat.NAME;
		case 4:
			return WechatMoments.NAME;
		// Any number other than 1 to 4, such as 5 or 0, selects Sina Weibo.
		default:
			return "SinaWeibo";
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendResult(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		sendResult(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult(3);
	}

	/**
	 * Only arg1 carries the outcome. UIHandler delivers it to handleMessage on the UI thread.
	 */
	private void sendResult(int type) {
		Message m = new Message();
		m.arg1 = type;
		UIHandler.sendMessage(m, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Success shows a toast and notifies the text or link callback, failure shows an error
		// toast, and cancel shows nothing.
		if (msg.arg1 == 1) {
			Toast.makeText(MainApplication.getInstance(), R.string.share_commit, Toast.LENGTH_SHORT).show();
			if (mStrCallBack != null) {
				mStrCallBack.complete();
			}
		} else if (msg.arg1 == 2) {
			CustomToast.showToast(MainApplication.getInstance(), R.string.share_failor, Toast.LENGTH_SHORT);
		}
		// This callback receives every code, including 3 for cancel.
		if (mShareCallBack != null) {
			mShareCallBack.CallBack(msg.arg1);
		}
		return false;
	}
}
