/*
 * Brings local data sources up to date by downloading SQL scripts and running them against each
 * source's database. queueUpdates must run first: it collects the sources whose update-after date
 * has passed. startNextUpdate then takes one of them and starts a worker thread that executes
 * queued statements while the response is streamed in line by line. When the stream ends, an END;
 * or ROLLBACK; is queued and a Timer polls until the worker exits, then records the outcome and
 * starts the next source. mActiveDataSource being non-null marks an update in progress.
 */
package org.belvomex.undpapp.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.local.LocalDataSource;

public class SqlUpdateMgr {
	private static final String CLASS_TAG = SqlUpdateMgr.class.getSimpleName();
	private static SqlUpdateMgr sharedMgr;
	/**
	 * Passed to HttpManager.executeGet as its timeout.
	 */
	private static int SQL_DATA_CONNECTION_TIMEOUT_INTERVAL = 10000;
	/**
	 * Period in milliseconds of the timer that waits for the worker thread to exit.
	 */
	private static int SQL_QUEUE_TIMER_INTERVAL = 100;
	private static int SQL_QUEUE_THREAD_SLEEP_INTERVAL = 100;
	private LocalDataSource mActiveDataSource;
	/**
	 * A stack, so the source pushed last in queueUpdates is updated first.
	 */
	private Stack<LocalDataSource> mPendingDataSources;
	private HttpResponse mHttpResponse;
	private LinkedList<String> mSqlQueue;
	private ESSqlDataState mSqlDataState;
	private Thread mSqlQueueThread;
	private Timer mSqlQueueTimer;

	private enum ESSqlDataState {
		ESSqlDataUnknown, ESSqlDataReceiving, ESSqlDataFinished, ESSqlDataFailed, ESSqlDataOutOfSpace
	}

	private SqlUpdateMgr() {
		mPendingDataSources = new Stack<LocalDataSource>();
	}

	public static SqlUpdateMgr getInstance() {
		if (sharedMgr == null) {
			sharedMgr = new SqlUpdateMgr();
		}
		return sharedMgr;
	}

	public boolean isActive() {
		return (mActiveDataSource != null);
	}

