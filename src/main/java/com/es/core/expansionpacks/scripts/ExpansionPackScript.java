/*
 * Script of type "download_expansion_pack" that asks ExpansionPackWrapper whether the expansion
 * pack plug-in is installed, and either shows an alert or starts a download. The download gets
 * three values derived from the script's own attributes: a status key, a filter value and a URL
 * built from the app's expansion pack base URL.
 */
package com.es.core.expansionpacks.scripts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.es.core.expansionpacks.ExpansionPackWrapper;

import java.net.URLEncoder;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.scripts.Script;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

public class ExpansionPackScript extends Script {
	
	private static final String TAG = ExpansionPackScript.class.getSimpleName();

	@Override
	public String getType() {
		return "download_expansion_pack";
	}
	
	@Override
	public boolean exec(Activity activity, View view) {
		if (!ExpansionPackWrapper.getInstance().isExpansionPlugInInstalled()){
			LogMgr.error(TAG, "PLUGIN MISSING: [Expansion Packs]");
			((AppViewControllerActivity)activity).showDialog(234789, new AlertDialog.Builder(activity)
											  .setTitle("PLUGIN MISSING FROM APP!!")
											  .setMessage("'Expansion Packs' PlugIn missing from app")
											  .create());
		}else{
			// getInstance runs again here and assigns a new wrapper, so this is a different
			// instance from the one checked above.
			ExpansionPackWrapper.getInstance().downloadExpansionPack(getExpansionPackStatusKey(), getFilterValue(), getExpansionPackDownloadUrl());
		}
		return true;
	}

	private String getExpansionPackDownloadUrl() {
		String expansionPackBaseUrl = Template.expand(AppResource.getInstance().getApp().getExpansionPackBaseUrl());
		// The URL-encoded filter value replaces every "[filter_value]" placeholder; for example,
		// base ".../packs?f=[filter_value]" with filter "a b" becomes ".../packs?f=a+b".
		return Util.blankIfNull(expansionPackBaseUrl).replace("[filter_value]", URLEncoder.encode(getFilterValue()));
	}
	
	private String getFilterValue() {
		return expandKey("filterValue");
	}
	
	private String getExpansionPackStatusKey() {
		return Util.blankIfNull(getAttribute("expansionPackStatusKey"));
	}
}
