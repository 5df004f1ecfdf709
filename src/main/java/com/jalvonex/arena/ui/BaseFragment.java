/*
 * Base fragment giving subclasses shared helpers: a modal loading dialog driven by showDialog and
 * hiddenDialog, an inline animated loading box driven by showLoadingView and hideLoadingView, a
 * network check that toasts on failure, and response checks that can open the login screen or
 * finish the host activity. The dialog field is created lazily and cleared on hide, so each show
 * after a hide builds a fresh instance. Pause and resume are forwarded to StatService. The
 * screen-size getters fall back to 480 by 800 when the application reports a non-positive size.
 */
package com.jalvonex.arena.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.dialogfragment.LoadingDialogFragment;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment  {


	/**
	 * Set lazily by showDialog and reset to null by hiddenDialog; non-null means an instance is
	 * held, not that it is on screen.
	 */
	protected LoadingDialogFragment loadingDialogFragment = null;
	
	protected View loadbox;
	
	protected ImageView loadingImageView;
	protected AnimationDrawable animationDrawable;	//加载图片的动画
	
	
	public void showDialog(String msg) {

		// An existing instance is reused and its message is not changed; a null message becomes an
		// empty string.
		if (loadingDialogFragment == null && getActivity() != null) {
			if(msg != null)
				loadingDialogFragment = LoadingDialogFragment.newInstance(msg);
			else{
				loadingDialogFragment = LoadingDialogFragment.newInstance("");
			}
		}
		// The isAdded check stops repeated calls from showing the same instance twice, and a
		// finishing activity is skipped.
		if(getActivity() != null &&  !getActivity().isFinishing() && !loadingDialogFragment.isAdded()){
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
			loadingDialogFragment.show(ft, "onLoadingDilogFragment");
		}
	}
	
	
	public void hiddenDialog() {
		if (getActivity() != null && loadingDialogFragment != null) {
			// Dismissing with state loss allowed means this does not throw after the activity has
			// saved its state.
			loadingDialogFragment.dismissAllowingStateLoss();
			loadingDialogFragment = null;
		}
	}

	
	

	public BaseFragment() {

	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState){
		LinearLayout view=(LinearLayout) inflater.inflate(R.layout.dialog_loding, container, false).findViewById(R.id.dialog_loding_ll);
		return view;
	}

	/**
	 * 开始等待图片跳动
	 * @param mView view层对象
	 */
	protected void showLoadingView(View mView) {
		// The view passed in must contain blog_info and loadingImageView, and the image background
		// must be an AnimationDrawable, or the cast or null access fails. The views are kept in
		// fields so hideLoadingView can undo this.
		loadbox = mView.findViewById(R.id.blog_info);
		loadbox.setVisibility(View.VISIBLE);
		loadingImageView=(ImageView) mView.findViewById(R.id.loadingImageView);
					
		animationDrawable = (AnimationDrawable) loadingImageView.getBackground();	
		animationDrawable.start();									//开始动画
	}
	/**
	 * 结束等待图片跳动
	 */
	protected void hideLoadingView() {
		// Both null checks let this run even if showLoadingView was never called.
		if (loadbox != null) {
			loadbox.setVisibility(View.GONE);
		}
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Stats are paused before super here and resumed after super in onResume, so they bracket
		// the visible period.
		StatService.onPause(this);		// 关闭百度统计
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);		// 打开百度统计
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/***
	 * 检查网络是否可用，不可用时提示用户
	 * @return true 可用 false 不可用
	 */
	public boolean hasInternetConnected() {

		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A network that is still connecting also counts, so true does not promise a finished
			// connection.
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			}
		}
		CustomToast.showToast(getActivity(), R.string.check_connection,
				Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * session失效验证
	 * 
	 * @param result
	 *            请求结果
	 * @return false 会话失效或请求被拒绝，true 其他情况
	 */
	public boolean validateSession(String result) {

		// Empty input or a detached fragment returns true, so the caller goes on as if the session
		// were valid.
		String res = StringUtil.doEmpty(result);
		if (StringUtil.isEmpty(res) || getActivity() == null) {
			return true;
		}
		if (res.equals("NL")) {
			gotoLoginActivity();
			return false;
		}
		if (res.equals("notpage")) {
			CustomToast.showToast(getActivity(), "请求的url不存在",
					Toast.LENGTH_SHORT);
			// Inside MainActivity only the toast is shown and the activity stays; other hosts are
			// finished. For "noright", any host is finished.
			if (getActivity() instanceof MainActivity) {
				return false;
			}
			getActivity().finish();
			return false;
		}
		if (res.equals("noright")) {
			CustomToast.showToast(getActivity(), "用户没有权限进行此操作",
					Toast.LENGTH_SHORT);
			getActivity().finish();
			return false;
		}

		// Text that is not JSON, or JSON with no "status", throws and falls through to true; only
		// the status "11-005" returns false here.
		try {
			JSONObject obj = new JSONObject(res);
			String status = obj.getString("status");
			if ("11-005".equals(status)) {
				gotoLoginActivity();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	private void gotoLoginActivity() {

		// Nothing is launched if BackUtil reports LoginActivity already running. Otherwise the
		// login screen starts with extra "NL" set to true and CLEAR_TOP, and the host activity is
		// finished.
		if (BackUtil.isActivityRunning(getActivity(), LoginActivity.class
				.getName())) {
			return;

		}
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("NL", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();

	}

	public int getPhoneWith() {
		int phoneWidth = MainApplication.getInstance().getScreenSize().screenWidth;
		// A non-positive width, such as 0, returns the default 480; the height getter does the
		// same with 800.
		if (phoneWidth <= 0) {
			return 480;
		}
		return phoneWidth;
	}

	public int getPhoneHeight() {
		int phoneHeight = MainApplication.getInstance().getScreenSize().screenHeight;
		if (phoneHeight <= 0) {
			return 800;
		}
		return phoneHeight;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}

	/**
	 * 主要是用于对用户操作的记录
	 * @param action_code
	 *            操作code
	 */
	public void setUserActionButton(String action_code,String action_postion,
			String action_result) {
			// The three arguments are passed unchanged to the MfgLogReportUtils singleton.
			MfgLogReportUtils.getInstance().saveActionMsg(action_code,
					action_postion, action_result);
	}
}
