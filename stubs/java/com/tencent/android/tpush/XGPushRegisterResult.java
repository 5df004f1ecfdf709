package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushRegisterResult, passed to onRegisterResult.
 */
public class XGPushRegisterResult {
}
