/*
 * Holds one RemoteQueryMgr per primary table, keyed by table name, plus the url template, HTTP
 * method and format that all of those managers share. Tables are registered through
 * addPrimaryTable while the definition is read. Lookups by name and the field-path check go
 * through the same map, whose insertion order is the order that getAllQueryMgrs and
 * getPrimaryTableNames give.
 */
package org.belvomex.undpapp.datasource.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.PrimaryTable;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

/**
 * A feed fetched over HTTP. Attributes: url (a template), method (GET or POST; POST sends the
 * url's query string as a form body) and json (true when the feed is JSON rather than XML).
 */
public class RemoteDataSource extends DataSource {

	public static enum MethodType {
		GET, POST;
	}

	/**
	 * Linked, so iteration follows the order tables were added; a second table with the same name
	 * replaces the first table's manager.
	 */
	private LinkedHashMap<String, RemoteQueryMgr> mQueryMgrs = new LinkedHashMap<String, RemoteQueryMgr>();
	private String mUrl;
	private MethodType mMethodType;
	private boolean mJson;

	public RemoteDataSource(HashMap<String, String> attributesMap) {
		super(attributesMap);
		mUrl = Util.blankIfNull(attributesMap.get("url"));
		// Any value other than POST (ignoring case), including a missing one, gives GET.
		mMethodType = "POST".equalsIgnoreCase(attributesMap.get("method")) ? MethodType.POST : MethodType.GET;
		mJson = Util.getBool(attributesMap.get("json"));
	}

	@Override
	public void addPrimaryTable(PrimaryTable primaryTable) {
		mQueryMgrs.put(primaryTable.getName(), new RemoteQueryMgr(this, (RemotePrimaryTable) primaryTable));
	}

	@Override
	public Set<String> getPrimaryTableNames() {
		// This is the map's live key set, not a copy.
		return mQueryMgrs.keySet();
	}

	@Override
	public QueryMgr getQueryMgrWithTableName(String tableName) {
		return mQueryMgrs.get(tableName);
	}

	@Override
	public List<QueryMgr> getAllQueryMgrs() {
		return new ArrayList<QueryMgr>(mQueryMgrs.values());
	}

	@Override
	public boolean isExistingFieldDataSourcePath(DataSourcePath dsp) {
		RemoteQueryMgr queryMgr = mQueryMgrs.get(dsp.getTable());
		// Gives false when the path's table is unknown; otherwise the table decides whether the
		// column is one of its fields.
		return queryMgr != null && queryMgr.getPrimaryTable().hasFieldWithName(dsp.getColumn());
	}

	public String getUrl() {
		return mUrl;
	}

	public MethodType getMethodType() {
		return mMethodType;
	}

	public boolean isJson() {
		return mJson;
	}
}
