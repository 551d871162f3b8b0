package org.belvomex.undpapp.models.blocks;


public class LinearLayoutBlock extends Block {
    public Class getSettingClass() { return null; }
    public LinearLayoutBlock() {}
    public String getType() { return null; }
}
