/*
 * Dialog definition, found by the "dialog" type. Its button settings are made as DialogSetting,
 * and the title and message expand templates on each call and read blank when absent.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.settings.DialogSetting;
import org.belvomex.undpapp.util.Util;

/**
 * A dialog shown by the "action_sheet" script: title, message and one button per setting, whose
 * "tap" event runs when it is pressed.
 */
public class DialogBlock extends Block {
	@Override
	public String getType() {
		return "dialog";
	}

	@Override
	public Class<DialogSetting> getSettingClass() {
		return DialogSetting.class;
	}

	public String getTitle() {
		return Util.blankIfNull(expandKey("title"));
	}

	public String getMessage() {
		return Util.blankIfNull(expandKey("message"));
	}
}
