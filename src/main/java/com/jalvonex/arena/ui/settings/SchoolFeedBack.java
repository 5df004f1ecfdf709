/*
 * Sends the school name the user typed, together with the user's area id, to the feedback
 * endpoint. A blank entry is rejected before any request. A "11-001" status shows a thank-you
 * toast and closes the screen, while any other status shows the mapped error and keeps the text
 * for another try. Network failures show the shared retry dialog, and onDestroy cancels the
 * request if it is still pending.
 */
package com.jalvonex.arena.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONObject;

/**
 * 找不到学校时反馈学校名称
 */
public class SchoolFeedBack extends ActivitySupport implements View.OnClickListener {

	private EditText et_feedback;
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_school_feedback);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("学校反馈");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.bt_commit_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so input made only of spaces counts as empty.
		String schoolName = et_feedback.getText().toString().trim();
		if (TextUtils.isEmpty(schoolName)) {
			CustomToast.showToast(this, "请输入学校名称", Toast.LENGTH_SHORT);
			return;
		}
		showDialog(null, SchoolFeedBack.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolName", schoolName);
		params.addBodyParameter("areaId", mUser.getP_areaId());
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.SCHOOL_FEEDBACK, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						// A rejected session stops here with the dialog already hidden and the
						// screen left open.
						if (!validateSession(result)) {
							return;
						}
						try {
							String status = new JSONObject(result).getString("status");
							if ("11-001".equals(status)) {
								CustomToast.showToast(SchoolFeedBack.this, "反馈成功，我们会尽快添加", Toast.LENGTH_SHORT);
								finish();
							} else {
								CustomToast.showToast(SchoolFeedBack.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(SchoolFeedBack.class.getName());
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Set only after a submit, so it stays null if nothing was sent.
		if (handler != null) {
			handler.cancel(true);
		}
		super.onDestroy();
	}
}
