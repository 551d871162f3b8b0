package org.belvomex.undpapp.models.other;


public class FontSpec {
    public FontSpec(String arg0) {}
}
