package org.belvomex.undpapp.datasource.local;

import java.util.List;

public class LocalDataObject {
    public LocalDataObject getByExample() { return null; }
    public List<LocalDataObject> queryByExampleWithLimit(int arg0) { return null; }
    public void save() { }
    public void delete() { }
}
