package org.belvomex.undpapp.datasource.remote;

import org.belvomex.undpapp.datasource.DataSource;

public class RemoteDataSource extends DataSource {
    public RemoteDataSource(java.util.HashMap<String, String> attributesMap) { super(attributesMap); }
    public void addPrimaryTable(org.belvomex.undpapp.datasource.PrimaryTable primaryTable) { }
    public java.util.Set<String> getPrimaryTableNames() { return null; }
    public org.belvomex.undpapp.datasource.QueryMgr getQueryMgrWithTableName(String tableName) { return null; }
    public java.util.List<org.belvomex.undpapp.datasource.QueryMgr> getAllQueryMgrs() { return null; }
    public boolean isExistingFieldDataSourcePath(org.belvomex.undpapp.models.other.DataSourcePath dsp) { return false; }
    public RemoteDataSource.MethodType getMethodType() { return null; }
    public boolean isJson() { return false; }
    public static enum MethodType {
        POST;

    }
}
