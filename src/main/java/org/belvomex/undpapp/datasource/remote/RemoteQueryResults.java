package org.belvomex.undpapp.datasource.remote;


public class RemoteQueryResults {
    public org.belvomex.undpapp.datasource.DataObject getCurrentRow() { return null; }
    public RemoteQueryResults(RemotePrimaryTable arg0, RemoteQueryXmlDocument arg1) {}
}
