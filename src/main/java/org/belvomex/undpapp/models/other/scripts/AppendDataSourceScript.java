package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;

public class AppendDataSourceScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "db_append";
    }

    /**
     * Executes the Script interpreter
     *
     * @param activity The current activity
     * @param sender   The calling object (may be null)
     * @return True if operation succeeded otherwise false
     */
    @Override
    public boolean exec(Activity activity, View sender) {
        return exec((Context) activity, sender);
    }

    @Override
    public boolean exec(Context context, View sender) {
        DataSourcePath feed = getFeed();
        QueryMgr query = AppResource.getQueryMgrWithDataSourcePath(feed);
        if (query != null) {
            query.fetchMoreResults();
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("feed"));
    }
}
