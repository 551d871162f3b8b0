/*
 * Holds the rows of one query run and serves them by index, where an index out of range gives null
 * rather than an exception. Row keys tie rows to the visited set here and to the seen keys kept by
 * QueryMgr. continueFrom lets a new run carry on the state of the one it replaces.
 */
package org.belvomex.undpapp.datasource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The rows of one query run with a cursor (the current row) and named state variables. The state
 * variable "numVisited" counts the rows the cursor was moved to since the last resetVisited;
 * "numNew" (set by the QueryMgr) counts rows new since the last clearNumNewResults.
 */
public abstract class QueryResults {

	public static final String NUM_NEW = "numNew";
	public static final String NUM_VISITED = "numVisited";

	/** The rows, in query order. */
	protected ArrayList<DataObject> mRows = new ArrayList<DataObject>();

	/** The puk field, blank when the table has none. */
	protected String mPuk;

	/**
	 * Starts at 0 and is never checked against the row count, so getCurrentRow gives null for
	 * empty results or a cursor out of range.
	 */
	private int mCursorIndex;
	private HashMap<String, String> mStateVariables = new HashMap<String, String>();
	/**
	 * Package-visible so that QueryMgr.resetVisited can clear it; as a set, a row visited twice
	 * counts once.
	 */
	HashSet<String> mVisited = new HashSet<String>();

	public QueryResults(String puk) {
		mPuk = puk;
	}

	public DataObject getCurrentRow() {
		return getRowAtIndex(mCursorIndex);
	}

	public int getCursorIndex() {
		return mCursorIndex;
	}

	/**
	 * Moves the cursor; the row moved to counts as visited.
	 */
	public void setCursorIndex(int index) {
		mCursorIndex = index;
		String key = getKeyAtIndex(index);
		if (key != null)
			mVisited.add(key);
	}

	public int getCount() {
		return mRows.size();
	}

	/**
	 * The row at index, null when out of range.
	 */
	public DataObject getRowAtIndex(int index) {
		return index >= 0 && index < mRows.size() ? mRows.get(index) : null;
	}

	public void setStateVariable(String key, String value) {
		mStateVariables.put(key, value);
	}

	/**
	 * The state variable's value, null when unset.
	 */
	public String getStateVariable(String key) {
		if (NUM_VISITED.equals(key))
			return String.valueOf(mVisited.size());
		return mStateVariables.get(key);
	}

	/**
	 * Adds the rows of the next page after these.
	 */
	public void appendResults(QueryResults more) {
		// Only the rows are taken; the other results' state and puk are ignored.
		mRows.addAll(more.mRows);
	}

	/**
	 * Identifies a row for the new and visited counts: its puk value, or its index without a puk.
	 * Null when out of range.
	 */
	String getKeyAtIndex(int index) {
		DataObject row = getRowAtIndex(index);
		if (row == null)
			return null;
		// mPuk must not be null. Example: with puk "id", a row at index 2 whose id is "7" gives
		// "7", and the same row without an id gives "2".
		String puk = mPuk.length() > 0 ? row.getObjectForKey(mPuk) : null;
		return puk != null ? puk : String.valueOf(index);
	}

	/**
	 * Keeps the state variables and visited rows of the results these replace.
	 */
	void continueFrom(QueryResults previous) {
		if (previous != null) {
			mStateVariables.putAll(previous.mStateVariables);
			// The set is shared, not copied, so visits marked through either object show in both.
			mVisited = previous.mVisited;
		}
	}
}
