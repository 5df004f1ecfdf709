/*
 * Shows the user's stored topics as a paged list fetched by POST. onCreate loads the first page
 * with REFRESH, and each pull-up asks for the next page with direction 1, using the last row's
 * storeId as the cursor. parseJSONValue turns each response into StoreTopicBean rows that are
 * added to mListData, the same list the adapter reads, and then showEmptyView swaps between the
 * list and the empty panel. A long press opens a dialog whose confirm sends the cancel request and
 * removes the row on success. A tap opens BlogsActivity for a result, and a returned topicId
 * removes the matching rows.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.BlogCancleStoreDialog;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.mine.bean.StoreTopicBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 我的收藏的话题列表
 */
public class MyStoreTopicsActivity extends ActivitySupport implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TitleView titleView;
	private XListView storetopic_listview;
	private RelativeLayout rl_nostoretopics;
	private TextView review_goto_subject;
	private StoreTopicListAdapter mAdapter;
	/**
	 * The adapter is built on this list in findViews, and refreshAllTheView passes the same list
	 * back through setData, so the activity and the adapter read one list. Removing from it and
	 * then calling notifyDataSetChanged updates the rows.
	 */
	private ArrayList<StoreTopicBean> mListData = new ArrayList<StoreTopicBean>();
	/**
	 * Holds only the most recent request from either requestServerData or requestServer, and that
	 * one is what onDestroy cancels.
	 */
	private HttpHandler<String> mHandler;
	/**
	 * Page size. A page shorter than this turns load-more off: 12 rows < 30 disables it, while
	 * exactly 30 keeps it on.
	 */
	private int COUNT = 30; // 每次请求的条数
	/**
	 * Row index without header rows, stored by onItemClick.
	 */
	private int removeIndex;
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_mystoretopics_activity);
		findViews();
		// First page: REFRESH clears any old rows, direction 0 and an empty storeId ask for the
		// start of the list.
		requestServerData(LoadType.REFRESH, 0, "");
		new Thread() {
			@Override
			public void run() {
				super.run();
				for (int i = 0; i < 10000; i++) {

				}
			}
		}.start();
	}

	/**
	 * 获取话题列表
	 * 
	 * @param loadType
	 * @param direction
	 *            0:刷新(上滑);1:加载更多(下滑)
	 * @param storeId
	 */
	private void requestServerData(final int loadType, int direction, String storeId) {
		// Only REFRESH covers the screen with the loading view; LOADMORE relies on the list
		// footer, which onLoadFinish stops.
		if (loadType == LoadType.REFRESH) {
			showLoadingView(this, null);
		}
		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance().getUser_2();
		// When getUser_2 returns null the request is still sent, but with no body parameters.
		if (user != null) {
			params.addBodyParameter("storeId", storeId);
			params.addBodyParameter("direction", String.valueOf(direction));
			params.addBodyParameter("count", String.valueOf(COUNT));
		}
		mHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_STORETOPICS_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks stop the header and footer spinners and hide the loading
						// view first, so the list is usable again whatever the outcome.
						onLoadFinish();
						hideLoadingView();
						String result = responseInfo.result;
						// Parsing happens only when validateSession accepts the raw result.
						if (validateSession(result)) {
							parseJSONValue(result, loadType);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onLoadFinish();
						hideLoadingView();
						showNetWorkErrorConfirmDialog(MyStoreTopicsActivity.class.getName());
					}
				});
	}

	/**
	 * 刷新完毕
	 */
	public void onLoadFinish() {
		if (storetopic_listview != null) {
			storetopic_listview.stopRefresh();
			storetopic_listview.stopLoadMore();
		}
	}

	/**
	 * 解析json串
	 * 
	 * @param result
	 */
	private void parseJSONValue(String result, int loadType) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultCode = jsonObject.getString("status");
			// Only this status leads to parsing; any other status becomes a toast through
			// ErrorCode2Msg and the current rows stay as they are.
			if ("11-001".equals(resultCode)) {
				String resultString = jsonObject.optString("result");
				JSONObject object = new JSONObject(resultString);
				JSONArray storeListjsArr = object.optJSONArray("storeList");
				// 获取话题列表
				ArrayList<StoreTopicBean> tempBeans = new ArrayList<StoreTopicBean>();
				for (int i = 0; i < storeListjsArr.length(); i++) {
					JSONObject obj = storeListjsArr.getJSONObject(i);
					StoreTopicBean topicBean = new StoreTopicBean();
					topicBean.releaseDate = obj.optString("releaseDate");
					topicBean.storeId = obj.optString("storeId");
					topicBean.topicId = obj.optString("topicId");
					topicBean.topicTitle = obj.optString("topicTitle");
					topicBean.userName = obj.optString("userName");
					topicBean.userPhoto = obj.optString("userPhoto");
					tempBeans.add(topicBean);
				}
				// loadType is passed on so REFRESH replaces the rows and LOADMORE appends them.
				refreshAllTheView(tempBeans, loadType);
			} else {
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(resultCode), Toast.LENGTH_SHORT);
			}
			// Runs after both branches, so the empty panel reflects the adapter's row count even
			// when the status was not accepted.
			showEmptyView();
		} catch (JSONException e) {
			// JSONException from bad JSON or a missing status key lands here; the list is left
			// unchanged and the empty panel is not updated.
			showToast("服务器错误...");
			e.printStackTrace();
		}
	}

	/**
	 * 显示EmptyView
	 */
	public void showEmptyView() {
		if (rl_nostoretopics != null) {
			// The panel is shown only when the adapter has no rows, and the list is hidden then;
			// with at least one row it is the other way round.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				rl_nostoretopics.setVisibility(View.GONE);
				storetopic_listview.setVisibility(View.VISIBLE);
			} else {
				rl_nostoretopics.setVisibility(View.VISIBLE);
				storetopic_listview.setVisibility(View.GONE);
			}
		}
		// loadbox is hidden once any parsed response has been handled.
		if (loadbox != null) {
			loadbox.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param tempBeans
	 * @param loadType
	 */
	private void refreshAllTheView(List<StoreTopicBean> tempBeans, int loadType) {
		// REFRESH starts from an empty list; LOADMORE and LOCAL keep the existing rows and append.
		if (loadType == LoadType.REFRESH) {
			mListData.clear();
		}
		if (tempBeans != null) {
			mListData.addAll(tempBeans);
			mAdapter.setData(mListData);
		}
		// LOCAL never touches the load-more switch. For the others: 30 rows keeps it on, 29 or
		// fewer turns it off, and null tempBeans leaves it on.
		if (loadType != LoadType.LOCAL) {
			if (tempBeans != null && tempBeans.size() < COUNT) {
				storetopic_listview.setPullLoadEnable(false);
			} else {
				storetopic_listview.setPullLoadEnable(true);
			}
		}
	}

	private void findViews() {
		titleView = (TitleView) findViewById(R.id.tltle_view);
		titleView.initTitleNoRight(R.string.mystoretopics);
		rl_nostoretopics = (RelativeLayout) findViewById(R.id.rl_nostoretopics);
		review_goto_subject = (TextView) findViewById(R.id.review_goto_subject);
		storetopic_listview = (XListView) findViewById(R.id.storetopics_listView);
		// Load-more stays off until a full page has arrived.
		storetopic_listview.setPullLoadEnable(false); // 设置底部选项不显示
		mAdapter = new StoreTopicListAdapter(getApplicationContext(), mListData);
		storetopic_listview.setAdapter(mAdapter);
		// Pull-to-refresh is turned off, and onRefresh below does nothing.
		storetopic_listview.setPullRefreshEnable(false);
		storetopic_listview.setNeedHeaderRefresh();
		storetopic_listview.setXListViewListener(this);// 添加上滑下滑事件监听
		storetopic_listview.setOnItemClickListener(this);
		// With these flags image loading keeps running during a normal scroll and pauses only
		// during a fling.
		storetopic_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		titleView.initTitleClick(goBackEvent, null);
		review_goto_subject.setOnClickListener(this);
		rl_nostoretopics.setVisibility(View.GONE);
		storetopic_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// ListView positions count header rows, so the header count is subtracted first; a
				// press on a header or footer returns false and is not consumed.
				int index = position - storetopic_listview.getHeaderViewsCount();
				if (index < 0 || index >= mListData.size()) {
					return false;
				}
				// The raw position is passed on, and each receiver subtracts the header count
				// itself.
				showSelectDialog(position);
                toUpLog("70",position);
				return true;
			}
		});
	}

    private void toUpLog(String actioncode,int position) {
        // Expects a position already checked against mListData by the caller.
        int index = position - storetopic_listview.getHeaderViewsCount();
        String toCancel = mListData.get(index).topicId;
        setUserActionButton(actioncode,"6_wdsc_"+toCancel,"");
    }

    private void showSelectDialog(final int position){
		BlogCancleStoreDialog fragment = new BlogCancleStoreDialog();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Confirming in the dialog sends the cancel request and then logs. requestServer only
		// queues the request and removes the row later in onSuccess, so toUpLog still reads the
		// same row.
		fragment.setCallback(new BlogCancleStoreDialog.Callback() {
			@Override
			public void cancle() {
				requestServer(position);
                toUpLog("71",position);
			}
		});
		fragment.show(ft, "cancleStore_dialog");
	}

	/**
	 * 取消收藏
	 * @param position
     */
	private void requestServer(int position) {
		RequestParams params = new RequestParams();
		MainApplication.getInstance().getUser_2();
		// The index is fixed when the request starts and captured for onSuccess, which removes the
		// row at that index.
		final int index = position - storetopic_listview.getHeaderViewsCount();
		params.addBodyParameter("topicId", mListData.get(index).topicId);
		params.addBodyParameter("replyId", "");
		params.addBodyParameter("type", String.valueOf(1));

		mHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.BLOG_COLLECT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("11-001".equals(status)) {
								int isSuccess = jsonObject.getInt("result");
								// Result 1 removes the row and result 0 shows the failure toast;
								// any other value shows nothing.
								if (isSuccess == 1) {// 成功
									CustomToast.showToast(getApplicationContext(), R.string.cancle_store_success,
											Toast.LENGTH_SHORT);

									mListData.remove(index);
									// The adapter's count reads the shared list's size, so
									// showEmptyView already sees the removed row before
									// notifyDataSetChanged.
									showEmptyView();
									mAdapter.notifyDataSetChanged();
								} else if (isSuccess == 0) {// 未成功
									CustomToast.showToast(getApplicationContext(), R.string.cancle_store_failed,
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.showToast(getBaseContext(), R.string.cancle_store_failed,
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(getApplicationContext(), R.string.cancle_store_failed,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CustomToast.showToast(getApplicationContext(), R.string.circle_publish_title_failure,
								Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_goto_subject: // 跳转到话题页面
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("amazon", "store_lookmessage");
			startActivity(intent);
			// This screen finishes after starting MainActivity, so Back does not return to it.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (mAdapter != null) {
			// The last row's storeId is the cursor for the next page. On an empty list getItem(-1)
			// returns null and no request is sent.
			StoreTopicBean item = (StoreTopicBean) mAdapter.getItem(mAdapter.getCount() - 1);
			if (item != null) {
				requestServerData(LoadType.LOADMORE, 1, item.storeId);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		removeIndex = position - storetopic_listview.getHeaderViewsCount();
		// Subtracting the header count can give a negative index for a header tap, and the footer
		// gives one past the end; both are skipped here.
		if ((removeIndex < mAdapter.getCount()) && (removeIndex >= 0)) { // 此处需要注意head会被再次点击

			StoreTopicBean topicBean = (StoreTopicBean) mAdapter.getItem(removeIndex);
			if (topicBean != null) {
				String storeTopicActionPosition = "6_wdsc_" + topicBean.topicId;
				setUserActionButton("34",storeTopicActionPosition,"");
				Intent intent = new Intent(this, BlogsActivity.class);
				intent.putExtra("fromWhich", getClass().getSimpleName());
				intent.putExtra("modelId", "");
				intent.putExtra("topicId", topicBean.topicId);
				intent.putExtra("jumpType", "0");
				intent.putExtra("replyID", "");
				intent.putExtra("action_position",storeTopicActionPosition);
				// onActivityResult does not check this request code; it reacts to result code 1
				// alone.
				startActivityForResult(intent, 300);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with a non-empty topicId removes rows whose topicId matches and refreshes
		// the list and the empty panel.
		if (resultCode == 1 && data != null) {
			String topicId = data.getStringExtra("topicId");
			if (!TextUtils.isEmpty(topicId)) {
				for (int i = 0; i < mListData.size(); i++) {
					if (topicId.equals(mListData.get(i).topicId)) {
						mListData.remove(i);
						mAdapter.notifyDataSetChanged();
						showEmptyView();
					}
				}
			}
		}
	}

	/**
	 * 刷新类型
	 * 
	 */
	public static class LoadType {
		/**
		 * Load types passed to requestServerData and refreshAllTheView to choose whether rows are
		 * cleared first and whether the load-more switch is changed.
		 */
		public static final int LOCAL = 1; // 从本地取出
		public static final int REFRESH = 2; // 刷新
		public static final int LOADMORE = 3; // 加载更多
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Cancels the last request still held, then drops the reference.
			mHandler.cancel(true);
			mHandler = null;
		}
		super.onDestroy();
	}
}
