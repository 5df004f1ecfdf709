/*
 * Shows a forum post with its replies in a pull-to-refresh list, fetching pages of replies from
 * the server and merging them into one reply list. The arguments read in initBundle choose the
 * first request: entries from messages, reports, notifications or search go through fromMsgHandler
 * so the server can start at a given reply, and other entries load the first page through
 * requstHandler. Each successful response goes through initData, which calls initJsonData to parse
 * the post and replies. On the first response initData also builds the adapter and attaches the
 * header according to the entry type. Pull-down, pull-up, sort changes and EventBus messages then
 * issue more requests or edit the list in place, with flags such as isFirst, isMsgFirst,
 * isDownLoadMore and isSelection carrying state between these steps.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.msg.BaseMessage;
import com.jalvonex.arena.msg.MessageWithBlogInfo;
import com.jalvonex.arena.msg.MessageWithInt;
import com.jalvonex.arena.msg.MessageWithString;
import com.jalvonex.arena.ui.circle.BlogReportCopyOrSaveDialog;
import com.jalvonex.arena.ui.circle.BlogsCallback;
import com.jalvonex.arena.ui.circle.BlogsDetailContent;
import com.jalvonex.arena.ui.circle.ReplyCommentsInterface;
import com.jalvonex.arena.ui.circle.adapter.BlogInfoAdapter;
import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.bean.ReplyQuoteInfo;
import com.jalvonex.arena.ui.circle.publish.event.Enums;
import com.jalvonex.arena.ui.circle.publish.view.LabelView;
import com.jalvonex.arena.ui.circle.report.BlogReportDialogFragment1;
import com.jalvonex.arena.utils.CopyStringUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class BlogsInfoFragment extends BlogBaseFragment implements
        XListView.IXListViewListener, IBlogActivityToFrg {

    /**
     * 每次加载的条数
     */
    private static int COUNT = 10;
    /**
     * Values of the load argument of initData. requstHandler passes its direction straight through
     * as load, and fromMsgHandler always passes 0. So direction 0 replaces the list, 1 inserts the
     * page before the current first reply, and 2 appends it after the last one.
     */
    private static final int INITLOAD = 0;
    private static final int DOWNLOAD = 1;
    private static final int UPLOAD = 2;
    /**
     * True until the first successful response has built the adapter and attached the header.
     * While it is true, network failures are reported to the activity as BLOGS_ACTIVITY_NETERROR,
     * and initJsonData creates mBlogsDetailContent.
     */
    private boolean isFirst = true;
    /**
     * Set by fromBlogMessage and fromNotification when a loaded reply's id equals replyID.
     */
    boolean isDelete1 = false;
    /**
     * 从消息进入时第一次加载
     */
    boolean isMsgFirst = true;

    /**
     * Replies currently shown, in the order the pages arrived. The adapter is built with this
     * list, and each change made here is followed by notifyDataSetChanged. Paging anchors are read
     * from its first and last entries.
     */
    private List<BlogReplyBean> blogReplyBeanList;
    /**
     * Post body view. It is built once, in initJsonData, and then placed inside headLinearLayout.
     */
    private BlogsDetailContent mBlogsDetailContent;
    /**
     * Container used as the list header. The detail view is put into it, sometimes after
     * removeAllViews, so the header is added to the list once while its content can still be
     * swapped.
     */
    private LinearLayout headLinearLayout;

    BlogInfoAdapter mBlogInfoAdapter;

    /**
     * Pending requests from requstHandler and fromMsgHandler, kept so that onDestroy can cancel
     * them. Each new call overwrites the stored handle.
     */
    private HttpHandler<String> handler1;
    private HttpHandler<String> handler2;

    /**
     * Filled from the fragment arguments in initBundle. modelIdStr and topicIdStr are read again
     * in onRefresh when in refresh mode.
     */
    private String modelIdStr;
    private String topicIdStr;
    private String fromWhich;
    private String modelsStr;
    private String jumpType;
    private String replyID;
    /**
     * Result string of the last successful response with status 11-001.
     */
    private String jsonResult;
    /**
     * Action-log key taken from argument ap. initJsonData appends one suffix to it on the first
     * parse, and the result is handed to the detail view, the adapter and the dialogs.
     */
    private String actionPosition;

    /**
     * Guards the suffix step in initJsonData so the suffix is appended to actionPosition only once
     * per fragment.
     */
    private boolean updateAction;
    /**
     * When true, pull-down reloads the first page and the post header is shown. When false, the
     * page was opened at a reply inside a full page, the header is not yet shown, and pull-down
     * asks for the replies before the first loaded one. requstHandler also picks the list header
     * mode from this flag.
     */
    private boolean isDownLoadMore = true;
    /**
     * True while the scroll to the reply named by replyID is still pending. The message-routing
     * methods act only while it is set.
     */
    private boolean isSelection = true;
    /**
     * Set when a BLOG_DELETE1_ITEM message with -1 starts a reload. initData then posts the fresh
     * post data instead of doing its normal update, and clears the flag.
     */
    private boolean isHeadRefresh = false;

    /**
     * True after a pull-up and false after a pull-down. initJsonData does not add the header to a
     * response that follows a pull-up.
     */
    private boolean isDown = false;

    /**
     * Outcome flags of fromReportMessage. isDelete is set when the targeted reply or the post
     * itself has report status 1. isBlogDelete is set when the post id matches but the post is not
     * reported.
     */
    boolean isBlogDelete = false;
    boolean isDelete = false;

    private boolean isFirstManagerRefresh = true;

    /**
     * Reply sort order sent with every requstHandler call. The detail view's sort callback sets it
     * to 0 or 1; any other value leaves it unchanged.
     */
    private int sort = 0;

    /**
     * Inflates the layout, wires up the list, shows the loading view and starts the first request.
     * The loading view is hidden in the request callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.circle_blogibfo_fragment,
                container, false);
        RelativeLayout mRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.blog_all_ll);
        initView(mRelativeLayout);

        showLoadingView(mRelativeLayout);

        // Must run after initView, because requstHandler uses mXListView immediately to set the
        // header mode.
        initBundle();
        return mRelativeLayout;
    }

    /**
     * EventBus registration here is paired with removeMessage in onDestroy, so messages are
     * handled from creation until destruction, even before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册消息接收器
        EventBus.getDefault().register(this);
        // Created before any response arrives, because initJsonData fills blogContentInfoBean
        // field by field and merges pages into blogReplyBeanList instead of replacing them.
        blogContentInfoBean = new BlogContentInfoBean();
        blogReplyBeanList = new ArrayList<BlogReplyBean>();
    }

    /**
     * Redraws the reply rows and posts BLOG_REFRESH_IMAGE on EventBus. It takes no arguments, so
     * it is not the Fragment result callback and runs only when called directly.
     */
    public void onActivityResult() {
        if (mBlogInfoAdapter != null) {
            mBlogInfoAdapter.notifyDataSetChanged();
        }
        MessageWithBlogInfo msgToSend = new MessageWithBlogInfo();
        msgToSend.setMsgId("BLOG_REFRESH_IMAGE");
        EventBus.getDefault().post(msgToSend);
    }

    /**
     * Pull-down is enabled and pull-up starts disabled. initData enables pull-up once the list
     * holds at least COUNT replies.
     */
    private void initView(View view) {
        mXListView = (XListView) view.findViewById(R.id.blog_all_Listview);
        // 下拉刷新
        mXListView.setPullRefreshEnable(true);
        // 上拉加载更多
        mXListView.setPullLoadEnable(false);
        mXListView.setNeedHeaderRefresh();
        // 下拉刷新回调该接口
        mXListView.setXListViewListener(this);
        // A long press on the list itself reports on the post: showReportDialog is called with tag
        // 2 and position -1, which stands for the post rather than a reply. Returning false leaves
        // the event unconsumed.
        mXListView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showReportDialog(2, -1, "", "");
                return false;
            }
        });
        // 设置滑动的时候停止加载图片
        mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));

        // The header container is created here but is added to the list only when initData routes
        // the first response.
        headLinearLayout = new LinearLayout(getActivity());
    }

    /**
     * Chooses the first request. Without arguments no request is made and the loading view stays
     * up.
     */
    private void initBundle() {
        // 接受传递过来的帖子ID
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelIdStr = bundle.getString("modelId");
            topicIdStr = bundle.getString("topicId");
            fromWhich = bundle.getString("fromWhich");

            modelsStr = bundle.getString("models");

            jumpType = bundle.getString("jumpType");
            replyID = bundle.getString("replyID");

            actionPosition = bundle.getString("ap");

            // Without a topic id nothing can be requested, so only a toast is shown and the
            // loading view is never hidden.
            if (!StringUtil.isEmpty(topicIdStr)) {
                // These four entry types may point at a specific reply, so they use
                // fromMsgHandler. With jumpType 0 an empty replyId is sent instead of replyID.
                if ("BlogMessage".equals(fromWhich)
                        || "ReportMessage".equals(fromWhich) || "Notification".equals(fromWhich)
                        || "BlogSearch".equals(fromWhich)) {

                    if ("0".equals(jumpType)) {
                        fromMsgHandler(false, modelIdStr, topicIdStr, 1,
                                String.valueOf(jumpType), "");
                    } else {
                        fromMsgHandler(false, modelIdStr, topicIdStr, 1,
                                String.valueOf(jumpType), replyID);
                    }
                } else {
                    // Any other entry loads the first COUNT replies from the start, with direction
                    // 0.
                    requstHandler(false, modelIdStr, topicIdStr, 1, "", "", 0,
                            COUNT);
                }
            } else {
                CustomToast.showToast(getActivity(), "请求参数错误", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Cancels both pending requests so their callbacks do not parse results into a destroyed
     * fragment. It then unregisters from EventBus and releases the detail view before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {

        if (handler1 != null) {
            handler1.cancel(true);
        }

        if (handler2 != null) {
            handler2.cancel(true);
        }

        removeMessage();

        if (mBlogsDetailContent != null) {
            mBlogsDetailContent.onDestroy();
        }
        super.onDestroy();
    }

    public void removeMessage() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求接口
     * 
     * @param modelId
     * @param topicId
     * @param position
     *            类型
     * @param replyId
     *            从指定位置开始加载，第一次默认为空
     * @param direction
     *            查询方向 0，初始；1，之前；2，之后
     * @param count 请求条数
     */
    private void requstHandler(final boolean isRefresh, final String modelId,
            final String topicId, final int position, final String replyId,
            final String replyFloorDesc, final int direction, final int count) {

        // Parameters are added only when a user is logged in; otherwise an empty form is posted.
        // replyId is the anchor for directions 1 and 2 and is empty for direction 0. The direction
        // is handed to initData as its load mode.
        RequestParams params = new RequestParams();

        if (MainApplication.getInstance().getUser_2() != null) {
            params.addBodyParameter("modelId", modelId);// 对应模块Id
            params.addBodyParameter("topicId", topicId);// 对应列表中的topicID

            params.addBodyParameter("position", String.valueOf(position));// 类型
            // 回复ID
            params.addBodyParameter("replyId", replyId);
            // 查询方向
            params.addBodyParameter("direction", String.valueOf(direction));
            // 请求条数
            params.addBodyParameter("count", String.valueOf(count));
            params.addBodyParameter("sort", String.valueOf(sort));
        }

        // The list header mode follows isDownLoadMore. Load-earlier mode uses
        // setNeedHeaderLoadMore and refresh mode uses setNeedHeaderRefresh; both stamp the current
        // time as the refresh time.
        if (!isDownLoadMore) {
            mXListView.setNeedHeaderLoadMore();
            mXListView.setRefreshTime(TimeUtils.dateToString(new Date(),
                    "yyyy-MM-dd HH:mm:ss"));
        } else {
            mXListView.setNeedHeaderRefresh();
            mXListView.setRefreshTime(TimeUtils.dateToString(new Date(),
                    "yyyy-MM-dd HH:mm:ss"));
        }

        handler1 = HttpUtils
                .getInstance()
                .send(HttpRequest.HttpMethod.POST,
                        UrlConfig.BLOG_DETAILS,
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                // Both callbacks first end the loading view and the list's refresh
                                // or load animation, before the body is examined.
                                hideLoadingView();
                                stopRefreshOrLoad();

                                String result = responseInfo.result;

                                // Only a response that passes validateSession and carries status
                                // 11-001 updates the page. Any other status leaves the list
                                // unchanged, and a parse exception is printed and dropped.
                                if (validateSession(result)) {

                                    try {
                                        JSONObject jsonobj = new JSONObject(
                                                result);
                                        String status = jsonobj
                                                .getString("status");

                                        if ("11-001".equals(status)) {
                                            jsonResult = jsonobj
                                                    .getString("result");

                                            initData(direction, jsonResult,
                                                    isRefresh);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {

                                hideLoadingView();

                                stopRefreshOrLoad();

                                // A failure is sent to the activity as BLOGS_ACTIVITY_NETERROR
                                // with -1 only while no first page has been shown. Later failures
                                // only stop the list animation.
                                if (isFirst) {
                                    MessageWithInt msgToSend = new MessageWithInt();
                                    msgToSend
                                            .setMsgId("BLOGS_ACTIVITY_NETERROR");
                                    msgToSend.setInt(-1);
                                    EventBus.getDefault().post(msgToSend);
                                }
                            }
                        });
    }

    /**
     * 从消息跳转，帖子和评论定向进入
     * @param topicId  帖子ID
     * @param jumpType 跳转类型，为0时不带评论ID
     * @param replyId  评论ID
     * @param position 位置
     */
    private void fromMsgHandler(boolean isRefresh, String modelId, String topicId,
            int position, String jumpType, String replyId) {

        // Same response handling as requstHandler, but it posts to the load-more endpoint with the
        // user id, jumpType and replyId, so the server can return the page around that reply. Its
        // result always replaces the list, with load 0.
        RequestParams params = new RequestParams();
        User mUser = MainApplication.getInstance().getUser_2();

        if (MainApplication.getInstance().getUser_2() != null) {
            params.addBodyParameter("mfgId", mUser.userId);// 用户ID
            params.addBodyParameter("modelId", modelId);// 对应模块Id
            params.addBodyParameter("topicId", topicId);// 对应列表中的topicID
            params.addBodyParameter("position", String.valueOf(position));// 类型
            params.addBodyParameter("jumpType", String.valueOf(jumpType));// 跳转类型
            params.addBodyParameter("replyId", replyId);// 回复评论ID
        }

        handler2 = HttpUtils
                .getInstance()
                .send(HttpRequest.HttpMethod.POST,
                        UrlConfig.BLOG_DETAILS_LOADMORE,
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                hideLoadingView();
                                stopRefreshOrLoad();

                                String result = responseInfo.result;

                                if (validateSession(result)) {

                                    try {
                                        JSONObject jsonobj = new JSONObject(
                                                result);
                                        String status = jsonobj
                                                .getString("status");

                                        if ("11-001".equals(status)) {
                                            jsonResult = jsonobj
                                                    .getString("result");

                                            initData(0, jsonResult, isRefresh);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {

                                hideLoadingView();

                                // As in requstHandler, a failure reaches the activity only before
                                // the first page is shown.
                                if (isFirst) {
                                    MessageWithInt msgToSend = new MessageWithInt();
                                    msgToSend
                                            .setMsgId("BLOGS_ACTIVITY_NETERROR");
                                    msgToSend.setInt(-1);
                                    EventBus.getDefault().post(msgToSend);
                                }
                            }
                        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        // isDown is cleared so that initJsonData may add the header after this response.
        isDown = false;

        Bundle bundle = getArguments();
        LogUtil.d("xxx", "是否显示   " + isDownLoadMore);
        // In refresh mode the ids are read again from the arguments and the first page is
        // requested with direction 0. In load-earlier mode the first loaded reply is the anchor
        // with direction 1, and the returned page is inserted before it. An empty list falls back
        // to the first page.
        if (isDownLoadMore) {
            if (bundle != null) {
                modelIdStr = bundle.getString("modelId");
                topicIdStr = bundle.getString("topicId");

                requstHandler(true, modelIdStr, topicIdStr, 1, "", "", 0, COUNT);
            }
        } else {
            if (blogReplyBeanList != null && blogReplyBeanList.size() > 0) {

                requstHandler(true, modelIdStr, topicIdStr, 1,
                        blogReplyBeanList.get(0).P_ReplyId,
                        blogReplyBeanList.get(0).P_ReplyFloorDesc, 1, COUNT);
            } else {
                requstHandler(true, modelIdStr, topicIdStr, 1, "", "", 0, COUNT);
            }

        }

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The last loaded reply is the anchor with direction 2, so the next page is appended. For
        // example, with 10 replies loaded the request carries the id and floor of reply 10. An
        // empty list asks for the first page instead.
        isDown = true;
        if (blogReplyBeanList.size() >= 1) {
            requstHandler(false, modelIdStr, topicIdStr, 1,
                    String.valueOf(blogReplyBeanList.get(
                            blogReplyBeanList.size() - 1).P_ReplyId),
                    blogReplyBeanList.get(blogReplyBeanList.size() - 1).P_ReplyFloorDesc, 2,
                    COUNT);
        } else {
            requstHandler(true, modelIdStr, topicIdStr, 1, "", "", 0, COUNT);
        }
    }

    /**
     * 解析帖子及回复json
     * @param jsonText
     * @return 本次解析出的回复条数
     * @throws JSONException
     */
    private int initJsonData(int load, String jsonText, boolean isRefresh)
            throws JSONException {

        // Fills blogContentInfoBean from the post object, passes its module, report and role data
        // on, parses this page of replies into a new list, merges it into blogReplyBeanList by
        // load, and decides whether the post header goes on top. Keys read with opt methods fall
        // back to 0, false or an empty string. replyList, replyIsHaveImage and replyIsHaveQuote
        // are read with get methods, so a missing one throws JSONException and ends the whole
        // parse.
        JSONObject jsonva = new JSONObject(jsonText);
        blogContentInfoBean.P_UserId = jsonva.optInt("userId");// 用户Id
        blogContentInfoBean.P_UserStatus = jsonva.optInt("userStatus");// 用户状态
        blogContentInfoBean.P_ModelId = jsonva.optInt("modelId");

        // Called without a null check, so updateModelIdListener must be set before the first
        // response arrives.
        updateModelIdListener.setModelId(blogContentInfoBean.P_ModelId);

        blogContentInfoBean.P_ModelName = jsonva.optString("modelName");// 模块名称
        blogContentInfoBean.P_TopicId = jsonva.optString("topicId");// 列表帖子ID
        blogContentInfoBean.P_TopicTitle = jsonva.optString("topicTitle");// 列表帖子标题
        blogContentInfoBean.P_TopicAttr = jsonva.optInt("topicAttr");// 帖子属性
        blogContentInfoBean.P_ReplyCount = jsonva.optInt("replyCount");// 列表帖子回复总数
        blogContentInfoBean.P_TopicUserId = jsonva.optInt("topicUserId");// 列表发帖人ID
        blogContentInfoBean.P_UserRole = jsonva.optInt("userRole");// 用户角色
        blogContentInfoBean.P_TopicUserName = jsonva.optString("topicUserName");// 列表发帖人用户名
        blogContentInfoBean.P_TopCount = jsonva.optInt("topCount");// 列表点赞数
        blogContentInfoBean.P_IsToped = jsonva.optBoolean("isToped");// 列表点赞状态
        blogContentInfoBean.P_IsTop = jsonva.optInt("isTop");// 是否置顶
        blogContentInfoBean.P_IsReport = jsonva.optInt("isReport");// 帖子是否被举报过
        // The activity receives the pinned, attribute and report values, the role (3 when the key
        // is missing) and the poster id.
        if (mIBlogActivityToFrag != null) {
            mIBlogActivityToFrag.setArgs(blogContentInfoBean.P_IsTop,
                    blogContentInfoBean.P_TopicAttr,
                    blogContentInfoBean.P_IsReport,
                    jsonva.optInt("userRole", 3));
            // 传递楼主ID
            mIBlogActivityToFrag.setBlogerID(jsonva.optInt("topicUserId"));

        }

        blogContentInfoBean.P_TopicUserPhoto = jsonva
                .optString("topicUserPhoto");// 列表帖子用户头像
        blogContentInfoBean.P_TopicUserRole = jsonva.optInt("topicUserRole", 3);
        blogContentInfoBean.P_TopicUserStage = jsonva
                .optInt("topicUserStage", 1);// 用户学业阶段
        blogContentInfoBean.P_ReleaseTime = jsonva.optString("releaseTime");// 列表帖子发布时间
        blogContentInfoBean.P_IsHaveImage = jsonva.optBoolean("isHaveImage");// 列表帖子是否有图片
        blogContentInfoBean.P_TopicStatus = jsonva.optInt("topicStatus");// 帖子状态
        blogContentInfoBean.P_IsShowTopic = jsonva.optBoolean("isShowTopic");// 是否显示帖子内容
        blogContentInfoBean.P_TopicContent = jsonva.optString("topicContent");// 列表帖子内容

        blogContentInfoBean.P_ImageList = jsonva.optString("imageList");

        // 帖子是否已经被收藏
        blogContentInfoBean.P_IsStore = jsonva.optBoolean("isStore");

        blogContentInfoBean.P_IsTeacher = jsonva.optBoolean("isTeacher");

        // The suffix is chosen once, in this order: attribute 2 and not pinned gives _jh, pinned
        // gives _zd, a post with images gives _dt, and anything else gives just _. For example, ap
        // "p1" with isTop 1 becomes "p1_zd" and keeps that value on later pages.
        if (!updateAction) {
            updateAction = true;
            if (blogContentInfoBean.P_TopicAttr == 2
                    && blogContentInfoBean.P_IsTop == 0) {
                actionPosition += "_jh";
            } else if (blogContentInfoBean.P_IsTop == 1) {
                actionPosition += "_zd";
            } else if (blogContentInfoBean.P_IsHaveImage) {
                actionPosition += "_dt";
            } else {
                actionPosition += "_";
            }
        }
        // Action 34 is logged on every parsed response, not only the first one.
        MfgLogReportUtils.getInstance().saveActionMsg(
                "34", actionPosition, "");

        // An empty replyList string leaves replyArray null, so the loop below adds nothing and the
        // page counts as 0 replies.
        String P_ReplyList = jsonva.getString("replyList");
        JSONArray replyArray = null;
        if (!StringUtil.isEmpty(P_ReplyList)) {
            replyArray = new JSONArray(P_ReplyList);
        }

        List<BlogReplyBean> blogReplyList = new ArrayList<BlogReplyBean>();
        for (int i = 0; replyArray != null && i < replyArray.length(); i++) {

            String replyJson = replyArray.getString(i);
            JSONObject jsonObj = new JSONObject(replyJson);

            BlogReplyBean mBlogReplyBean = new BlogReplyBean();

            mBlogReplyBean.P_ReplyId = jsonObj.optString("replyId");// 回复ID
            mBlogReplyBean.P_ReplyUserId = jsonObj.optInt("replyUserId");// 回复用户ID
            mBlogReplyBean.P_ReplyUserRole = jsonObj.optInt("replyUserRole");// 回复用户角色
            mBlogReplyBean.P_ReplyUserName = jsonObj.optString("replyUserName");// 回复用户昵称
            mBlogReplyBean.P_ReplyUserPhoto = jsonObj
                    .optString("replyUserPhoto");// 回复用户头像
            mBlogReplyBean.P_ReplyUserPhoto_change = StringUtil
                    .BigConvertSmall(StringUtil
                            .replaceSpace(mBlogReplyBean.P_ReplyUserPhoto));// 大头像转小头像
            mBlogReplyBean.P_ReplyUserStage = StringUtil.stringToInt(jsonObj
                    .optString("replyUserStage"));// 回复用户阶段
            mBlogReplyBean.P_ReplyTime = jsonObj.optString("replyTime");// 回复时间
            mBlogReplyBean.P_ReplyContent = jsonObj.optString("replyContent");// 回复内容
            mBlogReplyBean.P_ReplyIsHaveImage = jsonObj
                    .getBoolean("replyIsHaveImage");
            mBlogReplyBean.P_ReplyTopCount = jsonObj.optInt("replyTopCount");// 回复点赞数
            mBlogReplyBean.P_ReplyIsToped = jsonObj.optBoolean("replyIsToped");// 当前回复点赞状态
            mBlogReplyBean.P_ReplyImageList = jsonObj
                    .optString("replyImageList");// 回复图片列表

            // The same key is read a second time, as an array. Only a non-empty JSON array has
            // each element wrapped as a network PhotoBean; any other value leaves imagesList
            // unchanged.
            JSONArray array = jsonObj.optJSONArray("replyImageList");

            if (array != null && array.length() > 0) {

                if (mBlogReplyBean.imagesList == null) {
                    mBlogReplyBean.imagesList = new ArrayList<PhotoBean>();
                }

                for (int j = 0; j < array.length(); j++) {
                    PhotoBean mPhotoBean = new PhotoBean(array.get(j)
                            .toString(), Enums.Type.Network);
                    mBlogReplyBean.imagesList.add(mPhotoBean);
                }
            }

            mBlogReplyBean.P_ReplyStatus = jsonObj.optInt("replyStatus");// 回复状态
            mBlogReplyBean.P_ReplyFloorDesc = jsonObj
                    .optString("replyFloorDesc");// 回复楼层号
            mBlogReplyBean.P_ReplyIsReport = jsonObj.optInt("replyIsReport");// 回复是否被举报过
            mBlogReplyBean.P_ReplyIsHaveQuote = jsonObj
                    .optBoolean("replyIsHaveQuote");// 回复是否有被引用
            mBlogReplyBean.P_IsTeacher = jsonObj.optBoolean("isTeacher");// 老师
            String P_ReplyQuoteInfoStr = jsonObj.optString("replyQuoteInfo");// 回复引用信息
            // The quote block is parsed only when this flag is true, and its text must then be a
            // JSON object or the parse throws.
            if (jsonObj.getBoolean("replyIsHaveQuote")) {

                JSONObject jsonObj1 = new JSONObject(P_ReplyQuoteInfoStr);
                ReplyQuoteInfo mReplyQuoteInfo = new ReplyQuoteInfo();
                mBlogReplyBean.mReplyQuoteInfo = mReplyQuoteInfo;

                mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserName = jsonObj1
                        .optString("quoteUserName");// 引用回复的发帖人

                mBlogReplyBean.mReplyQuoteInfo.P_QuoteTime = jsonObj1
                        .optString("quoteTime");// 引用回复的发布时间
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteContent = jsonObj1
                        .optString("quoteContent");// 引用回复的内容
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteFloorDesc = jsonObj1
                        .optString("quoteFloorDesc");// 引用回复的层数
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserId = jsonObj1
                        .optString("quoteUserId");
            }
            blogReplyList.add(mBlogReplyBean);
        }

        // The post header view is built only on the first response and reused afterwards. Its
        // callbacks route long presses to the dialogs with tag 2 for the item, 1 for text and 0
        // for an image.
        if (isFirst) {
            mBlogsDetailContent = new BlogsDetailContent(getActivity(),
                    blogContentInfoBean, getActivity(),
                    (int) inputEtInput.getTextSize(),
                    new ReplyCommentsInterface() {

                        @Override
                        public void resultObject(LabelView labelView) {
                            if (mHideSoftInputFromWindow != null) {
                                mHideSoftInputFromWindow.show();
                            }
                            // 将回复的数据返回到输入框
                            inputEtInput.updataLableText(labelView);
                        }
                    }, fromWhich, modelIdStr, new BlogsCallback() {

                        @Override
                        public void onLongClickItem(int position) {
                            showReportDialog(2, position, "", "");
                        }

                        @Override
                        public void LongClickContent(String content,
                                int position) {
                            showSelectDialog(1, position, content, "");
                        }

                        @Override
                        public void LongClickImage(String image, int position) {
                            showSelectDialog(0, position, "", image);
                        }

                        @Override
                        public void collect() {
                            LogUtil.i("ppp", "ap ==== " + actionPosition);
                            MfgLogReportUtils.getInstance().saveActionMsg(
                                    "74",
                                    actionPosition, "");
                            collectBlog();
                        }

                        // Only 0 and 1 change the sort. In every case the list is emptied and the
                        // first page is requested again, so the adapter must already exist when
                        // this runs.
                        @Override
                        public void sort(int sort) {
                            switch (sort) {
                            case 0:
                                BlogsInfoFragment.this.sort = sort;
                                break;

                            case 1:
                                BlogsInfoFragment.this.sort = sort;
                                break;
                            }
                            blogReplyBeanList.clear();
                            mBlogInfoAdapter.notifyDataSetChanged();
                            requstHandler(true, modelIdStr, topicIdStr, 1, "",
                                    "", 0, COUNT);
                        }
                    }, this.sharePreferenceUtil,mBlogManageHandler);
        }

        // Merges the page by load: 0 replaces the list, 1 puts the new page in front while keeping
        // its order, and 2 appends it. For example, a list holding floors 11 to 20 plus a
        // direction 1 page with floors 1 to 10 gives floors 1 to 20.
        if (load == INITLOAD) {
            blogReplyBeanList.clear();
            blogReplyBeanList.addAll(blogReplyList);
        } else if (load == DOWNLOAD) {
            blogReplyBeanList.addAll(0, blogReplyList);
        } else if (load == UPLOAD) {
            blogReplyBeanList.addAll(blogReplyList);
        }

        // For the four message entries, and only while isMsgFirst is set: a page with fewer than
        // COUNT replies adds the header and switches to refresh mode, provided the response is not
        // from a pull-up and either load-earlier mode or isFirst holds. A full page switches to
        // load-earlier mode instead. For example, a first page of 4 replies shows the header,
        // while a page of 10 sets isDownLoadMore to false.
        if ("ReportMessage".equals(fromWhich)
                || "BlogMessage".equals(fromWhich)
                || "Notification".equals(fromWhich) || "BlogSearch".equals(fromWhich)) {
            if (blogReplyList.size() < COUNT && isMsgFirst) {
                // 如果是当前页全部展示，则添加头部数据
                if (!isDownLoadMore || isFirst) {
                    if (!isDown) {

                        headLinearLayout.addView(mBlogsDetailContent);
                        mBlogsDetailContent.setInteData(mIBlogActivityToFrag);

                        mBlogsDetailContent.setActionPosition(actionPosition);

                        isDownLoadMore = true;
                    }
                }
            } else {
                if (isMsgFirst) {
                    isDownLoadMore = false;
                }

            }

        } else {
            // 添加头部数据
            if (isFirst) {
                // Other entries add the header once, on the first response.
                headLinearLayout.addView(mBlogsDetailContent);
                mBlogsDetailContent.setInteData(mIBlogActivityToFrag);

                mBlogsDetailContent.setActionPosition(actionPosition);
            }
        }

        // The count covers this page only. initData uses it to skip a redraw when a later page
        // came back empty.
        return blogReplyList.size();
    }

    /**
     * 解析json 初始化界面
     * 
     * @param load
     * @param jsonText
     * @throws JSONException
     */
    private void initData(int load, String jsonText, boolean isRefresh)
            throws JSONException {

        // Parses the response, then either finishes a reload that follows a BLOG_DELETE1_ITEM
        // message or updates the activity, the pull-up switch and the adapter. A JSONException
        // propagates to the request callback, which prints it.
        int newListSize = initJsonData(load, jsonText, isRefresh);

        // After a reload started by BLOG_DELETE1_ITEM with -1, the fresh post bean is posted as
        // BLOG_DELETE_CONTENT and the normal update below is skipped.
        if (isHeadRefresh) {
            MessageWithBlogInfo msgToSend = new MessageWithBlogInfo();
            msgToSend.setMsgId("BLOG_DELETE_CONTENT");
            msgToSend.setBlogContentInfoBean(blogContentInfoBean);
            EventBus.getDefault().post(msgToSend);
            isHeadRefresh = false;
            if (mBlogInfoAdapter != null) {
                mBlogInfoAdapter.notifyDataSetChanged();
            }
        } else {
            // Tells the activity that the current target is the post itself, at position -1, with
            // the manager flag true only for role 1.
            boolean isManager = false;
            if (blogContentInfoBean.P_UserRole == 1) {
                isManager = true;
            }

            mIBlogActivityToFrag.setsetBlogerInfo(true, isManager,
                    String.valueOf(blogContentInfoBean.P_TopicUserId), "", -1,
                    blogContentInfoBean.P_IsReport);

            // Pull-up is enabled based on the total number of loaded replies, not the page just
            // received. For example, 10 loaded enables it and 7 disables it.
            if (blogReplyBeanList.size() < COUNT) {
                setCanLoadMore(false);
            } else {
                setCanLoadMore(true);
            }

            // The adapter is created once, and the list header and adapter are attached through
            // one of the from* methods below. After that, a new page only calls
            // notifyDataSetChanged, and only when the page held replies or replaced the list.
            if (isFirst) {
                mBlogInfoAdapter = new BlogInfoAdapter(getActivity(),
                        blogContentInfoBean, blogReplyBeanList,
                        this.sharePreferenceUtil,
                        new BlogsCallback() {

                            @Override
                            public void onLongClickItem(int position) {
                                showReportDialog(2, position, "", "");
                            }

                            @Override
                            public void sort(int sort) {
                            }

                            @Override
                            public void collect() {
                            }

                            @Override
                            public void LongClickContent(String content,
                                    int position) {
                                showSelectDialog(1, position, content, "");
                            }

                            @Override
                            public void LongClickImage(String image,
                                    int position) {
                                showSelectDialog(0, position, "", image);
                            }
                        },mBlogManageHandler);

                mBlogInfoAdapter.setmReplyCommentsInterface(
                        (int) inputEtInput.getTextSize(),
                        new ReplyCommentsInterface() {

                            @Override
                            public void resultObject(LabelView labelView) {
                                if (mHideSoftInputFromWindow != null) {
                                    mHideSoftInputFromWindow.show();
                                }
                                inputEtInput.updataLableText(labelView);
                            }

                        });
                mBlogInfoAdapter.setInteData(mIBlogActivityToFrag);

                // Routes the first response. List, banner and owner-page entries, and any entry
                // not matched below, just attach the header and adapter. Message entries also try
                // to scroll to replyID while isSelection is set, and BlogSearch goes to
                // fromNotification only when replies were loaded.
                if ("CircleAllActivity".equals(fromWhich)
                        || "Banner".equals(fromWhich)
                        || "OwnerPage".equals(fromWhich)) {

                    fromSchoolCircleListActivity();

                } else {
                    if ("ReportMessage".equals(fromWhich) && isSelection) {
                        fromReportMessage();
                    } else if ("BlogMessage".equals(fromWhich) && isSelection) {
                        fromBlogMessage();
                    } else if (("Notification".equals(fromWhich) || ("BlogSearch".equals(fromWhich) && blogReplyBeanList.size() > 0)) && isSelection) {
                        fromNotification();
                    } else {
                        fromSchoolCircleListActivity();
                    }
                }

                isFirst = false;
            } else {
                if (newListSize > 0 || load == INITLOAD) {
                    mBlogInfoAdapter.notifyDataSetChanged();
                }
            }

            // Every successful response hands the latest post bean and reply list to the activity.
            mBlogInfoAdapter.setActionPosition(actionPosition);
            // 接口传递数据
            mIBlogActivityToFrag.setBlogeContent(blogContentInfoBean,
                    blogReplyBeanList);
            stopRefreshOrLoad();
        }
    }

    /**
     * Reloads the first page with direction 0. It is used for the reload that follows
     * BLOG_DELETE1_ITEM with -1.
     */
    private void fromBlogList() {
        requstHandler(false, modelIdStr, topicIdStr, 1, "", "", 0, COUNT);
    }

    /**
     * Adds the header before setting the adapter. ListView on Android versions before 4.4 rejects
     * addHeaderView after setAdapter.
     */
    private void fromSchoolCircleListActivity() {

        mXListView.addHeaderView(headLinearLayout);
        mXListView.setAdapter(mBlogInfoAdapter);
    }

    /**
     * Handles an entry from a report message. It finds the reported reply, works out whether the
     * reply or the post is still reported, and closes the page for a viewer whose role is not 3
     * when neither is.
     */
    private void fromReportMessage() {

        if ("ReportMessage".equals(fromWhich) && isSelection) {

            int reportPos = 0;
            if (blogReplyBeanList != null && blogReplyBeanList.size() > 0) {
                // The search stops at the first reply whose id equals replyID. Its index becomes
                // the scroll target only if that reply is still marked reported (1); otherwise the
                // target stays 0.
                for (int i = 0; i < blogReplyBeanList.size(); i++) {
                    if (blogReplyBeanList.get(i).P_ReplyId.equals(replyID)) {
                        if (blogReplyBeanList.get(i).P_ReplyIsReport == 1) {
                            reportPos = i;
                            isDelete = true;
                        }
                        break;
                    }
                }
            }

            // removeAllViews runs before addView so the detail view is not added twice.
            // initJsonData may already have put it in the container, and ViewGroup.addView throws
            // when a child already has a parent.
            if ("0".equals(jumpType)) {
                headLinearLayout.removeAllViews();
                headLinearLayout.addView(mBlogsDetailContent);
                mBlogsDetailContent.setInteData(mIBlogActivityToFrag);

                mBlogsDetailContent.setActionPosition(actionPosition);

            }
            // The post's own report status also counts: a reported post sets isDelete, and an
            // unreported one sets isBlogDelete.
            if (blogContentInfoBean.P_TopicId.equals(topicIdStr)) {
                if (blogContentInfoBean.P_IsReport == 1) {
                    isDelete = true;
                    isBlogDelete = false;
                } else {
                    isBlogDelete = true;
                }

            }

            // When the viewer's role is not 3 and nothing is still reported, a toast is shown and
            // the hosting activity is finished.
            if (blogContentInfoBean.P_UserRole != 3 && !isDelete) {
                CustomToast.showToast(getActivity(), "该举报已得到有效处理啦",
                        Toast.LENGTH_SHORT);
                getActivity().finish();
            }
            mXListView.addHeaderView(headLinearLayout);
            mXListView.setAdapter(mBlogInfoAdapter);
            // The scroll happens only when replies are loaded. With an empty list, isSelection
            // stays set.
            if (blogReplyBeanList.size() > 0) {
                mXListView.setSelection(reportPos);
                isSelection = false;
            }
        }
    }

    /**
     * Handles an entry from a reply message. If replyID is among the loaded replies, the list is
     * attached and scrolled to position size - 1. If it is not, on the first message load the page
     * is dropped, the thread is requested from its start with the header on top, and the entry is
     * marked as handled.
     */
    private void fromBlogMessage() {

        if ("BlogMessage".equals(fromWhich) && isSelection) {

            if (blogReplyBeanList.size() > 0) {

                // The loop does not stop at a match; it only records that a match exists.
                for (int i = 0; i < blogReplyBeanList.size(); i++) {
                    if (blogReplyBeanList.get(i).P_ReplyId.equals(replyID)) {
                        isDelete1 = true;
                    }
                }

                if (isDelete1 && isMsgFirst) {
                    mXListView.addHeaderView(headLinearLayout);
                    mXListView.setAdapter(mBlogInfoAdapter);
                    mXListView.setSelection(blogReplyBeanList.size() - 1);
                } else {
                    if (isMsgFirst) {

                        // Fallback when the target reply is not on this page. isFirst is cleared
                        // and refresh mode is set before the request returns, so its response
                        // takes the later-page path in initData, and with isMsgFirst cleared
                        // initJsonData skips the message header logic.
                        blogReplyBeanList.clear();
                        requstHandler(false, modelIdStr, topicIdStr, 1, "", "",
                                0, COUNT);
                        isDelete1 = false;
                        isMsgFirst = false;
                        headLinearLayout.removeAllViews();
                        headLinearLayout.addView(mBlogsDetailContent);
                        mBlogsDetailContent.setInteData(mIBlogActivityToFrag);

                        mBlogsDetailContent.setActionPosition(actionPosition);
                        mXListView.addHeaderView(headLinearLayout);
                        mXListView.setAdapter(mBlogInfoAdapter);

                        isFirst = false;
                        isDownLoadMore = true;
                        isSelection = false;
                        return;
                    }

                }
                isSelection = false;

            } else {
                // With no replies loaded, the header is rebuilt and attached without calling
                // setInteData on the detail view.
                headLinearLayout.removeAllViews();
                headLinearLayout.addView(mBlogsDetailContent);
                mBlogsDetailContent.setActionPosition(actionPosition);

                mXListView.addHeaderView(headLinearLayout);
                mXListView.setAdapter(mBlogInfoAdapter);

                isSelection = false;
            }

        }
    }

    /**
     * Same flow as fromBlogMessage, except that the scroll target is the index of the matching
     * reply. The loop does not break, so a repeated id selects its last occurrence. With an empty
     * list nothing is attached and isSelection stays set.
     */
    private void fromNotification() {
        if (blogReplyBeanList.size() > 0) {
            int reportPos = 0;

            for (int i = 0; i < blogReplyBeanList.size(); i++) {
                if (blogReplyBeanList.get(i).P_ReplyId.equals(replyID)) {
                    isDelete1 = true;
                    reportPos = i;
                }
            }

            if (isDelete1 && isMsgFirst) {
                mXListView.addHeaderView(headLinearLayout);
                mXListView.setAdapter(mBlogInfoAdapter);
                mXListView.setSelection(reportPos);
            } else {
                if (isMsgFirst) {

                    blogReplyBeanList.clear();
                    requstHandler(false, modelIdStr, topicIdStr, 1, "", "", 0,
                            COUNT);
                    isDelete1 = false;
                    isMsgFirst = false;
                    headLinearLayout.removeAllViews();
                    headLinearLayout.addView(mBlogsDetailContent);
                    mBlogsDetailContent.setInteData(mIBlogActivityToFrag);

                    mBlogsDetailContent.setActionPosition(actionPosition);
                    mXListView.addHeaderView(headLinearLayout);
                    mXListView.setAdapter(mBlogInfoAdapter);

                    isFirst = false;
                    isDownLoadMore = true;
                    isSelection = false;
                    return;
                }

            }
            isSelection = false;
        }
    }

    @Override
    public void setBlogerRefresh(boolean flag) {
    }

    /**
     * With no replies loaded it requests the first page; otherwise it works like a pull-up and
     * appends the next page.
     */
    public void setData(String json) {

        if (blogReplyBeanList.size() < 1) {
            requstHandler(false, modelIdStr, topicIdStr, 1, "", "", 0, COUNT);
        } else {
            onLoadMore();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted BaseMessage. Two ids are handled and
     * every other id is ignored; each handled message is cast to the subclass that its id carries.
     */
    public void onEventMainThread(BaseMessage message) {

        if (message.getMsgId().equals("BLOG_DELETE1_ITEM")) {
            // A value of -1 means the post itself changed, so the first page is reloaded with
            // isHeadRefresh set. Any other value is a reply index to remove, and an index past the
            // end is ignored. For example, with 5 replies, index 5 returns early and index 4
            // removes the last reply.
            if (((MessageWithInt) message).getInt() == -1) {
                if (isFirstManagerRefresh) {
                    isHeadRefresh = true;
                    if (isFirstManagerRefresh) {
                        fromBlogList();
                    }
                }
            } else {
                if (mXListView != null) {
                    int pos = ((MessageWithInt) message).getInt();
                    if (blogReplyBeanList == null
                            || blogReplyBeanList.size() - 1 < pos) {
                        return;
                    }
                    try {
                        if (blogReplyBeanList != null) {
                            blogReplyBeanList.remove(pos);
                            mBlogInfoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (message.getMsgId().equals("BLOG_SUPPORT1_ITEM")) {
            // The payload is "position+count", split at the last plus sign, with a 1-based
            // position. For example, "3+12" sets the reply at index 2 to 12 likes and marks it
            // liked. A malformed string throws NumberFormatException, which the empty catch drops.
            String posStr = ((MessageWithString) message).getString();
            try {
                int pos = Integer.parseInt(posStr.substring(0, posStr
                        .lastIndexOf("+")));
                int count = Integer.parseInt(posStr.substring(
                        posStr.lastIndexOf("+") + 1, posStr.length()));
                if (pos - 1 <= blogReplyBeanList.size()) {
                    blogReplyBeanList.get(pos - 1).P_ReplyTopCount = count;
                    blogReplyBeanList.get(pos - 1).P_ReplyIsToped = true;
                }

                mBlogInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Toggles the post's collected state on the server. Type 1 is sent when the post is collected
     * now, and 0 when it is not. The progress dialog opened here is closed in both callbacks.
     */
    private void collectBlog() {
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("topicId", blogContentInfoBean.P_TopicId);
        params.addBodyParameter("type", blogContentInfoBean.P_IsStore ? "1"
                : "0");
        HttpUtils
                .getInstance()
                .send(HttpRequest.HttpMethod.POST,
                        UrlConfig.BLOG_COLLECT,
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                hiddenDialog();
                                String json = responseInfo.result;

                                if (validateSession(json)) {

                                    JSONObject jsonobj = null;

                                    try {
                                        jsonobj = new JSONObject(json);
                                        String status = jsonobj
                                                .getString("status");

                                        if ("11-001".equals(status)) {
                                            if (blogContentInfoBean.P_IsStore) {
                                                CustomToast.showToast(
                                                        MainApplication
                                                                .getInstance(),
                                                        "取消收藏成功",
                                                        Toast.LENGTH_SHORT);
                                            } else {
                                                CustomToast.showToast(
                                                        MainApplication
                                                                .getInstance(),
                                                        "收藏成功",
                                                        Toast.LENGTH_SHORT);
                                            }

                                            // The local flag flips only after the server confirms,
                                            // and the detail view is updated to match.
                                            blogContentInfoBean.P_IsStore = !blogContentInfoBean.P_IsStore;

                                            mBlogsDetailContent
                                                    .setCollectStatus(blogContentInfoBean.P_IsStore);

                                        }

                                        // The activity result is set for any response that parses,
                                        // after the flip if one happened. It carries the topic id
                                        // when the post is now not collected, and the fixed string
                                        // nosuchtopicId otherwise.
                                        Intent intent = new Intent();

                                        if (!blogContentInfoBean.P_IsStore) {
                                            intent.putExtra("topicId",
                                                    blogContentInfoBean.P_TopicId);
                                        } else {
                                            intent.putExtra("topicId",
                                                    "nosuchtopicId");
                                        }

                                        // The fragment may already be detached when the response
                                        // arrives, so the result is set only while an activity is
                                        // attached.
                                        if (getActivity() != null) {

                                            getActivity().setResult(1, intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                hiddenDialog();
                                CustomToast
                                        .showToast(
                                                MainApplication.getInstance(),
                                                "网络又调皮了，检查一下吧~",
                                                Toast.LENGTH_SHORT);
                            }

                        });
    }

    /**
     * tag is 0 for an image and 1 for text. A viewer whose role is not 3 goes straight to the
     * report dialog, which has its own copy and save actions. Role 3 gets the copy-or-save dialog,
     * with tag passed as isCopy; its report action opens the report dialog with the same
     * arguments.
     */
    private void showSelectDialog(final int tag, final int position,
            final String content, final String imageUrl) {
        if (blogContentInfoBean.P_UserRole != 3) {
            showReportDialog(tag, position, content, imageUrl);
        } else {
            BlogReportCopyOrSaveDialog fragment = new BlogReportCopyOrSaveDialog();
            fragment.setActionPosition(actionPosition);
            fragment.setCallback(new BlogReportCopyOrSaveDialog.Callback() {
                @Override
                public void report() {
                    showReportDialog(tag, position, content, imageUrl);
                }

                @Override
                public void copy() {
                    LogUtil.d("ppp", "ap ==== " + actionPosition + "_fz");
                    CustomToast.showToast(getActivity(), "复制成功",
                            Toast.LENGTH_SHORT);
                    CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
                }

                @Override
                public void save() {
                    LogUtil.d("ppp", "ap ==== " + actionPosition + "_bc");
                    saveImage(imageUrl);
                }

            });
            Bundle bundles = new Bundle();
            bundles.putInt("isCopy", tag);
            fragment.setArguments(bundles);
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            fragment.show(ft, "select_dialog");
        }
    }

    /**
     * Position -1 targets the post and 0 or more targets a reply index; values below -1 or above
     * the list size are ignored. The activity is told the target first, then the dialog is chosen
     * by role. A role other than 3 gets a blog_manager_report array, with the copy entries unless
     * tag is 2. Role 3 gets blog_user_report without copy or save callbacks.
     */
    private void showReportDialog(final int tag, int position,
            final String content, final String imageUrl) {

        final int index = position;

        if (index > -2 && index <= blogReplyBeanList.size()) {

            boolean isManager = false;
            if (blogContentInfoBean.P_UserRole == 1) {
                isManager = true;
            }

            if (mIBlogActivityToFrag != null) {
                if (index == -1) {
                    mIBlogActivityToFrag.setsetBlogerInfo(true, isManager,
                            String.valueOf(blogContentInfoBean.P_TopicUserId),
                            "", -1, blogContentInfoBean.P_IsReport);
                } else {
                    mIBlogActivityToFrag.setsetBlogerInfo(false, isManager,
                            String.valueOf(blogReplyBeanList.get(index).P_ReplyUserId),
                            blogReplyBeanList.get(index).P_ReplyId, index,
                            blogReplyBeanList.get(index).P_ReplyIsReport);
                }
            }

            if (blogContentInfoBean.P_UserRole != 3) {
                boolean isReport = false;

                int status;

                if (index == -1) {
                    status = blogContentInfoBean.P_IsReport;
                } else {
                    BlogReplyBean blogReplyBean = blogReplyBeanList.get(index);
                    status = blogReplyBean.P_ReplyIsReport;
                }

                // Any nonzero report status counts as reported. For example, a reply with
                // P_ReplyIsReport 1 opens the dialog with isReport true.
                if (status != 0) {
                    isReport = true;
                }

                int id = R.array.blog_manager_report_copy;
                if (tag == 2) {
                    id = R.array.blog_manager_report;
                }

                BlogReportDialogFragment1 fragment = BlogReportDialogFragment1
                        .newInstance(R.string.error_recovery_dialot_title, id,
                                getActivity(), 6, isReport, tag,new BlogReportDialogFragment1.CallBack() {

                                    @Override
                                    public void copy() {
                                        CustomToast.showToast(getActivity(), "复制成功",
                                        Toast.LENGTH_SHORT);
                                        CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
                                    }

                                    @Override
                                    public void save() {
                                        saveImage(imageUrl);
                                    }
                                });
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                fragment.show(ft, "blog_report");
            } else {
                BlogReportDialogFragment1 fragment = BlogReportDialogFragment1
                        .newInstance(R.string.error_recovery_dialot_title,
                                R.array.blog_user_report, getActivity(), 5,
                                false);
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                fragment.show(ft, "blog_report");
            }
        }

    }

}
