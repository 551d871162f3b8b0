/*
 * Builds an HTTP request from a RemoteQueryBlock's method, URL and input settings, runs it through
 * URLRequest, and turns the reply into dictionary values and block events. refreshView chooses a
 * builder (GET, PUT, DELETE, form POST, or multipart POST carrying another block's image) and
 * hands the result to URLRequest with the shared delegate. The delegate stores the HTTP status
 * code and reason under the block's keys, extracts output values from a JSON, XML or plain-text
 * body, and raises "success", "failure" or "noResponse" on the UI thread. mRequest holds the
 * request in flight, and both callbacks ignore any request that is not that one, so a refresh
 * makes earlier replies stale.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.RemoteQueryBlock;
import org.belvomex.undpapp.models.other.settings.RemoteQuerySetting;
import org.belvomex.undpapp.models.parsers.XmlDocument;
import org.belvomex.undpapp.other.multipart.ByteArrayPartSource;
import org.belvomex.undpapp.other.multipart.FilePart;
import org.belvomex.undpapp.other.multipart.MultipartEntity;
import org.belvomex.undpapp.other.multipart.Part;
import org.belvomex.undpapp.other.multipart.StringPart;
import org.belvomex.undpapp.util.URLRequest;
import org.belvomex.undpapp.util.URLRequestDelegate;
import org.belvomex.undpapp.util.Util;

public class RemoteQueryController extends BlockViewController {
	
	private static final String TAG = RemoteQueryController.class.getSimpleName();

	/**
	 * A RelativeLayout when the block shows a data loading indicator, otherwise a FrameLayout.
	 */
	private View layout;

	/**
	 * The request currently in flight, or null. The delegate compares each incoming request
	 * against it to drop stale replies.
	 */
	private URLRequest mRequest;
	
	public RemoteQueryController(Block block) {
		super(block);
	}
	
	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		if (block.showsDataLoadingIndicator()) {
			layout = new RelativeLayout(context);
		} else {
			layout = new FrameLayout(context);
		}
        setLayoutBackground(context, layout, block);
		// Returning true consumes every touch that reaches this layout.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return layout;
	}

	@Override
	public void refreshView() {
		showBusyView(true);
		RemoteQueryBlock block = (RemoteQueryBlock) this.block;
		
		HttpRequest request = null;
		// Clearing the field first means a reply to any earlier request no longer matches, so the
		// delegate ignores it.
		mRequest = null;
		// The method is matched case-insensitively. Any value other than POST, PUT or DELETE, such
		// as "get" or "HEAD", falls through to a GET.
		if (block.getRequestMethod().equalsIgnoreCase("POST"))
		{
			// A non-empty image block ID turns the POST into a multipart image upload instead of a
			// form post.
			if (!TextUtils.isEmpty(block.getImageBlockID()))
			{
				request = createPostRequestUploadImage(block);
			}
			else
			{
				request = createPostRequest(block);
			}
		}
		else if (block.getRequestMethod().equalsIgnoreCase("PUT"))
		{
			request = createPutRequest(block);
		}
		else if (block.getRequestMethod().equalsIgnoreCase("DELETE"))
		{
			request = createDeleteRequest(block);
		}
		else
		{
			request = createGetRequest(block);
		}
		
		// A builder returns null when it fails: on an encoding exception for PUT and POST, or when
		// an upload has no image. In that case the null branch below raises "failure".
		if (request != null)
		{
			// attach extra HTTP header if provided...
			Pair<String, String> extraHeaderField = block.getExtraHeader();
			if (extraHeaderField != null)
			{
				// setHeader replaces any header of the same name that the builder already set.
				request.setHeader(extraHeaderField.first, extraHeaderField.second);
			}
			
			if (request instanceof HttpPost)
			{
				mRequest = new URLRequest((HttpPost) request);
			}
			else if(request instanceof HttpPut)
			{
				mRequest =  new URLRequest((HttpPut) request);
			}
			else if(request instanceof HttpDelete)
			{
				mRequest =  new URLRequest((HttpDelete) request);
			}
			else
			{
				// createGetRequest always returns an HttpGet, so this final cast holds.
				mRequest =  new URLRequest((HttpGet) request);
			}
		}
		
		if (mRequest != null) {
			mRequest.startInBackground(delegate);
		} else {
			// When no request could be built, the busy view is hidden and "failure" is raised at
			// once. No status keys are written in this case.
			showBusyView(false);
			block.handleEvent(mContext, "failure", null);
		}
	}

	private HttpRequest createDeleteRequest(RemoteQueryBlock block) {
		String url = block.getUrl();
		
		// check whether url contains query (if yes, it will split query out)
		// we also gather name-value pairs from URL
		Map<String, String> params = null;
		// The query is cut off the URL and sent again below with the input settings.
		int index = url.indexOf("?");
		if (index != -1) {
			params = Util.getMapWithQueryString(url.substring(index + 1));
			url = url.substring(0, index);
		}

		// parameters are sent as the URL's query string (a DELETE has no body)
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// append name-value pairs from input settings
		for (RemoteQuerySetting setting : block.getInputSettings())
		{
			nameValuePairs.add(new BasicNameValuePair(setting.getName(), setting.getValue()));
		}
		// append name-value pairs from the url query
		if (params != null)
		{
			Iterator<String> keyIterator = params.keySet().iterator();

			while (keyIterator.hasNext())
			{
				String key = keyIterator.next();
				nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		// With no settings and no original query, the URL ends in a bare "?".
		return new HttpDelete(url + "?" + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
	}

	private HttpRequest createGetRequest(RemoteQueryBlock block) {
		String url = block.getUrl();
		StringBuilder urlBuilder = new StringBuilder(url);
		boolean isNoQueryString = !url.contains("?");
		if (isNoQueryString) {
			// append '?' to start the query string
			urlBuilder.append("?");
		}
		
		// for appending name-value pairs to URL
		for (RemoteQuerySetting setting : block.getInputSettings()) {
			if (isNoQueryString) { // first pair directly follows the '?'
				isNoQueryString = false;
			} else {
				urlBuilder.append("&");
			}
			// Only the value is URL-encoded, so "a b" becomes "a+b". The name is appended exactly
			// as given.
			String keyValueString = String.format("%s=%s", setting.getName(), URLEncoder.encode(setting.getValue()));
			urlBuilder.append(keyValueString);
		}
		
		// get final URL string
		String urlStr = urlBuilder.toString();
	
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(TAG, String.format("Get Url Requested: %s", urlStr));
		}

		// URI.create throws IllegalArgumentException for a string that is not a valid URI. That
		// exception propagates out of refreshView.
		return new HttpGet(URI.create(urlStr));
	}

	/**
	 * The URL's query is moved into a form-encoded body together with the input settings, in the
	 * same order as for DELETE.
	 */
	private HttpRequest createPutRequest(RemoteQueryBlock block) {
		String url = block.getUrl();
		
		// check whether url contains query (if yes, it will split query out)
		// we also gather name-value pairs from URL
		Map<String, String> params = null;
		int index = url.indexOf("?");
		if (index != -1) {
			params = Util.getMapWithQueryString(url.substring(index + 1));
			url = url.substring(0, index);
		}
		
		// init request object
		HttpPut httpput = new HttpPut(url);
		// gather name-value pairs 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// append name-value pairs from input settings
		for (RemoteQuerySetting setting : block.getInputSettings()) {
			nameValuePairs.add(new BasicNameValuePair(setting.getName(), setting.getValue()));
		}
		// append name-value pairs from the url query
		if (params != null) {
			Iterator<String> keyIterator = params.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		try {
			// The entity constructor declares UnsupportedEncodingException. On that exception this
			// method returns null, and refreshView then raises "failure".
			httpput.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("PUT Url Requested: %s [Params: %s]", url, nameValuePairs.toString()));
			}
		} catch (UnsupportedEncodingException e) {
			LogMgr.warn(TAG, e);
			httpput = null;
		}
		
		return httpput;
	}

	/**
	 * This builds the same body as the PUT builder, settings first and then the URL query pairs,
	 * but as an HttpPost.
	 */
	private HttpRequest createPostRequest(RemoteQueryBlock block) {
		String url = block.getUrl();
		
		// check whether url contains query (if yes, it will split query out)
		// we also gather name-value pairs from URL
		Map<String, String> params = null;
		int index = url.indexOf("?");
		if (index != -1) {
			params = Util.getMapWithQueryString(url.substring(index + 1));
			url = url.substring(0, index);
		}
		
		// init request object
		HttpPost httppost = new HttpPost(url);
		// gather name-value pairs 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// append name-value pairs from input settings
		for (RemoteQuerySetting setting : block.getInputSettings()) {
			nameValuePairs.add(new BasicNameValuePair(setting.getName(), setting.getValue()));
		}
		// append name-value pairs from the url query
		if (params != null) {
			Iterator<String> keyIterator = params.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("POST Url Requested: %s [Params: %s]", url, nameValuePairs.toString()));
			}
		} catch (UnsupportedEncodingException e) {
			LogMgr.warn(TAG, e);
			httppost = null;
		}

		return httppost;
	}

	/**
	 * The URL is used as given, with any query left in place. The image is taken from the
	 * controller of the block named by getImageBlockID, through getCurrentImage.
	 */
	private HttpRequest createPostRequestUploadImage(RemoteQueryBlock block) {
		HttpPost httppost = new HttpPost(block.getUrl());
		BlockViewController imageController = null;
		Bitmap bitmap = null;
		
		try {
			imageController = mContext.getControllerForBlock(block.getImageBlockID());
			if (imageController != null) {
				bitmap = imageController.getCurrentImage();
			}
			
			// The bitmap is null when no controller exists for that block ID or when the
			// controller has no current image. Either way the request becomes null and the block
			// fails.
			if (bitmap == null) {
				LogMgr.warn(TAG, "No Image to Upload!");
				httppost = null;
			} else {	
				// string parts from input settings, plus one slot for the image
				List<RemoteQuerySetting> settings = block.getInputSettings();
				// There is one string part per input setting plus one slot for the image. The
				// image slot is always filled, because the bitmap is non-null in this branch.
				Part[] parts = new Part[settings.size() + 1];
				int counter = 0;
				for (RemoteQuerySetting setting : settings)
				{
					parts[counter++] = new StringPart(setting.getName(), setting.getValue());
				}

				// gather image content 
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
				     
					// PNG is lossless, so Android ignores the quality argument of 100 here.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] data = baos.toByteArray();
					ByteArrayPartSource baps = new ByteArrayPartSource(block.getImageFilename(), data);
					// The form field name comes from getImageName and the uploaded file name from
					// getImageFilename. The content type is fixed to image/png.
					parts[counter++] = new FilePart(block.getImageName(), baps, "image/png", null);
				}
				
				// set multi-part entity to http post.
				MultipartEntity multiPart = new MultipartEntity(parts, httppost.getParams());
				httppost.setEntity(multiPart);
			}
		} catch (Exception e) {
			LogMgr.error(TAG, e);
			httppost = null;
		}
		return httppost;
	} 
	
	private URLRequestDelegate delegate = new URLRequestDelegate() {
		@Override
		public void failedWithError(URLRequest request, String errorString) {
			// As with data, a failure of any request other than the current one is ignored.
			if (mRequest == null || !mRequest.equals(request))
				return;
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("Url Request failedWithError: %s", errorString));
			}
			final RemoteQueryBlock block = (RemoteQueryBlock) RemoteQueryController.this.block;
			final String statusCodeKey = block.getStatusCodeKey();
			final String statusReasonKey = block.getStatusCodeReasonKey();
			
			// Status 418 with an empty reason is the value stored when no HTTP response is
			// available. For example, a missing response writes "418" to the status key and raises
			// "noResponse".
			int statusCode = 418;
			String statusReason = "";
			String eventName = "failure";
			
			if (request != null)
			{
				HttpResponse response = request.getHttpResponse();
			    if (response != null) {
			    	statusCode = response.getStatusLine().getStatusCode();
			    	statusReason = response.getStatusLine().getReasonPhrase();
			    } else {
			    	eventName = "noResponse";
			    }
			}
			
		    // Each dictionary value is written only when the block names a key for it.
		    if (!TextUtils.isEmpty(statusCodeKey)) {
		    	DictMgr.getInstance().setDictValue(statusCodeKey, Integer.toString(statusCode));
		    }
		    if (!TextUtils.isEmpty(statusReasonKey)) {
		    	DictMgr.getInstance().setDictValue(statusReasonKey, statusReason);
		    }

		    handleFailure(eventName);
		}

		// Runs on the UI thread. It hides the busy view, clears mRequest so later callbacks for
		// this request are ignored, raises the event, and then removes the block's layer. The
		// failure path through finishWithData does not remove the layer.
		private void handleFailure(final String eventHandlerType) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showBusyView(false);
					mRequest = null;
					block.handleEvent(mContext, eventHandlerType, null);
					mContext.removeLayerByBlock(block);
				}
			});
		}

		@Override
		public void finishWithData(URLRequest request, StringBuilder data) {
			// Only the current request is handled. A reply to an older request is dropped and
			// leaves the busy view untouched.
			if (mRequest != null && mRequest.equals(request)) {
				final String resultString = data.toString();
				LogMgr.info(TAG, String.format("Url Request finishWithData: %s", resultString));

				// The field is cleared before parsing, so a repeated callback for the same request
				// is ignored.
				mRequest = null;
				
				final RemoteQueryBlock block = (RemoteQueryBlock) RemoteQueryController.this.block;
				
				String statusCodeKey = block.getStatusCodeKey();
				String statusReasonKey = block.getStatusCodeReasonKey();
				
				int statusCode = 418;
				String statusReason = "";
				
				if (request != null)
				{
					HttpResponse httpResponse = request.getHttpResponse();
				    if (httpResponse != null)
				    {
				    	statusCode = httpResponse.getStatusLine().getStatusCode();	    
				    	statusReason = httpResponse.getStatusLine().getReasonPhrase();
				    	
				    }
				}
				
			    if (!TextUtils.isEmpty(statusCodeKey))
			    {
			    	DictMgr.getInstance().setDictValue(statusCodeKey, Integer.toString(statusCode));
			    }
			    if (!TextUtils.isEmpty(statusReasonKey))
			    {
			    	DictMgr.getInstance().setDictValue(statusReasonKey, statusReason);
			    }

			    
			    List<RemoteQuerySetting> settings = block.getOutputSettings();
				
				// Output values are extracted only when the block has output settings. The status
				// code still chooses the event either way.
				if (settings.size() > 0)
				{		
					// "JSON" and "XML" (case-insensitive) are parsed into an XmlDocument. Any
					// other response type leaves doc null, and the body is then treated as plain
					// text.
					String responseType = block.getResponseType();
					XmlDocument doc = null;
					
					if (responseType.equalsIgnoreCase("JSON"))
					{
						doc = new XmlDocument(resultString, true);	
					}
					else if (responseType.equalsIgnoreCase("XML"))
					{
						doc = new XmlDocument(resultString);
					}
					
					for (RemoteQuerySetting setting : settings)
					{
						String value = null;
						String key = setting.getKey();
						String path = setting.getPath();
						
						if (doc == null)
						{							
							// plain text response: only the first setting is applied
							if (!TextUtils.isEmpty(path))
					        {
						        // The path is used as a regular expression, and it must contain a
						        // capturing group because group 1 of the first match is stored.
						        // For example, "id=(\d+)" applied to "id=42;x" stores "42". When
						        // nothing matches, the whole body is stored.
						        Pattern p = Pattern.compile(path);
						        Matcher m = p.matcher(resultString);
						        if (m.find())
						        {
						        	value = m.group(1);
						        	DictMgr.getInstance().setDictValue(key, value);
						        	break;
						        }
						        value = resultString;
						        DictMgr.getInstance().setDictValue(key, value);
						        break;
					        }
					        else
					        {
					        	value = resultString;
					        	DictMgr.getInstance().setDictValue(key, value);
					        	break;
					        }
						}
						else
						{
							// With a parsed document, each setting's path is evaluated as an
							// XPath, and the result is stored under that setting's key.
							value = doc.getStringForXPath(path);
							DictMgr.getInstance().setDictValue(setting.getKey(), value);
						}
					}
				}
			    
			    // Only a 2xx status raises "success". For example, 204 succeeds, while 302 and the
			    // default 418 raise "failure".
			    if (statusCode >= 200 && statusCode < 300) {
			    	mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showBusyView(false);
							block.handleEvent(mContext, "success", null);
						}
					});
			    	
		        } else {
			    	mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showBusyView(false);
							block.handleEvent(mContext, "failure", null);
						}
					});
		        }
			}
		}
		
		@Override
		public void finishWithFile(String fileName)
		{
		}
	};
}
