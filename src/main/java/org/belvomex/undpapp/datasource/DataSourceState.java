package org.belvomex.undpapp.datasource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;

/**
 * Holds the cursor index each query should be at. bind moves the query results there, and unbind
 * moves back the ones bind changed.
 */
public class DataSourceState {
	
	private static final String TAG = DataSourceState.class.getSimpleName();

	/**
	 * Pairs a QueryMgr with its results object and the cursor index to move those results to.
	 */
	public class QueryMgrState {

		/** The dsp. */
		private DataSourcePath dsp;
		
		/** The query mgr. */
		private QueryMgr queryMgr;
		
		/** The query results. */
		private QueryResults queryResults;
		
		/** The cursor. */
		private int cursor;
		
		/** The modification count. */
		private int modificationCount;
		
		public int getModificationCount() {
			return modificationCount;
		}

		public void setModificationCount(int modificationCount) {
			this.modificationCount = modificationCount;
		}

		/** The authoritative. */
		private boolean authoritative;

		/**
		 * Instantiates a new query mgr state.
		 *
		 * @param queryMgr the query mgr
		 * @param cursor the cursor
		 */
		public QueryMgrState(QueryMgr queryMgr, int cursor) {
			this.dsp = queryMgr.getDataSourcePath();
			this.queryMgr = queryMgr;
			// Takes the results object current at construction. A later change to the QueryMgr's
			// current results is not followed.
			this.queryResults = queryMgr.getCurrentQueryResults();
			this.cursor = cursor;
		}

		/**
		 * Gets the dsp.
		 *
		 * @return the dsp
		 */
		public DataSourcePath getDsp() {
			return dsp;
		}

		/**
		 * Gets the query mgr.
		 *
		 * @return the query mgr
		 */
		public QueryMgr getQueryMgr() {
			return queryMgr;
		}

		/**
		 * Gets the query results.
		 *
		 * @return the query results
		 */
		public QueryResults getQueryResults() {
			return queryResults;
		}

		/**
		 * Gets the cursor.
		 *
		 * @return the cursor
		 */
		public int getCursor() {
			return cursor;
		}

		/**
		 * Checks if is authoritative.
		 *
		 * @return true, if is authoritative
		 */
		public boolean isAuthoritative() {
			return authoritative;
		}

		/**
		 * Sets the authoritative.
		 *
		 * @param authoritative the new authoritative
		 */
		public void setAuthoritative(boolean authoritative) {
			this.authoritative = authoritative;
		}

		/**
		 * Sets the dsp.
		 *
		 * @param dsp the new dsp
		 */
		public void setDsp(DataSourcePath dsp) {
			this.dsp = dsp;
		}

		/**
		 * Sets the query mgr.
		 *
		 * @param queryMgr the new query mgr
		 */
		public void setQueryMgr(QueryMgr queryMgr) {
			this.queryMgr = queryMgr;
		}

		/**
		 * Sets the query results.
		 *
		 * @param queryResults the new query results
		 */
		public void setQueryResults(QueryResults queryResults) {
			this.queryResults = queryResults;
		}

		/**
		 * Sets the cursor.
		 *
		 * @param cursor the new cursor
		 */
		public void setCursor(int cursor) {
			this.cursor = cursor;
		}

	}

	/** The override. */
	private QueryMgrState override;
	
	/** The cursor states to bind, by data source path. */
	private Map<DataSourcePath, QueryMgrState> queryCursorInitState;

	/** The cursor indexes saved on bind, restored on unbind. */
	private Map<DataSourcePath, Integer> queryCursorSavedState;
	
	/**
	 * Instantiates a new data source state.
	 */
	public DataSourceState() {
		queryCursorInitState = new HashMap<DataSourcePath, QueryMgrState>();
		queryCursorSavedState = new HashMap<DataSourcePath, Integer>();
		// -1 means no override cursor is saved.
		overrideSavedCursor = -1;
	}
	
