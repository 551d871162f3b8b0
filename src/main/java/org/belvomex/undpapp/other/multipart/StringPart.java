package org.belvomex.undpapp.other.multipart;


public class StringPart extends Part {
    public StringPart(String arg0, String arg1) {}
}
