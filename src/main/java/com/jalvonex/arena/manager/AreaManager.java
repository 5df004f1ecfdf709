/*
 * Reads a province, city and county hierarchy from the area.db database. Each row of the area
 * table links to its parent through f_parent, and provinces are the rows whose f_parent is 0.
 * Every query gets the template for the shared database manager and maps cursor rows to Province,
 * City or County using the same four columns. Child lists filter on f_parent, single lookups match
 * f_id, and upward lookups use a subquery on the child's f_parent.
 */
package com.jalvonex.arena.manager;

import android.content.Context;
import android.database.Cursor;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.City;
import com.jalvonex.arena.bean.County;
import com.jalvonex.arena.bean.Province;
import com.jalvonex.arena.db.AreaDBManager;
import com.jalvonex.arena.db.AreaSQLiteTemplate;

import java.util.List;

public class AreaManager {

	private Context context;
	private static AreaManager noticeManager = null;
	/**
	 * The database manager is static and set only in the constructor, so it exists once
	 * getInstance has run.
	 */
	private static AreaDBManager manager = null;

	private AreaManager(Context context) {
		manager = AreaDBManager.create(context, "area.db");
		this.context = context;
	}

	/**
	 * The context argument is ignored; the application context is used so the singleton keeps no
	 * shorter-lived context.
	 */
	public static synchronized AreaManager getInstance(Context context) {

		if (noticeManager == null) {
			noticeManager = new AreaManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return noticeManager;
	}

	public List<Province> queryProvinces() {
		// Provinces are the rows with f_parent equal to 0; the mapper copies id, name, parent and
		// order.
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForList(new AreaSQLiteTemplate.RowMapper<Province>() {

			@Override
			public Province mapRow(Cursor cursor, int index) {

				Province province = new Province();

				province.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				province.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				province.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				province.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return province;
			}
		}, "select * from area where f_parent=?", new String[] { "0" });
	}

	/**
	 * Returns the rows whose f_parent equals the given id; for example provinceId 11 binds "11".
	 * Because the Integer is concatenated, a null id binds the text "null".
	 */
	public List<City> queryCityByProvinceId(final Integer provinceId) {
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForList(new AreaSQLiteTemplate.RowMapper<City>() {
			@Override
			public City mapRow(Cursor cursor, int index) {
				City city = new City();
				city.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				city.setF_name(cursor.getString(cursor.getColumnIndex("f_name")));
				city.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				city.setF_order(cursor.getInt(cursor.getColumnIndex("f_order")));
				return city;
			}
		}, "select * from area where f_parent=?",
				new String[] { provinceId + "" });

	}

	public List<County> queryCountyByCityId(final Integer cityId) {
		// Same pattern one level down: the counties whose parent is the given city.
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForList(new AreaSQLiteTemplate.RowMapper<County>() {

			@Override
			public County mapRow(Cursor cursor, int index) {
				County county = new County();
				county.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				county.setF_name(cursor.getString(cursor.getColumnIndex("f_name")));
				county.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				county.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return county;
			}
		}, "select * from area where f_parent=?",
				new String[] { (cityId + "") });
	}

	/**
	 * Matches on f_id alone, so whichever row has that id is mapped as a City, whatever its level.
	 */
	public City queryCityById(final String cityId) {
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForObject(new AreaSQLiteTemplate.RowMapper<City>() {

			@Override
			public City mapRow(Cursor cursor, int index) {
				City city = new City();
				city.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				city.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				city.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				city.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return city;
			}
		}, "select * from area where f_id=?",
				new String[] { cityId });

	}

	public Province queryProvinceById(final String provinceId) {
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForObject(new AreaSQLiteTemplate.RowMapper<Province>() {

			@Override
			public Province mapRow(Cursor cursor, int index) {
				Province p = new Province();
				p.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				p.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				p.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				p.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return p;
			}
		}, "select * from area where f_id=?",
				new String[] { provinceId });

	}

	public County queryCountyById(final String countyId) {
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForObject(new AreaSQLiteTemplate.RowMapper<County>() {

			@Override
			public County mapRow(Cursor cursor, int index) {
				County c = new County();
				c.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				c.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				c.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				c.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return c;
			}
		}, "select * from area where f_id=?", new String[] { countyId });
	}

	/**
	 * 根据区县查询城市信息
	 * 
	 * @param countyId
	 * @return
	 */
	public City queryCityByCountyId(final String countyId) {
		// The subquery takes the county row's f_parent and selects the row with that id. For
		// example, county 1101 with f_parent 11 yields row 11.
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForObject(new AreaSQLiteTemplate.RowMapper<City>() {

			@Override
			public City mapRow(Cursor cursor, int index) {
				City c = new City();
				c.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				c.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				c.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				c.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return c;
			}
		}, "select * from area where f_id=(select f_parent from area where f_id=?)",
				new String[] { countyId });
	}

	public Province queryProvinceByCityId(final String cityId) {
		// Same subquery pattern one level up: the city row's f_parent picks the province row.
		AreaSQLiteTemplate st = AreaSQLiteTemplate.getInstance(manager);
		return st.queryForObject(new AreaSQLiteTemplate.RowMapper<Province>() {

			@Override
			public Province mapRow(Cursor cursor, int index) {
				Province p = new Province();
				p.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
				p.setF_name(cursor.getString(cursor
						.getColumnIndex("f_name")));
				p.setF_parent(cursor.getInt(cursor
						.getColumnIndex("f_parent")));
				p.setF_order(cursor.getInt(cursor
						.getColumnIndex("f_order")));
				return p;
			}
		}, "select * from area where f_id=(select f_parent from area where f_id=?)",
				new String[] { cityId });
	}

	/**
	 * Chains two lookups, county to city and then that city's id to province. If no city is found,
	 * an empty Province is returned; otherwise whatever the second lookup gives is returned.
	 */
	public Province queryProvinceByCountyId(final String countyId) {
		Province p = new Province();
		City city = queryCityByCountyId(countyId);
		if (city != null) {
			p = queryProvinceByCityId(city.getF_id() + "");
		}
		return p;
	}

}
