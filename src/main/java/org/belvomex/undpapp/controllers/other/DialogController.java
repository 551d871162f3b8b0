/*
 * Builds an alert dialog from a DialogBlock, with one button per setting in a vertical layout set
 * as the dialog's custom view. The dialog is created before the buttons so that each click
 * listener can close it. The buttons run top to bottom in the order of the settings.
 */
package org.belvomex.undpapp.controllers.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.belvomex.undpapp.models.blocks.DialogBlock;
import org.belvomex.undpapp.models.other.settings.DialogSetting;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.util.Util;

/**
 * Shows a DialogBlock: its title and message over one button per setting caption. A pressed
 * button closes the dialog, then its setting handles the "tap" event.
 */
public class DialogController {

	private final DialogBlock mBlock;

	public DialogController(DialogBlock block) {
		mBlock = block;
	}

	/**
	 * Shown through the activity's dialogs with the block id as dialog id.
	 */
	public void showDialog(final Activity activity) {
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(mBlock.getTitle())
				.setMessage(mBlock.getMessage()).setView(buttons).create();
		for (final Setting setting : mBlock.getSettings()) {
			Button button = new Button(activity);
			// Every setting must be a DialogSetting; a null caption shows as a blank button.
			button.setText(Util.blankIfNull(((DialogSetting) setting).getCaption()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the setting handles the tap, so the dialog is already
					// closing whatever the handler then does.
					dialog.dismiss();
					setting.handleEvent(activity, "tap", v);
				}
			});
			buttons.addView(button);
		}
		Util.showDialog(activity, Util.zeroIfNotValid(mBlock.getBlockID()), dialog);
	}
}
