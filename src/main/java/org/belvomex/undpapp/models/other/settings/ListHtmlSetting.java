/*
 * List settings that report HTML as enabled whatever the "isHtmlEnabled" attribute holds.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class ListHtmlSetting extends ListSetting {

	public ListHtmlSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}

	@Override
	public boolean isHtmlEnabled() {
		return true;
	}

}
