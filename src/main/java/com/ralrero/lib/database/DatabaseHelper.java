/*
 * Gives the app one shared SQLite helper for a versioned database file whose only table stores
 * binary data rows with an import timestamp. The table is created the first time the file is
 * opened. onUpgrade only logs, so raising the version leaves the existing schema unchanged.
 */
package com.ralrero.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrero.lib.LogHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String m_className	= "DbHelper";

	static DatabaseHelper	instance;
	private static final String classTag = "Database";
	
	private static final int    DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "sp530demo_0_0_1_20150526.db";

	private DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Synchronized so that concurrent first calls cannot build two helpers. Only the first
	 * caller's context is used, and later contexts are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context)
	{
	    if (instance == null)
	    	instance = new DatabaseHelper(context);
	    
	    return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		LogHelper.logVerbose(m_className, "Database: onCreate()");
		
		// id autoincrements, so ids of deleted rows are not handed out again; importDate holds
		// epoch milliseconds.
		String sql = "CREATE TABLE " + "table_transsummarydetail"	//Summary Detail Data Table
                + "( id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data" +" BLOB, "
                + "importDate" +" INTEGER"
                + ");";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		LogHelper.logVerbose(m_className, "Database: onUpgrade() @ " + oldVersion + " -> " + newVersion);
	}
}
