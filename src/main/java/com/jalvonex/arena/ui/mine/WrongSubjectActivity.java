/*
 * Shows a two-column grid with one cell per subject that has wrong questions for the current user,
 * each with its subject name, icon and count. The rows are reloaded from WrongQuestionManager on
 * every onResume. Each row takes its teaching name and id from any LastExerciseManager record for
 * the same subject. An empty result shows a no-data view, and tapping a cell opens
 * WrongKnowledgeActivity with a WrongQues carrying only the subject id and name.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.SubjectWrongDairy;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本科目明细
 */
public class WrongSubjectActivity extends ActivitySupport implements AdapterView.OnItemClickListener {
	private static int[] subjecticonarr = {0, R.drawable.icon0, R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
			R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7, R.drawable.icon8};
	private GridView lv_my_wrong_list;
	private WrongGridAdapter adapter;
	private List<SubjectWrongDairy> mywronglist;
	private WrongQuestionManager wrongdao;
	private RelativeLayout rl_nodata_container;
	private RelativeLayout rl_listview_container;

	private ImageView iv_nodata_img;
	private TextView tv_nowrong_ques;
	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_wrong_ques);
		// Only views are bound here; data and adapter are rebuilt in onResume so the grid
		// refreshes each time the activity returns to the foreground.
		findview();
	}

	@Override
	public void onResume() {
		super.onResume();
		initdata();
		initview();
	}

	private void findview() {
		titleView = (TitleView) findViewById(R.id.title_view);
		tv_nowrong_ques = (TextView) findViewById(R.id.tv_nowrong_ques);
		iv_nodata_img = (ImageView) findViewById(R.id.iv_nodata_img);
		rl_nodata_container = (RelativeLayout) findViewById(R.id.rl_nodata_container);
		rl_listview_container = (RelativeLayout) findViewById(R.id.rl_listview_container);
		lv_my_wrong_list = (GridView) findViewById(R.id.lv_my_wrong_list);
		lv_my_wrong_list.setNumColumns(2);
		titleView.initTitleNoRight(R.string.mine_wrong_ques);
		titleView.initTitleClick(goBackEvent, null);
	}

	private void initdata() {
		mywronglist = new ArrayList<SubjectWrongDairy>();
		wrongdao = WrongQuestionManager.getInstance(this);
		mywronglist = wrongdao.findSubjectWrongDairy(mUser.getUserId());
		for (int i = 0; i < mywronglist.size(); i++) {
			String subjectId = mywronglist.get(i).subjectId;
			LastExerciseManager lastdao = LastExerciseManager.getInstance(this);
			// Records are queried with the user's class and teaching type; when several match the
			// subject, the last one's teaching name and id are kept.
			List<SubjectBean> lastExercise = lastdao.queryLastExercise(mUser.userId, subjectId, mUser.inclass, mUser.teachingType);
			for (int j = 0; j < lastExercise.size(); j++) {
				if (!StringUtil.isEmpty(subjectId) && subjectId.equals(lastExercise.get(j).subjectId)) {
					mywronglist.get(i).teachingName = lastExercise.get(j).teachingName;
					mywronglist.get(i).teachingId = lastExercise.get(j).teachingId;
				}
			}
		}
		adapter = new WrongGridAdapter();
	}

	private void initview() {
		// With no rows, the grid container is hidden but the adapter is still attached. The
		// layout's default image and text are replaced only when the stored wrong-question string
		// contains the user id, which is a substring check.
		if (mywronglist.size() == 0) {
			rl_nodata_container.setVisibility(View.VISIBLE);
			rl_listview_container.setVisibility(View.INVISIBLE);
			String hasuser = spUtil.getHasWrongQues();
			if (hasuser.contains(mUser.getUserId())) {
				iv_nodata_img.setImageResource(R.drawable.icon_nodata);
				tv_nowrong_ques.setText(R.string.wrong_ques_no_data1);
			}
		}
		lv_my_wrong_list.setAdapter(adapter);
		lv_my_wrong_list.setOnItemClickListener(this);
	}

	/**
	 * Reads mywronglist directly. Its view fields hold the most recently bound cell, which setLine
	 * then pads.
	 */
	class WrongGridAdapter extends BaseAdapter {
		private TextView subjectTextView;
		private ImageView subject_image;
		private TextView tv_wrongnum;
		private RelativeLayout subject_layout;

		@Override
		public int getCount() {
			return mywronglist == null ? 0 : mywronglist.size();
		}

		@Override
		public SubjectBean getItem(int position) {
			// Rows are SubjectWrongDairy entries returned as SubjectBean.
			return mywronglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.listview_wrongsubjectitem, null);
			}
			subject_layout = (RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.subject_layout);
			subjectTextView = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.subject_tv_name);
			tv_wrongnum = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_wrongnum);
			subject_image = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.subject_image);
			SubjectWrongDairy myWrongDairy = mywronglist.get(position);
			int wrongnum = myWrongDairy.wrongnum;
			int subjectid = 0;
			TypedArray subjectIcons = getResources().obtainTypedArray(R.array.subject_icon);
			try {
				// An unparsable subject id leaves subjectid at 0, which then selects
				// StringUtil.subs[0] and the default icon.
				subjectid = Integer.parseInt(myWrongDairy.subjectId);
			} catch (Exception e) {
			}
			String subjectName = StringUtil.subs[subjectid];

			// Icons are looked up one below the subject id; subject "3" uses array entry 2, and
			// any index outside the array falls back to icon0.
			int iconIndex = subjectid - 1;
			subject_image.setImageResource(iconIndex >= 0 && iconIndex < subjectIcons.length()
					? subjectIcons.getResourceId(iconIndex, R.drawable.icon0) : R.drawable.icon0);
			// Recycled right after use, because a new TypedArray is obtained for every cell.
			subjectIcons.recycle();

			subjectTextView.setText(subjectName);
			// Both branches give the form "(n)"; for example, 7 shows "(7)".
			if (wrongnum == 0) {
				tv_wrongnum.setText("(0)");
			} else {
				tv_wrongnum.setText("(" + wrongnum + ")");
			}
			setLine(position);
			return convertView;
		}

		/**
		 * GridView在每一项之间设置间隔线
		 * 
		 * @param position
		 */
		private void setLine(int position) {
			// Even positions form the left column and get 1px padding on the left, right and
			// bottom; the right column gets only right and bottom. Position 5, for example, is in
			// the right column. The uncovered background then shows as grid lines.
			int i = position % 2;
			switch (i) {
			case 0:
				subject_layout.setPadding(1, 0, 1, 1);
				break;
			case 1:
				subject_layout.setPadding(0, 0, 1, 1);
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubjectWrongDairy myWrongDairy = mywronglist.get(position);
		// The action log key is "6_" followed by the subject id.
		setUserActionButton("54", "6_" + myWrongDairy.subjectId, "");
		String subjectid = myWrongDairy.subjectId;
		// Here the subject id is parsed without a catch, unlike in getView.
		String sbname = StringUtil.subs[Integer.parseInt(subjectid)];
		Intent intent = new Intent(this, WrongKnowledgeActivity.class);
		// Only subjectId and subjectName are set on the WrongQues passed to
		// WrongKnowledgeActivity.
		WrongQues wq = new WrongQues();
		wq.subjectId = subjectid;
		wq.subjectName = sbname;
		intent.putExtra("key_wrong_bean", wq);
		startActivity(intent);
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

}
