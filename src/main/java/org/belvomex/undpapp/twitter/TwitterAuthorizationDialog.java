/*
 * Runs the Twitter authorization page in a dialog and reports how it ended to a
 * TwitterAuthorizationListener. The WebViewClient watches each navigation for the callback
 * address, and the dialog's cancel listener turns a cancel into didCancelLogin. The dialog is not
 * dismissed here when a result arrives.
 */
package org.belvomex.undpapp.twitter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;

/**
 * Shows the Twitter authorization page in a WebView. When the page goes to
 * TwitterMgr2.CALLBACK_URL the listener gets the oauth_verifier, or didCancelLogin when access
 * was denied; back cancels the login and a page that fails to load reports the error.
 */
public class TwitterAuthorizationDialog extends Dialog {

	private final String mUrl;
	private final TwitterAuthorizationListener mListener;

	/**
	 * May be called on a worker thread with a Looper; the WebView is built in onCreate, on the
	 * thread that shows the dialog.
	 */
	public TwitterAuthorizationDialog(AppViewControllerActivity context, String url, TwitterAuthorizationListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
		// This fires on back and on cancel(), not on dismiss(), so only a cancel reports
		// didCancelLogin.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mListener.didCancelLogin();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other address loads normally. The prefix match lets the callback carry its
				// query string, and returning true stops the WebView from loading the callback
				// address itself.
				if (!url.startsWith(TwitterMgr2.CALLBACK_URL)) {
					return false;
				}
				String verifier = Uri.parse(url).getQueryParameter(TwitterMgr2.IEXTRA_OAUTH_VERIFIER);
				if (verifier != null) {
					mListener.didFinishWithOauthVerifier(verifier);
				} else {
					mListener.didCancelLogin();
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mListener.didFailWithError(description);
			}
		});
		setContentView(webView);
		webView.loadUrl(mUrl);
	}
}
