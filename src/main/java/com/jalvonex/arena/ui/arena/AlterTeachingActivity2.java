/*
 * Lets the user pick which publisher's textbook edition to use for one subject, then saves that
 * choice to the server and to local storage. On create it posts the user's grade, subject and
 * track to the book-list endpoint and parses the reply into a shared list of presses, each holding
 * its books. BigListAdapter shows one row per press, with a horizontal strip of that press's
 * books. It also owns the selected row, which row taps, the back checks and the save button all
 * read. Save picks a book from the selected press by grade and term and posts the press's book
 * ids. On success it rewrites the stored book dictionary and the app state, sets result 1 and
 * finishes.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.Book;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.adapter.SelectBookAdapter;
import com.jalvonex.arena.ui.arena.bean.Press;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.HorizontalListView;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前学习 修改教材
 */
@SuppressLint("ResourceAsColor")
public class AlterTeachingActivity2 extends ActivitySupport implements View.OnClickListener,AdapterView.OnItemClickListener{

	protected static final String TAG = "AlterTeachingActivity2";
	private int teachingType = 0;//接口返回的当前学期
	private boolean isFromChapter = false;//标识从练习闯关加载 默认false
	private int chapterTeachingType = 0;//从练习闯关传入的学期
	private String bookname;
	int laywidth;//教材的宽度
	int layheight;//教材的高度
	private String subjectId;
    /**
     * The same list instance is handed to BigListAdapter and filled by the book-list callback, so
     * the activity and the adapter index presses the same way.
     */
    private List<Press> mPressList;
    private BigListAdapter mBigAdapter;
    private ListView mBiglist;
    private TitleView titleView;
    /**
     * Makes only the first book-list request show the loading view; the flag is cleared as soon as
     * that view is shown.
     */
    private boolean IsFirst = true;
    private String selectbookId;
    /**
     * Handles for the two in-flight requests, held so onDestroy can cancel them.
     */
    private HttpHandler<String> handler1;
    private HttpHandler<String> handler2;
    private String isFromChangeSub;//标记实现行为：数据上报需要
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_current_study2);
		int screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
		// Book cells scale with screen width at a 186-by-260 ratio based on a 720-pixel-wide
		// layout; on a 1080-pixel screen width is 1080*186/720 = 279 and height is 279*260/186 =
		// 390.
		laywidth = (screenWidth * 186) / 720;
		layheight = (laywidth * 260) / 186;
		subjectId = getIntent().getStringExtra("key_subject_id");
		isFromChangeSub = getIntent().getStringExtra("is_from_changesub");
		// findview must run before initdata, because it loads mUser and initdata does nothing when
		// mUser is null.
		findview();
		initdata();
		// The chapter flags are set after the request has only been started; they are read only
		// when the user taps a row or saves.
		String from =  getIntent().getStringExtra("from");
		if ( !StringUtil.isEmpty(from) ) {
			if ( "arenaChapter".equals(from) ) {//从arena 新闯关过来
				isFromChapter = true;
				chapterTeachingType = getIntent().getIntExtra("Term", 0);
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void findview() {
		// Loads the current user into the inherited mUser field, which every request and the save
		// path read later.
		UserConfigManager userdao = UserConfigManager.getInstance(this);
		mUser = userdao.queryByisCurrent();
		titleView = (TitleView) findViewById(R.id.headerBar);
		mBiglist = (ListView) findViewById(R.id.lv_biglist);
		Integer suId = 0;
		// A missing or non-numeric subject id leaves index 0, so the title uses the first entry of
		// StringUtil.subs.
		try { suId = Integer.parseInt(subjectId); } catch (Exception e) {}
		String subjectName = StringUtil.subs[suId];
		titleView.initTitleRightText("选择"+subjectName+"教材", R.string.hint_btn_save);
		titleView.initTitleClick(goBackEvent, rightClick);
		// Universal Image Loader keeps loading book covers while the list scrolls and pauses only
		// during a fling.
		mBiglist.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}

	private void initdata() {
		String[] ss = { "01", "02", "03", "04", "05", "06", "07", "08", "09" };

		// With no current user the list gets no adapter and no request is sent, so save and back
		// later see a null adapter.
		if (mUser != null) {
			mPressList = new ArrayList<Press>();

			// The adapter gets the still-empty list; the book-list callback fills it and calls
			// setData.
			mBigAdapter = new BigListAdapter(this, mPressList, laywidth, layheight,mBiglist);
			mBiglist.setAdapter(mBigAdapter);
			mBiglist.setSelector(R.drawable.press_select_selector);
			mBiglist.setOnItemClickListener(this);
			
			requestBooksInfo();
		}
	}
    /**
	 * 
	 * 请求书本信息
	 */
	private void requestBooksInfo() {
		// Only the first call shows the loading view, and the success and failure callbacks both
		// hide it.
		if (IsFirst) {
			showLoadingView(this, "正在加载列表中...");
			IsFirst = false;
		}
		RequestParams params = new RequestParams();
		// Without a user the request goes out with no body parameters.
		if (mUser != null) {
			params.addBodyParameter("grade", mUser.inclass);
			params.addBodyParameter("subject", subjectId);
			params.addBodyParameter("edution", mUser.edu+"");
			params.addBodyParameter("science", mUser.wenli+"");
		}
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.GET_BOOK_LIST, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingView();
						String result = responseInfo.result;
						// When validateSession rejects the reply, nothing is parsed and the list
						// stays empty, with no dialog.
						if (validateSession(result)) {//合法性验证
							try {
								JSONObject jsonobj = new JSONObject(result);
								String status = jsonobj.getString("status");
								// Read before the status check, and optInt gives 0 when the key is
								// absent; this term is what row taps and save match books against
								// when not coming from a chapter.
								teachingType = jsonobj.optInt("gradeTerm");
								// "11-001" is the only status this code treats as success; any
								// other status is shown as a toast through ErrorCode2Msg.
								if ("11-001".equals(status)) {
									String jsonresult = jsonobj.getString("result");
									 JSONArray arrs = new JSONArray(jsonresult);
									  for(int i=0;i<arrs.length();i++){
										  String str = arrs.getString(i);
										 JSONObject jsonob =new JSONObject(str);
										 //出版社信息
										 String P_Edition = jsonob.getString("edition");
										 String selectEdition = jsonob.getString("selectEdition");
										 Press press = new Press();
										 press.PressName = P_Edition;
										 press.selectEdition = selectEdition;
										 // Marks the press the server reports as the user's
										 // current edition; if several match, the last one wins,
										 // and oldSelectPosition keeps -1 when none does.
										 if(P_Edition != null && P_Edition.equals(selectEdition))
										 {
											 oldSelectPosition = i;
										 }
										 //相同出版社的书籍信息
										 String ediresult = jsonob.getString("bookList");
										 //相同出版社的书籍信息的json 数组
										 JSONArray jsonarr1 = new JSONArray(ediresult);
										 press.bookList = new ArrayList<Book>();
										 for(int j=0;j<jsonarr1.length();j++){
											 Book book = new Book();
											 //某本书的信息
											 String bookRe = jsonarr1.getString(j);
											 JSONObject jsonb =new JSONObject(bookRe);
											 // getString and getInt throw on a missing key, which
											 // stops the parse and sends control to the catch
											 // below.
											 book.P_class = jsonb.getString("grade");
											 book.P_term = jsonb.getInt("gradeTerm");
											 book.P_subject = jsonb.getString("subject");
											 book.P_id = jsonb.getString("bookId");
											 book.P_name = jsonb.getString("bookName");
											 book.P_BookTerm = jsonb.getInt("bookTerm");
											 book.P_BookVersion = jsonb.getString("bookVersion");
											 book.P_pic = jsonb.getString("pic");
											 book.P_BookVersionNumber = jsonb.getString("bookVersionNumber");
											  press.bookList.add(book);
										 }
										 mPressList.add(press);
									  }
									// After this call the server-selected press is highlighted,
									// and oldSelectPosition is the baseline that the back checks
									// compare against to detect an unsaved change.
									mBigAdapter.setData(mPressList);
									if(oldSelectPosition != -1)
									{
										mBigAdapter.setSelectItem(oldSelectPosition);
									}

								} else {
									CustomToast.showToast(AlterTeachingActivity2.this,ErrorCode2Msg.getDefaultError(status), 0);
								}
							} catch (Exception e) {
								// Any JSON or field error ends parsing at that point.
								LogUtil.e(TAG, "book list parse error: " + e.getMessage());
								mBigAdapter.setData(mPressList);
								// If parsing fails before any press is added, the activity closes
								// through the dialog. Presses added before a failure stay in the
								// shared list and are pushed to the adapter.
								if (mPressList.size() == 0)//获取教材id信息失败，在无更新过教材的缓存数据。
								{
									showConfirmDialog(R.drawable.no_book_icon,
											"没有对应的教材信息",
											new ConfirmDialogFragment.OnButtonClickListener() {

												@Override
												public void onClick() {
													finish();
												}
											},
											AlterTeachingActivity2.class.getName());
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
							showNetWorkErrorConfirmDialog(AlterTeachingActivity2.class.getName());
					}
				});
	}
	 /**
	  * Finishes without the unsaved-change check that the hardware back key runs in onKeyDown.
	  */
	 private View.OnClickListener goBackEvent = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back leaves at once when there is no adapter, no selection, or the selection still
			// equals the server's original press; otherwise it asks first and consumes the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mBigAdapter == null)
				{
					return super.onKeyDown(keyCode, event);
				}
				int select = mBigAdapter.getSelectItem();
				if(select == -1)
				{
					return super.onKeyDown(keyCode, event);
				}
				if(oldSelectPosition == select)
				{
					return super.onKeyDown(keyCode, event);
				}else
				{
					showBackDialog();
					return false;
				}
			}
			// Keys other than back return false without reaching the base class.
			return false;
		}
		
		// 当切换修改未保存时，返回给出提示
		private void showBackDialog() {
			// The cancel button only hides the dialog; confirm hides it and finishes, dropping the
			// changed selection.
			showConfirmDialog(0, R.string.subject_back_delog, R.string.cancel,
					new ConfirmDialogFragment.OnButtonClickListener() {
						@Override
						public void onClick() {
							hiddenConfirmDialog();
						}
					}, R.string.confirm,
					new ConfirmDialogFragment.OnButtonClickListener() {
						@Override
						public void onClick() {
							hiddenConfirmDialog();
							finish();
						}
					}, AlterTeachingActivity2.class.getName());
		}
		@Override
		public void onClick(View v) {
			// Same rule as the back key: nothing selected or the original press selected finishes,
			// while a changed selection asks first.
			switch (v.getId()) {
			case R.id.header_tv_back:
				int backSelect = mBigAdapter.getSelectItem();
				if (backSelect==-1) {
					finish();
				} else {
					if(oldSelectPosition == backSelect)
						finish();
					else
						showBackDialog();
				}
				break;
			}
		}
	
	/**
	 * 保存增加或者取消科目的 行为
	 * @param isSuccess 是否成功
	 */
	private void saveChangeSubLog(boolean isSuccess) {
		// Reports only when the caller passed exactly "isFromChangeSub" in the is_from_changesub
		// extra, sending one outcome code for success and another for failure.
		if ("isFromChangeSub".equals(isFromChangeSub)) {//来自增加或者取消科目的地方
			if (isSuccess) {
				setUserActionButton("67", "6_3", "c");//修改书本成功
			} else {
				setUserActionButton("67", "6_3", "s");//修改书本 失败
			}
		}
	}
    /**
     * Cancels both in-flight requests before the base teardown.
     */
    @Override
	protected void onDestroy() {
		// 取消请求
		if (handler1 != null)
			handler1.cancel(true);
		// 取消请求
		if (handler2 != null)
			handler2.cancel(true);
		super.onDestroy();
	}
    /**
	 * 大控件 切换事件都处理在这里
	 */
	@SuppressLint("UseSparseArrays")
	class BigListAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Starts as the activity's list and is replaced by whatever setData receives.
		 */
		private List<Press> mPressList;
		private int laywidth;
		private int layheight;
		private ListView mListView;
		/**
		 * Saved horizontal scroll state per row position, read back when a row is drawn.
		 */
		private List<Parcelable> mScrollList;
		/**
		 * Becomes true on the first setSelectItem; only after that are saved scroll positions
		 * restored.
		 */
		private boolean mark = false;
		/**
		 * One SelectBookAdapter per row position, so a redrawn row reuses its book adapter instead
		 * of making a new one.
		 */
		private Map<Integer, SelectBookAdapter> mAdapterList;
		/** 记录每个位置是否已设置过adapter **/
		private Map<Integer, Boolean> hasSetAdapter;
		/**
		 * Position of the highlighted press, or -1 when none is selected.
		 */
		private int selectItem = -1;
		public BigListAdapter(Context mContext, List<Press> presslist,
				int laywidth, int layheight, ListView listview) {
			this.mContext = mContext;
			this.mPressList = presslist;
			this.laywidth = laywidth;
			this.layheight = layheight;
			this.mListView = listview;
			mAdapterList = new HashMap<Integer, SelectBookAdapter>();
			mScrollList = new ArrayList<Parcelable>();
			hasSetAdapter = new HashMap<Integer, Boolean>();
			// Pre-fills 30 null slots so set(position) works; rows at position 30 or above never
			// save or restore scroll state.
			int size = 30;
			for (int i = 0; i < size; i++) {
				mScrollList.add(null);
			}
		}

		@Override
		public int getCount() {
			return mPressList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is made on every call, but for a recycled view it is replaced with
			// the tagged one, so the row's existing child views are reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.arena_current_study2_horiz_list_item, null);
	  	        holder.mCustomListView = (HorizontalListView) convertView.findViewById(R.id.mCustomListView);
	  	        holder.tv_pressName = (TextView) convertView.findViewById(R.id.tv_pressName);
	  	        holder.tv_already_select = (TextView) convertView.findViewById(R.id.tv_already_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder viewHolder = holder;
			SelectBookAdapter sAdapter = null;
			// A cached adapter is looked up only when the position is below the map's size; when
			// nothing is found, a new one is built from that press and stored under the position.
			if (position >= 0 && position < mAdapterList.size()) {
				sAdapter = mAdapterList.get(position);
			}
			if (sAdapter == null) {
				sAdapter = new SelectBookAdapter(mContext, mPressList.get(position), laywidth, layheight);
				mAdapterList.put(position, sAdapter);
			}

			// Sets the strip's adapter when the position has no entry yet or a true entry, then
			// records true.
			if (hasSetAdapter.get(position) == null
					|| hasSetAdapter.get(position).booleanValue()) {
				viewHolder.mCustomListView.setAdapter(sAdapter);
				hasSetAdapter.put(position, true);
			}
			// Tapping any book in a row selects the whole press, using the same book-matching rule
			// as the activity's onItemClick; pos is not used.
			viewHolder.mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					String selectId = null;
	        		if(position > -1 && position < mPressList.size())
		        	 {
		        		 Press press = mPressList.get(position);
		        		 List<Book> booklist = press.bookList;
		        		 if(booklist == null)
		        		 {
		        			 return;
		        		 }
		        			 UserConfigManager userdao = UserConfigManager.getInstance(AlterTeachingActivity2.this);
		        			 User user = userdao.queryByisCurrent();
		        			 if(user == null)
		        			 {
		        				 return;
		        			 }
		        			String inclass = user.inclass;
		        			if ( !StringUtil.isEmpty(inclass) ) {
		        				// Grade strings containing "g" take the press's first book; the
		        				// loop below skips them, because each match there requires the
		        				// grade not to contain "g".
		        				if(inclass.contains("g"))//小学 没有上学期和下学期之分，一版就一个版本
		        				{
		        					selectId = booklist.get(0).P_id;
		        				}
		        				// For other grades, a book counts only if its grade equals the
		        				// user's and its book term equals the chapter term or the server
		        				// term; the last such book wins. For example, with term 1 and
		        				// books of term 1 then 2, the first is chosen.
		        				for ( int i = 0; i < booklist.size(); i++ ) {
		        					Book book = booklist.get(i);
		        					if (isFromChapter) {
		        						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
		        							if (chapterTeachingType == book.P_BookTerm) {// 练习闯关
		        								selectId = book.P_id;
		        							}
		        						}
		        					} else {
		        						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
		        							if (teachingType == book.P_BookTerm) {//其他地方请求教材id
		        								selectId = book.P_id;//找到对应的教材Id
		        							}
		        						}
		        					}
		        				}
		        			}
		        	}
					// A press with no matching book is refused with a toast and the highlight
					// stays where it was.
					if (StringUtil.isEmpty(selectId)) {
						CustomToast.showToast(AlterTeachingActivity2.this, "您所在学期暂无教材，试试其他版本吧~", 0);
					} else {
						if(selectItem != position)
							setSelectItem(position);//选中
					}
				}
	        });
			// Restoring waits until something has been selected, so rows shown before any
			// selection keep their default scroll.
			if (mark && position < mScrollList.size()) {
				Parcelable parcelable = mScrollList.get(position);
				if (parcelable != null) {
					viewHolder.mCustomListView
							.onRestoreInstanceState(mScrollList.get(position));
				}
			}
			// Each scroll state change stores the row's current state under its position, for the
			// restore above when the row is drawn again.
			viewHolder.mCustomListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
						@Override
						public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
							if (position > -1 && position < mScrollList.size()) {
								mListView.getItemAtPosition(position);
								mScrollList.set(position,
										viewHolder.mCustomListView
												.onSaveInstanceState());
							}
						}
					});

			ViewGroup.LayoutParams layoutParams = viewHolder.mCustomListView
					.getLayoutParams();
			// The strip is 100 pixels taller than a book cell, for example 390 + 100 = 490.
			layoutParams.height = layheight + 100;
			viewHolder.mCustomListView.setLayoutParams(layoutParams);

			if (position > -1 && position < mPressList.size() && mPressList.get(position) != null)
				 viewHolder.tv_pressName.setText(mPressList.get(position).PressName);

			// The highlight is reapplied on every draw because row views are recycled between
			// positions.
			if (position == selectItem) {
				holder.tv_already_select.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.press_square_bg);
			} else {
				holder.tv_already_select.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.white_square_bg);
			}
			
			return convertView;
		}

		/**
		 * Replaces the list reference and redraws; the book-list callback passes the same instance
		 * it already holds.
		 */
		public void setData(List<Press> pressList) {
			mPressList = pressList;
			notifyDataSetChanged();
		}
		class ViewHolder {
			HorizontalListView mCustomListView;
			TextView tv_pressName;
			TextView tv_already_select;
			
		}
		/**
		 * Also turns on scroll restoring, then redraws all rows so the old and new highlights
		 * update.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;		
			mark = true;
			notifyDataSetChanged();
		}
		public int getSelectItem() {
			return selectItem;
		}
	}
	
	/**
	 * Taps on the press row outside its book strip; a selection needs at least one book matching
	 * the user's grade and term.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String selectId = null;
		if ( position > -1 && position <  mPressList.size() ) {
			Press press = mPressList.get(position);
			List<Book> booklist = press.bookList;
			if ( booklist == null )
				return;
				UserConfigManager userdao = UserConfigManager.getInstance(AlterTeachingActivity2.this);
				User user = userdao.queryByisCurrent();
				String inclass = null;
				// With no user or an empty grade, nothing is matched and the toast is shown.
				if ( user != null ) {
					inclass = user.inclass;
				}
			if ( !StringUtil.isEmpty(inclass) ) {
				if ( inclass.contains("g") ) {//小学 没有上学期和下学期之分，一版就一个版本
					selectId = booklist.get(0).P_id;
				}
				for ( int i = 0; i < booklist.size(); i++ ) {
					Book book = booklist.get(i);
					if (isFromChapter) {
						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
							if (chapterTeachingType == book.P_BookTerm) {// 练习闯关
								selectId = book.P_id;
							}
						}
					} else {
						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
							if (teachingType == book.P_BookTerm) {//其他地方请求教材id
								selectId = book.P_id;//找到对应的教材Id
							}
						}
					}
				}
			}
		}
		if (StringUtil.isEmpty(selectId)) {
			CustomToast.showToast(AlterTeachingActivity2.this, "您所在学期暂无教材，试试其他版本吧~", 0);
		} else {
			mBigAdapter.setSelectItem(position);//选中
		}
	}
	/**
	 * Save: re-runs the book-matching rule on the selected press to set selectbookId and bookname,
	 * and collects every book id of that press for the request.
	 */
	private View.OnClickListener rightClick = new View.OnClickListener() {
		@SuppressWarnings("unused")
		@Override
		public void onClick(View arg0) {
			if(mBigAdapter == null)
				return;
			int select = mBigAdapter.getSelectItem();
			if(select == -1)
			{
				CustomToast.showToast(AlterTeachingActivity2.this, "请选择教材", 0);
				return;
			}
			// The selection was only set after a successful match, so it indexes a press present
			// in mPressList.
			Press press = mPressList.get(select);
			List<Book> booklist = press.bookList;
			if(booklist == null)
			{
				return;
			}
			 UserConfigManager userdao = UserConfigManager.getInstance(AlterTeachingActivity2.this);
			 User user = userdao.queryByisCurrent();
			 String inclass = null;
			 if(user != null)
			 {
				 inclass = user.inclass;
			 }
			 StringBuilder sb = new StringBuilder();
			if ( !StringUtil.isEmpty(inclass) ) {
				if ( inclass.contains("g") ) {//小学 没有上学期和下学期之分，一版就一个版本
					selectbookId = booklist.get(0).P_id;
					bookname = booklist.get(0).P_name;
				}
				for ( int j = 0; j < booklist.size(); j++ ) {
					Book book = booklist.get(j);
					sb.append(book.P_id + ",");
					if (isFromChapter) {
						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
							 if (chapterTeachingType == book.P_BookTerm) {// 练习闯关
								selectbookId = book.P_id;
								bookname = book.P_name;
							}
						} 
					} else {
						if ( !inclass.contains("g") && book != null && inclass.equals(book.P_class) ) {
							if (teachingType == book.P_BookTerm) {//其他地方请求教材id
								selectbookId = book.P_id;//找到对应的教材Id
								bookname = book.P_name;
							}
						}
					}
				}
			}
			// Ids end with a trailing comma that is cut off: books 11 and 12 give "11,12". An
			// empty press leaves ids null.
			String ids = null;
			if(sb.length() > 0)
			{
				ids = sb.substring(0, sb.length() - 1);
			}
			// Only the user's grade is posted; the term is kept for the local subject record.
			int u_term = mUser.getTeachingType();
			String u_grade = mUser.getInclass();
			int u_wl = mUser.getWenli();
			requestUpdateBook(u_grade,u_term,u_wl,subjectId,selectbookId,ids,press.PressName);
		}
	};
	/**
	 * Posts the chosen press's book ids, subject, edition name and grade. bookId is not sent; it
	 * is used only to rewrite local state once the server accepts.
	 */
	private void requestUpdateBook(String u_grade, int u_term, int u_wl,String subjectId, String bookId, String ids,final String bookVersion) {
		// When the caller passed an action_position extra, it reports action "10" tagged with that
		// position, the subject and the edition name.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
			setUserActionButton("10", getIntent().getStringExtra("action_position") + "_" + subjectId + "_" + bookVersion, "");
		}
		showDialog("正在修改中...", AlterTeachingActivity2.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("bookIdStr", ids);
		params.addBodyParameter("subject", subjectId);
		params.addBodyParameter("bookVersion", bookVersion);
		params.addBodyParameter("grade", u_grade);
		handler2 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.MODIFY_BOOK, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						final String result = responseInfo.result;
						try {
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							if ("11-001".equals(status)) {
								// Beyond the "11-001" status, the result field must equal 1; any
								// other value counts as a failure.
								int res = jsonobj.optInt("result");
								if (res == 1) {
									StringBuffer sb = new StringBuffer();
									String bookstrs = mUser.getP_bookDic();
									// Entries are subject,book,edition triples split by
									// semicolons; only the entry whose first field equals
									// subjectId is replaced. With subject 3, book 2000 and edition
									// X, the example becomes 1,1048,9999;3,2000,X;2,1081,1234.
									String split[] = bookstrs.split(";");//1,1048,9999;3,1049,8888;2,1081,1234
									for (int i = 0; i < split.length; i++) {
										if (split[i].split(",")[0].equals(subjectId)) {
											split[i] = subjectId + "," + bookId + "," + bookVersion;
										}
										if (i != split.length - 1) {
											sb.append(split[i]);
											sb.append(";");
										} else if (i == split.length - 1) {
											sb.append(split[i]);
										}
									}
									String newbookDic = sb.toString();
									LastExerciseManager exercisedao= LastExerciseManager.getInstance(AlterTeachingActivity2.this);
									SubjectBean item = new SubjectBean();
									item.inclass = mUser.inclass;
									item.subjectId = subjectId;
									// Unlike findview, this parses subjectId without a fallback,
									// so a non-numeric id throws and the catch below records a
									// failure.
									item.subjectName = StringUtil.subs[	Integer.parseInt(subjectId)];
									item.teachingId = bookId;
									item.teachingName = bookname;
									item.teachingType = u_term;
									item.userId = mUser.getUserId();
									item.hasExecise = 0;
									// subject表也要改变
									boolean updateUserExercise = exercisedao.updateUserExercise(mUser.getUserId(),item);
									// The new subject record is put on the activity's intent,
									// which is passed back with setResult.
									getIntent().putExtra("key_subject", item);
									UserConfigManager dao = UserConfigManager.getInstance(AlterTeachingActivity2.this);
									mUser.setP_bookDic(newbookDic);
									// Stores the new dictionary in the user row matched by userId;
									// a return of -1 is taken as a local failure.
									int updateByField = dao.updateByField("userId=?", mUser.getUserId(), "P_bookDic", newbookDic);// user表
									spUtil.setLastUpdateBook(subjectId);
									// Marks the app to refresh and reload the user, with this
									// subject as the current one, so other screens pick up the new
									// book.
									MainApplication.getInstance().isNeedRefresh = true;
									MainApplication.getInstance().setCurrentSubjectId(subjectId);
									MainApplication.getInstance().reloadUserinfo();
									MainApplication.getInstance().setNeedChangeType(1);
									// The throw lands in the catch below, which reports the change
									// as failed without a toast; the app-wide state above has
									// already been changed.
									if (updateByField == -1) {// 本地修改失败，服务器修改成功
										LogUtil.e(TAG, "网络修改成功了，但是本地数据库修改失败");
										saveChangeSubLog(false);
										throw new RuntimeException(TAG + "教材 "+ "网络修改成功了，但是本地数据库修改失败");
									}
									CustomToast.showToast(AlterTeachingActivity2.this, "修改教材成功", 0);
									saveChangeSubLog(true);
									Intent intent1 = getIntent();
									// Result code 1 with the intent carrying key_subject tells the
									// caller the book changed.
									setResult(1, intent1);
									finish();
									if (!updateUserExercise) // 本地数据库修改失败
									{
										LogUtil.e(TAG, "网络修改成功了，但是本地数据库修改失败");
										saveChangeSubLog(true);
										throw new RuntimeException(TAG	+ "subject "+ "网络修改成功了，但是本地数据库修改失败");
									}
									LogUtil.e(TAG, "subject 表修改成功");
									saveChangeSubLog(true);	
									intent1 = getIntent();
									setResult(1, intent1);
									finish();
								} else {
									saveChangeSubLog(false);
									CustomToast.showToast(AlterTeachingActivity2.this,ErrorCode2Msg.getDefaultError(status, "修改教材失败"), 0);
								}
							} else {
								saveChangeSubLog(false);
								CustomToast.showToast(AlterTeachingActivity2.this,ErrorCode2Msg.getDefaultError(status, "修改教材失败"), 0);
							}
						} catch (Exception e) {
							
							saveChangeSubLog(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure shows a toast and reports failure; the selection stays,
						// so the user can save again.
						CustomToast.showToast(AlterTeachingActivity2.this,"修改失败", 0);
						saveChangeSubLog(false);
						hiddenDialog();
					}
				});
	}
	// 进入时服务器标记为已选的出版社位置
	private int oldSelectPosition = -1;
}
