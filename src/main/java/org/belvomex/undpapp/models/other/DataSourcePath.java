package org.belvomex.undpapp.models.other;


public class DataSourcePath {
    public DataSourcePath(String arg0) {}
    public DataSourcePath(String arg0, String arg1, String arg2) {}
    public String getDatabase() { return null; }
    public String getTable() { return null; }
    public String getColumn() { return null; }
}
