/*
 * Keeps a SQLite record of downloads in one download table keyed by service_id, with one row per
 * item holding its URL, local path, sizes, status code and grade, subject and teaching ids. A
 * private helper creates the table on first open, and the outer class holds one writable handle
 * that getDb reopens lazily after close(). Write methods first call existsDownload and then insert
 * or update, all inside a lock shared by every instance. Read methods map columns by position into
 * DownLoadFileData objects or Bundles. Status codes written here are 1 on pause, 4 on completion
 * and 0 after unzip.
 */
package com.jalvonex.arena.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.jalvonex.arena.bean.DownLoadFileData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase {
	private static final String FOLDER_DB_NAME = "test_question_download.db";//sqlite下载记录数据库名称
    private SQLiteDatabase mDb = null;
	private MyDBHelper mDbHelper;
	private final int DATABASE_VERSION = 1;
    private static final String TAG = "GameService";
    /**
     * Static, so writers in every DownloadDatabase instance take the same lock, even though each
     * instance holds its own mDb.
     */
    private static Object dblock = new Object();

	/**
	 * 构造函数
	 */
	public DownloadDatabase(Context _context) {
		mDbHelper = new MyDBHelper(_context, FOLDER_DB_NAME, null, DATABASE_VERSION);
		//初始化数据库
		try {
			// Opens eagerly; if this fails the exception is dropped and mDb stays null, so getDb
			// tries again on the next call.
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
		}
	}
	
    /**
     * Closes the handle when the object is garbage-collected, in case close() was never called.
     */
    protected void finalize() throws Throwable {   
        if(mDb != null) {
        	mDb.close();
        	mDb = null;
        }
        super.finalize();
    }
    
    /**
     * 删除所有数据
     */
    public void deleteAllData() {
		synchronized (dblock) {
	    	try {
	    		mDb = getDb();
				// A null where clause removes every row in the table.
				mDb.delete("download",null,null);
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
     * 删除历史数据
     */
    public void deleteDownload(String service_id) {
		synchronized (dblock) {
			try {
				mDb = getDb();
				String sql = "delete from download where service_id = ?";
				mDb.execSQL(sql, new Object[] { String.valueOf(service_id) });
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
     * 添加一组下载数据
     */
    public void addDownload(DownLoadFileData item) {
		synchronized (dblock) {
	    	try {
	    		mDb = getDb();
	    		
	    		// An existing row with the same serviceId is left as it is; this method only
	    		// inserts and never updates.
	    		boolean exit = existsDownload(item.serviceId);
	    		if (!exit) {
	    			// No time value is put here, so the row takes the column default for time,
	    			// which geDownLoadtData sorts by.
	    			ContentValues content = new ContentValues();
		    		content.put("service_id",item.serviceId);
		    		content.put("filename",item.fileName);
		    		content.put("url", item.P_path);
		    		content.put("completed", item.completedSize);
		    		content.put("status", item.status);
		    		content.put("total",item.filesize);
		    		content.put("filepath", item.localpath);
		    		content.put("gradeId",item.gradeId);
		    		content.put("subjectId", item.subjectId);
		    		content.put("teachingId",item.teachingId);
		    		content.put("versioncode", item.P_version);
		    		mDb.insert("download",null,content);
				}
			} catch (Exception e) {
				e.printStackTrace( );
			}
		}
    }

    /**
     * 添加一组下载数据
     */
    public void addDownload(String service_id,String filename,String url,long total,long completed,
    		int status,String filepath,String gradeId,String subjectId,String teachingId,String versionId,long time) {
		synchronized (dblock) {
	    	try {
	    		mDb = getDb();
	    		
	    		boolean exit = existsDownload(service_id);
	    		if (!exit) {
	    			ContentValues content = new ContentValues();
		    		content.put("service_id",service_id);
		    		content.put("filename",filename);
		    		content.put("url", url);
		    		content.put("completed", completed);
		    		content.put("status", status);
		    		content.put("total",total);
		    		content.put("filepath", filepath);
		    		content.put("gradeId",gradeId);
		    		content.put("subjectId", subjectId);
		    		content.put("teachingId",teachingId);
		    		content.put("versioncode", versionId);
		    		// Unlike the object overload, this one stores the caller's time, which
		    		// geDownLoadtData orders by.
		    		content.put("time", time);
		    		mDb.insert("download",null,content);
				}
			} catch (Exception e) {
				e.printStackTrace( );
			}
		}
    }
    
    /**
     * 设置暂停下载
     */
    public void setPaused(String service_id,String filename,String url,int completed,int total,String filepath) {
		synchronized (dblock) {
	    	try {
	    		mDb = getDb();
	    		//查询是否存在
	    		String sql = null;
	    		Object[] args = null;
	    		boolean exit = existsDownload(service_id);
	    		if (exit) {
	    			 // On an existing row only status and completed change; the filename, url,
	    			 // total and filepath arguments are not used in this branch.
	    			 sql = "update download set status = 1, completed= " + completed + " where service_id = ?";
	    			 args = new Object[] { String.valueOf(service_id) };
				} else {
					// The two ints are spliced into the SQL text, e.g. completed 512 and total
					// 2048 give values(?, ?, ?, 1, 512,2048, ?, ?), while the strings and the
					// current time in milliseconds go in as bound arguments.
					sql = "insert into download (service_id,  filename, url, status, completed, total, filepath, time)" +
							"values(?, ?, ?, 1, " + completed + "," + total + ", ?, ?)";
					args = new Object[] { String.valueOf(service_id), String.valueOf(filename), String.valueOf(url),
							String.valueOf(filepath), String.valueOf(System.currentTimeMillis()) };
				}
	    		mDb.execSQL(sql, args);
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
     * 设置下载成功
     */
    public void setCompleted(String service_id,String filename,String url,int total,String filepath) {
		synchronized (dblock) {
	    	try{
	    		mDb = getDb();
	    		
	    		String sql = null;
	    		Object[] args = null;
	    		//查询是否存在
	    		boolean exit = existsDownload(service_id);
	    		if (exit) {//设置下载完成
	    			 // completed=total copies the row's own total, so a row with total 2048 ends
	    			 // with completed 2048 whatever was downloaded before.
	    			 sql = "update download set status = 4, completed=total where service_id = ?";
	    			 args = new Object[] { String.valueOf(service_id) };
				} else {//设置下载完成
					 // With no existing row, total fills both completed and total, so the new row
					 // is recorded as fully downloaded.
					 sql = "insert into download (service_id, filename,url, status, completed, total, filepath, time)" +
							"values(?, ?, ?, 4, " + total + "," + total + ", ?, ?)";
					 args = new Object[] { String.valueOf(service_id), String.valueOf(filename), String.valueOf(url),
							String.valueOf(filepath), String.valueOf(System.currentTimeMillis()) };
				}
	    		mDb.execSQL(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 设置解压完成  1未解压   0解压完成
     */
    public void setUnzipCompleted(String service_id) {
		synchronized (dblock) {
			try {
				mDb = getDb();
				//查询是否存在
				boolean exit = existsDownload(service_id);
				// A missing row is not created, so the call then does nothing.
				if (exit) {// 设置解压完成
					mDb = getDb();
					// Writes status 0 over whatever status the row had, such as 4 from
					// setCompleted.
					String sql = "update download set status = 0 where service_id = ?";
					mDb.execSQL(sql, new Object[] { String.valueOf(service_id) });
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 判断是否存在
     */
    public boolean existsDownload(String service_id) {
    	// Takes no lock itself; the add and set methods call it while already holding dblock, so
    	// their check and the write that follows happen under one lock.
    	mDb = getDb();
    	String sql = "select * from download where service_id = ?";
		Cursor cursor =  mDb.rawQuery(sql, new String[] { String.valueOf(service_id) });
		// Only whether at least one row matches is checked, and the cursor is closed on both
		// paths.
		if( cursor.moveToNext() ) {
			cursor.close();
			return true;
		} else {
			cursor.close();
		}
        return false;
    }
    
    /**
     * 获得下载数据表内容
     */
    public Cursor geDownLoadtData(){
    	mDb = getDb();
    	String sql = "select * from download  order by time desc";
    	// The cursor is returned open and the caller must close it; rows come sorted by the time
    	// column, descending.
    	Cursor cursor = mDb.rawQuery(sql, null);
    	return cursor;
    }
    
    /**
     * 根据teacingId gradeId SubjectID获得下载数据表内容
     */
    public DownLoadFileData getData(String teachingid,String gradeId,String subjectId){
    	mDb = getDb();
    	DownLoadFileData item =null;
    	// The key is the plain concatenation of the three ids, e.g. teachingid 3, gradeId 7 and
    	// subjectId 12 give service_id 3712.
    	String service_id = teachingid+gradeId+subjectId;
    	String sql = "select * from download where service_id = ? order by service_id desc";
    			Cursor cursor = mDb.rawQuery(sql, new String[] { service_id });
		// Only the first matching row is read, with columns taken by position in onCreate's order:
		// 1 service_id through 10 teachingId, skipping 0 id.
		if( cursor.moveToNext() ) {
			item = new DownLoadFileData();
			item.serviceId = cursor.getString(1);
			item.fileName = cursor.getString(2);
			item.P_path = cursor.getString(3);
			item.status = cursor.getInt(4);
			// downsize is filled from the completed column.
			item.downsize = cursor.getInt(5);
			item.filesize = cursor.getInt(6);
			item.localpath = cursor.getString(7);
			
			item.gradeId = cursor.getString(8);
			item.subjectId = cursor.getString(9);
			item.teachingId = cursor.getString(10);
		}
		cursor.close();
    	// Null when no row has this key.
    	return item;
    }
    
    /**
     * 根据service_id获得下载数据表内容
     */
    public Bundle getData(String service_id){
    	mDb = getDb();
    	Bundle item = null;
    	String sql = "select * from download where service_id = ? order by service_id desc";
    			Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(service_id) });
		if( cursor.moveToNext() ) {
			item = new Bundle();
			// Column 1 feeds both service_id, read as an int, and package_name, read as a string;
			// url column 3 fills both icon and url.
			item.putInt("service_id", cursor.getInt(1));
			item.putString("package_name", cursor.getString(1));
			item.putString("filename", cursor.getString(2));
			item.putString("icon", cursor.getString(3));
			item.putString("url", cursor.getString(3));
			item.putInt("status", cursor.getInt(4));
			item.putInt("completed", cursor.getInt(5));
			item.putInt("total", cursor.getInt(6));
			item.putString("filepath", cursor.getString(7));
		}
		cursor.close();
    	// Null when no row matches.
    	return item;
    }

    
    /**
     * 从下载数据表内获得下载数据
     */
    public Bundle getDownLoadData(String service_id){
    	mDb = getDb();
    	Bundle item = null;
    	String sql = "select * from download where service_id = ?";
    			Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(service_id) });
		if( cursor.moveToNext() ) {
			item = new Bundle();
			item.putInt("service_id", cursor.getInt(1));
			item.putString("filename", cursor.getString(2));
			item.putString("url", cursor.getString(3));
			item.putInt("status", cursor.getInt(4));
			// completed comes from the current length of the file at filepath instead of the
			// stored column, so it reflects the bytes on disk; a missing file gives 0.
			item.putInt("completed", (int) new File(cursor.getString(7)).length());
			item.putInt("total", cursor.getInt(6));
			item.putString("filepath", cursor.getString(7));
		}
		cursor.close();
    	return item;
    }

    /**
     * 从下载信息表读取所有下载信息
     * 
     * @param status 只要状态信息
     *            -1:所有 ,  其他根据下载库的状态返回
     * 
     */
    public List<Bundle> listAllData(int status){
    	ArrayList<Bundle> mList = new ArrayList<Bundle>();
    	mDb = getDb();
    	String sql = null;
    	// Any negative status, such as -1, selects every row; otherwise only rows with that status
    	// are returned, e.g. 4 for completed downloads.
    	if (status>=0) {
    		sql = "select * from download where status = '" + status + "' order by service_id desc";
		} else {
			sql = "select * from download order by service_id desc";
		}
		// service_id is a varchar column, so the ordering compares text: in descending order '9'
		// comes before '10'.
		Cursor cursor =  mDb.rawQuery(sql, null);
		while( cursor.moveToNext() ) {
			Bundle item = new Bundle();
			item.putInt("service_id", cursor.getInt(1));
			item.putString("filename", cursor.getString(2));
			item.putString("icon", cursor.getString(3));
			item.putString("url", cursor.getString(3));
			item.putInt("status", cursor.getInt(4));
			item.putInt("completed", cursor.getInt(5));
			item.putInt("total", cursor.getInt(6));
			item.putString("filepath", cursor.getString(7));
			mList.add(item);
		}
		cursor.close();
    	return mList;
    }
    
    /**
     * 从下载信息表读取第一条下载信息
     * 
     * @param status 只要状态信息
     *            -1:所有 ,  其他根据下载库的状态返回
     * 
     */
    public List<Bundle> listData(int status){
    	ArrayList<Bundle> mList = new ArrayList<Bundle>();
    	mDb = getDb();
    	String sql = null;
    	if (status>=0) {
    		sql = "select * from download where status = '" + status + "' order by service_id desc";
		} else {
			sql = "select * from download order by service_id desc";
		}
		Cursor cursor =  mDb.rawQuery(sql, null);
		// Only the first row is read, so the list holds at most one Bundle and is empty when
		// nothing matches.
		if( cursor.moveToNext() ) {
			Bundle item = new Bundle();
			item.putInt("service_id", cursor.getInt(1));
			item.putString("filename", cursor.getString(2));
			item.putString("icon", cursor.getString(3));
			item.putString("url", cursor.getString(3));
			item.putInt("status", cursor.getInt(4));
			item.putInt("completed", cursor.getInt(5));
			item.putInt("total", cursor.getInt(6));
			item.putString("filepath", cursor.getString(7));
			mList.add(item);
		}
		cursor.close();
    	return mList;
    }
    
	/*
	 * 取得操作的对象
	 */
    private SQLiteDatabase getDb() {
		// Reopens only when close() or a failed open has left mDb null; if opening fails again,
		// the error is logged and null is returned.
		if (mDb == null) {
			try {
				mDb = mDbHelper.getWritableDatabase();
			} catch (Exception e) {
				Log.i(TAG ,e.toString());
			}
		}
		return mDb;
	}
    
    /**
     * After close(), the next database call reopens the handle through getDb.
     */
    public void close(){
    	if (mDb != null) {
    		mDb.close();
    		mDb = null;
		}
    }
    
	/**
	 * Creates the schema on first open; with the version fixed at 1, onUpgrade has nothing to
	 * handle.
	 */
	class MyDBHelper extends SQLiteOpenHelper {
		public MyDBHelper(Context _context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(_context, name, factory, version);
		}

		public void onCreate(SQLiteDatabase db) {
	    	//创建新的数据库
			StringBuilder sql = new StringBuilder(1024);
			// IF NOT EXISTS keeps the create from failing if the table is already present.
			sql.append("CREATE TABLE IF NOT EXISTS download (");
			// This column order fixes the positions read with cursor.getXxx(n) elsewhere: 0 id, 1
			// service_id, 2 filename, 3 url, 4 status, 5 completed, 6 total, 7 filepath, 8
			// gradeId, 9 subjectId, 10 teachingId, 11 versioncode, 12 time; inserting a column
			// shifts them all.
			sql.append("id INTEGER primary key autoincrement,");
			sql.append("service_id  varchar(32) not null default '',");
			sql.append("filename varchar(32) not null default '',");//名字
			sql.append("url varchar(32) not null default '',");
			sql.append("status int(1) not null default 0,");
			sql.append("completed int(11) not null default 0,");//已经下载的大小
			sql.append("total int(11) not null default 0,");
			sql.append("filepath varchar(128) not null default '',");
			sql.append("gradeId varchar(128) not null default '',");
			sql.append("subjectId varchar(128) not null default '',");
			sql.append("teachingId varchar(128) not null default '',");
			sql.append("versioncode varchar(32) not null default '',");
			sql.append("time varchar(32) not null default '')");//开始下载的时间
	        db.execSQL(sql.toString());
	        
		}

		/**
		 * The empty body means a version bump would leave the existing table unchanged.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // 版本1没有处理
		}
	}
}
