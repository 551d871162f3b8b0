/*
 * Serializes a parsed JSON value to XML text by recursion: toString handles objects, arrays and
 * plain values, and toStringES adds a root element so a top-level array forms one document.
 */
package org.belvomex.undpapp.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON into XML text: an object becomes an element per key, an array repeats its element
 * name once per item, and a value becomes the escaped text of its element.
 For example {@code {"a":{"b":1},"c":[2,3]}} under "json" is read by XPath as /json/a/b and
 * /json/c[2].
 */
public class JSONtoXML {

	/** Object or value under tagName; an array gives one tagName element per item. */
	public static String toString(Object object, String tagName) throws JSONException {
		StringBuilder sb = new StringBuilder();
		if (object instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) object;
			sb.append('<').append(tagName).append('>');
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = jsonObject.get(key);
				if (value instanceof JSONArray) {
					// a nested array gets one element of its own per item of the outer one
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						Object item = array.get(i);
						// For example, {"m":[[1,2],[3]]} under r gives
						// <r><m><m>1</m><m>2</m></m><m><m>3</m></m></r>. An empty array value
						// gives no element at all, and an empty object gives an empty element.
						sb.append(item instanceof JSONArray ? toStringES((JSONArray) item, key) : toString(item, key));
					}
				} else {
					sb.append(toString(value, key));
				}
			}
			sb.append("</").append(tagName).append('>');
		} else if (object instanceof JSONArray) {
			// In this branch nested arrays are flattened: [[1,2],[3]] under a gives
			// <a>1</a><a>2</a><a>3</a>.
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.length(); i++) {
				sb.append(toString(array.get(i), tagName));
			}
		} else {
			// A JSON null prints as the text null, and numbers and booleans print through
			// String.valueOf.
			sb.append('<').append(tagName).append('>').append(escape(String.valueOf(object)))
					.append("</").append(tagName).append('>');
		}
		return sb.toString();
	}

	/**
	 * A top-level array as one document: a tagName root holding a tagName element per item, so
	 * [{"id":1},{"id":2}] with "json" is read by XPath as /json/json[2]/id.
	 */
	public static String toStringES(JSONArray array, String tagName) throws JSONException {
		return "<" + tagName + ">" + toString(array, tagName) + "</" + tagName + ">";
	}

	private static String escape(String text) {
		// & is replaced first so the entities added after it are not escaped again; for example,
		// a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
