package org.belvomex.undpapp.twitter;


public interface TwitterAuthorizationListener {
    void didFinishWithOauthVerifier(String arg0);
    void didFailWithError(String arg0);
    void didCancelLogin();
}
