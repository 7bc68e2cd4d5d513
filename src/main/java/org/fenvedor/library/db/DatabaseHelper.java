/*
 * Maps annotated bean classes onto SQLite tables, using reflection over each class's declared
 * fields, in a database named after the app package. Field types are looked up in sqlTypes to
 * build create statements. toContentValues turns a bean into insert values, and toObject copies a
 * cursor row back into a new bean. The constructor opens the database once so that onCreate or
 * onUpgrade runs, then closes it again. insert, deleteRows, queryAll and query use the database
 * field directly, so callers must call ensureOpen after construction or after close. Only fields
 * marked Annotation.Column take part, and each is matched to a column by its field name.
 */
package org.fenvedor.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenvedor.library.log.Logger;

public class DatabaseHelper extends SQLiteOpenHelper
{
	
	/**
	 * Set by ensureOpen and left pointing at a closed database after close; isOpen tells the two
	 * states apart.
	 */
	private SQLiteDatabase database;
	/**
	 * Bean classes, one table each, processed in list order by onCreate and onUpgrade.
	 */
	private ArrayList tables;
	/**
	 * Field types missing from this map get no column, even when annotated; boolean maps to
	 * INTEGER and is read back as true only for 1.
	 */
	public static final Map sqlTypes = new HashMap();
	static{
		sqlTypes.put(byte.class, "BYTE");
		sqlTypes.put(boolean.class, "INTEGER");
		sqlTypes.put(short.class, "SHORT");
		sqlTypes.put(int.class, "INTEGER");
		sqlTypes.put(long.class, "LONG");
		sqlTypes.put(String.class, "TEXT");
		sqlTypes.put(byte[].class, "BLOB");
		sqlTypes.put(float.class, "FLOAT");
		sqlTypes.put(double.class, "DOUBLE");
	}

	public DatabaseHelper(Context context, ArrayList tables, int version)
	{
		super(context, context.getPackageName(), null, version);
		this.tables = tables;
		File file = context.getDatabasePath(context.getPackageName());
		if(file.exists())
				Logger.info("DBHelper", "DB file exists: " + file.getName());
		// Opening the database here runs onCreate on first install or onUpgrade on a version
		// change, before any caller touches the tables.
		ensureOpen();
		close();
	}
	
