/*
 * Shows one discussion topic as a header view with the main post above a paged list of replies,
 * both filled from a POST to the blog-details endpoint. requstHandler sends the request with the
 * current sort and paging values. Its success callback hands the result string to initData, which
 * calls initJsonData to fill the shared blogContentInfoBean and blogReplyBeanList, then builds the
 * header and adapter on the first success or notifies the adapter afterwards. onCreate registers
 * for EventBus messages that remove or update replies or reload the main post, and onDestroy
 * unregisters and cancels the last request. Long clicks go through showSelectDialog and
 * showReportDialog, which pick dialogs by the user's role value, and the header's collect action
 * toggles the favourite state with a second request.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
 * Also serves as the pull-to-refresh and load-more listener of the XListView, and uses inherited
 * fields such as mXListView, blogContentInfoBean, mIBlogActivityToFrag and inputEtInput.
 */
public class BlogsOwnerFragment  extends BlogBaseFragment implements XListView.IXListViewListener {
	
	private static final int INITLOAD = 0;
	private static final int DOWNLOAD = 1;
	private static final int UPLOAD = 2;
	/**
	 * Page size sent as the count parameter. initData also compares the whole reply list against
	 * it, so a first page of 7 replies (7 < 10) starts with load-more disabled.
	 */
	private static int COUNT = 10;//默认每页10条
	/**
	 * Handle of the most recent details request only. Each requstHandler call overwrites it, so
	 * onDestroy can cancel just that one.
	 */
	private HttpHandler<String> handler1;
	/**
	 * True until the first successful parse outside a header refresh creates the header and
	 * adapter. While it is true, a failed request posts BLOGS_ACTIVITY_NETERROR.
	 */
	private boolean isFirst = true;
	BlogInfoAdapter mBlogInfoAdapter;
	private List<BlogReplyBean> blogReplyBeanList;
	private String jsonResult;
	/** 是否处于头部刷新操作*/
	private boolean isHeadRefresh = false;
	/** 排序方式 0 按照楼层顺序 ；1 按照楼层倒序*/
	private int sort = 0;

