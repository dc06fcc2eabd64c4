/*
 * Opens the app's SQLite file at schema version 3. On first use it creates the search, schedule,
 * scheduling, forumsub and history_address tables, and it migrates older files in onUpgrade.
 * DB_NAME reads SDBHelper.DB_DIR, which is not a compile-time constant, so loading this class runs
 * SDBHelper's static block and can wait there for external storage.
 */
package com.evmedor.app.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * An absolute path, so SQLiteOpenHelper opens this file instead of one in the app's private
	 * databases directory.
	 */
	public static final String DB_NAME = SDBHelper.DB_DIR+ File.separator+"shtjoa.db";
	/**
	 * When an existing file has a lower version, the next open calls onUpgrade with the old and
	 * new numbers.
	 */
	private static final int version = 3;

	  public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	  {
	    super(context, name, factory, version);
	  }
	  public DatabaseHelper(Context context) {
	    super(context, DB_NAME, null, version);
	  }

	  /**
	   * Runs only for a file with no schema yet, building the current layout directly, so a fresh
	   * install never passes through onUpgrade.
	   */
	  public void onCreate(SQLiteDatabase db) {
	    String sqlName = "CREATE TABLE search(_id INTEGER PRIMARY KEY AUTOINCREMENT, types INTEGER, sdid INTEGER, tdid INTEGER, dept_name VARCHAR, name VARCHAR, input_code VARCHAR, dept_input_code VARCHAR, stationname VARCHAR, title VARCHAR, img VARCHAR,sex VARCHAR,job VARCHAR,username VARCHAR)";
	    db.execSQL(sqlName);
	    String sql_name = "CREATE TABLE schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT, createsdid VARCHAR, sdid VARCHAR, sdidname VARCHAR, taidesc VARCHAR, taiispublic VARCHAR, taiid VARCHAR, taistartdate VARCHAR, taititle VARCHAR, startdate VARCHAR, taidate1 VARCHAR, fdate VARCHAR, taienddate VARCHAR, taistate VARCHAR, createname VARCHAR, enddate VARCHAR)";
	    db.execSQL(sql_name);
	    sql_name = "CREATE TABLE scheduling(_id INTEGER PRIMARY KEY AUTOINCREMENT, twpname VARCHAR, abbreviation VARCHAR, startdate VARCHAR, starttime VARCHAR, enddate VARCHAR, endtime VARCHAR, swplocation VARCHAR, swpremark VARCHAR)";
	    db.execSQL(sql_name);
	    sql_name = "CREATE TABLE forumsub(_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR, class_id VARCHAR, name VARCHAR, createdon VARCHAR, postscount VARCHAR, childcount VARCHAR)";
	    db.execSQL(sql_name);
	    sql_name = "CREATE TABLE history_address(_id INTEGER PRIMARY KEY AUTOINCREMENT,address VARCHAR)";
	    db.execSQL(sql_name);
	  }

	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	  {
	    // Walks each step from oldVersion to newVersion - 1. Only step 1 does any work, so going
	    // from 1 to 3 runs upgradeFromVersion1 once, and going from 2 to 3 changes nothing.
	    for (int i = oldVersion; i < newVersion; i++)
	      switch (i)
	      {
	      case 1:
	        upgradeFromVersion1(db);
	      }
	  }

	  /**
	   * Drops forumsub, scheduling and schedule and recreates them empty, then adds only the sex
	   * column to search.
	   */
	  private void upgradeFromVersion1(SQLiteDatabase db)
	  {
	    Log.i("tag", "删除表");
	    String sql1 = "DROP TABLE forumsub";
	    String sql2 = "DROP TABLE scheduling";
	    String sql3 = "DROP TABLE schedule";
	    String sql4 = "ALTER TABLE search ADD sex VARCHAR";
	    db.execSQL(sql1);
	    db.execSQL(sql2);
	    db.execSQL(sql3);
	    // CREATE TABLE without IF NOT EXISTS fails on a name that already exists, so the three
	    // drops must run first.
	    db.execSQL("CREATE TABLE schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT, createsdid VARCHAR, sdid VARCHAR, sdidname VARCHAR, taidesc VARCHAR, taiispublic VARCHAR, taiid VARCHAR, taistartdate VARCHAR, taititle VARCHAR, startdate VARCHAR, taidate1 VARCHAR, fdate VARCHAR, taienddate VARCHAR, taistate VARCHAR, createname VARCHAR, enddate VARCHAR)");
	    db.execSQL("CREATE TABLE scheduling(_id INTEGER PRIMARY KEY AUTOINCREMENT, twpname VARCHAR, abbreviation VARCHAR, startdate VARCHAR, starttime VARCHAR, enddate VARCHAR, endtime VARCHAR, swplocation VARCHAR, swpremark VARCHAR)");
	    db.execSQL("CREATE TABLE forumsub(_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR, class_id VARCHAR, name VARCHAR, createdon VARCHAR, postscount VARCHAR, childcount VARCHAR)");
	    db.execSQL(sql4);
	  }
	}
