/*
 * Shows one circle as a list: a header row with the circle's icon, name, description and session
 * count, followed by its topics, all filled from a single POST to the circle topic list endpoint.
 * onCreateView resets the paging state and sends the first request. Pull-to-refresh and load-more
 * call the same requestServerData with direction 2 or 1. Each response then flows through
 * parseJSONValue into refreshCircleView and refreshTopicList. The fields topicId, replyId and attr
 * carry the last topic of the latest page into the next request, and an EventBus subscription that
 * lives as long as the view lets other screens force a refresh.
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
import com.jalvonex.arena.msg.BaseMessage;
import com.jalvonex.arena.msg.MessageWithInt;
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
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 全部话题的列表
 * @File:CircleAllListFragment.java
 * 
 */
public class CircleAllListFragment extends CircleBaseListFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Sent as the "fromWhich" extra when a topic is opened from this list.
	 */
	public static final String fromWhich = "CircleAllActivity";

	/**
	 * Handle of the most recent request; each new request overwrites it, and onDestroy cancels it.
	 */
	private HttpHandler<String> httpHandler;
	private QuickAdapter<Topic> mAdapter;
	/**
	 * Backing list shared with mAdapter; refreshTopicList appends to it or clears it, then hands
	 * it to the adapter.
	 */
	private ArrayList<Topic> topicList;
	/**
	 * Set only after a successful parse, so onItemClick ignores taps until the first page has
	 * loaded.
	 */
	private Model model;
	private String modelId = "";

	/**
	 * Paging mode sent to the server: 0 for the first load, 1 for load-more, 2 for
	 * pull-to-refresh.
	 */
	private int direction = 0;
	/**
	 * With topicId and attr, forms the cursor taken from the last topic of the latest non-empty
	 * page and sent with every request; attr starts at -1.
	 */
	private String replyId = "";
	private String topicId = "";
	private int attr = -1;
	/**
	 * True until the first refresh or load-more; it only decides whether findView shows the
	 * loading view.
	 */
	private boolean firstRequest = true;
	/**
	 * True while noDataView is attached as a footer, so the footer is never added or removed
	 * twice.
	 */
	private boolean flag = false;

	private View circleView;
	private CircleImageView circleIcon;
	private TextView circleName, circleArticleNum, circleDesc;

	/**
	 * Side length in pixels of the square topic thumbnails, computed once from the screen width.
	 */
	private int currentWid = 0;

	private View noDataView;

	/**
	 * Tracking position from the fragment arguments, passed on when the header row is tapped.
	 */
	private String action_position = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View myView = inflater.inflate(R.layout.circle_list_fragment, null);
		// Inflated on its own so findView can add it as a list header.
		circleView = inflater.inflate(R.layout.circle_list_first_item, null);

		mContext = getActivity().getApplicationContext();

		int wid = MainApplication.getInstance().getScreenSize().screenWidth;
		currentWid = CalculateImageSize.initImageWidth(wid);

		Bundle bd = getArguments();
		if (bd != null) {
			// Without arguments, modelId and action_position stay ""; a missing key leaves them
			// null.
			modelId = bd.getString("modelId");
			action_position=bd.getString("action_position");
		}

		// These fields are reset because the fragment instance can outlive its view, so a
		// recreated view starts again from the first page; firstRequest is not reset.
		topicList = new ArrayList<Topic>();
		direction = 0;
		replyId = "";
		topicId = "";
		attr = -1;
		flag = false;
		noDataView = null;

		// Order matters: findCircleView binds circleView's children before findView adds it as a
		// header, and findView creates mAdapter before the request callback can fill it.
		findCircleView();
		findView(myView);
		requestServerData();

		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		return myView;

	}

	// 创建无内容view
	private void createOrAddNoDataView() {
		if (!flag) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// The inflated view is reused; removeOrDestroyNoDataView drops it, so the next call
			// inflates a fresh one.
			if (noDataView == null) {
				noDataView = mInflater.inflate(R.layout.circle_list_no_data,
						null);
			}
			// On a 1920-pixel-high screen, for example, the footer is 1536 pixels tall.
			int height = getPhoneHeight() * 4 / 5; // 空白的地方为屏幕的4/5的高度
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			noDataView.setLayoutParams(lp);
			mListView.addFooterView(noDataView);
			flag = true;
		}
	}

	private void removeOrDestroyNoDataView() {
		if (flag) {
			mListView.removeFooterView(noDataView);
			flag = false;
			// Dropping the reference makes the next createOrAddNoDataView inflate a new view.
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

		circleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("ppp", "ap -====="+action_position);
				// Records the tap with "38" and the argument position, then opens the circle
				// detail for the same modelId.
				CircleAllListFragment.this.setUserActionButton("38", 
						action_position, "");
				
				Intent intent = new Intent(mContext,
						SchoolCircleDetailActivity.class);
				intent.putExtra("modelId", modelId);
				startActivity(intent);

			}
		});
	}

	private void findView(View view) {
		// The loading view appears only on the first request; refresh and load-more use the list's
		// own indicators.
		if (firstRequest) {
			showLoadingView(view);
		}

		mListView = (XListView) view.findViewById(R.id.circleList_listView);
		mListView.addHeaderView(circleView);
		// Load-more stays off until refreshTopicList sees a full page of 20.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		// Image loading pauses during a fling (third argument true) but not during a touch scroll.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		// Attribute 1 (pinned, per the note below) selects the compact puttop layout, and every
		// other value uses the full item layout.
		MultiItemTypeSupport<Topic> multiItemSupport = new MultiItemTypeSupport<Topic>() {

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int postion, Topic msg) {
				if (msg.P_TopicAttr == 1) {
					return 1;
				} else
					return 2;
				// 如果是0，是普通，1表示置顶，2表示精华
			}

			@Override
			public int getLayoutId(int postion, Topic msg) {
				switch (msg.P_TopicAttr) {
				case 1:
					return R.layout.circle_list_puttop_item;
				default:
					return R.layout.circle_list_item;
				}
			}
		};

		mAdapter = new QuickAdapter<Topic>(mContext, topicList, multiItemSupport) {

			@Override
			protected void convert(BaseAdapterHelper helper, Topic model, int i) {
				// Branches on the layout that getLayoutId chose, so each branch touches only views
				// that exist in that layout.
				switch (helper.layoutId) {
				case R.layout.circle_list_item:

					// Attribute 2 shows the best badge.
					if (model.P_TopicAttr == 2) {
						helper.setVisible(R.id.icon_best, true);
					} else {
						helper.setVisible(R.id.icon_best, false);
					}

					helper.setVisible(R.id.icon_pic, model.P_IsHaveImage);
					helper.setText(R.id.tv_topic_title, model.P_TopicTitle);
					helper.setText(R.id.tv_user_name, model.P_TopicUserName);

					FaceInputTextView tv_description = (FaceInputTextView) helper
							.getView(R.id.tv_description);

					try {
						// This view shows P_GoodCount, which parseJSONValue fills from the
						// "topCount" field.
						helper.setText(R.id.tv_reply_count,
								String.valueOf(model.P_GoodCount));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// i is the position in the data list. With 5 topics, only row 0 hides its top
					// divider and only row 4 shows its bottom divider.
					if (i == 0)
						helper.setVisible(R.id.normal_list_item_top_line, false);
					else
						helper.setVisible(R.id.normal_list_item_top_line, true);

					if (i == topicList.size() - 1)
						helper.setVisible(R.id.normal_list_item_bottom_line,
								true);
					else
						helper.setVisible(R.id.normal_list_item_bottom_line,
								false);

					LinearLayout imageLL = helper
							.getView(R.id.images_container);

					// Status 2 replaces the content with the shielded string from resources and
					// hides all images.
					if (model.P_TopicStatus == 2) { // 屏蔽
						imageLL.setVisibility(View.GONE);
						String blog_Shelied = mContext.getResources()
								.getString(R.string.blog_Shelied);
						tv_description.setTextContent(blog_Shelied);
					} else {
						tv_description.setTextContent(model.P_TopicContent);

						if (model.P_ImageList != null
								&& model.P_ImageList.length > 0) {
							imageLL.setVisibility(View.VISIBLE);
							// Walks every child slot of images_container. Slots with a URL are
							// sized to a currentWid square and shown, and the rest are hidden.
							// With three slots and two URLs, for example, slots 0 and 1 show
							// images and slot 2 is GONE. A slot whose URL is empty is still made
							// visible, but no new image is requested for it.
							for (int j = 0; j < imageLL.getChildCount(); j++) {
								if (j < model.P_ImageList.length) {
									String imagePath = model.P_ImageList[j];
									setImageParams((ImageView) imageLL
											.getChildAt(j), currentWid);
									imageLL.getChildAt(j).setVisibility(
											View.VISIBLE);
									ImageView image = (ImageView) imageLL
											.getChildAt(j);
									if (!StringUtil.isEmpty(imagePath)) {
										// When the wifi-image preference is on and the application
										// flag wifihasnotifynetwork is false, null is passed
										// instead of the URL, so no image is fetched.
										ImageLoader.getInstance().displayImage(
												CircleAllListFragment.this.sharePreferenceUtil
														.getIsWifiLoadImage() && !MainApplication.getInstance().wifihasnotifynetwork ? null : imagePath,
												image,
												ImageLoaderCfg
														.getDefaultOptions());
									}

								} else {
									imageLL.getChildAt(j).setVisibility(
											View.GONE);
								}
							}

						} else {
							imageLL.setVisibility(View.GONE);
						}
					}

					ImageView img_user_icon = (ImageView) helper
							.getView(R.id.img_user_icon);
					String headPath = model.P_TopicUserPhoto;
					ImageLoader.getInstance().displayImage(headPath,
							img_user_icon, ImageLoaderCfg.getHeadOptions());

					break;

				// 置顶条目加载
				case R.layout.circle_list_puttop_item:
					helper.setText(R.id.tv_topic_title, model.P_TopicTitle);

					// Pinned rows show only the title. The first row uses top_list_item_top_line
					// in place of put_top_line, and only the last row shows the bottom line.
					if (i == 0) {
						helper.setVisible(R.id.top_list_item_top_line, true);
						helper.setVisible(R.id.put_top_line, false);
					} else {
						helper.setVisible(R.id.top_list_item_top_line, false);
						helper.setVisible(R.id.put_top_line, true);
					}

					if (i == topicList.size() - 1)
						helper.setVisible(R.id.top_list_item_bottom_line, true);
					else
						helper.setVisible(R.id.top_list_item_bottom_line, false);
					break;
				default:
					break;
				}
			}
		};

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long id) {
		Topic topic = null;
		// The first two list positions are not topics (circleView is one of the headers), so the
		// topic index is position minus 2; taps outside the data range are ignored.
		if (arg2 - 2 >= 0 && (arg2 - 2) < topicList.size())
			topic = topicList.get(arg2 - 2);

		if (model == null || topic == null)
			return; // 没数据
		
		// This local variable shadows the field. It has the form "4_qz_<modelId>_<topicId>";
		// modelId 7 and topic 12, for example, give "4_qz_7_12".
		String action_position="4_qz_"+modelId+"_"+topic.P_TopicId;

		Intent intent = new Intent(mContext, BlogsActivity.class);
		intent.putExtra("fromWhich", fromWhich);
		intent.putExtra("modelId", modelId);
		intent.putExtra("topicId", topic.P_TopicId);
		intent.putExtra("jumpType", "0");
		intent.putExtra("replyID", "");
		intent.putExtra("action_position", action_position);
		// Started from the host activity with request code 5, so the result is delivered to the
		// activity's onActivityResult and not to this fragment.
		getActivity().startActivityForResult(intent, 5);
	}

	private void requestServerData() {

		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance().getUser_2();
		// Body parameters are added only when a user is present.
		if (user != null) {
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("modelId", modelId);
			params.addBodyParameter("position", "1");
			params.addBodyParameter("topicId", topicId);
			params.addBodyParameter("replyId", "" + replyId);
			params.addBodyParameter("direction", "" + direction);
			// This page size must match the full-page check of 20 in refreshTopicList.
			params.addBodyParameter("count", "20");
			params.addBodyParameter("attr", "" + attr);
		}

		HttpUtils httpUtils = HttpUtils.getInstance();

		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConfig.CIRCLE_TOPIC_LIST_NEW, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

						// The indicators stop before validation, so they end even if the response
						// is rejected.
						hideLoadingView();
						stopRefreshAndLoadMore();

						String jsonStr = responseInfo.result;

						boolean isValueOK = validateSession(jsonStr);

						// Only responses accepted by validateSession reach the parser.
						if (isValueOK) {
							parseJSONValue(jsonStr, false);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						stopRefreshAndLoadMore();
						// getResources and getActivity need an attached fragment, so a failure
						// that arrives after detach shows no toast.
						if (isAdded()) {
							String errorTip = getResources().getString(
									R.string.server_net_error);
							CustomToast.showToast(getActivity(), errorTip, 0);
						}

					}
				});

	}

	private void parseJSONValue(String jsonStr, boolean isLoadLocalData) {
		// An empty body is ignored. Status "11-001" is the success case, and any other status
		// shows the message that ErrorCode2Msg maps it to.
		if (!StringUtil.isEmpty(jsonStr)) {
			try {
				JSONObject jObject = new JSONObject(jsonStr);
				String errorCode = jObject.getString("status");

				if ("11-001".equals(errorCode)) {
					mListView.setRefreshTime(TimeUtils.dateToString(
							new Date(), "yyyy-MM-dd HH:mm:ss"));

					// The result is read as text and parsed again, which works whether the server
					// sends a nested object or an encoded JSON string.
					JSONObject result = new JSONObject(jObject
							.getString("result"));
					model = new Model();
					// Fields read with getString are required: a missing one throws JSONException,
					// caught below, and the whole page is dropped without any change to the list.
					// Fields read with optInt default to 0.
					model.P_Description = result.getString("description");
					model.P_MessageCount = result.optInt("messageCount");
					model.P_ModelIcon = result.getString("modelIcon");
					model.P_ModelId = result.getString("modelId");
					model.P_ModelName = result.getString("modelName");
					model.P_SessionCount = result.optInt("sessionCount");
					model.P_UserId = result.getString("userId");
					model.P_UserRole = result.optInt("userRole");
					model.P_UserStatus = result.optInt("userStatus");

					JSONArray jsonArray = result.getJSONArray("normalList");
					model.P_NormalList = new ArrayList<Topic>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Topic topic = new Topic();

						// A missing isHaveImage or a value of 0 gives false; any other value gives
						// true.
						if (item.optInt("isHaveImage", 0) == 0) {
							topic.P_IsHaveImage = false;
						} else {
							topic.P_IsHaveImage = true;
						}

						topic.P_LastReplyId = item.getString("lastReplyId");
						topic.P_LastReplyTime = item.getString("lastReplyTime");
						topic.P_ReleaseTime = item.getString("releaseTime");
						topic.P_ReplyCount = item.optInt("replyCount");
						topic.P_GoodCount = item.optInt("topCount");
						topic.P_TopicAttr = item.optInt("topicAttr");
						topic.P_TopicId = item.getString("topicId");
						topic.P_TopicStatus = item.optInt("topicStatus");
						topic.P_TopicContent = item.getString("topicContent");
						topic.P_TopicTitle = item.getString("topicTitle");
						topic.P_TopicUserId = item.getString("topicUserId");
						topic.P_TopicUserName = item.getString("topicUserName");
						topic.P_TopicUserPhoto = item.getString("userPhoto");
						// imageList is optional, and P_ImageList is assigned only when it has
						// entries; each URL passes through CalculateImageSize.getImageUrl.
						JSONArray imageJA = item.optJSONArray("imageList");
						if (imageJA != null && imageJA.length() > 0) {
							topic.P_ImageList = new String[imageJA.length()];
							for (int j = 0; j < imageJA.length(); j++) {
								topic.P_ImageList[j] = CalculateImageSize
										.getImageUrl(imageJA.optString(j));
							}
						}

						model.P_NormalList.add(topic);
					}

					// The cursor moves only on a non-empty page, so an empty load-more keeps
					// pointing at the previous last topic.
					if (model.P_NormalList != null
							&& model.P_NormalList.size() > 0) {
						Topic lastTopic = model.P_NormalList
								.get(model.P_NormalList.size() - 1);
						topicId = lastTopic.P_TopicId;
						replyId = lastTopic.P_LastReplyId;
						attr = lastTopic.P_TopicAttr;
					}

					refreshCircleView(model);
					refreshTopicList(model.P_NormalList);

				} else {
					CustomToast.showToast(getActivity(),
							ErrorCode2Msg.getDefaultError(errorCode), 0);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void refreshCircleView(Model model) {
		// The header becomes visible, and is refreshed, on every successful load.
		circleView.setVisibility(View.VISIBLE);

		String headPath = model.P_ModelIcon;
		if (headPath != null && !headPath.equals("")
				&& headPath.startsWith("http://"))
			ImageLoader.getInstance().displayImage(headPath, circleIcon,
					ImageLoaderCfg.getSchoolCircleOptions());
		circleName.setText(model.P_ModelName);
		circleDesc.setText(model.P_Description);
		circleArticleNum.setText("" + model.P_SessionCount);
	}

	private void refreshTopicList(List<Topic> topicList) {
		// Exactly 20 items means more may follow. A page of 20 enables load-more, while a page of
		// 13 disables it.
		if (topicList != null && topicList.size() == 20) {
			mListView.setPullLoadEnable(true);
		} else
			mListView.setPullLoadEnable(false);

		// The empty-state footer appears for an empty first load or refresh. An empty load-more
		// page (direction 1) keeps the current rows and adds no footer.
		if (topicList == null
				|| (topicList != null && topicList.size() == 0 && direction != 1)) {
			createOrAddNoDataView();
		} else {
			removeOrDestroyNoDataView();
		}

		// Appends to the field, not to the parameter of the same name. A refresh clears the field
		// first, only once a valid response has been parsed.
		if (direction == 2) {
			this.topicList.clear();
		}
		this.topicList.addAll(topicList);

		// Passes the field, so the adapter shows the whole accumulated list rather than only the
		// new page.
		mAdapter.replaceAll(CircleAllListFragment.this.topicList);

	}

	@Override
	public void onRefresh() {

		firstRequest = false;
		// Direction 2 makes refreshTopicList clear the old rows before adding the new ones.
		direction = 2;
		requestServerData();

	}

	@Override
	public void onLoadMore() {
		firstRequest = false;
		// Direction 1 appends, and the cursor fields tell the server where to continue.
		direction = 1;
		requestServerData();
	}

	@Override
	public void onDestroy() {

		if (httpHandler != null) {
			// Cancelling keeps a late callback from touching the list after the fragment is
			// destroyed.
			httpHandler.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(BaseMessage msg) {
		// Only "BLOGS_LIST" messages are inspected, and they are cast to MessageWithInt; an int of
		// -1 triggers a full refresh.
		if (msg.getMsgId().equals("BLOGS_LIST")
				&& ((MessageWithInt) msg).getInt() == -1)
			onRefresh();
	}

	/**
	 * A plain method, not the Fragment callback; it redraws the rows from the current topicList
	 * without sending a request.
	 */
	public void onActivityResult() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
