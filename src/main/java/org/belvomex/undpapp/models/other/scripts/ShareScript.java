/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent built from the subject, body
 * and title attributes. Before that, it logs the share request with TrackingMgr, so the request is
 * recorded even if starting the chooser throws.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.belvomex.undpapp.managers.TrackingMgr;
import org.belvomex.undpapp.reporting.ReportingMgr;
import org.belvomex.undpapp.util.Util;

public class ShareScript extends Script {
	@Override
	public String getType() {
		return "share";
	}

    public boolean exec(Activity context, View blockView) {
        TrackingMgr.getInstance().logShare("share", getReportingValue(), ReportingMgr.ReportingLogResult.Requested);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getBody());
        context.startActivity(Intent.createChooser(sharingIntent, getChooserTitle()));
		return true;
	}
	
	private String getChooserTitle() {
		String title = expandKey("title");
		// The fallback title is used only when expandKey returns null; an empty title reaches the
		// chooser unchanged.
		return (title != null) ? title : "Share via";
	}

	private String getSubject() {
		return Util.blankIfNull(expandKey("subject"));
	}

	private String getBody() {
		return Util.blankIfNull(expandKey("body"));
	}
}