	/**
	 * Instantiates a new data source state.
	 *
	 * @param sourceState the source state
	 */
	public DataSourceState(DataSourceState sourceState) {
		this();
		// The copy shares the source's QueryMgrState objects.
		queryCursorInitState.putAll(sourceState.queryCursorInitState);
		QueryMgrState state = sourceState.override;
		if (state != null) {
			// The source's override becomes an authoritative entry, so addCursorIndex on the copy
			// cannot replace its cursor.
			state = new QueryMgrState(state.getQueryMgr(), state.getCursor());
			state.setAuthoritative(true);
			queryCursorInitState.put(state.getDsp(), state);
		}

	}

	/**
	 * Adds the cursor index.
	 *
	 * @param cursor the cursor
	 * @param queryMgr the query mgr
	 */
	public void addCursorIndex(int cursor, QueryMgr queryMgr) {
		// States are keyed by data source path. A later call for the same path replaces the
		// earlier state unless that state is authoritative.
		DataSourcePath dsp = queryMgr.getDataSourcePath();
		QueryMgrState queryMgrState = queryCursorInitState.get(dsp);
		if (queryMgrState != null && queryMgrState.isAuthoritative()) {
			if(LogMgr.isLoggable(Log.INFO))
				LogMgr.info(TAG, String.format("Authoritative Block Cursor State: %s", queryMgrState));
		} else {
			queryMgrState = new QueryMgrState(queryMgr, cursor);
			queryCursorInitState.put(queryMgrState.getDsp(), queryMgrState);
		}
	}

	/** The cursor index of the override query saved on bind. */
	private int overrideSavedCursor;

	/**
	 * Bind.
	 *
	 * @param mgr the mgr
	 * @param index the index
	 */
	public void bindWithOverride(QueryMgr mgr, int index) {

		if (queryCursorInitState.size() > 0) {
			// An old index is saved only when the cursor actually moves, so unbind restores just
			// what bind changed.
			for (DataSourcePath dsp : queryCursorInitState.keySet()) {
				QueryMgrState state = queryCursorInitState.get(dsp);
				QueryMgr queryMgr = state.getQueryMgr();
				// The override manager is skipped here and moved to its own index below. With a
				// null mgr, equals is false and nothing is skipped.
				if (queryMgr.equals(mgr))
					continue;
				QueryResults queryResults = state.getQueryResults();
				DataSourcePath dataSourcePath = state.getDsp();
				int queryCurrentIndex = queryResults.getCursorIndex();
				int newIndex = state.getCursor();
				if (queryCurrentIndex != newIndex) {
					queryCursorSavedState.put(dataSourcePath, queryCurrentIndex);
					queryResults.setCursorIndex(newIndex);
				}
			}
		}
		if (mgr != null) {
			override = new QueryMgrState(mgr, index);
			QueryResults queryResults = override.getQueryResults();
			overrideSavedCursor = queryResults.getCursorIndex();
			// If the results are already at index, there is nothing to restore, so the override is
			// dropped.
			if (overrideSavedCursor != index) {
				queryResults.setCursorIndex(index);
			} else {
				overrideSavedCursor = -1;
				override = null;
			}
		}
	}
	
	/**
	 * Bind.
	 */
	public void bind() {
		// A null mgr binds only the stored states, with no override.
		bindWithOverride(null, -1);
	}
	/**
	 * Unbind.
	 */
	public void unbind() {
		if (queryCursorSavedState.size() > 0) {
			for (DataSourcePath dsp : queryCursorSavedState.keySet()) {
				// Every saved key came from queryCursorInitState during bind, so a state exists
				// for it.
				QueryMgrState state = queryCursorInitState.get(dsp);
				QueryResults queryResults = state.getQueryResults();
				int newIndex = queryCursorSavedState.get(dsp);
				queryResults.setCursorIndex(newIndex);
			}
			queryCursorSavedState.clear();
		}
		if (override != null) {
			QueryResults queryResults = override.getQueryResults();
			queryResults.setCursorIndex(overrideSavedCursor);
			overrideSavedCursor = -1;
			override = null;
		}
	}

}
