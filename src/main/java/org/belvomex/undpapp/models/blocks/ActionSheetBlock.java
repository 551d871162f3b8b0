/*
 * Choice-list definition, found by the "actionSheet" type. Its settings are made as
 * ActionSheetSetting, and the title expands templates on each call and reads blank when absent.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.settings.ActionSheetSetting;
import org.belvomex.undpapp.util.Util;

/**
 * A choice list shown by the "action_sheet" script: one choice per setting, whose "tap" event
 * runs when it is chosen.
 */
public class ActionSheetBlock extends Block {
	@Override
	public String getType() {
		return "actionSheet";
	}

	@Override
	public Class<ActionSheetSetting> getSettingClass() {
		return ActionSheetSetting.class;
	}

	public String getTitle() {
		return Util.blankIfNull(expandKey("title"));
	}
}
