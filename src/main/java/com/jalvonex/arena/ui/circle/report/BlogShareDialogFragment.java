/*
 * Shows a cancelable share sheet for one blog, whose topic and model ids come from a
 * BlogShareBean. Each share target, and the copy button, posts the topic, the model and a platform
 * code to the blog share endpoint while the host shows its progress dialog. The response either
 * brings up a message or supplies a URL, which is stored on the bean and passed to
 * handlerShareAction. That method asks BaseShare to share to the chosen platform, with this
 * fragment as the callback whose complete() closes the sheet, or copies the URL to the clipboard.
 * The host activity must be an ActivitySupport, because the request and its callbacks cast it.
 */
package com.jalvonex.arena.ui.circle.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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
import com.jalvonex.arena.ui.arena.BaseShare;
import com.jalvonex.arena.ui.arena.IShareStrCallBack;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.bean.BlogShareBean;
import com.jalvonex.arena.utils.CopyStringUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.BaseDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BlogShareDialogFragment extends BaseDialogFragment implements
		View.OnClickListener, IShareStrCallBack {
	private TextView tv_Qzone_CpView_share;
	private TextView tv_qq_CpView_share;
	private TextView tv_weixin_CpView_share;
	private TextView tv_friendCircle_CpView_share;
	private Button bt_share_copy;
	private Button bt_okCpView_cancel;
	/**
	 * The latest share request, replaced on each tap and kept so onDestroy can cancel it.
	 */
	private HttpHandler<String> blogShareHttpHandler;

	public static BlogShareDialogFragment newInstance(
			FragmentActivity activity, BlogShareBean Blogbean) {
		BlogShareDialogFragment frag = new BlogShareDialogFragment(activity,
				Blogbean);
		return frag;
	}

	/**
	 * Host activity, set by the constructor and again in onAttach; the response callbacks use it
	 * to hide the dialog, check the session and show toasts.
	 */
	private FragmentActivity mContext;

	public BlogShareDialogFragment() {
		super();
	}

	/**
	 * Keeps the bean in the arguments too, so a recreated instance gets it back in onCreate and
	 * its activity in onAttach.
	 */
	public BlogShareDialogFragment(FragmentActivity activty,
			BlogShareBean blogShareBean) {
		this.mContext = activty;
		this.mBlogShareBean = blogShareBean;
		Bundle args = new Bundle();
		args.putSerializable("bean", blogShareBean);
		setArguments(args);
		StatService.onEvent(mContext, "153", "");
	}

	/**
	 * Restored from the "bean" argument in onCreate; the request stores clickUrl on it and
	 * handlerShareAction fills a null sharedContent.
	 */
	private BlogShareBean mBlogShareBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.circle_blog_share_dialog_layout, container, false);
		initViewTest(v);
		return v;
	}

	private void initViewTest(View v) {
		tv_Qzone_CpView_share = (TextView) v
				.findViewById(R.id.tv_Qzone_CpView_share);
		tv_qq_CpView_share = (TextView) v
				.findViewById(R.id.tv_qq_CpView_share);
		tv_weixin_CpView_share = (TextView) v
				.findViewById(R.id.tv_weixin_CpView_share);
		tv_friendCircle_CpView_share = (TextView) v
				.findViewById(R.id.tv_friendCircle_CpView_share);
		tv_Qzone_CpView_share.setOnClickListener(this);
		tv_qq_CpView_share.setOnClickListener(this);
		tv_weixin_CpView_share.setOnClickListener(this);
		tv_friendCircle_CpView_share.setOnClickListener(this);
		bt_share_copy = (Button) v.findViewById(R.id.share_copy);
		bt_okCpView_cancel = (Button) v.findViewById(R.id.blogs_share_cancle);
		bt_okCpView_cancel.setOnClickListener(this);
		bt_share_copy.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments written by the two-argument constructor; the no-argument
		// constructor writes none, and getArguments() then returns null.
		mBlogShareBean = (BlogShareBean) getArguments().getSerializable("bean");
		setCancelable(true);
		setStyle(R.style.report_dialog, R.style.report_dialog);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (FragmentActivity) activity;
	}

	@Override
	public void onDestroy() {
		// Cancels a request still in flight when the fragment is destroyed.
		if (blogShareHttpHandler != null) {
			blogShareHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		// Each share view sends its own Plat code (2, 4, 3 or 1) and the copy button sends -1;
		// handlerShareAction later checks the same view id to choose what to do with the URL.
		switch (v.getId()) {
		case R.id.tv_Qzone_CpView_share:
			StatService.onEvent(getActivity(), "154", "");
			blogShareHandler(v, mBlogShareBean.topicStr,
					mBlogShareBean.modelStr, 2);
			break;
		case R.id.tv_friendCircle_CpView_share:
			StatService.onEvent(getActivity(), "156", "");
			blogShareHandler(v, mBlogShareBean.topicStr,
					mBlogShareBean.modelStr, 4);
			break;
		case R.id.tv_weixin_CpView_share:
			StatService.onEvent(getActivity(), "157", "");
			blogShareHandler(v, mBlogShareBean.topicStr,
					mBlogShareBean.modelStr, 3);
			break;
		case R.id.tv_qq_CpView_share:
			StatService.onEvent(getActivity(), "155", "");
			blogShareHandler(v, mBlogShareBean.topicStr,
					mBlogShareBean.modelStr, 1);
			break;
		case R.id.share_copy:
			StatService.onEvent(getActivity(), "158", "");
			blogShareHandler(v, mBlogShareBean.topicStr,
					mBlogShareBean.modelStr, -1);
			break;
		case R.id.blogs_share_cancle:
			this.dismiss();
			break;
		}
	}

	public void blogShareHandler(final View v, String topicId,
			String ModelId, final int Plat) {
		// The clicked view is passed into the callbacks, so they know whether copy or a share
		// target started the request.
		RequestParams params = new RequestParams();
		params.addBodyParameter("TopicId", topicId);
		// ModelId goes through String.valueOf(Object), so a null is sent as the text "null",
		// whereas a null TopicId is passed on unchanged.
		params.addBodyParameter("ModelId", String.valueOf(ModelId));
		params.addBodyParameter("Plat", String.valueOf(Plat));
		((ActivitySupport) getActivity()).showDialog("",
				BlogsActivity.class.getName());
		blogShareHttpHandler = HttpUtils
				.getInstance()
				.send(HttpRequest.HttpMethod.POST, UrlConfig.BLOG_SHARE,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Only the copy button gets a failure toast; in every case the
								// progress dialog is hidden and the sheet closed.
								if (v.getId() == R.id.share_copy) {
									CustomToast.showToast(getActivity(), "复制失败", 0);
								}
								if (mContext != null) {
									((ActivitySupport) mContext).hiddenDialog();
								}
								BlogShareDialogFragment.this.dismiss();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								if (mContext != null) {
									((ActivitySupport) mContext)
											.hiddenDialog();
								}
								// The sheet is closed before the body is read, so what follows
								// only shows messages or starts the share.
								BlogShareDialogFragment.this.dismiss();
								String result = responseInfo.result;
								// The body is parsed only when the host's validateSession accepts
								// the raw response.
								if (((ActivitySupport) mContext)
										.validateSession(result)) {
									try {
										JSONObject jsonobj = new JSONObject(
												result);
										String status = jsonobj
												.getString("status");
										// Only status 11-001 carries a result; its SharedURL is
										// "1" or "0" for the delete and blocked messages, and any
										// other value is taken as the URL. Example: "0" shows
										// blog_share_blocked and nothing is shared.
										if ("11-001".equals(status)) {
											String jsonresult = jsonobj
													.getString("result");
											JSONObject json = new JSONObject(
													jsonresult);
											if ("1".equals(json
													.getString("SharedURL"))) {
											    CustomToast.showToast(mContext,mContext.getResources()
														.getString(
																R.string.blog_share_delete),
														0);
											} else if ("0".equals(json
													.getString("SharedURL"))) {
											    CustomToast.showToast(mContext,mContext.getResources()
														.getString(
																R.string.blog_share_blocked),
														0);
											} else {
												mBlogShareBean.clickUrl = json
														.getString("SharedURL");
												handlerShareAction(v,
														json.getString("SharedURL"));
											}

										} else {
											if (v.getId() == R.id.share_copy) {
												CustomToast.showToast(getActivity(), "复制失败", 0);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
	}

	protected void handlerShareAction(View v, String result) {
		// Replaces a null sharedContent with an empty string before BaseShare receives the bean.
		if (mBlogShareBean.sharedContent == null) {
			mBlogShareBean.sharedContent = "";
		}
		switch (v.getId()) {
		case R.id.tv_Qzone_CpView_share:
			// Passing this as the IShareStrCallBack lets the share flow call complete() to close
			// the sheet.
			BaseShare.getUrlInstance(mContext, this, mBlogShareBean)
					.shareBlogToPlat(2);
			break;
		case R.id.tv_friendCircle_CpView_share:
			BaseShare.getUrlInstance(mContext, this, mBlogShareBean)
					.shareBlogToPlat(4);
			break;
		case R.id.tv_weixin_CpView_share:
			BaseShare.getUrlInstance(mContext, this, mBlogShareBean)
					.shareBlogToPlat(3);
			break;
		case R.id.tv_qq_CpView_share:
			BaseShare.getUrlInstance(mContext, this, mBlogShareBean)
					.shareBlogToPlat(1);
			break;
		case R.id.share_copy:
			// The clipboard gets the URL returned by the server, not the bean's text; the toast is
			// shown before the copy is made.
			CustomToast.showToast(getActivity(), "复制成功", 0);
			CopyStringUtil.placeTextOnClipboard(mContext, result);
			break;
		}
	}

	/**
	 * IShareStrCallBack hook; it only closes the sheet.
	 */
	public void complete() {
		this.dismiss();
	}
}
