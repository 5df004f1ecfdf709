/*
 * Loads the schools for the user's area id from the server, shows them, and on a tap sends the
 * chosen school as the user's new one. schools and names are parallel lists filled together, and
 * the adapter reads names directly, so a row position picks the matching School. After a
 * successful change, the school id and name are written to the local user table and to mUser, and
 * the application reloads user info. The screen then returns 13, so the province and city screens
 * close in turn, and onDestroy cancels the last request still running.
 */
package com.jalvonex.arena.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.School;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校列表：列出用户所在区县的学校，选中后提交修改学校，成功返回 13
 */
public class SchoolActivity extends ActivitySupport implements AdapterView.OnItemClickListener {

	/**
	 * Filled in the same order as names and never cleared, so the list is loaded once, from
	 * onCreate.
	 */
	private List<School> schools = new ArrayList<School>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Shown only after a load response has passed the session check and no school was added.
	 */
	private View emptyView;
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_school_activity);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("选择学校");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		emptyView = findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.lv_school);
		adapter = new ArrayAdapter<String>(this, R.layout.setting_alter_prvince_item, R.id.tv_area, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestSchools();
	}

	private void requestSchools() {
		showDialog(null, SchoolActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("areaId", mUser.getP_areaId());
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SCHOOL_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						if (!validateSession(result)) {
							return;
						}
						try {
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							if ("11-001".equals(status)) {
								// "result" holds a JSON array as a string and is parsed again
								// here; each entry needs "Id" and "schoolName", and a missing key
								// throws, which ends parsing.
								JSONArray arr = new JSONArray(jsonobj.getString("result"));
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									School s = new School();
									s.Id = obj.getString("Id");
									s.schoolName = obj.getString("schoolName");
									schools.add(s);
									names.add(s.schoolName);
								}
								// Needed because names was changed in place, behind the adapter's
								// back.
								adapter.notifyDataSetChanged();
							} else {
								CustomToast.showToast(SchoolActivity.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try, so a failed status or a parse error that added
						// nothing still shows the empty view.
						emptyView.setVisibility(schools.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(SchoolActivity.class.getName());
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so that the success callback can write the chosen id and name.
		final School school = schools.get(position);
		showDialog(null, SchoolActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolId", school.Id);
		params.addBodyParameter("areaId", mUser.getP_areaId());
		handler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.MODIFY_SCHOOL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						if (!validateSession(result)) {
							return;
						}
						try {
							String status = new JSONObject(result).getString("status");
							if ("11-001".equals(status)) {
								UserConfigManager dao = UserConfigManager.getInstance(SchoolActivity.this);
								// Two separate updates on the same user row, one for each column.
								dao.updateByField("userId=?", mUser.getUserId(), "P_schoolId", school.Id);
								dao.updateByField("userId=?", mUser.getUserId(), "P_schoolName", school.schoolName);
								mUser.setP_schoolId(school.Id);
								mUser.setP_schoolName(school.schoolName);
								MainApplication.getInstance().reloadUserinfo();
								MainApplication.getInstance().setNeedChangeType(5);
								CustomToast.showToast(SchoolActivity.this, "修改学校成功", Toast.LENGTH_SHORT);
								// 13 is the result code that CityActivity and ProvinceActivity
								// check to close themselves.
								setResult(13);
								finish();
							} else {
								CustomToast.showToast(SchoolActivity.this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(SchoolActivity.class.getName());
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Null only if no request was ever started; cancelling stops a callback from touching
		// views after the screen is gone.
		if (handler != null) {
			handler.cancel(true);
		}
		super.onDestroy();
	}
}
