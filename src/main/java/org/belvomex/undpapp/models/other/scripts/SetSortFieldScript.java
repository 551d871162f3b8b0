/*
 * Sets the sort column and direction on the local query manager for the feed named by script
 * attributes. Feed and field are read straight from attributesMap, unlike desc_sort, which goes
 * through expandKey. The field is wrapped in its own DataSourcePath.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.local.LocalQueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class SetSortFieldScript extends Script {
	@Override
	public String getType() {
		return "db_sort";
	}

    public boolean exec(Activity context, View blockView) {
        return exec((Context)context, blockView);
    }

    public boolean exec(Context context, View blockView) {
        LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(getFeed());
        // If the feed has no local query manager, the sort request is dropped and exec still
        // returns true.
        if (queryMgr != null)
            queryMgr.setSortField(getField(), isDescending());

        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }

	private DataSourcePath getField() {
		return new DataSourcePath(attributesMap.get("field"));
	}

	private boolean isDescending() {
		return Util.getBool(expandKey("desc_sort"));
	}
}
