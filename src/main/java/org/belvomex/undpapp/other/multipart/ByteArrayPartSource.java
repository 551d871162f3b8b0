package org.belvomex.undpapp.other.multipart;


public class ByteArrayPartSource {
    public ByteArrayPartSource(String arg0, byte[] arg1) {}
}
