package org.belvomex.undpapp.datasource;


public class QueryResults {
    public String getStateVariable(String arg0) { return null; }
    public DataObject getCurrentRow() { return null; }
    public int getCursorIndex() { return 0; }
    public void setCursorIndex(int arg0) { }
    public int getCount() { return 0; }
    public DataObject getRowAtIndex(int arg0) { return null; }
    public void setStateVariable(String arg0, String arg1) { }
}
