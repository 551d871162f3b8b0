package org.belvomex.undpapp.controllers.blocks;

import android.widget.ImageView;
import org.belvomex.undpapp.AppViewControllerActivity;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import org.belvomex.undpapp.models.blocks.Block;

public class ImageV4_01Controller extends BlockViewController {
    public ImageV4_01Controller(Block arg0) { super(arg0); }
    protected android.view.View getViewLayout(AppViewControllerActivity arg0) { return null; }
    public void refreshView() { }
    protected TextView mCaption;
    protected ImageView imageView;
    protected DisplayImageOptions mDisplayOptions;
    protected ImageLoadingListener mSimpleImgLoadingListener;
    protected int getVersion() { return 0; }
    public void refreshView(boolean arg0) { }
    public BitmapDisplayer getBitmapDisplayer() { return null; }
    public String getCurrentPositionFromEventListener() { return null; }
}
