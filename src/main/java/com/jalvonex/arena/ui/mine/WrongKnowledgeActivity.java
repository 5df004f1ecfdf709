/*
 * Lists the signed-in user's locally stored wrong questions for one subject, grouped by knowledge
 * point, using the WrongQues passed in as "key_wrong_bean". Every resume rebuilds the views and
 * adapter from WrongQuestionManager, and the screen finishes itself when no point remains. Tapping
 * a row records action "55", sets the shared WrongQues' knowledgeId to that point and opens
 * WrongResolutionActivity for it.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.KnowledgePointWrongDairy;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.TitleView;

import java.util.List;

/**
 * 错题本知识点列表
 *
 */
public class WrongKnowledgeActivity extends ActivitySupport {
	private ListView mKnowList;
	private KnowledgeAdapter knowledgeAdapter;
	private TitleView titleView;
	private WrongQues wrongques;
	private List<KnowledgePointWrongDairy> knowledgeList;
    private WrongQuestionManager quesdao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_wrong_knowledge_chapter);
		// Adds the user only when not already present, so repeated visits do not add duplicates.
		if(!spUtil.getHasWrongQues().contains(mUser.getUserId())){
        	spUtil.setHasWrongQues(mUser.getUserId());
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on each resume makes the list reflect changes made in WrongResolutionActivity
		// after returning from it.
		findview();
		initview();
	}

	/**
	 * 查询本地错题本
	 */
	private void findview() {
		titleView = (TitleView) findViewById(R.id.title_view);
		mKnowList = (ListView) findViewById(R.id.lv_knowledge_list);
		knowledgeAdapter = new KnowledgeAdapter(this);
		// Loads the data into the adapter before it is attached to the list.
		initknowledgedata();
		mKnowList.setAdapter(knowledgeAdapter);
		titleView.initTitleNoRight(R.string.mine_wrong_ques);
		EmptyViewUtils.setNoDataView(this,mKnowList,R.drawable.icon_nodata,R.string.wrong_ques_no_data2,false,null);
		titleView.initTitleClick(goBackEvent, null);
	}

	private void initknowledgedata() {
		// This extra is required; without it, reading subjectId below throws.
		wrongques=(WrongQues) getIntent().getSerializableExtra("key_wrong_bean");
        quesdao = WrongQuestionManager.getInstance(this);
        knowledgeList = quesdao.findKnowledgePointWrongDairy(
        		mUser.getUserId(),
				wrongques.subjectId);
        knowledgeAdapter.setData(knowledgeList);
		
	}

	private void initview() {
		// An empty list closes the screen instead of leaving it open.
		if (knowledgeList.size() == 0) {
			finish();
		}
	}


	/**返回键监听*/
	private OnClickListener goBackEvent = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};	
	
	/**
	 * Holds the per-point rows; setData replaces the list without calling notifyDataSetChanged, so
	 * it must be called before setAdapter.
	 */
	class KnowledgeAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		private List<KnowledgePointWrongDairy> knowledgeList;
		private View iv_line;
		TextView tv_knowledgepoint_Name,tv_knowled_ques_num;

		public KnowledgeAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Ids are row positions, as getItemId returns.
		 */
		public boolean hasStableIds() {
			return true;  
		}
		public void setData(List<KnowledgePointWrongDairy> knowledgepointWrongDairy) {
			knowledgeList = knowledgepointWrongDairy;
		}

		@Override
		public int getCount() {
			return knowledgeList == null ? 0 : knowledgeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing for a null list or an out-of-range position.
			return knowledgeList != null && knowledgeList.size() > 0
					&& position >= 0 && position < knowledgeList.size() ? knowledgeList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
			convertView = View.inflate(WrongKnowledgeActivity.this,R.layout.mine_wrong_knowledgepoint_list_item, null);
	}	
			iv_line = ViewHolderUtils.getViewHolderView(convertView,
					R.id.iv_line);
			tv_knowledgepoint_Name=(TextView) ViewHolderUtils.getViewHolderView(convertView,
					R.id.tv_knowledgepoint_Name);
			tv_knowled_ques_num=(TextView) ViewHolderUtils.getViewHolderView(convertView,
					R.id.tv_knowled_ques_num);
            final  KnowledgePointWrongDairy knowledgeWrongDairy=knowledgeList.get(position);
            final String knowledgepointId=knowledgeWrongDairy.knowledgepointId;
             final  String knowledgepointname=knowledgeWrongDairy.knowledgepointname;
            int wrongnum=knowledgeWrongDairy.wrongnum;
              // Questions with no point name are shown under the fallback label "其他错题".
              if(StringUtil.isEmpty(knowledgepointname)){
            tv_knowledgepoint_Name.setText("其他错题");
              }else{
            	  tv_knowledgepoint_Name.setText(knowledgepointname);
              }
              // A zero count shows nothing; otherwise e.g. wrongnum 3 shows "错3题".
              if(wrongnum == 0){
            	  tv_knowled_ques_num.setText("");
              }else{ 
            	  tv_knowled_ques_num.setText("错"+wrongnum+"题"); 
              }
              
			// The divider is shown only above the first row and must be reset on recycled views.
			if (position == 0) {
				iv_line.setVisibility(View.VISIBLE);
			} else {
				iv_line.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tracking key "6_<subjectId>_<pointId>", e.g. subject "2" and point "105"
					// give "6_2_105"; it is also passed to the next screen.
					String action_position = "6_"+wrongques.subjectId+"_"+knowledgepointId ;
					setUserActionButton("55", action_position, "");
					
					Intent intent=new Intent(WrongKnowledgeActivity.this,WrongResolutionActivity.class);
					// Changes the activity's single WrongQues, so its knowledgeId keeps the most
					// recently tapped point.
					wrongques.knowledgeId=knowledgepointId;
					intent.putExtra("key_wrong_bean", wrongques);
					intent.putExtra("action_position", action_position);
					intent.putExtra("tv_knowledgepoint_Name",StringUtil.isEmpty(knowledgepointname)?"其他错题":knowledgepointname);
					startActivityForResult(intent,0);
				}
			});
			return convertView;
		}

	}

}
