package org.belvomex.undpapp.models.other;

import java.util.HashMap;

public class Favorite {
    public String getDataSourcePath() { return null; }
    public String getDataSourceURL() { return null; }
    public void setDataObjectDict(HashMap<String,String> arg0) { }
    public void setPuk(String arg0) { }
    public void save() { }
}
