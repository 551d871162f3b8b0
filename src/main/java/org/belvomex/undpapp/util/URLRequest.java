/*
 * Sends one HTTP request with a new DefaultHttpClient, reads the whole body as UTF-8 text and
 * passes it to a URLRequestDelegate. start does this on the calling thread, and startInBackground
 * runs the same start on a new thread. The response is stored in a field before the body is read,
 * so getHttpResponse can be read inside the callback. The client's connection manager is shut down
 * after every call, whether it succeeded or failed.
 */
package org.belvomex.undpapp.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.belvomex.undpapp.managers.LogMgr;

/**
 * One HTTP request (a URL string is sent as GET). Any HTTP response, whatever its status, ends in
 * finishWithData with the body; no response ends in failedWithError. The delegate is called on the
 * thread that ran the request and may be null.
 */
public class URLRequest {

	private static final String TAG = URLRequest.class.getSimpleName();

	private final HttpRequestBase mRequest;

	private HttpResponse mHttpResponse;

	public URLRequest(String url) {
		this(new HttpGet(url));
	}

	/** Takes an HttpGet, HttpPost, HttpPut or HttpDelete as it is. */
	public URLRequest(HttpRequestBase request) {
		mRequest = request;
	}

	public void start(URLRequestDelegate delegate) {
		StringBuilder data = new StringBuilder();
		// one client per request: DefaultHttpClient's default connection manager is single-threaded
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			mHttpResponse = client.execute(mRequest);
			HttpEntity entity = mHttpResponse.getEntity();
			if (entity != null) {
				// A response with no entity leaves data empty, so finishWithData still gets a
				// non-null, empty builder.
				data.append(EntityUtils.toString(entity, "UTF-8"));
			}
		} catch (IOException | RuntimeException e) {
			LogMgr.warn(TAG, e);
			if (delegate != null) {
				delegate.failedWithError(this, e.toString());
			}
			// This return makes failedWithError and finishWithData mutually exclusive; the finally
			// block still shuts the client down before it.
			return;
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (delegate != null) {
			delegate.finishWithData(this, data);
		}
	}

	public void startInBackground(final URLRequestDelegate delegate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				start(delegate);
			}
		}).start();
	}

	/** The response, or null before it came or when nothing answered. */
	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	public String getUrl() {
		return mRequest.getURI().toString();
	}
}
