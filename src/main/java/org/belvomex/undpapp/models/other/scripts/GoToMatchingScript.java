/*
 * Moves the cursor of a feed's current query results to the first row whose field column equals
 * search_value, then records whether a match was found. The Activity overload delegates to the
 * Context version, which resolves the QueryMgr from the feed path and scans the rows in order. On
 * a match it sets the cursor and notifies. It writes "true" or "false" into the dictionary under
 * the key attribute when that attribute is set, and returns true either way.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.DataObject;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class GoToMatchingScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "db_goto_matching";
    }

    @Override
    public boolean exec(Activity activity, View sender) {
        return exec((Context) activity, sender);
    }

    @Override
    public boolean exec(Context context, View sender) {
        String searchColumnName = getColumn();
        String filterValue = getFilterValue();
        String matchingRecordFoundVarKey = getMatchingRecordFoundVarKey();

        // Without a search value the scan is skipped, and the result flag falls through to
        // "false".
        if(filterValue != null) {
            QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());

            if (queryMgr != null) {
               QueryResults queryResults = queryMgr.getCurrentQueryResults();
                if(queryResults != null) {
                    int counts = queryResults.getCount();

                    // Linear scan from row 0 in which the first equal value wins. With column
                    // values ["a", "b", "b"] and search value "b", the cursor lands on index 1 and
                    // the later duplicate is ignored.
                    for (int ii = 0; ii < counts; ii++) {
                        DataObject dataObj = queryResults.getRowAtIndex(ii);
                        String value = dataObj.getObjectForKey(searchColumnName);
                        // String.equals is exact and case-sensitive; rows with no value for the
                        // column are skipped.
                        if(value != null && value.equals(filterValue)) {
                            queryResults.setCursorIndex(ii);
                            queryMgr.notifyChanged();
                            if (!TextUtils.isEmpty(matchingRecordFoundVarKey)) {
                                DictMgr.getInstance().setDictValue(matchingRecordFoundVarKey, "true");
                            }
                            // Returning here keeps the "false" write below from running.
                            return true;
                        }
                    }
                }
            }
        }

        // Reached when there is no search value, no QueryMgr, no current results or no matching
        // row.
        if (!TextUtils.isEmpty(matchingRecordFoundVarKey)) {
            DictMgr.getInstance().setDictValue(matchingRecordFoundVarKey, "false");
        }

        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(Util.blankIfNull(expandKey("feed")));
    }

    private String getColumn() {
        String dsPath = expandKey("field");
        // Only the column part of the field path is used; an empty or missing field gives a null
        // column name.
        return TextUtils.isEmpty(dsPath) ? null : new DataSourcePath(dsPath).getColumn();
    }

    private String getFilterValue() {
        return expandKey("search_value");
    }

    private String getMatchingRecordFoundVarKey() {
        return expandKey("key");
    }
}
