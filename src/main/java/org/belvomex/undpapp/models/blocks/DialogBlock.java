package org.belvomex.undpapp.models.blocks;


public class DialogBlock extends Block {
    public String getType() { return null; }
    public Class getSettingClass() { return null; }

}
