package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (QQ, QZone, Wechat, WechatMoments): no account is ever
 * authorised, and a share is reported to the listener as completed at once.
 */
public class Platform {
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	/**
	 * Ignores params and sends nothing, unlike ShareSDK; onComplete runs at once.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			// 9 is ShareSDK's ACTION_SHARE.
			listener.onComplete(this, 9, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}
	}
}
