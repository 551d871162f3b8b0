/*
 * Wraps one SQLiteDatabase handle for a file path. open must succeed before any other method is
 * called, because they all use the handle directly. The schema helpers build their SQL with quote;
 * queries, inserts, updates and deletes go through Android's SQLiteDatabase helpers.
 */
package org.belvomex.undpapp.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.belvomex.undpapp.managers.LogMgr;

/**
 * A SQLite file opened (or created) at a path. Table and column names given to the helpers are
 * plain names and are quoted here; executeQuery/executeInsert/executeUpdate take them as given.
 */
public class Database {

	private static final String TAG = Database.class.getSimpleName();

	private String mPath;
	private SQLiteDatabase mDatabase;

	public Database(String path) {
		mPath = path;
	}

	/**
	 * Opens the file, creating it when missing. False when it cannot be opened.
	 */
	public synchronized boolean open() {
		// Later calls return true without reopening; synchronized, so two first calls create only
		// one handle.
		if (mDatabase != null)
			return true;
		try {
			mDatabase = SQLiteDatabase.openOrCreateDatabase(mPath, null);
			return true;
		} catch (SQLiteException e) {
			LogMgr.error(TAG, e);
			return false;
		}
	}

	public boolean hasTableWithName(String table) {
		// The name is bound as a parameter, not quoted into the SQL; no matching row gives false.
		Cursor cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	public boolean hasColumnWithName(String table, String column) {
		// PRAGMA table_info gives one row per column, its name in column 1; none for a missing table.
		Cursor cursor = mDatabase.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
		boolean found = false;
		// Stops at the first exact, case-sensitive match.
		while (!found && cursor.moveToNext())
			found = column.equals(cursor.getString(1));
		cursor.close();
		return found;
	}

	public void createTableWithName(String table, String[] columns) {
		// Example: ("t", {"a", "b"}) gives CREATE TABLE IF NOT EXISTS "t" ("a", "b"), with untyped
		// columns; an empty array gives "()", which fails and is only logged.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
		for (int i = 0; i < columns.length; i++)
			sql.append(i > 0 ? ", " : "").append(quote(columns[i]));
		executeSQL(sql.append(")").toString());
	}

	public void createIndexOnTable(String table, String column, boolean unique) {
		// The index is named table_column: ("items", "id", true) gives CREATE UNIQUE INDEX IF NOT
		// EXISTS "items_id" ON "items" ("id").
		executeSQL(String.format("CREATE %sINDEX IF NOT EXISTS %s ON %s (%s)", unique ? "UNIQUE " : "",
				quote(table + "_" + column), quote(table), quote(column)));
	}

	/**
	 * Runs a statement; a failure is logged, not thrown.
	 */
	public void executeSQL(String sql) {
		try {
			executeSQLite(sql);
		} catch (SQLException e) {
			// SQLiteException is a subclass of SQLException, so SQLite failures are caught here; a
			// caller that needs to see them uses executeSQLite.
			LogMgr.error(TAG, e);
		}
	}

	/**
	 * Runs a statement; a failure throws SQLiteException with SQLite's message.
	 */
	public void executeSQLite(String sql) throws SQLiteException {
		mDatabase.execSQL(sql);
	}

	public Cursor executeQuery(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void executeInsert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
		// ignored here.
		mDatabase.insert(table, null, values);
	}

	/** @return the number of rows updated */
	public int executeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDatabase.update(table, values, whereClause, whereArgs);
	}

	public void executeDelete(String table, String whereClause, String[] whereArgs) {
		mDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * Quotes a table or column name: my"col becomes "my""col".
	 */
	public static String quote(String name) {
		// Doubling an embedded quote is SQL's escape inside a quoted name.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
