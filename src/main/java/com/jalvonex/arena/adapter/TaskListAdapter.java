/*
 * Feeds a ListView of task rows from a list of TaskBean items, where each item is either a section
 * title or a task whose status sets the label, style and clickability of its status button.
 * getView looks up the row's views into shared fields and sets itemData, then setAdaterData reads
 * those fields, so the two must run in that order on the UI thread. Clicking an actionable daily
 * task hands the bean to the OnReceiveDailyTaskListener. Clicking a beginner task logs the action,
 * reports a StatService event and opens the matching screen or calls the OnReceiveQQClickListener.
 */
package com.jalvonex.arena.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.explore.TaskBean;
import com.jalvonex.arena.ui.friend.AddFriendActivity;
import com.jalvonex.arena.ui.mine.MyInfoActivity;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.ui.settings.BindPhoneActivity;
import com.jalvonex.arena.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 任务列表的ListViewAdapter
 * 
 */
public class TaskListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private OnReceiveQQClickListener mQqClickListener;
	/**
	 * Row views are held in adapter fields rather than a holder object; getView reassigns all five
	 * for each row before setAdaterData writes to them.
	 */
	private TextView task_title;
	private TextView task_reward;
	private TextView task_status;
	private TextView title;
	private RelativeLayout body;
	/**
	 * Bean for the row currently being bound; getView sets it and setAdaterData reads it.
	 */
	private TaskBean itemData;
	/**
	 * Starts as an empty list so getCount returns 0 before any data arrives.
	 */
	private List<TaskBean> mDataList = new ArrayList<TaskBean>();
	private OnReceiveDailyTaskListener mTaskListener;

	/**
	 * 展示所有每日任务的监听
	 */
	public interface OnReceiveDailyTaskListener {
		public void onReceiveClick(TaskBean taskBean);
	}
	
	/**
	 * QQ群点击回调
	 */
	public interface OnReceiveQQClickListener {
		public void onReceiveClick();
	}
	
	public TaskListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list object itself, so later addList calls append into that same list and
	 * the caller sees the additions.
	 */
	public void refreshList(List<TaskBean> mDataList) {
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows; a batch passed twice shows up twice.
	 */
	public void addList(List<TaskBean> mDataList) {
		this.mDataList.addAll(mDataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so an item's id changes when rows before it are
		// added or removed.
		return position;
	}

	public void setmTaskListener(
			OnReceiveDailyTaskListener mTaskListener) {
		this.mTaskListener = mTaskListener;
	}

	public void setmQqClickListener(OnReceiveQQClickListener mQqClickListener) {
		this.mQqClickListener = mQqClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemPosition = position;
		// Reuses the recycled row when the ListView supplies one; otherwise inflates a new one
		// without attaching it to parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_list_item, null);
		}

		task_title = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.task_title);
		task_reward = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.task_reward);
		task_status = (TextView) ViewHolderUtils.getViewHolderView(
				convertView, R.id.task_status);
		title = (TextView) ViewHolderUtils.getViewHolderView(convertView,
                R.id.title);
		body = (RelativeLayout) ViewHolderUtils.getViewHolderView(
				convertView, R.id.body);

		// A null entry skips binding entirely.
		itemData = mDataList.get(itemPosition);
		if (itemData != null) {
			setAdaterData(itemPosition);
		}
		return convertView;
	}

	private void setAdaterData(final int position) {
		if(mContext != null) {
		  // Title rows show only the header text and hide the task body; all other rows do the
		  // reverse.
		  if (itemData.isTitle){
			   title.setVisibility(View.VISIBLE);
			   title.setText(itemData.title);
			   body.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.GONE);
				body.setVisibility(View.VISIBLE);
				if(!itemData.isNewTask) {//每日任务
					// Daily tasks: statuses 0 and 1 show progress text, 2 shows a clickable
					// receive button, 3 shows a non-clickable received label; any other value
					// matches no case and leaves the row's fields as they were.
					switch (itemData.P_TaskStatus) {
					case 0:
					case 1:
						task_title.setText(itemData.P_Name);
						// Concatenating with "" turns the int award into text; passing the int
						// straight to setText would look it up as a string resource id. For an
						// award of 20 the label reads "20".
						task_reward.setText(""+ itemData.P_TaskAward);
						task_status.setTextColor(mContext.getResources().getColor(R.color.white));
						task_status.setTextColor(mContext.getResources().getColor(R.color.mine_black));
						// Progress reads done/needed, e.g. 2 of 5 gives "2/5"; the background is
						// then cleared so no button frame shows.
						task_status.setText(itemData.P_TaskProcess+"/"+itemData.P_DoneCondition);
						task_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						task_status.setBackgroundResource(0);
						task_status.setClickable(false);
						break;
					case 2:
						task_title.setText(itemData.P_Name);
						task_reward.setText(""+itemData.P_TaskAward);
						task_status.setTextColor(mContext.getResources().getColor(R.color.white));
						task_status.setText(R.string.task_receive);
						task_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						task_status.setBackgroundResource(R.drawable.task_to_complete_selector);
						task_status.setClickable(true);
						// The handler captures position, not the bean, and re-reads the list on
						// click, so after refreshList it acts on whatever item now sits at that
						// index; the bounds check stops a click on a row past a shrunken list from
						// throwing.
						task_status.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mDataList != null && mDataList.size() > 0 ) {
									if(position >=0 && position< mDataList.size() && mContext != null ) {
										TaskBean itemData = mDataList.get(position);
										if(!itemData.isNewTask) {
											if(mTaskListener != null) {
											    mTaskListener.onReceiveClick(itemData);
											}
										}else {
											// The application-wide need-change type is set before
											// clickTaskNew starts any screen.
											MainApplication.getInstance().setNeedChangeType(7);
											clickTaskNew(itemData);
										}
									}
								}
							}
						});
						break;
					case 3:
						task_title.setText(itemData.P_Name);
						task_reward.setText("" + itemData.P_TaskAward);
						task_status.setTextColor(mContext.getResources().getColor(R.color.white));
						task_status.setText(R.string.task_received);
						task_status.setBackgroundResource(R.drawable.task_have_complete_selector);
						task_status.setClickable(false);
						break;
					}
				} else {//新手任务
					// Beginner tasks: status 0 offers a clickable to-complete button, status 4 a
					// non-clickable completed label; other values match no case.
					switch (itemData.P_TaskStatus) {
					case 0:
						task_title.setText(itemData.P_Name);
						task_reward.setText(""+itemData.P_TaskAward);
						task_status.setTextColor(mContext.getResources().getColor(R.color.white));
						task_status.setText(R.string.task_to_complete);
						task_status.setBackgroundResource(R.drawable.task_to_complete_selector);
						task_status.setClickable(true);
						// Same click routing as the daily receive button; a beginner row still
						// marked isNewTask at click time goes to clickTaskNew.
						task_status.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mDataList != null && mDataList.size() > 0 ) {
									if(position >=0 && position< mDataList.size() && mContext != null ) {
										TaskBean itemData = mDataList.get(position);
										if(!itemData.isNewTask) {
											if(mTaskListener != null) {
											    mTaskListener.onReceiveClick(itemData);
											}
										}else {
											MainApplication.getInstance().setNeedChangeType(7);
											clickTaskNew(itemData);
										}
									}
								}
							}
						});
						break;
					case 4:
						task_title.setText(itemData.P_Name);
						task_reward.setText("" + itemData.P_TaskAward);
						task_status.setTextColor(mContext.getResources().getColor(R.color.white));
						task_status.setText(R.string.task_have_complete);
						task_status.setBackgroundResource(R.drawable.task_have_complete_selector);
						task_status.setClickable(false);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * mContext must be an ActivitySupport, or the cast throws ClassCastException. Each task id is
	 * first logged as a user action tagged "6_q_" plus the id, e.g. "6_q_1003"; ids 1001 to 1005
	 * then each report their own StatService event and open a screen or call back, and any other
	 * id stops after the log.
	 */
	private void clickTaskNew(TaskBean itemData) {
		if(mContext != null) {
			((ActivitySupport)mContext).setUserActionButton("64","6_q_"+itemData.P_TaskId,"");
			switch (itemData.P_TaskId) {
				case 1001:
					//编辑个人信息
					StatService.onEvent(mContext, "76", "");
					Intent intent_1 = new Intent(mContext,MyInfoActivity.class);
					mContext.startActivity(intent_1);
					break;
				case 1002:
					// 添加学校
					StatService.onEvent(mContext, "77", "");
					Intent intent = new Intent(mContext,AlterSchoolActivity.class);
					mContext.startActivity(intent);
					break;
				case 1003:
					// 加入QQ群
					StatService.onEvent(mContext, "78", "");
					// Without a registered QQ listener the click only records the two events.
					if(mQqClickListener != null) {
					    mQqClickListener.onReceiveClick();
					}
					break;
				case 1004:
					// 绑定手机号
					StatService.onEvent(mContext, "79", "");
					Intent intent_4 = new Intent(mContext,BindPhoneActivity.class);
					mContext.startActivity(intent_4);
					break;
				case 1005:
					// 添加好友
					((ActivitySupport)mContext).setUserActionButton("50", "6_rw","");
					StatService.onEvent(mContext, "80", "");
					Intent intent_5 = new Intent(mContext,AddFriendActivity.class);
					intent_5.putExtra("action_position", "6_rw");
					mContext.startActivity(intent_5);
					break;
	
			}
		}
	}
}
