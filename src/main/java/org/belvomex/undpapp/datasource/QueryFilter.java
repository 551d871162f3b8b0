package org.belvomex.undpapp.datasource;

import org.belvomex.undpapp.models.other.DataSourcePath;

/**
 * Pairs a data source path with a criteria string. Both are stored as given, including null, and
 * have no setters.
 */
public class QueryFilter {
	private DataSourcePath mPath;
	private String mCriteria;

	/**
	 * Instantiates a new query filter.
	 * 
	 * @param path
	 *            the path
	 * @param criteria
	 *            the criteria
	 */
	public QueryFilter(DataSourcePath path, String criteria) {
		mPath = path;
		mCriteria = criteria;
	}

	/**
	 * Gets the path.
	 * 
	 * @return the path
	 */
	public DataSourcePath getPath() {
		return mPath;
	}

	/**
	 * Gets the criteria.
	 * 
	 * @return the criteria
	 */
	public String getCriteria() {
		return mCriteria;
	}

}
