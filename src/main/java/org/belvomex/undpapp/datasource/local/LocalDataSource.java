package org.belvomex.undpapp.datasource.local;

import java.util.Date;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.DataSource;

public class LocalDataSource extends DataSource {
    public LocalDataSource(java.util.HashMap<String, String> attributesMap) { super(attributesMap); }
    public void addPrimaryTable(org.belvomex.undpapp.datasource.PrimaryTable primaryTable) { }
    public java.util.Set<String> getPrimaryTableNames() { return null; }
    public org.belvomex.undpapp.datasource.QueryMgr getQueryMgrWithTableName(String tableName) { return null; }
    public java.util.List<org.belvomex.undpapp.datasource.QueryMgr> getAllQueryMgrs() { return null; }
    public boolean isExistingFieldDataSourcePath(org.belvomex.undpapp.models.other.DataSourcePath dsp) { return false; }
    public Date getUpdateAfterDate() { return null; }
    public String getUpdateUrl() { return null; }
    public Database getDatabase() { return null; }
    public void updateUpdatedAtDate() { }
    public void setUpdateStatus(LocalDataSource.DataSourceUpdateStatus arg0) { }
    public static enum DataSourceUpdateStatus {
        SUCEEDED, FAILED, OUTOFSPACE;

    }
}
