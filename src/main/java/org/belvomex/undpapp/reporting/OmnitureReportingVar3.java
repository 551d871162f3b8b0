package org.belvomex.undpapp.reporting;

import java.util.HashMap;
import java.util.Locale;

public class OmnitureReportingVar3 extends ReportingVar {

	protected enum TrackingType {
		Evar, Prop, Hier, PageName, Default
	};

	private int mNum;

	protected TrackingType mType;

	public OmnitureReportingVar3(HashMap<String, String> dict) {
		super(dict);

		// find tracking type and var number (evar#/prop#/hier#)
		String name = getName().toLowerCase(Locale.US);
		if (name.startsWith("prop")) {
			mType = TrackingType.Prop;
		} else if (name.startsWith("evar")) {
			mType = TrackingType.Evar;
		} else if (name.startsWith("hier")) {
			mType = TrackingType.Hier;
		} else if (name.equals("pagename")) {
			mType = TrackingType.PageName;
		} else {
			mType = TrackingType.Default;
		}
		// mNum stays 0 here.
		if (mType == TrackingType.Default || mType == TrackingType.PageName) {
			// we use 0 for default channel and code will know which variable
			// to tag with 0
		} else {
			// Each prefix is four characters, so the rest must be an integer: "evar12" gives 12.
			// "prop" alone or "propx" throws NumberFormatException.
			mNum = Integer.parseInt(name.substring(4, name.length()));
		}

	}

	public int getNum() {
		return mNum;
	}

	public TrackingType getTrackingType() {
		return mType;
	}

}
