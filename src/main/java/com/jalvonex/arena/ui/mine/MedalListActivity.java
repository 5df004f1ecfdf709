/*
 * Shows a user's medal wall as a grid backed by MedalAdapter, plus an overlay with one medal's
 * details. onCreate binds views, decides whether the page belongs to the signed-in user, then
 * builds the adapter and posts a request. The response is parsed into MedalBeans that replace the
 * contents of mMedalBeans, the list the adapter also holds. Tapping a cell fills the overlay from
 * the same list and shows it; tapping the overlay hides it. The isMyself flag decides which medals
 * are kept, which id is sent and whether progress is drawn.
 */
package com.jalvonex.arena.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.mine.bean.MedalBean;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalListActivity extends ActivitySupport implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TitleView titleView;
	// 数据
	private ArrayList<MedalBean> mMedalBeans = new ArrayList<MedalBean>();
	// 控件
	private GridView mGridView; // 奖牌列表
	/**
	 * Shares mMedalBeans by reference, so updates only need notifyDataSetChanged.
	 */
	private MedalAdapter mMedalAdapter;
	/**
	 * Detail overlay, hidden by a tap on itself or on the medal card inside it.
	 */
	private LinearLayout medal_main_layout;
	private FrameLayout medal_item_layout;
	private ImageView medal_iv_face; // 图标
	private TextView medal_tv_nickname; // 名字
	private TextView medal_tv_desc; // 描述
	private ProgressBar medal_pb_pro;
	private TextView medal_tv_pro;
	// 网络
	private HttpHandler<String> mHttpHandler;
	/**
	 * Id of the user whose medals are shown, read from the medal_userid extra.
	 */
	private String mUserId = "";
	private boolean isMyself = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_medal_list_activity);
		// findView must run before initData. It sets isMyself, which the adapter copies at
		// construction, and it finds the grid the adapter is attached to.
		findView();
		initData();
	}

	private void findView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.medal_home);

		medal_main_layout = (LinearLayout) findViewById(R.id.medal_main_layout);
		medal_item_layout = (FrameLayout) findViewById(R.id.medal_item_layout);
		medal_iv_face = (ImageView) findViewById(R.id.medal_iv_face);
		medal_tv_nickname = (TextView) findViewById(R.id.medal_tv_nickname);
		medal_tv_desc = (TextView) findViewById(R.id.medal_tv_desc);
		medal_tv_pro = (TextView) findViewById(R.id.medal_tv_pro);
		medal_pb_pro = (ProgressBar) findViewById(R.id.medal_pb_pro);
		medal_main_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				medal_main_layout.setVisibility(View.GONE);
			}
		});
		medal_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				medal_main_layout.setVisibility(View.GONE);
			}
		});

		mUserId = getIntent().getStringExtra("medal_userid");
		// The page counts as the user's own only when the extra is non-empty and equals the
		// current user's id; a missing extra counts as someone else's page.
		if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mUser.userId)) {
			isMyself = true;
		}

		// 获取控件
		mGridView = (GridView) findViewById(R.id.mine_medal_gv);
		mGridView.setOnItemClickListener(this);

		titleView.initTitleClick(goBackEvent, null);
	}

	/**
	 * 数据的初始化操作
	 */
	private void initData() {
		mMedalAdapter = new MedalAdapter(MedalListActivity.this, LayoutInflater.from(MedalListActivity.this),
				mMedalBeans, isMyself);
		mGridView.setAdapter(mMedalAdapter);
		getMedalData();
	}

	/**
	 * 请求奖牌数据
	 */
	private void getMedalData() {
		showLoadingView(this, null);
		RequestParams params = new RequestParams();
		if (isMyself) {
			// For the user's own page an empty fId is sent; otherwise the viewed user's id is
			// sent.
			params.addBodyParameter("fId", "");
		} else {
			params.addBodyParameter("fId", mUserId);
		}
		// The handler is kept so onDestroy can cancel the request.
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_USER_MEDALINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// The no-data view is set on both success and failure, so an empty grid
						// shows the notice either way.
						EmptyViewUtils.setNoDataView(MedalListActivity.this, mGridView, R.drawable.icon_nodata,
								R.string.medal_nodata_notice, false, null);
						hideLoadingView();
						String result = responseInfo.result;
						if (validateSession(result)) {
							// Parsing happens only when validateSession accepts the raw response.
							parseZoneData(result);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						EmptyViewUtils.setNoDataView(MedalListActivity.this, mGridView, R.drawable.icon_nodata,
								R.string.medal_nodata_notice, false, null);
						hideLoadingView();
						showNetWorkErrorConfirmDialog(MedalListActivity.class.getName());

					}
				});
	}

	/**
	 * 数据解析
	 * 
	 * @param jsondata
	 */
	private void parseZoneData(String jsondata) {
		try {
			JSONObject jsonObject = new JSONObject(jsondata);
			String status = jsonObject.getString("status");
			// Only status 11-001 is treated as success; any other status leaves the grid
			// unchanged.
			if ("11-001".equals(status)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				ArrayList<MedalBean> medalBeans = new ArrayList<MedalBean>();
				JSONObject itemJsonObject;
				MedalBean medalBean;
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					itemJsonObject = jsonArray.getJSONObject(i);
					medalBean = new MedalBean();
					medalBean.P_MedalId = itemJsonObject.optString("medalId");
					medalBean.P_Name = itemJsonObject.optString("name");
					medalBean.P_Image = itemJsonObject.optString("image");
					medalBean.P_Description = itemJsonObject.optString("description");
					// Missing numeric or boolean keys read as 0 or false through the opt getters.
					medalBean.P_AllLen = itemJsonObject.optInt("allLen");
					medalBean.P_MedalPro = itemJsonObject.optInt("medalPro");
					medalBean.P_IsHave = itemJsonObject.optBoolean("isHave");
					// The user's own page keeps every medal so progress toward unearned ones is
					// visible; other users' pages keep only medals they hold.
					if (isMyself) {
						medalBeans.add(medalBean);
					} else {
						if (medalBean.P_IsHave) {
							medalBeans.add(medalBean);
						}
					}
				}
				setViewData(medalBeans);
			}
		} catch (JSONException e) {
			// A malformed response is only printed, and the list keeps its previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * 控件赋值
	 */
	private void setViewData(ArrayList<MedalBean> medalBeans) {
		// Contents are replaced in place rather than the list being reassigned, because the
		// adapter holds this same instance.
		mMedalBeans.clear();
		mMedalBeans.addAll(medalBeans);
		mMedalAdapter.notifyDataSetChanged();
	}

	/**
	 * 页面返回的监听
	 */
	private android.view.View.OnClickListener goBackEvent = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		if (mHttpHandler != null) {
			// Cancels any pending request before the activity is torn down.
			mHttpHandler.cancel(true);
		}
		super.onDestroy();

	}

	/**
	 * 各按钮事件的监听
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		addStatistics("120");
		// Grid positions index mMedalBeans directly because the adapter shows that same list; null
		// entries are skipped.
		if (mMedalBeans != null && mMedalBeans.get(position) != null) {
			MedalBean bean = mMedalBeans.get(position);
			// The action tag combines a 6_ prefix with the medal id, e.g. medal 5 gives 6_5.
			setUserActionButton("57", "6_" + bean.P_MedalId, "");
			setAlertViewData(bean);
			medal_main_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置奖牌详情弹层数据
	 */
	private void setAlertViewData(MedalBean itemData) {

		// Mirrors the adapter's row rendering but also sets the description, and it loads remote
		// images without the BigConvertSmall step.
		if (itemData.P_IsHave) {
			int medalIconId = StringUtil.stringToInt(itemData.P_MedalId);
			// Ids 1 to 21 use the bundled icon at id minus one, e.g. id 21 uses MEDAL_ICON[20].
			if (medalIconId > 0 && medalIconId <= 21) {
				medal_iv_face.setImageResource(Constant.MEDAL_ICON[medalIconId - 1]);
			} else {
				if (StringUtil.notEmpty(itemData.P_Image)) {
					ImageLoader.getInstance().displayImage(StringUtil.replaceSpace(itemData.P_Image), medal_iv_face,
							ImageLoaderCfg.getHeadOptions());
				}
			}

		} else {
			medal_iv_face.setImageResource(R.drawable.default_medal);
		}

		medal_tv_nickname.setText(itemData.P_Name);

		medal_tv_desc.setText(itemData.P_Description);

		if (isMyself) {
			medal_tv_pro.setVisibility(View.VISIBLE);
			medal_pb_pro.setVisibility(View.VISIBLE);
			int progress = 0;
			if (itemData.P_AllLen > 0) {
				// Integer percent, e.g. 7 of 10 gives 70; exactly 100 switches to the completed
				// text and the full drawable.
				progress = (itemData.P_MedalPro * 100) / itemData.P_AllLen;
			}

			// Keeps the old drawable bounds so the swapped drawable draws at the same size.
			Rect bounds = medal_pb_pro.getProgressDrawable().getBounds();
			if (progress == 100) {
				medal_tv_pro.setText(R.string.complite);
				medal_pb_pro.setProgressDrawable(getResources().getDrawable(R.drawable.mine_medal_seekbar_full));
			} else {
				medal_tv_pro.setText(progress + "%");
				medal_pb_pro.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
			}
			medal_pb_pro.getProgressDrawable().setBounds(bounds);
			medal_pb_pro.setProgress(progress);

		} else {
			// Progress views are hidden on other users' pages since only held medals are listed
			// there.
			medal_tv_pro.setVisibility(View.GONE);
			medal_pb_pro.setVisibility(View.GONE);
		}

	}

}
