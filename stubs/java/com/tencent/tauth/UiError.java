package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's UiError, the error IUiListener.onError receives.
 */
public class UiError {
}
