/*
 * Shows two switchable national rankings, a daily list and an all-time list, in one
 * pull-to-refresh list, with a bottom strip for the current user's own entry. A radio group picks
 * the active list, and setAdapter attaches that list's adapter, fetching the first page through
 * getUserRanking when the list is empty. Every request, whether a first page, a pull-down or a
 * pull-up, hands its response to parseRankingJsonData. That method builds RankingBean rows, routes
 * them into the matching adapter through initAdapter and updates that list's load-more flag. Each
 * list keeps its own adapter, own-entry bean and load-more flag, so switching tabs restores state
 * without refetching a non-empty list.
 */
package com.jalvonex.arena.ui.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.ScreenUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankCountryFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Compared against each parsed row's userId to find the user's own entry; it is read again in
	 * onCreateView because onActivityCreated runs after onCreateView, and the first fetch starts
	 * from onCreateView.
	 */
	private String mid = "";// 用户id
	private Context mContext;
	private XListView mListView;
	private RankingCountryAdapter mDayRankAdapter;//当天排名adapter
	private RankingCountryAdapter mAllRankAdapter;//全国排名adapter
	private LinearLayout ranking_rl_main;
	private TextView ranking_tv_num;
	private CircleImageView ranking_iv_face;
	private TextView ranking_tv_nickname;
	private TextView ranking_tv_points;
	private TextView ranking_tv_notice;
	private TextView ranking_tv_mine_school;
	private ImageView iv_no_data_icon;
	private TextView tv_no_data_btn;
	private TextView tv_no_data_hint;
	private RelativeLayout rl_no_data;
	private RadioButton ranking_rv_school,ranking_rv_country;
	private ImageView mImageLine;
	private FrameLayout line_left, line_right;
	private RadioGroup radiogroup;
	private LinearLayout.LayoutParams params;
	/**
	 * TOP marks a pull-down page merged into the list, BOTTOM a pull-up page, and CURRENT a first
	 * page that replaces the list's contents; COUNT is the page size requested, and a shorter page
	 * ends pull-up loading.
	 */
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int CURRENT = 2;
	private static final int COUNT = 10;
	private HttpHandler<String> mDayHttpHandler;
	private HttpHandler<String> mCountryHttpHandler;
	private HttpHandler<String> mMoreHttpHandler;
	private HttpHandler<String> mMoreCountryHttpHandler;//全国排名更多再次请求数据
	/**
	 * Active tab, true for the daily list; nearly every handler branches on it to pick the
	 * adapter, flag or own-entry bean.
	 */
	private boolean isDayRank = true;
	/**
	 * Half the screen width in pixels, the distance the tab underline slides between the two tabs.
	 */
	private float right;
	private Animation mLeftAnim;
	private Animation mRightAnima;
	/**
	 * Kept per list so a tab switch can restore whether pull-up loading is allowed for the list
	 * being shown.
	 */
	private boolean isDayCanLoadMore=false;
	private boolean isAllCanLoadMore=false;
	/**
	 * Set only when the parser finds the user's own row ranked above 150, and shown in the bottom
	 * strip when this list's tab is selected.
	 */
	private RankingBean mDayMineBean=null;//当日排名中自己的数据
	private RankingBean mAllMineBean=null;//全国排名中自己的数据

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mid = MainApplication.getInstance().getUser_2().userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before findView, which needs it to measure the screen for the underline width.
		mContext=getActivity();
		right = ScreenUtils.getScreenWidth(mContext) / 2;
        View view = inflater.inflate(R.layout.ranking_country_fragment, null);
		findView(view);
		mid = MainApplication.getInstance().getUser_2().userId;
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The rest of this handler restyles both tabs, slides the underline, restores the
				// selected list's own-entry strip and load-more flag, then swaps the adapter.
				isDayRank = R.id.ranking_rv_school==checkedId;
				if (isDayRank) {
					ranking_rv_school.setTextColor(getResources().getColor(R.color.app_title_color));
					ranking_rv_country.setTextColor(getResources().getColor(R.color.dark_gray));
					translateToLeft(300);
					 setUserActionButton("59", "6_r", "");
					 ranking_tv_notice.setText(R.string.rank_country_notice);
					if (mDayMineBean!=null) {
						ranking_rl_main.setVisibility(View.VISIBLE);
						setCountryMineData(mDayMineBean);
					}else {
						ranking_rl_main.setVisibility(View.GONE);
					}
					mListView.setPullLoadEnable(isDayCanLoadMore);
				} else {
					ranking_rv_school.setTextColor(getResources().getColor(R.color.dark_gray));
					ranking_rv_country.setTextColor(getResources().getColor(R.color.app_title_color));
					translateToRight(300);
					 setUserActionButton("59", "6_z", "");
					 ranking_tv_notice.setText(R.string.rank_country_notice);
						if (mAllMineBean!=null) {
							ranking_rl_main.setVisibility(View.VISIBLE);
							setCountryMineData(mAllMineBean);
						}else {
							ranking_rl_main.setVisibility(View.GONE);
						}
					mListView.setPullLoadEnable(isAllCanLoadMore);
				}
				// If the newly selected list is empty, setAdapter starts a fetch, and the no-data
				// panel stays up until that request's callback calls showOrHideEmptyView again.
				setAdapter();
				showOrHideEmptyView();
			}
		});
		mListView = (XListView) view.findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// Image loading keeps running during normal scrolling (false) and pauses only during
		// flings (true).
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// With isDayRank initially true, this creates an empty daily adapter and starts the first
		// daily fetch.
		setAdapter();
		return view;
	}
	
	private void findView(View view) {
		// The loading view is hidden again in the first-page callbacks, on success or failure.
		showLoadingView(view);
		mImageLine = (ImageView) view.findViewById(R.id.im_line);
		ranking_rv_school = (RadioButton) view.findViewById(R.id.ranking_rv_school);
		ranking_rv_country = (RadioButton) view.findViewById(R.id.ranking_rv_country);
		line_left = (FrameLayout) view.findViewById(R.id.line_left);
		line_right = (FrameLayout) view.findViewById(R.id.line_right);
		ranking_rl_main = (LinearLayout) view.findViewById(R.id.bot_layout);
		ranking_tv_notice = (TextView) view.findViewById(R.id.ranking_tv_notice);
		ranking_tv_num = (TextView) view.findViewById(R.id.ranking_tv_mynum);
		ranking_iv_face = (CircleImageView) view.findViewById(R.id.ranking_iv_face);
		ranking_tv_nickname = (TextView) view.findViewById(R.id.ranking_tv_mine_nickname);
		ranking_tv_points = (TextView) view.findViewById(R.id.ranking_tv_mine_points);
		ranking_tv_mine_school = (TextView) view.findViewById(R.id.ranking_tv_mine_school);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		tv_no_data_btn = (TextView) view.findViewById(R.id.tv_no_data_btn);
		tv_no_data_hint = (TextView) view.findViewById(R.id.tv_no_data_hint);
		iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
		tv_no_data_btn.setVisibility(View.GONE);
		// The underline is half the screen wide so it sits under exactly one of the two tabs.
		params = (LinearLayout.LayoutParams) mImageLine.getLayoutParams();
		params.width = ScreenUtils.getScreenWidth(mContext) / 2;
		mImageLine.setLayoutParams(params);
	}
	 		
 	/**
	 * 显示、隐藏日排名，全国排名为空页面
	 */
	private void showOrHideEmptyView(){
		// A list counts as empty when its adapter is null or has no rows; empty lists hide the
		// list view, clear the notice text and show the no-data panel with a list-specific hint.
		if (isDayRank) {
			if (mDayRankAdapter == null || mDayRankAdapter.isEmpty()) {
				if (mContext!=null) {
					ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
				}
				ranking_tv_notice.setText("");
					mListView.setVisibility(View.GONE);
					rl_no_data.setVisibility(View.VISIBLE);
					tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_daycountry_nodata_notice));
					iv_no_data_icon.setImageResource(R.drawable.icon_not_start);
				tv_no_data_btn.setVisibility(View.GONE);
			}else {
				if (mContext!=null) {
					ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
				}
				ranking_tv_notice.setText(R.string.rank_country_notice);
				mListView.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
			}
		}else {
			if (mAllRankAdapter == null || mAllRankAdapter.isEmpty()) {
				if (mContext!=null) {
					// For an empty all-time list the notice strip takes the app background color,
					// while the other three cases use the notice color.
					ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
				}
				ranking_tv_notice.setText("");
				mListView.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
				tv_no_data_hint.setText(mContext.getResources().getString(R.string.rank_allcountry_nodata_notice));
				iv_no_data_icon.setImageResource(R.drawable.icon_not_start);
				tv_no_data_btn.setVisibility(View.GONE);
			}else {
				if (mContext!=null) {
					ranking_tv_notice.setBackgroundColor(mContext.getResources().getColor(R.color.rank_notice_bg));
				}
				ranking_tv_notice.setText(R.string.rank_country_notice);
				mListView.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	   
	/**
	 * 获取全国排名榜数据
	 */
	private void getUserRanking() {
		// Both endpoints return a first page that is parsed as CURRENT, replacing whatever the
		// adapter held.
		if (isDayRank) {
			getDayCountryData(UrlConfig.GET_COUNTRY_DAY_RANKINGE, mid);
		} else {
			getAllCountryData(UrlConfig.GET_COUNTRY_ALL_RANKINGE, mid);
		}
	}
	
	/**
	 * 联网更新全国日排名榜数据
	 * @param url
	 * @param mid
	 */
	private void getDayCountryData(String url,String mid) {
		// Posts with no body parameters.
		RequestParams params = new RequestParams();
		mDayHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						String result = responseInfo.result;
						if (getActivity() != null) {
							// The hosting activity is cast to RankActivity, and its
							// validateSession decides whether the response is parsed at all.
							if (((RankActivity)getActivity()).validateSession(result)) {
								parseRankingJsonData(true,result, CURRENT);
								if (mListView!=null) {
									// onLoadFinish stops both the pull-down and the pull-up
									// indicators, whichever started the request.
									onLoadFinish();
									mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
									showOrHideEmptyView();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request still stops the indicators and re-runs the empty check,
						// so an empty list shows the no-data panel instead of a blank screen.
						hideLoadingView();
						if (mListView!=null) {
							onLoadFinish();
							mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							showOrHideEmptyView();
						}
					}
				});
	}


	private void getAllCountryData(String url,String mid) {
		RequestParams params = new RequestParams();
		mCountryHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						// This list's callbacks also close the dialog, which the daily callbacks
						// do not.
						hiddenDialog();
						String result = responseInfo.result;
						if (getActivity() != null) {
							if (((RankActivity)getActivity()).validateSession(result)) {
								parseRankingJsonData(false,result, CURRENT);
								if (mListView!=null) {
									onLoadFinish();
									mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
									showOrHideEmptyView();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {	
						hideLoadingView();
						hiddenDialog();
						if (mListView!=null) {
							onLoadFinish();
							mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							showOrHideEmptyView();
						}
					}
				});
	}
	
	/**
	 * 解析服务器返回的json数据
	 */
	private synchronized void parseRankingJsonData(boolean isDay,String json, int type) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.optString("status");
			// Rows are read only under status "11-001"; "11-003" is handled below, and any other
			// status leaves the list unchanged.
			if ("11-001".equals(status)) {
				JSONObject result = jsonObject.optJSONObject("result");
				JSONArray itemResults = result.optJSONArray("userList");
				// Counts every returned row, including a row for the current user that is later
				// kept out of the list.
				int itemCount=itemResults.length();
				if (itemCount>0) {
					ArrayList<RankingBean> allData;
					allData = new ArrayList<RankingBean>();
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
						rangkingItem.userSchool = itemObject.optString("school");
						// The user's own row is dropped from the list only when ranked above 150;
						// it then becomes that list's own-entry bean and fills the bottom strip if
						// that list is showing. At rank 150 or better it stays in the list like
						// any other row.
						if (rangkingItem.userId.equals(mid)&&rangkingItem.rankNum > 150 ) {
								if (isDay) {
									mDayMineBean=rangkingItem;
								}else {
									mAllMineBean=rangkingItem;
								}
								if (isDayRank==isDay) {
									setCountryMineData(rangkingItem);
								}
						} else {
							allData.add(rangkingItem);
						}
					}
					// Rows for the list not currently shown are dropped inside initAdapter.
					initAdapter(isDay,allData, type);
					if (type == BOTTOM||type == CURRENT) {
						// Example: a page of 7 rows with COUNT 10 disables pull-up for this list,
						// while 10 rows enable it; because itemCount includes the own row, 9 list
						// rows plus the own row still count as a full page.
						if (itemCount < COUNT) {
							setLoadMoreFalse(isDay);
						} else {
							setLoadMoreTrue(isDay);
						}
						// After a pull-up page, a last row ranked 150 or beyond, for example 152,
						// turns pull-up off even when the page was full.
						if (type == BOTTOM ) {
							if (isDay) {
								if (mDayRankAdapter != null && mDayRankAdapter.getCount() > 0) {
									RankingBean itemBean = mDayRankAdapter.getItem(mDayRankAdapter.getCount() - 1);
									if (itemBean != null && itemBean.rankNum >= 150) {
										setLoadMoreFalse(isDay);
									}
								}
							}else {
								if (mAllRankAdapter != null && mAllRankAdapter.getCount() > 0) {
									RankingBean itemBean = mAllRankAdapter.getItem(mAllRankAdapter.getCount() - 1);
									if (itemBean != null && itemBean.rankNum >= 150) {
										setLoadMoreFalse(isDay);
									}
								}
							}
								
						}
					}
				} else {
					// An empty page ends pull-up loading, except for a pull-down page, which
					// leaves the flag as it was.
					if (type == BOTTOM||type==CURRENT) {
						setLoadMoreFalse(isDay);
					}
				}
			} else if("11-003".equals(status)) {
				// This status only matters for pull-up pages: loading stops and a no-data toast is
				// shown.
				if (type == BOTTOM) {
					setLoadMoreFalse(isDay);
					if (getActivity() != null) {
						((RankActivity)getActivity()).showToast(getActivity().getString(R.string.toast_nodata_notice));
					}
				}
			} 
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the adapter keeps its previous rows.
			e.printStackTrace();
		}
	}

	/**
	 *更新排名
	 * @param rangkingItem
	 */
	private void setCountryMineData(RankingBean rangkingItem) {
		// Returns early when the view has not been created yet, or when there is no own-entry
		// bean.
		if (ranking_rl_main == null || rangkingItem == null) {
			return;
		}
		ranking_rl_main.setVisibility(View.VISIBLE);
		//更新排名
		if (rangkingItem.rankNum>999) {
			ranking_tv_num.setText("999+");
		}else {
			ranking_tv_num.setText("" + rangkingItem.rankNum);
		}
		//更新个人信息
		User user = MainApplication.getInstance().getUser_2();
		if (user != null) {
			// Changes the shared User object itself: a userrank of 0 becomes 1.
			if (user.userrank==0) {
				user.userrank++;
			}
			if(StringUtil.notEmpty(user.getHead_icon_path())){
				ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.getHead_icon_path())), ranking_iv_face,ImageLoaderCfg.getHeadOptions());
			}
			ranking_tv_nickname.setText(user.getNickname());
			ranking_tv_mine_school.setText(user.getP_schoolName());
		}
		ranking_tv_points.setText(StringUtil.convertToMoneyFormat(rangkingItem.points));
	}

	/**
	 * 禁止加载更多
	 */
	private void setLoadMoreFalse(boolean isDay) {
		// Before the list view exists nothing changes, not even the flag.
		if (mListView!=null) {
			if (isDay) {
				isDayCanLoadMore=false;
				mListView.setPullLoadEnable(isDayCanLoadMore);
			}else {
				isAllCanLoadMore=false;
				mListView.setPullLoadEnable(isAllCanLoadMore);
			}
		}
	}

	/**
	 * 允许加载更多
	 */
	private void setLoadMoreTrue(boolean isDay) {
		if (mListView!=null) {
			if (isDay) {
				isDayCanLoadMore=true;
				mListView.setPullLoadEnable(isDayCanLoadMore);
			}else {
				isAllCanLoadMore=true;
				mListView.setPullLoadEnable(isAllCanLoadMore);
			}
		}
	}

  	/**
	 * xListView加载完毕或者失败时调用此方法
	 */
	public void onLoadFinish() {
		if (mListView != null){
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

 	/**
	 * 初始化并且加载数据到适配器
	 * @param isDay 是否是当日的数据排名
	 */
	private synchronized void initAdapter(boolean isDay,ArrayList<RankingBean> datas, int type) {
		// Results arriving after the fragment is detached are discarded.
		if(getActivity()==null){
			return;
		}
		if (isDay) {
			// Daily results are applied only while the daily tab is showing, so a response for the
			// hidden list is lost.
			if (isDayRank) {
				// A first page either builds the adapter or reattaches the existing one and
				// replaces its rows.
				if (type == CURRENT) {
					if (mDayRankAdapter == null) {
						mDayRankAdapter = new RankingCountryAdapter(getActivity(), LayoutInflater.from(getActivity()),datas,mid);
						mListView.setAdapter(mDayRankAdapter);
					} else {
						mListView.setAdapter(mDayRankAdapter);
						mDayRankAdapter.cleanAlldatas();
						mDayRankAdapter.setDatas(datas);
					}
				} else {
					// Pull-down and pull-up pages are merged into the existing rows; the second
					// argument tells addDatas whether the page came from a pull-down.
					mDayRankAdapter.addDatas(datas, type == TOP);
				}
			}
		}else {
			if (!isDayRank) {
				if (type == CURRENT) {
					if (mAllRankAdapter == null) {
						mAllRankAdapter = new RankingCountryAdapter(getActivity(), LayoutInflater.from(getActivity()),datas,mid);
						mListView.setAdapter(mAllRankAdapter);
					} else {
						mListView.setAdapter(mAllRankAdapter);
						mAllRankAdapter.cleanAlldatas();
						mAllRankAdapter.setDatas(datas);
					}
				} else {
					mAllRankAdapter.addDatas(datas, type == TOP);
				}
			}
			
		}
		
	}

   	/**
	 * 切换数据时，当前ListView的Adapter
	 */
	private void setAdapter() {
		if (getActivity()==null) {
			return;
		}
		if (isDayRank) {
			// An empty list gets an adapter if it has none and a first-page fetch; a non-empty
			// list is just reattached, with no request.
			if (mDayRankAdapter == null || mDayRankAdapter.isEmpty()) {
				if (mDayRankAdapter == null) {
					ArrayList<RankingBean> allData= new ArrayList<RankingBean>();
					mDayRankAdapter = new RankingCountryAdapter(getActivity(), LayoutInflater.from(getActivity()),allData,mid);
					mListView.setAdapter(mDayRankAdapter);
				}
				getUserRanking();
				return;
			} 
			mListView.setAdapter(mDayRankAdapter);
		} else {
			if (mAllRankAdapter == null || mAllRankAdapter.isEmpty()) {
				if (mAllRankAdapter == null) {
					ArrayList<RankingBean> allData= new ArrayList<RankingBean>();
					mAllRankAdapter = new RankingCountryAdapter(getActivity(), LayoutInflater.from(getActivity()),allData,mid);
					mListView.setAdapter(mAllRankAdapter);
				}
				getUserRanking();
				return;
			} 
			mListView.setAdapter(mAllRankAdapter);

		} 
		
	}

	/**
	 * 下拉刷新或上拉加载时,获取日排名数据
	 */
	private void getLTRangkingDayDat(int type, int rank, int count) {
		// The national lists always send schoolId 0, and rank is the boundary row's rank that the
		// page starts from.
		int schoolId=0;
		RequestParams item = new RequestParams();
		item.addBodyParameter("type", String.valueOf(type));
		item.addBodyParameter("schoolId", schoolId+"");
		item.addBodyParameter("isDayRank", "true");//true为日排名，false为全国排名
		item.addBodyParameter("rank", String.valueOf(rank));
		item.addBodyParameter("Count", String.valueOf(count));
		mMoreHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_LT_RANKING, item,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (getActivity() != null) {
							if (((RankActivity)getActivity()).validateSession(result)) {
						
								// type is the page kind passed in, so the parser knows to merge
								// the rows rather than replace them.
								parseRankingJsonData(true,result, type);
						
								if (mListView!=null) {
									onLoadFinish();
									// The refresh time is updated only for pull-down pages.
									if (type == TOP) {
										mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mListView!=null) {
							onLoadFinish();
							if (type == TOP) {
								mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							}
						}
					}

				});
	}
	
    /**
	 * 下拉刷新或上拉加载时,获取全国排名数据
	 */
	private void getLTRangkingAllDat(int type, int rank, int count) {
		int schoolId=0;
		RequestParams item = new RequestParams();
		item.addBodyParameter("type", String.valueOf(type));
		item.addBodyParameter("schoolId", schoolId+"");
		item.addBodyParameter("isDayRank", "false");//true为日排名，false为全国排名
		item.addBodyParameter("rank", String.valueOf(rank));
		item.addBodyParameter("count", String.valueOf(count));
		mMoreCountryHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_LT_RANKING, item,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (getActivity() != null) {
							if (((RankActivity)getActivity()).validateSession(result)) {

								parseRankingJsonData(false,result, type);

								if (mListView!=null) {
									onLoadFinish();
									if (type == TOP) {
										mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mListView!=null) {
							onLoadFinish();
							if (type == TOP) {
								mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
							}
						}
					}

				});
	}
	
	/**
	 *用户下拉刷新
	 */
	@Override
	public void onRefresh() {
		RankingBean item;
		if (isDayRank) {
			// The first row's rank is the boundary for a pull-down; example: top row rank 11
			// requests a TOP page from rank 11 with count 10.
			item = mDayRankAdapter.getItem(0);
		}else {
			item = mAllRankAdapter.getItem(0);
		}
		if (item != null) {
			if (item.rankNum != 1) {
				if (isDayRank) {
					getLTRangkingDayDat(TOP, item.rankNum, COUNT);
				}else {
					getLTRangkingAllDat(TOP, item.rankNum, COUNT);
				}
			}else {
				// A list already starting at rank 1 has nothing above it, so the indicator is just
				// stopped.
				onLoadFinish();
			}
		} else {
			// With no first row available, a full first-page fetch runs instead.
			getUserRanking();
		}
	}
	
	/**
	 *用户加载更多数据
	 */
	@Override
	public void onLoadMore() {
		RankingBean item;
		if (isDayRank) {
			// The last row's rank is the boundary for a pull-up page.
			item = mDayRankAdapter.getItem(mDayRankAdapter.getCount() - 1);
		}else {
			item = mAllRankAdapter.getItem(mAllRankAdapter.getCount() - 1);
		}
		if (item != null) {
			if (isDayRank) {
				getLTRangkingDayDat(BOTTOM, item.rankNum, COUNT);
			}else {
				// Only the all-time list stops at rank 150; example: a last rank of 140 requests a
				// BOTTOM page from 140, while 150 just stops the indicator.
				if (item.rankNum<150) {
					getLTRangkingAllDat(BOTTOM, item.rankNum, COUNT);
				}else {
					onLoadFinish();
				}
			}
		}
	}

	/**
	 * ListView的item点击监听响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RankingBean item;
		// XListView positions include header rows; example: with one header, position 3 is adapter
		// row 2.
		position = position - mListView.getHeaderViewsCount();
		if (isDayRank) {
			item = mDayRankAdapter.getItem(position);
		}else {
			item = mAllRankAdapter.getItem(position);
		}
		// Tapping the user's own row does nothing; other rows open that user's profile with an
		// action tag matching the active list.
		if (item != null && !item.userId.equals(mid)) {
			Intent intent = new Intent(mContext, StudentIndexActivity.class);//进入个人首页
			intent.putExtra("userId", item.userId);//要传入每一个学员的userId
			if (isDayRank) {
				 setUserActionButton("47", "6_qqr", "");
				intent.putExtra("action_position", "6_qqr");
			}else {
				 setUserActionButton("47", "6_qqz", "");
				intent.putExtra("action_position", "6_qqz");
			}
			mContext.startActivity(intent);
		}
	}
    private void translateToLeft(long time) {
    	// The animation is built once and reused; fillAfter keeps the underline at the end
    	// position, sliding from the right half back to x 0.
    	if (mLeftAnim==null) {
    		mLeftAnim = new TranslateAnimation(right, 0, 0, 0);
		}
    	mLeftAnim.setFillAfter(true);
    	mLeftAnim.setDuration(time);
    	if (mImageLine!=null) {
    		mImageLine.startAnimation(mLeftAnim);
		}
		
	}
 
	private void translateToRight(long time) {
		if (mRightAnima==null) {
			// Mirrors translateToLeft, sliding from x 0 to half the screen width.
			mRightAnima = new TranslateAnimation(0, right, 0, 0);
		}
		mRightAnima.setFillAfter(true);
		mRightAnima.setDuration(time);
		if (mImageLine!=null) {
			mImageLine.startAnimation(mRightAnima);
		}
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled with cancel(true) before the fragment is torn down.
		if (mDayHttpHandler!=null) {
			mDayHttpHandler.cancel(true);
		}
		if (mCountryHttpHandler!=null) {
			mCountryHttpHandler.cancel(true);
		}
		if (mMoreHttpHandler!=null) {
			mMoreHttpHandler.cancel(true);
		}
		if (mMoreCountryHttpHandler != null) {
			mMoreCountryHttpHandler.cancel(true);
			if (mRightAnima!=null) {
				mRightAnima.cancel();
				mRightAnima=null;
			}
			if (mLeftAnim!=null) {
				mLeftAnim.cancel();
				mLeftAnim=null;
			}
			if (mMoreCountryHttpHandler!=null) {
				mMoreCountryHttpHandler.cancel(true);
			}
		}
		super.onDestroy();
	}

}