	/**
	 * Needs a public no-arg constructor on cls. Reads the current row, first moving to row 0 when
	 * the cursor has not been moved yet. Columns absent from the cursor and unsupported field
	 * types leave the field at its default. A reflection failure stops the loop and returns the
	 * partly filled object.
	 */
	public static Object toObject(Cursor cursor, Class cls) throws IllegalAccessException, InstantiationException
	{
		Object object = cls.newInstance();
		
		if(cursor.isBeforeFirst())
		{
			cursor.moveToFirst();
		}
		Field[] fields = cls.getDeclaredFields();
		try
		{
			for(Field field : fields)
			{
				if(field.isAnnotationPresent(Annotation.Column.class))
				{
					int index =cursor.getColumnIndex(field.getName());
					if(index != -1)
					{
						if(!field.isAccessible())
						{
							field.setAccessible(true);
						}
						Class type = field.getType();
						if(type == byte.class)
						{
							// The value is read as a short and narrowed, so a stored 300 comes
							// back as 44.
							field.set(object, (byte)cursor.getShort(index));
						}
						else if(type == short.class)
						{
							field.set(object, cursor.getShort(index));
						}
						else if(type == int.class)
						{
							field.set(object, cursor.getInt(index));
						}
						else if(type == long.class)
						{
							field.set(object, cursor.getLong(index));
						}
						else if(type == String.class)
						{
							field.set(object, cursor.getString(index));
						}
						else if(type == byte[].class)
						{
							field.set(object, cursor.getBlob(index));
						}
						else if(type == boolean.class)
						{
							field.set(object, cursor.getInt(index) == 1);
						}
						else if(type == float.class)
						{
							field.set(object, cursor.getFloat(index));
						}
						else if(type == double.class)
						{
							field.set(object, cursor.getDouble(index));
						}
						
					}
					
				}
			}
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Uses the Annotation.Table name when it is present, else the class's simple name, e.g. Book.
	 */
	public static String getTableName(Class cls)
	{
		String tableName = getAnnotationValue(cls, Annotation.Table.class, "name");
		if(tableName == null)
		{
			tableName = cls.getSimpleName();
		}
		return tableName;
	}
	
	/**
	 * Invokes the annotation element named by method; a missing element or a non-String result is
	 * printed and gives null.
	 */
	public static String getAnnotationValue(Class cls, Class targetAnnotation, String method)
	{
		java.lang.annotation.Annotation tableAnno = cls.getAnnotation(targetAnnotation);
		if(tableAnno != null)
		{
			try
			{
				Method m = tableAnno.annotationType().getMethod(method);
				Object name = m.invoke(tableAnno);
				return (String)name;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Null field values match no branch, so their keys are left out and the insert uses the column
	 * default.
	 */
	public static ContentValues toContentValues(Object object)
	{
		ContentValues values = new ContentValues();
		Field[] fields = object.getClass().getDeclaredFields();
		try
		{
			for(Field field : fields)
			{
				if(!field.isAccessible())
				{
					field.setAccessible(true);
				}
				if(field.isAnnotationPresent(Annotation.Column.class))
				{
					String key = field.getName();
					Object obj = field.get(object);
					if(obj instanceof Byte)
					{
						values.put(key, (Byte)obj);
					}
					else if(obj instanceof Short)
					{
						values.put(key, (Short)obj);
					}
					else if(obj instanceof Integer)
					{
						values.put(key, (Integer)obj);
					}
					else if(obj instanceof Long)
					{
						values.put(key, (Long)obj);
					}
					else if(obj instanceof String)
					{
						values.put(key, (String)obj);
					}
					else if(obj instanceof byte[])
					{
						values.put(key, (byte[])obj);
					}
					else if(obj instanceof Boolean)
					{
						values.put(key, (Boolean)obj);
					}
					else if(obj instanceof Float)
					{
						values.put(key, (Float)obj);
					}
					else if(obj instanceof Double)
					{
						values.put(key, (Double)obj);
					}
				}
			}
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return values;
	}
	
	private String createTableSql(Class beanClass)
	{
		String name = getTableName(beanClass);
		StringBuilder sql = new StringBuilder("create table if not exists ");
		sql.append(name);
		sql.append("(");
		//create fields
		Field[] fields = beanClass.getDeclaredFields();
		// Puts commas only between columns, never before the first.
		boolean isfirst = true;
		for(Field field: fields)
		{
			Class type = field.getType();
			
			String sqlType = (String)sqlTypes.get(type);
			if(sqlType != null && field.isAnnotationPresent(Annotation.Column.class)){
				if(isfirst)
				{
					isfirst = false;
				}
				else
				{
					sql.append(",");
				}
				sql.append(field.getName() + " " + sqlType);
				if(field.isAnnotationPresent(Annotation.Primary.class))
					sql.append(" PRIMARY KEY");
			}
		}
		sql.append(")");

		return sql.toString();
	};
	
	/**
	 * Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert fails.
	 */
	public int insert(Object object)
	{
		ContentValues values = toContentValues(object);
		Class cls = object.getClass();
		return (int)database.insert(getTableName(cls), null, values);
		
	}
	
	/**
	 * getWritableDatabase creates or upgrades the database on first use; the second check reopens
	 * after close.
	 */
	public void ensureOpen(){
		if(database == null)
		{
			database = getWritableDatabase();
		}
		if(!database.isOpen())
			database = getWritableDatabase();
	}
	
	/**
	 * condition is appended verbatim as the where clause; a null or empty condition deletes every
	 * row. Errors are logged, not thrown.
	 */
	public void deleteRows(Class cls, String condition)
	{
		try
		{
			String sql = "delete  from ";
			String tableName = getTableName(cls);
			sql += tableName;
			if(condition != null && !"".equals(condition))
			{
				sql += " where " + condition;
			}
			database.execSQL(sql);
		}
		catch(Exception e)
		{
			Logger.error("DBHelper", e.getMessage());
		}
	}
	
	/**
	 * Returns null if the query throws; the caller must close the returned cursor.
	 */
	public Cursor queryAll(Class cls)
	{
		Cursor cursor = null;
		try
		{
			String sql = "select * from ";
			sql += getTableName(cls);
			cursor = database.rawQuery(sql, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.error("DBHelper", "query" + e.getMessage());
		}

		return cursor;
	}
	
	/**
	 * Rows that match where (all rows for null), whose ? take the args. Returns null if the query
	 * throws; the caller owns the cursor.
	 */
	public Cursor query(Class cls, String where, String[] args)
	{
		try
		{
			String sql = "select * from " + getTableName(cls);
			if(where != null)
			{
				sql += " where " + where;
			}
			return database.rawQuery(sql, args);
		}
		catch(Exception e)
		{
			Logger.error("DBHelper", "query" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * The first row that matches where, or null when none does or the query fails.
	 */
	public Object findFirst(Class cls, String where)
	{
		// No bind args are passed, so where must be a complete condition.
		Cursor cursor = query(cls, where, null);
		try
		{
			// The bean is fully copied before the finally block closes the cursor.
			return cursor != null && cursor.moveToFirst() ? toObject(cursor, cls) : null;
		}
		catch(Exception e)
		{
			Logger.error("DBHelper", "findFirst" + e.getMessage());
			return null;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	@Override
	public void close()
	{
		if(database != null)
		{
			// Closes the database handed out by getWritableDatabase before the helper itself
			// closes.
			database.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		int count = tables.size();
		for(int i = 0; i < count; i++)
		{
			db.execSQL(createTableSql((Class)tables.get(i)));
		}
		
	}
	

	/**
	 * Drops every listed table and recreates it, so any version increase discards all stored rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		for(Iterator it = tables.iterator(); it.hasNext();)
		{
			Class c = (Class)it.next();
			String sql = "drop table if exists " + getTableName(c);
			db.execSQL(sql);
		}
		
		onCreate(db);
	}


    
}
