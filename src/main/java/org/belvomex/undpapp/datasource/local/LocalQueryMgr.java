/*
 * Builds and runs a SQLite query for one local table and hands the rows to the QueryMgr base. The
 * constructor turns every field that has a filter into a QueryFilter and copies the table's sort
 * settings. update runs the first page from offset 0 and replaces the results, while
 * fetchMoreResults runs the next page, starting at the current row count, and appends it.
 * setSortField changes the sort settings and marks the manager dirty, so the next update queries
 * again.
 */
package org.belvomex.undpapp.datasource.local;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;

import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.QueryFilter;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Template;

/**
 * Queries a local table: all its columns, rows whose filtered columns equal their filters'
 * expanded values (a filter expanding to "" is left out), ordered by the sort field, a page of
 * pageSize rows at a time.
 */
public class LocalQueryMgr extends QueryMgr {

	private static final String TAG = LocalQueryMgr.class.getSimpleName();

	private String mSortField;
	private boolean mDescending;

	public LocalQueryMgr(LocalDataSource dataSource, LocalPrimaryTable primaryTable) {
		super(dataSource, primaryTable);
		// Copied so that setSortField can change the order at run time without touching the table
		// definition.
		mSortField = primaryTable.getSortField();
		mDescending = primaryTable.isDescending();
		for (LocalField field : primaryTable.getFields()) {
			if (field.getFilter() != null)
				mQueryFilters.add(new QueryFilter(new DataSourcePath(dataSource.getName(), primaryTable.getName(), field.getName()), field.getFilter()));
		}
	}

	public LocalPrimaryTable getPrimaryTable() {
		return (LocalPrimaryTable) mPrimaryTable;
	}

	/**
	 * Orders the rows by the path's column and runs the query again.
	 */
	public void setSortField(DataSourcePath field, boolean descending) {
		mSortField = field.getColumn();
		mDescending = descending;
		setDirty();
	}

	@Override
	protected void update(boolean notify) {
		// A null result, from a missing database or a SQLite error, leaves the previous results in
		// place.
		QueryResults results = runQuery(0);
		if (results != null)
			setResults(results, notify);
	}

	@Override
	public void fetchMoreResults() {
		QueryResults current = getCurrentQueryResults();
		// Without paging, the first query already returned every row, so there is nothing more to
		// fetch.
		if (current == null || getPrimaryTable().getPageSize() == 0)
			return;
		// The offset is the number of rows already held: with 40 rows and pageSize 20, the limit
		// is "40,20", which returns rows 41 to 60.
		QueryResults more = runQuery(current.getCount());
		if (more != null) {
			current.appendResults(more);
			didAppend();
		}
	}

	/**
	 * Runs the query from the offset; null (delegates told) when SQLite fails.
	 */
	private QueryResults runQuery(int offset) {
		StringBuilder selection = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		for (QueryFilter filter : mQueryFilters) {
			// Templates are expanded on every run, so a filter that reads changing values can give
			// a different WHERE clause each time.
			String value = Template.expand(filter.getCriteria());
			if (TextUtils.isEmpty(value))
				continue;
			// Values go in as ? arguments, never into the SQL text. For example, two non-empty
			// filters on city and year give city = ? AND year = ?, with each column name passed
			// through Database.quote, and args holds the two values in the same order.
			selection.append(selection.length() > 0 ? " AND " : "").append(Database.quote(filter.getPath().getColumn())).append(" = ?");
			args.add(value);
		}
		String orderBy = TextUtils.isEmpty(mSortField) ? null : Database.quote(mSortField) + (mDescending ? " DESC" : "");
		int pageSize = getPrimaryTable().getPageSize();
		// This uses SQLite's "offset,count" form of LIMIT. Null means no limit, so pageSize 0
		// returns all rows whatever the offset.
		String limit = pageSize > 0 ? offset + "," + pageSize : null;
		try {
			Database database = ((LocalDataSource) mDataSource).getDatabase();
			// A missing database gives no results, and unlike a SQL failure, the delegates are not
			// told.
			if (database == null)
				return null;
			Cursor cursor = database.executeQuery(Database.quote(mPrimaryTable.getName()), null,
					selection.length() > 0 ? selection.toString() : null, args.toArray(new String[0]), null, null, orderBy, limit);
			// The results are tagged with this manager's puk; the cursor is read and closed inside
			// the constructor.
			return new LocalQueryResults(getPuk(), cursor);
		} catch (SQLException e) {
			LogMgr.error(TAG, e);
			didFail(e);
			return null;
		}
	}
}
