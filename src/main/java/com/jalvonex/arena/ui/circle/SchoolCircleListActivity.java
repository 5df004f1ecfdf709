/*
 * Hosts three post-list fragments for one circle (all, newest and featured) in one container and
 * switches between them with the title radio group. Each fragment is created on first use with the
 * circle's modelId and action_position as arguments, then kept and only hidden or shown. The three
 * fragment fields are the shared state: each tab switch runs hideAll and changeToFrag inside a
 * single transaction. onActivityResult uses the same fields to refresh lists after a post or to
 * rebuild them for a different circle id.
 */
package com.jalvonex.arena.ui.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.fragment.CircleAllListFragment;
import com.jalvonex.arena.ui.circle.fragment.CircleGoodsListFragment;
import com.jalvonex.arena.ui.circle.fragment.CircleNewsListFragment;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.UIHelpUtil;

/**
 * 圈帖子列表
 * 
 * 
 */
public class SchoolCircleListActivity extends ActivitySupport implements
		View.OnClickListener {
	// 全部、最新、精华
	private RadioGroup title_rg;
	
	private ImageView header_tv_back, iv_send_article;

	private FragmentManager mFmanager = null;
	private String modelId;
	/**
	 * Starts empty but is overwritten with the intent extra, which may be null. It is joined into
	 * action tags, so "home" gives "home_q" for the first tab.
	 */
	private String action_position = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list_activity);

		Intent intent = getIntent();
		if (intent != null) {
			modelId = intent.getStringExtra("modelId");
			action_position = intent.getStringExtra("action_position");

		}
		onInitDataAndView();
	}
	
	/**
	 * Called from onCreate and again after a circle change. The manager is fetched only once, and
	 * findView registers the same listeners again.
	 */
	private void onInitDataAndView() {
		if (mFmanager == null) {
			mFmanager = getSupportFragmentManager();
		}
		findView();
		initfirstFragment();
	}
	
	/**
	 * 初始化第一个frag
	 */
	private void initfirstFragment() {
		// Shows the all-posts list on entry without going through the radio listener, so no user
		// action is recorded for it.
		FragmentTransaction ft = mFmanager.beginTransaction();
		if (allFrag == null) {
			allFrag = new CircleAllListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("modelId", modelId);
			bundle.putString("action_position", action_position);
			allFrag.setArguments(bundle);
			// Added only when the field is null; a reset removes the fragments added earlier.
			ft.add(R.id.circleList_layout, allFrag);
		}
		ft.show(allFrag);
		// commitAllowingStateLoss lets this run even after the activity state has been saved, for
		// example when it is reached from onActivityResult.
		ft.commitAllowingStateLoss();
	}

	private void findView() {
		header_tv_back = (ImageView) findViewById(R.id.header_tv_back);
		iv_send_article = (ImageView) findViewById(R.id.iv_send_article);
		title_rg = (RadioGroup) findViewById(R.id.title_rg);
		header_tv_back.setOnClickListener(this);
		iv_send_article.setOnClickListener(this);
		title_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				FragmentTransaction ft = mFmanager.beginTransaction();
				hideAll(ft);
				changeToFrag(ft, checkId);
				ft.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_back:
			finish();
			break;
		case R.id.iv_send_article:
			// Stored camera images are cleared before the publish screen opens, so a new post
			// starts with none selected.
			spUtil.setCameraImgList("");
			UIHelpUtil.goPublishTopicActivity(SchoolCircleListActivity.this, modelId, 5, action_position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private CircleAllListFragment allFrag;
	private CircleNewsListFragment newsFrag;
	private CircleGoodsListFragment goodsFrag;

	/**
	 * 根据resId初始化Frag
	 * 
	 * @param ft
	 * @param resId
	 */
	@SuppressLint("Recycle")
	private void changeToFrag(FragmentTransaction ft, int resId) {
		// Each tab records action type "39" with its own suffix (_q, _x or _j) and adds its
		// fragment only on first use. Later switches only show the fragment, so each list keeps
		// its loaded data.
		switch (resId) {
		case R.id.title_rbo_one:
			setUserActionButton("39", action_position + "_q", "");
			if (allFrag == null) {
				allFrag = new CircleAllListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("modelId", modelId);
				bundle.putString("action_position", action_position);
				allFrag.setArguments(bundle);
				ft.add(R.id.circleList_layout, allFrag);
			}
			ft.show(allFrag);
			break;
		case R.id.title_rbo_two:
			setUserActionButton("39", action_position + "_x", "");
			if (newsFrag == null) {
				newsFrag = new CircleNewsListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("modelId", modelId);
				bundle.putString("action_position", action_position);
				newsFrag.setArguments(bundle);
				ft.add(R.id.circleList_layout, newsFrag);
			}
			ft.show(newsFrag);
			break;
		case R.id.title_rbo_three:
			setUserActionButton("39", action_position + "_j", "");
			if (goodsFrag == null) {
				goodsFrag = new CircleGoodsListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("modelId", modelId);
				bundle.putString("action_position", action_position);
				goodsFrag.setArguments(bundle);
				ft.add(R.id.circleList_layout, goodsFrag);
			}
			ft.show(goodsFrag);
	
			break;
		default:
			break;
		}
	}
	/**
	 * 隐藏全部的Frag
	 * 
	 * @param ft
	 */
	private void hideAll(FragmentTransaction ft) {
		if (allFrag != null)
			ft.hide(allFrag);
		if (newsFrag != null)
			ft.hide(newsFrag);
		if (goodsFrag != null)
			ft.hide(goodsFrag);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case 1:
			// Request code 5 refreshes only the visible fragment and passes result 1 on to this
			// activity's caller.
			// The low 16 bits hold the code a fragment asked with (News and Goods start posts
			// through their own startActivityForResult).
			if ((requestCode & 0xffff) == 5) {// 发布完成后刷新当前显示的列表
				if (allFrag != null && !allFrag.isHidden()) {
					allFrag.onActivityResult();
				}
				if (newsFrag != null && !newsFrag.isHidden()) {
					newsFrag.onActivityResult();
				}
				if (goodsFrag != null && !goodsFrag.isHidden()) {
					goodsFrag.onActivityResult();
				}
				setResult(1);//发帖成功
			} else {
				// Any other request code refreshes the all and newest lists whether they are shown
				// or hidden. The featured list is not refreshed here.
				if (allFrag != null) {
					allFrag.onRefresh();

				}
				if (newsFrag != null) {
					newsFrag.onRefresh();
				}
			}
			
			break;
		case 6:
			// The returned intent is read without a null check, so this case expects the returning
			// screen to send data.
			String modelid = intent.getStringExtra("modelId");
			if(!StringUtil.isEmpty(modelid)){
				// The lists are built again for the returned model id: the old fragments are
				// removed, and setting the fields to null makes the next setup create new ones.
				modelId = modelid;
				FragmentTransaction ft = mFmanager.beginTransaction();
				for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[] { allFrag, newsFrag, goodsFrag }) {
					if (f != null) {
						ft.remove(f);
					}
				}
				ft.commitAllowingStateLoss();
				allFrag = null;
				newsFrag = null;
				goodsFrag = null;
				// Only the all-posts fragment is recreated here with the new modelId. The other
				// two are created again when their tab is next selected.
				onInitDataAndView();
			}
			break;

		default:
			break;
		}
	};
	
}
