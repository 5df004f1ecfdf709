/*
 * Scans a QR code with the capture screen and routes on the scanned text. When started with extra
 * startScan "yes", scanning begins at once and a matching URL goes back to the caller under
 * DimenCode. Otherwise a matching URL is posted to the server to check whether a book exists. An
 * APPType of -1 opens the not-found screen, and any other value opens the chapter screen with the
 * URL. A scan that does not match also opens the not-found screen, and each of these routes
 * finishes this screen.
 */
package com.jalvonex.arena.ui.canpoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.view.TitleView;
import com.zxing.activity.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书问题
 */
public class QPIntroduceQRActivity extends ActivitySupport {
	TextView resultString;
	Button scane;
	private TitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp_introduce_qr_activity);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.qp_introduce);
		titleView.initTitleClick(goBackEvent, null);
		
		String startScan=getIntent().getStringExtra("startScan");
		if ("yes".equals(startScan)) {
			startScanForResult();
		}
		
		scane = (Button) findViewById(R.id.scane);
		scane.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startScanForResult();
			}
		});
		resultString = (TextView) findViewById(R.id.res);
	}
	
	private void startScanForResult() {
		Intent openCameraIntent = new Intent(QPIntroduceQRActivity.this,CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled scan, leaves this screen as it is.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			LogUtil.i("qrscan", "scan : "+scanResult);
			String startScan=getIntent().getStringExtra("startScan");
			// Result code 0 equals RESULT_CANCELED, so the caller must read the DimenCode extra
			// rather than test for RESULT_OK.
			if ("yes".equals(startScan)&&scanResult!=""&&MatchUrl(scanResult)) {
				Intent intent = new Intent();
				intent.putExtra("DimenCode", scanResult);
				QPIntroduceQRActivity.this.setResult(0, intent); 
				QPIntroduceQRActivity.this.finish();
			}else {
				if(scanResult!=""&&MatchUrl(scanResult)){
					loadData(scanResult);
				}else{
					Intent intent = new Intent(QPIntroduceQRActivity.this,QPNotFoundBookActivity.class);
					startActivity(intent);
					QPIntroduceQRActivity.this.finish();
				}
			}
			
		}
	}
	
	
	private boolean MatchUrl(String url) {
		  Pattern pattern = Pattern.compile("(http://|ftp://|https://|www)\b{0,1}[^\u4e00-\u9fa5\\s]*?\\.(jalvonex.com|jalvonex.net|jalvonex.cn|jalvonex.me|jalvonex.tw|jalvonex.fr)(|\\/|\\?)[^\u4e00-\u9fa5\\s]*");
		  Matcher matcher = pattern.matcher(url);
		  boolean flag=matcher.find();
		  return flag;
	 }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In scan-only mode any key press finishes the screen and is reported as handled;
		// otherwise only a first back press, with repeat count 0, does, and other keys go to the
		// default handling.
		boolean isDown = true;
		String startScan=getIntent().getStringExtra("startScan");
		if ("yes".equals(startScan)) {
			QPIntroduceQRActivity.this.finish();
		}else {
			if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
				QPIntroduceQRActivity.this.finish();
			}else{
				isDown =super.onKeyDown(keyCode, event);
			}
		}
		return isDown;
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			QPIntroduceQRActivity.this.finish();
		}
	};
	
	/**
	 * 检测二维码网址对应的图书是否存在
	 * @param url
	 */
	public void loadData(final String url) {
		// The progress dialog is hidden on request failure and after the success branch has
		// handled the response.
		showDialog("图书检测中...", QPIntroduceQRActivity.class.getName());
		HttpUtils httpUtils = HttpUtils.getInstance();
		RequestParams params = new RequestParams();
		params.addBodyParameter("url", url);
		httpUtils.send(HttpRequest.HttpMethod.POST,UrlConfig.QP_BOOK_IS_EXIST,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (validateSession(result)) { // 验证session是否过期
					try {
						JSONObject ob = new JSONObject(result);
						if("11-001".equals(ob.getString("status"))){
							JSONObject obj = new JSONObject(ob.getString("result"));
							int apptype = obj.getInt("APPType");
							// -1 is the value that sends the user to the not-found screen; any
							// other APPType goes to the chapter screen with the scanned URL.
							if (apptype == -1) {
								Intent intent = new Intent(QPIntroduceQRActivity.this,QPNotFoundBookActivity.class);
								startActivity(intent);
								QPIntroduceQRActivity.this.finish();
							}else {
								Intent intent = new Intent(QPIntroduceQRActivity.this,CanPointChapterActivity.class);
								intent.putExtra("DimenCode", url);
								startActivity(intent);
								QPIntroduceQRActivity.this.finish();
							}
						}else{
							showNetWorkErrorConfirmDialog(QPIntroduceQRActivity.class.getName());
						}
					} catch (JSONException e) {
						showNetWorkErrorConfirmDialog(QPIntroduceQRActivity.class.getName());
					}
					hiddenDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				showNetWorkErrorConfirmDialog(QPIntroduceQRActivity.class.getName());
			}
		});
	}
	
	
}
