/*
 * Builds the app's model from the parsed definition and serves it to the rest of the app.
 * loadDefinition walks the parser's nested maps through getChildren and getAttributes: views get
 * their top-level blocks, every block at any depth goes into one id map, and data sources go into
 * a static list that the static lookups search. An ActivityTracker lifecycle callback keeps the
 * live activities, the one in front and a resumed count. runAppScripts uses these to carry an
 * event's remaining scripts over a view switch to the next resumed activity. A main-thread Handler
 * runs app events, view events and the view timer in posting order.
 */
package org.belvomex.undpapp;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.PrimaryTable;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.local.LocalDataSource;
import org.belvomex.undpapp.datasource.local.LocalField;
import org.belvomex.undpapp.datasource.local.LocalPrimaryTable;
import org.belvomex.undpapp.datasource.local.LocalQueryMgr;
import org.belvomex.undpapp.datasource.remote.RemoteDataSource;
import org.belvomex.undpapp.datasource.remote.RemoteField;
import org.belvomex.undpapp.datasource.remote.RemotePrimaryTable;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.managers.TrackingMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.App;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.ESView;
import org.belvomex.undpapp.models.other.EventHandler;
import org.belvomex.undpapp.models.other.scripts.ESEventScripts;
import org.belvomex.undpapp.models.other.scripts.Script;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.models.parsers.GenericParser;

/**
 * The application: reads the app definition (assets/app.xml) when it is created and keeps its
 * model - the app, its views, blocks, data sources and events - and the activities that show it.
 */
public class AppResource extends Application {

	private static final String TAG = AppResource.class.getSimpleName();

	/** How many pushed views the history keeps before a switch replaces the current one. */
	private static final int MAX_HISTORY_STACK = 10;

	/**
	 * Set in onCreate; before Application.onCreate has run getInstance returns null, and the
	 * static helpers that call it, such as getTempDir, would throw.
	 */
	private static AppResource mInstance;

	/**
	 * Static, so it outlives instances; each loadDefinition clears and refills it in definition
	 * order, and the lookups below return the first match in that order.
	 */
	private static final List<DataSource> mDataSources = new ArrayList<DataSource>();

	private App mApp;
	private final HashMap<String, ESView> mViews = new HashMap<String, ESView>();
	private final HashMap<String, Block> mBlocks = new HashMap<String, Block>();

	/**
	 * Every activity created and not yet destroyed, in creation order; only ActivityTracker adds
	 * and removes entries.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private Activity mCurrentActivity;
	/**
	 * Raised on resume and lowered on pause. Because the platform pauses one activity before
	 * resuming the next, it is briefly zero during a switch.
	 */
	private int mResumedActivities;
	/**
	 * Pushes counted since the last clearHistory; decrementHistoryStackCounter keeps it from going
	 * below zero.
	 */
	private int mHistoryStackCounter;
	private boolean mLaunch = true;

	/**
	 * Bound to the main looper, so posted events and the timer run on the UI thread whatever
	 * thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mViewTimer;
	/**
	 * The rest of an app event's scripts, held while a switch is under way; the next
	 * onActivityResumed takes them and clears the field.
	 */
	private List<Script> mScriptsAfterSwitch;

	public static AppResource getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Universal Image Loader must be initialised before its first use; doing it here, before
		// any activity exists, covers every view.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Registered before any activity is created, so the launcher activity is tracked too.
		registerActivityLifecycleCallbacks(new ActivityTracker());
		try {
			InputStream in = getAssets().open("app.xml");
			// The "\A" delimiter matches only the start of input, so next() returns the whole
			// asset as one string.
			loadDefinition(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
		} catch (IOException e) {
			// An unreadable asset is only logged: loadDefinition never runs, mApp stays null and
			// no views or blocks are registered.
			LogMgr.error(TAG, e);
		}
	}

