/*
 * Holds one reporting variable read from a configuration map: its name, its event and an
 * expression that Template.expand turns into the reported value.
 */
package org.belvomex.undpapp.reporting;

import java.util.HashMap;

import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

public class ReportingVar {

	private static final String EXPR 						= "expression";
	private static final String DYNAMIC 					= "dynamic";
	private static final String NAME 						= "name";
	private static final String EVENT 						= "event";

	private boolean mIsDynamic;
	private String mValue;
	private String mName;
	private String mExpr;
	private String mEvent;

	public ReportingVar(HashMap<String, String> dict) {
		mName = Util.blankIfNull(dict.get(NAME));
		mExpr = Util.blankIfNull(dict.get(EXPR));
		mEvent = Util.blankIfNull(dict.get(EVENT));
		mIsDynamic = Util.getBool(dict.get(DYNAMIC));
	}

	/**
	 * A dynamic variable re-expands its expression on every call. Any other variable expands it
	 * once and caches the result in mValue, so it keeps its first expansion even if the template
	 * inputs change later.
	 */
	public String getValue() {
		if (mIsDynamic) {
			return Template.expand(mExpr);
		} else {
			if (mValue == null) {
				mValue = Template.expand(mExpr);
			}
			return mValue;
		}
	}

	public String getName() {
		return mName;
	}
	
	public String getEvent() {
		return mEvent;
	}
	
}
