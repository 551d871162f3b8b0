/*
 * Offers an ActionSheetBlock's settings as a list of captions, either as a popup menu at a view or
 * as a titled dialog. Both forms list the captions in settings order, so a choice's position or id
 * is the index of its setting, and the chosen setting's "tap" event does the work. Every setting
 * is cast to ActionSheetSetting to read its caption.
 */
package org.belvomex.undpapp.controllers.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

import org.belvomex.undpapp.models.blocks.ActionSheetBlock;
import org.belvomex.undpapp.models.other.settings.ActionSheetSetting;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.util.Util;

/**
 * Shows an ActionSheetBlock's choices, one per setting caption; the chosen setting handles its
 * "tap" event.
 */
public class ActionSheetController {

	private final ActionSheetBlock mBlock;
	/**
	 * Read once at construction; each setting's index is the id or position of its choice in both
	 * forms.
	 */
	private final List<Setting> mSettings;

	public ActionSheetController(ActionSheetBlock block) {
		mBlock = block;
		mSettings = block.getSettings();
	}

	/**
	 * A popup menu anchored to the tapped view; item ids are the settings' indexes.
	 */
	public void showActionSheetAnchor(final Activity activity, final View anchor) {
		PopupMenu popup = new PopupMenu(activity, anchor);
		for (int i = 0; i < mSettings.size(); i++) {
			// The index serves as both item id and order, so onMenuItemClick maps the id straight
			// back to mSettings.
			popup.getMenu().add(Menu.NONE, i, i, getCaption(i));
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The anchor view goes along with the tap event; returning true marks the click as
				// handled.
				mSettings.get(item.getItemId()).handleEvent(activity, "tap", anchor);
				return true;
			}
		});
		popup.show();
	}

	/**
	 * A list dialog titled with the block's title, shown through the activity's dialogs with the
	 * block id as dialog id.
	 */
	public void showActionSheet(final Activity activity) {
		String[] captions = new String[mSettings.size()];
		for (int i = 0; i < captions.length; i++) {
			captions[i] = getCaption(i);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(mBlock.getTitle())
				.setItems(captions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No view is passed here, since a dialog row has no anchor.
						mSettings.get(which).handleEvent(activity, "tap", null);
					}
				}).create();
		// The dialog id is the block id, or 0 when Util finds that id not valid.
		Util.showDialog(activity, Util.zeroIfNotValid(mBlock.getBlockID()), dialog);
	}

	private String getCaption(int index) {
		// A null caption becomes blank text, giving an empty row in either form.
		return Util.blankIfNull(((ActionSheetSetting) mSettings.get(index)).getCaption());
	}
}
