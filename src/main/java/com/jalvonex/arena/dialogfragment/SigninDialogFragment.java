/*
 * Shows a daily sign-in prompt filled from the index data cached in the application, and lets the
 * user sign in, close, or turn the prompt off. Signing in posts the cached task settings to the
 * server; a success status hands the result code to handleSuccess, which on 1 clears the cached
 * task and closes. Closing and the teardown of the view both store the current time for this user
 * in preferences, while the remind button stores a per-user flag that turns the prompt off. A
 * request still running when the view is destroyed is cancelled.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.explore.SignInBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.view.BaseDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SigninDialogFragment extends BaseDialogFragment implements
		OnClickListener {
	private ImageView signin_btn_close;
	private TextView signin_tv_content;
	private TextView signin_btn_remind;
	private Button signin_btn_go;

	private HttpHandler mHttpHandler;

	/**
	 * An empty id means the request omits mfgId.
	 */
	private String userID = "";

	public static SigninDialogFragment newInstance(String userID) {
		SigninDialogFragment dialogFragment = new SigninDialogFragment();
		dialogFragment.userID = userID;
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.signin_pop_activity, container);
		initView(view);
		initData();
		return view;
	}

	private void initView(View myView) {
		signin_btn_close = (ImageView) myView
				.findViewById(R.id.signin_btn_close);
		signin_tv_content = (TextView) myView
				.findViewById(R.id.signin_tv_content);
		signin_btn_remind = (TextView) myView
				.findViewById(R.id.signin_btn_remind);
		signin_btn_go = (Button) myView.findViewById(R.id.signin_btn_go);

		signin_btn_close.setOnClickListener(this);
		signin_btn_remind.setOnClickListener(this);
		signin_btn_go.setOnClickListener(this);
	}

	private void initData() {
		IndexBean indexBean = MainApplication.getInstance().mIndexBean;
		// Without cached task settings the text stays as the layout defines it.
		if (indexBean != null && indexBean.P_TaskSetting != null) {
			// The day value is P_next minus P_sday, so P_next 7 and P_sday 3 put 4 into the reward
			// text next to P_ncount.
			int day = indexBean.P_TaskSetting.P_next
					- indexBean.P_TaskSetting.P_sday;
			signin_tv_content.setText(String.format(
					getString(R.string.signin_pop_reward_text), day + "",
					indexBean.P_TaskSetting.P_ncount + ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin_btn_close:
			// The close time is stored here and again in onDestroyView, which also runs after this
			// dismiss.
			SharePreferenceManager.setSignInCloseTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					userID);
			dismiss();
			break;
		case R.id.signin_btn_go:
			IndexBean indexBean = MainApplication.getInstance().mIndexBean;
			// With no cached task settings the tap does nothing, and the button stays enabled.
			if (indexBean != null && indexBean.P_TaskSetting != null) {
				SignInBean bean = indexBean.P_TaskSetting;

				// The button is disabled to stop a double submit, before the request starts, so
				// every failure path can turn it back on.
				signin_btn_go.setEnabled(false);

				gotoNetworkSignIn(bean);
			}
			break;
		case R.id.signin_btn_remind:
			SharePreferenceManager.setIsShowSignInPop(getActivity()
					.getApplicationContext(), false, userID);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void gotoNetworkSignIn(SignInBean bean) {
		showDialog("正在签到中...", MainActivity.class.getName());
		// Offline: the progress dialog is swapped for the network error dialog and the button is
		// turned back on so the user can retry.
		if (!hasInternetConnected()) {
			hiddenDialog();
			showNetWorkErrorConfirmDialog(MainActivity.class.getName());
			signin_btn_go.setEnabled(true);
		} else {
			HttpUtils httpUtils = HttpUtils.getInstance();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", bean.id);
			params.addBodyParameter("count", bean.P_totalct + "");
			params.addBodyParameter("continueDay", bean.P_sday + "");
			if (!"".equals(userID)) {
				params.addBodyParameter("mfgId", userID);
			}
			params.addBodyParameter("bean", bean.P_Beans + "");
			mHttpHandler = httpUtils.send(HttpMethod.POST, UrlConfig.SIGN_IN,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hiddenDialog();
							String result = responseInfo.result;
							// With no activity attached the reply is parsed without the session
							// check; otherwise validateSession must accept the reply before
							// anything below runs.
							if (getActivity() == null
									|| ((ActivitySupport) getActivity())
											.validateSession(result)) {
								try {
									JSONObject ob = new JSONObject(result);
									// A non-success status is turned into a message by
									// ErrorCode2Msg, shown, and the dialog is closed.
									if ("11-001".equals(ob.getString("status"))) {
										handleSuccess(ob.getString("result"));
									} else {
										signin_btn_go.setEnabled(true);
										CustomToast
												.showToast(getActivity(),
														ErrorCode2Msg
																.getDefaultError(ob
																		.getString("status")),
														0);
										dismiss();
									}
								} catch (JSONException e) {
									// A reply that is not valid JSON, or lacks status or result,
									// re-enables the button and closes without a message.
									signin_btn_go.setEnabled(true);
									dismiss();
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure re-enables the button, hides progress, shows a
							// connection toast and closes.
							signin_btn_go.setEnabled(true);
							hiddenDialog();
							CustomToast.showToast(
									getActivity(),
									getActivity().getResources().getString(
											R.string.check_connection), 0);
							dismiss();
						}
					});
		}
	}

	@Override
	public void onDestroyView() {
		// This runs on every teardown, so the close time is stored also after a successful sign-in
		// or the remind button.
		SharePreferenceManager.setSignInCloseTime(getActivity(),
				System.currentTimeMillis(), userID);

		// Cancelling stops a request still in flight when the view goes away.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}

		super.onDestroyView();
	}

	public void handleSuccess(String json) {
		// The result is a plain integer string: 1 means signed in, 0 means the sign-in did not
		// take; any other value shows nothing and leaves the dialog open.
		int result = Integer.parseInt(json);

		if (result == 1) {
			showToast("签到成功，奖10魔豆");
			if (MainApplication.getInstance().mIndexBean != null) {
				// Clearing the cached task settings makes initData and the go button skip their
				// work the next time the dialog is shown.
				MainApplication.getInstance().mIndexBean.P_TaskSetting = null;
			}
			dismiss();
		} else if (result == 0) {
			showToast("没签上撒，重试一下~");
			signin_btn_go.setEnabled(true);
		}
	}

	public interface DialogOnClickListener {
		void onClickSend(EditText tv_choose_press);

	}
}
