package org.belvomex.undpapp.controllers.blocks;


public class MasterDetailController extends BlockViewController {
    public MasterDetailController(org.belvomex.undpapp.models.blocks.Block block) { super(block); }
    protected android.view.View getViewLayout(org.belvomex.undpapp.AppViewControllerActivity arg0) { return null; }
    public void refreshView() { }
    public void toggleMaster() { }
}
