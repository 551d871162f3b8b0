/*
 * Value object for a db/table/column path. The string constructor strips the optional wrapper and
 * leading slash and splits the rest; the three-part constructor takes the parts directly. equals,
 * hashCode and toString all work from the three fields, which are blank rather than null.
 */
package org.belvomex.undpapp.models.other;

import android.text.TextUtils;

/**
 * A path to a data source's table or column, "/db/table/column", where db is the data source's
 * name or numeric id. Also accepts the path without its leading slash and wrapped as
 * "[[nds:...]]". Missing parts are blank, never null.
 */
public class DataSourcePath {

    private String mDatabase = "";
    private String mTable = "";
    private String mColumn = "";

    public DataSourcePath(String path) {
        if (TextUtils.isEmpty(path)) return;
        path = path.trim();
        // The stripping order matters: the brackets first, then "nds:", then a slash, so
        // "[[nds:/news/items/title]]" becomes news/items/title.
        if (path.startsWith("[[") && path.endsWith("]]")) path = path.substring(2, path.length() - 2);
        if (path.startsWith("nds:")) path = path.substring(4);
        if (path.startsWith("/")) path = path.substring(1);
        // The limit of 3 keeps any further slashes in the column: "a/b/c/d" gives database a,
        // table b and column c/d, while "a" sets only the database.
        String[] parts = path.split("/", 3);
        mDatabase = parts[0];
        if (parts.length > 1) mTable = parts[1];
        if (parts.length > 2) mColumn = parts[2];
    }

    public DataSourcePath(String database, String table, String column) {
        mDatabase = database == null ? "" : database;
        mTable = table == null ? "" : table;
        mColumn = column == null ? "" : column;
    }

    public String getDatabase() {
        return mDatabase;
    }

    public String getTable() {
        return mTable;
    }

    public String getColumn() {
        return mColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataSourcePath)) return false;
        DataSourcePath other = (DataSourcePath) o;
        return mDatabase.equals(other.mDatabase) && mTable.equals(other.mTable) && mColumn.equals(other.mColumn);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal paths hash alike.
        return (mDatabase + "/" + mTable + "/" + mColumn).hashCode();
    }

    @Override
    public String toString() {
        // A path without a column prints as /db/table, and one with only a database prints as /db/
        // with a trailing slash.
        return "/" + mDatabase + "/" + mTable + (mColumn.length() > 0 ? "/" + mColumn : "");
    }
}
