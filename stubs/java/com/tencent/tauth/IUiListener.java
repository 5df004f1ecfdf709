package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's IUiListener: hears the outcome of Tencent.login.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
