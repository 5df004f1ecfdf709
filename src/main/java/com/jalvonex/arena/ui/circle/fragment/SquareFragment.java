/*
 * Shows a community square screen: a banner carousel, placed as the list header, above a paged
 * list of topics. On view creation it first shows the last cached server response from shared
 * preferences, or a loading animation when there is none, and then posts a request for the first
 * page. Pull-to-refresh repeats that request, and load-more asks for the page after the last shown
 * topic's id. Every response, cached or fresh, goes through parseJSONValue, which rebuilds the
 * banners on local and refresh loads, replaces or appends topics, and finally sets the empty view.
 * Banner and row taps open other activities, and the dots under the carousel follow the selected
 * page.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.amazon.AmazonActivity;
import com.jalvonex.arena.ui.canpoint.QPIntroduceActivity;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.CalculateImageSize;
import com.jalvonex.arena.ui.circle.adapter.CircleSquareListAdapter;
import com.jalvonex.arena.ui.circle.bean.BannerBean;
import com.jalvonex.arena.ui.circle.bean.SquareBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.AutoScrollViewPager;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子广场：轮播图与话题列表
 */
public class SquareFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Taken from getActivity in onCreateView and used for intents, preferences and the adapter.
     */
    private Context mContext;
    private View loadbox;
    private View mEmptyView;
    private ImageView loadingImageView;
    private AnimationDrawable animationDrawable;

    private CircleSquareListAdapter mAdapter;
    private List<SquareBean> mSqList;

    private XListView mListView;
    /**
     * Page size sent as the "count" parameter; a server page shorter than this turns load-more off
     * in refreshAllTheView.
     */
    private int COUNT = 15;
    /**
     * Holds only the most recent request, so onDestroy can cancel just that one.
     */
    private HttpHandler<String> mHandler;
    /**
     * Item image width computed once from the screen width and handed to the list adapter.
     */
    private int currentWid = 0;

    /**
     * Compared with BannerBean.bannerType in onViewPagerClick; any other type does nothing on tap.
     */
    private final static int ARTICAL = 1;// 前往话题
    private final static int WEB = 2;// 前往WEB
    private final static int CANPOINT = 3;// 前往灿分圈

    private LayoutInflater mInflater;
    /**
     * Indexes match the tag set on each banner page, so a tapped page's tag selects its bean here.
     */
    private List<BannerBean> mBannerListData;// ViewPager的JavaBean
    private AutoScrollViewPager viewPager;
    private LinearLayout ll_dots;
    /********************************************
     * banner ViewPager自动翻页
     ********************************************/
    private final static long INTERVAL = 5 * 1000;
    /**
     * Stays null until the first banner data after a view is created, and is cleared again in
     * onDestroyView.
     */
    private BannerAdapter bannerAdapter;

    // 此处用到几个常量是为了区分不同的加载类型。
    public static class LoadType {
        /**
         * LOCAL neither saves the response nor changes load-more; REFRESH saves it and replaces
         * banners and topics; LOADMORE keeps the banners and appends topics.
         */
        public static final int LOCAL = 1; // 加载本地缓存的数据
        public static final int REFRESH = 2; // 刷新数据，默认15条
        public static final int LOADMORE = 3; // 加载更多，默认15条

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_square_fragment, null);
        mContext = getActivity();
        // The inflater must be stored before findView, which inflates the banner header with it.
        mInflater = inflater;

        mSqList = new ArrayList<SquareBean>();
        mBannerListData = new ArrayList<BannerBean>();
        // Computed before findView because the adapter created there receives this width.
        currentWid = CalculateImageSize.initImageWidth(MainApplication.getInstance().getScreenSize().screenWidth);

        // findView must run first: parsing the cached data writes to mListView, mAdapter and the
        // banner pager created here.
        findView(view);
        fillDataByLocalToView();
        // Direction 0 with an empty topic id requests the first page.
        requestServerData(LoadType.REFRESH, 0, "");
        return view;
    }

    /**
     * 加载本地数据
     */
    private void fillDataByLocalToView() {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext);
        String lastRe = spUtil.getSquarePageResult();
        // With no cached result the loading animation runs until the request ends; otherwise the
        // cached page is shown at once and showEmptyView at the end of parsing hides the loading
        // box.
        if (StringUtil.isEmpty(lastRe)) {
            showLoadingView();
        } else {
            parseJSONValue(lastRe, LoadType.LOCAL);
        }
    }

    /**
     * 加载服务器数据
     */
    private void requestServerData(final int loadType, int direction, String topicId) {
        RequestParams params = new RequestParams();
        User user = MainApplication.getInstance().getUser_2();
        // Without a logged-in user the request is posted with no body parameters.
        if (user != null) {
            params.addBodyParameter("topicId", topicId);
            params.addBodyParameter("direction", direction + "");
            params.addBodyParameter("count", COUNT + "");

        }

        mHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SQUARE_LIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both callbacks stop the pull indicators first, whichever of refresh or
                        // load-more started the request.
                        SquareFragment.this.onLoadFinish();
                        String result = responseInfo.result;
                        // The response is parsed only when validateSession returns true.
                        if (validateSession(result)) {
                            parseJSONValue(result, loadType);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SquareFragment.this.onLoadFinish();
                        // On failure the empty view appears only if the adapter has no rows, so
                        // cached topics stay visible.
                        showEmptyView();
                    }
                });
    }

    /**
     * 解析数据
     * 
     * @param result
     * @param loadType
     */
    private void parseJSONValue(final String result, final int loadType) {
        try {
            JSONObject jso = new JSONObject(result);
            String resultCode = jso.getString("status");
            // Only status "11-001" counts as success; any other status shows a toast with the
            // message ErrorCode2Msg gives for that code, and only while the fragment is attached.
            if ("11-001".equals(resultCode)) {// 获取成功
                // Runs on every successful parse, including the cached LOCAL one.
                mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                if (loadType == LoadType.REFRESH) {
                    // 仅刷新时才保存
                    SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext);
                    // Only REFRESH is saved, so the cache always holds a first page with banners,
                    // never an appended page.
                    spUtil.setSquarePageResult(result);
                }
                // The "result" value is read back as text and parsed again as its own object.
                JSONObject jsoVal = new JSONObject(jso.optString("result"));
                if (loadType == LoadType.LOCAL || loadType == LoadType.REFRESH) {
                    // 获取轮播图
                    JSONArray bannerjsArr = jsoVal.optJSONArray("bannerList");
                    Gson gson = new Gson();
                    mBannerListData.clear();
                    for (int i = 0; i < bannerjsArr.length(); i++) {
                        // Each element is turned back into JSON text so Gson can map it onto
                        // BannerBean.
                        BannerBean banner = gson.fromJson(bannerjsArr.optString(i), BannerBean.class);
                        mBannerListData.add(banner);
                    }

                    // Rebuilds the carousel pages and dots from the list just filled.
                    initViewpager();
                }
                // 获取广场信息
                JSONArray normaljsArr = jsoVal.optJSONArray("normalList");
                List<SquareBean> tempBeans = new ArrayList<SquareBean>();

                for (int i = 0; i < normaljsArr.length(); i++) {
                    JSONObject jsonObj = normaljsArr.getJSONObject(i);
                    SquareBean sauare = new SquareBean();

                    // The opt getters give "", 0 or false for missing keys, so an incomplete topic
                    // is still added.
                    sauare.modelId = jsonObj.optString("modelId");
                    sauare.modelName = jsonObj.optString("modelName");
                    sauare.topicId = jsonObj.optString("topicId");
                    sauare.topicTitle = jsonObj.optString("topicTitle");
                    sauare.topicContent = jsonObj.optString("topicContent");
                    sauare.topicAttr = jsonObj.optInt("topicAttr");
                    sauare.topicUserId = jsonObj.optInt("topicUserId");
                    sauare.topicUserName = jsonObj.optString("topicUserName");
                    sauare.userPhoto = jsonObj.optString("userPhoto");
                    sauare.releaseTime = jsonObj.optString("releaseTime");
                    sauare.isHaveImage = jsonObj.optBoolean("isHaveImage");
                    sauare.topicStatus = jsonObj.optInt("topicStatus");
                    sauare.topCount = jsonObj.optInt("topCount");

                    // 解析图片列表
                    JSONArray imageJsonArr = jsonObj.optJSONArray("imageList");
                    sauare.imageList = new ArrayList<String>();
                    for (int j = 0; j < imageJsonArr.length(); j++) {
                        // Each entry goes through CalculateImageSize.getImageUrl; null or empty
                        // results are dropped, so the bean can hold fewer images than the
                        // response.
                        String imageurl = CalculateImageSize.getImageUrl(imageJsonArr.get(j).toString());
                        if (imageurl != null && imageurl.length() > 0) {
                            sauare.imageList.add(imageurl);
                        }
                    }
                    tempBeans.add(sauare);
                }

                // Topics are collected in a fresh list first, so a parse error part way leaves the
                // shown list untouched.
                refreshAllTheView(tempBeans, loadType);

            } else {
                if (getActivity() != null) {
                    CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(resultCode), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Any parse error, such as malformed JSON or a missing array, is only printed.
            e.printStackTrace();
        }
        // Runs after success, error status and exception alike, so the loading animation always
        // stops and the empty view always matches the adapter count.
        showEmptyView();
    }

    /**
     * 刷新所有的页面信息
     * 
     * @param tempBeans
     * @param loadType
     */
    private void refreshAllTheView(List<SquareBean> tempBeans, final int loadType) {
        // LOCAL and REFRESH replace the list; LOADMORE appends to it.
        if (loadType == LoadType.LOCAL || loadType == LoadType.REFRESH) {
            mSqList.clear();
        }
        mSqList.addAll(tempBeans);
        // The adapter is handed the same list instance this fragment keeps filling.
        mAdapter.setData(mSqList);
        // A cached page never changes load-more, which stays off from findView until a server page
        // arrives.
        if (loadType != LoadType.LOCAL) {
            // With COUNT 15, a page of 9 topics turns load-more off, while a page of 15 turns it
            // on because another page may exist.
            if (tempBeans != null && tempBeans.size() < COUNT) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
    }

    // 停止加载
    public void onLoadFinish() {
        // Both indicators are stopped because the callback does not know which one started the
        // request.
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void initViewpager() {
        // A response arriving after onDestroyView finds no banner header to fill.
        if (viewPager == null) {
            return;
        }
        // One image page per banner; its tag is its index, which the click listener passes to
        // onViewPagerClick.
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < mBannerListData.size(); i++) {
            ImageView view = (ImageView) mInflater.inflate(R.layout.view_banner_viewpager_imageview, null);
            ImageLoader.getInstance().displayImage(mBannerListData.get(i).imageURL, view,
                    ImageLoaderCfg.getCircleDetailOptions());
            views.add(view);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SquareFragment.this.onViewPagerClick((Integer) v.getTag());
                }
            });
        }
        // The first banner data after a view is created sets the adapter and starts auto
        // scrolling; later loads only swap the page list.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(views);
            viewPager.setAdapter(bannerAdapter);
            viewPager.startAutoScroll();
        } else {
            bannerAdapter.setList(views);
        }
        // Dots are rebuilt to match the page count, so a shorter banner list leaves no stale dots.
        ll_dots.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 0, 5, 0);
        // 添加小圆点
        for (int i = 0; i < views.size(); i++) {
            ImageView image = new ImageView(getActivity());
            image.setBackgroundResource(R.drawable.y2);
            // setScaleX and setScaleY exist only from Honeycomb on; on older versions every dot
            // stays full size. Dots other than the first start at 0.7 scale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && i != 0) {// 如果版本8是向下那么就无需缩小比例
                image.setScaleX(0.7f);
                image.setScaleY(0.7f);
            }
            ll_dots.addView(image, layoutParams);
        }
        // The first dot is marked by hand because setCurrentItem(0) on a pager already at page 0
        // does not call onPageSelected.
        if (ll_dots.getChildCount() > 0) {
            ll_dots.getChildAt(0).setBackgroundResource(R.drawable.y1);
        }
        viewPager.setCurrentItem(0);

    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void findView(View view) {
        loadbox = view.findViewById(R.id.loading_ll_id1);
        loadingImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        // The cast expects the loading image's background to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) loadingImageView.getBackground();

        mListView = (XListView) view.findViewById(R.id.square_listView);
        // 注册头部代码
        if (viewPager == null) {
            View view_banner_viewpager = mInflater.inflate(R.layout.view_banner_viewpager, null);
            viewPager = (AutoScrollViewPager) view_banner_viewpager.findViewById(R.id.viewPager);
            // Added as a non-selectable header, so it takes list position 0 and shifts every row
            // by one in onItemClick.
            mListView.addHeaderView(view_banner_viewpager, null, false);

            viewPager.setOnPageChangeListener(this);
            viewPager.setInterval(INTERVAL);
            ll_dots = (LinearLayout) view_banner_viewpager.findViewById(R.id.ll_dots);
        }

        // Load-more starts off and is turned on only when a full server page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setNeedHeaderRefresh();
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // The adapter shares mSqList, the list that refreshAllTheView clears and fills.
        mAdapter = new CircleSquareListAdapter(mInflater, mSqList, mContext, currentWid);
        mListView.setAdapter(mAdapter);
        // 普通滑动时不暂停加载图片，快速滑动时暂停加载图片
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // Tapping the empty view shows the loading animation again and repeats the first-page
        // request.
        mEmptyView = EmptyViewUtils.setNoDataView2(getActivity(), mListView, R.drawable.icon_nodata,
                R.string.square_nodata_notice, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoadingView();
                        requestServerData(LoadType.REFRESH, 0, "");
                    }
                });
    }

    /**
     * 显示正在加载的界面
     */
    public void showLoadingView() {
        // Hides the empty view, then starts the animation and shows the loading box.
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

    public void showEmptyView() {
        // The empty view is shown only when the adapter has no rows; the loading box is always
        // hidden.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (mEmptyView != null) {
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

    @Override
    public void onPause() {
        super.onPause();
        // Auto scrolling and the loading animation stop while paused; onResume restarts only the
        // scrolling.
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        // The banner header belongs to this view, so it is rebuilt with the next view.
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        viewPager = null;
        // With the adapter cleared, the next initViewpager takes the creating branch and attaches
        // a new adapter to the new pager.
        bannerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 把没有执行完成的请求中断
        if (mHandler != null) {
            // Cancels only the last request started; earlier ones are not tracked.
            mHandler.cancel(true);
        }
        onLoadFinish();
        super.onDestroy();
    }

    public void onViewPagerClick(int position) {
        // The position is the tag of the tapped banner page, which matches its index in
        // mBannerListData.
        BannerBean bannerBean = mBannerListData.get(position);
        if (bannerBean != null) {
            int type = bannerBean.bannerType;
            switch (type) {
                case ARTICAL:// 广场详情
                    // For example position 2, modelId 7 and content "88" give "4_gclb_2_7_88"; for
                    // this type the content is the topic id.
                    String action_position = "4_gclb_" + position + "_" + bannerBean.modelId + "_" + bannerBean.content;
                    Intent intent = new Intent(mContext, BlogsActivity.class);
                    intent.putExtra("modelId", "" + bannerBean.modelId);
                    intent.putExtra("fromWhich", "Banner");
                    intent.putExtra("topicId", bannerBean.content);
                    intent.putExtra("jumpType", "" + "0");
                    intent.putExtra("replyID", "");
                    intent.putExtra("action_position", action_position);
                    startActivity(intent);
                    break;
                case WEB:// WebView操作
                    // WEB and CANPOINT taps log their position here; a topic banner instead passes
                    // its action string to BlogsActivity.
                    MfgLogReportUtils.getInstance().saveActionMsg("33", "4_gc_" + position, "");
                    // For web banners the content field holds the page address, not a topic id.
                    String url = bannerBean.content;
                    String title = bannerBean.title;
                    skipToWebWithUrl(url, title);
                    break;
                case CANPOINT:// 前往参分圈
                    MfgLogReportUtils.getInstance().saveActionMsg("33", "4_gc_" + position, "");
                    Intent intent2 = new Intent(mContext, QPIntroduceActivity.class);
                    intent2.putExtra("modelId", "" + bannerBean.modelId);
                    intent2.putExtra("fromWhich", "Banner");
                    intent2.putExtra("topicId", bannerBean.content);
                    intent2.putExtra("jumpType", "" + "0");
                    intent2.putExtra("replyID", "");
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same first-page request as view creation.
        requestServerData(LoadType.REFRESH, 0, "");
    }

    @Override
    public void onLoadMore() {
        if (mAdapter != null) {
            // The next page is keyed by the id of the last topic shown, with direction 1.
            SquareBean item = mAdapter.getItem(mAdapter.getCount() - 1);
            if (item != null) {
                requestServerData(LoadType.LOADMORE, 1, item.topicId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the banner header; the range check ignores taps on the header and on rows past
        // the adapter's items.
        int index = position - mListView.getHeaderViewsCount();
        if (index < mAdapter.getCount() && index >= 0) {
            SquareBean square = mAdapter.getItem(index);
            if (square != null) {
                String action_position = "4_gtl_" + square.modelId + "_" + square.topicId;
                Intent intent = new Intent(mContext, BlogsActivity.class);
                intent.putExtra("fromWhich", "Banner");
                intent.putExtra("modelId", square.modelId);
                intent.putExtra("topicId", square.topicId);
                intent.putExtra("jumpType", "" + "0");
                intent.putExtra("replyID", "");
                intent.putExtra("action_position", action_position);
                // Launched through the host activity with request code 1001, the code
                // onActivityResult checks.
                getActivity().startActivityForResult(intent, 1001);
            }
        }
    }

    public void skipToWebWithUrl(String webUrl, String title) {
        // The page address and title travel under the "weburl" and "webtitle" extras.
        Intent intent = new Intent(mContext, AmazonActivity.class);
        intent.putExtra("weburl", webUrl);
        intent.putExtra("webtitle", title);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 当ViewPager滑动时回调
    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot gets y1 at full scale; all others get y2 at 0.55 scale.
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            if (position == i) {
                ll_dots.getChildAt(i).setBackgroundResource(R.drawable.y1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 版本向上
                    ll_dots.getChildAt(i).setScaleX(1.0f);
                    ll_dots.getChildAt(i).setScaleY(1.0f);
                }
            } else {
                ll_dots.getChildAt(i).setBackgroundResource(R.drawable.y2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 版本向上
                    ll_dots.getChildAt(i).setScaleX(0.55f);
                    ll_dots.getChildAt(i).setScaleY(0.55f);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 页面滑动状态改变时回调
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // A result code of 1 only redraws the rows from data already held; nothing is fetched
            // again.
            if (resultCode == 1) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
