/*
 * Shows one circle's details: onCreate passes the "modelId" extra to getCircleDetail, which posts
 * it to the circle-detail URL while the scroll container stays invisible. A response with status
 * "11-001" is parsed into the shared Circle object, two user lists and a rule list. updateViewData
 * then copies the header fields into the views and notifies the three inner adapters. The adapters
 * read those activity-level lists directly, so the lists must be filled before the notify calls.
 * Tapping an avatar in either grid opens StudentIndexActivity with that user's id, and onDestroy
 * cancels the request if it is still pending.
 */
package com.jalvonex.arena.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.bean.Circle;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.NoScrollGridView;
import com.jalvonex.arena.view.NoScrollListView;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈详情
 * 
 * 
 */
public class SchoolCircleDetailActivity extends ActivitySupport{
	/**
	 * Filled from the response's "adminList" array and shown in gv_owner through
	 * CircleOwnerAdapter.
	 */
	private List<User> mCircleOwners;
	/**
	 * Filled from the response's "circleList" array and shown in gv_mana through
	 * CircleManagerAdapter.
	 */
	private List<User> mManagers;
	private List<String> mRulesList;//圈规则
	private NoScrollGridView gv_mana;
	private NoScrollGridView gv_owner;
	private CircleImageView ci_circle_icon;//圈头像
	private TextView tv_circle_name;//圈名称
	private TextView tv_chat_num;//话题条数
	private TextView tv_circle_sketch;//圈简介
	private CircleManagerAdapter mMAdapter;
	private CircleOwnerAdapter mOAdapter;
	private CircleRuleAdapter mRAdapter;
	private NoScrollListView lv_circle_rules;//圈规则列表
	private Circle mCircle;
	/**
	 * Kept so that onDestroy can cancel the request if the screen closes before the response
	 * arrives.
	 */
	private HttpHandler<String> handler1;
	private ScrollView sv_container;
	/**
	 * Only the first detail request shows the loading view, and getCircleDetail clears this flag
	 * at that point.
	 */
	protected boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_detail_activity);
		findView();
		getCircleDetail(getIntent().getStringExtra("modelId"));
	}
	
	/**
	 * The lists are created here, before the adapters are attached, and are never replaced. Each
	 * adapter reads these same list objects, so adding items and calling notifyDataSetChanged is
	 * enough to refresh a list.
	 */
	private void findView() {
		mCircleOwners = new ArrayList<User>();
		mManagers = new ArrayList<User>();
		mRulesList = new ArrayList<String>();
		mCircle = new Circle();
		mMAdapter = new CircleManagerAdapter();
		mOAdapter = new CircleOwnerAdapter();
		mRAdapter = new CircleRuleAdapter();
		gv_mana = (NoScrollGridView)findViewById(R.id.gv_mana);
		gv_owner = (NoScrollGridView)findViewById(R.id.gv_owner);
		sv_container = (ScrollView) findViewById(R.id.sv_container);
		// The container stays hidden so the empty layout is not seen, and parseJsonAndUpdateView
		// makes it visible only for a "11-001" status.
		sv_container.setVisibility(View.INVISIBLE);
		lv_circle_rules = (NoScrollListView) findViewById(R.id.lv_circle_rules);
		gv_mana.setAdapter(mMAdapter);
		gv_owner.setAdapter(mOAdapter);
		lv_circle_rules.setAdapter(mRAdapter);
		
		ci_circle_icon = (CircleImageView) findViewById(R.id.ci_circle_icon);
		tv_circle_name = (TextView) findViewById(R.id.tv_circle_name);
		tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
		tv_circle_sketch = (TextView) findViewById(R.id.tv_circle_sketch);
		//标题栏
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.initTitleNoRight("圈详情");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchoolCircleDetailActivity.this.finish();
			}
		}, null);
	}
	/**
	 * On success the session check runs before any parsing, and a failed check calls hiddenDialog
	 * instead. A network failure only hides the loading view, so the container stays invisible.
	 */
	private void getCircleDetail(String modelId) {
		if(isFirst){
			showLoadingView(this,null);
		    isFirst = false;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId",modelId);
		
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.CIRCLE_DETAIL_INFO,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingView();
				String result = responseInfo.result;
				//校验会话状态
				if(validateSession(result)){
					parseJsonAndUpdateView(result);
				}else{
					hiddenDialog();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingView();
			}
		});
	}
	/**
	 * Any parse error, such as a missing key, a wrong type or a malformed array, is caught and
	 * printed, and updateViewData is then skipped. The container is made visible before the fields
	 * are read, so an exception after that point leaves the screen visible but unfilled.
	 */
	protected void parseJsonAndUpdateView(String result) {
		try {
			if (!StringUtil.isEmpty(result)) {
				JSONObject jso = new JSONObject(result);
				String resultCode = jso.getString("status");
				if ("11-001".equals(resultCode)) {
					sv_container.setVisibility(View.VISIBLE);
					// The "result" value is read as a string and parsed again, which works whether
					// the server sends a nested object or a JSON string. The arrays below are read
					// the same way.
					JSONObject jsoVal = new JSONObject(jso.getString("result"));
					mCircle.modelId =  jsoVal.getInt("modelId");
					mCircle.name = jsoVal.getString("modelName");
					mCircle.P_ModelIcon = jsoVal.getString("modelIcon");
					mCircle.P_Description = jsoVal.getString("description");
					mCircle.todayTopicCount = jsoVal.getInt("sessionCount");
					JSONArray manaArr = new JSONArray(jsoVal.getString("adminList"));//圈管理
					JSONArray ownerArr = new JSONArray(jsoVal.getString("circleList"));
					String ruleArr = jsoVal.getString("circleRule");//圈规则
					// Each rule is a plain string element, and it is appended to mRulesList rather
					// than replacing earlier entries.
					JSONArray jruleArr = new JSONArray(ruleArr);
					for (int i = 0; i < jruleArr.length(); i++) {
						mRulesList.add(jruleArr.getString(i));
					}
					// Both user arrays are read with the same five keys. adminType is read with
					// getInt, so a missing or non-numeric value aborts the whole parse.
					for (int i = 0; i < manaArr .length(); i++) {
						JSONObject jsob = manaArr.getJSONObject(i);//圈管理解析
						User user = new User();
						user.userId = jsob.getString("userId");// 用户ID
						user.P_AdminType = jsob.getInt("adminType");// 用户管理类型
						user.nickname = jsob.getString("userName");
						user.head_icon_path = jsob.getString("userPhoto");
						user.P_qaclass = jsob.getString("stage");
						mCircleOwners.add(user);
					}
					for (int i = 0; i < ownerArr .length(); i++) {
						JSONObject jsob = ownerArr.getJSONObject(i);
						User user = new User();
						user.userId = jsob.getString("userId");// 用户ID
						user.P_AdminType = jsob.getInt("adminType");// 用户管理类型
						user.nickname = jsob.getString("userName");
						user.head_icon_path = jsob.getString("userPhoto");
						user.P_qaclass = jsob.getString("stage");
						mManagers.add(user);
					}
					updateViewData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * todayTopicCount comes from the "sessionCount" field, so a value of 12 is shown as the text
	 * "12".
	 */
	private void updateViewData() {
		tv_circle_name.setText(mCircle.name);
		tv_circle_sketch.setText(mCircle.P_Description);
		ImageLoader.getInstance().displayImage(mCircle.P_ModelIcon, ci_circle_icon, ImageLoaderCfg.getSchoolCircleOptions());// 圈图标
		tv_chat_num.setText(mCircle.todayTopicCount + "");
		mMAdapter.notifyDataSetChanged();
		mOAdapter.notifyDataSetChanged();
		mRAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onDestroy() {
		if(handler1 !=null)
			handler1.cancel(true);
		super.onDestroy();
	}
	/**
	 * The icon and nickname fields are reassigned on every getView call, so they only hold the
	 * views of the row bound last.
	 */
	class CircleManagerAdapter extends BaseAdapter {
		private CircleImageView ci_circlemana_icon;
		private TextView tv_circlemana_nick;
		@Override
		public int getCount() {
			return mManagers == null ? 0 : mManagers.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing for an out-of-range position, for example position
			// 3 on a list of size 3.
			return (mManagers != null && mManagers.size() > 0 && position >= 0 && position < mManagers.size()) ? mManagers.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SchoolCircleDetailActivity.this, R.layout.circle_mana_gv_item, null);
			}
			ci_circlemana_icon = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.ci_circlemana_icon);
			tv_circlemana_nick = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_circlemana_nick);
			// The list is indexed directly here, which relies on getCount keeping position below
			// the list size.
			final User user = mManagers.get(position);
			ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.head_icon_path)), ci_circlemana_icon, ImageLoaderCfg.getHeadOptions());// 载入头像
			try {
			    Integer.parseInt(user.P_qaclass);
			} catch (Exception e) {
			}
			tv_circlemana_nick.setText(user.nickname);
			// A row whose userId equals mUser's userId is labelled "我" instead of showing the
			// nickname.
			if(mUser != null && mUser.userId != null){
				if(mUser.userId.equals(user.userId)){
					tv_circlemana_nick.setText("我");
				}
			}
			// A new listener is set each time a row is bound, and it looks the user up by position
			// at click time. A recycled view therefore opens the user of its current row.
			ci_circlemana_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = mManagers.get(position);
					Intent intent = new Intent(SchoolCircleDetailActivity.this,StudentIndexActivity.class);
					intent.putExtra("userId", user.userId);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Uses the same item layout and behaviour as CircleManagerAdapter, but reads from
	 * mCircleOwners.
	 */
	class CircleOwnerAdapter extends BaseAdapter {
		private CircleImageView ci_circlemana_icon;
		private TextView tv_circlemana_nick;
		@Override
		public int getCount() {
			return mCircleOwners == null ? 0 : mCircleOwners.size();
		}
		@Override
		public Object getItem(int position) {
			return (mCircleOwners != null && mCircleOwners.size() > 0 && position >= 0 && position < mCircleOwners.size()) ? mCircleOwners.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SchoolCircleDetailActivity.this, R.layout.circle_mana_gv_item, null);
			}
			ci_circlemana_icon = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.ci_circlemana_icon);
			tv_circlemana_nick = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_circlemana_nick);
			final User user = mCircleOwners.get(position);
			ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(user.head_icon_path)), ci_circlemana_icon, ImageLoaderCfg.getHeadOptions());// 载入头像
			try {
			    Integer.parseInt(user.P_qaclass);
			} catch (Exception e) {
			}
			tv_circlemana_nick.setText(user.nickname);
			if(mUser != null && mUser.userId != null){
				if(mUser.userId.equals(user.userId)){
					tv_circlemana_nick.setText("我");
				}
			}
			ci_circlemana_icon.setOnClickListener(new View.OnClickListener() {//点击进入用户主页
				@Override
				public void onClick(View v) {
					User user = mCircleOwners.get(position);
					Intent intent = new Intent(SchoolCircleDetailActivity.this,StudentIndexActivity.class);
					intent.putExtra("userId", user.userId);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Binds one text row per rule string from mRulesList.
	 */
	class CircleRuleAdapter extends BaseAdapter {
		private TextView tv_rule_content;
		
		@Override
		public int getCount() {
			return mRulesList == null ? 0 : mRulesList.size();
		}
		@Override
		public Object getItem(int position) {
			return (mRulesList != null && mRulesList.size() > 0 && position >= 0 && position < mRulesList.size()) ? mRulesList.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SchoolCircleDetailActivity.this, R.layout.circle_rule_lv_item, null);
			}
			tv_rule_content = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_rule_content);
			String content = mRulesList.get(position);
			tv_rule_content.setText(content);
			return convertView;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
