/*
 * Base DialogFragment that gives subclasses shared helpers: toasts, a connectivity check, action
 * logging, analytics events, keyboard hiding, screen size with fallbacks and two held dialogs. The
 * network-error ConfirmDialog and the loading fragment each live in a field; the show methods fill
 * the field and the hide methods dismiss and clear it. showDialog creates no new loading fragment
 * until hiddenDialog clears the field. showNetWorkErrorConfirmDialog dismisses any held confirm
 * dialog itself before building a new one. Both show methods first ask BackUtil whether the named
 * activity is still running.
 */
package com.jalvonex.arena.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.dialogfragment.LoadingDialogFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;

public class BaseDialogFragment extends DialogFragment {
	protected SharePreferenceUtil spUtil;
	protected LoadingDialogFragment loadingDialogFragment = null;
	protected ConfirmDialog confirmDialog;
	protected MainApplication mainApplication;

	/**
	 * 展示toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		CustomToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);

	}

	/**
	 * 判断是否有网络
	 */
	public boolean hasInternetConnected() {
		boolean flag = false;
		// Returns true as soon as the active network is connected or connecting. In every other
		// case, including a missing ConnectivityManager, it shows the check-connection toast and
		// returns false.
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isConnectedOrConnecting()) {
					return true;
				}
			}

		}
		CustomToast.showToast(getActivity(), R.string.check_connection,
				Toast.LENGTH_SHORT);
		return flag;
	}

	/**
	 * 记录用户行为
	 * 
	 * @param action_code
	 * @param action_postion
	 * @param action_result
	 */
	public void setUserActionButton(String action_code, String action_postion,
			String action_result) {
		MfgLogReportUtils.getInstance().saveActionMsg(action_code,
				action_postion, action_result);
	}

	/****
	 * 外部引用添加统计
	 * 
	 * @param poindt
	 * @param mActivity
	 */
	public void addStatistics(String poindt, Activity mActivity) {
		StatService.onEvent(mActivity, poindt, "");
	}

	/**
	 * 强行关闭键盘
	 * 
	 * @param et
	 */
	public void forceCloseInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (et != null) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	/**
	 * 显示网络错误提示框
	 */
	public void showNetWorkErrorConfirmDialog(String className) {

		// No dialog is shown when the host activity is finishing or the activity named by
		// className is not running.
		if (getActivity().isFinishing()) {
			return;
		}
		if (!BackUtil.isActivityRunning(getActivity(), className)) {
			return;
		}
		hiddenConfirmDialog();
		confirmDialog = ConfirmDialog.createDialog(getActivity());
		// The dialog is not cancelable, so the button below is the only way to close it. An icon
		// value of 0 hides the icon.
		confirmDialog.setCancelable(false);
		confirmDialog.setDialogMsgIcon(0);
		confirmDialog.setDialogMessage(R.string.check_connection);
		confirmDialog.setOnButton1ClickListener(R.string.confirm1,
				R.color.white, new ConfirmDialog.OnButton1ClickListener() {

					@Override
					public void onClick(View clickView,
							DialogInterface dialogInterface) {
						hiddenConfirmDialog();
						// A click closes the dialog and also finishes the host activity, unless
						// the host is MainActivity.
						if (getActivity() instanceof MainActivity) {
							// 因为他是mainActivity不需要finish
						} else {
							getActivity().finish();
						}

					}
				});
		confirmDialog.show();
	}

	/**
	 * 隐藏进度窗
	 */
	public void hiddenDialog() {
		if (getActivity() == null) {
			return;
		}
		if (loadingDialogFragment != null) {
			// dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss can
			// throw after state is saved. Clearing the field lets the next showDialog create a new
			// fragment.
			loadingDialogFragment.dismissAllowingStateLoss();
			loadingDialogFragment = null;
		}
	}

	/**
	 * 隐藏确认框
	 */
	public void hiddenConfirmDialog() {
		// This may be called when nothing is held. The field is cleared even if the dialog had
		// already left the screen.
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the encoded
	 * text into lines.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appicon = baos.toByteArray();
		String imageFileEncode = Base64.encodeToString(appicon, Base64.DEFAULT);
		return imageFileEncode;
	}

	/**
	 * 显示等待窗
	 */
	public void showDialog(String dialogMsg, String className) {
		if (getActivity() == null) {
			return;
		}
		if (!BackUtil.isActivityRunning(getActivity(), className)) {
			return;
		}

		// While a loading fragment is held, further calls return without showing it again; a
		// null message becomes an empty string.
		if (loadingDialogFragment == null) {
			if (dialogMsg != null) {
				loadingDialogFragment = LoadingDialogFragment
						.newInstance(dialogMsg);
			} else {
				loadingDialogFragment = LoadingDialogFragment.newInstance("");
			}
		} else {
			return;
		}
		// If the activity is finishing here, the new fragment stays in the field unshown, and
		// later calls return early until hiddenDialog clears it.
		if (getActivity().isFinishing()) {
			return;
		}
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Only a newly created fragment instance reaches this point.
		loadingDialogFragment.show(ft, "onLoadingDilogFragment");
	}

	public int getPhoneWith() {
		// The width falls back to 480 when the stored value is zero or negative. getPhoneHeight
		// does the same with 800.
		int PhoneWidth = MainApplication.getInstance().getScreenSize().screenWidth;
		if (PhoneWidth <= 0) {
			// 如果设置屏幕width为0
			PhoneWidth = 480;
		}
		return PhoneWidth;
	}

	public int getPhoneHeight() {
		int PhoneHeight = MainApplication.getInstance().getScreenSize().screenHeight;
		if (PhoneHeight <= 0) {
			// 如果设置屏幕Height为0
			PhoneHeight = 800;
		}
		return PhoneHeight;
	}

}
