/*
 * Shows a blog post's detail page with its header content and paged replies, loaded over HTTP and
 * refreshed through EventBus messages. requstHandler posts a query, and on a success status its
 * result goes through initData, which has initJsonData fill the shared blogContentInfoBean and
 * blogReplyBeanList. The first successful load builds the BlogsDetailContent header and the
 * BlogInfoAdapter. Later loads only notify the adapter. Pull-to-refresh, load-more, sort changes
 * and the delete and like events all go back through requstHandler or edit blogReplyBeanList in
 * place. Long-clicks lead to copy, save or report dialogs chosen by the viewer's role.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 博客详情页左右滑动切换界面（图片）
 *
 */
public class BlogsImagesFragment extends BlogBaseFragment implements XListView.IXListViewListener {
    /**
     * Statistics position string from the "ap" argument; initJsonData adds a post-type suffix to
     * it once, before it is handed to the adapter, header and dialogs.
     */
    private String actionPosition;
    private String fromWhich, modelsStr;
    /**
     * Set by the first parsed response so the actionPosition suffix is appended only once per
     * fragment.
     */
    private boolean updateAction;

    /**
     * Replies in display order, shared by reference with BlogInfoAdapter; it is cleared on refresh
     * and sort, appended on load, and edited by the event handlers.
     */
    private List<BlogReplyBean> blogReplyBeanList;

    BlogInfoAdapter mBlogInfoAdapter;

    /**
     * Last detail request; onDestroy cancels it so a late callback does not reach a destroyed
     * view.
     */
    private HttpHandler<String> handler1;
    /**
     * Reply order sent as the "sort" parameter; the sort callback sets it to 0 or 1 only.
     */
    private int sort = 0;
    /**
     * Values for the "direction" parameter: 0 for a first or full load, 2 for loading replies
     * after the last one shown.
     */
    private final static int INITLOAD = 0;
    private final static int DOWNLOAD = 1;
    private final static int UPLOAD = 2;
    /**
     * Page size; once the first page holds at least this many replies, load-more is turned on.
     */
    private static int COUNT = 10;// 请求数量
    /**
     * 数据请求
     */
    private String jsonResult;
    private BlogsDetailContent mBlogsDetailContent;

    /**
     * 是不是第一次进入
     */
    private boolean isFirst = true;

    /**
     * 是否需要填充数据
     */
    private boolean isSetdata = true;

    /**
     * 是否是刷新整个界面
     */
    private boolean isHeadRefresh = false;

    /**
     * Read from the arguments in initView and again in onRefresh; every later request uses these
     * ids.
     */
    private String modelIdStr;
    private String topicIdStr;

