package org.belvomex.undpapp.other.multipart;


public class FilePart extends Part {
    public FilePart(String arg0, ByteArrayPartSource arg1, String arg2, String arg3) {}
}
