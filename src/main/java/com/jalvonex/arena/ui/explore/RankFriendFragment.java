/*
 * Shows the friends ranking in a list inside RankActivity, and calls the host's session check and
 * toast through a cast. When the view is created it sets up the list; if the adapter holds no
 * rows, it posts rank 0 to the friend ranking URL. The reply is parsed into RankingBean rows and
 * fills the adapter, and then either the list or the empty placeholder is shown. A page holds up
 * to COUNT rows: a full page turns on pull-to-load, and onLoadMore asks for the rows after the
 * last rank shown, which are appended. Both requests are cancelled in onDestroy.
 */
package com.jalvonex.arena.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFriendFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Request kinds passed to parseRankingJsonData and initAdapter. CURRENT replaces the list; TOP
	 * and BOTTOM add to it, and the adapter's flag is set only for TOP.
	 */
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int CURRENT = 2;
	/**
	 * Page size: a page with fewer rows than this is taken as the last one.
	 */
	private static final int COUNT = 10;

	private XListView mListView;
	private RankingCountryAdapter mFriendsAdapter;
	private HttpHandler<String> mHttpHandler;
	private HttpHandler<String> mMoreHttpHandler;

	/**
	 * Current user's id; the row with this id does not open a profile, and the id is given to the
	 * adapter.
	 */
	private String mid = "";
	private Context mContext;
	/**
	 * Mirrors whether pull-to-load is enabled; it is written only through setLoadMoreTrue and
	 * setLoadMoreFalse.
	 */
	private boolean isSchoolCanLoadMore = false;
	
	private TextView tv_no_data_btn;//占位View  添加学校
	private TextView ranking_tv_notice,tv_no_data_hint;
	private RelativeLayout rl_no_data;
	private ImageView iv_no_data_icon;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mid = MainApplication.getInstance().getUser_2().userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.ranking_friend_fragment, null);
		findView(view);
		// Also read here because onCreateView runs before onActivityCreated, and setAdapter below
		// needs the id for the adapter.
		mid = MainApplication.getInstance().getUser_2().userId;
		mListView = (XListView) view.findViewById(R.id.xlistview);
		// Pull-to-load stays off until parseRankingJsonData sees a full page of COUNT rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// Image loading pauses while the list is flung, but not during ordinary scrolling.
		mListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));
		setAdapter();
		return view;
	}
	
	
	private void findView(View view){
		// The loading view stays up until the first request succeeds or fails; both callbacks hide
		// it.
		showLoadingView(view);
		ranking_tv_notice = (TextView) view
                .findViewById(R.id.ranking_tv_notice);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		tv_no_data_btn = (TextView) view.findViewById(R.id.tv_no_data_btn);
		tv_no_data_hint = (TextView) view.findViewById(R.id.tv_no_data_hint);
		iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
		// Opens school editing; showOrHideEmptyView hides this button whenever it shows the empty
		// placeholder here.
		tv_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlterSchoolActivity.class);
                startActivity(intent);
			}
		});
	}
	
	 /**
     * 根据请求结果显示或隐藏占位View
     */
    private void showOrHideEmptyView() {
        // A missing or empty adapter gets the placeholder with the no-friends hint; otherwise the
        // list and the friend notice text are shown.
        if (mFriendsAdapter == null || mFriendsAdapter.isEmpty()) {
            if (mContext != null) {
                ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            }
            ranking_tv_notice.setText("");
            mListView.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_friend_nodata_notice));
            iv_no_data_icon.setImageResource(R.drawable.icon_not_start);
            tv_no_data_btn.setVisibility(View.GONE);
        } else {
            if (mContext != null) {
                ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
            }
            ranking_tv_notice.setText(R.string.rank_friend_notice);
            mListView.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }


	/**
	 * 获取好友排行
	 */
	private void getUserRanking() {
		getRankFriendsData(UrlConfig.GET_USER_FRIEND_RANKING, mid);
	}

	private void getRankFriendsData(String url, String mid) {
		RequestParams params = new RequestParams();
		// Rank 0 asks for the first page; later pages send the rank of the last row instead.
		params.addBodyParameter("rank", "0");
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						String result = responseInfo.result;
						// The reply is used only while the fragment is attached and the host's
						// validateSession returns true for it.
						if (getActivity() != null
								&& ((RankActivity) getActivity())
										.validateSession(result)) {
							parseRankingJsonData(result, CURRENT);
							if (mListView != null) {
								onLoadFinish();
								showOrHideEmptyView();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						// A failed request still ends the load state, and shows the placeholder if
						// nothing was loaded.
						if (mListView != null) {
							onLoadFinish();
							showOrHideEmptyView();
						}
					}
				});
	}

	private void parseRankingJsonData(String json, int type) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			// Rows are read only for status 11-001, under result.userList. 11-003 matters only for
			// BOTTOM requests, and any other status leaves the list as it is.
			if ("11-001".equals(status)) {

				JSONArray itemResults = jsonObject.optJSONObject("result")
						.optJSONArray("userList");
				int itemCount = itemResults.length();
				if (itemCount > 0) {
					ArrayList<RankingBean> allData = new ArrayList<RankingBean>();
					JSONObject itemObject;
					RankingBean rangkingItem;
					for (int i = 0; i < itemCount; i++) {
						itemObject = itemResults.optJSONObject(i);
						rangkingItem = new RankingBean();

						rangkingItem.rankNum = itemObject.optInt("rank");
						rangkingItem.userId = itemObject.optString("userid");

						rangkingItem.userNickName = itemObject
								.optString("name");
						rangkingItem.level = itemObject.optInt("stage");
						rangkingItem.points = itemObject.optInt("point");
						rangkingItem.userGender = itemObject.optString("sex");
						rangkingItem.userFaceUrl = itemObject.optString("url");
						rangkingItem.userSchool = itemObject
								.optString("school");
						allData.add(rangkingItem);
					}
					initAdapter(allData, type);
					// Example: a page of 10 rows turns pull-to-load on and a page of 7 rows turns
					// it off; TOP replies never change it.
					if (type == BOTTOM || type == CURRENT) {
						if (itemCount < COUNT) {
							setLoadMoreFalse();
						} else {
							setLoadMoreTrue();
						}
					}
				} else {
					// An empty userList ends paging for first and bottom loads without touching
					// the adapter.
					if (type == BOTTOM || type == CURRENT) {
						setLoadMoreFalse();
					}
				}
			} else if ("11-003".equals(status)) {
				// On a bottom load, 11-003 is treated as the end of the list: paging stops and a
				// no-data toast appears.
				if (type == BOTTOM) {
					setLoadMoreFalse();
					if (getActivity() != null)
						((RankActivity) getActivity())
								.showToast(getActivity().getString(
										R.string.toast_nodata_notice));
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; the callers still end the load state afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * 将加载更多设置为false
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

	/****
	 * 初始化adapter
	 * 
	 * @param datas
	 * @param type
	 */
	private void initAdapter(ArrayList<RankingBean> datas, int type) {
		if (getActivity() != null) {
			// CURRENT replaces all rows, and creates and attaches the adapter on first use. Other
			// types append through addDatas, which relies on the adapter that setAdapter already
			// created.
			if (type == CURRENT) {
				if (mFriendsAdapter == null) {
					mFriendsAdapter = new RankingCountryAdapter(getActivity(),
							LayoutInflater.from(getActivity()), datas, mid);
					mListView.setAdapter(mFriendsAdapter);
				} else {
					mListView.setAdapter(mFriendsAdapter);
					mFriendsAdapter.cleanAlldatas();
					mFriendsAdapter.setDatas(datas);
				}
			} else {
				mFriendsAdapter.addDatas(datas, type == TOP);
			}
		}
	}

	private void setAdapter() {
		if (getActivity() != null) {
			// A view recreated while the fragment lives reuses the adapter and its rows without a
			// new request. Otherwise an empty adapter is attached first and the first page is
			// requested.
			if (mFriendsAdapter != null && !mFriendsAdapter.isEmpty()) {
				mListView.setAdapter(mFriendsAdapter);
			} else {
				if (mFriendsAdapter == null) {
					ArrayList<RankingBean> allData = new ArrayList<RankingBean>();
					mFriendsAdapter = new RankingCountryAdapter(getActivity(),
							LayoutInflater.from(getActivity()), allData, mid);
					mListView.setAdapter(mFriendsAdapter);
				}
				getUserRanking();
			}
		}
	}

	/**
	 * 获取好友上下拉排行数据
	 * 
	 * @param type
	 * @param rank
	 *            第一次加载时为0，向下拉动加载时传递当前页面的item中的最晚的rank值，向上拉加载时传递当前页面的item中的最靠前的rank值
	 * @param count
	 */
	private void getLTRangkingFriendsDat(final int type, int rank, int count) {
		// Sends the given rank as the paging cursor to the same friend ranking URL; the reply goes
		// to parseRankingJsonData with the caller's type.
		RequestParams item = new RequestParams();
		item.addBodyParameter("rank", String.valueOf(rank));
		mMoreHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_USER_FRIEND_RANKING, item,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (getActivity() != null
								&& ((RankActivity) getActivity())
										.validateSession(result)) {
							parseRankingJsonData(result, type);
							onLoadFinish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onLoadFinish();
					}
				});
	}

	/**
	 * 当刷新和加载完成时调用，停止刷新和加载，隐藏刷新与加载的状态显示条。
	 */
	public void onLoadFinish() {
		// Only the load-more footer is stopped, since pull-to-refresh is turned off in
		// onCreateView.
		if (mListView != null)
			mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Uses the last row's rank as the cursor so the next page starts after it; for example,
		// rows ranked 1 to 10 send rank 10.
		RankingBean item = mFriendsAdapter
				.getItem(mFriendsAdapter.getCount() - 1);
		if (item != null) {
			getLTRangkingFriendsDat(BOTTOM, item.rankNum, COUNT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header rows, so these are subtracted to get the adapter index.
		position = position - mListView.getHeaderViewsCount();
		RankingBean item = mFriendsAdapter.getItem(position);
		// Tapping your own row does nothing; any other row opens that student's page with the user
		// id and the action position.
		if (item != null && !item.userId.equals(mid)) {
			setUserActionButton("47", "6_hy", "");// 排名弹出框查看资料
			Intent intent = new Intent(mContext, StudentIndexActivity.class);
			intent.putExtra("userId", item.userId);
			intent.putExtra("action_position", "6_hy");
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels both the first-page request and the load-more request.
		if (mHttpHandler != null)
			mHttpHandler.cancel(true);
		if (mMoreHttpHandler != null)
			mMoreHttpHandler.cancel(true);
		super.onDestroy();
	}
}
