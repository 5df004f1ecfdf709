/*
 * First step of the school picker. Lists all provinces from AreaManager and opens CityActivity for
 * the tapped one, passing the Province and alterSchoolType (1 when the caller sets none). The
 * request uses code 1, and only the pair of code 1 and result 13 closes this screen.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.Province;
import com.jalvonex.arena.manager.AreaManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表（修改学校：省 → 市 → 区县 → 学校）
 */
public class ProvinceActivity extends ActivitySupport implements AdapterView.OnItemClickListener {

	private int alterSchoolType = 1;
	private List<Province> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_province_activity);
		alterSchoolType = getIntent().getIntExtra("alterSchoolType", 1);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("选择省份");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		provinces = AreaManager.getInstance(this).queryProvinces();
		List<String> names = new ArrayList<String>();
		// Rows follow the order of provinces, so the tapped position indexes provinces directly.
		for (Province p : provinces) {
			names.add(p.getF_name());
		}
		ListView listView = (ListView) findViewById(R.id.lv_province);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_alter_prvince_item, R.id.tv_area, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CityActivity.class);
		intent.putExtra("province", provinces.get(position));
		intent.putExtra("alterSchoolType", alterSchoolType);
		// Started for a result so that a 13 coming back from the later screens reaches
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 13：学校已修改，逐级关闭
		if (requestCode == 1 && resultCode == 13) {
			setResult(13);
			finish();
		}
	}
}
