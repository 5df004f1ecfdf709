/*
 * Writes entities as rows by reflection, collecting the supported instance fields up the class
 * chain. Only save is offered, not the find, update or delete calls of xUtils 2.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils: an SQLite database in the app's database directory where
 * save(entity) writes the entity's fields as a row of the table named after its class (created
 * when missing). A numeric "id" or "_id" field is the autoincrement key and is left to SQLite.
 */
public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens a new DbUtils on each call, whereas xUtils 2 keeps one instance per database name and
	 * returns it again.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& columnType(field.getType()) != null && !fields.containsKey(field.getName())) {
					fields.put(field.getName(), field);
				}
			}
		}
		String table = entity.getClass().getName().replace('.', '_');
		String idName = fields.containsKey("id") ? "id" : fields.containsKey("_id") ? "_id" : null;
		StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
		if (idName == null) {
			create.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields.values()) {
				String name = field.getName();
				String type = columnType(field.getType());
				boolean autoId = name.equals(idName) && "INTEGER".equals(type);
				create.append(create.charAt(create.length() - 1) == '(' ? "" : ", ").append('"').append(name)
						.append("\" ").append(type)
						.append(name.equals(idName) ? (autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY") : "");
				if (!autoId) {
					field.setAccessible(true);
					Object value = field.get(entity);
					values.put(name, value == null ? null
							: value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
				}
			}
			db.execSQL(create.append(")").toString());
			db.insertOrThrow("\"" + table + "\"", null, values);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static String columnType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		if (type.isPrimitive() || type == Boolean.class || Number.class.isAssignableFrom(type)) {
			return "INTEGER";
		}
		return null;
	}
}
