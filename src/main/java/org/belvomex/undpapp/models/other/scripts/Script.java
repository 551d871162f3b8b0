/*
 * Holds one action of an event, built from its definition's attribute map. getScriptWithDict picks
 * the class whose getType matches the "type" attribute and gives it the map. A subclass then reads
 * its settings through getAttribute for the raw text, or through expandKey for the text with its
 * templates filled in. The two exec overloads call each other, so a subclass must override at
 * least one of them; without that they would recurse without end.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.es.core.expansionpacks.scripts.ExpansionPackScript;

import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.other.c2dm.PushSubscribeScript;
import org.belvomex.undpapp.other.c2dm.PushUnsubscribeScript;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

/**
 * One action of an event, made from its definition's attributes by its "type".
 */
public abstract class Script {

	private static final String TAG = Script.class.getSimpleName();

	/** Every script class the definition can name by type. */
	private static final Class<?>[] SCRIPT_CLASSES = { ExpansionPackScript.class, AddToDoItemScript.class,
			AppendDataSourceScript.class, BeaconStartMonitoringScript.class, BeaconStopMonitoringScript.class,
			CallNumberScript.class, CancelTimerScript.class, ClearFiltersScript.class, ClearValueForKeyScript.class,
			DBResetNewScript.class, DBVisitedResetScript.class, EndSessionScript.class, ExecuteSQLScript.class,
			FacebookLoginScript.class, FacebookLogoutScript.class, FacebookPostScript.class, FacebookPhotoScript.class,
			GetUrlScript.class, GigyaPostCommentScript.class, GoToMatchingScript.class, SetExtraFieldScript.class,
			SetPropertyScript.class, SetSortFieldScript.class, SetValueForKeyScript.class, ShareScript.class,
			ShowActionSheetScript.class, ShowAlertScript.class, ShutDownAppScript.class, StartNewSessionScript.class,
			StartTimerScript.class, StopAllSoundScript.class, StopSoundScript.class, SwitchViewScript.class,
			ToggleLayerScript.class, ToggleMasterBlockScript.class, TwitterLoginScript.class,
			TwitterLogoutScript.class, TwitterPostScript.class, TwitterReplyToScript.class,
			TwitterRetweetScript.class, PushSubscribeScript.class, PushUnsubscribeScript.class };

	protected HashMap<String, String> attributesMap = new HashMap<String, String>();

	/**
	 * Makes the script whose getType() equals the "type" attribute, or null for an unknown type.
	 */
	public static Script getScriptWithDict(Map<String, String> attributes) throws Exception {
		String type = attributes.get("type");
		// Classes are instantiated in array order until one matches, so each needs a public
		// no-argument constructor and must extend Script. A reflection failure or a failed cast is
		// thrown to the caller, and if two classes gave the same type the first would win.
		for (Class<?> scriptClass : SCRIPT_CLASSES) {
			Script script = (Script) scriptClass.newInstance();
			if (type != null && type.equals(script.getType())) {
				// The map is copied, so later changes to the caller's map do not reach the script.
				script.attributesMap = new HashMap<String, String>(attributes);
				return script;
			}
		}
		LogMgr.warn(TAG, "Unknown script type: " + type);
		return null;
	}

	public abstract String getType();

	/**
	 * Runs the script in an activity; scripts that need no activity override exec(Context, View).
	 */
	public boolean exec(Activity activity, View view) {
		return exec((Context) activity, view);
	}

	/**
	 * For a context that is not an Activity this returns false unless a subclass overrides it.
	 */
	public boolean exec(Context context, View view) {
		return context instanceof Activity && exec((Activity) context, view);
	}

	protected String expandKey(String key) {
		return Template.expand(attributesMap.get(key));
	}

	protected String getAttribute(String key) {
		return attributesMap.get(key);
	}

	protected String getReportingValue() {
		return Util.blankIfNull(expandKey("reportingValue"));
	}

	protected void showDialog(Activity activity, int id, Dialog dialog) {
		Util.showDialog(activity, id, dialog);
	}
}
