/*
 * Shows one wrong-answer question and, on request, its answer explanation, in two WebViews. The
 * question comes from newInstance or, after recreation, from the saved-instance bundle; its HTML
 * is loaded once the activity exists. Tapping the detail button fetches the explanation by POST,
 * stores it on the question, hands the updated question to the host activity through
 * AnalysisInterface, and then renders it. The host must implement AnalysisInterface or onAttach
 * throws. The fragment is registered with the answer WebView as "testSite", and its toTestSite
 * opens the knowledge-point analysis screen.
 */
package com.jalvonex.arena.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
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
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.arena.AnalysisInterface;
import com.jalvonex.arena.ui.arena.ArenasisFragmentWebInterface;
import com.jalvonex.arena.ui.evaluation.KnowledgeAnalisysActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;

import org.json.JSONObject;

/**
 * 错题解析
 */
public class WrongAnalysisFragment extends BaseFragment implements OnClickListener
, ArenasisFragmentWebInterface{
	private WebView analysis_wv_questionbody, analysis_wv_answerbody;
	private WebSettings mWebSettingsq,mWebSettingsa;
	/**
	 * Question being shown; getAnswerDetail writes the fetched explanation into its answerdetail.
	 */
	private  WrongQues qreanQuestion;
	private TextView rightTv,tv_look_detail;
    private ScrollView sv_scrollview;
    //	查看详情
	private RelativeLayout Rl_showdetail;
	/**
	 * Kept so onDestroy can cancel a request still in flight.
	 */
	private  HttpHandler<String> handler1;
	/**
	 * Filled from the fragment arguments in onCreateView and used for tracking in toTestSite;
	 * Bundle.getString returns null if the key is missing.
	 */
	private String action_position="";

	/**
	 * The question goes into a field, not the arguments, so after the system recreates the
	 * fragment it survives only through the "question" entry written by onSaveInstanceState.
	 */
	public static WrongAnalysisFragment newInstance(WrongQues qreanQuestion) {
		final WrongAnalysisFragment f = new WrongAnalysisFragment();
		f.qreanQuestion = qreanQuestion;
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation newInstance is not called, so the question is read back under the same key
        // onSaveInstanceState uses.
        if(savedInstanceState !=null){
         qreanQuestion = (WrongQues) savedInstanceState.getSerializable("question");
      
         
        }
		super.onCreate(savedInstanceState);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.arena_wrong_resolution_fragment, null);
		analysis_wv_questionbody = (WebView) view.findViewById(R.id.analysis_wv_questionbody);
		analysis_wv_answerbody = (WebView) view.findViewById(R.id.analysis_wv_answerbody);
		tv_look_detail=(TextView) view.findViewById(R.id.tv_look_detail);
		sv_scrollview=(ScrollView) view.findViewById(R.id.sv_scrollview);
//		查看详情
		Rl_showdetail = (RelativeLayout) view.findViewById(R.id.Rl_showdetail);
		 // The detail button's tracking reads action_position from these arguments, while the
		 // header button below reads it from the activity's intent.
		 Bundle bundle = getArguments();
		 if(bundle != null){
			 action_position = bundle.getString("action_position");
		 }
		tv_look_detail.setOnClickListener(this);
		mWebSettingsq = analysis_wv_questionbody.getSettings();
		mWebSettingsq.setJavaScriptEnabled(true);
		analysis_wv_questionbody.setWebViewClient(new WebViewClient());
		mWebSettingsa = analysis_wv_answerbody.getSettings();
		mWebSettingsa.setJavaScriptEnabled(true);
		analysis_wv_answerbody.setWebViewClient(new WebViewClient());
		rightTv = (TextView) view.findViewById(R.id.header_btn_ok);
        rightTv.setText(R.string.error_recovery);
        // The header button records action "21" only when the activity's intent carries an
        // action_position, and always opens the recovery dialog.
        rightTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(getActivity().getIntent().getStringExtra("action_position"))){
				setUserActionButton("21", getActivity().getIntent().getStringExtra("action_position"), "");
				
				
					}
				showDiaolg();
				
				
			}
		});
		
    	// Both overrides only defer to the default WebChromeClient behaviour for page alert and
    	// confirm calls.
    	analysis_wv_answerbody.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url,
					String message, android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, android.webkit.JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
    	analysis_wv_answerbody.addJavascriptInterface(this, "testSite");
		return view;
	}
	
	
	/**
	 * Dialog title and list of recovery types come from resources.
	 */
	private void showDiaolg() {
		DialogFragmentConfig.newInstance(getActivity()).showRecoveryQuesationDialog(R.string.error_recovery_dialot_title, R.array.error_recovery_type);
		  
	}
	@Override
    public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("question", qreanQuestion);
	    super.onSaveInstanceState(outState);
	}
   
	/**
	 * Makes the answer view and the detail button visible again on every resume, undoing
	 * hiddenResolution.
	 */
	@Override
	public void onResume() {
		analysis_wv_answerbody.setVisibility(View.VISIBLE);
		Rl_showdetail.setVisibility(View.VISIBLE);
		super.onResume();
	}
    /**
     * The question is loaded here, after onCreateView has created the WebViews.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadWebview();
	}

	private void loadWebview() {
		fillDataToWebView();
	}
	/**
	 * Hides the explanation and scrolls back to the top; the null check covers calls made before
	 * onCreateView has run.
	 */
	public void hiddenResolution() {
		if (analysis_wv_answerbody != null) {
			analysis_wv_answerbody.setVisibility(View.GONE);
			sv_scrollview.scrollTo(0, 0); 
		}
	}
	/**
	 * 设置问题内容
	 */
	public void fillDataToWebView() {
		analysis_wv_questionbody.setVisibility(View.VISIBLE);
		try {
			analysis_wv_questionbody.getSettings().setJavaScriptEnabled(true);
			analysis_wv_questionbody.setWebViewClient(new WebViewClient());
			// A null base URL loads the HTML inline; any exception here, such as one from a null
			// question, is swallowed and the view stays empty.
			analysis_wv_questionbody.loadDataWithBaseURL(null,qreanQuestion.f_selbody, "text/html", "utf-8",null);
			Rl_showdetail.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 设置答案内容
	 */
	public void fillDatatToAnswerView() {
		String html = qreanQuestion.answerdetail;
		analysis_wv_answerbody.setVisibility(View.VISIBLE);	//显示答案的详情页面
		try {
			analysis_wv_answerbody.loadDataWithBaseURL(null,html, "text/html", "utf-8",null);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Set in onAttach; used to pass the updated question back to the host.
	 */
	private AnalysisInterface mCallBackInterface;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a clearer message when the host activity does not implement the
			// callback.
			mCallBackInterface = (AnalysisInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuestionInterface");
		}
	}
	//查看详情
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look_detail:
			if(qreanQuestion!=null){
                // Records action "22" with the teaching id appended, e.g. action_position "6_3_12"
                // and teachingId "77" give "6_3_12_77".
                if(getArguments()!=null && !StringUtil.isEmpty(getArguments().getString("action_position"))){
                setUserActionButton("22", getArguments().getString("action_position")+"_"+qreanQuestion.teachingId, "");
                
            }
            // The detail button is hidden before the request starts, so it cannot be tapped again
            // while loading.
            Rl_showdetail.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
			getAnswerDetail();
			}else{
				if(getActivity()!=null){
					// Toast only when attached, since getActivity() is null otherwise.
					CustomToast.showToast(getActivity(), "问题不存在！", Toast.LENGTH_SHORT);
					
					
						}
					 
				  			}
			break;

		default:
			break;
		}
		}
	
     private void showdetail() {
    	 fillDatatToAnswerView();
	}
	/**
	 * 服务器查答案详情
	 */
    private void getAnswerDetail() {
        // Without a connection no request is sent and no message is shown.
        if (hasInternetConnected()) {
        	showDialog("正在加载...");
            RequestParams params = new RequestParams();
            params.addBodyParameter("sub", qreanQuestion.subjectId);
            params.addBodyParameter("topicId", qreanQuestion.questionId);
            handler1 =  HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_ANSER_DETAIL,params ,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                	hiddenDialog();
                    String result = responseInfo.result;
                    // The response is parsed only when validateSession accepts it.
                    if (validateSession(result)) {
                        try {
                            JSONObject jsonobj = new JSONObject(result);
                            String status = jsonobj.getString("status");
                            // "11-001" is the status treated as success; only then is the
                            // explanation stored and sent to the host at its current index.
                            if ("11-001".equals(status)) {

                                String jsonresult = jsonobj.getString("result");
                                qreanQuestion.answerdetail = jsonresult;
                                mCallBackInterface.getCurrentIndex();
                                mCallBackInterface.updateQuesData(qreanQuestion, mCallBackInterface.getCurrentIndex());
                            }
                             // Runs for any status, so on other statuses the answer view loads
                             // whatever answerdetail already held.
                             showdetail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    	// The fragment may be detached by the time the callback arrives.
                    	if (getActivity() != null) {
                            CustomToast.showToast(getActivity(), "获取解析失败", Toast.LENGTH_SHORT);
                        }
    					hiddenDialog();
                    
                }
            });

        }
    }


	@Override
	public void onDestroy() {
		 // Cancels the pending POST so its callback does not run against a destroyed fragment.
		 if(handler1!=null){
	        	handler1.cancel(true);
	        }
		super.onDestroy();
	}


	@Override
	public void toTestSite(String knowlegePointId,String pointName) {
		// Records action "30" with the action_position taken from the arguments.
		setUserActionButton("30", action_position, "");
		Intent intent = new Intent(getActivity(), KnowledgeAnalisysActivity.class);
		// Grade comes from the signed-in user's inclass value.
		intent.putExtra("gread", MainApplication.getInstance().getUser_2().inclass);
		intent.putExtra("subjectid", qreanQuestion.subjectId);
		intent.putExtra("knowlegePointId",knowlegePointId);
		intent.putExtra("pointName", pointName);
		startActivity(intent);
	}	

}
