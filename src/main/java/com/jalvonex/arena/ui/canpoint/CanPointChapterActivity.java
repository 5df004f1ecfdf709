/*
 * Shows a book's chapter list with each chapter's champion and lets the user switch books, open
 * chapter challenges and scan to add a book. Loading starts in onCreate: getChapterInfo picks a
 * request, the callback checks the session, parseJSONValue builds a fresh CPBook in mProBean, and
 * refreshView pushes its lists into the two adapters. mProBean is shared by the click handlers,
 * both adapters, the bean counter and state saving, so each handler reads whatever book the last
 * parse or book switch left there. A pull-to-refresh, an EventBus message or a book switch reloads
 * by book id and subject, while an activity result reloads from the returned intent.
 */
package com.jalvonex.arena.ui.canpoint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.ScreenSizeBean;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.canpoint.bean.CPBook;
import com.jalvonex.arena.ui.canpoint.bean.CPBook1;
import com.jalvonex.arena.ui.canpoint.bean.CPChapter;
import com.jalvonex.arena.ui.canpoint.bean.ChapterToScene;
import com.jalvonex.arena.ui.canpoint.bean.ReceiveMsg;
import com.jalvonex.arena.ui.circle.SchoolCircleListActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.AnimationController;
import com.jalvonex.arena.utils.AnimationUtils;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.ConfirmDialog.OnButton1ClickListener;
import com.jalvonex.arena.view.ConfirmDialog.OnButton2ClickListener;
import com.jalvonex.arena.view.XListView;
import com.jalvonex.arena.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：全品章节列表页面
 **/
