package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;

public class DBResetNewScript extends Script {

    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "db_reset_new";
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
                String db = feed.getDatabase();

                // A numeric database is an ID; resolve it to the datasource name
                if (TextUtils.isDigitsOnly(db)) {
                    DataSource datasource = AppResource.getDataSourceByID(db);
                    db = datasource.getName();
                }
                query.clearNumNewResults(db, feed.getTable());
                query.notifyChanged();
            }
            return true;
        }

    private DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("feed"));
    }
}