	/**
	 * Builds the whole model from the definition's XML, replacing the one held before.
	 */
	public void loadDefinition(String xml) {
		// In the parsed maps, attributes are keys with a "." prefix and children sit under their
		// tag name, either as one map or as a list.
		HashMap<String, Object> root = GenericParser.parseXml(xml);
		if (root == null) LogMgr.error(TAG, "The app definition does not parse: the app has no views");
		// With no parse result, an empty map lets the steps below run and find no children, so the
		// app gets no attributes, views or sources.
		HashMap<String, Object> app = root == null ? new HashMap<String, Object>() : (HashMap<String, Object>) root.get("app");
		mApp = new App(getAttributes(app));
		// Clearing first makes a second load replace the model rather than add to it.
		mViews.clear();
		mBlocks.clear();
		mDataSources.clear();
		// App-level events are stored in ESEventScripts as raw attribute maps under the event
		// name; handleAppEventUsingHandler later fetches them as Scripts.
		for (HashMap<String, Object> event : getChildren(app, "event")) {
			List<Map<String, String>> scripts = new ArrayList<Map<String, String>>();
			for (HashMap<String, Object> script : getChildren(event, "script"))
				scripts.add(getAttributes(script));
			ESEventScripts.addEventScript(getAttributes(event).get("name"), scripts);
		}
		// A view receives only its top-level blocks, in document order; nested blocks are
		// registered in mBlocks without being added to the view.
		for (HashMap<String, Object> element : getChildren(app, "view")) {
			ESView view = new ESView(getAttributes(element));
			addEvents(view, element);
			for (Block block : addBlocks(element))
				view.addBlock(block);
			// A later view with the same id replaces the earlier one.
			mViews.put(view.getViewId(), view);
		}
		// Blocks placed directly under the app element are registered for getBlockWithID but
		// belong to no view; the returned list is dropped.
		addBlocks(app);
		for (HashMap<String, Object> element : getChildren(app, "dataSource"))
			mDataSources.add(buildDataSource(element));
		List<HashMap<String, String>> reportingEntries = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, Object> element : getChildren(app, "reporting"))
			reportingEntries.add(getAttributes(element));
		TrackingMgr.getInstance().setReportingEntries(reportingEntries);
	}

	/**
	 * Makes and registers the blocks of an element, and the blocks nested in them.
	 */
	private List<Block> addBlocks(HashMap<String, Object> element) {
		List<Block> blocks = new ArrayList<Block>();
		for (HashMap<String, Object> child : getChildren(element, "block")) {
			Block block = Block.getBlockWithDict(getAttributes(child));
			// Block.getBlockWithDict gives null for a block it cannot make. Because the recursion
			// below comes after this check, that block and everything nested in it are skipped.
			if (block == null) continue;
			addEvents(block, child);
			for (HashMap<String, Object> settingElement : getChildren(child, "setting")) {
				// A setting that throws is logged and skipped; the block's other settings are
				// still added.
				try {
					addEvents(block.addSetting(getAttributes(settingElement)), settingElement);
				} catch (Exception e) {
					LogMgr.error(TAG, e);
				}
			}
			// With a duplicate id the later block wins in mBlocks, while both stay in their
			// parents' lists.
			mBlocks.put(block.getBlockID(), block);
			blocks.add(block);
			// The recursion registers the nested blocks, but its list is dropped, so only the
			// direct children reach the caller.
			addBlocks(child);
		}
		return blocks;
	}

	/**
	 * Attaches each event child's scripts to the handler under the event's name. A script element
	 * that yields null or throws is left out and the rest are kept. Example: an event with three
	 * scripts where the second throws is added with the first and third.
	 */
	private void addEvents(EventHandler handler, HashMap<String, Object> element) {
		for (HashMap<String, Object> event : getChildren(element, "event")) {
			List<Script> scripts = new ArrayList<Script>();
			for (HashMap<String, Object> scriptElement : getChildren(event, "script")) {
				try {
					Script script = Script.getScriptWithDict(getAttributes(scriptElement));
					if (script != null) scripts.add(script);
				} catch (Exception e) {
					LogMgr.error(TAG, e);
				}
			}
			// An event without a name attribute is added under null.
			handler.addEvent(getAttributes(event).get("name"), scripts);
		}
	}

	/**
	 * A data source of the definition with its primary tables and their fields.
	 */
	private DataSource buildDataSource(HashMap<String, Object> element) {
		HashMap<String, String> attributes = getAttributes(element);
		// Only a type of exactly "remote" selects the remote classes for the source, its tables
		// and its fields; any other type, or none, selects local.
		boolean remote = "remote".equals(attributes.get("type"));
		DataSource dataSource = remote ? new RemoteDataSource(attributes) : new LocalDataSource(attributes);
		for (HashMap<String, Object> tableElement : getChildren(element, "primaryTable")) {
			HashMap<String, String> tableAttributes = getAttributes(tableElement);
			PrimaryTable table = remote ? new RemotePrimaryTable(tableAttributes) : new LocalPrimaryTable(tableAttributes);
			for (HashMap<String, Object> field : getChildren(tableElement, "field"))
				table.addField(remote ? new RemoteField(getAttributes(field)) : new LocalField(getAttributes(field)));
			dataSource.addPrimaryTable(table);
		}
		return dataSource;
	}

	/** The element's attributes, without the parser's "." prefix. */
	private static HashMap<String, String> getAttributes(HashMap<String, Object> element) {
		// Example: {".id": "v1", "block": {...}} gives {"id": "v1"}; child elements are skipped.
		HashMap<String, String> attributes = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : element.entrySet()) {
			if (entry.getKey().startsWith("."))
				attributes.put(entry.getKey().substring(1), (String) entry.getValue());
		}
		return attributes;
	}

	/** The element's children of that name: the parser gives one as a map, several as a list. */
	static List<HashMap<String, Object>> getChildren(HashMap<String, Object> element, String name) {
		Object children = element.get(name);
		// A list is returned as the parser's own list, not a copy.
		if (children instanceof List) return (List<HashMap<String, Object>>) children;
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (children instanceof HashMap) list.add((HashMap<String, Object>) children);
		// A missing name, or a value of any other type, gives an empty list, so the callers' loops
		// run zero times.
		return list;
	}

	public App getApp() {
		return mApp;
	}

	public ESView getViewWithId(String viewId) {
		return mViews.get(viewId);
	}

	public Block getBlockWithID(String blockId) {
		return mBlocks.get(blockId);
	}

	public int getScaledDimension(int dimension) {
		// Dips to pixels, rounded: 10 at density 1.5 gives 15, and 3 gives 4.5, which rounds to 5.
		return Math.round(dimension * getResources().getDisplayMetrics().density);
	}

	public static String getTempDir() {
		// Ends with a separator, so callers can append a file name directly.
		return getInstance().getCacheDir().getAbsolutePath() + File.separator;
	}

	public static String getDocumentsAppPathForFile(String fileName) {
		return new File(getInstance().getFilesDir(), fileName).getAbsolutePath();
	}

	public boolean isAdHocBuild() {
		// The flag is set on debuggable builds.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	//--------------------------------------
	// DATA SOURCES

	public static List<LocalDataSource> getLocalDataSources() {
		List<LocalDataSource> sources = new ArrayList<LocalDataSource>();
		for (DataSource dataSource : mDataSources) {
			if (dataSource instanceof LocalDataSource) sources.add((LocalDataSource) dataSource);
		}
		return sources;
	}

	/**
	 * The data source whose name or id is the path's database.
	 */
	public static DataSource getDataSourceWithDataSourcePath(DataSourcePath dsp) {
		for (DataSource dataSource : mDataSources) {
			// Matches on either the name or the id. When the path's database is null, equals
			// returns false, so nothing matches.
			if (dataSource.getName().equals(dsp.getDatabase()) || dataSource.getDataSourceID().equals(dsp.getDatabase()))
				return dataSource;
		}
		return null;
	}

	public static DataSource getDataSourceByID(String dataSourceId) {
		for (DataSource dataSource : mDataSources) {
			if (dataSource.getDataSourceID().equals(dataSourceId)) return dataSource;
		}
		return null;
	}

	public static QueryMgr getQueryMgrWithDataSourcePath(DataSourcePath dsp) {
		DataSource dataSource = getDataSourceWithDataSourcePath(dsp);
		// Null when no source matches; otherwise the source's manager for the path's table.
		return dataSource == null ? null : dataSource.getQueryMgrWithTableName(dsp.getTable());
	}

	public static LocalQueryMgr getLocalQueryMgrWithDataSourcePath(DataSourcePath dsp) {
		QueryMgr queryMgr = getQueryMgrWithDataSourcePath(dsp);
		// Also null when the path resolves to a manager that is not local.
		return queryMgr instanceof LocalQueryMgr ? (LocalQueryMgr) queryMgr : null;
	}

	public static String getDatabaseNameForDataSourcePath(DataSourcePath dsp) {
		DataSource dataSource = getDataSourceWithDataSourcePath(dsp);
		return dataSource == null ? null : dataSource.getName();
	}

	//--------------------------------------
	// EVENTS

	/**
	 * Runs the app's event of that name on the main thread, in the activity in front.
	 */
	public void handleAppEventUsingHandler(final String eventName) {
		// Posting defers the event until the main thread's current work is done, so an event
		// raised mid-script or from another thread runs after it. A failure is logged and not
		// rethrown.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					List<Script> scripts = ESEventScripts.getEventScript(eventName);
					// An unknown event name runs nothing.
					if (scripts == null) return;
					runAppScripts(scripts);
				} catch (Exception e) {
					LogMgr.error(TAG, e);
				}
			}
		});
	}

	/**
	 * Runs app event scripts in the activity in front; those after a view switch wait for the
	 * view that the switch opens.
	 */
	private void runAppScripts(List<Script> scripts) {
		for (int i = 0; i < scripts.size(); i++) {
			// The front activity is read again before each script, because a script can change it.
			Activity activity = mCurrentActivity;
			if (activity != null)
				scripts.get(i).exec(activity, null);
			else
				scripts.get(i).exec(this, null);
			// If a script leaves no activity in front where there was one, the remaining scripts
			// wait for the next resume. Example: with five scripts and the second clearing it, i
			// is 1 and subList(2, 5) holds the third to fifth.
			if (activity != null && mCurrentActivity == null) {
				mScriptsAfterSwitch = scripts.subList(i + 1, scripts.size());
				return;
			}
		}
	}

	/**
	 * Runs the event of that name of the view in front, on the main thread.
	 */
	public void handleViewEventUsingHandler(final String eventName) {
		mHandler.post(new Runnable() {
			public void run() {
				// View events reach only view activities; in any other activity they are dropped.
				if (mCurrentActivity instanceof AppViewControllerActivity)
					((AppViewControllerActivity) mCurrentActivity).handleViewEvent(eventName);
			}
		});
	}

	/**
	 * After that many seconds the view in front handles its "timer" event.
	 */
	public void startViewTimer(long seconds) {
		// Cancelling first keeps a single pending timer; a restart replaces the countdown.
		cancelViewTimer();
		mViewTimer = new Runnable() {
			public void run() {
				// Cleared before handling, so a later cancelViewTimer has nothing stale to remove.
				mViewTimer = null;
				if (mCurrentActivity instanceof AppViewControllerActivity)
					((AppViewControllerActivity) mCurrentActivity).handleViewEvent("timer");
			}
		};
		// The seconds are a long, so the product cannot overflow int: 5 gives 5000 ms.
		mHandler.postDelayed(mViewTimer, seconds * 1000);
	}

	public void cancelViewTimer() {
		if (mViewTimer != null) mHandler.removeCallbacks(mViewTimer);
		mViewTimer = null;
	}

	//--------------------------------------
	// ACTIVITIES AND HISTORY

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	public boolean isAppPaused() {
		return mResumedActivities == 0;
	}

	public void setLaunch(boolean launch) {
		mLaunch = launch;
	}

	public boolean isHistoryStackFull() {
		// True once MAX_HISTORY_STACK (10) pushes are counted.
		return mHistoryStackCounter >= MAX_HISTORY_STACK;
	}

	public void incrementHistoryStackCounter(Activity activity) {
		mHistoryStackCounter++;
	}

	/** A pushed view that goes back leaves the history. */
	void decrementHistoryStackCounter() {
		// Back with nothing counted leaves the counter at zero.
		if (mHistoryStackCounter > 0) mHistoryStackCounter--;
	}

	/**
	 * Finishes the views kept on the history, so that the next view starts a new one.
	 */
	public void clearHistory() {
		mHistoryStackCounter = 0;
		// A copy is iterated, so removals made by onActivityDestroyed cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities))
			activity.finish();
	}

	/**
	 * Finishes every activity of the app.
	 */
	public static void exitApp() {
		AppResource app = getInstance();
		// The timer is cancelled first, so it cannot fire into an activity that is finishing.
		app.cancelViewTimer();
		app.clearHistory();
	}

	/**
	 * Keeps mActivities, mResumedActivities and mCurrentActivity in step with the platform
	 * lifecycle; the platform calls these methods on the main thread.
	 */
	private class ActivityTracker implements ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			mActivities.add(activity);
		}

		public void onActivityResumed(Activity activity) {
			mResumedActivities++;
			mCurrentActivity = activity;
			// Taking and clearing the field before running lets runAppScripts store a new
			// remainder if another switch happens.
			List<Script> scripts = mScriptsAfterSwitch;
			mScriptsAfterSwitch = null;
			if (scripts != null) runAppScripts(scripts);
		}

		public void onActivityPaused(Activity activity) {
			mResumedActivities--;
		}

		public void onActivityDestroyed(Activity activity) {
			mActivities.remove(activity);
			// Only the front activity is cleared. Example: A switches to B; if B resumes before A
			// is destroyed, B stays current.
			if (mCurrentActivity == activity) mCurrentActivity = null;
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
