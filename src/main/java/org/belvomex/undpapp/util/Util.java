/*
 * Static helpers that turn definition text into typed values: booleans, numbers, colours, decoded
 * query maps, SQL-quoted text and pixel sizes. All number conversions go through one lenient
 * double parse and then cast. The dimension helpers read screen metrics and scaling from the
 * AppResource singleton, so the application must exist before they are called. showDialog routes
 * dialogs through the view activity when there is one.
 */
package org.belvomex.undpapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;

/**
 * Small conversions shared by the models: text to numbers, flags, colours and screen dimensions.
 */
public class Util {

	/** What the V2 dimension helpers answer when no dimension is given. */
	public static final int NO_DIMENSION = -100;

	public static String blankIfNull(String value) {
		return value == null ? "" : value;
	}

	public static boolean getBool(String value) {
		// True for "true" or "yes" in any case, or exactly "1"; " 1", "on" and null are false.
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1"));
	}

	/**
	 * The whole-number value of the text, or 0 when it is missing or not a number.
	 */
	public static int zeroIfNotValid(String value) {
		// Parsing as double and then casting truncates toward zero, so "3.9" gives 3 and "-2.5"
		// gives -2; values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) zeroDoubleIfNotValid(value);
	}

	public static long zeroLongIfNotValid(String value) {
		return (long) zeroDoubleIfNotValid(value);
	}

	public static float zeroFloatIfNotValid(String value) {
		return (float) zeroDoubleIfNotValid(value);
	}

	private static double zeroDoubleIfNotValid(String value) {
		try {
			// trim() lets " 12 " parse as 12; Double.parseDouble also accepts exponent forms such
			// as "1e3".
			return value == null ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * "#RRGGBB" or "#AARRGGBB" (the "#" may be left out); 0 (transparent) when not a colour.
	 */
	public static int parseColor(String value) {
		if (TextUtils.isEmpty(value)) return 0;
		value = value.trim();
		try {
			// A "#" is prefixed when missing, so "FF0000" and "#FF0000" both give opaque red; a
			// colour name such as "red" becomes "#red", fails and yields 0.
			return Color.parseColor(value.startsWith("#") ? value : "#" + value);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * The name/value pairs of a URL query ("a=b&c=d"), decoded, in their order.
	 */
	public static Map<String, String> getMapWithQueryString(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(query)) return map;
		// Empty segments, as in "a=1&&b=2", are skipped, and "flag" without "=" maps to "". Only
		// the first "=" splits, so "k=a=b" gives "a=b". A repeated name overwrites the value but
		// keeps its first position.
		for (String pair : query.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// A malformed escape such as "%zz" makes URLDecoder throw
				// IllegalArgumentException; the pair is then kept undecoded rather than dropped.
				map.put(name, value);
			}
		}
		return map;
	}

	/**
	 * The private value as its characters stand; nothing is decoded here.
	 */
	public static String getESPString(char[] value) {
		return value == null ? "" : new String(value);
	}

	/**
	 * Doubles single quotes so that the text can stand inside an SQL string literal.
	 */
	public static String sqlEncode(String value) {
		// Only quotes are doubled: "O'Neil" becomes "O''Neil"; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * "50%" of the screen height, or a dimension scaled from the definition's units.
	 */
	public static int getHeight(String value) {
		return getDimension(value, false, 0);
	}

	public static int getWidth(String value) {
		return getDimension(value, true, 0);
	}

	public static int getHeightV2(String value) {
		return getDimension(value, false, NO_DIMENSION);
	}

	public static int getWidthV2(String value) {
		return getDimension(value, true, NO_DIMENSION);
	}

	/**
	 * none is what empty or null input yields. It is 0 for getHeight and getWidth, and
	 * NO_DIMENSION for the V2 forms, so callers can tell an unset size from a real 0.
	 */
	private static int getDimension(String value, boolean width, int none) {
		if (TextUtils.isEmpty(value)) return none;
		value = value.trim();
		if (value.endsWith("%")) {
			DisplayMetrics metrics = AppResource.getInstance().getResources().getDisplayMetrics();
			int screen = width ? metrics.widthPixels : metrics.heightPixels;
			// Example: "50%" on a screen 1080 pixels wide gives 1080 * 50 / 100 = 540; a
			// non-numeric percentage gives 0.
			return (int) (screen * zeroFloatIfNotValid(value.substring(0, value.length() - 1)) / 100);
		}
		// A plain number is truncated to an int before AppResource scales it.
		return AppResource.getInstance().getScaledDimension(zeroIfNotValid(value));
	}

	/**
	 * Shows the dialog through the view activity, which keeps it, or directly elsewhere.
	 */
	public static void showDialog(Activity activity, int id, Dialog dialog) {
		if (activity instanceof AppViewControllerActivity)
			((AppViewControllerActivity) activity).showDialog(id, dialog);
		else
			dialog.show();
	}
}
