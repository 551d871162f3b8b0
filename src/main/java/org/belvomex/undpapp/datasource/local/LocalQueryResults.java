/*
 * Copies every row of a query cursor into a DataObject, reading each column's value as a string
 * under its column name, then closes the cursor, so the caller must not use the cursor afterwards.
 */
package org.belvomex.undpapp.datasource.local;

import android.database.Cursor;

import org.belvomex.undpapp.datasource.DataObject;
import org.belvomex.undpapp.datasource.QueryResults;

/**
 * The rows a local query's cursor gives, one DataObject per row keyed by column name.
 */
public class LocalQueryResults extends QueryResults {

	public LocalQueryResults(String puk, Cursor cursor) {
		super(puk);
		while (cursor.moveToNext()) {
			DataObject row = new DataObject();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row.setObject(cursor.getColumnName(i), cursor.getString(i));
			mRows.add(row);
		}
		cursor.close();
	}
}
