package org.belvomex.undpapp.Database;

import android.content.ContentValues;
import android.database.Cursor;

public class Database {
    public Database(String arg0) {}
    public boolean open() { return false; }
    public boolean hasTableWithName(String arg0) { return false; }
    public boolean hasColumnWithName(String arg0, String arg1) { return false; }
    public void createTableWithName(String arg0, String[] arg1) { }
    public void createIndexOnTable(String arg0, String arg1, boolean arg2) { }
    public void executeSQL(String arg0) { }
    public void executeSQLite(String arg0) { }
    public Cursor executeQuery(String arg0, String[] arg1, String arg2, String[] arg3, String arg4, String arg5, String arg6, String arg7) { return null; }
    public void executeInsert(String arg0, ContentValues arg1) { }
    public void executeUpdate(String arg0, ContentValues arg1, String arg2, String[] arg3) { }
}