	/**
	 * A source qualifies only when its update-after date is strictly before now and its update URL
	 * is non-empty; the pending list is rebuilt on every call.
	 */
	public boolean queueUpdates() {
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(CLASS_TAG, "checking for sql updates");
		}
		Date now = Calendar.getInstance().getTime();
		mPendingDataSources.clear();
		for (LocalDataSource dataSource : AppResource.getLocalDataSources()) {
			Date updateAfterAt = dataSource.getUpdateAfterDate();
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(CLASS_TAG, "checking " + dataSource.getName()
						+ " now=" + now + " update=" + updateAfterAt);
			}
			if (updateAfterAt != null && updateAfterAt.compareTo(now) < 0) {
				if (dataSource.getUpdateUrl().length() > 0) {
					if (LogMgr.isLoggable(Log.INFO)) {
						LogMgr.info(CLASS_TAG, "adding " + dataSource.getName()
								+ " to updates");
					}
					mPendingDataSources.push(dataSource);
				} else {
					if (LogMgr.isLoggable(Log.INFO)) {
						LogMgr.info(CLASS_TAG, "no updateUrl found for "
								+ dataSource.getName());
					}
				}
			}
		}
		return mPendingDataSources.size() > 0;
	}

	/**
	 * Does nothing while another update is active or nothing is pending.
	 */
	public void startNextUpdate() {
		if (!isActive() && mPendingDataSources.size() != 0) {
			mActiveDataSource = mPendingDataSources.pop();
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(CLASS_TAG, "requesting sql for "
						+ mActiveDataSource.getName());
			}
			mSqlQueue = new LinkedList<String>();
			// The worker starts before the download so statements run as they arrive, all inside
			// this opening transaction.
			mSqlQueue.add("BEGIN;");
			mSqlQueueThread = new Thread() {
				@Override
				public void run() {
					processSqlCommands(mActiveDataSource.getDatabase());
				}
			};
			mSqlQueueThread.start();
			mSqlDataState = ESSqlDataState.ESSqlDataUnknown;
			try {
				// The request runs on the calling thread and blocks it until the whole response
				// has been read.
				mHttpResponse = HttpManager
						.executeGet(mActiveDataSource.getUpdateUrl(),
								SQL_DATA_CONNECTION_TIMEOUT_INTERVAL);
			} catch (IOException e) {
				didFailWithError(e.toString());
				return;
			}
			if (mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK
					|| mHttpResponse.getEntity() == null) {
				didFailWithError("Http status "
						+ mHttpResponse.getStatusLine().getStatusCode());
			} else if (didReceiveData()) {
				connectionEndedWithState(ESSqlDataState.ESSqlDataFinished);
			}
		}
	}

	private boolean didReceiveData() {
		BufferedReader reader = null;
		char[] buff = new char[8192];
		StringBuilder stringBuilder = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mHttpResponse
					.getEntity().getContent(), "UTF-8"));
			int bytesRead = 0;
			// Reads up to 8192 chars at a time; parseSqlData returns only the unfinished last
			// line, which the next chunk extends. Chunks "A;\nB" then ";\n" queue "A;", keep "B",
			// then queue "B;".
			while ((bytesRead = reader.read(buff)) > 0) {
				if (stringBuilder == null) {
					stringBuilder = new StringBuilder();
				}
				stringBuilder.append(buff, 0, bytesRead);
				stringBuilder = parseSqlData(stringBuilder);
			}
			// The added newline flushes a final line that had no line break.
			parseSqlData(stringBuilder == null ? null : stringBuilder.append('\n'));
		} catch (IOException e) {
			LogMgr.error(CLASS_TAG, e);
			didFailWithError(e.toString());
			return false;
		} finally {
			closeStream(reader);
		}
		return true;
	}

	private void didFailWithError(String error) {
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(CLASS_TAG, "request for " + mActiveDataSource.getName()
					+ " failed with error " + error);
		}
		// The failure text decides the state, so only a message containing "No space left on
		// device" is recorded as out of space.
		if (error.contains("No space left on device")) {
			connectionEndedWithState(ESSqlDataState.ESSqlDataOutOfSpace);
		} else {
			connectionEndedWithState(ESSqlDataState.ESSqlDataFailed);
		}
	}

	// Queues every complete line and returns the trailing, possibly partial,
	// line so it can be completed by the next chunk.
	private StringBuilder parseSqlData(StringBuilder data) {
		StringBuilder remainingData = null;
		if (data != null && data.length() != 0) {
			String dataAsString = data.toString();
			// A limit of -1 keeps the empty string after a trailing newline, so data ending in a
			// line break leaves no remainder.
			String[] parts = dataAsString.split("\n", -1);
			if (parts.length != 0) {
				String lastLine = parts[parts.length - 1];
				if (lastLine.length() != 0) {
					remainingData = new StringBuilder(lastLine);
					parts[parts.length - 1] = null;
				}
				for (String sql : parts) {
					// The script's own transaction and VACUUM lines are dropped so they cannot
					// close or restart the transaction this manager opened.
					if (sql != null && sql.length() != 0
							&& !sql.equals("BEGIN;") && !sql.equals("END;")
							&& !sql.equals("VACUUM;")) {
						queueSqlStatement(sql);
					}
				}
			}
		}
		return (remainingData);
	}

	private void processSqlCommands(Database db) {
		boolean checkStatus = true;
		// Runs until it executes END; or ROLLBACK;, which only connectionEndedWithState queues; an
		// empty queue is polled every 100 ms.
		while (checkStatus) {
			String sql = dequeueSqlStatement();
			if (sql != null) {
				db.executeSQL(sql);
				if ("END;".equals(sql) || "ROLLBACK;".equals(sql)) {
					checkStatus = false;
				}
			} else {
				try {
					Thread.sleep(SQL_QUEUE_THREAD_SLEEP_INTERVAL);
				} catch (InterruptedException e) {
					LogMgr.error(CLASS_TAG, e);
				}
			}
		}
	}

	private void queueSqlStatement(String sql) {
		synchronized (mSqlQueue) {
			mSqlQueue.add(sql);
		}
	}

	private String dequeueSqlStatement() {
		String statement = null;
		// Both the download thread and the worker touch the queue, so every access locks it.
		synchronized (mSqlQueue) {
			if (mSqlQueue.size() != 0) {
				statement = mSqlQueue.getFirst();
				mSqlQueue.removeFirst();
			}
		}
		return statement;
	}

	private void connectionEndedWithState(ESSqlDataState state) {
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(CLASS_TAG, "state = " + state);
		}
		// Only a finished download is committed; a failed one is rolled back.
		queueSqlStatement(state == ESSqlDataState.ESSqlDataFinished ? "END;" : "ROLLBACK;");
		mSqlDataState = state;
		mSqlQueueTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				sqlQueueTimerFired();
			}
		};
		// Starts at once and repeats every 100 ms until sqlQueueTimerFired sees the worker has
		// finished.
		mSqlQueueTimer.schedule(task, 0, SQL_QUEUE_TIMER_INTERVAL);
	}

	private void sqlQueueTimerFired() {
		// Runs on the Timer thread; nothing is recorded until the worker has executed the final
		// END; or ROLLBACK;.
		if (!mSqlQueueThread.isAlive()) {
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(CLASS_TAG, "sql queue thread finished");
			}
			if (mSqlDataState == ESSqlDataState.ESSqlDataFinished) {
				mActiveDataSource.updateUpdatedAtDate();
				mActiveDataSource
						.setUpdateStatus(LocalDataSource.DataSourceUpdateStatus.SUCEEDED);
				final List<QueryMgr> queryMgrs = mActiveDataSource.getAllQueryMgrs();
				// Marking query managers dirty is posted to the main looper rather than done on
				// the timer thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						for (QueryMgr queryMgr : queryMgrs)
							queryMgr.setDirty();
					}
				});
			} else if (mSqlDataState == ESSqlDataState.ESSqlDataFailed) {
				mActiveDataSource
						.setUpdateStatus(LocalDataSource.DataSourceUpdateStatus.FAILED);
			} else if (mSqlDataState == ESSqlDataState.ESSqlDataOutOfSpace) {
				mActiveDataSource
						.setUpdateStatus(LocalDataSource.DataSourceUpdateStatus.OUTOFSPACE);
			}
			// Cancelling from inside its own task stops further runs; clearing the active source
			// first lets startNextUpdate begin the next one, on this timer thread.
			mSqlQueueTimer.cancel();
			mSqlQueueTimer.purge();
			mSqlQueue = null;
			mSqlQueueTimer = null;
			mSqlQueueThread = null;
			mActiveDataSource = null;
			startNextUpdate();
		}
	}

	/**
	 * A failure to close is logged and never thrown, so it cannot replace the result of the read.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				LogMgr.error(CLASS_TAG, e);
			}
		}
	}
}
