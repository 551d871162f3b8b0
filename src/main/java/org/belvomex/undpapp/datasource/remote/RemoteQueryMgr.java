package org.belvomex.undpapp.datasource.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.URLRequest;
import org.belvomex.undpapp.util.URLRequestDelegate;
import org.belvomex.undpapp.util.Util;

/**
 * Fetches a remote source's url in the background; the response becomes the current results on
 * the main thread and the delegates hear of it.
 */
public class RemoteQueryMgr extends QueryMgr implements URLRequestDelegate {

	private static final String TAG = RemoteQueryMgr.class.getSimpleName();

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
		String url = Template.expand(dataSource.getUrl());
		int queryIndex = url.indexOf('?');
		if (dataSource.getMethodType() == RemoteDataSource.MethodType.POST) {
			// The query string, if any, becomes the form body.
			HttpPost post = new HttpPost(URI.create(queryIndex > 0 ? url.substring(0, queryIndex) : url));
			if (queryIndex > 0) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : Util.getMapWithQueryString(url.substring(queryIndex + 1)).entrySet())
					pairs.add(new BasicNameValuePair(entry.getKey(), Util.blankIfNull(entry.getValue())));
				try {
					post.setEntity(new UrlEncodedFormEntity(pairs));
				} catch (UnsupportedEncodingException e) {
					LogMgr.warn(TAG, e);
				}
			}
			mRequest = new URLRequest(post);
		} else {
			mRequest = new URLRequest(new HttpGet(URI.create(url)));
		}
		mRequest.startInBackground(this);
	}

	public void finishWithData(URLRequest request, final StringBuilder responseData) {
		runOnMainThread(new Runnable() {
			public void run() {
				mRequest = null;
				RemotePrimaryTable table = getPrimaryTable();
				boolean json = ((RemoteDataSource) mDataSource).isJson();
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
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
