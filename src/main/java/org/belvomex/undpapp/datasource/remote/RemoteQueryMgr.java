package org.belvomex.undpapp.datasource.remote;

import org.belvomex.undpapp.datasource.QueryMgr;

public class RemoteQueryMgr extends QueryMgr {
    public RemotePrimaryTable getPrimaryTable() { return null; }
}
