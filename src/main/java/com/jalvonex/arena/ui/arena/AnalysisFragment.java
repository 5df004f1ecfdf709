/*
 * Shows the analysis of one wrong question: its body and answer explanation as HTML in two
 * WebViews, plus the user's answer and the correct answer as text. The WrongQues comes in through
 * newInstance and survives recreation through the saved state bundle, while the arguments carry
 * action_position and the question's list position. Once the activity is created, loadWebview
 * renders the stored HTML, and getAnswerDetail posts the subject and question ids, stores the
 * returned explanation on the question, reports it to the host's AnalysisInterface and re-renders
 * the answer view. The answer WebView exposes this fragment to page script as testSite, whose
 * toTestSite call opens KnowledgeAnalisysActivity.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.evaluation.KnowledgeAnalisysActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;

import org.json.JSONObject;

/**
 * 类描述：查看解析页面
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class AnalysisFragment extends BaseFragment implements View.OnClickListener, ArenasisFragmentWebInterface {
	// Set in onAttach; a host activity that does not implement AnalysisInterface makes onAttach
	// throw.
	private AnalysisInterface mCallBackInterface;
	private WebView analysis_wv_questionbody, analysis_wv_answerbody;

	private WebSettings mWebSettingsa, mWebSettingsq;
	// Stays "" without arguments; Bundle.getString returns null if the key is missing.
	private String action_position = "";
	private ScrollView sv_scrollview;
	private TextView tv_my_answer, tv_right_answer;
	private HttpHandler<String> handler1;
	// Not stored in the arguments: newInstance sets it directly and onCreate restores it from the
	// saved state.
	private WrongQues qreanQuestion;

	// The bundle is expected to hold "action_position" and the int "position" that getAnswerDetail
	// passes back to the host.
	public static AnalysisFragment newInstance(WrongQues qreanQuestion, Bundle bundle){
		AnalysisFragment f = new AnalysisFragment();
		f.qreanQuestion=qreanQuestion;
		f.setArguments(bundle);
		return f;
	}

	public void onCreate(Bundle savedInstanceState){
		// Restored before super.onCreate so the question is present again after process or
		// configuration recreation.
		if (savedInstanceState != null)
			qreanQuestion=(WrongQues) savedInstanceState.getSerializable("question");
		super.onCreate(savedInstanceState);
	};

	public void onSaveInstanceState(Bundle outState){
		outState.putSerializable("question", qreanQuestion);
		super.onSaveInstanceState(outState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.arena_analysis_fragment, null);
		analysis_wv_questionbody = (WebView) view.findViewById(R.id.analysis_wv_questionbody);
		analysis_wv_answerbody = (WebView) view.findViewById(R.id.analysis_wv_answerbody);

		tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
		tv_right_answer = (TextView) view.findViewById(R.id.tv_right_answer);
		sv_scrollview = (ScrollView) view.findViewById(R.id.sv_scrollview);
		Bundle bundle = getArguments();
		if (bundle != null) {
			action_position = bundle.getString("action_position");
		}

		mWebSettingsq = analysis_wv_questionbody.getSettings();
		mWebSettingsq.setJavaScriptEnabled(true);
		analysis_wv_questionbody.setWebViewClient(new WebViewClient());

		mWebSettingsa = analysis_wv_answerbody.getSettings();
		mWebSettingsa.setJavaScriptEnabled(true);
		analysis_wv_answerbody.setWebViewClient(new WebViewClient());

		// The header button reads action_position from the activity's intent, not from this
		// fragment's arguments, before opening the recovery dialog.
		TextView rightTv = (TextView) view.findViewById(R.id.header_btn_ok);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(R.string.error_recovery);
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (!StringUtil.isEmpty(getActivity().getIntent().getStringExtra("action_position"))) {
					setUserActionButton("21", getActivity().getIntent().getStringExtra("action_position"), "");
				}
				showDiaolg();
			}
		});

		// 处理javascript中的alert
		analysis_wv_answerbody.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result){
				return super.onJsAlert(view, url, message, result);
			}

			/*
			 * 设置JavaScript的confirm提示框
			 */
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
				return super.onJsConfirm(view, url, message, result);
			}
		});
		// 将java同js互相映射
		analysis_wv_answerbody.addJavascriptInterface(this, "testSite");
		initview();
		return view;
	}

	private void showDiaolg(){
		DialogFragmentConfig.newInstance(getActivity()).showRecoveryQuesationDialog(R.string.error_recovery_dialot_title, R.array.error_recovery_type);
	}

	private void initview(){
		if (qreanQuestion != null) {
			tv_my_answer.setText(qreanQuestion.useranswer);
			tv_right_answer.setText(qreanQuestion.rightanswer);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Loading waits until here so the WebViews exist and the host is attached for the callback
		// used after the request.
		loadWebview();
	}

	private void loadWebview(){
		fillDataToWebView();
		fillDatatToAnswerView();
	}

	@Override
	public void onResume(){
		analysis_wv_answerbody.setVisibility(View.VISIBLE);
		super.onResume();
	}

	public void fillDataToWebView(){
		analysis_wv_questionbody.setVisibility(View.VISIBLE);
		// With no question, html is null and the view is loaded with that null content.
		String html = qreanQuestion != null ? qreanQuestion.f_selbody : null;
		try {
			analysis_wv_questionbody.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} catch (Exception e) {
			
		}
		// A network request is made on every load, so each time the activity is created the
		// explanation is fetched again.
		if (qreanQuestion != null) {
			getAnswerDetail();
		} else {
			if (getActivity() != null) {
				CustomToast.showToast(getActivity(), "问题不存在！", Toast.LENGTH_SHORT);
			}
		}
	}

	public void fillDatatToAnswerView(){
		String html = qreanQuestion != null ? qreanQuestion.answerdetail : null;
		analysis_wv_answerbody.setVisibility(View.VISIBLE);
		try {
			analysis_wv_answerbody.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			mCallBackInterface = (AnalysisInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuestionInterface");
		}
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.tv_look_detail:
				if (null != getArguments() && !StringUtil.isEmpty(getArguments().getString("action_position"))) {
					setUserActionButton("22", getArguments().getString("action_position") + "_" + qreanQuestion.teachingId, "");
				}
				if (qreanQuestion != null) {
					getAnswerDetail();
				} else {
					if (getActivity() != null) {
						CustomToast.showToast(getActivity(), "问题不存在！", Toast.LENGTH_SHORT);
					}
				}
				break;

			default:
				break;
		}
	}

	private void showdetail(){
		fillDatatToAnswerView();
	}

	/**
	 * 获取答案解析
	 * 
	 */
	private void getAnswerDetail(){
		// Returns without showing the progress dialog when offline, so nothing needs hiding.
		if (!hasInternetConnected())
			return;

		showDialog("");
		RequestParams params = new RequestParams();

		params.addBodyParameter("sub", qreanQuestion.subjectId);
		params.addBodyParameter("topicId", qreanQuestion.questionId);
		// The handler is kept so onDestroy can cancel a request still in flight.
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_ANSER_DETAIL, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				hiddenDialog();
				String result = responseInfo.result;

				// The body is parsed only when validateSession accepts the raw response.
				if (validateSession(result)) {
					try {
						JSONObject jsonobj = new JSONObject(result);
						String status = jsonobj.getString("status");
						// Only status "11-001" stores the result as answerdetail; any other status
						// shows the message ErrorCode2Msg maps for it.
						if ("11-001".equals(status)) {
							String jsonresult = jsonobj.getString("result");
							qreanQuestion.answerdetail = jsonresult;
							// The host receives the updated question and its "position" argument
							// so it can replace its own copy before the answer view is redrawn.
							mCallBackInterface.updateQuesData(qreanQuestion, getArguments().getInt("position"));
							fillDatatToAnswerView();

						} else {
							if (getActivity() != null) {
								CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						// A JSON parse failure is only logged and leaves the answer view as it
						// was.
						e.printStackTrace();//Josn解析异常
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg){
				// The toast needs the activity, so it is skipped once the fragment is detached;
				// the dialog is hidden either way.
				if (getActivity() != null) {
					CustomToast.showToast(getActivity(), "获取解析失败", Toast.LENGTH_SHORT);
				}
				hiddenDialog();
			}

		});

	}

	@Override
	public void onDestroy(){
		if (handler1 != null) {
			handler1.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void toTestSite(String knowlegePointId, String pointName){
		setUserActionButton("30", action_position, "");
		Intent intent = new Intent(getActivity(), KnowledgeAnalisysActivity.class);
		intent.putExtra("gread", MainApplication.getInstance().getUser_2().inclass);
		intent.putExtra("subjectid", qreanQuestion.subjectId);
		intent.putExtra("knowlegePointId", knowlegePointId);
		intent.putExtra("pointName", pointName);
		startActivity(intent);
	}
}
