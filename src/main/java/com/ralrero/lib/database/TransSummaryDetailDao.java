/*
 * Inserts one binary record into the summary-detail table, stamping it with the current time. Each
 * call takes the writable database from the shared helper singleton.
 */
package com.ralrero.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrero.lib.LogHelper;

import java.util.Calendar;

public class TransSummaryDetailDao
{
	private static final String m_className	= "DBTransSummaryDetail";

    private static int m_limit_latest = 1000;

    public static long insertSummary(Context ctx, byte[] data)
	{
		LogHelper.logInfo(m_className, "insert, called");
		
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getWritableDatabase();

		long id = -1;

		ContentValues values = new ContentValues();

		values.put("data", data);
        values.put("importDate", Calendar.getInstance().getTimeInMillis());

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so -1 is the only error
		// value the caller sees.
		id = db.insert("table_transsummarydetail", null, values);

		LogHelper.logInfo(m_className, "insert, id: " + id);

		return id;
	}
}
