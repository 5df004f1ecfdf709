/*
 * Shows one circle's topic list under a header card describing the circle, loading pages of 20
 * topics from a POST endpoint into an adapter backed by topicList. onCreateView resets paging
 * state, builds the header and the list, then sends the first request; pull-to-refresh and
 * load-more reuse requestServerData with a different direction. Each response is parsed into a
 * Model. Its last topic's id and attr become the cursor for the next request, and its topics are
 * either appended or, on refresh, replace the list. An empty first page or refresh adds a tall
 * no-data footer, which is removed once topics arrive.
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
 * 精华帖/置顶帖/最新列表页面
 * 
 * @ClassName: CircleNewsListFragment
 * 
 */
public class CircleNewsListFragment extends CircleBaseListFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Sent as the "fromWhich" extra when a topic is opened.
	 */
	public static final String fromWhich = "CircleAllActivity";
	/**
	 * Backing list for mAdapter; refreshTopicList changes it and then pushes it to the adapter,
	 * and the row renderer reads its size to mark the last row.
	 */
	private ArrayList<Topic> topicList = new ArrayList<Topic>(); // 帖子列表
	private QuickAdapter<Topic> mAdapter;
	/**
	 * Last successfully parsed response; onItemClick opens nothing until it is set.
	 */
	private Model model;
	private View noDataView;
	private String modelId = "";
	/**
	 * 0 for the first load, 1 for load-more (append), 2 for pull-to-refresh (clear then add); sent
	 * to the server unchanged.
	 */
	private int direction = 0; // 翻页方向
	/**
	 * Paging cursor: the id and attr of the last topic in the latest non-empty response, sent with
	 * the next request; empty and -1 before any data arrives.
	 */
	private String topicId = "";
	private int attr = -1;
	/**
	 * Only the first findView shows the loading view; refresh and load-more clear this.
	 */
	private boolean firstRequest = true; // 是否首次请求(用于loadingdialog的显示)
	/**
	 * True while noDataView is attached as a list footer, so the footer is added and removed at
	 * most once each.
	 */
	private boolean flag = false;
	private HttpHandler<String> httpHandler;
	private View circleView;
	private CircleImageView circleIcon;
	private TextView circleName;
	private TextView circleArticleNum;
	private TextView circleDesc;
	/**
	 * Width computed by CalculateImageSize from the screen width and applied to every topic
	 * thumbnail.
	 */
	private int currentWid = 0; // 图片宽度
	/**
	 * Read from the arguments and reported when the header is tapped.
	 */
	private String action_position = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.circle_list_fragment, null);
		circleView = inflater.inflate(R.layout.circle_list_first_item, null);
		// Application context, used by the adapter, the header click intent and resource lookups.
		mContext = getActivity().getApplicationContext();
		currentWid = CalculateImageSize.initImageWidth(MainApplication.getInstance().getScreenSize().screenWidth);
		Bundle bundle = getArguments();
		if (bundle != null) {
			modelId = bundle.getString("modelId");
			action_position = bundle.getString("action_position");
		}
		// Resets all paging and footer state, because the fragment's view can be created again for
		// the same instance while its fields persist.
		topicList = new ArrayList<Topic>();
		direction = 0;
		topicId = "";
		attr = -1;
		flag = false;
		noDataView = null;
		// Order matters: the header card must be found before findView adds it as a list header,
		// and the request goes last because its callbacks use mListView and mAdapter.
		findCircleView();
		findView(view);
		requestServerData();
		return view;
	}

	/**
	 * Adds the no-data footer at four fifths of getPhoneHeight(); a 1920-pixel height gives a
	 * 1536-pixel footer. The flag guard keeps repeated empty responses from stacking footers.
	 */
	private void createOrAddNoDataView() {
		if (!flag) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (noDataView == null) {
				noDataView = inflater.inflate(R.layout.circle_list_no_data, null);
			}
			int height = getPhoneHeight() * 4 / 5;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
			noDataView.setLayoutParams(param);
			mListView.addFooterView(noDataView);
			flag = true;
		}
	}

	/**
	 * Detaches the footer and drops it, so the next empty response inflates a fresh one.
	 */
	private void removeOrDestroyNoDataView() {
		if (flag) {
			mListView.removeFooterView(noDataView);
			flag = false;
			noDataView = null;
		}
	}

	private void findCircleView() {
		circleIcon = (CircleImageView) circleView.findViewById(R.id.ci_circle_icon);
		circleName = (TextView) circleView.findViewById(R.id.tv_circle_name);
		circleArticleNum = (TextView) circleView.findViewById(R.id.tv_article_num);
		circleDesc = (TextView) circleView.findViewById(R.id.tv_circle_sketch);
		// Tapping the header logs action "38" with action_position, then opens the circle detail
		// screen for modelId.
		circleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("ppp", "ap -=====" + action_position);
				setUserActionButton("38", action_position, "");
				Intent i = new Intent(mContext, SchoolCircleDetailActivity.class);
				i.putExtra("modelId", modelId);
				startActivity(i);
			}
		});
	}

	/**
	 * 初始化listview
	 * 
	 * @param fragView
	 */
	private void findView(View fragView) {
		if (firstRequest) {
			showLoadingView(fragView);
		}
		mListView = (XListView) fragView.findViewById(R.id.circleList_listView);
		mListView.addHeaderView(circleView);
		// Load-more stays off until a full page of 20 arrives; see refreshTopicList.
		mListView.setPullLoadEnable(false); // 首次请求，不显示
		mListView.setPullRefreshEnable(true);
		mListView.setNeedHeaderRefresh();
		mListView.setXListViewListener(this);
		// Image loading pauses during flings but keeps running during touch scrolling.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Pinned topics (P_TopicAttr 1) use the put-top layout and view type 1; every other attr
		// uses the normal layout and type 2.
		MultiItemTypeSupport<Topic> typeSupport = new MultiItemTypeSupport<Topic>() {

			@Override
			public int getLayoutId(int postion, Topic msg) {
				return msg.P_TopicAttr == 1 ? R.layout.circle_list_puttop_item : R.layout.circle_list_item;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int postion, Topic msg) {
				return msg.P_TopicAttr != 1 ? 2 : 1;
			}

		};

		mAdapter = new QuickAdapter<Topic>(mContext, topicList, typeSupport) {

			@Override
			protected void convert(BaseAdapterHelper helper, Topic item, int pos) {
				// 根据Item类型来添加数据
				switch (helper.layoutId) {

					// Each case touches only views in the layout that typeSupport chose. In normal
					// rows attr 2 shows the best icon; both branches set visibility because rows
					// are recycled.
					case R.layout.circle_list_item:
						if (item.P_TopicAttr == 2) {
							helper.setVisible(R.id.icon_best, true);
						} else {
							helper.setVisible(R.id.icon_best, false);
						}
						helper.setVisible(R.id.icon_pic, item.P_IsHaveImage);
						helper.setText(R.id.tv_topic_title, item.P_TopicTitle);
						helper.setText(R.id.tv_user_name, item.P_TopicUserName);
						FaceInputTextView description_topic = helper.getView(R.id.tv_description);
						helper.setText(R.id.tv_reply_count, String.valueOf(item.P_GoodCount));
						// Divider lines depend on position: the first row hides its top line, and
						// only the row at the last topicList index shows its bottom line.
						if (pos == 0)
							helper.setVisible(R.id.normal_list_item_top_line, false);
						else
							helper.setVisible(R.id.normal_list_item_top_line, true);
						if (pos == topicList.size() - 1)
							helper.setVisible(R.id.normal_list_item_bottom_line, true);
						else
							helper.setVisible(R.id.normal_list_item_bottom_line, false);
						LinearLayout images_container = helper.getView(R.id.images_container);
						// Status 2 hides all images and replaces the content with the
						// blocked-topic string.
						if (item.P_TopicStatus == 2) {
							images_container.setVisibility(View.GONE);
							description_topic.setTextContent(mContext.getResources().getString(R.string.blog_Shelied));
						} else {
							description_topic.setTextContent(item.P_TopicContent);

							if (item.P_ImageList != null && item.P_ImageList.length > 0) {
								images_container.setVisibility(View.VISIBLE);
								// Fills the container's fixed ImageView children in order. With
								// three children and two URLs, children 0 and 1 show images and
								// child 2 is hidden; URLs beyond the child count are not shown.
								for (int j = 0; j < images_container.getChildCount(); j++) {
									if (j < item.P_ImageList.length) {
										String imageUrl = item.P_ImageList[j];
										setImageParams((ImageView) images_container.getChildAt(j), currentWid);
										images_container.getChildAt(j).setVisibility(View.VISIBLE);
										ImageView imageView = (ImageView) images_container.getChildAt(j);
										if (!StringUtil.isEmpty(imageUrl)) {
											// When the wifi-image preference is on and the
											// application's wifihasnotifynetwork flag is false,
											// null is passed instead of the URL.
											ImageLoader.getInstance().displayImage(sharePreferenceUtil.getIsWifiLoadImage() && !MainApplication.getInstance().wifihasnotifynetwork ? null : imageUrl, imageView, ImageLoaderCfg.getCircleDetailOptions());
										}
									} else {
										images_container.getChildAt(j).setVisibility(View.GONE);
									}

								}
							} else {
								images_container.setVisibility(View.GONE);
							}
						}

						ImageView img = helper.getView(R.id.img_user_icon);
						ImageLoader.getInstance().displayImage(item.P_TopicUserPhoto, img);
						break;
					case R.layout.circle_list_puttop_item:
						helper.setText(R.id.tv_topic_title, item.P_TopicTitle);
						// Put-top rows follow their own rule: the first row shows
						// top_list_item_top_line and hides put_top_line, and every later row does
						// the reverse.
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
			}

		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 请求服务器数据
	 */
	private void requestServerData() {
		// Without a logged-in user no body parameters are added, and the request is still sent.
		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance().getUser_2();
		if (null != user) {
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("modelId", modelId);
			// The count of 20 is the page size that refreshTopicList compares against.
			params.addBodyParameter("position", "2");
			params.addBodyParameter("topicId", topicId);
			params.addBodyParameter("direction", direction + "");
			params.addBodyParameter("count", "20");
			params.addBodyParameter("attr", attr + "");
		}

		httpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.CIRCLE_TOPIC_LIST_NEW, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks end the loading view and the refresh/load-more animations first,
				// so the list does not stay in a loading state.
				hideLoadingView();
				stopRefreshAndLoadMore();
				String result = responseInfo.result;
				// Parsing runs only if validateSession accepts the response.
				if (validateSession(result)) {
					parseJSONValue(result, false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
				stopRefreshAndLoadMore();
				// The toast needs an attached fragment for getActivity and getResources.
				if (isAdded()) {
					CustomToast.showToast(getActivity(), getResources().getString(R.string.server_net_error), 0);
				}
			}
		});
	}

	/**
	 * Only status "11-001" is treated as data; any other status is shown as a toast through
	 * ErrorCode2Msg. A key read with getString that is missing throws JSONException, which is
	 * printed and leaves the list and cursor unchanged; optInt fields default to 0.
	 */
	private void parseJSONValue(String result, boolean initTitle) {
		if (!StringUtil.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if ("11-001".equals(status)) {
					mListView.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					String resultString = jsonObject.getString("result");
					JSONObject object = new JSONObject(resultString);
					model = new Model();
					model.P_Description = object.getString("description");
					model.P_MessageCount = object.optInt("messageCount");
					model.P_ModelIcon = object.getString("modelIcon");
					model.P_ModelId = object.getString("modelId");
					model.P_ModelName = object.getString("modelName");
					model.P_SessionCount = object.optInt("sessionCount");
					model.P_UserId = object.getString("userId");
					model.P_UserRole = object.optInt("userRole");
					model.P_UserStatus = object.optInt("userStatus");
					JSONArray array = object.getJSONArray("normalList");
					model.P_NormalList = new ArrayList<Topic>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						Topic topic = new Topic();
						// A missing isHaveImage counts as 0, so no image icon is shown.
						if (json.optInt("isHaveImage", 0) == 0) {
							topic.P_IsHaveImage = false;
						} else {
							topic.P_IsHaveImage = true;
						}
						topic.P_LastReplyId = json.getString("lastReplyId");
						topic.P_LastReplyTime = json.getString("lastReplyTime");
						topic.P_ReleaseTime = json.getString("releaseTime");
						topic.P_ReplyCount = json.optInt("replyCount");
						// P_GoodCount is filled from "topCount" and shown as the row's reply
						// count.
						topic.P_GoodCount = json.optInt("topCount");
						topic.P_TopicAttr = json.optInt("topicAttr");
						topic.P_TopicId = json.getString("topicId");
						topic.P_TopicStatus = json.optInt("topicStatus");
						topic.P_TopicTitle = json.getString("topicTitle");
						topic.P_TopicContent = json.getString("topicContent");
						topic.P_TopicUserId = json.getString("topicUserId");
						topic.P_TopicUserName = json.getString("topicUserName");
						topic.P_TopicUserPhoto = json.getString("userPhoto");
						// Image URLs pass through CalculateImageSize.getImageUrl; with an absent
						// or empty imageList, P_ImageList is not assigned here and the row hides
						// its images.
						JSONArray imageArray = json.optJSONArray("imageList");
						if (imageArray != null && imageArray.length() > 0) {
							topic.P_ImageList = new String[imageArray.length()];
							for (int j = 0; j < imageArray.length(); j++) {
								topic.P_ImageList[j] = CalculateImageSize.getImageUrl(imageArray.optString(j));
							}
						}
						model.P_NormalList.add(topic);
					}
					boolean isHavePutTop = false; // 是否有置顶列表
					// The cursor advances only on a non-empty page; an empty page keeps the
					// previous topicId and attr.
					if (model.P_NormalList != null && model.P_NormalList.size() > 0) {
						Topic currentTpoic = model.P_NormalList.get(model.P_NormalList.size() - 1);
						topicId = currentTpoic.P_TopicId;
						attr = currentTpoic.P_TopicAttr;
					}
					refreshCircleView(isHavePutTop, model);
					refreshTopicList(model.P_NormalList);
				} else {
					CustomToast.showToast(getActivity(), ErrorCode2Msg.getDefaultError(status), 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshCircleView(boolean isHavePutTop, Model model) {
		circleView.setVisibility(View.VISIBLE);
		if (model.P_ModelIcon != null && !model.P_ModelIcon.equals("") && model.P_ModelIcon.startsWith("http://")) {
			ImageLoader.getInstance().displayImage(model.P_ModelIcon, circleIcon);
		}
		circleName.setText(model.P_ModelName);
		circleDesc.setText(model.P_Description);
		// The article count shows the sessionCount field.
		circleArticleNum.setText("" + model.P_SessionCount);
	}

	private void refreshTopicList(List<Topic> topicList) {
		// A page of exactly 20 enables load-more: 20 topics enable it, 13 disable it.
		if (topicList != null && topicList.size() == 20)
			mListView.setPullLoadEnable(true);
		else
			mListView.setPullLoadEnable(false);
		// The footer is removed when topics came back or when this was a load-more, so an empty
		// last page keeps the existing topics without a footer; an empty first load or refresh
		// adds the footer.
		if (topicList != null && (topicList.size() != 0 || direction == 1)) {
			removeOrDestroyNoDataView();
		} else {
			createOrAddNoDataView();
		}
		// Refresh replaces the list; the first load and load-more append to it.
		if (direction == 2)
			this.topicList.clear();
		this.topicList.addAll(topicList);
		// Pushes the whole backing list into the adapter after every page.
		mAdapter.replaceAll(this.topicList);
	}

	@Override
	public void onRefresh() {
		firstRequest = false;
		direction = 2;
		requestServerData();
	}

	@Override
	public void onLoadMore() {
		firstRequest = false;
		direction = 1;
		requestServerData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions 0 and 1 are not topics, so position 2 maps to topicList index 0.
		// Positions outside the list, such as footers, leave topic null and open nothing.
		int index = position - 2;
		Topic topic = null;
		if (index >= 0 && index < topicList.size()) {
			topic = topicList.get(position - 2);
		}
		if (model != null && topic != null) {
			// Builds a per-topic "4_qz_<modelId>_<topicId>" value that shadows the field of the
			// same name.
			String action_position = "4_qz_" + modelId + "_" + topic.P_TopicId;
			Intent intent = new Intent(mContext, BlogsActivity.class);
			intent.putExtra("fromWhich", fromWhich);
			intent.putExtra("modelId", modelId);
			intent.putExtra("topicId", topic.P_TopicId);
			intent.putExtra("jumpType", "0");
			intent.putExtra("replyID", "");
			intent.putExtra("action_position", action_position);
			// Opened with request code 0x5.
			startActivityForResult(intent, 0x5);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any in-flight request so its callbacks don't run after teardown.
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Takes no parameters, so it is not the framework's result callback; callers use it to redraw
	 * rows from the current list.
	 */
	public void onActivityResult() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
