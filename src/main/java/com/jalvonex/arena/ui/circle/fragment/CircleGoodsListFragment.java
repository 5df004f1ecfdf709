/*
 * Shows one circle's topics in a fragment: a header with the circle's icon, name, description and
 * topic count, then pinned and normal topic rows. onCreateView resets the paging state, builds the
 * header and list, and sends the first request; pull-to-refresh and load-more call the same
 * requestServerData with direction set to 2 or 1. A successful response goes through
 * parseJSONValue, which builds a Model, saves the last topic's reply id, topic id and attribute as
 * the paging cursor, and then calls refreshCircleView and refreshTopicList. topicList is the
 * adapter's backing list and is cleared only by a refresh page, so direction, replyId and attr
 * must be set before each request is sent.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.MultiItemTypeSupport;
import com.joanzapata.android.QuickAdapter;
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
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.CalculateImageSize;
import com.jalvonex.arena.ui.circle.SchoolCircleDetailActivity;
import com.jalvonex.arena.ui.circle.bean.Model;
import com.jalvonex.arena.ui.circle.bean.Topic;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子精选页面
 */
public class CircleGoodsListFragment extends CircleBaseListFragment
        implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Sent as the "fromWhich" extra when a topic row opens BlogsActivity.
     */
    public static final String fromWhich = "CircleAllActivity";

    /**
     * Built in findView over topicList; replaceAll in refreshTopicList pushes each new page into
     * it.
     */
    private QuickAdapter<Topic> mAdapter;

    /**
     * Pages are appended here, and the list is emptied only when a pull-to-refresh page arrives.
     */
    private ArrayList<Topic> topicList = new ArrayList<Topic>();

    /**
     * Read from the "modelId" argument and sent with every request and with every intent opened
     * here.
     */
    private String modelId = "";// 圈子id

    private int direction = 0;// 0： 第一次请求服务器 1：上拉加载更多 2：下拉刷新操作

    private String replyId = "";// 如果direction=1，则该值为当前最后一条数据的最后回复ReplyId

    private String topicId = "";// 如果direction=1，则该值为当前最后一条数据的TopicId

    /**
     * Sent as "attr". It starts at -1 for the first request and afterwards holds the P_TopicAttr
     * of the last topic in the latest non-empty page.
     */
    private int attr = -1;

    /**
     * Stays true until the first refresh or load-more, and findView shows the loading view only
     * while it is true; onCreateView does not reset it.
     */
    private boolean firstRequest = true;

    /**
     * Read from the "action_position" argument and passed to setUserActionButton when the header
     * is clicked.
     */
    private String action_position = "";

    private View circleView;// 圈子相关信息头部
    private CircleImageView circleIcon;
    private TextView circleName;
    private TextView circleArticleNum;
    private TextView circleDesc;

    /**
     * The circle parsed last; topic clicks are ignored while it is still null.
     */
    private Model model;

    /**
     * True while noDataView is attached as a footer of mListView, so the footer is never added or
     * removed twice.
     */
    private boolean flag = false;

    // 根据当前手机屏幕宽度计算出的图片宽度
    private int currentWid = 0;

    /**
     * Handle of the latest request, kept so onDestroy can cancel it.
     */
    private HttpHandler<String> httpHandler;

    /**
     * Empty-state footer, inflated only when needed and dropped after removal, so the next use
     * inflates a fresh view.
     */
    private View noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view returned by the base call is discarded; this fragment inflates its own root.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.circle_list_fragment, null);
        circleView = inflater.inflate(R.layout.circle_list_first_item, null);
        // Thumbnail width is worked out once from the screen width, and every row reuses it
        // through setImageParams.
        currentWid = CalculateImageSize.initImageWidth(MainApplication
                .getInstance().getScreenSize().screenWidth);
        mContext = getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelId = bundle.getString("modelId");
            action_position = bundle
                    .getString("action_position");
        }
        // Resets all paging and footer state so a recreated view starts with a first request
        // (direction 0) and no footer; topicList must be replaced before findView, which hands it
        // to the new adapter.
        topicList = new ArrayList<Topic>();
        direction = 0;
        replyId = "";
        topicId = "";
        attr = -1;
        flag = false;
        noDataView = null;
        // The header's child views are looked up before findView adds circleView as a list header,
        // and the adapter must exist before requestServerData's callbacks fill it.
        findCircleView();
        findView(rootView);
        requestServerData();
        return rootView;
    }

    private void createOrAddNoDataView() {
        // Adds the footer sized to four fifths of the screen height, e.g. 1920 px gives 1536 px,
        // with width -1 meaning MATCH_PARENT; nothing happens if it is already attached.
        if (!flag) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (null == noDataView) {
                noDataView = inflater.inflate(R.layout.circle_list_no_data,
                        null);
            }
            int phoneHeight = getPhoneHeight();
            phoneHeight = phoneHeight * 4 / 5;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    -1, phoneHeight);
            noDataView.setLayoutParams(params);
            mListView.addFooterView(noDataView);
            flag = true;
        }
    }

    private void removeOrDestroyNoDataView() {
        // Acts only while flag says the footer is attached, then nulls the view.
        if (flag) {
            mListView.removeFooterView(noDataView);
            flag = false;
            noDataView = null;
        }

    }

    private void findCircleView() {
        circleIcon = (CircleImageView) circleView
                .findViewById(R.id.ci_circle_icon);
        circleName = (TextView) circleView.findViewById(R.id.tv_circle_name);
        circleArticleNum = (TextView) circleView
                .findViewById(R.id.tv_article_num);
        circleDesc = (TextView) circleView.findViewById(R.id.tv_circle_sketch);

        // A header click passes action_position to setUserActionButton with the code "38" and
        // opens the circle's detail page for modelId.
        circleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("ppp", "ap -=====" + action_position);
                setUserActionButton("38", action_position, "");
                Intent intent = new Intent(mContext,
                        SchoolCircleDetailActivity.class);
                intent.putExtra("modelId", modelId);
                startActivity(intent);
            }
        });
    }

    private void findView(View v) {
        // The full loading view appears only for the first load; refresh and load-more use the
        // list's own indicators.
        if (firstRequest) {
            showLoadingView(v);
        }
        mListView = (XListView) v.findViewById(R.id.circleList_listView);
        mListView.addHeaderView(circleView);// 圈子相关信息添加到头部
        // Load-more starts off, and refreshTopicList turns it on once a full page of 20 arrives.
        mListView.setPullLoadEnable(false);
        // 设置是否需要下拉刷新操作
        mListView.setPullRefreshEnable(true);
        // 需要头部刷新操作
        mListView.setNeedHeaderRefresh();
        // 添加上拉加载和下拉刷新回调
        mListView.setXListViewListener(this);
        // Image loading pauses during flings but not during ordinary scrolling (pauseOnScroll
        // false, pauseOnFling true).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        MultiItemTypeSupport<Topic> mts = new MultiItemTypeSupport<Topic>() {

            @Override
            public int getLayoutId(int postion, Topic msg) {
                // P_TopicAttr 1 marks a pinned topic and selects the pinned layout; every other
                // value selects the normal layout.
                if (msg.P_TopicAttr == 1) {
                    // 置顶文章的布局
                    return R.layout.circle_list_puttop_item;
                }
                return R.layout.circle_list_item;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, Topic msg) {
                if (msg.P_TopicAttr == 1) {
                    // 置顶文章的布局
                    return 1;
                }
                return 2;
            }
        };
        mAdapter = new QuickAdapter<Topic>(mContext, topicList, mts) {

            @Override
            protected void convert(BaseAdapterHelper helper, Topic item,
                    int pos) {

                // The layout picked by getLayoutId decides which branch fills the row.
                switch (helper.layoutId) {
                case R.layout.circle_list_puttop_item: {// 置顶文章
                    helper.setText(R.id.tv_topic_title, item.P_TopicTitle);
                    // In a pinned row, position 0 shows the top line in place of the pinned
                    // divider, and only the last item of topicList shows the bottom line.
                    if (pos == 0) {
                        helper.setVisible(R.id.top_list_item_top_line, true);
                        helper.setVisible(R.id.put_top_line, false);
                    } else {
                        helper.setVisible(R.id.top_list_item_top_line, false);
                        helper.setVisible(R.id.put_top_line, true);
                    }
                    if (pos == topicList.size() - 1) {
                        helper.setVisible(R.id.top_list_item_bottom_line, true);
                    } else {
                        helper.setVisible(R.id.top_list_item_bottom_line, false);
                    }
                    break;
                }
                case R.layout.circle_list_item: {// 非置顶文章
                    // P_TopicAttr 2 shows the best icon; the picture marker follows P_IsHaveImage,
                    // not the parsed image list.
                    if (item.P_TopicAttr == 2) {
                        helper.setVisible(R.id.icon_best, true);
                    } else {
                        helper.setVisible(R.id.icon_best, false);
                    }
                    helper.setVisible(R.id.icon_pic, item.P_IsHaveImage);
                    helper.setText(R.id.tv_topic_title, item.P_TopicTitle);
                    helper.setText(R.id.tv_user_name, item.P_TopicUserName);
                    FaceInputTextView tv_description = helper
                            .getView(R.id.tv_description);
                    // The count view shows P_GoodCount, which parseJSONValue reads from
                    // "topCount".
                    helper.setText(R.id.tv_reply_count,
                            String.valueOf(item.P_GoodCount));
                    // The first row hides the top divider, and only the last row shows the bottom
                    // divider.
                    if (pos == 0) {
                        helper.setVisible(R.id.normal_list_item_top_line, false);
                    } else {
                        helper.setVisible(R.id.normal_list_item_top_line, true);
                    }
                    if (pos == topicList.size() - 1) {
                        helper.setVisible(R.id.normal_list_item_bottom_line,
                                true);
                    } else {
                        helper.setVisible(R.id.normal_list_item_bottom_line,
                                false);
                    }

                    LinearLayout imageLL = helper
                            .getView(R.id.images_container);
                    // Status 2 replaces the content with the blocked text and hides all images.
                    if (item.P_TopicStatus == 2) {// 已经屏蔽了该文章
                        imageLL.setVisibility(View.GONE);
                        tv_description.setTextContent(mContext.getResources()
                                .getString(R.string.blog_Shelied));
                    } else {

                        tv_description.setTextContent(item.P_TopicContent);
                        if (item.P_ImageList != null
                                && item.P_ImageList.length > 0) {// 有图片
                            imageLL.setVisibility(View.VISIBLE);
                            // Walks the container's fixed child ImageViews and shows the first
                            // min(children, urls) of them while hiding the rest; e.g. 3 children
                            // and 2 urls show children 0 and 1 and hide child 2, and urls beyond
                            // the child count are never shown.
                            for (int i = 0; i < imageLL.getChildCount(); i++) {
                                if (i < item.P_ImageList.length) {
                                    String img_url = item.P_ImageList[i];
                                    setImageParams((ImageView) imageLL
                                            .getChildAt(i), currentWid);
                                    imageLL.getChildAt(i).setVisibility(
                                            View.VISIBLE);
                                    ImageView iv = (ImageView) imageLL
                                            .getChildAt(i);
                                    if (!StringUtil.isEmpty(img_url)) {
                                        // With the wifi-only image setting on and
                                        // MainApplication's wifihasnotifynetwork false, null is
                                        // passed in place of the url, so the image is not
                                        // downloaded.
                                        ImageLoader.getInstance().displayImage(
                                                sharePreferenceUtil
                                                        .getIsWifiLoadImage() && !MainApplication.getInstance().wifihasnotifynetwork ? null : img_url,
                                                iv,
                                                ImageLoaderCfg
                                                        .getCircleDetailOptions());
                                    }
                                } else {
                                    imageLL.getChildAt(i).setVisibility(
                                            View.GONE);
                                }
                            }
                        } else {// 无图片
                            imageLL.setVisibility(View.GONE);
                        }
                    }

                    // The avatar loads for every normal row, including blocked ones.
                    ImageView img_user_icon = helper
                            .getView(R.id.img_user_icon);
                    ImageLoader.getInstance().displayImage(
                            item.P_TopicUserPhoto, img_user_icon);
                    break;
                }

                }

            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 请求服务器数据
     */
    private void requestServerData() {
        RequestParams params = new RequestParams();
        // Parameters are added only when a user is logged in; otherwise the POST goes out with an
        // empty body.
        User loginUser = MainApplication.getInstance().getUser_2();
        if (loginUser != null) {
            params.addBodyParameter("mfgId", loginUser.userId);
            params.addBodyParameter("modelId", modelId);
            params.addBodyParameter("position", "3");
            params.addBodyParameter("topicId", "");
            params.addBodyParameter("replyId", "" + replyId);
            // replyId, direction and attr carry the cursor saved by parseJSONValue; count 20
            // matches the page size that refreshTopicList tests for.
            params.addBodyParameter("direction", "" + direction);
            params.addBodyParameter("count", "" + 20);
            params.addBodyParameter("attr", "" + attr);
        }
        // The handler is kept so onDestroy can cancel the request.
        httpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
                UrlConfig.CIRCLE_TOPIC_LIST_NEW, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The indicators stop before parsing, so they end even when the body is
                        // rejected or cannot be parsed.
                        hideLoadingView();
                        stopRefreshAndLoadMore();
                        String result = responseInfo.result;
                        // The body is parsed only when validateSession from the base class accepts
                        // it.
                        if (validateSession(result)) {
                            parseJSONValue(result, false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        stopRefreshAndLoadMore();
                        // isAdded guards getActivity and getResources, which can't be used once
                        // the fragment is detached.
                        if (isAdded()) {
                            CustomToast.showToast(getActivity(), getResources()
                                    .getString(R.string.server_net_error),
                                    Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * 解析json数据
     * 
     * @param result
     *            网络请求时返回的json字符串
     * @param isHistory
     *            是否从历史缓存拿的json数据，目前未使用
     */
    private void parseJSONValue(String result, boolean isHistory) {
        // An empty result does nothing. A malformed body or a missing required key throws
        // JSONException, which is only printed, so the list, header and cursor keep their old
        // values.
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                // "11-001" is the success status; any other status is shown as a toast through
                // ErrorCode2Msg.
                if ("11-001".equals(status)) {// 请求成功
                    mListView.setRefreshTime(TimeUtils.dateToString(
                            new Date(), "yyyy-MM-dd HH:mm:ss"));
                    JSONObject resultObj = new JSONObject(
                            json.getString("result"));
                    model = new Model();
                    model.P_Description = resultObj.getString("description");
                    // optInt fields default to 0 when absent, while the getString fields are
                    // required.
                    model.P_MessageCount = resultObj.optInt("messageCount");
                    model.P_ModelIcon = resultObj.getString("modelIcon");
                    model.P_ModelId = resultObj.getString("modelId");
                    model.P_ModelName = resultObj.getString("modelName");
                    model.P_SessionCount = resultObj.optInt("sessionCount");
                    model.P_UserId = resultObj.getString("userId");
                    model.P_UserRole = resultObj.optInt("userRole");
                    model.P_UserStatus = resultObj.optInt("userStatus");
                    // 解析普通文章列表
                    JSONArray normalArray = resultObj.getJSONArray("normalList");
                    model.P_NormalList = new ArrayList<Topic>();
                    for (int i = 0; i < normalArray.length(); i++) {
                        JSONObject jsonObj = normalArray.getJSONObject(i);
                        Topic topic = new Topic();
                        // An absent isHaveImage, or 0, means no image; any other integer means the
                        // topic has one.
                        if (jsonObj.optInt("isHaveImage", 0) == 0) {// 没有图片
                            topic.P_IsHaveImage = false;
                        } else {
                            topic.P_IsHaveImage = true;
                        }
                        topic.P_LastReplyId = jsonObj
                                .getString("lastReplyId");
                        topic.P_LastReplyTime = jsonObj
                                .getString("lastReplyTime");
                        topic.P_ReleaseTime = jsonObj
                                .getString("releaseTime");
                        topic.P_ReplyCount = jsonObj.optInt("replyCount");
                        topic.P_GoodCount = jsonObj.optInt("topCount");
                        topic.P_TopicAttr = jsonObj.optInt("topicAttr");
                        topic.P_TopicId = jsonObj.getString("topicId");
                        topic.P_TopicStatus = jsonObj.optInt("topicStatus");
                        topic.P_TopicContent = jsonObj
                                .getString("topicContent");
                        topic.P_TopicTitle = jsonObj
                                .getString("topicTitle");
                        topic.P_TopicUserId = jsonObj
                                .getString("topicUserId");
                        topic.P_TopicUserName = jsonObj
                                .getString("topicUserName");
                        topic.P_TopicUserPhoto = jsonObj
                                .getString("userPhoto");

                        // The image list is optional, and each url goes through
                        // CalculateImageSize.getImageUrl; a missing or empty array leaves
                        // P_ImageList null, which the row renderer treats as no images.
                        JSONArray imageArray = jsonObj
                                .optJSONArray("imageList");
                        if (null != imageArray && imageArray.length() > 0) {
                            topic.P_ImageList = new String[imageArray
                                    .length()];
                            for (int j = 0; j < imageArray.length(); j++) {
                                topic.P_ImageList[j] = CalculateImageSize
                                        .getImageUrl(imageArray
                                                .optString(j));
                            }
                        }
                        model.P_NormalList.add(topic);
                    }

                    boolean isHavePutTop = false;

                    // The page's last topic becomes the cursor for the next request, and an empty
                    // page keeps the old cursor; e.g. a page ending with a topic whose attr is 2
                    // makes the next request send attr 2.
                    if (null != model.P_NormalList
                            && model.P_NormalList.size() > 0) {
                        Topic lastTopic = model.P_NormalList.get(model.P_NormalList
                                .size() - 1);
                        topicId = lastTopic.P_TopicId;
                        replyId = lastTopic.P_LastReplyId;
                        attr = lastTopic.P_TopicAttr;
                    }

                    // The header is redrawn on every successful page, load-more pages included.
                    refreshCircleView(isHavePutTop, model);
                    refreshTopicList(model.P_NormalList);
                } else {
                    CustomToast.showToast(getActivity(),
                            ErrorCode2Msg.getDefaultError(status),
                            Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 刷新圈子头部信息
    private void refreshCircleView(boolean isPutTop, Model model) {
        circleView.setVisibility(View.VISIBLE);
        if (null != model.P_ModelIcon && !model.P_ModelIcon.equals("")
                && model.P_ModelIcon.startsWith("http://")) {
            ImageLoader.getInstance().displayImage(model.P_ModelIcon,
                    circleIcon);
        }
        circleName.setText(model.P_ModelName);
        circleDesc.setText(model.P_Description);
        circleArticleNum.setText("" + model.P_SessionCount);
    }

    /**
     * 刷新文章列表
     */
    private void refreshTopicList(List<Topic> list) {
        // Exactly 20 topics, the requested count, turns load-more on; a shorter page, such as 13,
        // means no more data and turns it off.
        if (null != list && list.size() == 20) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }

        // The empty-state footer appears only when a first load or a refresh returns no topics; an
        // empty load-more page keeps the rows already shown.
        if (null != list && (list.size() != 0 || direction == 1)) {
            removeOrDestroyNoDataView();
        } else {
            createOrAddNoDataView();
        }
        // A refresh replaces the list, so old rows are dropped only once a valid page has been
        // parsed. On failure the old rows stay.
        if (direction == 2) {// 如果是下拉刷新操作，则直接清除原来的数据
            topicList.clear();
        }
        // For direction 0 and 1 the page is appended after the existing rows.
        topicList.addAll(list);
        mAdapter.replaceAll(topicList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Topic topic = null;
        // List position 2 maps to topicList index 0; positions 0 and 1 are treated as non-topic
        // rows, one of them the circleView header, and out-of-range positions such as footers are
        // ignored.
        if (position - 2 >= 0 && position - 2 < topicList.size()) {
            topic = topicList.get(position - 2);
        }
        if (model != null && topic != null) {
            // This local shadows the field and names the circle and topic, e.g. modelId 7 and
            // topic 42 give "4_qz_7_42".
            String action_position = "4_qz_" + modelId + "_"
                    + topic.P_TopicId;
            Intent intent = new Intent(mContext, BlogsActivity.class);
            intent.putExtra("jumpType", "0");
            intent.putExtra("fromWhich", fromWhich);
            intent.putExtra("modelId", modelId);
            intent.putExtra("topicId", topic.P_TopicId);
            intent.putExtra("replyID", "");
            intent.putExtra(
                    "action_position",
                    action_position);
            startActivityForResult(intent, 5);
        }

    }

    @Override
    public void onRefresh() {
        // A refresh sends direction 2, so refreshTopicList clears the old rows once the new page
        // parses; the saved replyId and attr are still sent with it.
        firstRequest = false;
        direction = 2;
        requestServerData();
    }

    @Override
    public void onLoadMore() {
        firstRequest = false;
        // Load-more asks for the page after the cursor saved from the last parsed page.
        direction = 1;
        requestServerData();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request before the fragment is destroyed.
        if (httpHandler != null) {
            httpHandler.cancel(true);
        }
        super.onDestroy();
    }

    // 刷新listView
    public void onActivityResult() {
        // This takes no parameters, so it does not override the framework callback; it redraws
        // rows from the current topicList without a new request.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

        }
    }

}
