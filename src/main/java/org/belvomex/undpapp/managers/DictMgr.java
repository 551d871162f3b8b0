package org.belvomex.undpapp.managers;


public class DictMgr {
    public static DictMgr getInstance() { return null; }
    public void setDictValue(String arg0, String arg1) { }
    public void removeDictValueForKey(String arg0) { }
    public String getDictValueForKey(String arg0) { return null; }
}
