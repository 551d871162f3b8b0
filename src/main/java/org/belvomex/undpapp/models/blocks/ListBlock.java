package org.belvomex.undpapp.models.blocks;


public class ListBlock extends Block {
    public ListBlock() {}
    public String getType() { return null; }
    public Class getSettingClass() { return null; }
}
