package org.belvomex.undpapp.other.multipart;

import org.apache.http.params.HttpParams;

public class MultipartEntity extends org.apache.http.entity.AbstractHttpEntity {
    public boolean isRepeatable() { return false; }
    public long getContentLength() { return 0; }
    public java.io.InputStream getContent() { return null; }
    public void writeTo(java.io.OutputStream out) { }
    public boolean isStreaming() { return false; }
    public MultipartEntity(Part[] arg0, HttpParams arg1) {}
}
