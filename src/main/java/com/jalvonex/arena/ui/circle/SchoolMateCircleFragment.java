/*
 * Shows a pull-to-refresh list of circles. On creation the list is first filled from the last
 * server response cached in preferences, or a loading animation is shown if nothing is cached, and
 * then a POST request goes to the circle endpoint. Cached and fresh responses both pass through
 * parseJSONValue, which rebuilds the shared mCircleListData in place for the adapter; only fresh
 * responses are written back to the cache. showLoadingView and showEmptyView toggle the loading
 * box and empty view. Tapping a row opens that circle's topic list and logs the action, and
 * onDestroy cancels the pending request.
 */
package com.jalvonex.arena.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.circle.adapter.CircleAdapter;
import com.jalvonex.arena.ui.circle.bean.Circle;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同学圈Fragment
 */
public class SchoolMateCircleFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Holds the latest in-flight request so onDestroy can cancel it; each new request overwrites
	 * it.
	 */
	private HttpHandler<String> handler1;
	private XListView mListView;
	private CircleAdapter mAdapter;
	private Context mContext;
	private View loadbox;
	private AnimationDrawable animationDrawable;
	private View mEmptyView;
	private LayoutInflater mInflater;
	private List<Circle> mCircleListData;
	private ImageView loadingImageView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_schoolmate_fragment, null);
		mContext = getActivity();
		this.mInflater = inflater;

		// The list must exist before findView, because the adapter is built on this same instance
		// and later parses mutate it rather than replace it.
		this.mCircleListData = new ArrayList<Circle>();// 注意是new 新对象。
		findView(view);
		// Runs after findView because parseJSONValue uses mListView and mAdapter.
		fillDataByLocalToView();
		requestServerData();
		return view;
	}

	private void fillDataByLocalToView() {
		SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext);
		String lastRe = spUtil.getCirclePageResult();
		if (StringUtil.isEmpty(lastRe)) {
			showLoadingView();
		} else {
			// Cached text is parsed with fromLocal true so it is not written back to the cache.
			parseJSONValue(lastRe, true);
		}
	}

	private void requestServerData() {
		RequestParams params = new RequestParams();
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.SCHOOL_MATE_CIRCLE, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mListView != null) {
							// The refresh header is stopped on both success and failure, whether
							// the request came from a pull or from creation.
							mListView.stopRefresh();
						}
						String result = responseInfo.result;
						// Responses that validateSession rejects are not parsed, so the list keeps
						// its current rows.
						if (validateSession(result)) {
							parseJSONValue(result, false);
						}
					}

					public void onFailure(HttpException error, String msg) {
						if (mListView != null) {
							mListView.stopRefresh();
						}
						showEmptyView();
					}
				});
	}

	private void parseJSONValue(String result, boolean fromLocal) {
		if (!StringUtil.isEmpty(result)) {
			try {
				JSONObject jso = new JSONObject(result);
				String resultCode = jso.getString("status");
				// Only status "11-001" updates the list; any other status keeps the current rows
				// and falls through to showEmptyView.
				if ("11-001".equals(resultCode)) {
					if (!fromLocal) {
						SharePreferenceUtil spUtil = new SharePreferenceUtil(
								mContext);
						spUtil.setCirclePageResult(result);
					}
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(),
							"yyyy-MM-dd HH:mm:ss"));
					// getString throws when "result" or "circleList" is missing; the catch below
					// then prints the trace and leaves the list as it was.
					String circleList = new JSONObject(
							jso.getString("result")).getString("circleList");
					SharePreferenceUtil spUtil = new SharePreferenceUtil(
							mContext);
					spUtil.setCircleLists(circleList);
					JSONArray csArr = new JSONArray(circleList);
					// Clearing and refilling the same list keeps the adapter's reference valid.
					mCircleListData.clear();
					for (int i = 0; i < csArr.length(); i++) {
						JSONObject object = csArr.getJSONObject(i);
						Circle circle = new Circle();
						// optInt and optString yield 0 or an empty string for missing keys instead
						// of throwing.
						circle.circleType = object.optInt("circleType");
						circle.modelId = object.optInt("modelId");
						circle.name = object.optString("name");
						circle.todayTopicCount = object
								.optInt("todayTopicCount");
						circle.newTopicTitle = object
								.optString("newTopicTitle");
						circle.P_ModelIcon = object
								.optString("modelIcon");
						mCircleListData.add(circle);
					}
					mAdapter.setData(mCircleListData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both success and exception, so the loading box is always hidden once
			// non-empty text is parsed; an empty string skips everything, including this.
			showEmptyView();
		}
	}

	private void findView(View view) {
		loadbox = view.findViewById(R.id.loading_ll_id1);
		loadingImageView = (ImageView) view
				.findViewById(R.id.loadingImageView);
		animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		mListView = (XListView) view.findViewById(R.id.schoolMt_listView);
		// Only pull-down refresh is enabled, which is why onLoadMore does nothing.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(TimeUtils.dateToString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		mAdapter = new CircleAdapter(mInflater, mCircleListData, mContext);
		mListView.setAdapter(mAdapter);
		// Image loading pauses during a fling but not during a normal scroll.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		// Tapping the empty view retries by showing the loading box and sending a new request.
		mEmptyView = EmptyViewUtils.setNoDataView2(getActivity(), mListView,
				R.drawable.icon_nodata, R.string.square_nodata_notice, false,
				new View.OnClickListener() {
					public void onClick(View v) {
						showLoadingView();
						requestServerData();
					}
				});
	}

	
	public void showLoadingView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.INVISIBLE);
		}
		if (animationDrawable != null) {
			animationDrawable.start();
		}
		if (loadbox != null) {
			loadbox.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示空布局
	 */
	public void showEmptyView() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (mEmptyView != null) {
			// The empty view appears only when the adapter has no rows, so a failed refresh over
			// cached data keeps showing that data.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				mEmptyView.setVisibility(View.INVISIBLE);
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
		if (loadbox != null) {
			loadbox.setVisibility(View.INVISIBLE);
		}
	}

	public void onDestroy() {
		if (handler1 != null) {
			// Cancelling stops the callback from arriving after the fragment is destroyed.
			handler1.cancel(true);
		}
		super.onDestroy();
	}

	public void onRefresh() {
		requestServerData();
	}

	public void onLoadMore() {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, SchoolCircleListActivity.class);
		// Positions include header rows: with one header, position 3 maps to index 2, and a tap on
		// the header gives -1 and is ignored.
		int dest = position - mListView.getHeaderViewsCount();
		if (dest > -1 && dest < mCircleListData.size()) {
			Circle circle = mCircleListData.get(dest);
			// For modelId 12 this gives "4_qz_12", used both as an intent extra and as the logged
			// action position.
			String ap = "4_qz_"+circle.modelId;
			intent.putExtra("modelId", ""+circle.modelId);
			intent.putExtra("action_position", ap);
			startActivity(intent);
			MfgLogReportUtils.getInstance().saveActionMsg("37", ap, "");
		}
	}

}
