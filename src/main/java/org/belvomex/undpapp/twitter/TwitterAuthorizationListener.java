/*
 * Gets how Twitter authorization ended: a verifier, a load error's text, or a cancel.
 */
package org.belvomex.undpapp.twitter;

/**
 * Told by TwitterAuthorizationDialog how the Twitter authorization page ended.
 */
public interface TwitterAuthorizationListener {
	void didFinishWithOauthVerifier(String oauthVerifier);
	void didFailWithError(String error);
	void didCancelLogin();
}
