/*
 * Holds one table's query state for a data source: the current QueryResults, the filters, and the
 * delegates told of changes. Subclasses implement update to run the query and hand its results to
 * setResults, and call didAppend or didFail as pages arrive or runs fail. Each new result set
 * takes over the state of the one it replaces and gets a fresh "numNew" count. That count is
 * measured against row keys kept in shared preferences per database and table, so it lasts across
 * restarts. Delegate lists are copied before each notice, so a delegate may add or remove itself
 * during a callback.
 */
package org.belvomex.undpapp.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.DataSourcePath;

/**
 * Runs the query of one primary table and keeps its current results. The first read runs it;
 * setDirty runs it again and the delegates hear of each update and append.
 */
public abstract class QueryMgr {

	/**
	 * SharedPreferences file name; its keys are "database/table" and its values the sets of row
	 * keys already seen.
	 */
	private static final String PREFS = "QueryMgr";

	protected DataSource mDataSource;
	protected PrimaryTable mPrimaryTable;
	protected QueryResults mQueryResults;
	/**
	 * Filled and read by subclasses when they build their query; the clearing methods here run the
	 * query again after changing the list.
	 */
	protected ArrayList<QueryFilter> mQueryFilters = new ArrayList<QueryFilter>();
	/**
	 * addQueryDelegate refuses duplicates, so each delegate hears each event once.
	 */
	private ArrayList<QueryDelegate> mDelegates = new ArrayList<QueryDelegate>();

	public QueryMgr(DataSource dataSource, PrimaryTable primaryTable) {
		mDataSource = dataSource;
		mPrimaryTable = primaryTable;
	}

	/**
	 * Runs the query; when it finishes, setResults takes the results.
	 *
	 * @param notify whether the delegates hear of the update
	 */
	protected abstract void update(boolean notify);

	public String getPuk() {
		return mPrimaryTable.getPuk();
	}

	/**
	 * The current results, running the query on the first read. Null while none have arrived.
	 */
	public QueryResults getCurrentQueryResults() {
		// update(false) keeps the delegates quiet about this first run; only setDirty runs it with
		// notice.
		if (mQueryResults == null)
			update(false);
		return mQueryResults;
	}

	public DataSource getDatasource() {
		return mDataSource;
	}

	public DataSourcePath getDataSourcePath() {
		return new DataSourcePath(mDataSource.getName(), mPrimaryTable.getName(), "");
	}

	public void addQueryDelegate(QueryDelegate delegate) {
		if (!mDelegates.contains(delegate))
			mDelegates.add(delegate);
	}

	public void removeQueryDelegate(QueryDelegate delegate) {
		mDelegates.remove(delegate);
	}

	public void resetVisited() {
		// Only the current results' visited set is cleared; since continueFrom hands that same set
		// on to later results, the reset carries over to them.
		if (mQueryResults != null)
			mQueryResults.mVisited.clear();
	}

	/**
	 * Appends the next page; sources without pages have nothing more.
	 */
	public void fetchMoreResults() {
	}

	public void setDirty() {
		update(true);
	}

	public void clearQueryFilters() {
		mQueryFilters.clear();
		setDirty();
	}

	/**
	 * Drops the filters on the path's column and runs the query again.
	 */
	public void clearQueryFiltersForPath(DataSourcePath dsp) {
		for (Iterator<QueryFilter> it = mQueryFilters.iterator(); it.hasNext();) {
			// Only the column name is compared, not the database or table of the path.
			if (it.next().getPath().getColumn().equals(dsp.getColumn()))
				it.remove();
		}
		// The query runs again even when no filter was removed.
		setDirty();
	}

	/**
	 * Remembers the current rows as seen, so that numNew counts only rows that come later.
	 */
	public void clearNumNewResults(String database, String table) {
		// With no results yet there is nothing to mark, and the stored set stays as it was.
		if (mQueryResults == null)
			return;
		// A copy, because Android's getStringSet result must not be changed in place; keys seen
		// before stay in the union.
		Set<String> seen = new HashSet<String>(getSeenKeys(database, table));
		for (int i = 0; i < mQueryResults.getCount(); i++)
			seen.add(mQueryResults.getKeyAtIndex(i));
		// The key must match the one countNewResults builds from this manager's data source and
		// table names, e.g. "db/news", or the counts will not see these rows.
		getPreferences().edit().putStringSet(database + "/" + table, seen).apply();
		// Set straight to 0, since every current row is now in the stored set.
		mQueryResults.setStateVariable(QueryResults.NUM_NEW, "0");
	}

	/**
	 * Makes results current (keeping the state of those they replace) and counts its new rows.
	 */
	protected void setResults(QueryResults results, boolean notify) {
		// Must come before countNewResults: continueFrom copies the old state, old numNew
		// included, and the recount then overwrites it.
		results.continueFrom(mQueryResults);
		mQueryResults = results;
		// Example: 5 rows of which 3 have keys stored as seen gives numNew "2".
		countNewResults();
		// With notify false, as on the first read, the results change without any delegate hearing
		// of it.
		if (notify) {
			for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates))
				delegate.didFinishUpdateWithResults(this, results);
		}
	}

	/**
	 * Tells the delegates that the current results, their current row or state changed.
	 */
	public void notifyChanged() {
		for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates))
			delegate.didFinishUpdateWithResults(this, mQueryResults);
	}

	protected void didAppend() {
		// Recounted because the appended rows may be new.
		countNewResults();
		for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates))
			delegate.didFinishAppendWithResults(this, mQueryResults);
	}

	protected void didFail(Exception error) {
		for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates))
			delegate.didFailUpdateWithError(this, error);
	}

	private void countNewResults() {
		Set<String> seen = getSeenKeys(mDataSource.getName(), mPrimaryTable.getName());
		int count = 0;
		// A row without a puk value is keyed by its index, so it counts as seen when any row at
		// that index was seen before.
		for (int i = 0; i < mQueryResults.getCount(); i++) {
			if (!seen.contains(mQueryResults.getKeyAtIndex(i)))
				count++;
		}
		mQueryResults.setStateVariable(QueryResults.NUM_NEW, String.valueOf(count));
	}

	private Set<String> getSeenKeys(String database, String table) {
		return getPreferences().getStringSet(database + "/" + table, new HashSet<String>());
	}

	private SharedPreferences getPreferences() {
		return AppResource.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
