/*
 * Shows the current user's subjects in a two-column grid and routes a tapped subject to a friend's
 * chapter view. SubjectUtil builds the list from MainApplication's user and the subject_name
 * array; it is cached in allSubjects and pushed into one TSubjectAdapter that is created on first
 * use and refreshed afterwards. onCreate restores the list from saved state or rebuilds it, and
 * onResume rebuilds it each time the screen returns. A subject without a teachingId goes through
 * AlterTeachingActivity2 first, and onActivityResult opens the chapters with the subject that
 * comes back.
 */
package com.jalvonex.arena.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.ui.arena.ArgenChapterActivity;
import com.jalvonex.arena.ui.arena.adapter.TSubjectAdapter;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.SubjectUtil;
import com.jalvonex.arena.view.TitleView;

import java.io.Serializable;
import java.util.List;

public class FriendSubjectActivity extends ActivitySupport implements
		AdapterView.OnItemClickListener {

	private TitleView titleView;

	private GridView mListView;

	/**
	 * Null until a user with a non-empty P_bookDic is loaded or a saved list is restored; the
	 * adapter is given whatever it holds, null included.
	 */
	private List<SubjectBean> allSubjects;

	private TSubjectAdapter mAdapter;

	private int mGridViewWidth;

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		initView();
		if (savedInstanceState != null) {
			  allSubjects = (List<SubjectBean>)savedInstanceState.getSerializable("asubject");
			 initAdapter();
		} else {
			getAllASubject();
			initAdapter();  
		}
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.title_friend_subject);
		titleView.initTitleClick(goBackEvent, null);
		mListView = (GridView) findViewById(R.id.lv_subject);
		mListView.setOnItemClickListener(this);
		// Both branches use two columns and only the stored cell width differs, e.g. a 1080-pixel
		// screen gives 1080 / 3 = 360 while a 480-pixel screen gives 480 / 2 = 240.
		if (MainApplication.getInstance().screenSize.screenWidth >= 720) {
			mListView.setNumColumns(2);
			mGridViewWidth = MainApplication.getInstance().screenSize.screenWidth / 3;
		} else {
			mListView.setNumColumns(2);
			mGridViewWidth = MainApplication.getInstance().screenSize.screenWidth / 2;
		}
	}

	@Override
	public void onResume() {
		getAllASubject();
		initAdapter();
		super.onResume();
	}

	private void getAllASubject() {
		User user = MainApplication.getInstance().getUser_2();
		// When P_bookDic is empty the previous list is kept, so allSubjects stays null on a first
		// launch with no saved state.
		if (!TextUtils.isEmpty(user.P_bookDic)) {
			allSubjects = SubjectUtil.getAllASubject(user,
					getResources().getStringArray(R.array.subject_name));
		}
	}
	public void initAdapter() {
		// The adapter is built and bound to the grid once; later calls only hand it the current
		// list, so each onResume refreshes without rebinding.
		if (mAdapter == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			mAdapter = new TSubjectAdapter(inflater, getResources(),
					allSubjects);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.upDateSubject(allSubjects);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (allSubjects != null) {
			outState.putSerializable("asubject", (Serializable) allSubjects);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addStatistics("125");
		SubjectBean item = mAdapter.getItem(position);
		if (item != null) {
			// Without a teachingId the subject goes to AlterTeachingActivity2 under request code
			// 0, which onActivityResult matches.
			if (StringUtil.isEmpty(item.teachingId)) {
				Intent intent = new Intent(FriendSubjectActivity.this,
						AlterTeachingActivity2.class);
				intent.putExtra("key_subject", item);
				intent.putExtra("from", "arenasubject");
				intent.putExtra("key_subject_id", item.subjectId);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(FriendSubjectActivity.this, ArgenChapterActivity.class);
				intent.putExtra("key_subject", item);
				intent.putExtra("key_from_friend", true);
				String friendUserid = getIntent().getStringExtra("key_friend_id");
				intent.putExtra("key_friend_id", friendUserid);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 0 continues; user info is reloaded first, and the subject
		// is taken from the returned data, not from the tapped item.
		if (requestCode == 0 && resultCode == 1) {
			MainApplication.getInstance().reloadUserinfo();
			Intent intent = new Intent(FriendSubjectActivity.this, ArgenChapterActivity.class);
			intent.putExtra("key_from_friend", true);
			String friendUserid = getIntent().getStringExtra("key_friend_id");
			intent.putExtra("key_friend_id", friendUserid);
			intent.putExtra("key_subject", (SubjectBean)data.getSerializableExtra("key_subject"));
			startActivity(intent);
		}
	}
	
}
