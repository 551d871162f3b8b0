package org.belvomex.undpapp.datasource.remote;

import org.belvomex.undpapp.datasource.PrimaryTable;

public class RemotePrimaryTable extends PrimaryTable {
    public RemotePrimaryTable(java.util.HashMap<String, String> attributesMap) { super(attributesMap); }
    public void addField(org.belvomex.undpapp.datasource.Field field) { }

}
