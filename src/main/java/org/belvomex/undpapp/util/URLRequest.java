package org.belvomex.undpapp.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

public class URLRequest {
    public URLRequest(String arg0) {}
    public URLRequest(HttpPost arg0) {}
    public URLRequest(HttpPut arg0) {}
    public URLRequest(HttpDelete arg0) {}
    public URLRequest(HttpGet arg0) {}
    public void start(URLRequestDelegate arg0) { }
    public void startInBackground(URLRequestDelegate arg0) { }
    public HttpResponse getHttpResponse() { return null; }
    public String getUrl() { return null; }
}
