/*
 * Shows a cancelable dialog whose rows are either the entries of a string-array resource or, for
 * MOVEBLOG, the names in a circle list. A newInstance factory writes title, resource and type into
 * the arguments, and onCreate reads them back into fields. onActivityCreated then attaches
 * ReportAdapter, which branches on type to label and tint each row. A tap passes the position and
 * type to the host activity's SimpleDialogChoiceInterface, which onAttach requires, then closes
 * the dialog. For MANAGERREPORT, a tap on the second-to-last row first calls the CallBack's copy
 * or save.
 */
package com.jalvonex.arena.ui.circle.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.SimpleDialogChoiceInterface;
import com.jalvonex.arena.ui.circle.bean.Circle;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.List;

public class BlogReportDialogFragment1 extends DialogFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Type codes chosen by the caller; they pick how ReportAdapter fills rows and are passed back
	 * unchanged through chooseEvent.
	 */
	public static final int CORRECTION = 1; // 纠错
	public static final int HANDLEBOLG = 2; // 管理微博
	public static final int HANDLEBOLG1 = 7; // 处理举报
	public static final int MOVEBLOG = 3; // 移微博
	public static final int SHUTUP = 4; // 个人管理禁言
	public static final int REPORT = 5; // 微博举报
	public static final int MANAGERREPORT = 6; // 管理后台举报

	private ListView mListView;
	/**
	 * The string-array resource the adapter and onItemClick read; the effective value is whatever
	 * onCreate takes from the "resid" argument, and getInt gives 0 when that key is absent.
	 */
	private int resId;
	private int type;
	private List<Circle> circleList;
	/**
	 * When false, rows whose text equals 无效举报 get a flat colour instead of the selector; it lives
	 * only in this field, not in the arguments.
	 */
	private boolean isReport = false;
	private CallBack callBack;
	/**
	 * 1 relabels the MANAGERREPORT second-to-last row as copy and makes a tap call copy(), 0 does
	 * the same for save; any other value keeps the array text and calls neither.
	 */
	private int isCopy;

	public BlogReportDialogFragment1() {
	}

	/**
	 * Only the seven-argument factory uses this; instances from the other factories have a null
	 * callBack, so onItemClick skips copy and save for them.
	 */
	@SuppressLint("ValidFragment")
	public BlogReportDialogFragment1(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The title assigned to frag.resId here is overwritten in onCreate by the "resid" argument; no
	 * "isCopy" key is stored, so isCopy reads 0.
	 */
	public static BlogReportDialogFragment1 newInstance(int title, int resId,
			FragmentActivity activity, int type, boolean isReport) {
		BlogReportDialogFragment1 frag = new BlogReportDialogFragment1();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("resid", resId);
		args.putInt("type", type);
		frag.resId = title;
		frag.isReport = isReport;
		frag.type = type;
		frag.setArguments(args);
		return frag;
	}

	public static BlogReportDialogFragment1 newInstance(int title, int resId,
			FragmentActivity activity, int type, boolean flag, int isCopy,
			CallBack callBack) {
		BlogReportDialogFragment1 frag = new BlogReportDialogFragment1(callBack);
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("resid", resId);
		args.putInt("type", type);
		args.putInt("isCopy", isCopy);
		frag.resId = title;
		frag.isReport = flag;
		frag.type = type;
		frag.setArguments(args);
		return frag;
	}

	/**
	 * No "resid" is stored, so onCreate sets resId to 0; the MOVEBLOG paths in getCount and
	 * getView never read it and list circleList instead.
	 */
	public static BlogReportDialogFragment1 newInstance(int title,
			List<Circle> circleList, FragmentActivity activity, int type) {
		BlogReportDialogFragment1 frag = new BlogReportDialogFragment1();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("type", type);
		frag.resId = title;
		frag.type = type;
		frag.circleList = circleList;
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.circle_blog_report_dialog_layout1,
				container, false);
		// A tap on the root view outside the list closes the dialog; row taps go to onItemClick.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mListView = (ListView) v.findViewById(R.id.lv_report);
		mListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		Bundle args = getArguments();
		if (args != null) {
			resId = args.getInt("resid");
			type = args.getInt("type");
			isCopy = args.getInt("isCopy");
		}
		// setStyle has to run before the dialog is built, which happens after onCreate, so it is
		// called here.
		setStyle(R.style.report_dialog, R.style.report_dialog);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here because mListView is only assigned in onCreateView, which runs earlier.
		mListView.setAdapter(new ReportAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with a five-entry array, position 3 is the copy/save row; the callback runs
		// first and chooseEvent still receives position 3.
		if (type == MANAGERREPORT
				&& callBack != null
				&& position == getResources().getStringArray(resId).length - 2) {
			if (isCopy == 1) {
				callBack.copy();
			} else if (isCopy == 0) {
				callBack.save();
			}
		}
		// mInterFace comes from onAttach, so the host activity hears every tap, copy/save taps
		// included.
		mInterFace.chooseEvent(position, type);
		dismiss();
	}

	SimpleDialogChoiceInterface mInterFace;

	// 选择事件的接口，
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mInterFace = (SimpleDialogChoiceInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SimpleDialogChoiceInterface");
		}
	}

	public static interface CallBack {
		void save();

		void copy();
	}

	class ReportAdapter extends BaseAdapter {

		private TextView bt_blog_manage;
		private RelativeLayout report_rl;

		@Override
		public int getCount() {
			// Every type except MOVEBLOG counts the array entries; MOVEBLOG counts circles, or 0
			// when the list is null.
			if (type == HANDLEBOLG) {
				return getResources().getStringArray(resId).length;
			} else if (type == MOVEBLOG) {
				return circleList == null ? 0 : circleList.size();
			} else if (type == HANDLEBOLG1) {
				return getResources().getStringArray(resId).length;
			}
			return getResources().getStringArray(resId).length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the background is reset to the selector on each call; without
			// that, a reused row would keep an earlier tint.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.circle_report_manage_item1, null);
			}
			bt_blog_manage = (TextView) ViewHolderUtils.getViewHolderView(convertView,
					R.id.bt_blog_manage);
			bt_blog_manage.setBackgroundResource(R.drawable.mine_bg_selected);
			if (type == HANDLEBOLG || type == SHUTUP) {
				bt_blog_manage.setText(getResources().getStringArray(resId)[position]);
				// The last entry is never tinted, even if it matches.
				if (position != getResources().getStringArray(resId).length - 1) {
					if (!isReport
							&& "无效举报".equals(getResources().getStringArray(resId)[position])) {
						bt_blog_manage.setBackgroundColor(Color
								.parseColor("#F5F4EF"));
					}
				}
			} else if (type == MOVEBLOG) {
				// Guards the index so a list shorter than the reported count leaves the row text
				// unchanged instead of throwing.
				if (position > -1 && position < circleList.size()) {
					bt_blog_manage.setText(circleList.get(position).name);
				}
			} else if (type == REPORT || type == CORRECTION) {
				bt_blog_manage.setText(getResources().getStringArray(resId)[position]);
			} else if (type == MANAGERREPORT) {
				bt_blog_manage.setText(getResources().getStringArray(resId)[position]);
				// Example: with four entries, position 2 shows the copy string when isCopy is 1
				// and the save string when it is 0.
				if (position == getResources().getStringArray(resId).length - 2) {
					if (isCopy == 1) {
						bt_blog_manage.setText(R.string.copy);
					} else if (isCopy == 0) {
						bt_blog_manage.setText(R.string.save);
					}
				}
				if (position != getResources().getStringArray(resId).length - 1
						&& !isReport
						&& "无效举报".equals(getResources().getStringArray(resId)[position])) {
					bt_blog_manage.setBackgroundColor(Color
							.parseColor("#F5F4EF"));
				}
			} else if (type == HANDLEBOLG1) {
				bt_blog_manage.setText(getResources().getStringArray(resId)[position]);
				if (position != getResources().getStringArray(resId).length - 1
						&& !isReport
						&& "无效举报".equals(getResources().getStringArray(resId)[position])) {
					bt_blog_manage.setBackgroundColor(Color
							.parseColor("#F5F4EF"));
				}
			}
			return convertView;
		}

	}

}
