/*
 * Hosts three ranking tabs (friends, school, global) whose fragments share the rank_layout
 * container. A click on a bottom tab calls onTabSelected. In one transaction it hides every
 * fragment already created and updates the selected state of the tab icon and label. It then adds
 * the chosen fragment the first time and only shows it afterwards, so each fragment is built once
 * and kept. mIndex holds the shown tab; onResume reselects it, which is also how the first tab
 * appears, and it is saved and restored when the activity is recreated.
 */
package com.jalvonex.arena.ui.explore;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.view.TitleView;

public class RankActivity extends ActivitySupport implements View.OnClickListener {

	private TitleView titleView;
	/**
	 * Index of the shown tab: 0 friends, 1 school, 2 global. Values outside 0..2 make
	 * onTabSelected throw on the view arrays.
	 */
	private int mIndex = 0;
	private FragmentManager mFragmentManager;
	private View[] tabImageViews;
	private View[] tabTextViews;
	private RankFriendFragment mFriendFragment;
	private RankSchoolFragment mSchoolFragment;
	private RankCountryFragment mCountryFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_activity);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.rank_title);
		titleView.initTitleClick(goBackEvent, null);
		mFragmentManager = getSupportFragmentManager();
		initTabButtons();
	}

	/**
	 * Looks up the icon and the label of each tab in index order, marks tab 0 as selected and
	 * routes clicks on the three tab containers to onClick.
	 */
	private void initTabButtons() {
		// 底部3个菜单
		tabImageViews = new View[3];
		tabImageViews[0] = findViewById(R.id.iv_friend);
		tabImageViews[1] = findViewById(R.id.iv_school);
		tabImageViews[2] = findViewById(R.id.iv_country);

		tabTextViews = new View[3];
		tabTextViews[0] = findViewById(R.id.tv_friend);
		tabTextViews[1] = findViewById(R.id.tv_school);
		tabTextViews[2] = findViewById(R.id.tv_country);
		// 设置背景颜色
		tabImageViews[0].setSelected(true);
		tabTextViews[0].setSelected(true);
		// 底部菜单3个Linearlayout
		View areanTab = findViewById(R.id.friend);
		areanTab.setOnClickListener(this);
		View rankingTab = findViewById(R.id.school);
		rankingTab.setOnClickListener(this);
		View msgTab = findViewById(R.id.country);
		msgTab.setOnClickListener(this);
	}

	public void onTabSelected(int index) {
		// 开启Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment,以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		selectItemByIcon(index);
		fragchangecallback(index);

		// Example: moving from friends to global the first time hides the friend fragment and adds
		// a new global fragment tagged "2". Going back to friends hides both and shows the
		// existing friend fragment.
		switch (index) {
		case 0:
			setUserActionButton("58", "6_h", "");// 好友排名
			if (mFriendFragment == null) {
				// 如果RankFriendFragment为空则创建RankFriendFragment对象并添加到Activity中
				// 当选择器来回进行选择切换时,Fragment不会重新创建,只会隐藏和显示
				mFriendFragment = new RankFriendFragment();
				transaction.add(R.id.rank_layout, mFriendFragment, "0");
			} else {
				transaction.show(mFriendFragment);
			}
			break;
		case 1:
			setUserActionButton("58", "6_x", "");// 学校排名
			if (mSchoolFragment == null) {
				mSchoolFragment = new RankSchoolFragment();
				transaction.add(R.id.rank_layout, mSchoolFragment, "1");
			} else {
				transaction.show(mSchoolFragment);
			}
			break;
		case 2:
			setUserActionButton("58", "6_q", "");// 全球排名
			if (mCountryFragment == null) {
				mCountryFragment = new RankCountryFragment();
				transaction.add(R.id.rank_layout, mCountryFragment, "2");
			} else {
				transaction.show(mCountryFragment);
			}
			break;
		}

		// 更新选择器状态
		mIndex = index;
		// 提交事务，允许状态丢失
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Marks the new tab as selected again when it differs from mIndex, then stores the index;
	 * selectItemByIcon has already set the same state.
	 */
	private void fragchangecallback(int index) {
		if (mIndex != index) {
			tabImageViews[index].setSelected(true);
			tabTextViews[index].setSelected(true);
		}
		mIndex = index;
	}

	private void hideFragments(FragmentTransaction transaction) {
		// 当Fragment已经创建是才隐藏掉
		if (mFriendFragment != null) {
			transaction.hide(mFriendFragment);
		}
		if (mSchoolFragment != null) {
			transaction.hide(mSchoolFragment);
		}
		if (mCountryFragment != null) {
			transaction.hide(mCountryFragment);
		}
	}

	/**
	 * 根据索引值设置图标的背景
	 * 
	 * @param index
	 */
	private void selectItemByIcon(int index) {
		// Clears the selection on all tabs first, so only the chosen icon and label end up
		// selected.
		resetTabbarViewColor();
		// 设置背景
		tabImageViews[index].setSelected(true);
		tabTextViews[index].setSelected(true);
	}

	// 当系统内存不足时，没显示的Activity会被回收，这时调用这个方法保存当前显示位置的索引，
	// 当再次回到当前Activity时，调用onCreate方法，重新显示刚才回收的Fragment
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is kept. onRestoreInstanceState runs before onResume, so the restored
		// value is the tab reselected there.
		outState.putInt("index", mIndex);
	}

	// 当Activity被回收后再进行调用的，将Activity回收之前的索引值重新赋给mIndex,以便进行还原
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Reselects the current tab on each return; on first start this adds the friend fragment
		// because mIndex is 0.
		onTabSelected(mIndex);
		super.onResume();

		// A change type of 5 marks a change of school; the school fragment, if already created,
		// refreshes its rank data.
		int changeType = MainApplication.getInstance().getNeedChangeType();
		if (changeType != 0) {
			if (changeType == 5) {// 修改了学校
				if (mSchoolFragment != null) {
					mSchoolFragment.updateUserRankDate();
				}

			} 
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 重置选中菜单项颜色
	 */
	private void resetTabbarViewColor() {
		for (View view : tabImageViews) {
			view.setSelected(false);
		}
		for (View view : tabTextViews) {
			view.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab container records its own statistics code and then switches to the matching
		// index.
		switch (v.getId()) {
		case R.id.friend:
			addStatistics("81");// 点击底部好友排名
			onTabSelected(0);
			break;
		case R.id.school:
			addStatistics("83");// 点击底部学校排名
			onTabSelected(1);
			break;
		case R.id.country:
			addStatistics("86");// 点击底部全球排名
			onTabSelected(2);
			break;
		}
	}
}
