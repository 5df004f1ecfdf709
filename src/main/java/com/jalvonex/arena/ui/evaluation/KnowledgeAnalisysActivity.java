/*
 * Shows the explanation of one knowledge point. It reads the grade, point id, subject id and point
 * name from the launching Intent and puts the name in the title bar. It then posts the ids to the
 * knowledge-answer endpoint and renders the returned pointInfo HTML in a WebView. Any other reply,
 * parse error or network failure shows the network error dialog. The handle of the pending request
 * is kept so onDestroy can cancel it.
 */
package com.jalvonex.arena.ui.evaluation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeAnalisysActivity extends ActivitySupport {
	/**
	 * Renders the HTML explanation. Despite its name it is a WebView, not a text view.
	 */
	private WebView text;
	private String gread;
	private String knowlegePointId;
	private String subjectid;
	private String pointName;
	private TitleView titleView;
	/**
	 * Handle of the in-flight POST, kept only so onDestroy can cancel it.
	 */
	private HttpHandler<String> results;
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		// 标题栏返回
		@Override
		public void onClick(View arg0) {
			KnowledgeAnalisysActivity.this.finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_knowledge_analisys_activity);
		Intent intent = getIntent();
		gread = intent.getStringExtra("gread");
		knowlegePointId = intent.getStringExtra("knowlegePointId");
		subjectid = intent.getStringExtra("subjectid");
		pointName = intent.getStringExtra("pointName");
		// findView must run before sendRequest: getJson later writes into text, which is only
		// assigned here, and the title needs pointName read above.
		findView();
		sendRequest();
	}

	private void findView() {
		text = (WebView) findViewById(R.id.tv_html);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(pointName);
		titleView.initTitleClick(goBackEvent, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		KnowledgeAnalisysActivity.this.finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void getJson(String result) {
		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			// A missing status, result or pointInfo key throws JSONException. That lands in the
			// catch below and shows the same dialog as a non-success status.
			String status = mJson.getString("status");

			// Only the status "11-001" is treated as success; every other value goes to the error
			// dialog.
			if ("11-001".equals(status)) {
				JSONObject resultObject = mJson.getJSONObject("result");
				String htmlString = resultObject.getString("pointInfo");
				// A plain WebViewClient keeps link navigation inside this WebView instead of
				// handing it to an external browser. The HTML is loaded with a null base URL.
				text.getSettings().setJavaScriptEnabled(true);
				text.setWebViewClient(new WebViewClient());
				text.loadDataWithBaseURL(null, htmlString, "text/html",
						"utf-8", null);
			} else {
				showNetWorkErrorConfirmDialog(KnowledgeAnalisysActivity.class
						.getName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showNetWorkErrorConfirmDialog(KnowledgeAnalisysActivity.class
					.getName());
		}
	}

	public void sendRequest() {
		showLoadingView(KnowledgeAnalisysActivity.this, null);
		RequestParams params = new RequestParams();
		// Body parameters are only added when the inherited mUser is non-null; otherwise the POST
		// is sent with no parameters.
		if (mUser != null) {
			params.addBodyParameter("subject", subjectid);
			params.addBodyParameter("grade", gread);
			params.addBodyParameter("pointId", knowlegePointId);
		}
		results = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_KNOWLEDGE_ANSWER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks hide the loading view first, so it is dismissed whether
						// the request succeeds or fails.
						hideLoadingView();
						String result = responseInfo.result;
						// When validateSession rejects the body, getJson is skipped and nothing
						// more happens here.
						if (validateSession(result)) {
							getJson(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(KnowledgeAnalisysActivity.class
								.getName());
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Cancelling on destroy stops the request from finishing against a closed activity.
		// Nulling the field drops the handler and its callback.
		if (results != null) {
			results.cancel(true);
			results = null;
		}
		super.onDestroy();
	}
}
