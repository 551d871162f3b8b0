/*
 * Refreshes a saved favorite by fetching its data source URL again and storing the first parsed
 * row back into it. refreshFavorite looks up the query manager for the favorite's data source path
 * and acts only when it is remote. It keeps the favorite, data source and primary table in fields,
 * then starts a GET or POST request with this object as delegate. finishWithData later reads those
 * fields to parse the response, so they must be set before the request starts.
 */
package org.belvomex.undpapp.datasource;

import android.util.Log;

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
import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.remote.RemoteDataSource;
import org.belvomex.undpapp.datasource.remote.RemotePrimaryTable;
import org.belvomex.undpapp.datasource.remote.RemoteQueryMgr;
import org.belvomex.undpapp.datasource.remote.RemoteQueryResults;
import org.belvomex.undpapp.datasource.remote.RemoteQueryXmlDocument;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.Favorite;
import org.belvomex.undpapp.util.URLRequest;
import org.belvomex.undpapp.util.URLRequestDelegate;
import org.belvomex.undpapp.util.Util;

public class FavoriteQueryMgr implements URLRequestDelegate {
	private static String CLASSTAG = "FavoriteQueryMgr";
	private RemoteDataSource mDataSource;
	private RemotePrimaryTable mPrimaryTable;
	private Favorite mFave;
	private String mURL;
	private RemoteQueryXmlDocument document;
	public FavoriteQueryMgr() {
		
	}
	public void refreshFavorite(Favorite fave) {
		mFave = fave; 
		//get the datasource, table, etc.
		DataSourcePath dspFave = new DataSourcePath(fave.getDataSourcePath());
		QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(dspFave);
		if (queryMgr instanceof RemoteQueryMgr) {
			mDataSource = (RemoteDataSource) queryMgr.getDatasource();
			mPrimaryTable = ((RemoteQueryMgr) queryMgr).getPrimaryTable(); 
			URLRequest request = null;
			// The data source's configured method decides the request form; any method other than
			// POST falls back to GET.
			if (mDataSource.getMethodType() ==  RemoteDataSource.MethodType.POST) {
				request = buildPostRequest(fave.getDataSourceURL());
			} else
				request = buildGetRequest(fave.getDataSourceURL());
			request.start(this);
		}
		
	}
	public static URLRequest buildGetRequest(String url) {
		HttpGet request = new HttpGet(URI.create(url));
		return new URLRequest(request);
	}
	
	public static URLRequest buildPostRequest(String url) {
		Map<String, String> params = null;
		// The query string becomes form parameters: for path?a=1&b=2 the request posts a=1 and b=2
		// to path. A '?' at index 0, or no '?' at all, leaves the URL whole and sends no body.
		int queryIndex = url.indexOf("?");
		if (queryIndex > 0) {
			String queryString = url.substring(queryIndex + 1);
			params = Util.getMapWithQueryString(queryString);
			url = url.substring(0, queryIndex);
			if (LogMgr.isLoggable(Log.INFO))
				LogMgr.info(CLASSTAG, String.format("Requesting Post [url: %s] [params:%s]", url, params.toString()));
		}
		HttpPost request = new HttpPost(URI.create(url));
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				// Null parameter values are sent as empty strings.
				nvps.add(new BasicNameValuePair(key, Util.blankIfNull(params.get(key))));
			}
		}
		if (nvps.size() > 0) {
			try {
				request.setEntity(new UrlEncodedFormEntity(nvps));
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure the POST still goes out, just without a body.
				LogMgr.warn(CLASSTAG, e);
			}
		}
		return new URLRequest(request);
	}
	
	public void finishWithData(URLRequest request, StringBuilder responseData) {
		document = new RemoteQueryXmlDocument(responseData.toString(), mPrimaryTable, mDataSource.isJson());
		if( document != null){
			RemoteQueryResults results = new RemoteQueryResults(mPrimaryTable, document);
			DataObject row = results.getCurrentRow();
			if (row != null) {
				// The row's primary-key value, read through the primary table's puk column, is
				// stored along with the full row map before saving.
				String puk = row.getObjectForKey(mPrimaryTable.getPuk());
				mFave.setDataObjectDict(row.getDataObjectMap());
				mFave.setPuk(puk);
				mFave.save();
			}
		}
	}
	public void finishWithFile(String filePath) {
	}
	public void failedWithError(URLRequest request, String message) {
		
	}
	
	
}
