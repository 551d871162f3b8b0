package org.belvomex.undpapp.twitter;


public interface TwitterPostDialogListener {
    void didFinishWithText(String arg0);
    void didCancel();
}