	/**
	 * Header view for the main post, created once in initData and destroyed in onDestroy.
	 */
	private BlogsDetailContent mBlogsDetailContent;
	private String modelIdStr;
	private String topicIdStr;
	private String fromWhich;
	private String modelsStr;
	// 统计字段
	private String actionPosition;
	private boolean isSetdata;
	private boolean updateAction;//统计字段后缀是否已追加
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_blogowner_fragment, container, false);
		RelativeLayout mRelativeLayout = (RelativeLayout)view.findViewById(R.id.blog_owner_ll);
		initView(mRelativeLayout);
		// The loading view shown here is hidden again in both callbacks of requstHandler.
		if(!isFirst || !isSetdata){
			showLoadingView(mRelativeLayout);
		}
		return mRelativeLayout;
	}

	/**
	 * Turns pull-refresh on and load-more off until initData decides, and pauses image loading
	 * while flinging but not while scrolling. The first page request starts only when arguments
	 * exist.
	 */
	private void initView(View view) {

		mXListView = (XListView) view.findViewById(R.id.blog_owner_Listview);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);//设置是否可以加载更多事件，true为可以加载更多，false为不可以加载更多
        mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,true));
        // The ids read here are reused by every later request. Without arguments no request is
        // made, and the loading view stays.
        Bundle bundle = getArguments();
		if(bundle != null){
			modelIdStr = bundle.getString("modelId");
			topicIdStr = bundle.getString("topicId");
			fromWhich = bundle.getString("fromWhich");
			modelsStr = bundle.getString("models");
			actionPosition = bundle.getString("ap");
			//请求主楼
			requstHandler(false, modelIdStr, topicIdStr, 2, "", "", 0, COUNT);
		}
		mXListView.setXListViewListener(this);
		// A long click on the list itself opens the report flow for the main post; position -1
		// selects the topic rather than a reply.
		mXListView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showReportDialog(2,-1,"","");
				return true;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		if (handler1 != null) {
			handler1.cancel(true);
		}
        // Matches the registration in onCreate, so no EventBus message reaches this fragment after
        // it is destroyed.
        removeMessage();
		if (mBlogsDetailContent != null)
			mBlogsDetailContent.onDestroy();
		super.onDestroy();
	}

    public void removeMessage() {
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both containers exist before initView can start a request. The reply list is the same
		// instance later handed to BlogInfoAdapter, so changes to it show after
		// notifyDataSetChanged.
		blogContentInfoBean = new BlogContentInfoBean();
		blogReplyBeanList = new ArrayList<BlogReplyBean>();
        EventBus.getDefault().register(this);
	}
	
	/**
	 * Not the framework's onActivityResult, which takes arguments. It redraws the reply list and
	 * posts BLOG_REFRESH_IMAGE on EventBus.
	 */
	public void onActivityResult() {
		if(mBlogInfoAdapter != null)
			mBlogInfoAdapter.notifyDataSetChanged();
		MessageWithBlogInfo msgToSend = new MessageWithBlogInfo();
      	msgToSend.setMsgId("BLOG_REFRESH_IMAGE");
      	EventBus.getDefault().post(msgToSend);
	}
	/**
	 * 是否刷新，还是加载更多
	 * @param isRefresh 是否为下拉刷新
	 */
	private void requstHandler(final boolean isRefresh, String modelId, String topicId, int position, String replyId, String replyFloorDesc, int direction, int count){

		RequestParams params = new RequestParams();
		User mUser = MainApplication.getInstance().getUser_2();
		// Body parameters are added only when a user is present; otherwise the request goes out
		// with empty params.
		if(MainApplication.getInstance().getUser_2() != null){
			params.addBodyParameter("mfgId", mUser.userId);
			params.addBodyParameter("modelId", modelId);
			params.addBodyParameter("topicId", topicId);
			// Every caller shown passes position 2. Direction is 0 with an empty replyId and floor
			// for a first page, and 2 with the last reply's id and floor for the next page.
			params.addBodyParameter("position", String.valueOf(position));
			params.addBodyParameter("replyId", replyId);
			params.addBodyParameter("replyFloorDesc", replyFloorDesc);
			params.addBodyParameter("direction", String.valueOf(direction));
			params.addBodyParameter("count", String.valueOf(count));
			params.addBodyParameter("sort", String.valueOf(sort));
		}	
		// The pull-header time label is set when the request is sent, not when it completes.
		mXListView.setRefreshTime(TimeUtils.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
		
		// The returned handle replaces any earlier one in handler1. Earlier requests still run,
		// and their callbacks still apply.
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.BLOG_DETAILS,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//停止下拉刷新
				stopRefreshOrLoad();
				String result = responseInfo.result;
				//隐藏LoadingView
				hideLoadingView();
				//验证 session失效问题
				if(validateSession(result)){
					try {
						JSONObject  jsonobj = new JSONObject(result);
						String status = jsonobj.getString("status");
						// Any other status is ignored silently. Any exception from parsing,
						// including a missing required key in initJsonData, is caught below,
						// possibly after some bean fields were already overwritten.
						if ("11-001".equals(status)) {
							//成功
							//要使用一个成员变量接收返回的结果 函我们的initData(String result)方法中使用
							jsonResult = jsonobj.getString("result");
							//解析数据
							initData(jsonResult,isRefresh);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error,
					String msg) {
				//停止下拉刷新
				stopRefreshOrLoad();
				//隐藏LoadingView
				hideLoadingView();
				if(isFirst) {
					//第一初始化网络请求主题内容失败,需要通知修改底部评论栏显示状态
					MessageWithInt msgToSend = new MessageWithInt();
					msgToSend.setMsgId("BLOGS_ACTIVITY_NETERROR");
					msgToSend.setInt(-1);
					EventBus.getDefault().post(msgToSend);
				}
           }
		});
	}
	
	/**
	 * Fills blogContentInfoBean from the top-level object and builds one BlogReplyBean per
	 * replyList entry. Keys read with getInt, getString or getBoolean are required and throw
	 * JSONException when absent, while opt reads fall back to 0, false or an empty string.
	 */
	private int initJsonData(String jsonResult, boolean isRefresh) throws JSONException{
		int oldListSize = blogReplyBeanList.size();
		JSONObject jsonva = new JSONObject(jsonResult);
		blogContentInfoBean.P_UserId = jsonva.getInt("userId");
		blogContentInfoBean.P_UserStatus = jsonva.getInt("userStatus");
		blogContentInfoBean.P_ModelId = jsonva.getInt("modelId");
		// Reports the parsed model id on every parse, header refreshes included.
		updateModelIdListener.setModelId(blogContentInfoBean.P_ModelId);
		blogContentInfoBean.P_ModelName = jsonva.getString("modelName");
		blogContentInfoBean.P_TopicId = jsonva.getString("topicId");
		blogContentInfoBean.P_TopicTitle = jsonva.getString("topicTitle");
		blogContentInfoBean.P_TopicAttr = jsonva.getInt("topicAttr");//帖子属性 1普通帖 ，2精华帖
		blogContentInfoBean.P_ReplyCount = jsonva.getInt("replyCount");//评论数
		blogContentInfoBean.P_TopicUserId = jsonva.getInt("topicUserId");
        blogContentInfoBean.P_TopicUserName = jsonva.getString("topicUserName");
		blogContentInfoBean.P_TopCount=jsonva.optInt("topCount");//顶帖数
		blogContentInfoBean.P_IsToped=jsonva.optBoolean("isToped");//是否顶过帖
		blogContentInfoBean.P_IsTop = jsonva.getInt("isTop"); //是否置顶，1置顶 0不置顶
		blogContentInfoBean.P_IsReport=jsonva.getInt("isReport");//是否被举报，0未被举报，1被举报
		if(mIBlogActivityToFrag != null){
			mIBlogActivityToFrag.setArgs(jsonva.getInt("isTop"),jsonva.getInt("topicAttr"),jsonva.getInt("isReport"),jsonva.getInt("userRole"));
		}
		mIBlogActivityToFrag.setBlogerID(jsonva.getInt("topicUserId"));
		blogContentInfoBean.P_UserRole = jsonva.getInt("userRole");//取回来的是用户的身份 0=普通,1=经理,2=组长,3=老师，4=班主任
		blogContentInfoBean.P_TopicUserPhoto = jsonva.getString("topicUserPhoto");
		blogContentInfoBean.P_TopicUserRole = jsonva.optInt("topicUserRole");
		blogContentInfoBean.P_TopicUserStage = jsonva.optInt("topicUserStage");
		blogContentInfoBean.P_ReleaseTime = jsonva.getString("releaseTime");//便准化时间
		blogContentInfoBean.P_IsHaveImage = jsonva.getBoolean("isHaveImage");
		blogContentInfoBean.P_TopicStatus = jsonva.getInt("topicStatus");
		blogContentInfoBean.P_IsShowTopic = jsonva.getBoolean("isShowTopic");
		blogContentInfoBean.P_TopicContent = jsonva.getString("topicContent");
		blogContentInfoBean.P_ImageList = jsonva.getString("imageList");//带标签的
		blogContentInfoBean.P_IsStore = jsonva.optBoolean("isStore");//是否已收藏该帖子
		blogContentInfoBean.P_IsTeacher = jsonva.optBoolean("isTeacher");//是否是老师提问，默认不是

		String P_ReplyList = jsonva.getString("replyList");

		JSONArray arrs = null;

		// An empty replyList string leaves arrs null, so the loop adds nothing. The existing list
		// is then kept, or stays cleared on a refresh.
		if (!StringUtil.isEmpty(P_ReplyList)) {
			arrs = new JSONArray(P_ReplyList);
		}

		// A pull-down refresh replaces the loaded replies with this page.
		if (isRefresh && !isHeadRefresh) {
			blogReplyBeanList.clear();
		}
		//遍历List
		for(int i = 0; arrs != null && i < arrs.length(); i++){
			// Each element is read as a string and parsed again as an object.
			String str = arrs.getString(i);
			JSONObject jsonObj = new JSONObject(str);

			BlogReplyBean mBlogReplyBean = new BlogReplyBean();
			mBlogReplyBean.P_ReplyId = jsonObj.optString("replyId");
			mBlogReplyBean.P_ReplyUserId = jsonObj.optInt("replyUserId");
			mBlogReplyBean.P_ReplyUserRole = jsonObj.optInt("replyUserRole");
			mBlogReplyBean.P_ReplyUserName = jsonObj.optString("replyUserName");
			mBlogReplyBean.P_ReplyUserPhoto = jsonObj.optString("replyUserPhoto");
			// Keeps the raw photo URL and also a form derived through StringUtil.replaceSpace and
			// then StringUtil.BigConvertSmall.
			mBlogReplyBean.P_ReplyUserPhoto_change = StringUtil.BigConvertSmall(StringUtil.replaceSpace(mBlogReplyBean.P_ReplyUserPhoto));
			mBlogReplyBean.P_ReplyUserStage = StringUtil.stringToInt(jsonObj.optString("replyUserStage"));
			mBlogReplyBean.P_ReplyTime = jsonObj.optString("replyTime");
			mBlogReplyBean.P_ReplyContent = jsonObj.optString("replyContent");
			mBlogReplyBean.P_ReplyIsHaveImage = jsonObj.optBoolean("replyIsHaveImage");
			mBlogReplyBean.P_ReplyTopCount = jsonObj.optInt("replyTopCount");//评论的顶数
			mBlogReplyBean.P_ReplyIsToped = jsonObj.optBoolean("replyIsToped");//用户是否已经顶过该条评论
			mBlogReplyBean.P_ReplyImageList = jsonObj.optString("replyImageList");//评论的图片Json数据

			// The same key is stored as raw text above and, when it is a non-empty array, also as
			// PhotoBean entries marked as network images. A value that is not an array leaves
			// imagesList untouched.
			JSONArray array = jsonObj.optJSONArray("replyImageList");
			if(array != null && array.length() > 0){
				if(mBlogReplyBean.imagesList == null)  mBlogReplyBean.imagesList = new ArrayList<PhotoBean>();
				for (int j = 0; j < array.length(); j++) {
					PhotoBean mPhotoBean = new PhotoBean(array.get(j).toString(), Enums.Type.Network);
					mBlogReplyBean.imagesList.add(mPhotoBean);
				}

			}
			mBlogReplyBean.P_ReplyStatus = jsonObj.optInt("replyStatus");
			mBlogReplyBean.P_ReplyIsHaveQuote = jsonObj.optBoolean("replyIsHaveQuote");
			mBlogReplyBean.P_ReplyIsReport = jsonObj.optInt("replyIsReport");
			String P_ReplyQuoteInfoStr = jsonObj.optString("replyQuoteInfo");
			mBlogReplyBean.P_ReplyFloorDesc = jsonObj.optString("replyFloorDesc");//顺序楼层号

			// Unlike the optBoolean read above, this getBoolean throws when the key is absent,
			// which aborts the whole parse. When it is true, replyQuoteInfo must hold a JSON
			// object string.
			if(jsonObj.getBoolean("replyIsHaveQuote")){
				//引用JSON
				JSONObject jsonObj1 = new JSONObject(P_ReplyQuoteInfoStr);
				ReplyQuoteInfo mReplyQuoteInfo = new ReplyQuoteInfo();
				mBlogReplyBean.mReplyQuoteInfo = mReplyQuoteInfo;
				mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserName = jsonObj1.optString("quoteUserName");
				mBlogReplyBean.mReplyQuoteInfo.P_QuoteTime = jsonObj1.optString("quoteTime");
				mBlogReplyBean.mReplyQuoteInfo.P_QuoteContent = jsonObj1.optString("quoteContent");
				mBlogReplyBean.mReplyQuoteInfo.P_QuoteFloorDesc = jsonObj1.optString("quoteFloorDesc");
				mBlogReplyBean.mReplyQuoteInfo.P_QuoteUserId = jsonObj1.optString("quoteUserId");
			}
			// During a header refresh the reply list is neither cleared nor extended, so only the
			// main-post fields change.
			if (!isHeadRefresh) {
				// Replies are appended in server order.
				blogReplyBeanList.add(mBlogReplyBean);
			}
		}
		// The statistics suffix is chosen once per fragment, from the first parse. For example,
		// topicAttr 2 with isTop 0 gives _jh and isTop 1 gives _zd; otherwise an image gives _dt
		// and anything else a bare _.
		if(!updateAction) {
			updateAction = true;
			if(blogContentInfoBean.P_TopicAttr == 2 && blogContentInfoBean.P_IsTop == 0) {
				actionPosition = actionPosition + "_jh";
			} else if((blogContentInfoBean.P_IsTop == 1)) {
				actionPosition = actionPosition + "_zd";
			} else if (blogContentInfoBean.P_IsHaveImage){
				actionPosition = actionPosition + "_dt";
			} else {
				actionPosition = actionPosition + "_";
			}
		}

		// The return value is the net change in list size. For example, 10 loaded plus a page of
		// 10 more gives 10; a refresh that clears 20 and leaves 1 gives -19, and the caller still
		// notifies after any refresh.
		return blogReplyBeanList.size() - oldListSize;
	}

	/**
	 * Runs initJsonData first so the bean and list are current, then takes one of two paths
	 * depending on isHeadRefresh.
	 */
	private void initData(String jsonResult,boolean isRefresh) throws JSONException{
		int newListSize = initJsonData(jsonResult,isRefresh);
		//如果刷新了头部，需要通知activity更新底部显示框
		if(isHeadRefresh) {
			// A header refresh only passes the updated main post to listeners through
			// BLOG_DELETE_CONTENT and clears the flag. The list, header view and adapter are left
			// alone.
			MessageWithBlogInfo msgToSend = new MessageWithBlogInfo();
			msgToSend.setMsgId("BLOG_DELETE_CONTENT");
			msgToSend.setBlogContentInfoBean(blogContentInfoBean);
			EventBus.getDefault().post(msgToSend);

			isHeadRefresh = false;
		} else {
			// Compares the total list size, not the size of the page just received.
			if (blogReplyBeanList.size() < COUNT) {
				setCanLoadMore(false);
			} else {
				setCanLoadMore(true);
			}

			boolean isManager = false;
			if (blogContentInfoBean.P_UserRole == 1)
				isManager = true;
			// Resets the activity's reply target to the main post (position -1, empty reply id),
			// with manager status when the role value is 1.
			mIBlogActivityToFrag.setsetBlogerInfo(true, isManager, String.valueOf(blogContentInfoBean.P_TopicUserId), "", -1,blogContentInfoBean.P_IsReport);

			if(isFirst){
				// Header and adapter are built only once and get the same callback wiring. Item
				// long clicks go straight to the report dialog, and content or image long clicks
				// go to showSelectDialog with tag 1 or 0.
				mBlogsDetailContent = new BlogsDetailContent(getActivity(),blogContentInfoBean, getActivity(),(int) inputEtInput.getTextSize(),
						new ReplyCommentsInterface() {//设置监听器
							@Override
							public void resultObject(LabelView labelView) { //labelView为楼主帖子的点击评论回复内容
								if(mHideSoftInputFromWindow != null)
									mHideSoftInputFromWindow.show();
								inputEtInput.updataLableText(labelView);
							}
						}, fromWhich, modelIdStr, new BlogsCallback() {
					@Override
					public void onLongClickItem(int index) {
						showReportDialog(2,index,"","");
					}
					@Override
					public void LongClickContent(String content, int index) {
						showSelectDialog(1,index,content,"");
					}
					@Override
					public void LongClickImage(String imageUrl, int index) {
						showSelectDialog(0,index,"",imageUrl);
					}
					@Override
					public void collect() {
						LogUtil.i("ppp","ap ==== "+ actionPosition);
						MfgLogReportUtils.getInstance().saveActionMsg("74", actionPosition, "");
						collectBlog();
					}
					@Override
					public void sort(int sortType) {
						// Values other than 0 and 1 keep the current order but still trigger the
						// reload below.
						switch (sortType) {
							case 0:
								sort = sortType;
								break;
							case 1:
								sort = sortType;
								break;
						}

						// Clearing and notifying before the request empties the view at once. With
						// isRefresh false, the first page in the new order is then appended.
						blogReplyBeanList.clear();
						mBlogInfoAdapter.notifyDataSetChanged();
						requstHandler(false, modelIdStr, topicIdStr, 2,
								"", "", 0, COUNT);
					}
				}, sharePreferenceUtil, mBlogManageHandler);
				if(mIBlogActivityToFrag != null)
					mBlogsDetailContent.setInteData(mIBlogActivityToFrag);
				// The header is added once, on the first successful parse, whether or not it came
				// from a pull-down refresh.
				if (mBlogsDetailContent.getParent() == null) {
					mXListView.addHeaderView(mBlogsDetailContent);
				}

				// The adapter shares blogReplyBeanList and blogContentInfoBean with this fragment.
				// Its sort and collect callbacks do nothing, since those actions come from the
				// header.
				mBlogInfoAdapter = new BlogInfoAdapter(getActivity(),
						blogContentInfoBean, blogReplyBeanList,sharePreferenceUtil,
						new BlogsCallback() {
					@Override
					public void onLongClickItem(int index) {
						showReportDialog(2,index,"","");
					}
					@Override
					public void sort(int sortType) {

					}
					@Override
					public void collect() {
					}
					@Override
					public void LongClickContent(String content, int index) {
						showSelectDialog(1,index,content,"");
					}
					@Override
					public void LongClickImage(String imageUrl, int index) {
						showSelectDialog(0,index,"",imageUrl);
					}
				},mBlogManageHandler);
				mBlogInfoAdapter.setmReplyCommentsInterface((int) inputEtInput.getTextSize(),//设置监听器
						new ReplyCommentsInterface() {
							@Override
							public void resultObject(LabelView labelView) { //labelView为楼主帖子的点击评论回复内容
								if(mHideSoftInputFromWindow != null)
									mHideSoftInputFromWindow.show();
								inputEtInput.updataLableText(labelView);
							}
						});
				mBlogInfoAdapter.setInteData(mIBlogActivityToFrag);
				// Set after initJsonData has run, so both views receive actionPosition with its
				// suffix already appended.
				mBlogInfoAdapter.setActionPosition(actionPosition);
				mBlogsDetailContent.setActionPosition(actionPosition);
				mXListView.setAdapter(mBlogInfoAdapter);
				isFirst = false;
			}else{
				// On later responses, load-more is turned back on whatever the size check above
				// decided.
				setCanLoadMore(true);
				if (newListSize > 0 || isRefresh) {
					mBlogInfoAdapter.notifyDataSetChanged();

				}
			}
			stopRefreshOrLoad();
		}
	}


	@Override
	void stopRefreshOrLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
	/**
	 * Re-reads only the two ids from the arguments. isRefresh true makes initJsonData clear the
	 * list before adding the first page.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新：重新请求第一页
		Bundle bundle = getArguments();
		if(bundle != null){
			modelIdStr = bundle.getString("modelId");
			topicIdStr = bundle.getString("topicId");
			requstHandler(true, modelIdStr, topicIdStr,2,"","",0,COUNT);
		}

	}
	@Override
	public void onLoadMore() {
		// With no replies loaded there is no last reply to page from, so it falls back to a
		// refreshing first-page request.
		if(blogReplyBeanList.size() < 1){
			requstHandler(true, modelIdStr, topicIdStr, 2, "", "", 0, COUNT); 
		}else {
			// Otherwise the last reply's id and floor description anchor the next page, with
			// direction 2.
			requstHandler(false, modelIdStr, topicIdStr, 2,
					String.valueOf(blogReplyBeanList.get(blogReplyBeanList.size() - 1).P_ReplyId),
					blogReplyBeanList.get(blogReplyBeanList.size() - 1).P_ReplyFloorDesc,
					2, COUNT);
		}
	}
	/**
	 * Requests the first page when nothing is loaded, and the next page through onLoadMore
	 * otherwise.
	 */
	public void setData(String strData) {
		isSetdata = false;
		if(blogReplyBeanList != null){
			if(blogReplyBeanList.size() < 1) {
				requstHandler(false, modelIdStr, topicIdStr, 2, "", "", 0, COUNT);
			} else {
				onLoadMore();
			}
		}
	}
	/**
	 * 重新请求帖子内容
	 */
	private void fromBlogList() {
		requstHandler(false, modelIdStr, topicIdStr, 2, "", "", 0, COUNT);
	}

	/**
	 * Runs for every BaseMessage posted on EventBus. The message id decides which subclass the
	 * cast below expects.
	 */
	public void onEventMainThread(BaseMessage message){
		if(message.getMsgId().equals("BLOG_DELETE2_ITEM")) {
			// An index inside the list removes that reply, and an index at or beyond the list size
			// is ignored. -1 means the main post changed, so the topic is requested again as a
			// header refresh.
			if(((MessageWithInt)message).getInt() != -1)  {
				if(mXListView != null){
					int pos = ((MessageWithInt)message).getInt();
					if(blogReplyBeanList != null){
						if(blogReplyBeanList.size() - 1 >= pos){
							try {
								if(blogReplyBeanList != null){
									blogReplyBeanList.remove(pos);
									mBlogInfoAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}else {
				isHeadRefresh = true;//是否处于头部刷新
				fromBlogList();
			}
		}
		else if (message.getMsgId().equals("BLOG_SUPPORT2_ITEM")) {
			//设置点赞成功后相应的回复顶数加1
			String posStr =  ((MessageWithString)message).getString();
			try {
				// The payload is a position and a count joined by the last '+'. For example,
				// "3+12" sets the third reply (index 2) to 12 tops and marks it as topped. A
				// payload that fails to parse is ignored by the empty catch.
				int pos = Integer.parseInt(posStr.substring(0, posStr.lastIndexOf("+")));
				int count = Integer.parseInt(posStr.substring(posStr.lastIndexOf("+") + 1, posStr.length()));
				if(pos-1 <= blogReplyBeanList.size()){
					blogReplyBeanList.get(pos-1).P_ReplyTopCount = count;
					blogReplyBeanList.get(pos-1).P_ReplyIsToped = true;
				}
				mBlogInfoAdapter.notifyDataSetChanged();
			}catch (Exception e1){
			}
		}
	}
	/**
	 * 收藏或取消帖子
	 */
	private void collectBlog(){
		// The progress dialog is hidden again in both callbacks.
		showDialog("");
		RequestParams params = new RequestParams();
		params.addBodyParameter("topicId",blogContentInfoBean.P_TopicId);
		//0收藏,1取消收藏
		params.addBodyParameter("type",blogContentInfoBean.P_IsStore ? "1" : "0");
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.BLOG_COLLECT,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				//验证 session失效问题
				if(validateSession(result)){
					try {
						JSONObject  jsonobj = new JSONObject(result);
						String status = jsonobj.getString("status");
						if ("11-001".equals(status)) {
							if(blogContentInfoBean.P_IsStore)
								CustomToast.showToast(MainApplication.getInstance(), "取消收藏成功", 0);
							else
								CustomToast.showToast(MainApplication.getInstance(), "收藏成功", 0);
							// The stored flag flips only on a success status, and the header's
							// collect control is updated to match.
							blogContentInfoBean.P_IsStore = blogContentInfoBean.P_IsStore ? false : true;
							mBlogsDetailContent.setCollectStatus(blogContentInfoBean.P_IsStore);
						}
						// The activity result is set even when the status is not success. The
						// topicId extra carries the real id when the topic ends up not collected,
						// and nosuchtopicId otherwise.
						Intent intent = new Intent();
						if(!blogContentInfoBean.P_IsStore)
							intent.putExtra("topicId",blogContentInfoBean.P_TopicId);
						else
							intent.putExtra("topicId","nosuchtopicId");
						if(getActivity() != null)
							getActivity().setResult(1,intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error,
								  String msg) {
				hiddenDialog();
				CustomToast.showToast(MainApplication.getInstance(), "网络又调皮了，检查一下吧~", 0);
			}
		});
	}

	/**
	 * 进入举报或复制 保存图片dialog
	 */
	private void showSelectDialog(final int tag, final int position, final String content, final String imageUrl) {
		// For role values other than 3, long clicks go straight to the report dialog. Role 3 first
		// gets a copy/save/report chooser, told through isCopy whether the target is text (1) or
		// an image (0).
		if(blogContentInfoBean.P_UserRole != 3) {
			showReportDialog(tag, position,content,imageUrl);
		}else {
			BlogReportCopyOrSaveDialog fragment = new BlogReportCopyOrSaveDialog();
			fragment.setActionPosition(actionPosition);
			// Its report choice leads back to showReportDialog with the same arguments.
			fragment.setCallback(new BlogReportCopyOrSaveDialog.Callback() {
				@Override
				public void report() {
					showReportDialog(tag, position,content,imageUrl);
				}

				@Override
				public void copy() {
					LogUtil.d("ppp","ap ==== "+ actionPosition + "_fz");
					CustomToast.showToast(getActivity(), "复制成功", 0);
					CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
				}

				@Override
				public void save() {
					LogUtil.d("ppp","ap ==== "+ actionPosition + "_bc");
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
	 * 进入举报dialog
	 */
	private void showReportDialog(final int tag, final int position, final String content, final String imageUrl) {
		// position accepts -1 for the main post or a reply index. Anything below -1 or above the
		// list size opens nothing.
		if(position > -2 && position <= blogReplyBeanList.size()){
			boolean isManager = false;
			if (blogContentInfoBean.P_UserRole == 1)
				isManager = true;
			// Before the dialog opens, the activity learns whether the target is the main post or
			// a reply, along with that reply's user, id, index and report state.
			if(mIBlogActivityToFrag != null){
				if (position == -1)
					mIBlogActivityToFrag.setsetBlogerInfo(true, isManager, String.valueOf(blogContentInfoBean.P_TopicUserId), "", -1, blogContentInfoBean.P_IsReport);
				else
					mIBlogActivityToFrag.setsetBlogerInfo(false, isManager, String.valueOf(blogReplyBeanList.get(position).P_ReplyUserId),blogReplyBeanList.get(position).P_ReplyId, position, blogReplyBeanList.get(position).P_ReplyIsReport);
			}

			if (blogContentInfoBean.P_UserRole != 3) {
				BlogReportDialogFragment1 fragment;
				boolean isReport;
				int status;
				if (position == -1)
					status = blogContentInfoBean.P_IsReport;
				else {
					BlogReplyBean blogReplyBean = blogReplyBeanList.get(position);
					status = blogReplyBean.P_ReplyIsReport;
				}
				// isReport is true for any non-zero report state of the target.
				if (status == 0)
					isReport = false;
				else
					isReport = true;
				// Item long clicks (tag 2) get the report-only list. Content or image long clicks
				// get the list with copy entries, whose callbacks copy the text or save the image.
				int id = R.array.blog_manager_report_copy;
				if(tag == 2)
					id = R.array.blog_manager_report;
				fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, id, getActivity(), 6,isReport,tag,new BlogReportDialogFragment1.CallBack() {
					@Override
					public void copy() {
						CustomToast.showToast(getActivity(), "复制成功", 0);
						CopyStringUtil.placeTextOnClipboard(MainApplication.getInstance(), content);
					}

					@Override
					public void save() {
						saveImage(imageUrl);
					}
				});
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				fragment.show(ft, "blog_report");
			} else {
				// Role value 3 gets the user report list, with no report state and no copy or save
				// callbacks.
				BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, R.array.blog_user_report, getActivity(), 5,false);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				fragment.show(ft, "blog_report");
			}
		}
	}
}
