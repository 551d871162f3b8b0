package org.belvomex.undpapp.models.other;


public class ESView {
    public boolean isLandscape() { return false; }
}
