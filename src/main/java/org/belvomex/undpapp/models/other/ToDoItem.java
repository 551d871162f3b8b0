package org.belvomex.undpapp.models.other;


public class ToDoItem {
    public ToDoItem() {}
    public void setName(String arg0) { }
    public void setTag(String arg0) { }
    public void save() { }
}
