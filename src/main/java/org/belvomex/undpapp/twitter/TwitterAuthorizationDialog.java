package org.belvomex.undpapp.twitter;

import org.belvomex.undpapp.AppViewControllerActivity;

public class TwitterAuthorizationDialog {
    public TwitterAuthorizationDialog(AppViewControllerActivity arg0, String arg1, TwitterAuthorizationListener arg2) {}
    public void show() { }
    public void hide() { }
}
