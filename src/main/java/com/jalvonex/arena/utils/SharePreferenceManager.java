/*
 * Persists small value objects and flags in private SharedPreferences files. Bean-shaped values
 * are written and read by reflection: each declared field becomes a key named after the field, and
 * its type, looked up in TYPES, picks the typed put or get. Bean setters clear the bean's file
 * first, so one file holds one object; bean getters return either a default bean or null when the
 * file is empty. The flag methods at the end mostly share the "first_status" file, and some add a
 * user id to the key.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonex.arena.bean.LastNoticeTime;
import com.jalvonex.arena.bean.ScreenSizeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.arena.bean.PotectMDMUserInfoBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SharePreferenceManager{
	
	public static  final int CLZ_BYTE = 1; 
	public static  final int CLZ_SHORT = 2; 
	public static  final int CLZ_INTEGER = 3; 
	public static  final int CLZ_LONG = 4; 
	public static  final int CLZ_STRING = 5; 
	public static  final int CLZ_BOOLEAN = 6; 
	public static  final int CLZ_FLOAT = 7; 
	public static  final int CLZ_DOUBLE = 8; 
	
	/**
	 * Maps each supported field type to a CLZ_ code; the keys are primitive classes such as
	 * int.class, so boxed fields like Integer have no entry. Every field a bean declares must have
	 * a type in this map, because the reflective methods unbox the lookup result.
	 */
	public static  final Map<Class<?>,Integer> TYPES = new HashMap<Class<?>,Integer>();
	
	private static final String SP_NAME_REGISTER_MSG = "sp_name_register_msg";
	private static final String SP_NAME_SCREEN_SIZE = "sp_name_screen_size";
	private static final String SP_NAME_NOTICE_LAST_TIME = "sp_name_notice_last_time";
	private static final String SP_NAME_PROJECT_ID = "sp_name_projectid";
	private static final String SP_NAME_ARENA_TIME = "sp_name_arena_time";
	private static final String SP_NAME_MDM_USERINFO = "sp_name_mdm_userinfo";
	private static final String SP_NAME_MDM_CREATE_TIME = "sp_name_mdm_createtime";
	
	static {
		TYPES.put(byte.class, CLZ_BYTE);
		TYPES.put(short.class, CLZ_SHORT);
		TYPES.put(int.class, CLZ_INTEGER);
		TYPES.put(long.class, CLZ_LONG);
		TYPES.put(String.class, CLZ_STRING);
		TYPES.put(boolean.class, CLZ_BOOLEAN);
		TYPES.put(float.class, CLZ_FLOAT);
		TYPES.put(double.class, CLZ_DOUBLE);
	}

	/**
	 * Replaces the whole content of the named file: it clears and commits first, then writes the
	 * bean's fields in a second commit. A null bean leaves the file cleared and empty, which the
	 * getters treat as nothing stored.
	 */
	private static final void setObject(Context ct,String spname,Object bean){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(spname,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
		if(bean!=null )setObject(settingsPreferences,bean);
	}
	
	/**
	 * The bean argument is not used; passing null to setObject only clears the file.
	 */
	private static final void cleanObject(Context ct,String spname,Object bean){
		setObject(ct, spname, null);
	}
	
	public static final void setLastNoticeTime(Context ct,LastNoticeTime bean){
		setObject(ct, SP_NAME_NOTICE_LAST_TIME, bean);
	}
	
	/**
	 * Always returns a bean: when the file is empty, the fields keep whatever LastNoticeTime's
	 * constructor gives them.
	 */
	public static final LastNoticeTime getLastNoticeTime(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_NOTICE_LAST_TIME,Context.MODE_PRIVATE);
		LastNoticeTime bean = new LastNoticeTime();
		if(!settingsPreferences.getAll().isEmpty()){
			getObject(settingsPreferences, bean);
		}
		return bean;
	}
	
	public static final ScreenSizeBean getScreenSize(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_SCREEN_SIZE,Context.MODE_PRIVATE);
		ScreenSizeBean bean = new ScreenSizeBean();
		if(!settingsPreferences.getAll().isEmpty()){
			getObject(settingsPreferences, bean);
		}
		return bean;
	}
	
	/**
	 * Same clear-then-write as setObject(Context, ...) but without its null check, so bean must
	 * not be null, because the reflective writer reads its class.
	 */
	public static final void setScreenSize(Context ct,ScreenSizeBean bean){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_SCREEN_SIZE,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
		setObject(settingsPreferences,bean);
	}
	
	/**
	 * Returns one of three results: null when the file is empty, the stored id, or "" if the file
	 * has entries but no "id" key.
	 */
	public static final String getProjectId(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_PROJECT_ID,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			return settingsPreferences.getString("id","");
		}else{
			return null;
		}
	}
	
	public static final void cleanProjectId(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_PROJECT_ID,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
	}
	
	/**
	 * A null id clears the file, the clear below then finds it empty, and putString with null
	 * removes the key, so the file ends empty and getProjectId returns null.
	 */
	public static final void setProjectId(Context ct,String projectid){
		if(projectid==null){
			cleanProjectId(ct);
		}
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_PROJECT_ID,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
		settingsPreferences.edit().putString("id", projectid).commit();
	}
	
	/**
	 * Kept in its own file, apart from the project id, so neither overwrites the other.
	 */
	public static final String getMDMCreateTime(Context ct){
		return ct.getSharedPreferences(SP_NAME_MDM_CREATE_TIME,Context.MODE_PRIVATE).getString("time",null);
	}
	
	public static final void setMDMCreateTime(Context ct,String time){
		// Writes without clearing, so only the "time" key is replaced.
		ct.getSharedPreferences(SP_NAME_MDM_CREATE_TIME,Context.MODE_PRIVATE).edit().putString("time", time).commit();
	}
	
	
	public static final PotectBean getLastArenaPotect(Context ct,String userid){
		// The file name is per user: userid "42" gives "sp_name_arena_time42", so each user's
		// record is cleared and written on its own. Unlike the notice and screen-size getters, an
		// empty file yields null rather than a default bean.
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_ARENA_TIME+userid,Context.MODE_PRIVATE);
		PotectBean bean = null;
		if(!settingsPreferences.getAll().isEmpty()){
			bean = new PotectBean();
			getObject(settingsPreferences, bean);
		}
		return bean;
	}
	
	/**
	 * protect must not be null, because the reflective writer reads its class after the clear has
	 * already been committed.
	 */
	public static final void setLastArenaPotect(Context ct,PotectBean protect,String userid){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_ARENA_TIME+userid,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
		setObject(settingsPreferences, protect);
	}
	
	public static final void cleanLastArenaPotect(Context ct,String userid){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_ARENA_TIME+userid,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
	}
	
	/**
	 * Returns null when nothing is stored, so callers can tell "never saved" from a saved bean
	 * that holds default values.
	 */
	public static final PotectMDMUserInfoBean getLastMDMPotectUserInfo(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_MDM_USERINFO,Context.MODE_PRIVATE);
		PotectMDMUserInfoBean bean = null;
		if(!settingsPreferences.getAll().isEmpty()){
			bean = new PotectMDMUserInfoBean();
			getObject(settingsPreferences, bean);
		}
		return bean;
	}
	
	public static final void setLastMDMPotectUserInfo(Context ct,PotectMDMUserInfoBean protect){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_MDM_USERINFO,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
		setObject(settingsPreferences, protect);
	}
	
	public static final void cleanMDMPotectUserInfo(Context ct){
		SharedPreferences settingsPreferences = ct.getSharedPreferences(SP_NAME_MDM_USERINFO,Context.MODE_PRIVATE);
		if(!settingsPreferences.getAll().isEmpty()){
			settingsPreferences.edit().clear().commit();
		}
	}
	
	
	/**
	 * Puts every declared field of data into one editor and commits once at the end, so an
	 * exception in the loop skips the commit and none of this bean's values are saved. The key for
	 * each value is the field name.
	 */
	@SuppressWarnings("unchecked")
	private static void setObject(SharedPreferences settingsPreferences,
			Object data) {
		SharedPreferences.Editor editor = settingsPreferences.edit();
		Class<? extends Object> clazz = data.getClass();
		Field[] arrFiled = clazz.getDeclaredFields();

		try {
			for (Field f : arrFiled) {
				f.setAccessible(true);
				// 得到字段类型
				int type = TYPES.get(f.getType());
				// Byte, short and int share putInt; the cases cover every code that TYPES holds.
				switch (type) {
				case CLZ_BYTE:
				case CLZ_SHORT:
				case CLZ_INTEGER:
					editor.putInt(f.getName(), f.getInt(data));
					break;
				case CLZ_LONG:
					editor.putLong(f.getName(), f.getLong(data));
					break;
				case CLZ_FLOAT:
					editor.putFloat(f.getName(), f.getFloat(data));
					break;
				case CLZ_DOUBLE:
					// Preferences have no double type, so the value is narrowed to float, and
					// getObject widens it back with only float precision left.
					editor.putFloat(f.getName(), (float)f.getDouble(data));
					break;
				case CLZ_BOOLEAN:
					editor.putBoolean(f.getName(), f.getBoolean(data));
					break;
				case CLZ_STRING:
					editor.putString(f.getName(), (String) f.get(data));
					break;
				}
			}

			editor.commit();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Fills bean's non-static fields from keys named after them, reading each with the same type
	 * setObject used, for example getInt then a cast for a short field. A missing key yields 0,
	 * false or null, so such fields are overwritten with those defaults rather than left as
	 * constructed.
	 */
	@SuppressWarnings("unchecked")
	private static void getObject(SharedPreferences settingsPreferences,
			Object bean) {
		Class<? extends Object> clazz = bean.getClass();
		Field[] arrFiled = clazz.getDeclaredFields();

		try {
			for (Field f : arrFiled) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue; // serialVersionUID is not stored state
				f.setAccessible(true);
				// 得到字段类型
				int type = TYPES.get(f.getType());
				switch (type) {
				case CLZ_BYTE:
					byte byteValue = (byte) settingsPreferences.getInt(f.getName(), 0);
					f.set(bean, byteValue);
					break;
				case CLZ_SHORT:
					short shortValue = (short) settingsPreferences.getInt(f.getName(), 0);
					f.set(bean, shortValue);
					break;
				case CLZ_INTEGER:
					int intValue = settingsPreferences.getInt(f.getName(), 0);
					f.set(bean, intValue);
					break;
				case CLZ_LONG:
					long longValue = settingsPreferences.getLong(f.getName(), 0);
					f.set(bean, longValue);
					break;
				case CLZ_FLOAT:
					float floatValue = settingsPreferences.getFloat(f.getName(), 0);
					f.set(bean, floatValue);
					break;
				case CLZ_DOUBLE:
					// The stored float is widened to double: a saved 0.1 comes back as
					// 0.10000000149011612.
					double doubleValue = settingsPreferences.getFloat(f.getName(), 0);
					f.set(bean, doubleValue);
					break;
				case CLZ_BOOLEAN:
					boolean bool = settingsPreferences.getBoolean(f.getName(), false);
					f.set(bean, bool);
					break;
				case CLZ_STRING:
					String str = settingsPreferences.getString(f.getName(), null);
					f.set(bean, str);
					break;
				}
			}
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * The "first" flags in "first_status" read true until they are first set, so a fresh install
	 * reports every such state as true.
	 */
	public static final void setIsFirstEnterMDMPk(Context mContext,boolean isFirst){
	    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit=sp.edit();
	    edit.putBoolean("isFirstEnterMdm", isFirst);
	    edit.commit();
	  }
	  public static final boolean isFirstEnterMDMPk(Context mContext){
	    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
	    return sp.getBoolean("isFirstEnterMdm", true);
	  }
	  
	  public static final void setIsFirstCreateMDMPk(Context mContext,boolean isFirst){
		    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit=sp.edit();
		    edit.putBoolean("isFirstCreateMdm", isFirst);
		    edit.commit();
		  }
		  public static final boolean isFirstCreateMDMPk(Context mContext){
		    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
		    return sp.getBoolean("isFirstCreateMdm", true);
		  }
	  
	  public static final void setIsFirstCreateFastPk(Context mContext,boolean isFirst){
		    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit=sp.edit();
		    edit.putBoolean("isFirstCreateFast", isFirst);
		    edit.commit();
		  }
		  public static final boolean isFirstCreateFastPk(Context mContext){
		    final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
		    return sp.getBoolean("isFirstCreateFast", true);
		  }
		  /**
		   * Per-user key: userid "42" reads and writes "lastSignInCloseTime42", and 0 means
		   * nothing has been recorded.
		   */
		  public static final void setSignInCloseTime(Context mContext,long closeTime,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit=sp.edit();
			  edit.putLong("lastSignInCloseTime"+userid, closeTime);
			  edit.commit();
		  }
		  public static final long getSignInCloseTime(Context mContext,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  return sp.getLong("lastSignInCloseTime"+userid, 0);
		  }
		  /**
		   * Uses its own "last_time_note" file instead of "first_status"; a missing value reads as
		   * 0.
		   */
		  public static final void setLastTime(Context mContext,long closeTime,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("last_time_note", Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit=sp.edit();
			  edit.putLong("last_time"+userid, closeTime);
			  edit.commit();
		  }
		  public static final long getLastTime(Context mContext,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("last_time_note", Context.MODE_PRIVATE);
			  return sp.getLong("last_time"+userid, 0);
		  }
		  public static final void setIsShowSignInPop(Context mContext,boolean isShow,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit=sp.edit();
			  edit.putBoolean("isShowSignInPop"+userid, isShow);
			  edit.commit();
		  }
		  /**
		   * Reports true for any user id whose flag has not been stored yet.
		   */
		  public static final boolean isShowSignInPop(Context mContext,String userid){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  return sp.getBoolean("isShowSignInPop"+userid, true);
		  }
		  
		  public static final void setIsShowGuide(Context mContext,boolean isShow){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit=sp.edit();
			  edit.putBoolean("isShowGuide", isShow);
			  edit.commit();
		  }
		  public static final boolean isShowGuide(Context mContext){
			  final SharedPreferences sp=mContext.getSharedPreferences("first_status", Context.MODE_PRIVATE);
			  return sp.getBoolean("isShowGuide", true);
		  }
}
