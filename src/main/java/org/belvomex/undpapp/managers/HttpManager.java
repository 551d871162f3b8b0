/*
 * Runs a blocking HTTP GET through the Apache client and returns the raw response. Status codes
 * are not checked, so a 404 still returns normally; only transport failures throw IOException.
 */
package org.belvomex.undpapp.managers;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {

	/**
	 * Runs a GET with the given connect and read timeout (ms). The caller reads the response's
	 * entity, which stays open until its content is read or closed.
	 */
	public static HttpResponse executeGet(String url, int timeout) throws IOException {
		// Makes a new client for each call, so no connections or cookies carry over between
		// requests.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// The same value bounds both connecting and each wait for data: 10000, for example, allows
		// up to 10 seconds for each.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return client.execute(new HttpGet(url));
	}
}
