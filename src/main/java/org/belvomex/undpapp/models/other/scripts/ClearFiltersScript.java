/*
 * Clears query filters on the QueryMgr that AppResource resolves from the feed path. When the
 * field path has an empty column, every filter on that query is cleared; otherwise only the
 * filters for that path are removed. Both overloads end in the Context version, which returns true
 * in every case, including when no QueryMgr is found.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;

public class ClearFiltersScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "db_filter_clear";
    }

    /**
     * Unlike the other getters in this package, these read attributesMap directly instead of
     * calling expandKey.
     */
    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }

    private DataSourcePath getField() {
        return new DataSourcePath(attributesMap.get("field"));
    }

    @Override
    public boolean exec(Activity activity, View sender) {
        return exec((Context) activity, sender);
    }

    @Override
    public boolean exec(Context context, View sender) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        if (queryMgr == null)
            return true;
        DataSourcePath dataSourcePath = getField();
        if (TextUtils.isEmpty(dataSourcePath.getColumn()))
            queryMgr.clearQueryFilters();
        else
            queryMgr.clearQueryFiltersForPath(dataSourcePath);
        return true;
    }


}
