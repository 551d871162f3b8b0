/*
 * Receives a query manager's callbacks for two kinds of operation, appending and updating: a begin
 * notice, then results or an error. Append errors arrive as text, update errors as an Exception.
 */
package org.belvomex.undpapp.datasource;

public interface QueryDelegate {

	public abstract void didFinishAppendWithResults(QueryMgr queryMgr,
			QueryResults queryResults);

	public abstract void didFailAppendWithError(QueryMgr queryMgr, String error);

	public abstract void queryMgrDidBeginAppend(QueryMgr queryMgr);
	
	public abstract void didFinishUpdateWithResults(QueryMgr queryMgr, QueryResults queryResults);

	public abstract void didFailUpdateWithError(QueryMgr queryMgr, Exception error);

	public abstract void queryMgrDidBeginUpdate(QueryMgr queryMgr);
	
	public abstract String getDelegateId();

}
