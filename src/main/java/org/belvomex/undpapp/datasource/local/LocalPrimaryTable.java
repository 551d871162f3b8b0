/*
 * Holds a local table's definition: the fields added while the definition is read, kept as
 * LocalField instances, plus the sort column, direction and page size, all read once from the
 * attributes. LocalQueryMgr reads all of these to build its SQLite query.
 */
package org.belvomex.undpapp.datasource.local;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvomex.undpapp.datasource.Field;
import org.belvomex.undpapp.datasource.PrimaryTable;
import org.belvomex.undpapp.util.Util;

/**
 * A table of a local database. Attributes: sort (column to order by), desc (true for descending),
 * pageSize (rows per page, 0 or absent for all).
 */
public class LocalPrimaryTable extends PrimaryTable {

	/**
	 * Kept in the order fields are added, and LocalQueryMgr makes its query filters in this same
	 * order.
	 */
	private ArrayList<LocalField> mFields = new ArrayList<LocalField>();
	private String mSortField;
	private boolean mDescending;
	private int mPageSize;

	public LocalPrimaryTable(HashMap<String, String> attributesMap) {
		super(attributesMap);
		mSortField = attributesMap.get("sort");
		mDescending = Util.getBool(attributesMap.get("desc"));
		// A page size of 0 leaves LocalQueryMgr's query without a LIMIT and makes its
		// fetchMoreResults do nothing.
		mPageSize = Util.zeroIfNotValid(attributesMap.get("pageSize"));
	}

	@Override
	public void addField(Field field) {
		// The cast throws ClassCastException if a field of any other kind is added.
		mFields.add((LocalField) field);
		mFieldsByName.put(field.getName(), field.getName());
	}

	public ArrayList<LocalField> getFields() {
		return mFields;
	}

	public String getSortField() {
		return mSortField;
	}

	public boolean isDescending() {
		return mDescending;
	}

	public int getPageSize() {
		return mPageSize;
	}
}
