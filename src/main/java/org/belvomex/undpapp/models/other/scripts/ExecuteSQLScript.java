/*
 * Runs one SQL statement against a local datasource and reports the outcome. exec checks that the
 * datasource path and the statement are present, resolves the path through AppResource, and
 * executes the statement on the LocalDataSource's database. On success it marks each of that
 * datasource's QueryMgrs dirty. The outcome text goes to the dictionary variable named by
 * result_variable when one is set, and exec returns true on every path that completes.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.local.LocalDataSource;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;

/**
 * This script executes a SQLite SQL statement on a local datasource
 * <p/>
 * Supported attributes:
 * local_data_source - Name of the local datasource ("Source.DataSource")
 * sql_statement - SQL statement to execute
 * result_variable - (Optional) Name of the dictionary variable to store the result of the operation
 */

public class ExecuteSQLScript extends Script {

    private final static String TAG = ExecuteSQLScript.class.getSimpleName();

    @Override
    public String getType() {
        return "sqlite_execute";
    }

    @Override
    public boolean exec(Activity activity, View sender) {
        String localDataSourcePath = getDatasource();
        // A missing path or statement is logged and stored as the result text, and the run ends
        // with true, not false.
        if (TextUtils.isEmpty(localDataSourcePath)) {
            LogMgr.error(TAG, "Missing or invalid datasource.");
            saveResultValue("Missing or invalid datasource.");
            return true;
        }

        String sqlStatement = getSqlStatement();
        if (TextUtils.isEmpty(sqlStatement)) {
            LogMgr.error(TAG, "Missing SQL statement");
            saveResultValue("Missing SQL statement");
            return true;
        }

        // See if the local datasource exists
        DataSourcePath dsPath = new DataSourcePath(localDataSourcePath);
        DataSource dataSource = AppResource.getDataSourceWithDataSourcePath(dsPath);
        boolean sqlExecuted = false;
        // A null lookup or a non-local datasource fails this instanceof check, so nothing runs and
        // no result is stored.
        if (dataSource instanceof LocalDataSource) {
            // Starts as "success" and is replaced by the exception message on failure; whichever
            // value it holds is saved below.
            String sqliteError = "success";
            LocalDataSource ds = (LocalDataSource) dataSource;
            try {
                if (LogMgr.isLoggable(Log.INFO)) {
                    LogMgr.info(TAG, String.format("SQL statement: [%s]",
                            sqlStatement));
                }
                ds.getDatabase().executeSQLite(sqlStatement);
                sqlExecuted = true;
            } catch (SQLiteException e) {
                sqliteError = e.getMessage();
                LogMgr.error(TAG, sqliteError);
            }
            if (sqlExecuted) {
                // Dirty marking happens only after a successful statement and covers every
                // QueryMgr of this datasource.
                for (QueryMgr queryMgr : ds.getAllQueryMgrs())
                    queryMgr.setDirty();
            }

            saveResultValue(sqliteError);
        }

        return true;
    }

    private void saveResultValue(String value) {
        String resultVariable = getResultVariableName();

        // TextUtils.isEmpty is true for null, so an absent result_variable makes this a no-op.
        if (!TextUtils.isEmpty(resultVariable)) {
            DictMgr.getInstance().setDictValue(resultVariable, value);
        }
    }

    /**
     * Returns the expandKey value as is, which may be null; the isEmpty checks in exec cover that.
     */
    private String getDatasource() {
        return expandKey("local_data_source");
    }

    private String getSqlStatement() {
        return expandKey("sql_statement");
    }

    private String getResultVariableName() {
        return expandKey("result_variable");
    }
}
