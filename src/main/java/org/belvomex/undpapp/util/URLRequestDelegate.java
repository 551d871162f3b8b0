package org.belvomex.undpapp.util;


public interface URLRequestDelegate {
    void finishWithData(URLRequest arg0, StringBuilder arg1);
    void failedWithError(URLRequest arg0, String arg1);
    void finishWithFile(String arg0);
}
