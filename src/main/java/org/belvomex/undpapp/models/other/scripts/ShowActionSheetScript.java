/*
 * Looks up a block by the expanded "block" id and shows it as an action sheet or a dialog, chosen
 * by its exact class. Because the test uses getClass().equals, subclasses of ActionSheetBlock or
 * DialogBlock are ignored without error, as is any other block type.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.controllers.other.ActionSheetController;
import org.belvomex.undpapp.controllers.other.DialogController;
import org.belvomex.undpapp.models.blocks.ActionSheetBlock;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.DialogBlock;

public class ShowActionSheetScript extends Script {
	@Override
	public String getType() {
		return "action_sheet";
	}

    public boolean exec(Activity context, View blockView) {
        Block block = getBlock();
        // An unknown block id ends the script quietly with true.
        if (block == null)
            return true;
        if (block.getClass().equals(ActionSheetBlock.class)) {
            ActionSheetController actionSheetController = new ActionSheetController((ActionSheetBlock)block);
            // On Honeycomb or later, when a block view is passed in, the sheet is anchored to that
            // view; otherwise it is shown without an anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && blockView != null)
                actionSheetController.showActionSheetAnchor(context, blockView);
            else
                actionSheetController.showActionSheet(context);
        }
        else if (block.getClass().equals(DialogBlock.class)) {
            DialogController dialogController = new DialogController((DialogBlock)block);
            dialogController.showDialog(context);
        }

		return true;
	}

	private Block getBlock() {
		return AppResource.getInstance().getBlockWithID(expandKey("block"));
	}
}
