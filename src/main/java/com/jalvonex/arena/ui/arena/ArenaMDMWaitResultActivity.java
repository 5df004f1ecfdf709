/*
 * Shows the local user's profile and a list of rivals' progress while waiting for an MDM match
 * result, then opens the result screen once a matching result broadcast arrives. onCreate binds
 * the views, reads the intent extras, builds the rival list and then registers a receiver. The
 * rival list comes from stored participant info merged with the "userinfo" extra. mAllUser and
 * mUserListIndex (user id to row position) are shared between list building, the adapter and the
 * receiver's row updates. Leaving by the close button or onDestroy clears the stored create time
 * and last arena state.
 */
package com.jalvonex.arena.ui.arena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.model.RecMDMCheckResult;
import com.jalvonex.arena.im.model.RecMDMOtherHow;
import com.jalvonex.arena.im.model.RecMDMSomeOneCommited;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.adapter.MDMWaitAdapter;
import com.jalvonex.arena.ui.arena.bean.PotectMDMUserInfoBean;
import com.jalvonex.arena.ui.arena.bean.RivalUserProgress;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *          等待结果
 */

public class ArenaMDMWaitResultActivity extends ActivitySupport {
	private ListView mUserListView;
	private CircleImageView pk_my_head_icon;
	private TextView tv_my_nickname;
	private TextView tv_my_school;
	private TextView arean_mdmwait_tv_notice;
	private View arean_btn_close;
	private RecOtherReceiver receiver;
	private MDMWaitAdapter mAdapter;
	private Context mContext;
	/**
	 * Maps each rival's user id to its row position in mAllUser; positions are recorded in the
	 * order rows are appended, so updateListData can find a row without searching.
	 */
	private HashMap<String, Integer> mUserListIndex = new HashMap<String, Integer>();
	private String roomId;
	private String commitOrder = "";
	private String score = "";
	/**
	 * Backing list given to MDMWaitAdapter; it is cleared and refilled in place, so the adapter
	 * keeps the same list object and notifyDataSetChanged shows later edits to its items.
	 */
	private ArrayList<RivalUserProgress> mAllUser = new ArrayList<RivalUserProgress>();
	private String subjectId = "";
	private String createtime = "";
	boolean isScrore;
	/***result acitivy had display**/
	private boolean isHaveGotoNextPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.arean_mdm_wait_result_activity);
		findView();
		initData();
		initMDMUserinfoData();
		// Registered last, so any broadcast it handles arrives after the rival list and adapter
		// have been built.
		initReceiver();
	}
	
	private void initReceiver(){
		receiver = new RecOtherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_rec_mdm_other_how");
		filter.addAction("action_rec_mdm_check_result");
		filter.addAction("action_rec_mdm_someone_commited");
		// Highest priority makes this receiver run first for ordered broadcasts, which lets
		// abortBroadcast in onReceive stop a matching check result from reaching lower-priority
		// receivers.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
	}
	private void findView(){
		pk_my_head_icon = (CircleImageView) findViewById(R.id.arean_mdmwait_iv_mineface);
		tv_my_nickname = (TextView) findViewById(R.id.arean_mdmwait_tv_minenickname);
		tv_my_school = (TextView) findViewById(R.id.arean_mdmwait_tv_mineschool);
		arean_mdmwait_tv_notice = (TextView)findViewById(R.id.arean_mdmwait_tv_notice);
		mUserListView = (ListView)findViewById(R.id.arean_mdmwait_lv_user);
		arean_btn_close = findViewById(R.id.arean_mdmwait_tv_close);
		// Close button is half the screen width with a 360:120 aspect ratio; e.g. a 1080-pixel
		// screen gives width 540 and height 180, and the bottom margin of -90 pushes half the
		// button below the parent's bottom edge.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) arean_btn_close.getLayoutParams();
		rl.width = MainApplication.getInstance().getScreenSize().screenWidth/2 + 0;
		rl.height = (int) (rl.width/360F*120);
		rl.bottomMargin = -(rl.height/2);
		arean_btn_close.setLayoutParams(rl);
		arean_btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				StatService.onEvent(ArenaMDMWaitResultActivity.this, "8", "");
				MainApplication.getInstance().setMDMCreateTime(null);
				// mUser is the inherited signed-in user; its id selects which stored arena state
				// is cleared.
				SharePreferenceManager.cleanLastArenaPotect(ArenaMDMWaitResultActivity.this.getApplicationContext(), mUser.userId);
				finish();
			}
		});
	}
	private void initData(){
		
		Intent it = getIntent();
		subjectId = it.getStringExtra("subjectid");
		isScrore = it.getBooleanExtra("isAddScore",false);
		commitOrder = it.getStringExtra("commitOrder");
		score = it.getStringExtra("score");
		createtime = it.getStringExtra("createtime");
		roomId = it.getStringExtra("roomid");
		if(mUser != null) {
			tv_my_nickname.setText(mUser.nickname);
			if(StringUtil.notEmpty(mUser.head_icon_path)){
				ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(mUser.head_icon_path)), pk_my_head_icon, ImageLoaderCfg.getHeadOptions());
			}
			// A rank of 0 is raised to 1 so RANK_GRADE_COLOR[userrank - 1] starts at index 0;
			// ranks 0 and 1 therefore both use the first colour.
			if(mUser != null && mUser.userrank == 0){
				mUser.userrank = mUser.userrank + 1;
			}
			pk_my_head_icon.setBorderColor(Constant.RANK_GRADE_COLOR[mUser.userrank - 1]);
			tv_my_school.setText(mUser.P_schoolName);
			
			
			if(isScrore){
				arean_mdmwait_tv_notice.setVisibility(View.VISIBLE);
				// Order and score text is set only when both extras are present; e.g. commitOrder
				// "2" and score "5" give "第2个交卷 +5", otherwise the notice shows whatever text the
				// layout holds.
				if(!TextUtils.isEmpty(commitOrder) && !TextUtils.isEmpty(score)){
					int order = StringUtil.stringToInt(commitOrder);
					arean_mdmwait_tv_notice.setText("第"+ order + "个交卷 "+"+" + score);
				}
			} else {
				arean_mdmwait_tv_notice.setVisibility(View.GONE);
			}
		}
	}
	
	private void initMDMUserinfoData(){
		
		String resultInfo = getIntent().getStringExtra("userinfo");
		PotectMDMUserInfoBean item = SharePreferenceManager.getLastMDMPotectUserInfo(getApplicationContext());
		if(item != null && item.mdmPersonIds != null){
			// Ids, names and faces are parallel comma-separated strings, so index i in each refers
			// to the same person and names and faces need at least as many entries as ids.
			String[] ids = item.mdmPersonIds.split(",");
			int userCount = ids.length;
			String[] names = item.mdmPersonNames.split(",");
			String[] faces = item.mdmPersonFace.split(",");
			ArrayList<RivalUserProgress> allUser = new ArrayList<RivalUserProgress>();
			RivalUserProgress userItem;
			for(int i=0; i<userCount; i++){
				// The local user is skipped, so only rivals get rows and the stored positions
				// count only rivals.
				if(!ids[i].equals(mUser.userId)){
					userItem = new RivalUserProgress();
					userItem.userid = ids[i];
					userItem.userNickName = names[i];
					userItem.userFaceUrl = faces[i];
					allUser.add(userItem);
					// Stores the position just appended; e.g. ids "A,me,B" give A→0 and B→1.
					mUserListIndex.put(userItem.userid, allUser.size()-1);
				}
			}
			if(!TextUtils.isEmpty(resultInfo)){
				// Entries are separated by ";" and each must be "userId,submitted,answerNum,level"
				// with exactly four fields; other lengths and unknown ids are ignored, and
				// submitted is true only when the second field equals 1.
				String[] infoList = resultInfo.split(";");
				for(int i=0; i<infoList.length; i++){
					if(!TextUtils.isEmpty(infoList[i])) {
						String[] itemArray = infoList[i].split(",");
						if(itemArray != null && itemArray.length == 4){
							Integer index = mUserListIndex.get(itemArray[0]);
							if(index != null && index >= 0 && index < allUser.size()){
								RivalUserProgress itemProgress = allUser.get(index);
								if(itemProgress != null){
									itemProgress.isSumbit = (Integer.parseInt(itemArray[1]) == 1);
									itemProgress.answerNum = itemArray[2];
									itemProgress.userLevel = itemArray[3];
								}
							}
						}
					}
				}
			}
			
			mAllUser.clear();
			mAllUser.addAll(allUser);
			mAdapter = new MDMWaitAdapter(mContext, getLayoutInflater(), mAllUser);
			mUserListView.setAdapter(mAdapter);
		}
		// Stored participant info is cleared whether or not it was found, so a later wait screen
		// builds its list afresh.
		SharePreferenceManager.cleanMDMPotectUserInfo(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		MainApplication.getInstance().setMDMCreateTime(null);
		// Same cleanup as the close button, so leaving by back or by the result screen resets the
		// stored state too.
		SharePreferenceManager.cleanLastArenaPotect(getApplicationContext(), mUser.userId);
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 
	 * 更新列表
	 * @param item
	 */
	private void updateListData(RecMDMOtherHow item){
		
		// Row is found through mUserListIndex by the rival's id, and only its answer count changes
		// before the list redraws.
		RivalUserProgress itemProgress = mAllUser.get(mUserListIndex.get(item.otherId));
		if(itemProgress != null){
			itemProgress.answerNum = item.qustionNum;
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 
	 * 更新列表－当有人交卷
	 * @param item
	 */
	private void updateListData(RecMDMSomeOneCommited item){
		
		// Marks the rival who has just handed in as submitted, then redraws the list.
		RivalUserProgress itemProgress = mAllUser.get(mUserListIndex.get(item.otherId));
		if(itemProgress != null){
			itemProgress.isSumbit = true;
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 跳转到结果页面
	 */
	private void setMDMSultActivity(String resultid,String createtime){
		Intent it = new Intent(this,ArenaMDMResultActivity.class);
		it.putExtra("resultId", resultid);
		it.putExtra("subjectid", subjectId);
		it.putExtra("createtime", createtime);
		it.putExtra("roomid", roomId);
		startActivity(it);
		finish();
	}
	
	class RecOtherReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if ("action_rec_mdm_other_how".equals(action)) {
					RecMDMOtherHow recMDMOtherHow = (RecMDMOtherHow) intent.getSerializableExtra("bean");
					updateListData(recMDMOtherHow);
				} else if ("action_rec_mdm_check_result".equals(action)) {
					RecMDMCheckResult result = (RecMDMCheckResult) intent.getSerializableExtra("bean");
					// Only a result whose create time equals this match's createtime extra is
					// acted on; others continue to other receivers.
					if(result.createTime.equals(createtime)){
						abortBroadcast();
						// The flag makes a repeated result broadcast open the result screen at
						// most once.
						if(!isHaveGotoNextPage){
							isHaveGotoNextPage = true;
							setMDMSultActivity(result.resultId,result.createTime);
						}
						abortBroadcast();
					}
				} else if ("action_rec_mdm_someone_commited".equals(action)) {
					RecMDMSomeOneCommited result = (RecMDMSomeOneCommited) intent.getSerializableExtra("bean");
					updateListData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
