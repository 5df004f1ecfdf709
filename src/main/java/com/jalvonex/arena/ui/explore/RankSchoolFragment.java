/*
 * Shows a ranking of users from the signed-in user's school, fetched by POST requests and paged up
 * and down by rank. When the view is created the list gets an adapter, and the first page is
 * requested only if the user's school id is non-empty and not "0". Otherwise a no-data panel
 * appears with a button that opens the school settings screen. Pull-to-refresh asks for ranks
 * above the first row and load-more asks for ranks below the last row. Each response is parsed
 * into RankingBean rows that replace or merge into the shared adapter, and onDestroy cancels both
 * tracked requests.
 */
package com.jalvonex.arena.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankSchoolFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * TOP and BOTTOM are sent as the "type" body parameter of paging requests. CURRENT is used
	 * only locally and marks a first-page load whose rows replace the adapter's rows.
	 */
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int CURRENT = 2;
	/**
	 * Page size sent with paging requests; parseRankingJsonData compares against the literal 10,
	 * so the two must stay equal.
	 */
	private static final int COUNT = 10;
	private XListView mListView;
	private RankingAdapter mSchoolAdapter;
	private String mid = "";
	private Context mContext;
	/**
	 * Mirrors whether pull-to-load is enabled on the list and changes only through
	 * setLoadMoreFalse and setLoadMoreTrue.
	 */
	private boolean isSchoolCanLoadMore = false;
	private TextView tv_no_data_btn;
	private RelativeLayout rl_no_data;
	private TextView tv_no_data_hint;
	private ImageView iv_no_data_icon;
	private TextView ranking_tv_notice;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mid is read a second time from the same application
		// user; the adapter built during onCreateView already holds the earlier value.
		mid = MainApplication.getInstance().getUser_2().userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.ranking_school_fragment, null);
		// The loading view is hidden later by showOrHideNoSchoolView or by the first-page
		// request's callbacks.
		showLoadingView(view);
		findView(view);
		mid = MainApplication.getInstance().getUser_2().userId;
		mListView = (XListView) view.findViewById(R.id.xlistview);
		// Load-more starts off and is enabled only after a CURRENT or BOTTOM page returns at least
		// 10 rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// With these flags the image loader keeps loading during touch scrolling and pauses only
		// while the list is flinging.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Needs mListView assigned above, because setAdapter attaches the adapter and may start
		// the first request.
		setAdapter();

		return view;
	}

	private void findView(View view) {
		ranking_tv_notice = (TextView) view.findViewById(R.id.ranking_tv_notice);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		tv_no_data_btn = (TextView) view.findViewById(R.id.tv_no_data_btn);
		tv_no_data_hint = (TextView) view.findViewById(R.id.tv_no_data_hint);
		iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
		// Opens the school settings screen from the no-school panel, after logging a stat event.
		// The null check skips everything once the fragment is detached.
		tv_no_data_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getActivity() != null) {
					StatService.onEvent(getActivity(), "84", "");
					Intent intent = new Intent(getActivity(), AlterSchoolActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reached when the user has no school id. It always hides the loading view, and with an empty
	 * or "0" school id it swaps the list for the no-school panel. With a school set it only
	 * restores the list, and with a null user nothing else changes.
	 */
	private void showOrHideNoSchoolView() {
		User user = MainApplication.getInstance().getUser_2();
		hideLoadingView();
		if (user != null) {
			String schoolId = MainApplication.getInstance().getUser_2().P_schoolId;
			if (TextUtils.isEmpty(schoolId) || schoolId.equals("0")) {

				if (ranking_tv_notice != null) {
					if (mContext != null) {
						ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
					}
					ranking_tv_notice.setText("");

					mListView.setVisibility(View.GONE);
					rl_no_data.setVisibility(View.VISIBLE);
					tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_noschool_notice));
					iv_no_data_icon.setImageResource(R.drawable.icon_nodata);
					tv_no_data_btn.setVisibility(View.VISIBLE);
				}
			} else {
				// 有学校
				if (mListView != null) {
					if (mContext != null) {
						ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
					}
					mListView.setVisibility(View.VISIBLE);
					rl_no_data.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Runs after every first-page response, success or failure. An empty or absent adapter shows
	 * the panel with the no-data hint and the not-started icon, and hides the settings button.
	 * Otherwise the notice text is set and the list shown.
	 */
	private void showOrHideEmptyView() {
		if ((mSchoolAdapter == null || mSchoolAdapter.isEmpty())) {
			if (mContext != null) {
				ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
			}
			ranking_tv_notice.setText("");

			mListView.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_school_nodata_notice));
			iv_no_data_icon.setImageResource(R.drawable.icon_not_start);
			tv_no_data_btn.setVisibility(View.GONE);
		} else {
			if (mContext != null) {
				ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
			}
			ranking_tv_notice.setText(R.string.rank_school_notice);
			mListView.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the adapter's rows in place; cleanAlldatas does not notify the list. It then reloads
	 * the first page, or shows the no-school panel when the school id is empty or "0".
	 */
	public void updateUserRankDate() {
		if (mSchoolAdapter != null) {
			mSchoolAdapter.cleanAlldatas();
		}
		String schoolId = MainApplication.getInstance().getUser_2().P_schoolId;
		if (!TextUtils.isEmpty(schoolId) && !schoolId.equals("0")) {
			getSchoolData(UrlConfig.GET_SCHOOL_RANKING, mid,
					MainApplication.getInstance().getUser_2().P_schoolId);
		} else {
			showOrHideNoSchoolView();
		}
	}

	/**
	 * Same school check as updateUserRankDate but keeps the current rows. It is used by setAdapter
	 * and by onRefresh when the list is empty.
	 */
	private void getUserRanking() {
		String schoolId = MainApplication.getInstance().getUser_2().P_schoolId;
		if (!TextUtils.isEmpty(schoolId) && !schoolId.equals("0")) {
			getSchoolData(UrlConfig.GET_SCHOOL_RANKING, mid,
					MainApplication.getInstance().getUser_2().P_schoolId);
		} else {
			showOrHideNoSchoolView();
		}
	}

	/**
	 * Holds the latest first-page request so onDestroy can cancel it; each getSchoolData call
	 * overwrites it.
	 */
	private HttpHandler<String> mHttpHandler;

	/**
	 * Only schoolId goes into the body; the url picks the endpoint and the mid parameter is not
	 * sent.
	 */
	private void getSchoolData(String url, String mid, String schookId) {
		RequestParams params = new RequestParams();
		if (schookId != null) {
			params.addBodyParameter("schoolId", schookId);
		}
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingView();
				String result = responseInfo.result;
				if ((getActivity() != null)) {
					// The cast assumes the host activity is a RankActivity, and the response is
					// parsed only when validateSession accepts it.
					if (((RankActivity) getActivity()).validateSession(result)) {
						parseRankingJsonData(result, CURRENT);
						if (mListView != null) {
							onLoadFinish();
							mListView.setRefreshTime(TimeUtils.dateToString(
									new Date(), "yyyy-MM-dd HH:mm:ss"));
							// Empty-view handling runs before the no-school check, so a missing
							// school id wins over the plain empty state.
							showOrHideEmptyView();
							isShowNoSchoolLayout();
						}
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				if (mListView != null) {
					onLoadFinish();
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					showOrHideEmptyView();
					isShowNoSchoolLayout();
				}
			}
		});

	}

	/**
	 * Shows the no-school panel when the id is empty or "0". Unlike showOrHideNoSchoolView, it
	 * neither hides the loading view nor restores the list when a school is set.
	 */
	private void isShowNoSchoolLayout() {
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			// 学校id
			String schoolId = MainApplication.getInstance().getUser_2().P_schoolId;
			if (TextUtils.isEmpty(schoolId) || schoolId.equals("0")) {
				if (mContext != null) {
					ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
				}
				ranking_tv_notice.setText("");

				mListView.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_noschool_notice));
				iv_no_data_icon.setImageResource(R.drawable.icon_nodata);
				tv_no_data_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the status carrying result.userList adds rows. Each entry maps rank, userid, name,
	 * stage, point, sex and url onto a RankingBean, and userSchool stays unset. For CURRENT or
	 * BOTTOM, a 10-row page enables load-more and a 7-row page disables it. TOP pages never change
	 * load-more, and a JSONException is only printed.
	 */
	private void parseRankingJsonData(String json, int type) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			if ("11-001".equals(status)) {
				JSONObject rankingObject = jsonObject.optJSONObject("result");
				JSONArray itemResults = rankingObject.optJSONArray("userList");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					ArrayList<RankingBean> allData = new ArrayList<RankingBean>();
					for (int i = 0; i < itemCount; i++) {
						JSONObject itemObject = itemResults.optJSONObject(i);
						RankingBean rangkingItem = new RankingBean();
						rangkingItem.rankNum = itemObject.optInt("rank");
						rangkingItem.userId = itemObject.optString("userid");
						rangkingItem.userNickName = itemObject.optString("name");
						rangkingItem.level = itemObject.optInt("stage");
						rangkingItem.points = itemObject.optInt("point");
						rangkingItem.userGender = itemObject.optString("sex");
						rangkingItem.userFaceUrl = itemObject.optString("url");
						allData.add(rangkingItem);
					}
					initAdapter(allData, type);
					if (type == BOTTOM || type == CURRENT) {
						if (itemCount < 10) {
							setLoadMoreFalse();
						} else {
							setLoadMoreTrue();
						}
					}
				} else {
					// 数量为0
					if (type == BOTTOM || type == CURRENT) {
						// An empty page skips initAdapter, so for CURRENT the adapter keeps
						// whatever rows it had, possibly none after updateUserRankDate cleared
						// them.
						setLoadMoreFalse();
					}
				}
			} else if ("11-003".equals(status)) {
				// For the other handled status, only a BOTTOM request reacts: load-more is turned
				// off and a no-data toast is shown through the host activity.
				if (type == BOTTOM) {
					setLoadMoreFalse();
					if (getActivity() != null) {
						((RankActivity) getActivity()).showToast(getActivity()
								.getString(R.string.toast_nodata_notice));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag and the list setting change together, and only while the list exists.
	 */
	private void setLoadMoreFalse() {
		if (mListView != null) {
			isSchoolCanLoadMore = false;
			mListView.setPullLoadEnable(isSchoolCanLoadMore);
		}
	}

	private void setLoadMoreTrue() {
		if (mListView != null) {
			isSchoolCanLoadMore = true;
			mListView.setPullLoadEnable(isSchoolCanLoadMore);
		}
	}

	/**
	 * A CURRENT load creates the adapter or replaces its rows with the new list. TOP prepends and
	 * BOTTOM appends, though the adapter re-sorts by rank either way. Non-CURRENT types use
	 * mSchoolAdapter directly and expect it to exist already.
	 */
	private void initAdapter(ArrayList<RankingBean> datas, int type) {
		if (getActivity() != null) {
			if (type == CURRENT) {
				if (mSchoolAdapter == null) {
					mSchoolAdapter = new RankingAdapter(getActivity(), LayoutInflater.from(getActivity()), datas, mid);
					mListView.setAdapter(mSchoolAdapter);
				} else {
					mListView.setAdapter(mSchoolAdapter);
					// The old list is emptied before setDatas swaps in the new list reference.
					mSchoolAdapter.cleanAlldatas();
					mSchoolAdapter.setDatas(datas);
				}
			} else {
				mSchoolAdapter.addDatas(datas, (type == TOP));
			}
		}
	}

	/**
	 * When the view is rebuilt and the surviving adapter still has rows, they are reattached
	 * without a request. Otherwise an empty adapter is made if absent and the first page is
	 * fetched.
	 */
	private void setAdapter() {
		if (getActivity() != null) {
			if ((mSchoolAdapter == null) || mSchoolAdapter.isEmpty()) {
				if (mSchoolAdapter == null) {
					ArrayList<RankingBean> allData = new ArrayList<RankingBean>();
					mSchoolAdapter = new RankingAdapter(getActivity(), LayoutInflater.from(getActivity()), allData, mid);
					mListView.setAdapter(mSchoolAdapter);
				}
				getUserRanking();
			} else {
				mListView.setAdapter(mSchoolAdapter);
			}
		}
	}

	/**
	 * Tracks only the latest paging request, for cancellation in onDestroy.
	 */
	private HttpHandler<String> mMoreHttpHandler;

	/**
	 * Sends the direction, the school, isDayRank "false", the anchor rank and the page size.
	 * Example: onLoadMore with a last row of rank 20 sends type=1, rank=20, count=10. Unlike
	 * getSchoolData, neither callback hides the loading view or re-checks the empty or no-school
	 * states.
	 */
	private void getLTRangkingSchoolDat(final int type, String schoolid, int rank, int count) {
		RequestParams item = new RequestParams();
		item.addBodyParameter("type", String.valueOf(type));
		item.addBodyParameter("schoolId", schoolid);
		item.addBodyParameter("isDayRank", "false");
		item.addBodyParameter("rank", String.valueOf(rank));
		item.addBodyParameter("count", String.valueOf(count));
		mMoreHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_LT_RANKING, item,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if ((getActivity() != null)) {
							if (((RankActivity) getActivity()).validateSession(result)) {
								parseRankingJsonData(result, type);
								if (mListView != null) {
									onLoadFinish();
									// Only a TOP request comes from the pull-refresh header, so
									// only it updates the refresh time.
									if (type == TOP) {
										mListView.setRefreshTime(TimeUtils.dateToString(new Date(),
												"yyyy-MM-dd HH:mm:ss"));
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mListView != null) {
							onLoadFinish();
							if (type == TOP) {
								mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							}
						}
					}
				});
	}

	/**
	 * 数据请求完成
	 */
	public void onLoadFinish() {
		// Stops both the header and footer indicators, since either kind of request may be the one
		// finishing.
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// The first row holds the best rank shown. If it is rank 1, nothing lies above it and the
		// indicator is just stopped. Example: a first row of rank 11 sends a TOP request with rank
		// 11 and count 10.
		RankingBean item = mSchoolAdapter.getItem(0);
		if (item != null) {
			if (item.rankNum != 1) {
				getLTRangkingSchoolDat(TOP, MainApplication.getInstance().getUser_2().P_schoolId, item.rankNum,
						COUNT);
			} else {
				onLoadFinish();
			}
		} else {
			// getItem returns null on an empty list, so refresh falls back to a full first-page
			// load.
			getUserRanking();
		}
	}

	@Override
	public void onLoadMore() {
		// On an empty list the index is -1, getItem returns null, and no request is sent.
		RankingBean item = mSchoolAdapter.getItem(mSchoolAdapter.getCount() - 1);
		if (item != null) {
			getLTRangkingSchoolDat(BOTTOM, MainApplication.getInstance().getUser_2().P_schoolId, item.rankNum, COUNT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views such as the pull-refresh header, so they are
		// subtracted; any position outside the rows gives null.
		int index = position - mListView.getHeaderViewsCount();
		RankingBean item = mSchoolAdapter.getItem(index);
		// Tapping your own row does nothing; any other row opens that student's page.
		if ((item != null) && !item.userId.equals(mid)) {
			setUserActionButton("47", "6_xn", "");
			Intent intent = new Intent(mContext, StudentIndexActivity.class);
			intent.putExtra("userId", item.userId);
			intent.putExtra("action_position", "6_xn");
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Both tracked requests are cancelled before the fragment is destroyed.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if (mMoreHttpHandler != null) {
			mMoreHttpHandler.cancel(true);
		}
		super.onDestroy();
	}
}
