/*
 * Second step of the school picker. Lists the cities that AreaManager returns for the province in
 * the "province" extra, and opens CountyActivity for the tapped one. alterSchoolType is only
 * carried from the incoming intent to the next screen, with 1 as the default. When the county
 * screen returns result 13, this screen returns 13 too and closes, so the chain of pickers shuts
 * down together.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.City;
import com.jalvonex.arena.bean.Province;
import com.jalvonex.arena.manager.AreaManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：选中后进入区县列表（CountyActivity，extra "city"）
 */
public class CityActivity extends ActivitySupport implements AdapterView.OnItemClickListener {

	private int alterSchoolType = 1;
	private List<City> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_city_activity);
		alterSchoolType = getIntent().getIntExtra("alterSchoolType", 1);
		// The extra must be present, since its id selects the cities to show.
		Province province = (Province) getIntent().getSerializableExtra("province");
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("选择城市");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		cities = AreaManager.getInstance(this).queryCityByProvinceId(province.getF_id());
		List<String> names = new ArrayList<String>();
		// names is built in the same order as cities, so a row position picks the matching City.
		for (City c : cities) {
			names.add(c.getF_name());
		}
		ListView listView = (ListView) findViewById(R.id.lv_city);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_alter_prvince_item, R.id.tv_area, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CountyActivity.class);
		intent.putExtra("city", cities.get(position));
		intent.putExtra("alterSchoolType", alterSchoolType);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as backing out of the county list, leaves this list open for
		// another choice.
		if (requestCode == 1 && resultCode == 13) {
			setResult(13);
			finish();
		}
	}
}
