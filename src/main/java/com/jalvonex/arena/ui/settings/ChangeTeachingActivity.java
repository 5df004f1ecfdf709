/*
 * Lists every subject with its current textbook and opens the textbook picker for the tapped
 * subject. onResume rebuilds both the subjects list and the adapter rows from the user data.
 * onItemClick picks from subjects by the tapped position, so subjects and the rows must stay in
 * the same order.
 */
package com.jalvonex.arena.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.utils.SubjectUtil;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换教材：列出各科当前教材，点选某科进入该科的教材选择
 */
public class ChangeTeachingActivity extends ActivitySupport implements AdapterView.OnItemClickListener {

	private List<SubjectBean> subjects;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_teach_layout_listview);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight("更换教材");
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		listView = (ListView) findViewById(R.id.lv_teaching);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都按最新的 P_bookDic 重建列表
		subjects = SubjectUtil.getAllASubject(MainApplication.getInstance().getUser_2(),
				getResources().getStringArray(R.array.subject_name));
		// A null result becomes an empty list, so the screen shows no rows instead of failing in
		// the loop or on a tap.
		if (subjects == null) {
			subjects = new ArrayList<SubjectBean>();
		}
		List<String> rows = new ArrayList<String>();
		for (SubjectBean item : subjects) {
			// Four spaces separate name and book, and an empty teachingName shows "未选择教材"; a
			// subject with no book reads "数学    未选择教材".
			rows.add(item.subjectName + "    " + (TextUtils.isEmpty(item.teachingName) ? "未选择教材" : item.teachingName));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_alter_prvince_item, R.id.tv_area, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubjectBean item = subjects.get(position);
		Intent intent = new Intent(this, AlterTeachingActivity2.class);
		// The picker receives the subject id and the fixed marker extra "is_from_changesub".
		intent.putExtra("key_subject_id", item.subjectId);
		intent.putExtra("is_from_changesub", "isFromChangeSub");
		startActivity(intent);
	}
}
