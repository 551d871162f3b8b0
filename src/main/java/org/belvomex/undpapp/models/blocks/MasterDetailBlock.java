package org.belvomex.undpapp.models.blocks;


public class MasterDetailBlock extends Block {
    public String getType() { return null; }
    public Class getSettingClass() { return null; }

}
