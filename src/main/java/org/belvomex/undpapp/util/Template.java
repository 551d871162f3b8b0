/*
 * Replaces each [[prefix:argument]] token in a text in one left-to-right pass, looking values up
 * through DictMgr, FacebookMgr or the data source's current query results. Inserted values are not
 * expanded again. A null text, or one without "[[", comes back unchanged.
 */
package org.belvomex.undpapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.DataObject;
import org.belvomex.undpapp.datasource.DataSource;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;

/**
 * Expands the templates of the definition's texts: [[nds:/db/table/column]] gives a column of
 * that query's current row (or of the row at a given position), else the query results' state
 * variable of that name, else the data source's extra field; [[dict:key]] gives the dictionary's
 * value, or for the keys FacebookMgr.getUserInfo documents its answer. Unknown or missing values
 * expand to "".
 */
public class Template {

	/**
	 * The argument runs up to the first ], so it cannot contain one; the prefix is word characters
	 * only.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\[\\[(\\w+):([^\\]]*)\\]\\]");

	public static String expand(String text) {
		return expand(text, null);
	}

	public static String expand(String text, String position) {
		if (text == null || text.indexOf("[[") < 0) return text;
		Matcher matcher = TOKEN.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value;
			// An unknown prefix gets null and so expands to an empty string. For example, "Hi
			// [[dict:user]]!" with user Bo gives "Hi Bo!", and with no value gives "Hi !".
			if (matcher.group(1).equals("nds"))
				value = getDataSourceValue(new DataSourcePath(matcher.group(2)), position);
			else if (matcher.group(1).equals("dict") && matcher.group(2).matches("facebook(Username|Id|Picture|LoggedIn)"))
				value = FacebookMgr.getUserInfo(matcher.group(2));
			else if (matcher.group(1).equals("dict"))
				value = DictMgr.getInstance().getDictValueForKey(matcher.group(2));
			else
				value = null;
			// quoteReplacement keeps a $ or \ in a value from being read as a group reference by
			// appendReplacement.
			matcher.appendReplacement(result, Matcher.quoteReplacement(Util.blankIfNull(value)));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static String getDataSourceValue(DataSourcePath dsp, String position) {
		QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(dsp);
		if (queryMgr == null) return null;
		QueryResults results = queryMgr.getCurrentQueryResults();
		if (results != null) {
			// Without a position the current row is used; a given position is turned into an index
			// by Util.zeroIfNotValid.
			DataObject row = position == null ? results.getCurrentRow() : results.getRowAtIndex(Util.zeroIfNotValid(position));
			String value = row == null ? null : row.getObjectForKey(dsp.getColumn());
			// A column missing from the row falls back to a state variable of that name. A query
			// with no results falls back to the data source's extra field.
			if (value == null) value = results.getStateVariable(dsp.getColumn());
			if (value != null) return value;
		}
		DataSource dataSource = AppResource.getDataSourceWithDataSourcePath(dsp);
		return dataSource == null ? null : dataSource.getValueForExtraField(dsp);
	}
}
