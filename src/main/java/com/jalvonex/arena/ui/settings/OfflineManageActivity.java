/*
 * Lists one offline package per user subject and lets the user download, cancel, install or delete
 * it. getUserSubject builds allDownloadDatas from the user's subject and textbook settings and
 * saved download records. getOffLinePackFromServer then fills in package details from the server.
 * Download and unzip workers report back through mDownHandler, which updates rows that it finds by
 * serviceId through mDownLoadfileIndex. Each row's status code decides what the adapter shows and
 * what a tap on its button does in onDownClickEvent.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.DownLoadFileData;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.download.DownloadDatabase;
import com.jalvonex.arena.download.HttpDownloadThread;
import com.jalvonex.arena.download.Util;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.UnzipDBManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.unzip.Bean;
import com.jalvonex.arena.unzip.UnzipManager;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.SDCardUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.DownloadTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row button, so taps from the adapter come back to
 * onClick.
 */
public class OfflineManageActivity extends ActivitySupport implements OnClickListener {
	protected static final String TAG = "OfflineManageActivity";
	/**
	 * Indexed directly by the numeric subject id, so subject 1 maps to icon0; entry 0 sits before
	 * the icons so that ids can start at 1.
	 */
	private static int[] subjecticonarr = new int[] { 0, R.drawable.icon0, R.drawable.icon1, R.drawable.icon2,
			R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7, R.drawable.icon8, };
	private TextView header_tv_title;
	private TextView header_tv_back;
	private ListView lv_subject_list;
	private DownLoadFileAdapter adapter;
	/**
	 * One row per subject in the user's subject list, in the same order; the adapter and handler
	 * address rows by this position.
	 */
	private List<DownLoadFileData> allDownloadDatas;

	/**
	 * Maps serviceId to a position in allDownloadDatas; every lookup by a worker-reported soft_id
	 * or a server package goes through it.
	 */
	private HashMap<String, Integer> mDownLoadfileIndex = new HashMap<String, Integer>();
	/**
	 * Shared by every HttpDownloadThread and UnzipManager built here, so all progress and
	 * completion messages land in one handleMessage.
	 */
	private Handler mDownHandler;
	/**
	 * Root folder for downloaded packages; each row's default localpath is this plus its
	 * serviceId.
	 */
	private String zippath = null;
	/**
	 * While true, handleMessage drops every message.
	 */
	private boolean isWait = false;
	/**
	 * Holds the last storage figure computed when a download is started.
	 */
	private float getAllAvailableSize;

	/**
	 * initdata must run first because it creates the adapter that initview attaches to the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_offline_manage_activity);
		initdata();
		findview();
		initview();

	}

	/**
	 * Creates the handler before getUserSubject builds threads that need it, then makes sure the
	 * zip folder exists before any localpath under it is used.
	 */
	private void initdata() {
		initHandler();
		zippath = spUtil.getDownloadZipPath();
		File zipPathFile = new File(zippath);
		if (!zipPathFile.exists()) {
			zipPathFile.mkdirs();
		}
		// 根据用户的学科和教材生成下载列表
		String strs = this.getUserSubject();

		// 从网络中获取学科教材的离线包
		getOffLinePackFromServer(strs);
	}

