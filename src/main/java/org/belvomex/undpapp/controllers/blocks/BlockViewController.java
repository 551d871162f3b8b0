package org.belvomex.undpapp.controllers.blocks;

import android.graphics.Bitmap;
import android.view.View;
import java.util.ArrayList;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.datasource.DataSourceState;
import org.belvomex.undpapp.models.blocks.Block;

public abstract class BlockViewController {
    public BlockViewController(Block arg0) {}
    protected Block block;
    protected AppViewControllerActivity mContext;
    protected DataSourceState mDataSourceState;
    protected Object mEventListener;
    public static BlockViewController getControllerWithBlock(Block arg0) { return null; }
    protected abstract View getViewLayout(AppViewControllerActivity arg0);
    public abstract void refreshView();
    public Block getBlock() { return null; }
    public ArrayList<BlockViewController> getSubBlockControllers() { return null; }
    public void blankDataOnScroll() { }
    public void onPause() { }
    public void onResume() { }
    public void refresh() { }
    public View getView(AppViewControllerActivity arg0) { return null; }
    public void setEventListener(Object arg0) { }
    public void setDataSourceState(DataSourceState arg0) { }
    public void setLayoutBackground(AppViewControllerActivity arg0, View arg1, Block arg2) { }
    public void showBusyView(boolean arg0) { }
    public Bitmap getCurrentImage() { return null; }
}
