package org.belvomex.undpapp.datasource.local;

import org.belvomex.undpapp.models.other.DataSourcePath;

public class LocalQueryMgr extends org.belvomex.undpapp.datasource.QueryMgr {
    public void setSortField(DataSourcePath arg0, boolean arg1) { }
}
