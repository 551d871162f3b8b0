package org.belvomex.undpapp;

import android.app.Activity;
import java.util.List;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.local.LocalDataSource;
import org.belvomex.undpapp.datasource.local.LocalQueryMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.App;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.ESView;

public class AppResource extends android.app.Application {
    public static AppResource getInstance() { return null; }
    public int getScaledDimension(int arg0) { return 0; }
    public Block getBlockWithID(String arg0) { return null; }
    public static String getTempDir() { return null; }
    public void handleViewEventUsingHandler(String arg0) { }
    public void handleAppEventUsingHandler(String arg0) { }
    public static List<LocalDataSource> getLocalDataSources() { return null; }
    public static String getDocumentsAppPathForFile(String arg0) { return null; }
    public App getApp() { return null; }
    public static QueryMgr getQueryMgrWithDataSourcePath(DataSourcePath arg0) { return null; }
    public ESView getViewWithId(String arg0) { return null; }
    public boolean isHistoryStackFull() { return false; }
    public void incrementHistoryStackCounter(Activity arg0) { }
    public void clearHistory() { }
    public void setCurrentActivity(Activity arg0) { }
    public Activity getCurrentActivity() { return null; }
    public void cancelViewTimer() { }
    public void startViewTimer(long arg0) { }
    public static DataSource getDataSourceByID(String arg0) { return null; }
    public static DataSource getDataSourceWithDataSourcePath(DataSourcePath arg0) { return null; }
    public static LocalQueryMgr getLocalQueryMgrWithDataSourcePath(DataSourcePath arg0) { return null; }
    public static void exitApp() { }
    public static String getDatabaseNameForDataSourcePath(DataSourcePath arg0) { return null; }
    public boolean isAppPaused() { return false; }
    public void setLaunch(boolean arg0) { }
    public boolean isAdHocBuild() { return false; }
}
