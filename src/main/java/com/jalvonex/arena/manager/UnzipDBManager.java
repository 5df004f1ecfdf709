/*
 * Reads rows from a database opened through ZipDBManager and maps them into beans, using
 * ZipSQLiteTemplate with anonymous RowMapper callbacks. UnzipDBManager keeps the ZipDBManager in a
 * static field shared by all its instances. A caller first gets an instance via getInstance, then
 * runs the queries. The queries look up section ranges in mfg_f_secpositon and questions in
 * mfg_f_questions by a list of ids.
 */
package com.jalvonex.arena.manager;

import android.content.Context;
import android.database.Cursor;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.TestQuestionBean;
import com.jalvonex.arena.db.ZipDBManager;
import com.jalvonex.arena.db.ZipSQLiteTemplate;
import com.jalvonex.arena.db.ZipSQLiteTemplate.RowMapper;
import com.jalvonex.arena.unzip.Bean;

import java.util.List;

public class UnzipDBManager {
	private static UnzipDBManager noticeManager = null;
	/**
	 * Static, so each new instance overwrites it and every instance then queries the database from
	 * the latest construction.
	 */
	private static ZipDBManager manager = null;
	private Context context;

	private UnzipDBManager(Context context, String dbpath, String subjectIdTeachingId) {
		manager = ZipDBManager.create(MainApplication.getInstance()
				.getApplicationContext(), dbpath, subjectIdTeachingId);
		this.context = context;
	}

	public  static synchronized UnzipDBManager getInstance(Context context, String dbpath, String subjectIdTeachingId) {
		// Each call builds a fresh instance and reopens the database, always using the application
		// context rather than the passed one.
		noticeManager = new UnzipDBManager(MainApplication.getInstance()
				.getApplicationContext(), dbpath, subjectIdTeachingId);
		return noticeManager;
	}
	
	public Bean queryByf_mainsec(int f_mainsec ){
		ZipSQLiteTemplate zst = ZipSQLiteTemplate.getInstance(manager);
		Bean temp=zst.queryForObject(new RowMapper<Bean>() {

			@Override
			public Bean mapRow(Cursor cursor,int index) {
				Bean bean = new Bean();
				bean.f_begin =cursor.getString(cursor.getColumnIndex("f_begin"));
				bean.f_end = cursor.getString(cursor.getColumnIndex("f_end"));
				bean.f_mainsec = cursor.getString(cursor.getColumnIndex("f_mainsec"));
				return bean;
			}
		},"select * from mfg_f_secpositon where f_mainsec=?",new String[]{f_mainsec+""});
		return temp;
	}

	public List<Bean> queryByf_mainsecForAll(){
		ZipSQLiteTemplate zst = ZipSQLiteTemplate.getInstance(manager);
		List<Bean> temp=zst.queryForList(new RowMapper<Bean>() {
			
			@Override
			public Bean mapRow(Cursor cursor,int index) {
				Bean bean = new Bean();
				bean.f_begin =cursor.getString(cursor.getColumnIndex("f_begin"));
				bean.f_end = cursor.getString(cursor.getColumnIndex("f_end"));
				bean.f_mainsec = cursor.getString(cursor.getColumnIndex("f_mainsec"));
				return bean;
			}
			},"select * from mfg_f_secpositon",new String[]{});
				return temp;
	}

	/******************************************************************************/
	/** 根据试题f_id的集合查询试题 */
	/******************************************************************************/
	public List<TestQuestionBean> queryByTestIds(String subjectId,String[] args) {
		ZipSQLiteTemplate zst = ZipSQLiteTemplate.getInstance(manager);
		
		
		// Builds one placeholder per id, e.g. three ids give "?,?,?", so the ids are bound as
		// parameters; args must hold at least one id.
		StringBuffer sb=new StringBuffer();
		for (String string : args) {
			sb.append('?').append(',');
		}
		// Drops the trailing comma; with empty args the buffer is empty and this call throws.
		sb.deleteCharAt(sb.length()-1);
		List<TestQuestionBean> temp=zst.queryForList(new RowMapper<TestQuestionBean>() {
			
			@Override
			public TestQuestionBean mapRow(Cursor cursor,int index) {
				TestQuestionBean tqbean =new TestQuestionBean();
				
				tqbean.f_id=cursor.getString(cursor.getColumnIndex("f_id"));
				tqbean.f_selbody=cursor.getString(cursor.getColumnIndex("f_selbody"));
				tqbean.f_class=cursor.getString(cursor.getColumnIndex("f_class"));
				tqbean.f_secorder=cursor.getString(cursor.getColumnIndex("f_secorder"));
				tqbean.f_mainsec=cursor.getString(cursor.getColumnIndex("f_mainsec"));
				// f_type is read as an int while the other columns are read as strings.
				tqbean.f_type=cursor.getInt(cursor.getColumnIndex("f_type"));
				return tqbean;
			}
			
		}, "select * from mfg_f_questions where f_id in ( "+sb.toString()+")", args);
		
		return temp;
		
	}
	
	/**
	 * Joins the values with commas, e.g. ("1","2","3") gives "1,2,3"; null returns null and an
	 * empty array returns "".
	 */
	public String argsCast(String...args){
		
		StringBuffer sb=new StringBuffer();
		String sss=null;
		if (args!=null) {
			for (int i = 0; i <args.length; i++) {
				sb.append(args[i]);
				if (i < args.length-1&&args.length-1>=0) {
					sb.append(",");
				}
				
				
			}
			sss =sb.toString();
			
		}
		return sss;
	}

}
