/*
 * Runs the circle search screen. At startup it loads hot topics, from a SharedPreferences cache or
 * from the server once the cache is 48 hours old, into a recommend list and into the suggestion
 * adapter of the search box. An empty search box shows a per-user history dropdown instead. A
 * search from the button or from a suggestion posts the keyword with a page index and page size,
 * and the results fill an XListView that pages further only while full pages come back. The fields
 * page and mKeyWord carry the last search for onLoadMore, and touches on the list areas hide the
 * keyboard.
 */
package com.jalvonex.arena.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.adapter.HotTopicAdapter;
import com.jalvonex.arena.ui.circle.adapter.SearchAutoTextAdapter;
import com.jalvonex.arena.ui.circle.adapter.SearchHistoryAdapter;
import com.jalvonex.arena.ui.circle.adapter.SearchResultAdapter;
import com.jalvonex.arena.ui.circle.bean.HotTitleBean;
import com.jalvonex.arena.ui.circle.bean.RecommendBean;
import com.jalvonex.arena.ui.circle.bean.SearchResultBean;
import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.Tools;
import com.jalvonex.arena.view.NoScrollListView;
import com.jalvonex.arena.view.XListView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleSearchActivity extends ActivitySupport implements View.OnClickListener, View.OnTouchListener, XListView.IXListViewListener {

    private Context mContext;

    private NoScrollListView mListContent;

    private XListView mXListView;

    /**
     * Holds only the most recent request; both the hot-topic load and every search page overwrite
     * it, so onDestroy cancels just that last one.
     */
    private HttpHandler<String> mResultHttpHandler;

    private RelativeLayout mEmptyContainer;

    private RelativeLayout mListViewContainer;

    private ImageView header_tv_left;

    private AutoCompleteTextView tv_searchbox;

    private TextView tv_search;

    private HotTopicAdapter hotTopicAdapter;

    private SearchResultAdapter searchResultAdapter;

    private SearchAutoTextAdapter autoTextAdapter;

    private SharePreferenceUtil spUtil;

    private LinearLayout mlvContainer;

    /**
     * Sent as pageSize, and compared with the returned item count to decide whether another page
     * can be pulled.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Last page index that produced results; it is set only in initSearchAdapter, so a failed or
     * empty page leaves it unchanged and onLoadMore asks for the same next page again.
     */
    private int page = 1;

    /**
     * Keyword that onLoadMore reuses; searchTopic overwrites it only with a non-empty keyword.
     */
    private String mKeyWord = "";

    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.circle_search_fragment_layout);
        spUtil = new SharePreferenceUtil(mContext);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run first: the later init methods and the cached-topic parse in getLocalDate use
        // the views found here.
        initView();//初始化控件
        // May parse the cache synchronously, which can create autoTextAdapter before the search
        // box listeners are attached.
        getLocalDate();//获取本地热词信息
        initHotListEvent();
        initAutoCompleteEvent();
        initSearchListEvent();
    }

    private void initHotListEvent() {
        if (mListContent != null) {
            mListContent.setDivider(null);
            mListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (hotTopicAdapter != null) {
                        RecommendBean commendItem = hotTopicAdapter.getItem(position);
                        if (commendItem != null) {
                            // Builds a tag from the item's ids, e.g. modelId 7 and topicId "123"
                            // give "4_sr_7_123", passed on to BlogsActivity.
                            String action_position = "4_sr_" + commendItem.modelId + "_" + commendItem.topicId;
                            Intent intent = new Intent(mContext,BlogsActivity.class);
                            intent.putExtra("fromWhich", "BlogSearch");
                            intent.putExtra("modelId",String.valueOf(commendItem.modelId));
                            intent.putExtra("topicId", commendItem.topicId);
                            intent.putExtra("jumpType", "0");
                            intent.putExtra("replyID", "");
                            intent.putExtra("action_position", action_position);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    private void initAutoCompleteEvent() {
        if (tv_searchbox != null) {
            // A threshold of 1 lets suggestions filter from the first typed character.
            tv_searchbox.setThreshold(1);
            // The custom dropdown background is applied only when MiPushClient.shouldUseMIUIPush
            // reports false.
            if(!MiPushClient.shouldUseMIUIPush(MainApplication.getInstance())){
                tv_searchbox.setDropDownBackgroundResource(R.drawable.circle_search_popup_background);
            }
            tv_searchbox.setDropDownVerticalOffset(1);
            tv_searchbox.setFocusableInTouchMode(true);
            // The cursor stays hidden until the first touch on the box turns it on.
            tv_searchbox.setCursorVisible(false);
            tv_searchbox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tv_searchbox.setCursorVisible(true);
                    String keyWords = tv_searchbox.getText().toString();
                    // With an empty box, a touch opens the history dropdown; returning false keeps
                    // the default touch handling, so focus and the keyboard still work.
                    if (keyWords == null || keyWords.length() == 0) {
                        showHistoryList();
                    }
                    return false;
                }
            });
            tv_searchbox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit puts the hot-title suggestion adapter back in place of the history
                    // adapter set by showHistoryList; if no hot titles were loaded,
                    // autoTextAdapter is null and the history adapter stays.
                    if (autoTextAdapter != null) {
                        tv_searchbox.setAdapter(autoTextAdapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the box brings the history dropdown back.
                    if (s == null || s.length() == 0) {
                        showHistoryList();
                    }
                }
            });
            tv_searchbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the text now in the box rather than the clicked adapter item, and
                    // searches from page 1 as a new search.
                    String keyWords = tv_searchbox.getText().toString().trim();
                    searchKeywords(keyWords, 1, true);
                }
            });
        }
    }

    private void initSearchListEvent() {
        if (mXListView != null) {
            mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions include the XListView header rows, so the header count is
                    // subtracted before indexing the adapter.
                    int headcount = mXListView.getHeaderViewsCount();
                    if (searchResultAdapter != null) {
                        SearchResultBean searcItem = searchResultAdapter.getItem(position - headcount);
                        if (searcItem != null) {
                            String action_position = "4_sj_" + searcItem.groupId + "_" + searcItem.postId;
                            Intent intent = new Intent(mContext,BlogsActivity.class);
                            intent.putExtra("fromWhich", "BlogSearch");
                            intent.putExtra("modelId",searcItem.groupId);
                            intent.putExtra("topicId", searcItem.postId);
                            intent.putExtra("action_position", action_position);
                            // Type 0 opens the post itself with jumpType "0" and no reply id; any
                            // other type jumps to the reply with jumpType "1".
                            if (searcItem.contentType == 0) {//帖子
                                intent.putExtra("replyID", "");
                                intent.putExtra("jumpType", "0");
                            } else {
                                intent.putExtra("replyID", searcItem.replyId);
                                intent.putExtra("jumpType", "1");
                            }
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides between network and cache: if the stored search update time is at least 48 hours
     * old, it asks the server with the saved server CollectDate. Otherwise it uses the cached
     * response, or fetches with an empty CollectDate when nothing is cached.
     */
    private void getLocalDate() {
        String serverUpdateTime = spUtil.getServerUpdataTime();
        String hotResult = spUtil.getSearchContent();
        // refresh the cached hot topics after 48 hours
        if (Math.abs(System.currentTimeMillis() - spUtil.getSearchUpdataTime()) >= 172800000L) {
            postForHotTopic(serverUpdateTime);
        } else {
            if (TextUtils.isEmpty(hotResult)) {
                postForHotTopic("");
            } else {
                // Passing true marks the data as local, so the saved server CollectDate is not
                // overwritten.
                parseTopicJsonData(hotResult, true);
            }
        }
    }

    private void initView() {
        header_tv_left = (ImageView)findViewById(R.id.header_tv_left);
        tv_searchbox = (AutoCompleteTextView)findViewById(R.id.tv_searchbox);
        tv_search  = (TextView)findViewById(R.id.tv_search);
        mlvContainer = (LinearLayout)findViewById(R.id.lv_content);
        mListContent = (NoScrollListView)findViewById(R.id.lv_container);
        mEmptyContainer = (RelativeLayout)findViewById(R.id.empty_list);
        mListViewContainer = (RelativeLayout)findViewById(R.id.list_container);
        mXListView = (XListView)findViewById(R.id.lv_same_imtems);
        // Paging and pull-to-refresh stay off until initSearchAdapter sees a full page.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, face loading resumes and the adapter is notified so
                    // visible rows rebind; during a fling face loading is paused.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        FaceUtil.resumeLoadFace();
                        if (searchResultAdapter != null) {
                            searchResultAdapter.notifyDataSetChanged();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        FaceUtil.pauseLoadFace();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        header_tv_left.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Touches on the result list and both containers go to onTouch, which hides the keyboard.
        mXListView.setOnTouchListener(this);
        mlvContainer.setOnTouchListener(this);
        mListViewContainer.setOnTouchListener(this);
        // The empty view starts hidden and is shown only by showSearchEmptyView.
        mEmptyContainer.setVisibility(View.GONE);
    }

    private void postForHotTopic(String updateTime) {
        showDialog(null, CircleSearchActivity.class.getName());
        RequestParams params = new RequestParams();
        // String.valueOf sends a null value as the text "null".
        params.addBodyParameter("CollectDate", String.valueOf(updateTime));
        params.addBodyParameter("ModelId", String.valueOf(-1));
        mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_HOT_TOPIC_COUNT, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // When validateSession rejects the response, only the dialog is closed and nothing
                // is cached or parsed.
                if (!validateSession(result)) {
                    hiddenDialog();
                } else {
                    // A response carrying data is cached before parsing, so the next launch within 48
                    // hours can rebuild the lists offline via parseTopicJsonData(hotResult, true).
                    String cached = spUtil.getSearchContent();
                    // The new response replaces the cache when it carries topic data or when
                    // nothing is cached yet. For example, a response with IsHaveDate 0 while a
                    // cache exists keeps the cache, and the cache is then parsed as local.
                    boolean changed = hasTopicData(result) || TextUtils.isEmpty(cached);
                    if (changed) {
                        spUtil.setSearchContent(result);
                    }
                    // The timestamp is updated even when the server had nothing new, so the next
                    // 48-hour window starts now.
                    spUtil.setSearchUpdataTime(System.currentTimeMillis());
                    spUtil.setSearchInfoStatus(false);
                    hiddenDialog();
                    parseTopicJsonData(changed ? result : cached, !changed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the lists are hidden only if no recommend items are already showing.
                showHotTopicEmptyView();
                hiddenDialog();
            }
        });
    }
    /**
     * Sends one page of a keyword search; firstLoad marks a new search from page 1, as opposed to
     * a load-more page.
     */
    private void searchTopic(final String keyword, final int pageIndex, final boolean firstLoad) {
        if (keyword != null && keyword.length() > 0) {
            mKeyWord = keyword;
        }
        if(firstLoad) {
            // The blocking dialog is shown only for a new search; later pages rely on the list's
            // load-more footer.
            showDialog(null, CircleSearchActivity.class.getName());
        }
        try {
            // History is saved before the request is sent, so a keyword is recorded even if the
            // search fails.
            saveSearchHistory(keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("keywords", keyword);
        params.addBodyParameter("groupId", String.valueOf(-1));
        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(PAGE_SIZE));
        mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SEARCH_TOPIC_COUNT, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Footer and refresh indicators stop before the response is checked, so
                        // they clear even when the session check fails.
                        onLoadFinish();
                        String result = responseInfo.result;
                        if (!validateSession(result)) {
                            hiddenDialog();
                        } else {
                            hiddenDialog();
                            // For a new search the empty view is shown first; parseSearchJsonData
                            // switches to the list only when results arrive.
                            showSearchEmptyView(firstLoad);
                            parseSearchJsonData(result, keyword, pageIndex, firstLoad);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showSearchEmptyView(firstLoad);
                        onLoadFinish();
                        hiddenDialog();
                    }
                });
    }

    /**
     * Turns one page of search JSON into SearchResultBean items; getString throws when "status" is
     * missing, and the catch then leaves the views as they were.
     */
    protected void parseSearchJsonData(String result, String keyword, int pageIndex, boolean firstLoad) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {
                JSONArray titleResults = jsonObject.getJSONArray("result");
                // An empty result array changes nothing, so the empty view set just before
                // remains.
                if (titleResults != null && titleResults.length() > 0) {
                    ArrayList<SearchResultBean> searchList = new ArrayList<SearchResultBean>();
                    for (int i = 0; i < titleResults.length(); i++) {
                        JSONObject itemObject = titleResults.getJSONObject(i);
                        SearchResultBean searchBean = new SearchResultBean();
                        searchBean.groupId = itemObject.optString("GroupId");
                        searchBean.postId = itemObject.optString("PostId");
                        searchBean.replyId = itemObject.optString("ReplyId");
                        searchBean.contentType = itemObject.optInt("Type");
                        searchBean.postTitle = itemObject.optString("PostTitle");
                        searchBean.postContent = itemObject.optString("PostContent");
                        searchList.add(searchBean);
                    }
                    mListViewContainer.setVisibility(View.VISIBLE);
                    mlvContainer.setVisibility(View.GONE);
                    mEmptyContainer.setVisibility(View.GONE);
                    initSearchAdapter(searchList, pageIndex, firstLoad);
                }
            } else {
                // Status "11-003" turns paging off; any non-success status shows a toast only for
                // later pages, since a new search already shows the empty view.
                if("11-003".equals(status)) {
                    mXListView.setPullLoadEnable(false);
                }
                if(!firstLoad) {
                    CustomToast.showToast(mContext, ErrorCode2Msg.getDefaultError(status),Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new search always shows the empty view; a later page shows it only when the adapter holds
     * no items, so earlier results stay visible when a further page fails.
     */
    private void showSearchEmptyView(boolean firstLoad) {
        if (firstLoad) {
            mListViewContainer.setVisibility(View.GONE);
            mlvContainer.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            if (searchResultAdapter == null || searchResultAdapter.getCount() <= 0) {
                mListViewContainer.setVisibility(View.GONE);
                mlvContainer.setVisibility(View.GONE);
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides all three containers, empty view included, but only when no recommend items are
     * loaded.
     */
    private void showHotTopicEmptyView() {
        if (hotTopicAdapter == null || hotTopicAdapter.getCount() <= 0) {
            mListViewContainer.setVisibility(View.GONE);
            mlvContainer.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the suggestion and recommend adapters from hot-topic JSON, whether it came from the
     * cache or the network.
     */
    protected void parseTopicJsonData(String result, boolean isFromLocal) {
        // Hides everything first; the recommend container becomes visible again only if recommend
        // items are parsed below.
        showHotTopicEmptyView();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            JSONObject jsonResult = jsonObject.optJSONObject("result");
            if ("11-001".equals(status) && jsonResult.optInt("IsHaveDate") == 1) {
                String mLastServerTime = jsonResult.optString("CollectDate");
                // Only a network response updates the saved server CollectDate that getLocalDate
                // sends on the next refresh.
                if (!isFromLocal) {
                    spUtil.setServerUpdataTime(mLastServerTime);
                }
                // Hot titles feed only the search-box suggestion adapter, not a visible list.
                JSONArray titleResults = jsonResult.optJSONArray("HotTitleList");
                if (titleResults != null && titleResults.length() > 0) {
                    ArrayList<HotTitleBean> titleList = new ArrayList<HotTitleBean>();
                    for (int i = 0; i < titleResults.length(); i++) {
                        JSONObject itemObject = titleResults.getJSONObject(i);
                        HotTitleBean hotTitle = new HotTitleBean();
                        hotTitle.modelId = itemObject.optInt("ModelId");
                        hotTitle.topicTitle = itemObject.optString("TopicTitle");
                        titleList.add(hotTitle);
                    }
                    initTitleAdapter(titleList);
                }
                // getJSONArray throws when "RecommendList" is absent; the catch absorbs it after
                // the hot titles have already been applied.
                JSONArray recommendResults = jsonResult.getJSONArray("RecommendList");
                if (recommendResults != null && recommendResults.length() > 0) {
                    ArrayList<RecommendBean> commendList = new ArrayList<RecommendBean>();
                    for (int i = 0; i < recommendResults.length(); i++) {
                        JSONObject itemObject = recommendResults.getJSONObject(i);
                        RecommendBean commend = new RecommendBean();
                        commend.modelId = itemObject.optInt("ModelId");
                        commend.topicId = itemObject.optString("TopicId");
                        commend.topicTitle = itemObject.optString("TopicTitle");
                        commendList.add(commend);
                    }
                    mlvContainer.setVisibility(View.VISIBLE);
                    initRecommendAdapter(commendList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same success test as parseTopicJsonData, but it also returns false for a missing result
     * object or malformed JSON instead of throwing.
     */
    private boolean hasTopicData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonResult = jsonObject.optJSONObject("result");
            return "11-001".equals(jsonObject.optString("status")) && jsonResult != null
                    && jsonResult.optInt("IsHaveDate") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The adapter is created and attached once; later loads only replace its data.
     */
    private void initRecommendAdapter(ArrayList<RecommendBean> commendList) {
        if (hotTopicAdapter == null) {
            hotTopicAdapter = new HotTopicAdapter(mContext, R.layout.circle_search_hot_topic_item, commendList);
            mListContent.setAdapter(hotTopicAdapter);
        } else {
            hotTopicAdapter.updateData(commendList);
        }
    }

    private void initSearchAdapter(ArrayList<SearchResultBean> searchList, int pageIndex, boolean firstLoad) {
        if (searchResultAdapter == null) {
            // On the first results the adapter is created and attached, and the list scrolls to
            // the top.
            searchResultAdapter = new SearchResultAdapter(mContext, searchList);
            mXListView.setAdapter(searchResultAdapter);
            mXListView.setSelection(0);
        } else {
            searchResultAdapter.updateData(searchList, firstLoad);
            // A new search starts at the top; a further page keeps the place in the list.
            if (firstLoad) {
                mXListView.setSelection(0);
            }
        }
        // A short page ends paging: 10 items turn load-more on, while 7 items stop the footer and
        // turn it off.
        if (searchList.size() < PAGE_SIZE) {
            mXListView.stopLoadMore();
            mXListView.setPullLoadEnable(false);
        } else {
            mXListView.setPullLoadEnable(true);
        }
        // Records the page just shown, so onLoadMore requests page + 1.
        this.page = pageIndex;
    }

    /**
     * The adapter is not attached here; the text watcher sets it on the search box at the next
     * edit.
     */
    private void initTitleAdapter(ArrayList<HotTitleBean> titleList) {
        if (autoTextAdapter == null) {
            autoTextAdapter = new SearchAutoTextAdapter(mContext, R.layout.circle_search_list_item, titleList);
        } else {
            autoTextAdapter.updateData(titleList);
        }
    }

    /**
     * Builds a fresh adapter from the saved history each time, so entries added by a search appear
     * at once.
     */
    protected void showHistoryList() {
        List<HotTitleBean> searchHistory = getSearchHistory();
        if (searchHistory != null && searchHistory.size() > 0) {
            SearchHistoryAdapter adatper = new SearchHistoryAdapter(mContext, R.layout.circle_search_list_item, searchHistory);
            tv_searchbox.setAdapter(adatper);
            // The popup opens only while the activity is not finishing and BackUtil reports it
            // running.
            if (!isFinishing() && BackUtil.isActivityRunning(this, CircleSearchActivity.class.getName())) {
                tv_searchbox.showDropDown();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_left:
                finish();
                break;
            case R.id.tv_search:
                String keyWords =tv_searchbox.getText().toString().trim();
                // The user action is recorded with the URL-encoded keyword before the length
                // check, so an empty keyword is recorded too.
                setUserActionButton("42","4_"+Tools.toURLEncoded(keyWords),"");
                searchKeywords(keyWords, 1, true);
                break;
        }
    }

    /**
     * Keywords longer than 20 characters are cut to their first 20, e.g. a 25-character entry
     * sends characters 0 to 19. An empty keyword sends nothing and shows a toast only for a new
     * search.
     */
    private void searchKeywords(String keyWords, int pageIndex, boolean firstLoad) {
        if (keyWords != null && keyWords.length() > 0) {
            if(keyWords.length() > 20) {
                try {
                    keyWords = keyWords.substring(0, 20);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            searchTopic(keyWords, pageIndex, firstLoad);
        } else {
            if (firstLoad) {
                CustomToast.showToast(mContext, R.string.search_keyword_empty, Toast.LENGTH_SHORT);
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (mResultHttpHandler != null) {
            // Cancelling the pending request keeps its callbacks from touching views after the
            // activity is destroyed.
            mResultHttpHandler.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Continues the last keyword search; after page 2 has loaded this asks for page 3.
        searchKeywords(mKeyWord, page + 1, false);
    }

    /**
     * Stops both XListView indicators; it is called on every search response, whether it succeeds
     * or fails.
     */
    public void onLoadFinish() {
        if (mXListView != null) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
    }
    /**
     * Keeps a per-user JSON array of keywords with the newest first: the new keyword goes in front
     * and any copy of it is dropped from the rest. If 10 entries are stored and the keyword is
     * new, the last entry is also dropped, so the list stays at 10. For example ["b","c"] plus "a"
     * gives ["a","b","c"], and ["a","b"] plus "b" gives ["b","a"].
     */
    private void saveSearchHistory(String hisStr) throws JSONException {
        String historyStr = spUtil.getSearchHistory(mUser.getUserId());
        if (!StringUtil.isEmpty(hisStr)) {
            // JSONObject.quote escapes quotes and backslashes so each keyword stays a valid JSON
            // string when the array is built by hand.
            String SearchHis = "[" + JSONObject.quote(hisStr);
            StringBuffer strBuf = new StringBuffer();
            if (!StringUtil.isEmpty(historyStr)) {
                JSONArray jsonArr = new JSONArray(historyStr);
                if (!(jsonArr.length() < 10)) {
                    boolean isHave = false;
                    for (int i = 0; i < jsonArr.length(); i++) {
                        if (hisStr.equals(jsonArr.get(i).toString())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        for (int i = 0; i < jsonArr.length() - 1; i++) {
                            if (!hisStr.equals(jsonArr.get(i).toString())) {
                                strBuf.append("," + JSONObject.quote(jsonArr.get(i).toString()));
                            }
                        }
                    } else {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            if (!hisStr.equals(jsonArr.get(i).toString())) {
                                strBuf.append("," + JSONObject.quote(jsonArr.get(i).toString()));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        if (!hisStr.equals(jsonArr.get(i).toString())) {
                            strBuf.append("," + JSONObject.quote(jsonArr.get(i).toString()));
                        }
                    }
                }
            }
            SearchHis += strBuf.toString() + "]";
            spUtil.setSearchHistory(SearchHis, mUser.getUserId());
        }
    }

    /**
     * Wraps each stored keyword as a HotTitleBean title so history rows use the same item layout
     * as suggestions; a parse error returns the entries read so far, possibly none.
     */
    private List<HotTitleBean> getSearchHistory() {
        List<HotTitleBean> hotTitleBeans = new ArrayList<HotTitleBean>();
        try{
            String historyStr = spUtil.getSearchHistory(mUser.getUserId());
            if (!StringUtil.isEmpty(historyStr)) {
                JSONArray jsonArr = new JSONArray(historyStr);
                for(int i = 0;i < jsonArr.length();i++){
                    HotTitleBean mHotTitleBean = new HotTitleBean();
                    mHotTitleBean.topicTitle = jsonArr.get(i).toString();
                    hotTitleBeans.add(mHotTitleBean);
                }

            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return hotTitleBeans;
    }

    private void hideSoftInputFromWindow(){
        if(imm != null && imm.isActive()) {
            // Uses the search box's window token, which belongs to this activity's window.
            imm.hideSoftInputFromWindow(tv_searchbox.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        hideSoftInputFromWindow();
        // Returning false lets the touched list still scroll and handle clicks after the keyboard
        // is hidden.
        return false;
    }
}