public class CanPointChapterActivity extends ActivitySupport implements
		OnClickListener, IXListViewListener, OnItemClickListener {
	/**
	 * Bean cost of one challenge entry, checked against and subtracted from mProBean.Bean in the
	 * chapter adapter.
	 */
	protected final int CutBean = 29;
	private XListView mListView;
	private LinearLayout cp_sc_layout;
	private TextView tv_cp_subject, tv_my_bean, subject_header_tv_left;
	private TextView mTvChat, mTeachName;
	private LinearLayout subject_doubt_layout;
	private View subject_layout;
	private ImageView cp_header_arrow, mTitImg;
	private ListView cp_lv_book;
	private CanPointChanAdapter mAdapter;
	private TitleBookAdapter mTitleAdapter;
	private AnimationController animationController;
	/**
	 * Set first in onDestroy so the delayed threads from delayRefreshView and gotoAddBook skip
	 * their work once the screen is gone.
	 */
	private boolean hasDestroy = false;
	/**
	 * Holds only the most recent request, which onDestroy cancels.
	 */
	private HttpHandler<String> handler1;
	/**
	 * Background given to the highlighted chapter row while its first fade plays.
	 */
	private static final int CHANGCOLOR = 0xff1fdb63;
	/**
	 * Position of the flashing chapter from the last parse, or -1 when none is flagged.
	 */
	private int mFlashIndex = -1;
	/**
	 * Becomes true when the highlight fade ends, and is reset by each parse so a new load can
	 * highlight again.
	 */
	private boolean hasPlay = false;
	CPBook mProBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canpoint_chapter_activity);
		// An empty book keeps mProBean non-null before the first response arrives.
		mProBean = new CPBook();
		findView();
		initdata();
		getChapterInfo(false);
		// Registered after the first load starts and removed in onDestroy, so onEventMainThread
		// only fires while the activity exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole book, with its chapter and book lists, is saved so onRestoreInstanceState can
		// redraw it without waiting for the network.
		outState.putSerializable("mBean", mProBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		CPBook teroBean = (CPBook) savedInstanceState
				.getSerializable("mBean");
		if (teroBean != null) {
			mProBean = teroBean;
			refreshView(mProBean);
		}
	}

	/**
	 * 初始化找控件
	 */
	private void findView() {
		cp_lv_book = (ListView) findViewById(R.id.cp_lv_book);
		mListView = (XListView) findViewById(R.id.canpoint_chan_listView);
		mTvChat = (TextView) findViewById(R.id.tv_chat_area);
		cp_sc_layout = (LinearLayout) findViewById(R.id.cp_sc_layout);
		tv_cp_subject = (TextView) findViewById(R.id.tv_cp_subject);
		subject_header_tv_left = (TextView) findViewById(R.id.subject_header_tv_left);
		subject_doubt_layout = (LinearLayout) findViewById(R.id.subject_doubt_layout);
		cp_header_arrow = (ImageView) findViewById(R.id.cp_header_arrow);
		subject_layout = (LinearLayout) findViewById(R.id.cp_subject_layout);
		// Tapping the open panel's area closes it again through the same toggle.
		subject_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideSubjectView();
			}
		});

		mTvChat.setOnClickListener(this);
		cp_sc_layout.setOnClickListener(this);
		subject_header_tv_left.setOnClickListener(this);
		subject_doubt_layout.setOnClickListener(this);
		// Only pull-to-refresh is used, which is why onLoadMore does nothing.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		View view = getLayoutInflater().inflate(R.layout.canpoint_chan_header,
				null); // 头布局
		mTitImg = (ImageView) view.findViewById(R.id.iv_canp_chan_title);
		mTeachName = (TextView) view.findViewById(R.id.tv_teach_name);
		tv_my_bean = (TextView) view.findViewById(R.id.tv_my_bean);

		ScreenSizeBean screenSize = MainApplication.getInstance()
				.getScreenSize();
		int width = screenSize.screenWidth;
		LayoutParams layoutParams = mTitImg.getLayoutParams();
		// Keeps the header image at a 480:187 ratio with integer division, e.g. a 1080 px wide
		// screen gives 1080*187/480 = 420 px tall.
		layoutParams.height = width * 187 / 480;
		layoutParams.width = width;
		mTitImg.setLayoutParams(layoutParams);
		// The banner, teacher name and bean count sit in a header row of the chapter list, so they
		// scroll with it.
		mListView.addHeaderView(view);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		mAdapter = new CanPointChanAdapter(this);
		mTitleAdapter = new TitleBookAdapter();
		// 图书选择底部视图
		View footerview = View.inflate(this, R.layout.cp_chapter_bottomview,
				null);
		// The footer sits at position getCount() of the book list, which onItemClick treats as the
		// add-book entry.
		cp_lv_book.addFooterView(footerview);
		mListView.setAdapter(mAdapter);
		cp_lv_book.setAdapter(mTitleAdapter);
		cp_lv_book.setOnItemClickListener(this);
		animationController = new AnimationController();
	}

	private void refreshTitleView() {
		if (mProBean != null) {
			tv_cp_subject.setText(mProBean.BookName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_header_tv_left:
			onbackPress();
			break;
		case R.id.cp_sc_layout:
			showOrHideSubjectView();
			break;
		case R.id.subject_doubt_layout:
			Intent it = new Intent(this, HelpActivity.class);
			it.putExtra("FROM_WHICH", 1);// 用来标记是从哪里打开的
			it.putExtra("webtitle",
					getResources().getString(R.string.qp_introduce));// webView标题
			it.putExtra("weburl", UrlConfig.QP_INTRODUCE_HTML + "?isShowIknown=0");
			startActivity(it);
			break;
		case R.id.tv_chat_area:
			Intent intent = new Intent(this, SchoolCircleListActivity.class);
			// The int model id is turned into a string because the circle screen reads this extra
			// as text.
			intent.putExtra("modelId", mProBean.OrgmodelId+"");
			intent.putExtra("isQuanPin", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		onbackPress();
	}

	/**
	 * Back first closes an open book panel, so only a second press leaves the screen with result
	 * code 2.
	 */
	protected void onbackPress() {
		if (subject_layout.getVisibility() == View.VISIBLE) {
			showOrHideSubjectView();
		} else {
			setResult(2);
			super.onBackPressed();
		}
	}

	/**
	 * 调接口获取数据
	 */
	private void getChapterInfo(boolean isRefresh) {
		// The loading view is shown for every path and hidden in each request callback.
		showLoadingView(this, "加载中...");
		String dimencode = getIntent().getStringExtra("DimenCode");
		// A refresh reuses the current book id and subject; otherwise the launching intent's
		// DimenCode decides: "nourl" asks for chapters with no book id or subject, any other value
		// is sent as a scanned URL.
		if (isRefresh) {
			getChapterByChapterInfo(isRefresh, mProBean.BookId,
					mProBean.Subject);
		} else if ("nourl".equals(dimencode)) {
			getChapterByChapterInfo(isRefresh, null, null);
		} else {
			getChapterByDimenCode(isRefresh, dimencode);
		}
	}

	/**
	 * EventBus delivers this on the main thread, so the reload can touch views directly.
	 */
	public void onEventMainThread(ReceiveMsg msg) {
		if (msg != null) {
			if (msg.needRefresh) {
				getChapterInfo(true);
			}
		}
	}

	/**
	 * 展开或隐藏切换图书弹层
	 */
	protected void showOrHideSubjectView() {
		// The list is disabled while the panel is open so it does not react under the overlay;
		// both fades last 200 ms.
		if (subject_layout.getVisibility() == View.VISIBLE) {
			mListView.setEnabled(true);
			animationController.fadeOut(subject_layout, 200, 0);
			AnimationUtils.rotateDown(cp_header_arrow);
		} else {
			mListView.setEnabled(false);
			animationController.fadeIn(subject_layout, 200, 0);
			AnimationUtils.rotateUp(cp_header_arrow);
		}
	}

	private void gotoQuesScene(ChapterToScene transfer, CPChapter mChapter) {
		Intent intent = new Intent(this, CanPointSceneActivity.class);
		intent.putExtra("transfer", transfer);
		// The current bean count and subject are copied into the chapter before it goes into the
		// intent, so the scene screen gets them with the chapter.
		mChapter.mUserMoDouCount = mProBean.Bean;
		mChapter.Subject = mProBean.Subject;
		intent.putExtra("mChapter", mChapter);
		startActivity(intent);
	}

	/**
	 * Returns false only when IsNeedBean is 1; any other value, such as 0, returns true and leads
	 * to the bean dialog.
	 */
	private boolean isNeedCutMoDou(CPChapter cpChapter) {
		boolean isneed = false;
		int isneed1 = cpChapter.IsNeedBean;
		if (isneed1 == 1) {
			isneed = false;
		} else {
			isneed = true;
		}

		return isneed;
	}

	private void stopRefresh() {
		mListView.stopRefresh();
	}

	/**
	 * 根据二维码获取章节
	 */
	private void getChapterByDimenCode(final boolean isRefresh,
			final String dimencode) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("url", dimencode);
		handler1 = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.QP_GET_CH_BY_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh time label is stamped on every success, whether or not this
						// was a pull-to-refresh.
						if (mListView != null) {
							mListView.setRefreshTime(TimeUtils.dateToString(
									new Date(), "yyyy-MM-dd HH:mm:ss"));
						}
						if (isRefresh) {
							stopRefresh();
						}
						hideLoadingView();
						String result = responseInfo.result;
						// The body is parsed only if validateSession accepts it.
						if (validateSession(result)) {
							parseJSONValue(result, isRefresh);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CustomToast.showToast(CanPointChapterActivity.this,
								"加载失败，请重试", 0);
						if (isRefresh) {
							stopRefresh();
						}
						hideLoadingView();
					}
				});

	}

	/**
	 * 解析章节接口返回数据
	 */
	protected void parseJSONValue(String result, boolean isRefresh) {
		try {
			// Resetting the flash state here lets each new load highlight its own flagged chapter
			// once.
			hasPlay = false;
			mFlashIndex = -1;
			JSONObject jsonobj = new JSONObject(result);
			String status = jsonobj.getString("status");
			// Any other status leaves the current book and views unchanged; a parse error is only
			// printed.
			if ("11-001".equals(status)) {
				JSONObject jsonvalue = new JSONObject(
						jsonobj.getString("result"));
				mProBean = new CPBook();
				String dimencode = getIntent().getStringExtra("DimenCode");
				// A first load from a scanned URL wraps the book in an object with APPType, Type
				// and a Content JSON string, which is unwrapped here; "nourl" and refresh
				// responses carry the book fields directly.
				if (!"nourl".equals(dimencode) && !isRefresh) {
					mProBean.APPType = jsonvalue.getInt("APPType");
					mProBean.Type = jsonvalue.getInt("Type");
					jsonvalue = new JSONObject(jsonvalue.getString("Content"));
				}
				mProBean.BookId = jsonvalue.getString("BookId");
				mProBean.BookName = jsonvalue.getString("BookName");
				mProBean.BookVerson = jsonvalue.getString("BookVerson");
				mProBean.Subject = jsonvalue.getString("Subject");
				mProBean.Bean = jsonvalue.getInt("Bean");
				mProBean.OrgmodelId = jsonvalue.getInt("OrgmodelId");

				JSONArray jsonarr = new JSONArray(jsonvalue.getString("Charpt"));
				CPChapter cpchapter;
				for (int i = 0; i < jsonarr.length(); i++) {
					cpchapter = new CPChapter();
					cpchapter.CharptId = jsonarr.getJSONObject(i).getString(
							"CharptId");
					cpchapter.CharptName = jsonarr.getJSONObject(i).getString(
							"CharptName");
					cpchapter.ChampionId = jsonarr.getJSONObject(i).getInt(
							"ChampionId");
					cpchapter.ChampionPhoto = jsonarr.getJSONObject(i)
							.getString("ChampionPhoto");
					cpchapter.ChampionNick = jsonarr.getJSONObject(i)
							.getString("ChampionNick");
					cpchapter.ChampionSchool = jsonarr.getJSONObject(i)
							.getString("ChampionSchool");
					// An empty ChampionRank defaults to 1, so the border color lookup in the
					// chapter adapter uses index 0 instead of failing.
					if (StringUtil.isEmpty(jsonarr.getJSONObject(i).getString(
							"ChampionRank"))) {
						cpchapter.ChampionRank = 1;
					} else {
						cpchapter.ChampionRank = jsonarr.getJSONObject(i)
								.getInt("ChampionRank");
					}
					cpchapter.ChampionMaxCount = jsonarr.getJSONObject(i)
							.getInt("ChampionMaxCount");
					cpchapter.UserMaxCount = jsonarr.getJSONObject(i).getInt(
							"UserMaxCount");
					cpchapter.IsNeedBean = jsonarr.getJSONObject(i).getInt(
							"IsNeedBean");
					cpchapter.IsFlashing = jsonarr.getJSONObject(i).getInt(
							"IsFlashing");
					int isFlash = cpchapter.IsFlashing;
					mProBean.mChapterList.add(cpchapter);
					// mFlashIndex is overwritten for each flagged chapter, so a later flagged
					// chapter replaces an earlier one.
					if (isFlash == 1) {
						this.mFlashIndex = mProBean.mChapterList
								.indexOf(cpchapter);
					}
				}

				JSONArray jsonarr1 = new JSONArray(
						jsonvalue.getString("BookListInfo"));
				CPBook1 cpbook1;
				for (int i = 0; i < jsonarr1.length(); i++) {
					cpbook1 = new CPBook1();
					cpbook1.BookId = jsonarr1.getJSONObject(i).getString(
							"BookId");
					cpbook1.BookName = jsonarr1.getJSONObject(i).getString(
							"BookName");
					cpbook1.Subject = jsonarr1.getJSONObject(i).getString(
							"Subject");
					mProBean.mBookList.add(cpbook1);
				}
				// The new book replaces mProBean only after every field and list has parsed; an
				// exception before this point keeps the old one shown.
				refreshView(mProBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs after a parse and after state restore; it updates both adapters and the labels, then
	 * starts the flash highlight.
	 */
	private void refreshView(CPBook cpbook) {
		if (cpbook != null) {
			if (mAdapter != null) {
				mAdapter.setData(cpbook.mChapterList);
			}
			if (mTitleAdapter != null) {
				mTitleAdapter.setData(cpbook.mBookList);
			}
			tv_my_bean.setText(cpbook.Bean + "");
			mTeachName.setText("（" + cpbook.BookVerson + "）");
			refreshTitleView();
			playAnimOnTheItem();
		}
	}

	private void playAnimOnTheItem() {
		// The index must fall inside both the book's chapter list and the adapter, or no highlight
		// is started.
		if (mFlashIndex > -1 && mProBean != null && mProBean.mChapterList != null 
				&& mFlashIndex < mProBean.mChapterList.size()) {
			int count = mAdapter.getCount();
			if (mFlashIndex < count) {
				// setSelection is posted so it runs after the list has laid out the new data.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(mFlashIndex);
					}
				});
				// The adapter plays the highlight when it binds the row at this index.
				mAdapter.setPlayIndex(mFlashIndex);
			}
		}
	}
	
	private void getChapterByChapterInfo(final boolean isRefresh,
			String bookid, String subject) {
		// A refresh already shows the pull indicator, so the extra dialog is only used for a
		// normal load.
		if (!isRefresh) {
			showDialog("获取章节信息中", CanPointChapterActivity.class.getName());
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("bookid", bookid);
		params.addBodyParameter("subject", subject);
		handler1 = HttpUtils.getInstance().send(HttpMethod.POST,
				UrlConfig.QP_GET_CHAPTER, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mListView != null) {
							mListView.setRefreshTime(TimeUtils.dateToString(
									new Date(), "yyyy-MM-dd HH:mm:ss"));
						}
						if (isRefresh) {
							stopRefresh();
						}
						// Both the dialog and the loading view are hidden, since either may have
						// been shown for this request.
						hiddenDialog();
						hideLoadingView();
						String result = responseInfo.result;
						if (validateSession(result)) {
							parseJSONValue(result, isRefresh);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isRefresh) {
							stopRefresh();
						}
						hideLoadingView();
						hiddenDialog();
						CustomToast.showToast(CanPointChapterActivity.this,
								"加载失败，请重试", 0);
					}
				});

	}

	@Override
	protected void onDestroy() {
		hasDestroy = true;
		if (handler1 != null) {
			// Cancelling stops the callback from touching views of a destroyed activity.
			handler1.cancel(true);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		getChapterInfo(true);
	}

	@Override
	public void onLoadMore() {

	}

	class TitleBookAdapter extends BaseAdapter {
		/**
		 * Set by setSelectItem when a book is picked.
		 */
		private int selectItem = -1;
		private List<CPBook1> mListData;
		private TextView tv_subject_bookname;

		public TitleBookAdapter() {
			mListData = new ArrayList<CPBook1>();
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the book; callers read books from mProBean.mBookList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CanPointChapterActivity.this,
						R.layout.cp_chapter_book_item, null);
			}
			tv_subject_bookname = ViewHolderUtils.getViewHolderView(
					convertView, R.id.tv_subject_bookname);
			// Guards against a position outside the current data.
			if (position > -1 && position < mListData.size()) {
				tv_subject_bookname.setText(mListData.get(position).BookName);
				LogUtil.i("position","position:"+position+"mListData.get(position).BookId:"+mListData.get(position).BookId+"mProBean.BookId:"+mProBean.BookId);
			}

			return convertView;
		}

		public void setData(List<CPBook1> mListData) {
			this.mListData = mListData;
			notifyDataSetChanged();
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Positions count from the first book, so position == getCount() is the footer.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == mTitleAdapter.getCount()) {
			gotoAddBook();
		} else {
			mTitleAdapter.setSelectItem(position);
			if (position < mProBean.mBookList.size()) {
				CPBook1 cpBook1 = mProBean.mBookList.get(position);
				mProBean.BookName = cpBook1.BookName;
				// A reload is needed when the current book id is non-empty and differs from the
				// picked one, or the picked subject is non-empty and differs; e.g. switching from
				// book A to book B reloads, picking the same book only renames the title.
				if ((!StringUtil.isEmpty(mProBean.BookId) && !mProBean.BookId
						.equals(cpBook1.BookId))
						|| (!StringUtil.isEmpty(cpBook1.Subject) && !cpBook1.Subject
								.equals(mProBean.Subject))) {
					// The reload fires 300 ms later, after the id and subject below have been
					// written and the 200 ms panel fade has run.
					delayRefreshView();
				}
				// The picked id and subject are stored even when no reload happens, so later
				// refreshes use them.
				mProBean.BookId = cpBook1.BookId;
				mProBean.Subject = cpBook1.Subject;
				refreshTitleView();
			}
			showOrHideSubjectView();
		}
	}

	/**
	 * A plain thread waits 300 ms and then posts back to the UI thread; hasDestroy is checked both
	 * before starting and before the request.
	 */
	private void delayRefreshView() {
		if (!hasDestroy) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!hasDestroy) {
								getChapterByChapterInfo(true,
										mProBean.BookId, mProBean.Subject);
							}
						}
					});
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (arg2 != null) {
			// 更新数据
			setIntent(arg2);
			getChapterInfo(false);
		}
	}

	/**
	 * The panel is closed first and the scanner starts 300 ms later, with request code 0; its data
	 * comes back through onActivityResult.
	 */
	private void gotoAddBook() {
		showOrHideSubjectView();
		if (!hasDestroy) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!hasDestroy) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(
										CanPointChapterActivity.this,
										QPIntroduceQRActivity.class);
								intent.putExtra("startScan", "yes");
								startActivityForResult(intent, 0);
							}
						});
					}
				}
			}.start();
		}
	}

	class CanPointChanAdapter extends BaseAdapter {
		private List<CPChapter> mListData;
		/**
		 * Index of the row to highlight, cleared to -1 once that row has been bound with the
		 * highlight.
		 */
		private int mPlayIndex = -1;

		public CanPointChanAdapter(Context context) {
			mListData = new ArrayList<CPChapter>();
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		public void setPlayIndex(int index) {
			mPlayIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * These fields are shared by all rows and reassigned on each getView, so helpers such as
		 * setNoChanllenger act on the row being bound at that moment.
		 */
		private TextView chapter_name, user_name, school_name, high_record,
				tv_has_no_chan;
		private CircleImageView ci_cp_chani_icon;
		private RelativeLayout rl_view_container, rl_content_c;
		private Button bt_chan_TA;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CanPointChapterActivity.this,
						R.layout.canpoint_chanllege_item, null);
			}
			chapter_name = ViewHolderUtils.getViewHolderView(convertView,
					R.id.chapter_name);
			// rl_content_c is only looked up for the row to highlight.
			if (mPlayIndex != -1 && mPlayIndex == position) {
				rl_content_c = ViewHolderUtils.getViewHolderView(convertView,
						R.id.rl_content_c);
			}
			user_name = ViewHolderUtils
					.getViewHolderView(convertView, R.id.user_name);
			rl_view_container = ViewHolderUtils.getViewHolderView(convertView,
					R.id.rl_view_container);
			tv_has_no_chan = ViewHolderUtils.getViewHolderView(convertView,
					R.id.tv_has_no_chan);
			school_name = ViewHolderUtils.getViewHolderView(convertView,
					R.id.school_name);
			high_record = ViewHolderUtils.getViewHolderView(convertView,
					R.id.high_record);
			ci_cp_chani_icon = ViewHolderUtils.getViewHolderView(convertView,
					R.id.ci_cp_chani_icon);
			bt_chan_TA = ViewHolderUtils.getViewHolderView(convertView,
					R.id.bt_chan_TA);
			if (mListData.get(position) != null) {
				chapter_name.setText(mListData.get(position).CharptName);

				if (StringUtil.isEmpty(mListData.get(position).ChampionNick)) {
					// 没有冠军挑战者，显示暂无挑战者
					setNoChanllenger(false);
				} else {
					// 有冠军挑战者，显示相应信息
					setNoChanllenger(true);
					user_name.setText(mListData.get(position).ChampionNick);
				}

				if (!StringUtil.isEmpty(mListData.get(position).ChampionSchool)) {
					school_name
							.setText(mListData.get(position).ChampionSchool);
				} else {
					school_name.setText("未知学校");
				}
				high_record.setText("最高纪录："
						+ mListData.get(position).ChampionMaxCount + "题");

				// 头像加载
				if (!StringUtil.isEmpty(mListData.get(position).ChampionPhoto)
						&& !mListData.get(position).ChampionPhoto
								.equals(ci_cp_chani_icon.getTag())) {
					ImageLoader.getInstance().displayImage(
							StringUtil.BigConvertSmall(StringUtil
									.replaceSpace(mListData.get(position).ChampionPhoto)),
							ci_cp_chani_icon, ImageLoaderCfg.getHeadOptions());
					ci_cp_chani_icon.setTag(mListData.get(position).ChampionPhoto);
				}
				// Rank 1 maps to index 0 of the color table, e.g. rank 3 uses RANK_GRADE_COLOR[2].
				ci_cp_chani_icon
						.setBorderColor(Constant.RANK_GRADE_COLOR[mListData
								.get(position).ChampionRank - 1]);
				ci_cp_chani_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								CanPointChapterActivity.this,
								StudentIndexActivity.class);
						intent.putExtra("userId",
								mListData.get(position).ChampionId + "");
						startActivity(intent);
					}
				});
			}
			bt_chan_TA.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A chapter whose IsNeedBean is not 1 goes through the bean dialog; a chapter
					// with 1 opens at once with no beans taken.
					if (isNeedCutMoDou(mListData.get(position))) {
						showDialogdoult(mListData.get(position), position);
					} else {
						// With isFirst true the IsNeedBean flags are cleared but the bean count is
						// left as is.
						changeCutDouStatus(position, true);
						ChapterToScene transfer = new ChapterToScene();
						transfer.chapterId = mListData.get(position).CharptId;
						transfer.isKMD = 1;
						transfer.sub = mProBean.Subject;
						transfer.modouCount = mProBean.Bean;
						gotoQuesScene(transfer, mListData.get(position));
					}
				}
			});
			// The highlight plays at most once per load: mPlayIndex is cleared before the fade
			// starts, and hasPlay turns true when it ends.
			if (!hasPlay) {
				if (mPlayIndex != -1 && mPlayIndex == position) {
					this.mPlayIndex = -1;
					CustomToast.showToast(getApplicationContext(), "此图书已添加过", 0);
					if (rl_content_c != null) {
						rl_content_c.setBackgroundColor(CHANGCOLOR);
						// The first fade runs from half to full opacity over 400 ms on the
						// highlight background; its end listener switches to white and plays a
						// shorter 200 ms fade from 0.8.
						AlphaAnimation animation1 = new AlphaAnimation(0.5f,
								1.0f);
						animation1.setDuration(400);
						animation1
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										hasPlay = true;
										rl_content_c
												.setBackgroundColor(Color.WHITE);
										AlphaAnimation animation2 = new AlphaAnimation(
												0.8f, 1.0f);
										animation2.setDuration(200);
										rl_content_c.startAnimation(animation2);
									}
								});
						rl_content_c.startAnimation(animation1);
					}
				}
			}
			return convertView;
		}

		/**
		 * Shows the champion block or the empty-champion text, never both, for the row whose views
		 * were looked up last.
		 */
		private void setNoChanllenger(boolean hasChan) {
			if (hasChan) { // 有挑战者
				rl_view_container.setVisibility(View.VISIBLE);
				tv_has_no_chan.setVisibility(View.GONE);
			} else { // 没有挑战者，提示暂无挑战者
				rl_view_container.setVisibility(View.GONE);
				tv_has_no_chan.setVisibility(View.VISIBLE);
			}
		}

		private void changeCutDouStatus(int position, boolean isFirst) {
			// Every chapter's IsNeedBean is set to 0, whichever position was tapped.
			Iterator<CPChapter> iterator = mListData.iterator();
			while (iterator.hasNext()) {
				iterator.next().IsNeedBean = 0;
			}
			if (!isFirst) {
				// 扣除用户魔豆
				mProBean.Bean = mProBean.Bean - CutBean;
				tv_my_bean.setText("" + mProBean.Bean);
			}
		}

		/**
		 * 显示扣除魔豆弹框
		 */
		protected void showDialogdoult(final CPChapter cpChapter,
				final int position) {
			ConfirmDialog dialog = ConfirmDialog
					.createDialog(CanPointChapterActivity.this);
			dialog.setCancelable(false);
			// The confirm path is offered only when the count covers the cost; with fewer beans,
			// e.g. 20, the user gets the shortage message and a link to help instead.
			if (mProBean.Bean >= CutBean) {
				dialog.setDialogMessage("换取本次参赛机会将消耗 " + CutBean
						+ " 魔豆，确认参赛？");
				dialog.setOnButton1ClickListener("取消", R.color.white,
						new OnButton1ClickListener() {
							@Override
							public void onClick(View view,
									DialogInterface dialog) {
								dialog.cancel();
							}
						});
				dialog.setOnButton2ClickListener("参赛", R.color.white,
						new OnButton2ClickListener() {
							@Override
							public void onClick(View view,
									DialogInterface dialog) {
								dialog.cancel();
								ChapterToScene transfer = new ChapterToScene();
								transfer.chapterId = cpChapter.CharptId;
								// isKMD is read before changeCutDouStatus clears IsNeedBean, so
								// the scene receives the chapter's original flag.
								transfer.isKMD = cpChapter.IsNeedBean;
								transfer.sub = mProBean.Subject;
								changeCutDouStatus(position, false);
								gotoQuesScene(transfer, cpChapter);
							}
						});

			} else {
				dialog.setDialogMessage("魔豆不足，攒够再来撒~");
				dialog.setOnButton1ClickListener("我知道了", R.color.white,
						new OnButton1ClickListener() {
							@Override
							public void onClick(View view,
									DialogInterface dialog) {
								dialog.cancel();

							}
						});
				dialog.setOnButton2ClickListener("如何赚魔豆", R.color.white,
						new OnButton2ClickListener() {
							@Override
							public void onClick(View view,
									DialogInterface dialog) {
								dialog.cancel();
								Intent it = new Intent(
										CanPointChapterActivity.this,
										HelpActivity.class);
								// FROM_WHICH 0 and the help key open the help page at its
								// bean-earning entry.
								it.putExtra("FROM_WHICH", 0);// 用来标记是从哪里打开的
								it.putExtra("key_help_point", "RHZQMD");
								startActivity(it);
							}
						});

			}
			dialog.show();
		}

		/**
		 * The list is kept as given, so later changes to mProBean.mChapterList, such as
		 * changeCutDouStatus, are what this adapter shows.
		 */
		public void setData(List<CPChapter> listdata) {
			this.mListData = listdata;
			notifyDataSetChanged();
		}
	}
}
