package org.belvomex.undpapp.datasource;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

/**
 * Base class for data sources. Values for fields the source lacks are kept in a separate SQLite
 * file named after the source ID, one row per puk value.
 */
public abstract class DataSource {
	
	/** The m type. */
	protected String mType;
	
	/** The m data source id. */
	protected String mDataSourceID;
	
	/** The m name. */
	protected String mName;
	
	/** The extra fields database. */
	protected Database mExtraFieldsDatabase;
	
	/**
	 * Instantiates a new data source.
	 *
	 * @param attributesMap the attributes map
	 */
	public DataSource(HashMap<String, String> attributesMap) {
		// Missing attributes become blank strings, so these getters never return null.
		mType = Util.blankIfNull(attributesMap.get("type"));
		mDataSourceID = Util.blankIfNull(attributesMap.get("id"));
		mName = Util.blankIfNull(attributesMap.get("name"));
	}
	
	public abstract void addPrimaryTable(PrimaryTable primaryTable);
	
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType() {
		return mType;
	}
	
	/**
	 * Gets the data source id.
	 *
	 * @return the data source id
	 */
	public String getDataSourceID() {
		return mDataSourceID;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * Gets the primary table names.
	 *
	 * @return the primary table names
	 */
	public abstract Set<String> getPrimaryTableNames();
	
	
	/**
	 * Gets the query mgr with table name.
	 *
	 * @param tableName the table name
	 * @return the query mgr with table name
	 */
	public abstract QueryMgr getQueryMgrWithTableName(String tableName);
	
	/**
	 * Gets the all query mgrs.
	 *
	 * @return the all query mgrs
	 */
	public abstract List<QueryMgr> getAllQueryMgrs();
	
	
	/**
	 * Gets the value for extra field.
	 *
	 * @param dsp the dsp
	 * @return the value for extra field
	 */
	public String getValueForExtraField(DataSourcePath dsp) {
		// Returns null whenever there is nothing to read: no column, a field the source already
		// has, no puk, no current row, or no extra-fields file, table column or row.
		String value = null;
		if (TextUtils.isEmpty(dsp.getColumn()) || isExistingFieldDataSourcePath(dsp))
			return value;
		
		// Precondition: the table has a QueryMgr, because getPuk is called on it with no null
		// check.
		QueryMgr queryMgr = getQueryMgrWithTableName(dsp.getTable());
		
		if (TextUtils.isEmpty(queryMgr.getPuk()))
			return value;
		
		QueryResults queryResults = queryMgr.getCurrentQueryResults();
		if (queryResults == null)
			return value;
		
		DataObject row = queryResults.getCurrentRow();
		if (row == null)
			return value;
		
		String pukValue = row.getObjectForKey(queryMgr.getPuk());
		if (TextUtils.isEmpty(pukValue))
			return value;
		
		// The database is opened on the first read and then kept. A missing file means nothing was
		// ever written, so a read does not open or create one.
		if (mExtraFieldsDatabase == null) {
			String databasePath = getExtraFieldsDatabasePath();
			File file = new File(databasePath);
			if (!file.exists())
				return value;
			Database extraFieldsDatabase = new Database(databasePath);
			if (!extraFieldsDatabase.open())
				return value;
			mExtraFieldsDatabase = extraFieldsDatabase;
		}
		
		// Columns are added only on the first write, so a missing column means no value was ever
		// saved.
		if (!mExtraFieldsDatabase.hasColumnWithName(dsp.getTable(), dsp.getColumn()))
			return value;
		
		// Table and column names come from the data source path and are quoted for use in SQL.
		String[] columns = { quoteIdentifier(dsp.getColumn()) };
		String selection = "puk = ?";
		String [] selectionArgs = { pukValue };
		
		Cursor cursor = mExtraFieldsDatabase.executeQuery(quoteIdentifier(dsp.getTable()), columns, selection, selectionArgs, null, null, null, null);

		// Only the first matching row is read.
		if (cursor.moveToNext())
			value = cursor.getString(0);

		cursor.close();

		return value;
	}
	
	/**
	 * Sets the value.
	 *
	 * @param value the value
	 * @param dsp the dsp
	 */
	public void setValue(String value, DataSourcePath dsp) {
		setValue(value, dsp, null);
	}
	
	/**
	 * Gets the extra fields database path.
	 *
	 * @return the extra fields database path
	 */
	private String getExtraFieldsDatabasePath() {
		// For example, ID "abc" gives "abc-extra-fields.db" under the app documents path.
		return AppResource.getDocumentsAppPathForFile(String.format("%s-extra-fields.db", getDataSourceID()));
	}
	
	/**
	 * Quotes a table or column name for use in SQL.
	 *
	 * @param name the name
	 * @return the quoted name
	 */
	private static String quoteIdentifier(String name) {
		// Embedded quotes are doubled: my"col becomes "my""col".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Sets the value.
	 *
	 * @param value the value
	 * @param dsp the dsp
	 * @param alternatePukValue the alternate puk value
	 */
	public void setValue(String value, DataSourcePath dsp, String alternatePukValue) {
		if (TextUtils.isEmpty(dsp.getColumn()) || isExistingFieldDataSourcePath(dsp))
			return;
		
		// A non-empty alternatePukValue is used as is, and the current row is not consulted.
		String pukValue = alternatePukValue;
		if (TextUtils.isEmpty(pukValue)) {
			
			QueryMgr queryMgr = getQueryMgrWithTableName(dsp.getTable());
			
			if (queryMgr == null || TextUtils.isEmpty(queryMgr.getPuk()))
				return;
			
			QueryResults queryResults = queryMgr.getCurrentQueryResults();
			if (queryResults == null)
				return;
			
			DataObject row = queryResults.getCurrentRow();
			if (row == null)
				return;
			
			pukValue = row.getObjectForKey(queryMgr.getPuk());
			if (TextUtils.isEmpty(pukValue))
				return;
		}
		
		// Unlike the read path, this does not check that the file exists before opening.
		if (mExtraFieldsDatabase == null) {
			Database extraFieldsDatabase = new Database(getExtraFieldsDatabasePath());
			if (!extraFieldsDatabase.open())
				return;
			mExtraFieldsDatabase = extraFieldsDatabase;
		}
		
		// A new table starts with only a puk column plus an index on it. Field columns are added
		// below as they are first written.
		if (!mExtraFieldsDatabase.hasTableWithName(dsp.getTable())) {
			String[] columns = { "puk" };
			mExtraFieldsDatabase.createTableWithName(dsp.getTable(), columns);
			mExtraFieldsDatabase.createIndexOnTable(dsp.getTable(), "puk", true);
		}
		
		if (!mExtraFieldsDatabase.hasColumnWithName(dsp.getTable(), dsp.getColumn())) {
			String alterTableSQL = String.format("ALTER TABLE %s ADD COLUMN %s", quoteIdentifier(dsp.getTable()), quoteIdentifier(dsp.getColumn()));
			mExtraFieldsDatabase.executeSQL(alterTableSQL);
		}

		
		// The count decides between insert and update, so a puk gets one row on its first write
		// and that row is updated afterwards.
		String[] countColumns = { "count(*)" };
		String[] countArgs = { pukValue };
		Cursor countCursor = mExtraFieldsDatabase.executeQuery(quoteIdentifier(dsp.getTable()), countColumns, "puk = ?", countArgs, null, null, null, null);
		int count = 0;
		if (countCursor.moveToNext())
			count = countCursor.getInt(0);
		countCursor.close();
		ContentValues contentValues = new ContentValues();
		if (count == 0) {
			contentValues.put("puk", pukValue);
			contentValues.put(quoteIdentifier(dsp.getColumn()), value);
			mExtraFieldsDatabase.executeInsert(quoteIdentifier(dsp.getTable()), contentValues);
		} else {
			contentValues.put(quoteIdentifier(dsp.getColumn()), value);
			String whereArgs[] = { pukValue };
			mExtraFieldsDatabase.executeUpdate(quoteIdentifier(dsp.getTable()), contentValues, "puk = ?", whereArgs);
		}
	}
	
	/**
	 * Checks if is existing field data source path.
	 *
	 * @param dsp the dsp
	 * @return true, if is existing field data source path
	 */
	public abstract boolean isExistingFieldDataSourcePath(DataSourcePath dsp);
	
}
