/*
 * Checks that the action_sheet script presents a block's settings as choices whose tap events run.
 * When the event has an anchor view, the actionSheet block opens a popup menu. Through
 * handleViewEvent it opens a titled list dialog instead. A dialog block shows its message with one
 * button per setting. Each choice's tap writes "one" or "two" under "picked".
 */
package org.belvomex.undpapp.controllers.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.managers.DictMgr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The "action_sheet" script with an action sheet block and a dialog block. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetControllerTest {

	private static String choices(String first) {
		// The second caption is a template, so it shows whatever "second" holds when the sheet
		// opens, which is "Two" here.
		return "<setting caption='" + first + "'><event name='tap'><script type='dict_add' key='picked' value='one'/></event></setting>"
				+ "<setting caption='[[dict:second]]'><event name='tap'><script type='dict_add' key='picked' value='two'/></event></setting>";
	}

	private static String picked() {
		return DictMgr.getInstance().getDictValueForKey("picked");
	}

	@Test
	public void eachSettingIsAChoiceWhoseTapRuns() {
		DictMgr.getInstance().setDictValue("second", "Two");
		// This is cleared so that an earlier run's pick cannot satisfy the first assertion.
		DictMgr.getInstance().removeDictValueForKey("picked");
		TestApp.load("<block id='50' type='actionSheet' title='Pick'>" + choices("One") + "</block>"
				+ "<block id='51' type='dialog' title='T' message='M'>" + choices("Yes") + "</block>"
				+ "<view id='1'><event name='sheet'><script type='action_sheet' block='50'/></event>"
				+ "<event name='dialog'><script type='action_sheet' block='51'/></event></view>");
		AppViewControllerActivity activity = TestApp.show("1");

		View anchor = new View(activity);
		// With a view as the event's source, the sheet appears as a popup menu anchored to it,
		// with its items in setting order.
		activity.getESView().handleEvent(activity, "sheet", anchor);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		assertEquals(2, menu.size());
		assertEquals("One", menu.getItem(0).getTitle().toString());
		// Clicking the second item runs that setting's tap event.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
		assertEquals("two", picked());

		activity.handleViewEvent("sheet");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick", shadowOf(list).getTitle().toString());
		assertEquals("Two", shadowOf(list).getItems()[1].toString());
		shadowOf(list).clickOnItem(0);
		assertEquals("one", picked());

		activity.handleViewEvent("dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("M", shadowOf(dialog).getMessage().toString());
		// The dialog's custom view is a row of buttons, one per setting and in order. Clicking one
		// runs its tap and closes the dialog.
		LinearLayout buttons = (LinearLayout) shadowOf(dialog).getView();
		assertEquals(2, buttons.getChildCount());
		assertEquals("Yes", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(1).performClick();
		assertEquals("two", picked());
		assertFalse(dialog.isShowing());
	}
}