	// =================View=================================
	private void findview() {
		header_tv_back = (TextView) findViewById(R.id.header_tv_back);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		lv_subject_list = (ListView) findViewById(R.id.lv_subject_list);

		header_tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initview() {
		header_tv_title.setText(R.string.set_off_line);
		lv_subject_list.setAdapter(adapter);
	}

	// =================Data=================================
	private String getUserSubject() {
		// When P_bookDic is empty, allDownloadDatas and adapter are left unset and null is
		// returned as the request argument.
		String[] subjectIds = StringUtil.getSubjectIds(mUser);
		String requeststrings = null;
		// P_bookDic is read as "subject,teaching;subject,teaching"; for example "2,5;3" gives
		// {2→"5", 3→""}.
		if (!TextUtils.isEmpty(mUser.P_bookDic)) {
			String[] allInfos = mUser.P_bookDic.split(";");
			HashMap<String, String> teachHas = new HashMap<String, String>();
			for (String itemTeaching : allInfos) {
				String[] split = itemTeaching.split(",");
				// A pair with no teaching part still records the subject, mapped to an empty
				// string.
				if (split.length == 1) {
					teachHas.put(split[0], "");
				} else {
					teachHas.put(split[0], split[1]);
				}
			}
			// Records are read through one database connection for the whole loop, and it is
			// closed after the loop.
			allDownloadDatas = new ArrayList<DownLoadFileData>();
			DownloadDatabase database = new DownloadDatabase(this);
			String[] subjectArray = getResources().getStringArray(R.array.subject_name);
			for (int i = 0, j = subjectIds.length; i < j; i++) {
				DownLoadFileData item = new DownLoadFileData();
				item.subjectId = subjectIds[i];
				item.teachingId = teachHas.get(item.subjectId);
				item.gradeId = mUser.inclass;
				// Concatenates the three ids as strings; teachingId "5", gradeId "7", subjectId
				// "2" give "572", and a subject absent from P_bookDic adds the text "null". The
				// server response must rebuild the same key.
				item.serviceId = item.teachingId + item.gradeId + item.subjectId;
				item.fileName = item.serviceId;
				item.localpath = zippath + "/" + item.serviceId;
				// Subject names are one-based against the resource array: id "1" takes the first
				// name.
				item.subjectName = subjectArray[Integer.parseInt(item.subjectId) - 1];
				// A saved record replaces the default status, path, sizes, version and download
				// URL, and a download thread is prepared for it.
				DownLoadFileData dtemp = database.getData(item.teachingId, item.gradeId, item.subjectId);
				if (dtemp != null) {
					item.status = dtemp.status;
					item.localpath = dtemp.localpath;
					item.filesize = dtemp.filesize;
					item.downsize = dtemp.downsize;
					item.P_version = dtemp.P_version;
					item.P_path = dtemp.P_path;
					item.thread = new HttpDownloadThread(getApplicationContext(), item.serviceId,
							item.P_path, item.localpath, mDownHandler, false);
				}
				allDownloadDatas.add(item);
				// Stored index i equals the row's list position because rows are added in loop
				// order.
				mDownLoadfileIndex.put(item.serviceId, i);
				// Only subjects with a textbook go into the request, as subjectId followed by
				// teachingId joined by commas; with the example above the string is "25", and
				// subject 3 is left out.
				if (!StringUtil.isEmpty(item.teachingId)) {
					if (requeststrings == null) {
						requeststrings = item.subjectId + item.teachingId;
					} else {
						requeststrings = requeststrings + "," + item.subjectId + item.teachingId;
					}
				}
			}
			database.close();
			adapter = new DownLoadFileAdapter(this);
		}
		return requeststrings;

	}

	private void getOffLinePackFromServer(String args) {
		showLoadingView(this, "正在获取信息...");
		RequestParams params = new RequestParams();
		// The comma-joined subject-plus-textbook string built by getUserSubject is the only query
		// argument.
		params.addQueryStringParameter("bookId", args);
		HttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, UrlConfig.GET_OFFLINE_PACK, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingView();
				String result = responseInfo.result;
				// A response that fails the session check is dropped without touching the rows.
				if (!validateSession(result)) {
					hideLoadingView();
					return;
				}
				DownloadDatabase database = new DownloadDatabase(OfflineManageActivity.this);
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					// Only this status string leads to the package list being applied; any other
					// status leaves rows as they were.
					if ("11-001".equals(status)) {
						String jsonresult = jsonobj.getString("result");
						JSONObject jsonresultobj = new JSONObject(jsonresult);
						JSONArray jsonzylist = jsonresultobj.getJSONArray("P_packagelist");
						for (int i = 0; i < jsonzylist.length(); i++) {
							JSONObject itemJsonObject = jsonzylist.getJSONObject(i);
							// Rebuilds the row key in the same order as getUserSubject: P_Id, then
							// class, then P_project. If no row matches, the lookup yields null,
							// unboxing throws, and the catch ends processing of the remaining
							// packages.
							String serviceId = itemJsonObject.getString("P_Id") + mUser.inclass
									+ itemJsonObject.getString("P_project");
							// Sizes come back as plain numbers and get a "K" suffix for display
							// only.
							int pos = mDownLoadfileIndex.get(serviceId);
							allDownloadDatas.get(pos).P_bookver = itemJsonObject.getString("P_bookver");
							allDownloadDatas.get(pos).P_name = itemJsonObject.getString("P_name");
							allDownloadDatas.get(pos).P_packsize = itemJsonObject.getString("P_packsize") + "K";
							allDownloadDatas.get(pos).P_packusesize = itemJsonObject.getString("P_packusesize") + "K";
							allDownloadDatas.get(pos).P_path = itemJsonObject.optString("P_path");
							allDownloadDatas.get(pos).P_version = itemJsonObject.optString("P_version");
							// A row without a thread has no saved record, so it gets a thread and
							// is written to the database once; rows loaded from records keep
							// theirs.
							if (allDownloadDatas.get(pos).thread == null) {
								allDownloadDatas.get(pos).thread = new HttpDownloadThread(getApplicationContext(),
										allDownloadDatas.get(pos).serviceId, allDownloadDatas.get(pos).P_path,
										allDownloadDatas.get(pos).localpath, mDownHandler, false);
								database.addDownload(allDownloadDatas.get(pos));
							}
						}
						// One refresh after all packages are applied.
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				database.close();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
			}
		});
	}

	/**
	 * Message codes used: 2 download progress, 4 download done, 7 unzip progress, 9 database
	 * unzipped, 0 install done, 5 retry count. Each reports its row by soft_id.
	 */
	private void initHandler() {
		mDownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isWait) {
					if (msg.what == 2) { // 进度更新UI状态
						Bundle bundle = msg.getData();
						int completed = bundle.getInt("completed");
						int total = bundle.getInt("total");
						String softid = bundle.getString("soft_id");
						// Takes byte counts from the message, but the percentage itself is asked
						// of the row's thread.
						int index = mDownLoadfileIndex.get(softid);
						allDownloadDatas.get(index).completedSize = completed;
						allDownloadDatas.get(index).filesize = total;
						allDownloadDatas.get(index).progress = allDownloadDatas.get(index).thread.getProgress();
						adapter.notifyDataSetChanged();
					} else if (msg.what == 4) { // 下载完成
						String softid = msg.getData().getString("soft_id");
						int index = mDownLoadfileIndex.get(softid);
						// Completion forces the counters to the full size so the row reads 100%
						// even if the last progress message was missed.
						allDownloadDatas.get(index).completedSize = (int) allDownloadDatas.get(index).filesize;
						allDownloadDatas.get(index).status = 4;
						allDownloadDatas.get(index).progress = 100;
						adapter.notifyDataSetChanged();
					} else if (msg.what == 7) { // 解压更新UI状态
						Bundle bundle = msg.getData();
						String softid = bundle.getString("soft_id");
						int index = mDownLoadfileIndex.get(softid);
						int progress = bundle.getInt("progress");
						int all = bundle.getInt("all");
						allDownloadDatas.get(index).allfilenum = all;
						allDownloadDatas.get(index).tempnum = progress;
						// Integer percent of unzipped entries; 3 of 12 gives 300/12 = 25.
						int pro = (progress * 100 / all);
						allDownloadDatas.get(index).progress = pro;
						allDownloadDatas.get(index).status = 7;
						adapter.notifyDataSetChanged();
					} else if (msg.what == 9) {
						// 数据库解压完成，开始安装各分卷
						Bundle bundle = msg.getData();
						String softid = bundle.getString("soft_id");
						int index = mDownLoadfileIndex.get(softid);
						allDownloadDatas.get(index).status = 7;
						CustomToast.showToast(OfflineManageActivity.this, "开始安装", Toast.LENGTH_SHORT);

						DownLoadFileData item = allDownloadDatas.get(index);

						// Opens the unpacked database under localpath + release suffix + db
						// folder, keyed by subjectId + teachingId, to read the list of volumes to
						// install.
						UnzipDBManager dao = UnzipDBManager.getInstance(
								OfflineManageActivity.this,
								item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator
										+ getResources().getString(R.string.release_db_dir)
										+ File.separator, item.subjectId + item.teachingId);
						// Each Bean describes one volume: a numeric f_begin/f_end range and the
						// name f_mainsec used for its zip and folder.
						List<Bean> beanlist = dao.queryByf_mainsecForAll();
						// A null list counts as zero volumes here so the branch below can handle
						// it.
						UnzipManager manager = new UnzipManager(OfflineManageActivity.this, softid,
								beanlist == null ? 0 : beanlist.size(), mDownHandler, 2);
						// Without volume info, the branch rebuilds the release folder, extracts
						// sql.zip again and unzips it into the db folder, then tells the user to
						// retry.
						if (beanlist == null || beanlist.size() == 0) {
							try {
								// 没有分卷信息时，删除原有的解压目录，重新解出sql.zip
								UnzipManager.deleteDirectory(new File(allDownloadDatas
										.get(index).localpath
										+ "xx"));
								// Recreated before extraction because UnzipManager.sql writes into
								// this folder.
								File file = new File(item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator);
								if (!file.exists()) {
									file.mkdirs();
								}
								// Unzipping sql.zip only proceeds when its extraction reported
								// success.
								boolean success = UnzipManager.sql(item.localpath, item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator);
								if (success) {
									File sqlzip = new File(item.localpath
											+ getResources().getString(
													R.string.release_dir_suffix)
											+ File.separator + "sql.zip");
									manager.unzipFile(sqlzip, item.localpath
											+ getResources().getString(
													R.string.release_dir_suffix)
											+ File.separator
											+ getResources().getString(R.string.release_db_dir));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							CustomToast.showToast(OfflineManageActivity.this, "安装失败，请重试",
									Toast.LENGTH_SHORT);
						} else {
							DownloadDatabase mDb = new DownloadDatabase(OfflineManageActivity.this);
							// For each volume, UnzipManager.image writes f_mainsec.zip from the
							// f_begin..f_end range, then that zip is unzipped into a folder of the
							// same name.
							for (int i = 0; i < beanlist.size(); i++) {
								Bean bean = beanlist.get(i);
								UnzipManager.image(item.localpath, item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator, Integer.parseInt(bean.f_begin),
										Integer.parseInt(bean.f_end), bean.f_mainsec);
								File file3 = new File(item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator + bean.f_mainsec + ".zip");
								manager.unzipFile(file3, item.localpath
										+ getResources().getString(R.string.release_dir_suffix)
										+ File.separator + bean.f_mainsec);
							}
							// Marks the package unzipped in the database once every volume's
							// extraction has been started, and sets the row to installed (0).
							mDb.setUnzipCompleted(item.serviceId);
							mDb.close();
							allDownloadDatas.get(index).status = 0;
						}
					} else if (msg.what == 0) {
						// 安装完成
						Bundle bundle = msg.getData();
						String softid = bundle.getString("soft_id");
						int index = mDownLoadfileIndex.get(softid);
						allDownloadDatas.get(index).status = 0;
						adapter.notifyDataSetChanged();
						CustomToast.showToast(OfflineManageActivity.this, "安装成功", Toast.LENGTH_SHORT);
					} else if (msg.what == 5) {
						// Shows the retry count reported by the download thread.
						int num = msg.getData().getInt("num");
						showToast("尝试下载：" + num);
					}
				}
			}
		};
	}

	// =================ListView事件=================================
	class DownLoadFileAdapter extends BaseAdapter {

		/**
		 * View references are reassigned on every getView call and then used by showLoadingStatus
		 * and setProgressVisibility, so those helpers act on the row currently being bound.
		 */
		private ImageView iv_subject_icon;
		private TextView tv_subjectname;
		private TextView tv_teachingname;
		private DownloadTextView tv_button;
		private TextView tv_progress;
		private OnClickListener onClick;
		private ProgressBar download_pb_pro;

		/**
		 * Receives the activity, whose onClick handles every row button.
		 */
		public DownLoadFileAdapter(OnClickListener oncick) {
			this.onClick = oncick;
		}

		@Override
		public int getCount() {
			// Requires allDownloadDatas to exist; it does only after getUserSubject found textbook
			// data.
			return allDownloadDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached by position only; getItem and getItemId are not used for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views and only inflates when none is passed in; ViewHolderUtils
			// resolves the child views of either.
			if (convertView == null) {
				convertView = View.inflate(OfflineManageActivity.this, R.layout.setting_offline_list_item,
						null);
			}
			iv_subject_icon = ViewHolderUtils.getViewHolderView(convertView, R.id.iv_subject_icon);
			tv_subjectname = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_subjectname);
			tv_progress = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_progress);
			download_pb_pro = ViewHolderUtils.getViewHolderView(convertView, R.id.download_pb_pro_1);
			tv_teachingname = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_teachingname);
			tv_button = ViewHolderUtils.getViewHolderView(convertView, R.id.tv_button);
			DownLoadFileData item = allDownloadDatas.get(position);
			int itstatus = item.status;
			tv_button.setStatus(itstatus);
			// An id that fails to parse stays 0 and picks entry 0 of the icon array.
			int subjectid = 0;
			try {
				subjectid = Integer.parseInt(item.subjectId);
			} catch (Exception e) {
			}
			iv_subject_icon.setImageResource(subjecticonarr[subjectid]);
			tv_subjectname.setText(item.subjectName);
			String showtext = "";
			String offname = item.P_bookver;
			String offsize = item.P_packsize;
			// The version/size caption appears only after the server supplied both values.
			if (!StringUtil.isEmpty(offname) && !StringUtil.isEmpty(offsize)) {
				showtext = "（" + offname + "/" + offsize + " ）";
			}
			tv_teachingname.setText(showtext);

			// The row position is stored as text in the tag so onClick can find the row again.
			tv_button.setTag(String.valueOf(position));
			tv_button.setOnClickListener(onClick);

			// Downloading (2) and unzipping (7) show the progress bar and percent in place of the
			// caption.
			if (itstatus == 2 || itstatus == 7) {
				showLoadingStatus(true);
				download_pb_pro.setProgress(item.progress);
				tv_progress.setText(item.progress + "%");
			} else {
				showLoadingStatus(false);
			}

			// Per status: 4 downloaded and waiting for install, 7/8 installing, 2 downloading and
			// cancellable, 0 installed and deletable.
			if (itstatus == 4) { // 下载完成但还没有安装
				tv_button.setEnabled(true);
			} else if (itstatus == 8
					|| itstatus == 7) { // 安装中，禁止使用按钮
				tv_button.setEnabled(false);
				if (itstatus == 8
						|| itstatus == 9) {
					tv_teachingname.setText("安装中请稍后。。。");
				}
			} else if (itstatus == 2) { // 下载状态，可以取消
				tv_button.setEnabled(true);
			} else if (itstatus == 0) { // 安装完成，可以删除
				tv_button.setEnabled(true);
				tv_teachingname.setText(showtext);
			}
			tv_button.setEnabled(true);
			return convertView;
		}

		/**
		 * true hides the caption and shows progress; false does the opposite.
		 */
		private void showLoadingStatus(boolean b) {
			if (b) {
				tv_teachingname.setVisibility(View.INVISIBLE);
				setProgressVisibility(true);
			} else {
				tv_teachingname.setVisibility(View.VISIBLE);
				setProgressVisibility(false);
			}
		}

		private void setProgressVisibility(boolean b) {
			if (b) {
				download_pb_pro.setVisibility(View.VISIBLE);
				tv_progress.setVisibility(View.VISIBLE);
			} else {
				download_pb_pro.setVisibility(View.INVISIBLE);
				tv_progress.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within ClickUtil's interval are ignored, so a row's state isn't changed
		// twice by one double tap.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		if (v instanceof DownloadTextView) {
			// Reads back the position string that getView stored in the tag.
			int index = Integer.parseInt(v.getTag().toString());
			onDownClickEvent(index, (DownloadTextView) v);
		}
	}

	/**
	 * The action depends on the row's current status: 6 start, 2 cancel, 0 delete, 4 install, 7
	 * refuse, any other code reports an error.
	 */
	private synchronized void onDownClickEvent(int index, DownloadTextView textView) {
		int state = allDownloadDatas.get(index).status;
		// Before starting, checks in order: network, mounted storage, textbook choice, package
		// URL, then space.
		if (state == 6) { // 开始下载
			// 检查程序联网状态和手机存储空间是否可用
			if (!Util.isConnect(this)) {
				CustomToast.showToast(this, R.string.check_connection, Toast.LENGTH_SHORT);
			} else if (!checkSdCard()) {
				CustomToast.showToast(this, R.string.check_sdcard, Toast.LENGTH_SHORT);
			} else {
				// 先判断是否选择了教材版本，再判断Path是否为空
				LastExerciseManager exercisedao = LastExerciseManager.getInstance(this);
				// When no textbook is recorded locally and the row has no teachingId, the user is
				// sent to pick one instead of downloading.
				boolean teachingSelected = exercisedao.isTeachingSelected(mUser.getUserId(),
						allDownloadDatas.get(index).subjectId);
				if (!teachingSelected
						&& StringUtil.isEmpty(allDownloadDatas.get(index).teachingId)) {
					// 未选择教材版本，去选择
					Intent intent = new Intent(this, AlterTeachingActivity2.class);
					intent.putExtra("key_subject_id", allDownloadDatas.get(index).subjectId);
					startActivity(intent);
				} else {
					// An empty P_path means the server returned no package for this subject, or
					// the server reply has not yet filled it in.
					if (StringUtil.isEmpty(allDownloadDatas.get(index).P_path)) {
						// 已选择教材版本，没有对应的离线包可下载
						CustomToast.showToast(this, "目前还没有对应的下载包", Toast.LENGTH_SHORT);
					} else {
						// Divides the value from SDCardUtils by 1024 and subtracts 102400; a value
						// of 209,715,200 gives 204,800 − 102,400 = 102,400, which allows the
						// download.
						getAllAvailableSize = SDCardUtils.getSDCardAllSize() / 1024 - 100 * 1024;
						if (getAllAvailableSize <= 0) {
							CustomToast.showToast(this, "内存不足无法下载", Toast.LENGTH_SHORT);
						} else {
							// 开始下载
							allDownloadDatas.get(index).status = 2;
							// Status is set to 2 and redrawn before the thread starts, so progress
							// messages find the row already downloading.
							adapter.notifyDataSetChanged();
							// A Java thread can run once; the cancel and delete branches build a
							// fresh one for the next download.
							if (!allDownloadDatas.get(index).thread.isAlive())
								allDownloadDatas.get(index).thread.start();
						}
					}
				}
			}
		} else if (state == 2) { // 取消下载
			// Cancelling stops the thread, removes its record and local folder, and returns the
			// row to 6 with a new unstarted thread.
			allDownloadDatas.get(index).thread.cancelDownload();
			DownloadDatabase mDb = new DownloadDatabase(this);
			mDb.deleteDownload(allDownloadDatas.get(index).serviceId);
			mDb.close();
			try {
				// 取消下载时，先把下载到的文件的文件夹整体删除
				UnzipManager.deletefile(allDownloadDatas.get(index).localpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new thread is built because the old one has already run and cannot be started
			// again.
			allDownloadDatas.get(index).status = 6;
			allDownloadDatas.get(index).thread = new HttpDownloadThread(getApplicationContext(),
					allDownloadDatas.get(index).serviceId, allDownloadDatas.get(index).P_path,
					allDownloadDatas.get(index).localpath, mDownHandler, false);
			adapter.notifyDataSetChanged();
			CustomToast.showToast(this, "取消成功", Toast.LENGTH_SHORT);
		} else if (state == 0) { // 删除
			// Deleting clears the record and the whole package folder, then resets the row the
			// same way as cancel so it can be downloaded again.
			DownloadDatabase mDb = new DownloadDatabase(this);
			mDb.deleteDownload(allDownloadDatas.get(index).serviceId);
			mDb.close();
			try {
				// 删除时，要把下载好的文件整个文件夹删除
				UnzipManager.deletefile(allDownloadDatas.get(index).localpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			allDownloadDatas.get(index).status = 6;
			allDownloadDatas.get(index).thread = new HttpDownloadThread(getApplicationContext(),
					allDownloadDatas.get(index).serviceId, allDownloadDatas.get(index).P_path,
					allDownloadDatas.get(index).localpath, mDownHandler, false);
			adapter.notifyDataSetChanged();
			CustomToast.showToast(this, "删除成功", Toast.LENGTH_SHORT);
		} else if (state == 4) { // 开始安装
			LogUtil.i("OfflineManageActivity", "开始解压");
			DownLoadFileData item = allDownloadDatas.get(index);

			// Installation starts by extracting sql.zip from the download into the release folder
			// and unzipping it into the db folder; a code 9 message then continues with the
			// volumes in handleMessage.
			UnzipManager manager = new UnzipManager(OfflineManageActivity.this,
					item.serviceId, 1, mDownHandler, 1);
			File file = new File(item.localpath + getResources().getString(R.string.release_dir_suffix)
					+ File.separator);
			if (!file.exists()) {
				file.mkdirs();

			}
			// The release folder is created first because extraction writes into it.
			boolean success = UnzipManager.sql(item.localpath, item.localpath
					+ getResources().getString(R.string.release_dir_suffix) + File.separator);
			if (success) {
				File sqlzip = new File(item.localpath
						+ getResources().getString(R.string.release_dir_suffix) + File.separator
						+ "sql.zip");
				manager.unzipFile(sqlzip, item.localpath
						+ getResources().getString(R.string.release_dir_suffix) + File.separator
						+ getResources().getString(R.string.release_db_dir));
			}
			// Status 8 disables installing again while the unzip runs; handler messages then move
			// the row to 7 and later 0.
			allDownloadDatas.get(index).status = 8;
			adapter.notifyDataSetChanged();
		} else if (state == 7) {
			CustomToast.showToast(this, "正在安装，请勿取消", Toast.LENGTH_SHORT);
		} else {
			LogUtil.e(TAG, "数据库截取失败");
			CustomToast.showToast(this, "数据库截取失败", Toast.LENGTH_SHORT);
		}
	}

	/***
	 * 手机存储空间检测
	 * 
	 * @return true 手机存储空间可用 false 手机存储空间不可用
	 */

	private boolean checkSdCard() {
		// Storage counts as available only when its state is exactly MEDIA_MOUNTED; read-only or
		// removed storage fails.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

}
