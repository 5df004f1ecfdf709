/*
 * Gathers the pieces for posting a reply to a comment: a click listener that hands its LabelView
 * to a ReplyCommentsInterface, a callback contract for request outcome and dialog display, and an
 * AsyncTask that sends the reply. In ReplyExecution, onPreExecute shows the dialog, and
 * doInBackground builds the POST body and Base64-encodes the optional photo off the UI thread.
 * onPostExecute then sends the body with xUtils to UrlConfig.REPLY_COMMENT. Every outcome is
 * forwarded to the constructor's httpCallBack, with a null check before each call.
 */
package com.jalvonex.arena.ui.circle;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.util.BitmapUtil;
import com.jalvonex.arena.ui.circle.publish.view.LabelView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface ReplyCommentsInterface {
	
	void resultObject(LabelView object);
	
	/**
	 * Does nothing on click when no interface was supplied.
	 */
	public class ReplyCommentsOnclick implements View.OnClickListener{
		private LabelView labelView;
		private ReplyCommentsInterface replyCommentsInterface;
		public ReplyCommentsOnclick(LabelView labelView, ReplyCommentsInterface replyCommentsInterface){
			this.labelView = labelView;
			this.replyCommentsInterface = replyCommentsInterface;
		}
		@Override
		public void onClick(View v) {
			if(replyCommentsInterface != null){
				replyCommentsInterface.resultObject(labelView);
			}
		}
		
	}
	
	public interface HttpCallBackInterface {

		public void onFailure(String message);
		
		public void onSuccess(String code);
		
		public boolean validateSession(String result);
		
		public void showDialog();
		
		public void hiddenDialog();
	}
	
	
	
	public interface HideSoftInputFromWindow {

		public void show();
		
		public void him();
	}
	
	/**
	 * The String arguments passed to execute are ignored; all request data comes from the
	 * constructor.
	 */
	public class ReplyExecution extends AsyncTask<String, String, RequestParams> implements
			HttpCallBackInterface{
		private HttpCallBackInterface httpCallBack;
		private String mfgId;
		private String modelId;
		private String replyType;
		private String topicId;
		private String replyId;
		private String replyContent;
		private PhotoBean photo;
		private HttpHandler mHttpHandler;
		
		public ReplyExecution(HttpCallBackInterface httpCallBack, String mfgId, String modelId, String replyType, String topicId, String replyId, String replyContent, PhotoBean photo) {
			this.httpCallBack = httpCallBack;
			this.mfgId = mfgId;
			this.modelId = modelId;
			this.replyType = replyType;
			this.topicId = topicId;
			this.replyId = replyId;
			this.replyContent = replyContent;
			this.photo = photo;
		}
		
		public RequestParams execution(){
			RequestParams rParams= new RequestParams();
			rParams.addBodyParameter("mfgId", mfgId);
			rParams.addBodyParameter("modelId", modelId);
			rParams.addBodyParameter("replyType", replyType);
			rParams.addBodyParameter("topicId", topicId);
			rParams.addBodyParameter("replyId", replyId);
			// Collapses each run of two or more newlines into exactly two, so "a\n\n\n\nb" is sent
			// as "a\n\nb". A null replyContent throws here.
			rParams.addBodyParameter("replyContent", replyContent.replaceAll("\n{2,}","\n\n"));
			
			return rParams;
		}

		@Override
		public void onFailure(String message) {
			if(httpCallBack != null){
				httpCallBack.onFailure(message);
			}
		}

		@Override
		public void onSuccess(String code) {
			if(httpCallBack != null){
				httpCallBack.onSuccess(code);
			}
		}

		@Override
		public void hiddenDialog() {
			if(httpCallBack != null){
				httpCallBack.hiddenDialog();
			}
		}

		@Override
		public void showDialog() {
			if(httpCallBack != null){
				httpCallBack.showDialog();
			}
		}
		
		/**
		 * Clearing the handler makes a second call return false, so the dialog is hidden only once
		 * per request.
		 */
		public boolean recycle(){
			if(mHttpHandler != null && !mHttpHandler.isCancelled()){
				mHttpHandler.cancel(true);
				mHttpHandler = null;
				hiddenDialog();
				return true;
			}
			return false;
		}

		@Override
		protected RequestParams doInBackground(String... paramses) {
			RequestParams rParams = execution();
			// Without a photo an empty replyImages field is still sent. If encoding fails, the
			// field is left out entirely.
			if (photo == null){
				rParams.addBodyParameter("replyImages", "");
			}else {
				try {
					rParams.addBodyParameter("replyImages", BitmapUtil.bitmapCompressionToBase64Encoder(photo.getUri()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return rParams;
		}

		@Override
		protected void onPostExecute(RequestParams requestParams) {
			super.onPostExecute(requestParams);
			// The returned handler is kept so recycle can cancel the request and hide the dialog.
			mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.REPLY_COMMENT, requestParams, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// "-1" is reported when the body is empty or its "result" field cannot be
					// read. If validateSession rejects the body, neither onSuccess nor onFailure
					// is called.
					String resultCode = "-1";
					ReplyExecution.this.recycle();
					if(TextUtils.isEmpty(result)){
						ReplyExecution.this.onSuccess(resultCode);
					}else if(ReplyExecution.this.validateSession(result)){
						try {
							JSONObject jsonObject = new JSONObject(result);
							resultCode = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ReplyExecution.this.onSuccess(resultCode);
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ReplyExecution.this.recycle();
					ReplyExecution.this.onFailure(msg);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		public boolean validateSession(String jsonStr) {
			// With no callback, every response counts as a valid session.
			return httpCallBack != null ? httpCallBack.validateSession(jsonStr) : true;
		}
		
	}
	
}
