/*
 * Screen for changing the user's area and school: it shows the current school and a province/city
 * label, and each row opens a picker with request code 10. The alterSchoolType extra read at
 * creation (default 1) is forwarded to each picker. When a picker returns result 13 the screen
 * closes itself; any other result keeps it open and onResume refreshes the labels.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.City;
import com.jalvonex.arena.bean.County;
import com.jalvonex.arena.bean.Province;
import com.jalvonex.arena.manager.AreaManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

public class AlterSchoolActivity extends ActivitySupport implements
		OnClickListener {
	private int alterSchoolType = 1;
	private TitleView titleView;
	private RelativeLayout rl_area;
	private RelativeLayout rl_school;
	private TextView tv_area_name;
	private TextView tv_click_feedback;
	private TextView tv_school_name;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_school_activity);
		findview();
		initdata();

	}

	private void findview() {
		tv_area_name = (TextView) findViewById(R.id.tv_area_name);
		tv_click_feedback = (TextView) findViewById(R.id.tv_click_feedback);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_school = (RelativeLayout) findViewById(R.id.rl_school);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(R.string.setting_change_school);
		titleView.initTitleClick(goBackEvent, null);
		tv_click_feedback.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_school.setOnClickListener(this);
	}

	private void initdata() {
		alterSchoolType = getIntent().getIntExtra("alterSchoolType", 1);
	}

	private OnClickListener goBackEvent = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the labels reflect a change made in a picker that returned
		// without closing this screen.
		mUser = MainApplication.getInstance().getUser_2();
		if (mUser != null) {
			tv_school_name.setText(mUser.getP_schoolName());
			AreaManager areadao = AreaManager.getInstance(this);
			String countyId = mUser.getP_areaId();
			if (!StringUtil.isEmpty(countyId)) {
				// The stored area id is a county; its parent is a city and the city's parent a
				// province, each looked up by the parent number turned into a string. The label is
				// set only when all three are found, otherwise it keeps its previous text.
				County county = areadao.queryCountyById(countyId);
				if (county != null) {
					City city = areadao.queryCityById(county.getF_parent() + "");
					if (city != null) {
						Province province = areadao.queryProvinceById(city
								.getF_parent() + "");
						if (province != null) {
							tv_area_name.setText(province.getF_name() + "/"
									+ city.getF_name());
						}
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The area row always opens the province picker, whatever is already chosen.
		case R.id.rl_area:
			intent = new Intent(AlterSchoolActivity.this,
					ProvinceActivity.class);
			intent.putExtra("alterSchoolType", alterSchoolType);
			startActivityForResult(intent, 10);
			break;
		case R.id.rl_school:
			// mUser is only set in onResume, which always runs before a click; without a user or an
			// area the user is sent to pick one first.
			if (mUser != null && !StringUtil.isEmpty(mUser.getP_areaId())) {
				intent = new Intent(AlterSchoolActivity.this,
						SchoolActivity.class);
				intent.putExtra("alterSchoolType", alterSchoolType);
				startActivityForResult(intent, 10);
			} else {
				intent = new Intent(AlterSchoolActivity.this,
						ProvinceActivity.class);
				intent.putExtra("alterSchoolType", alterSchoolType);
				startActivityForResult(intent, 10);// 10是主动请求更改学校
			}
			break;
		case R.id.tv_click_feedback:
			intent = new Intent(AlterSchoolActivity.this,
					SchoolFeedBack.class);
			// Opened without a request code, so its result never reaches onActivityResult; the
			// case then falls into default, which only breaks.
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==10&&resultCode==13){//13代表更改学校成功，退出当前界面
			finish();
		}
	}
}
