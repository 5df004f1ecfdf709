/*
 * Shows the counties of the city passed in the "city" extra as a list, reading them from the local
 * area database. Tapping a county stores it as the user's area, both in memory and in the user
 * config table, then opens SchoolActivity for a result. onCreate must run findview, initdata and
 * initview in that order, since initview attaches the adapter that initdata creates and the
 * adapter reads countylist on every call. When the school screen returns result 3 or 13, this
 * screen passes 2 or 13 on to its own caller and closes.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.City;
import com.jalvonex.arena.bean.County;
import com.jalvonex.arena.bean.School;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.AreaManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 县区列表
 */
public class CountyActivity extends ActivitySupport {

	// 修改学校的类型，传给学校选择页面
	private int alterSchoolType = 1;

	private ListView			lv_county;
	private AreaManager			dao;							// 数据库表操作对象
	private List<County>		countylist;	// 县区基本信息集合对象
	private CountyAdapter		adapter;
	private HttpHandler<String>	handler1;
	private TitleView titleView;

	private City				city;							// 城市基本信息对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_county_activity);
		findview();
		initdata();
		initview();
	}

	private void findview() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.setting_county_is);
		titleView.initTitleClick(goBackEvent, null);
		lv_county = (ListView) findViewById(R.id.lv_county);
	}

	/*
	 * 初始化数据
	 */
	private void initdata() {
		// Defaults to 1 when the caller sent no "alterSchoolType"; the value is only forwarded to
		// SchoolActivity from the row click handler.
		alterSchoolType = getIntent().getIntExtra("alterSchoolType", 1);
		dao = AreaManager.getInstance(this);
		// The "city" extra is required: without it city is null and the getF_id call below throws.
		city = (City) getIntent().getSerializableExtra("city");
		countylist = new ArrayList<County>();
		// The county list comes from the local database by city ID, not from the network, and must
		// be filled before the adapter is attached because getCount reads it.
		countylist = dao.queryCountyByCityId(city.getF_id());
		adapter = new CountyAdapter();
	}

	/*
	 * 初始化视图
	 */
	private void initview() {
		lv_county.setAdapter(adapter);
	};

	// goback
	private View.OnClickListener	goBackEvent	= new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										finish();
									}
								};

	/**
	 * Builds one row per county in countylist, reusing convertView and finding its children
	 * through ViewHolderUtils.
	 */
	class CountyAdapter extends BaseAdapter {
		private ImageView	iv_right;
		private TextView	tv_area;

		@Override
		public int getCount() {
			return countylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(CountyActivity.this, R.layout.setting_alter_prvince_item, null);
			}
			// Gives the first and last rows their own backgrounds. The first check wins, so a
			// one-item list gets the first-item style. With three counties, rows 0, 1 and 2 get
			// the first, middle and end selectors.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.setting_first_item_click_selector);
			} else if (position == (countylist.size() - 1)) {
				convertView.setBackgroundResource(R.drawable.setting_end_item_click_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.setting_item_click_selector);
			}
			tv_area = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_area);
			iv_right = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.iv_right);

			// Final so the click listener below keeps this row's county instead of looking up a
			// position later.
			final County c = countylist.get(position);
			tv_area.setText(c.getF_name());
			// A new listener is set on every bind, replacing the one left from whatever row this
			// recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置区域ID
					mUser.setP_areaId(c.getF_id() + "");
					mUser.setP_areaName(c.getF_name());

					UserConfigManager userdao = UserConfigManager.getInstance(CountyActivity.this);
					// Both area fields are written to the current user's row before the school
					// screen opens, so the choice is kept even if the school step is abandoned.
					userdao.updateByField("userId=?", mUser.getUserId(), "P_areaId", c.getF_id() + "");
					userdao.updateByField("userId=?", mUser.getUserId(), "P_areaName", c.getF_name());
					Intent intent = new Intent(CountyActivity.this, SchoolActivity.class);
					intent.putExtra("alterSchoolType", alterSchoolType);
					// Request code 2 is the one matched in onActivityResult.
					startActivityForResult(intent, 2);
				}
			});
			return convertView;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 选择学校返回处理
		if (requestCode == 2 && resultCode == 3){
			this.setResult(2);
			this.finish();
		}
		
		if (requestCode == 2 && resultCode == 13){
			this.setResult(13);
			this.finish();
		}

	}

	private void requestUpdateArea(String areaId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("areaId", mUser.getP_areaId());
		handler1 = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SCHOOL_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// 解析服务器返回的学校列表
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");

							if ("1-001".equals(status)) {
								String value = jsonobj.getString("result");
								JSONArray arr = new JSONArray(value);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);
									School s = new School();
									String id = obj.getString("Id");
									String name = obj.getString("schoolName");
									s.Id = id;
									s.schoolName = name;
								}
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {

						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler1 stays null until a request is sent; cancelling a pending one keeps its callback
		// from running against this destroyed screen.
		if (handler1 != null) {
			handler1.cancel(true);
		}
	}
}
