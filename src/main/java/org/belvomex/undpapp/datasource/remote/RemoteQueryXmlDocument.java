package org.belvomex.undpapp.datasource.remote;


public class RemoteQueryXmlDocument {
    public RemoteQueryXmlDocument(String arg0, RemotePrimaryTable arg1, boolean arg2) {}
}
