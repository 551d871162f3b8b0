/*
 * Runs one HTTP request per update for a remote table and turns the response body into results.
 * update builds a GET or POST request from the expanded url and starts it in the background, with
 * this object as its delegate. The request then calls finishWithData or failedWithError. Both
 * clear mRequest in a task posted to the main thread, and only after that does update start
 * another request.
 */
package org.belvomex.undpapp.datasource.remote;

import android.os.Handler;
import android.os.Looper;

import org.belvomex.undpapp.datasource.FavoriteQueryMgr;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.URLRequest;
import org.belvomex.undpapp.util.URLRequestDelegate;

/**
 * Fetches a remote source's url in the background; a 2xx response becomes the current results on
 * the main thread and the delegates hear of it, any other is a failed update.
 */
public class RemoteQueryMgr extends QueryMgr implements URLRequestDelegate {

	/**
	 * Non-null while a request is in flight; update ignores calls until this is cleared.
	 */
	private URLRequest mRequest;

	public RemoteQueryMgr(RemoteDataSource dataSource, RemotePrimaryTable primaryTable) {
		super(dataSource, primaryTable);
	}

	public RemotePrimaryTable getPrimaryTable() {
		return (RemotePrimaryTable) mPrimaryTable;
	}

	/**
	 * Starts a fetch unless one is under way. A response always reaches the delegates.
	 */
	@Override
	protected void update(boolean notify) {
		if (mRequest != null)
			return;
		RemoteDataSource dataSource = (RemoteDataSource) mDataSource;
		// Expanded at each update, so templates in the url pick up the current values.
		String url = Template.expand(dataSource.getUrl());
		// For POST the query string, if any, becomes the form body, as for favorites.
		mRequest = dataSource.getMethodType() == RemoteDataSource.MethodType.POST
				? FavoriteQueryMgr.buildPostRequest(url) : FavoriteQueryMgr.buildGetRequest(url);
		mRequest.startInBackground(this);
	}

	public void finishWithData(URLRequest request, final StringBuilder responseData) {
		// Checked before leaving the background thread: a 404 or a 304, for example, goes to
		// failedWithError as "HTTP 404" or "HTTP 304".
		int status = request.getHttpResponse().getStatusLine().getStatusCode();
		if (status < 200 || status >= 300) {
			failedWithError(request, "HTTP " + status);
			return;
		}
		runOnMainThread(new Runnable() {
			public void run() {
				mRequest = null;
				RemotePrimaryTable table = getPrimaryTable();
				boolean json = ((RemoteDataSource) mDataSource).isJson();
				// Parsing happens on the main thread, in the same posted task that clears
				// mRequest.
				setResults(new RemoteQueryResults(table, new RemoteQueryXmlDocument(responseData.toString(), table, json)), true);
			}
		});
	}

	public void failedWithError(URLRequest request, final String message) {
		runOnMainThread(new Runnable() {
			public void run() {
				mRequest = null;
				didFail(new Exception(message));
			}
		});
	}

	public void finishWithFile(String filePath) {
	}

	private static void runOnMainThread(Runnable runnable) {
		// Makes a new Handler on the main looper for each call, so a task posted from any thread
		// runs on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
