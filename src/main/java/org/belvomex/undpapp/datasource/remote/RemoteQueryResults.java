/*
 * Wraps the rows a parsed feed document yields and tags them with the table's puk; a feed that did
 * not parse gives empty results, not null.
 */
package org.belvomex.undpapp.datasource.remote;

import org.belvomex.undpapp.datasource.QueryResults;

/**
 * The rows of one feed response.
 */
public class RemoteQueryResults extends QueryResults {

	public RemoteQueryResults(RemotePrimaryTable primaryTable, RemoteQueryXmlDocument document) {
		super(primaryTable.getPuk());
		mRows.addAll(document.getRows());
	}
}
