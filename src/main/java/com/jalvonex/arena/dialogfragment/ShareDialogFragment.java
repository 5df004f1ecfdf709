/*
 * Offers share targets either for a room number (type 1) or for an evaluation result (any other
 * type), choosing the layout and the click wiring from shareType. Room sharing hands the room
 * number straight to BaseShare. Evaluation sharing first posts user and result details, plus an
 * optional image drawn from a view held by the application, to the server, reads a shared URL from
 * the reply, and then passes that URL and the view to BaseShare for the chosen platform. The
 * clicked view is carried through the request callback so handlerShareAction can pick the same
 * platform afterwards. BaseShare reports back through complete, which closes the dialog.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.arena.BaseShare;
import com.jalvonex.arena.ui.arena.IShareStrCallBack;
import com.jalvonex.arena.ui.arena.bean.ShareCepingBean;
import com.jalvonex.arena.ui.evaluation.ScoreActivity;
import com.jalvonex.arena.utils.BitmapUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.BaseDialogFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShareDialogFragment extends BaseDialogFragment implements
		OnClickListener, IShareStrCallBack {
	// TYPE
	private static final int SHAREROOM = 1;
	/**
	 * Only SHAREROOM is compared against, so any other type value takes the evaluation path.
	 */
	private static final int SHARECEPING = 2;
	private TextView tv_Qzone_CpView_share, tv_qq_CpView_share,
			tv_weixin_CpView_share, tv_friendCircle_CpView_share,
			tv_qqStr_share, tv_weixinStr_share;

	private Button bt_okCpView_cancel, bt_okStr_cancel;

	private boolean hasshare = false;
	private ShareCepingBean cepingBean;
	private int shareType = SHAREROOM;// 1代表 房间分享，2代表 测评分享
	private String roomnum;
	/**
	 * Set only in evaluation mode; it stays null for room sharing, and a null value makes the
	 * request send an empty image.
	 */
	private View cePingview;
	public static ShareDialogFragment newInstance(int type,
			ShareCepingBean bean, String roomId) {
		ShareDialogFragment dialogFragment = new ShareDialogFragment();
		dialogFragment.shareType = type;
		dialogFragment.cepingBean = bean;
		dialogFragment.roomnum = roomId;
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
		// The layout and the init method are picked by the same test, so the ids bound in onClick
		// always exist in the inflated layout.
		View view = inflater.inflate(
(shareType == SHAREROOM) ?R.layout.share_room_num_activity:R.layout.share_ceping_view_activity, container);
		if(shareType == SHAREROOM){
			initViewRoom(view);
		}else{
			initViewTest(view);
			// The view is taken from the application singleton and only turned into a bitmap
			// later, when a share target is tapped.
			cePingview=	MainApplication.getInstance().getCepingView();
		}
		return view;
	}

	private void initViewRoom(View view) {
		bt_okStr_cancel = (Button) view.findViewById(R.id.bt_okStr_cancel);
		tv_qqStr_share = (TextView) view.findViewById(R.id.tv_qqStr_share);
		tv_weixinStr_share = (TextView) view
				.findViewById(R.id.tv_weixinStr_share);
		bt_okStr_cancel.setOnClickListener(this);
		tv_qqStr_share.setOnClickListener(this);
		tv_weixinStr_share.setOnClickListener(this);
	}

	private void initViewTest(View view) {
		tv_Qzone_CpView_share = (TextView) view
				.findViewById(R.id.tv_Qzone_CpView_share);
		tv_qq_CpView_share = (TextView) view
				.findViewById(R.id.tv_qq_CpView_share);
		tv_weixin_CpView_share = (TextView) view
				.findViewById(R.id.tv_weixin_CpView_share);
		tv_friendCircle_CpView_share = (TextView) view
				.findViewById(R.id.tv_friendCircle_CpView_share);
		bt_okCpView_cancel = (Button) view
				.findViewById(R.id.bt_okCpView_cancel);

		tv_Qzone_CpView_share.setOnClickListener(this);
		tv_qq_CpView_share.setOnClickListener(this);
		tv_weixin_CpView_share.setOnClickListener(this);
		tv_friendCircle_CpView_share.setOnClickListener(this);
		bt_okCpView_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Qzone_CpView_share:
			// Each evaluation target has one platform code that is both sent to the server and
			// reused after the reply: qq 1, Qzone 2, weixin 3, friendCircle 4.
			getShareDataFromServer(tv_Qzone_CpView_share, 2);
			break;
		case R.id.tv_friendCircle_CpView_share:
			getShareDataFromServer(tv_friendCircle_CpView_share, 4);
			break;
		case R.id.tv_weixin_CpView_share:
			getShareDataFromServer(tv_weixin_CpView_share, 3);
			break;
		case R.id.tv_qq_CpView_share:
			getShareDataFromServer(tv_qq_CpView_share, 1);
			break;
		case R.id.bt_okCpView_cancel:
			dismiss();
			break;
		case R.id.tv_qqStr_share:
			// Room sharing makes no request; the room number given to newInstance is passed
			// directly to BaseShare.
			BaseShare.getInstance(getActivity(), this, roomnum)
					.shareStrToPlat(1);
			hasshare = true;
			break;
		case R.id.tv_weixinStr_share:
			BaseShare.getInstance(getActivity(), this, roomnum)
					.shareStrToPlat(3);
			hasshare = true;
			break;
		case R.id.bt_okStr_cancel:
			dismiss();
			break;
		default:
			break;
		}

	}

	private HttpHandler<String> handler1;

	private void getShareDataFromServer(final View v, final int plat) {
		UserConfigManager userdao = UserConfigManager
				.getInstance(getActivity());
		User user = userdao.queryByisCurrent();
		// Without a current user the tap does nothing and shows nothing.
		if (user != null) {
			showDialog("请求中", ScoreActivity.class.getName());
			RequestParams params = new RequestParams();
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("plat", "" + plat);
			// cepingBean is read here without a null check, so evaluation mode needs a bean from
			// newInstance.
			params.addBodyParameter("subject", cepingBean.subjectId);
			params.addBodyParameter("bookId", cepingBean.bookId);
			params.addBodyParameter("bookName", cepingBean.bookName);
			params.addBodyParameter("username", user.nickname);
			params.addBodyParameter("score", cepingBean.score);
			params.addBodyParameter("grade", user.inclass);
			params.addBodyParameter("flag", "android");
			params.addBodyParameter("gradeTerm", "" + user.teachingType);
			// With a view present it is drawn to a bitmap and turned into a string by
			// convertIconToString before being sent as imageStr.
			if (cePingview == null) {
				params.addBodyParameter("imageStr", "");
			} else {
				Bitmap bitmap = BitmapUtil.createCePingViewBitmap(cePingview);
				String imgIC = convertIconToString(bitmap);
				params.addBodyParameter("imageStr", imgIC);
			}
			handler1 = HttpUtils.getInstance().send(HttpMethod.POST,
					UrlConfig.SHARE_CP, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The progress dialog is hidden before parsing so it closes on every
							// success path, including the error toasts below.
							hiddenDialog();
							String result = responseInfo.result;
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								// "11-001" is the success status; the result field is read as a
								// string and parsed again as JSON to get sharedUrl, so a reply of
								// status 11-001 with result {"sharedUrl":"u"} shares u.
								if ("11-001".equals(status)) {
									String resultva = jsonobj
											.getString("result");
									JSONObject ob = new JSONObject(resultva);
									String result2 = ob.getString("sharedUrl");
									handlerShareAction(v, result2);
								} else {
									CustomToast.showToast(getActivity(),
											"分享失败，请重试", 0);
								}
							} catch (Exception e) {
								// A malformed reply or a missing key ends here with the same toast
								// as a non-success status.
								CustomToast.showToast(getActivity(),
										"分享失败，请重试", 0);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the toast and hides the progress dialog;
							// nothing is shared.
							CustomToast.showToast(getActivity(), "分享失败，请重试", 0);
							hiddenDialog();
						}
					});
		}

	}

	/**
	 * v is the view tapped before the request, so its id selects the same platform code that was
	 * sent to the server, and result is the shared URL.
	 */
	protected void handlerShareAction(View v, String result) {
		switch (v.getId()) {
		case R.id.tv_Qzone_CpView_share:
			// The action is logged only when the bean and its logString exist; each target adds
			// its own suffix, _k, _p, _w or _q, to logString.
			if (cepingBean != null && cepingBean.logString != null) {
				setUserActionButton("32", cepingBean.logString + "_k", "");
			}
			BaseShare.getUrlInstance(getActivity(), this, result,cePingview)
					.shareTestViewToPlat(2);
			hasshare = true;
			break;
		case R.id.tv_friendCircle_CpView_share:
			if (cepingBean != null && cepingBean.logString != null) {
				setUserActionButton("32", cepingBean.logString + "_p", "");
			}
			BaseShare.getUrlInstance(getActivity(), this, result,cePingview)
					.shareTestViewToPlat(4);
			hasshare = true;
			break;
		case R.id.tv_weixin_CpView_share:
			if (cepingBean != null && cepingBean.logString != null) {
				setUserActionButton("32", cepingBean.logString + "_w", "");
			}
			BaseShare.getUrlInstance(getActivity(), this, result,cePingview)
					.shareTestViewToPlat(3);
			hasshare = true;
			break;
		case R.id.tv_qq_CpView_share:
			if (cepingBean != null && cepingBean.logString != null) {
				setUserActionButton("32", cepingBean.logString + "_q", "");
			}
			BaseShare.getUrlInstance(getActivity(), this, result,cePingview)
					.shareTestViewToPlat(1);
			hasshare = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void complete() {
		this.dismiss();
	}

	public interface DialogOnClickListener {
		void onClickQzoneShare(TextView tv_choose_press);

		void onClickQQShare(TextView tv_choose_press);

		void onClickFriendShare(TextView tv_choose_press);

		void onClickWeiXinShare(TextView tv_choose_press);
	}

}