    /**
     * Inflates the layout and wires the list, which also starts the first request, then returns
     * the inner RelativeLayout as the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_blogimageall_fragment, container, false);
        RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.blog_imgs_ll);
        initView(mRelativeLayout);
        // A loading view is shown unless this is still the first entry and setData has already
        // run.
        if (!isFirst || isSetdata) {
            showLoadingView(mRelativeLayout);
        }
        return mRelativeLayout;
    }

    /**
     * Redraws the replies and asks listeners to refresh the image page with a BLOG_REFRESH_IMAGE
     * message.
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
     * Turns pull-to-refresh on and load-more off; load-more is only switched on after a page of
     * data comes back.
     */
    private void initView(View view) {
        mXListView = (XListView) view.findViewById(R.id.blog_imgs_listview);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);// 添加一个监听
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelIdStr = bundle.getString("modelId");
            topicIdStr = bundle.getString("topicId");
            fromWhich = bundle.getString("fromWhich");
            modelsStr = bundle.getString("models");
            actionPosition = bundle.getString("ap");
            // First load: position 3, empty reply cursor, direction 0, 10 replies. It runs only
            // when arguments are present.
            requstHandler(false, modelIdStr, topicIdStr, 3, "", "", INITLOAD, COUNT);

        }
        // A long press on the list itself reports the post (position -1, tag 2).
        mXListView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 弹出dialog,举报该帖子
                showReportDialog(2, -1, "", "");
                return true;
            }
        });
        // 设置滑动监听
        mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

    }



    /**
     * The bean and reply list are created before any request can complete, and the fragment is
     * registered here for onEventMainThread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blogContentInfoBean = new BlogContentInfoBean();
        blogReplyBeanList = new ArrayList<BlogReplyBean>();
        EventBus.getDefault().register(this);
    }

    /**
     * Cancels the pending detail request, unregisters from EventBus and releases the header view.
     */
    @Override
    public void onDestroy() {
        if (handler1 != null) {
            handler1.cancel(true);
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
     * Sends the detail query; isRefresh tells initData to clear the replies, fromPage is the
     * "position" value, and replyId with replyFloorDesc give the last reply shown as the paging
     * cursor.
     */
    private void requstHandler(final boolean isRefresh, String modelId, String topicId, final int fromPage, String replyId,
            String replyFloorDesc, final int isLoad, final int count) {
        RequestParams params = new RequestParams();
        User mUser = MainApplication.getInstance().getUser_2();
        // Body parameters are added only for a logged-in user; otherwise the POST goes out with no
        // parameters.
        if (MainApplication.getInstance().getUser_2() != null) {
            params.addBodyParameter("mfgId", mUser.userId);
            params.addBodyParameter("modelId", modelId);
            params.addBodyParameter("topicId", topicId);
            params.addBodyParameter("position", String.valueOf(fromPage));// 页面位置
            params.addBodyParameter("replyId", replyId);// 回复id
            params.addBodyParameter("replyFloorDesc", replyFloorDesc);// 楼层描述：
            params.addBodyParameter("direction", String.valueOf(isLoad));// 上拉加载 下拉刷新
            params.addBodyParameter("count", String.valueOf(count));
            params.addBodyParameter("sort", String.valueOf(sort));// 排序
        }
        // The pull header's time is stamped when the request is sent, not when it returns.
        mXListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        handler1 = HttpUtils
                .getInstance()
                .send(HttpRequest.HttpMethod.POST, UrlConfig.BLOG_DETAILS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingView();
                        String result = responseInfo.result;
                        // Only a valid session and status "11-001" reach initData; any parse error
                        // is printed and the list is left unchanged.
                        if (validateSession(result)) {
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                String status = jsonobj.getString("status");
                                if ("11-001".equals(status)) {// 查询成功
                                    jsonResult = jsonobj.getString("result");
                                    initData(jsonResult, isRefresh);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        // A failure before the first successful load tells the activity with
                        // BLOGS_ACTIVITY_NETERROR and value -1.
                        if (isFirst) {
                            MessageWithInt msgToSend = new MessageWithInt();
                            msgToSend.setMsgId("BLOGS_ACTIVITY_NETERROR");
                            msgToSend.setInt(-1);
                            EventBus.getDefault().post(msgToSend);
                        }
                        stopRefreshOrLoad();
                    }
                });

    }

    /**
     * Copies the post fields into blogContentInfoBean and appends the parsed replies, returning
     * how many were added; for example, 10 replies before and 20 after returns 10.
     */
    private int initJsonData(String resultJson, boolean isRefresh) throws JSONException {
        int oldListSize = blogReplyBeanList.size();
        JSONObject jsonData = new JSONObject(resultJson);
        blogContentInfoBean.P_UserId = jsonData.optInt("userId");
        blogContentInfoBean.P_UserStatus = jsonData.optInt("userStatus");
        blogContentInfoBean.P_ModelId = jsonData.optInt("modelId");
        // The model id is pushed to the listener on each parse, before any replies are read.
        updateModelIdListener.setModelId(blogContentInfoBean.P_ModelId);
        blogContentInfoBean.P_ModelName = jsonData.getString("modelName");
        blogContentInfoBean.P_TopicId = jsonData.getString("topicId");
        blogContentInfoBean.P_TopicTitle = jsonData.getString("topicTitle");
        blogContentInfoBean.P_TopicAttr = jsonData.optInt("topicAttr");
        blogContentInfoBean.P_ReplyCount = jsonData.optInt("replyCount");
        blogContentInfoBean.P_TopicUserId = jsonData.optInt("topicUserId");
        blogContentInfoBean.P_TopicUserName = jsonData.getString("topicUserName");
        blogContentInfoBean.P_TopCount = jsonData.optInt("topCount");
        blogContentInfoBean.P_IsToped = jsonData.optBoolean("isToped");
        blogContentInfoBean.P_IsTop = jsonData.optInt("isTop");
        blogContentInfoBean.P_IsReport = jsonData.optInt("isReport");
        // userRole falls back to 3 when missing; 3 picks the plain-user dialogs and 1 counts as
        // manager elsewhere in this class.
        blogContentInfoBean.P_UserRole = jsonData.optInt("userRole",3);

        if(mIBlogActivityToFrag != null){
            // Sends the post's top, attribute, report and role flags to the activity; getInt here
            // throws JSONException when topicAttr or isReport is missing, which aborts this parse.
            mIBlogActivityToFrag.setArgs(jsonData.optInt("isTop"), jsonData.getInt("topicAttr"), jsonData.getInt("isReport"), jsonData.optInt("userRole",3));
        }

        mIBlogActivityToFrag.setBlogerID(jsonData.optInt("topicUserId"));

        blogContentInfoBean.P_TopicUserPhoto = jsonData.getString("topicUserPhoto");
        blogContentInfoBean.P_TopicUserRole = jsonData.optInt("topicUserRole");
        blogContentInfoBean.P_TopicUserStage = jsonData.optInt("topicUserStage",1);
        blogContentInfoBean.P_ReleaseTime = jsonData.getString("releaseTime");
        blogContentInfoBean.P_IsHaveImage = jsonData.getBoolean("isHaveImage");
        blogContentInfoBean.P_TopicStatus = jsonData.optInt("topicStatus");
        blogContentInfoBean.P_IsShowTopic = jsonData.optBoolean("isShowTopic");

        blogContentInfoBean.P_TopicContent = jsonData.getString("topicContent");
        blogContentInfoBean.P_ImageList = jsonData.getString("imageList");

        blogContentInfoBean.P_IsStore = jsonData.optBoolean("isStore");
        blogContentInfoBean.P_IsTeacher = jsonData.optBoolean("isTeacher");
        // 回复区
        String P_ReplyList = jsonData.getString("replyList");
        JSONArray arrs = null;
        // An empty replyList string leaves arrs null, so the loop adds nothing.
        if(!StringUtil.isEmpty(P_ReplyList)){
            arrs = new JSONArray(P_ReplyList);
        }
        for (int i = 0; arrs != null && i < arrs.length(); i++) {

            String replyJson = arrs.getString(i);
            JSONObject jsonObj = new JSONObject(replyJson);

            BlogReplyBean mBlogReplyBean = new BlogReplyBean();
            mBlogReplyBean.P_ReplyId = jsonObj.optString("replyId");
            mBlogReplyBean.P_ReplyUserId = jsonObj.optInt("replyUserId");
            mBlogReplyBean.P_ReplyUserRole = jsonObj.optInt("replyUserRole");
            mBlogReplyBean.P_ReplyUserName = jsonObj.optString("replyUserName");
            mBlogReplyBean.P_ReplyUserPhoto = jsonObj.optString("replyUserPhoto");// 回复人头像
            // A second form of the photo path, built by removing spaces and then changing case.
            mBlogReplyBean.P_ReplyUserPhoto_change = StringUtil.BigConvertSmall(StringUtil
                    .replaceSpace(mBlogReplyBean.P_ReplyUserPhoto));
            mBlogReplyBean.P_ReplyUserStage = StringUtil.stringToInt(jsonObj.optString("replyUserStage"));
            mBlogReplyBean.P_ReplyTime = jsonObj.optString("replyTime");
            mBlogReplyBean.P_ReplyContent = jsonObj.optString("replyContent");
            mBlogReplyBean.P_ReplyIsHaveImage = jsonObj.optBoolean("replyIsHaveImage");
            mBlogReplyBean.P_ReplyTopCount = jsonObj.optInt("replyTopCount");
            mBlogReplyBean.P_ReplyIsToped = jsonObj.optBoolean("replyIsToped");
            mBlogReplyBean.P_ReplyImageList = jsonObj.optString("replyImageList");
            // The same replyImageList key is also read as an array, and each entry becomes a
            // network PhotoBean.
            JSONArray array = jsonObj.optJSONArray("replyImageList");
            if (array != null && array.length() > 0) {
                if (mBlogReplyBean.imagesList == null) {
                    mBlogReplyBean.imagesList = new ArrayList<PhotoBean>();
                }
                for (int j = 0; j < array.length(); j++) {
                    PhotoBean mPhotoBean = new PhotoBean(array.get(j).toString(), Enums.Type.Network);
                    mBlogReplyBean.imagesList.add(mPhotoBean);
                }
            }
            mBlogReplyBean.P_ReplyStatus = jsonObj.optInt("replyStatus");
            mBlogReplyBean.P_ReplyIsReport = jsonObj.optInt("replyIsReport");
            mBlogReplyBean.P_ReplyIsHaveQuote = jsonObj.optBoolean("replyIsHaveQuote");
            mBlogReplyBean.P_ReplyFloorDesc = jsonObj.optString("replyFloorDesc");
            // The quote object is parsed only when replyIsHaveQuote is true, and getBoolean throws
            // when that key is missing.
            if (jsonObj.getBoolean("replyIsHaveQuote")) {
                String P_ReplyQuoteInfoStr = jsonObj.optString("replyQuoteInfo");
                JSONObject quoteJsonObj = new JSONObject(P_ReplyQuoteInfoStr);
                ReplyQuoteInfo mReplyQuoteInfo = new ReplyQuoteInfo();
                mBlogReplyBean.mReplyQuoteInfo = mReplyQuoteInfo;
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserName = quoteJsonObj.optString("quoteUserName");
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteTime = quoteJsonObj.optString("quoteTime");
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteContent = quoteJsonObj.optString("quoteContent");
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteFloorDesc = quoteJsonObj.optString("quoteFloorDesc");
                mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserId = quoteJsonObj.optString("quoteUserId");
            }
            // During a head refresh the replies are parsed but dropped, so the existing list stays
            // as it is.
            if (!isHeadRefresh) {
                // A refresh has cleared the list in initData; replies are appended in server order.
                blogReplyBeanList.add(mBlogReplyBean);
            }
        }
        // 根据帖子类型补充统计位置后缀

        if (!updateAction) {
            updateAction = true;// 只执行一次

            // Suffix rules, in order: attribute 2 and not on top gives "_jh", on top gives "_zd",
            // has images gives "_dt", else a bare "_"; e.g. "p1" with isTop 1 becomes "p1_zd".
            if (blogContentInfoBean.P_TopicAttr == 2 && blogContentInfoBean.P_IsTop == 0) {// 精华帖

                actionPosition += "_jh";

            } else if (blogContentInfoBean.P_IsTop == 1) {// 置顶贴

                actionPosition += "_zd";

            } else if (blogContentInfoBean.P_IsHaveImage) {// 多图帖

                actionPosition += "_dt";

            } else {// 普通贴

                actionPosition = actionPosition + "_";
            }

        }
        // The difference lets initData skip a redraw when a load-more page adds nothing.
        return blogReplyBeanList.size() - oldListSize;
    }

    /**
     * Clears replies on refresh, parses, then either sends the new post to the header (head
     * refresh) or updates the list.
     */
    private void initData(String resultJson, boolean isRefresh) throws JSONException {
        // 清空上拉动作的消息
        if (isRefresh && blogReplyBeanList != null) {
            blogReplyBeanList.clear();
        }
        int newListSize = initJsonData(resultJson, isRefresh);
        // 通知跟新主界面数据

        if (isHeadRefresh) {

            // A head refresh sends only the post content through BLOG_DELETE_CONTENT and resets
            // the flag, so loading and refresh states are not stopped on this path.
            MessageWithBlogInfo msgToSend = new MessageWithBlogInfo();
            msgToSend.setMsgId("BLOG_DELETE_CONTENT");
            msgToSend.setBlogContentInfoBean(blogContentInfoBean);
            EventBus.getDefault().post(msgToSend);
            isHeadRefresh = false;
        } else {

            boolean isManager = false;
            if (blogContentInfoBean.P_UserRole == 1 ) {
                isManager = true;
            }

            mIBlogActivityToFrag.setsetBlogerInfo(true, isManager, String.valueOf(blogContentInfoBean.P_TopicUserId), "", -1, blogContentInfoBean.P_IsReport);

            // This check only counts on the first load; for example, 7 replies leaves load-more
            // off. Later loads turn it on in the else branch.
            if (blogReplyBeanList.size() < COUNT) {
                setCanLoadMore(false);
            } else {
                setCanLoadMore(true);
            }
            // First successful load: builds the header with callbacks for long-press, collect and
            // sort, then the adapter, and attaches both to the list.
            if (isFirst) {
                mBlogsDetailContent = new BlogsDetailContent(getActivity(), blogContentInfoBean, getActivity(),
                        (int) inputEtInput.getTextSize(), new ReplyCommentsInterface() {

                    @Override
                    public void resultObject(LabelView labelView) {
                        if (mHideSoftInputFromWindow != null) {
                            mHideSoftInputFromWindow.show();
                        }
                        inputEtInput.updataLableText(labelView);
                    }

                }, fromWhich, modelIdStr, new BlogsCallback() {

                    @Override
                    public void onLongClickItem(int index

                    ) {
                        showReportDialog(2, index, "", "");
                    }

                    @Override
                    public void LongClickContent(String content, int index) {
                        showSelectDialog(1, index, content, "");
                    }

                    @Override
                    public void LongClickImage(String imageUrl, int index) {
                        showSelectDialog(0, index, "", imageUrl);
                    }

                    @Override
                    public void collect() {
                        LogUtil.i("ppp", "ap ==== " + actionPosition);
                        MfgLogReportUtils.getInstance().saveActionMsg("74", actionPosition, "");
                        collectBlog();
                    }

                    @Override
                    public void sort(int sortType) {
                        switch (sortType) {
                        case 0:
                            sort = sortType;
                            break;
                        case 1:
                            sort = sortType;
                            break;
                        default:
                            break;
                        }
                        blogReplyBeanList.clear();
                        mBlogInfoAdapter.notifyDataSetChanged();
                        // The sort change empties the list first and reloads with isRefresh false;
                        // an unknown sortType still reloads with the old sort.
                        requstHandler(false, modelIdStr, topicIdStr, 3, "", "", INITLOAD, 10);

                    }
                },sharePreferenceUtil,mBlogManageHandler);

                if (mIBlogActivityToFrag != null) {
                    mBlogsDetailContent.setInteData(mIBlogActivityToFrag);
                }

                // The header view is added to the list on the first successful load, whether or
                // not it came from a refresh.
                mXListView.addHeaderView(mBlogsDetailContent);
                // The adapter shares blogReplyBeanList, so later changes to the list appear after
                // notifyDataSetChanged.
                mBlogInfoAdapter = new BlogInfoAdapter(getActivity(), blogContentInfoBean, blogReplyBeanList,
                        sharePreferenceUtil, new BlogsCallback() {

                    @Override
                    public void onLongClickItem(int index) {
                        // 弹出dialog,举报该帖子
                        showReportDialog(2, index, "", "");
                    }

                    @Override
                    public void sort(int sortType) {

                    }

                    @Override
                    public void collect() {

                    }

                    @Override
                    public void LongClickContent(String content, int index) {
                        showSelectDialog(1, index, content, "");

                    }

                    @Override
                    public void LongClickImage(String imageUrl, int index) {
                        showSelectDialog(0, index, "", imageUrl);

                    }
                }, mBlogManageHandler);
                mBlogInfoAdapter.setmReplyCommentsInterface((int) inputEtInput.getTextSize(),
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

                // actionPosition already carries its suffix here, because initJsonData ran first.
                mBlogInfoAdapter.setActionPosition(actionPosition);

                mBlogsDetailContent.setActionPosition(actionPosition);

                mXListView.setAdapter(mBlogInfoAdapter);
                // Cleared only after the adapter is set, so a failed first load still reports a
                // network error.
                isFirst = false;
            } else {
                setCanLoadMore(true);
                // A refresh can shrink the list, so it redraws even when newListSize is 0.
                if (newListSize > 0 || isRefresh) {
                    mBlogInfoAdapter.notifyDataSetChanged();
                }
            }

            // Ends the pull or load animation; it is reached only on the non-head-refresh path.
            stopRefreshOrLoad();
        }

    }

    /**
     * Reads the ids again from the arguments and reloads the first page with isRefresh true, which
     * clears the replies.
     */
    @Override
    public void onRefresh() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelIdStr = bundle.getString("modelId");
            topicIdStr = bundle.getString("topicId");
            requstHandler(true, modelIdStr, topicIdStr, 3, "", "", INITLOAD, 10);
        }

    }

    /**
     * Pages with the last reply's id and floor description and direction 2; with no replies yet it
     * falls back to a full refresh.
     */
    @Override
    public void onLoadMore() {
        if(blogReplyBeanList.size() >=1){
            requstHandler(false, modelIdStr, topicIdStr, 3, String
                            .valueOf(blogReplyBeanList.get(blogReplyBeanList.size() - 1).P_ReplyId),
                            blogReplyBeanList.get(blogReplyBeanList.size() - 1).P_ReplyFloorDesc, UPLOAD, 10);
        }else{
            requstHandler(true, modelIdStr, topicIdStr, 3, "", "", INITLOAD, 10);

        }


    }

    /**
     * Marks the page as fed externally; loads the first page when empty, otherwise the next page.
     */
    public void setData(String strData) {
        isSetdata = false;
        if(blogReplyBeanList.size() < 1){
            requstHandler(true, modelIdStr, topicIdStr, 3, "", "", INITLOAD, 10);
        }else{
            onLoadMore();
        }
    }

    /**
     * Reloads with isRefresh false; callers set isHeadRefresh first so only the header content
     * updates.
     */
    private void fromBlogList() {
        requstHandler(false, modelIdStr, topicIdStr, 3, "", "", 0, 10);
    }

    /**
     * BLOG_DELETE3_ITEM with -1 reloads the post itself, and any other value removes that reply
     * index; BLOG_SUPPORT3_ITEM updates a reply's like count.
     */
    public void onEventMainThread(BaseMessage message) {
        if (message.getMsgId().equals("BLOG_DELETE3_ITEM")) {
            if (((MessageWithInt) message).getInt() == -1) {
                isHeadRefresh = true;
                fromBlogList();
            } else {
                if (mXListView == null) {
                    return;
                }
                int pos = ((MessageWithInt) message).getInt();
                // An index past the end is ignored, so a stale delete cannot remove the wrong
                // reply.
                if (blogReplyBeanList == null || (blogReplyBeanList.size() - 1) < pos) {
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

        } else if (message.getMsgId().equals("BLOG_SUPPORT3_ITEM")) {
            // The payload is "position+count" with a 1-based position; e.g. "3+12" sets reply
            // index 2 to 12 likes and marks it liked.
            String posStr = ((MessageWithString) message).getString();
            try {
                // Splitting at the last '+' keeps the count after the final separator; any parse
                // or index error is swallowed.
                int pos = Integer.parseInt(posStr.substring(0, posStr.lastIndexOf("+")));
                int count = Integer.parseInt(posStr.substring(posStr.lastIndexOf("+") + 1, posStr.length()));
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
     * Sends type "1" when the post is already stored and "0" when it is not; on status "11-001" it
     * flips P_IsStore and updates the header button.
     */
    private void collectBlog() {
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("topicId", blogContentInfoBean.P_TopicId);
        params.addBodyParameter("type", blogContentInfoBean.P_IsStore ? "1" : "0");
        HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.BLOG_COLLECT, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hiddenDialog();
                String result = responseInfo.result;
                if (validateSession(result)) {
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        String status = jsonobj.getString("status");
                        if ("11-001".equals(status)) {
                            if (blogContentInfoBean.P_IsStore) {
                                CustomToast.showToast(MainApplication.getInstance(), "取消收藏成功",
                                        Toast.LENGTH_SHORT);
                            } else {
                                CustomToast.showToast(MainApplication.getInstance(), "收藏成功",
                                        Toast.LENGTH_SHORT);
                            }
                            // The toast is chosen from the state before this flip.
                            blogContentInfoBean.P_IsStore = blogContentInfoBean.P_IsStore ? false : true;
                            mBlogsDetailContent.setCollectStatus(blogContentInfoBean.P_IsStore);
                        }
                        // The activity result is set whenever the session is valid: the real
                        // topicId when the post is no longer stored, a placeholder id otherwise.
                        Intent intent = new Intent();
                        if (!blogContentInfoBean.P_IsStore) {
                            intent.putExtra("topicId", blogContentInfoBean.P_TopicId);
                        } else {
                            intent.putExtra("topicId", "nosuchtopicId");
                        }
                        if (getActivity() != null) {
                            getActivity().setResult(1, intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hiddenDialog();
                CustomToast.showToast(MainApplication.getInstance(), "网络又调皮了，检查一下吧~",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Tag 0 is an image, 1 is text and 2 is a whole item; roles other than 3 go straight to the
     * report dialog, which also offers copy and save.
     */
    private void showSelectDialog(final int tag, final int position, final String content, final String imageUrl) {
        if(blogContentInfoBean.P_UserRole != 3){
            showReportDialog(tag, position, content, imageUrl);
        }else{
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
                    CustomToast.showToast(getActivity(), "复制成功", Toast.LENGTH_SHORT);
                    CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
                }

                @Override
                public void save() {
                    LogUtil.d("ppp", "ap ==== " + actionPosition + "_bc");
                    saveImage(imageUrl);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putInt("isCopy", tag);
            fragment.setArguments(bundle);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            fragment.show(ft, "select_dialog");
        }

    }

    /**
     * Position -1 means the post itself, and other values index blogReplyBeanList; the activity is
     * told which post or reply is the target before a dialog opens.
     */
    private void showReportDialog(final int tag, final int position, final String content, final String imageUrl) {
        // 弹出dialog,举报该帖子
        if (position > -2 && position <= blogReplyBeanList.size()) {
            boolean isManager = false;
            if (blogContentInfoBean.P_UserRole == 1) {
                isManager = true;
            }
            if(mIBlogActivityToFrag != null){
                if (position == -1) {
                    mIBlogActivityToFrag.setsetBlogerInfo(true, isManager, String.valueOf(blogContentInfoBean.P_TopicUserId), "", -1,blogContentInfoBean.P_IsReport);

                } else {
                    mIBlogActivityToFrag.setsetBlogerInfo(false, isManager, String.valueOf(blogReplyBeanList.get(position).P_ReplyUserId), blogReplyBeanList.get(position).P_ReplyId, position,blogReplyBeanList.get(position).P_ReplyIsReport);
                }
            }
            if(blogContentInfoBean.P_UserRole != 3){
                boolean isReport;
                if(position == -1){
                    isReport = blogContentInfoBean.P_IsReport == 0 ? false : true;
                }else{
                    isReport = blogReplyBeanList.get(position).P_ReplyIsReport == 0 ? false : true;
                }
                // Tag 2 uses the report-only menu, and tags 0 and 1 add copy or save to it.
                int id = R.array.blog_manager_report_copy;
                if(tag == 2){
                    id = R.array.blog_manager_report;
                }
                BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, id, getActivity(),6,isReport,tag,new BlogReportDialogFragment1.CallBack() {

                    @Override
                    public void copy() {
                        CustomToast.showToast(getActivity(), "复制成功", Toast.LENGTH_SHORT);
                        CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
                    }

                    @Override
                    public void save() {
                        saveImage(imageUrl);

                    }
                });

                FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
                fragment.show(ft, "blog_report");
            }else{
                // Role 3 users get the plain report menu, with no copy or save callback.
                BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, R.array.blog_user_report, getActivity(),5,false);
                FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
                fragment.show(ft, "blog_report");
            }
        }
    }
}
