/*
 * Stores a key/value pair in one of two places: as a state variable on a data source's current
 * query results, or in the app-wide DictMgr dictionary. The feed attribute decides which. getFeed
 * returns null for a missing or empty feed, and that routes the pair to DictMgr. Both exec
 * overloads end in the Context version.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class SetValueForKeyScript extends Script {
	private static final String	TAG									= SetValueForKeyScript.class.getSimpleName();

	@Override
	public String getType() {
		return "dict_add";
	}

	private String getKey() {
		return Util.blankIfNull(expandKey("key"));
	}

	private String getValue() {
		// Unlike the key, the value does not go through Util.blankIfNull, so whatever expandKey
		// returns is stored as is.
		return expandKey("value");
	}

	private DataSourcePath getFeed() {
		String feed = attributesMap.get("feed");
		return TextUtils.isEmpty(feed) ? null : new DataSourcePath(feed);
	}

	public boolean exec(Activity context, View blockView) {
		return exec((Context)context, blockView);
	}
	
	public boolean exec(Context context, View blockView) {
		DataSourcePath dsp = getFeed();
		if (dsp != null) {
			QueryMgr qm = AppResource.getQueryMgrWithDataSourcePath(dsp);
			// A missing query manager and a manager with no current results are handled alike:
			// nothing is stored, and a warning logs database, table and column.
			QueryResults qr = qm == null ? null : qm.getCurrentQueryResults();
			if (qr != null)
				qr.setStateVariable(getKey(), getValue());
			else
				LogMgr.warn(TAG, String.format("Attempt to set var on data source with no query results: %s %s %s", dsp.getDatabase(), dsp.getTable(), dsp.getColumn()));
		} else {	
			DictMgr.getInstance().setDictValue(getKey(), getValue());
		}

		return true;
	}
}
