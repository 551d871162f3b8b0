/*
 * Writes one value into a data source field named by script attributes, then tells that table's
 * query manager the data changed. The "feed" attribute supplies database and table, and "field"
 * names the column. The three are combined into one DataSourcePath, which is used both to find the
 * data source and to store the value. The Activity overload forwards to the Context one.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class SetExtraFieldScript extends Script {
	@Override
	public String getType() {
		return "db_extra";
	}

    public boolean exec(Activity context, View blockView) {
        return exec((Context)context, blockView);
    }

    public boolean exec(Context context, View blockView) {
        DataSourcePath feed = getFeed();
        // Only database and table come from the feed; any column the feed carries is replaced by
        // the field attribute.
        DataSourcePath path = new DataSourcePath(feed.getDatabase(), feed.getTable(), getField());

        DataSource ds = AppResource.getDataSourceWithDataSourcePath(path);
        // An unmatched path ends the script quietly, still reporting success.
        if (ds == null)
            return true;

        ds.setValue(getValue(), path);
        // A table without a query manager skips the change notification.
        QueryMgr queryMgr = ds.getQueryMgrWithTableName(path.getTable());
        if (queryMgr != null)
            queryMgr.notifyChanged();

        return true;
    }

	private DataSourcePath getFeed() {
		return new DataSourcePath(Util.blankIfNull(expandKey("feed")));
	}
	
	private String getField() {
		return Util.blankIfNull(expandKey("field"));
	}

	private String getValue() {
		return Util.blankIfNull(expandKey("value"));
	}
}
