/*
 * Binds MineBean records into a list item that shows the user's profile header (avatar, nickname,
 * level badge, point progress, counters) and a set of shortcut tiles, and sends taps on those
 * tiles to other activities. getView inflates or reuses the item layout, looks its child views up
 * into adapter fields, registers the adapter as their click listener, and then setAdaterData fills
 * them from itemData, with setLevelProgress and checkTaskState finishing the level bar and task
 * badge. The view fields and itemData are shared state overwritten on each getView call, so they
 * describe only the row bound last. onClick acts only when a context exists and the user id is
 * non-empty.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.ui.explore.MallActivity;
import com.jalvonex.arena.ui.explore.RankActivity;
import com.jalvonex.arena.ui.explore.SignInActivity;
import com.jalvonex.arena.ui.explore.TaskActivity;
import com.jalvonex.arena.ui.friend.FriendListActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.mine.bean.MineBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Row most recently bound by getView; setAdaterData, setLevelProgress and checkTaskState all
	 * read it, and setAdaterData may change its P_Stage.
	 */
	private MineBean itemData = null;
	private String uid;
	/**
	 * Loaded once in the constructor and indexed by P_Stage - 1, so it needs at least as many
	 * entries as the highest stage.
	 */
	private String[] mLevelNameResIds = null;

	private LayoutInflater mLayoutInflater;
	private ArrayList<MineBean> mDatas;
	private Context mContext;

	/**
	 * These view references are reassigned on every getView from the convertView being bound, so
	 * after a call they point into that row only.
	 */
	private LinearLayout mine_layout;
	private CircleImageView mycenter_iv_userface;
	private TextView mycenter_tv_nickname;
	private TextView mycenter_tv_level;
	private RelativeLayout mine_point_pro_layout;
	private ProgressBar mine_level_pb_pro;
	private TextView mine_tv_point_pro;
	private RelativeLayout mine_friends_layout;
	private RelativeLayout mine_wrong_layout;
	private RelativeLayout mine_medals_layout;
	private RelativeLayout mine_beans_layout;
	private TextView mine_friends_text;
	private TextView mine_wrong_text;
	private TextView mine_medals_text;
	private TextView mine_beans_text;

	private RelativeLayout explore_rank_layout;
	private RelativeLayout explore_mall_layout;
	private RelativeLayout explore_task_layout;
	private ImageView explore_task_new;
	private RelativeLayout explore_signin_layout;
	private TextView explore_signin_text;

	/**
	 * Half of this width is applied to the point progress layout on every bind, e.g. 1080 gives
	 * 540.
	 */
	private int mPhoneWidth = 0;

	public MineAdapter(Context context, LayoutInflater layInflater, ArrayList<MineBean> datas, String myId, int phoneWidth) {
		mContext = context;
		mLayoutInflater = layInflater;
		mDatas = datas;
		uid = myId;
		mPhoneWidth = phoneWidth;

		mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);
	}

	/**
	 * Replaces the list reference itself and redraws, so later changes to the caller's list show
	 * up here.
	 */
	public void setDatas(ArrayList<MineBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list in place but does not call notifyDataSetChanged, so the list redraws only
	 * when something else triggers it.
	 */
	public void cleanAlldatas(){
		if(mDatas != null){
			mDatas.clear();
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public MineBean getItem(int position) {
		// Returns null for a null or empty list or an out-of-range position instead of throwing.
		return mDatas != null && mDatas.size() > 0 && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; ViewHolderUtils looks its children up keyed on that
		// convertView.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.main_mine_itemview, null);
		}

		mine_layout = (LinearLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_layout);
		mycenter_iv_userface = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_iv_userface);
		mycenter_tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_tv_nickname);
		mycenter_tv_level = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_tv_level);
		mine_point_pro_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_point_pro_layout);

		// The width is set again on every bind, so a recycled view is resized too.
		ViewGroup.LayoutParams layoutParams = mine_point_pro_layout.getLayoutParams();
		layoutParams.width = mPhoneWidth / 2;
		mine_point_pro_layout.setLayoutParams(layoutParams);

		mine_level_pb_pro = (ProgressBar) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_level_pb_pro);
		mine_tv_point_pro = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_tv_point_pro);
		mine_friends_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_friends_layout);
		mine_wrong_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_wrong_layout);
		mine_medals_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_medals_layout);
		mine_beans_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_beans_layout);

		mine_friends_text = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_friends_text);
		mine_wrong_text = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_wrong_text);
		mine_medals_text = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_medals_text);
		mine_beans_text = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.mine_beans_text);

		explore_rank_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_rank_layout);
		explore_mall_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_mall_layout);
		explore_task_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_task_layout);
		explore_task_new = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_task_new);
		explore_signin_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_signin_layout);
		explore_signin_text = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.explore_signin_text);

		// The adapter itself handles all nine tiles; onClick tells them apart by view id, so one
		// listener serves every row.
		mine_layout.setOnClickListener(this);
		mine_friends_layout.setOnClickListener(this);
		mine_wrong_layout.setOnClickListener(this);
		mine_medals_layout.setOnClickListener(this);
		mine_beans_layout.setOnClickListener(this);
		explore_rank_layout.setOnClickListener(this);
		explore_mall_layout.setOnClickListener(this);
		explore_task_layout.setOnClickListener(this);
		explore_signin_layout.setOnClickListener(this);

		// Unlike getItem this indexes the list directly; a null entry skips binding and leaves a
		// recycled view showing its previous data.
		itemData = mDatas.get(position);
		if (itemData != null) {
			setAdaterData();
		}

		return convertView;
	}

	/**
	 * The "new" badge shows only for a positive pending task count; zero or a negative count hides
	 * it.
	 */
	private void checkTaskState() {
		if (itemData.P_TaskCount > 0) {
			setExploreNewState(true);
		} else {
			setExploreNewState(false);
		}
	}

	/**
	 * The null check covers calls made before any row has been bound; it acts on the badge of the
	 * row bound last.
	 */
	public void setExploreNewState(boolean isShowNewIcon) {
		if (explore_task_new != null) {
			explore_task_new.setVisibility(isShowNewIcon ? View.VISIBLE : View.GONE);
		}
	}

	private void setAdaterData() {
		// Stage 0 is raised to 1 in the bean itself, so every P_Stage - 1 index below is at least
		// 0 (stage 0 becomes 1, index 0), and later binds see 1.
		if (itemData.P_Stage == 0) {
			itemData.P_Stage = itemData.P_Stage + 1;
		}

		// The tag holds the URL last loaded into the avatar, so rebinding the same URL does not
		// reload it; an empty photo leaves whatever image the view already had.
		if (StringUtil.notEmpty(itemData.P_Photo) && !itemData.P_Photo.equals(mycenter_iv_userface.getTag())) {
			ImageLoader.getInstance().displayImage(StringUtil.replaceSpace(itemData.P_Photo), mycenter_iv_userface, ImageLoaderCfg.getHeadOptions());
			mycenter_iv_userface.setTag(itemData.P_Photo);
		}

		// The color, level name and badge background all index per-stage arrays by P_Stage - 1, so
		// the stage must not exceed their lengths.
		mycenter_iv_userface.setBorderColor(Constant.RANK_GRADE_COLOR[itemData.P_Stage - 1]);
		mycenter_tv_nickname.setText(itemData.P_Alias);

		if (mContext != null) {
			// P_Sex must be non-null; only the localized female string picks the female icon, and
			// any other value gets the male icon.
			if (itemData.P_Sex.equals(mContext.getString(R.string.user_female))) {
				mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_female, 0);
			} else {
				mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_male, 0);
			}
		}

		mycenter_tv_level.setText(mLevelNameResIds[itemData.P_Stage - 1]);
		mycenter_tv_level.setBackgroundResource(Constant.RANKING_LEVEL_NAME_BG[itemData.P_Stage - 1]);

		setLevelProgress();

		mine_friends_text.setText(itemData.P_FriendCount + "");
		mine_wrong_text.setText(itemData.P_WrongCount + "");
		// The medal count is shown against a fixed total of 18.
		mine_medals_text.setText(itemData.P_MedalSum + "/18");
		mine_beans_text.setText(itemData.P_BeanCount + "");

		explore_signin_text.setText(itemData.P_SignStr);

		checkTaskState();
	}

	private void setLevelProgress() {
		// The text shows total points over the next stage's threshold, while the bar below shows
		// progress inside the current stage only.
		mine_tv_point_pro.setText(itemData.P_Point + "/" + itemData.Next_P_Stage_P_Point);

		// Example: current stage starts at 100, next at 300, P_Point 250 gives 150 of 200, which
		// is 75.0 and is set as 75.
		int curPoint = itemData.P_Point - itemData.Current_P_Stage_P_Point;
		int keyPoint = itemData.Next_P_Stage_P_Point - itemData.Current_P_Stage_P_Point;

		// A zero or negative stage span gives 0 instead of dividing by it, and anything above 100
		// is clamped to 100.
		if (keyPoint > 0) {
			float pointPro =   (float) ((curPoint * 100.0) / keyPoint);
			if (pointPro > 100) {
				mine_level_pb_pro.setProgress(100);
			} else {
				mine_level_pb_pro.setProgress((int) pointPro);
			}
		} else {
			mine_level_pb_pro.setProgress(0);
		}

		// At the last stage (P_Stage equal to the LEVEL_POINT length) the bar is shown full
		// whatever the points.
		if (itemData.P_Stage == Constant.LEVEL_POINT.length) {
			mine_level_pb_pro.setProgress(100);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a context or a user id every tap is ignored.
		if (null != mContext && !TextUtils.isEmpty(uid)) {
			// Each case logs a StatService event under its own id and then starts the tile's
			// activity; only the profile and medal tiles pass the user id along.
			switch (v.getId()) {
			case R.id.mine_layout:
				StatService.onEvent(mContext, "101", "");
				Intent areaIntent = new Intent(mContext, StudentIndexActivity.class);
				areaIntent.putExtra("userId", uid);
				areaIntent.putExtra("fromwhere", "MyCenterFrag");
				mContext.startActivity(areaIntent);
				break;
			case R.id.mine_friends_layout:
				StatService.onEvent(mContext, "102", "");
				Intent friendIntent = new Intent(mContext, FriendListActivity.class);
				friendIntent.putExtra("key_friendwait_from_chapter", false);
				mContext.startActivity(friendIntent);
				break;
			case R.id.mine_wrong_layout:
				StatService.onEvent(mContext, "111", "");
				Intent wrongIntent = new Intent(mContext, WrongSubjectActivity.class);
				mContext.startActivity(wrongIntent);
				break;
			case R.id.mine_medals_layout:
				StatService.onEvent(mContext, "119", "");
				Intent medalIntent = new Intent(mContext, MedalListActivity.class);
				medalIntent.putExtra("medal_userid", uid);
				mContext.startActivity(medalIntent);
				break;
			case R.id.explore_rank_layout:
				StatService.onEvent(mContext, "81", "");
				Intent rankIntent = new Intent(mContext, RankActivity.class);
				mContext.startActivity(rankIntent);
				break;
			case R.id.explore_mall_layout:
				StatService.onEvent(mContext, "88", "");
				Intent mallIntent = new Intent(mContext, MallActivity.class);
				mContext.startActivity(mallIntent);
				break;
			case R.id.explore_task_layout:
				StatService.onEvent(mContext, "72", "");

				Intent siftExerciseIntent = new Intent(mContext, TaskActivity.class);
				mContext.startActivity(siftExerciseIntent);
				break;
			case R.id.explore_signin_layout:
				StatService.onEvent(mContext, "70", "");
				Intent signIntent = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(signIntent);
				break;
			case R.id.mine_beans_layout:
				StatService.onEvent(mContext, "121", "");
				// The beans tile opens MineMD, the paged list of bean bills.
				Intent beansIntent = new Intent(mContext, MineMD.class);
				mContext.startActivity(beansIntent);
				break;
			}
		}

	}
}
