/*
 * Opens a data source's SQLite file on demand and owns one LocalQueryMgr per primary table, keyed
 * by table name in the order the tables were added. getDatabase copies a shipped asset on first
 * use when the file is missing, opens it, and creates a table for each primary table that lacks
 * one. The open database is then kept for later calls. The update-after date and the last-update
 * time kept in shared preferences together decide whether getUpdateAfterDate still reports an
 * update as due. The update status is only stored here to be set and read through its accessors.
 */
package org.belvomex.undpapp.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.PrimaryTable;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

/**
 * A SQLite database in the app's documents folder. Attributes: file (the database file name,
 * copied from the app's assets when shipped there, else created; default "name.db"), updateUrl
 * (where SQL updates come from) and updateAfter (yyyy-MM-dd, the date after which to update).
 * Missing tables are created with their fields as columns.
 */
public class LocalDataSource extends DataSource {

	private static final String TAG = LocalDataSource.class.getSimpleName();

	public static enum DataSourceUpdateStatus {
		SUCEEDED, FAILED, OUTOFSPACE;
	}

	/**
	 * LinkedHashMap keeps insertion order for getPrimaryTableNames and getAllQueryMgrs; adding a
	 * table with a name already present replaces its manager.
	 */
	private LinkedHashMap<String, LocalQueryMgr> mQueryMgrs = new LinkedHashMap<String, LocalQueryMgr>();
	private String mFile;
	private String mUpdateUrl;
	private Date mUpdateAfter;
	private Database mDatabase;
	private DataSourceUpdateStatus mUpdateStatus;

	public LocalDataSource(HashMap<String, String> attributesMap) {
		super(attributesMap);
		// Without a file attribute the file is named after the source, e.g. a source "news" uses
		// "news.db".
		mFile = attributesMap.containsKey("file") ? attributesMap.get("file") : mName + ".db";
		mUpdateUrl = Util.blankIfNull(attributesMap.get("updateUrl"));
		try {
			// Locale.US keeps parsing independent of the device's locale; a date that does not
			// parse is logged and leaves no update-after date.
			if (attributesMap.get("updateAfter") != null)
				mUpdateAfter = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(attributesMap.get("updateAfter"));
		} catch (ParseException e) {
			LogMgr.error(TAG, e);
		}
	}

	@Override
	public void addPrimaryTable(PrimaryTable primaryTable) {
		mQueryMgrs.put(primaryTable.getName(), new LocalQueryMgr(this, (LocalPrimaryTable) primaryTable));
	}

	@Override
	public Set<String> getPrimaryTableNames() {
		// The map's own key set is returned, not a copy.
		return mQueryMgrs.keySet();
	}

	@Override
	public QueryMgr getQueryMgrWithTableName(String tableName) {
		return mQueryMgrs.get(tableName);
	}

	@Override
	public List<QueryMgr> getAllQueryMgrs() {
		// A copy, so callers may change the list without touching the map.
		return new ArrayList<QueryMgr>(mQueryMgrs.values());
	}

	@Override
	public boolean isExistingFieldDataSourcePath(DataSourcePath dsp) {
		LocalQueryMgr queryMgr = mQueryMgrs.get(dsp.getTable());
		return queryMgr != null && queryMgr.getPrimaryTable().hasFieldWithName(dsp.getColumn());
	}

	/**
	 * The update-after date, or null when there is none or an update was recorded since.
	 */
	public Date getUpdateAfterDate() {
		// The preference key is the source name, with 0 when no update was recorded. An update
		// recorded before the update-after instant still returns the date; one recorded at or
		// after it returns null.
		long updatedAt = getPreferences().getLong(mName, 0);
		return mUpdateAfter != null && updatedAt < mUpdateAfter.getTime() ? mUpdateAfter : null;
	}

	public String getUpdateUrl() {
		return mUpdateUrl;
	}

	/**
	 * The open database, opened (copied or created) on first use; null when it cannot be opened.
	 */
	public synchronized Database getDatabase() {
		if (mDatabase == null) {
			String path = AppResource.getDocumentsAppPathForFile(mFile);
			// The copy happens only when the file is missing, so a database already on the device
			// is never replaced by the shipped one.
			if (!new File(path).exists())
				copyShippedFile(path);
			Database database = new Database(path);
			// A failed open returns null without caching anything, so the next call tries again.
			if (!database.open())
				return null;
			for (LocalQueryMgr queryMgr : mQueryMgrs.values()) {
				LocalPrimaryTable table = queryMgr.getPrimaryTable();
				// Only missing tables are created; an existing table keeps its columns even when
				// the table's fields differ.
				if (!database.hasTableWithName(table.getName())) {
					String[] columns = new String[table.getFields().size()];
					for (int i = 0; i < columns.length; i++)
						columns[i] = table.getFields().get(i).getName();
					database.createTableWithName(table.getName(), columns);
				}
			}
			// Cached only once the tables exist, and the method is synchronized, so callers never
			// get a half-prepared database or a second open.
			mDatabase = database;
		}
		return mDatabase;
	}

	/**
	 * Records now as the time of the last update.
	 */
	public void updateUpdatedAtDate() {
		// Once this time is at or after the update-after date, getUpdateAfterDate returns null.
		getPreferences().edit().putLong(mName, System.currentTimeMillis()).apply();
	}

	public void setUpdateStatus(DataSourceUpdateStatus status) {
		mUpdateStatus = status;
	}

	public DataSourceUpdateStatus getUpdateStatus() {
		return mUpdateStatus;
	}

	private void copyShippedFile(String path) {
		// The asset has the same file name as the database in the documents folder.
		try (InputStream in = AppResource.getInstance().getAssets().open(mFile)) {
			try (OutputStream out = new FileOutputStream(path)) {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which stops the loop.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Not shipped: the database is created empty.
		}
	}

	private SharedPreferences getPreferences() {
		// A preferences file of its own, keyed by each source's name, so sources with the same
		// name share one record.
		return AppResource.getInstance().getSharedPreferences("LocalDataSourceUpdatedAt", Context.MODE_PRIVATE);
	}
}
