package org.belvomex.undpapp.datasource;

import org.belvomex.undpapp.models.other.DataSourcePath;

public class QueryMgr {
    public void addQueryDelegate(QueryDelegate arg0) { }
    public void removeQueryDelegate(QueryDelegate arg0) { }
    public String getPuk() { return null; }
    public QueryResults getCurrentQueryResults() { return null; }
    public DataSource getDatasource() { return null; }
    public DataSourcePath getDataSourcePath() { return null; }
    public void resetVisited() { }
    public void fetchMoreResults() { }
    public void setDirty() { }
    public void clearQueryFilters() { }
    public void clearQueryFiltersForPath(DataSourcePath arg0) { }
    public void clearNumNewResults(String arg0, String arg1) { }
}
