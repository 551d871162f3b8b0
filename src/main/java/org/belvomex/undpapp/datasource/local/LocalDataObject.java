/*
 * Stores DataObject subclasses in one shared SQLite file, each class in a table named after its
 * simple class name with one column per field. save updates by key or inserts, delete removes by
 * key, and the query methods match a filled-in example object against stored rows. Every database
 * use goes through getDatabase, which opens the shared file lazily and creates the class's table
 * before returning it. Rows come back as clones of the example with their properties replaced by
 * column values, so subclasses must support clone.
 */
package org.belvomex.undpapp.datasource.local;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.DataObject;

/**
 * A DataObject kept in the app's own database, one table per subclass (named after the class),
 * one column per field. A row is found by its key fields.
 */
public abstract class LocalDataObject extends DataObject implements Cloneable {
	private static final String DATABASE_FILE = "local-data-objects.db";
	/**
	 * Shared by all subclasses and guarded, together with sDatabasePath, by the class lock.
	 */
	private static Database sDatabase;
	private static String sDatabasePath;

	/** All fields, stored as columns. */
	protected abstract String[] getFields();

	/** The fields that identify a row. */
	protected abstract String[] getKeyFields();

	/**
	 * Updates the row with this object's key, or inserts one when there is none.
	 */
	public void save() {
		ContentValues values = new ContentValues();
		// Fields whose value is null are put as null, so an update clears those columns.
		for (String field : getFields())
			values.put(field, getObjectForKey(field));
		ArrayList<String> args = new ArrayList<String>();
		// A null key field matches IS NULL here, so an object with an empty key changes only rows
		// whose key is null, not every row.
		String where = where(getKeyFields(), true, args);
		Database db = getDatabase();
		// The count of changed rows decides: 0 means no row had this key, so one is inserted.
		if (db.executeUpdate(getTableName(), values, where, args.toArray(new String[0])) == 0)
			db.executeInsert(getTableName(), values);
	}

	public void delete() {
		ArrayList<String> args = new ArrayList<String>();
		String where = where(getKeyFields(), true, args);
		getDatabase().executeDelete(getTableName(), where, args.toArray(new String[0]));
	}

	/**
	 * @return the first stored row whose values equal this object's non-null fields, or null
	 */
	public LocalDataObject getByExample() {
		List<LocalDataObject> rows = queryByExampleWithLimit(1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * @param limit the most rows returned; 0 or less for all
	 * @return the stored rows whose values equal this object's non-null fields, in insertion order
	 */
	public List<LocalDataObject> queryByExampleWithLimit(int limit) {
		ArrayList<String> args = new ArrayList<String>();
		// Null fields are left out, so an example with no fields set matches every row.
		String where = where(getFields(), false, args);
		// Ordering by rowid gives insertion order; the limit is passed as text, and as null when
		// there is none.
		Cursor cursor = getDatabase().executeQuery(getTableName(), getFields(), where, args.toArray(new String[0]),
				null, null, "rowid", limit > 0 ? String.valueOf(limit) : null);
		List<LocalDataObject> rows = new ArrayList<LocalDataObject>();
		while (cursor.moveToNext()) {
			LocalDataObject row;
			try {
				// A clone keeps the subclass type and any state of the example held outside its
				// properties.
				row = (LocalDataObject) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
			// A fresh map, so the clone neither shares nor overwrites the example's properties.
			row.mProperties = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row.setObject(cursor.getColumnName(i), cursor.getString(i));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	private String getTableName() {
		return getClass().getSimpleName();
	}

	// Matches each field's value; a null value matches NULL when nullsMatch, else is left out.
	private String where(String[] fields, boolean nullsMatch, List<String> args) {
		// Starting from "1", which always holds, lets every condition join with AND, and no
		// conditions matches all rows. Example: fields a and b with a = "x", b null and nullsMatch
		// true give "1 AND a = ? AND b IS NULL" with args ["x"].
		StringBuilder where = new StringBuilder("1");
		for (String field : fields) {
			String value = getObjectForKey(field);
			if (value != null) {
				where.append(" AND ").append(field).append(" = ?");
				args.add(value);
			} else if (nullsMatch) {
				where.append(" AND ").append(field).append(" IS NULL");
			}
		}
		return where.toString();
	}

	// The file is reopened when the app's documents path changes.
	private Database getDatabase() {
		synchronized (LocalDataObject.class) {
			String path = AppResource.getDocumentsAppPathForFile(DATABASE_FILE);
			if (sDatabase == null || !path.equals(sDatabasePath)) {
				sDatabase = new Database(path);
				sDatabase.open();
				sDatabasePath = path;
			}
		}
		// Runs on every access, so each subclass's table exists before its first statement.
		sDatabase.createTableWithName(getTableName(), getFields());
		return sDatabase;
	}
}
