/*
 * Toggles the master pane of the master-detail block named by the block attribute, through the
 * controller the hosting screen keeps for that block.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.controllers.blocks.MasterDetailController;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.MasterDetailBlock;

public class ToggleMasterBlockScript extends Script {
	@Override
	public String getType() {
		return "toggle_master_block_visibility";
	}

    public boolean exec(Activity context, View blockView) {
        Block block = getBlock();
		// instanceof also rejects a null block, so an unknown id ends quietly. The context cast
		// runs only after this check and requires an AppViewControllerActivity.
		if (block instanceof MasterDetailBlock) {
			MasterDetailController controller = (MasterDetailController) ((AppViewControllerActivity)context).getControllerForBlock(block.getBlockID());
			// A screen with no controller for this block leaves the toggle undone.
			if (controller != null) {
				controller.toggleMaster();
			}
		}
		return true;
	}

	private Block getBlock() {
		return AppResource.getInstance().getBlockWithID(expandKey("block"));
	}

}
