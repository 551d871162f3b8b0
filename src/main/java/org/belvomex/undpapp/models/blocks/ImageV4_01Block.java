package org.belvomex.undpapp.models.blocks;


public class ImageV4_01Block extends Block {
    public Class getSettingClass() { return null; }
    public ImageV4_01Block() {}
    public String getType() { return null; }
    public String getAppearanceAnimation() { return null; }
    public String getCaption(String arg0) { return null; }
    public String getImageSource(String arg0) { return null; }
}
