package org.belvomex.undpapp.models.parsers;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.belvomex.undpapp.managers.LogMgr;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GenericParser {

    /** Logging tag */
    private static final String CLASSTAG = GenericParser.class.getSimpleName();

    /**
     * These are static, and each parseXml(XmlPullParser) call resets them. The instance getters
     * therefore report the most recent parse in the process, whichever caller ran it.
     */
    private static int mErrorLineNumber;
    private static boolean mHadParseError;

    /**
     * Provides the value in a HashMap at a particular index path string (e.g. Root1/Key1/Key2)
     *
     * @param indexPath The path string describing where the value is located
     * @param dict      an object of type HashMap
     * @return The object at the specified path, or null if the path does not exist
     */
    public static Object getObjectAtPath(String indexPath, HashMap dict) {
        // The path must start with "/". Splitting "/Root1/Key1[2]/Key2" gives "", "Root1",
        // "Key1[2]", "Key2", and the loop skips the empty first entry. A path without "/" returns
        // null.
        String[] path = indexPath.split("/");
        int n = path.length;
        Object res = null;
        for (int i = 1; i < n; i++) { // Start at index 1 because index 0 will be blank
            String key = path[i];
            int index = -1;
            int indOpen = key.indexOf("[");
            int indClose = key.indexOf("]");
            if (indOpen != -1 && indClose != -1 && indOpen < indClose) {
                // "Key1[2]" becomes key "Key1" with index 2. A non-numeric index makes parseInt
                // throw NumberFormatException.
                index = Integer.parseInt(key.substring(indOpen + 1, indClose));
                key = key.substring(0, indOpen);
            }
            res = dict.get(key);
            if (res == null) return null;
            // The class must match exactly, so subclasses are not followed. A list segment with no
            // index returns the whole list, and an index past the end returns null.
            if (res.getClass().equals(ArrayList.class)) {
                ArrayList arr = (ArrayList) res;
                if (index != -1 && index >= arr.size()) return null;
                if (index >= 0) res = arr.get(index);
            } else {
                // Index 0 on a single value returns that value. parseXml stores an element seen
                // once as a map and only turns it into a list on its second occurrence, so "[0]"
                // works either way.
                if (index > 0) return null;
            }
            // Only intermediate segments must be HashMaps; the final value may be of any type.
            if (i < n-1) {
                if (!res.getClass().equals(HashMap.class)) return null;
                else dict = (HashMap) res;
            }

        }
        return res;
    }


    /**
     * Attempts to get the value for the specified indexPath as a String
     *
     * @param indexPath The path string describing where the value is located
     * @param dict      an object of type HashMap
     * @return The string at the specified path, or null if the path does not exist or
     * is not a string format object
     */
    public static String getStringAtPath(String indexPath, HashMap dict) {
        String retVal = null;
        Object val = getObjectAtPath(indexPath, dict);
        if (val == null) {
            // No value at this path
        } else if (String.class.equals(val.getClass())) {
            retVal = (String) val;
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Parses an XML string into a HashMap collection
     * @param xmlString     String containing XML data
     * @return A HashMap of the data, or null if data is not valid
     */
    public static HashMap parseXml(String xmlString) {
        HashMap result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Only setup errors are caught here. A parse error makes parseXml(parser) itself
            // return null.
            parser.setInput(new StringReader(xmlString));
            result = parseXml(parser);
        } catch (XmlPullParserException e) {
            LogMgr.error(CLASSTAG, e);
        }
        return result;
    }

    /**
     * Static method to accept an instance of a parser for parsing the xml.
     *
     * @param parser The XmlPullParser to use for parsing the XML.
     * @return A HashMap of the data, or null if the xml is not valid
     */
    public static HashMap parseXml(XmlPullParser parser) {
        mHadParseError = false;
        mErrorLineNumber = 0;
        LinkedList<HashMap<String, Object>> dictStack = new LinkedList<HashMap<String, Object>>();
        LinkedList<String> textStack = new LinkedList<String>();
        try {
            int eventType = parser.getEventType();
            do {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        HashMap<String, Object> newDict = new HashMap<String, Object>();
                        int attrCount = parser.getAttributeCount();
                        for (int k = 0; k < attrCount; k++) {
                            // prefix attribute with . to avoid conflicting with child elements potentially
                            newDict.put("." + parser.getAttributeName(k), parser.getAttributeValue(k));
                        }

                        // Prior to trying to add this, we need to make sure that this tag isn't already present elsewhere in these results
                        Object existingTag = null;
                        // Repeated siblings: the first occurrence is stored as a map, the second
                        // turns the entry into a list of both, and later ones are appended.
                        if (dictStack.size() > 0) {
                            existingTag = dictStack.getLast().get(elementName);
                        }
                        if (null == existingTag) {
                            // First time we've seen this element
                            HashMap<String, Object> addContainer = new HashMap<String, Object>();
                            addContainer.put(elementName, newDict);
                            if (dictStack.size() > 0) {
                                dictStack.getLast().put(elementName, newDict);
                            } else {
                                // The root element is wrapped in a container keyed by its name.
                                // That container stays at the bottom of the stack and is what gets
                                // returned, so paths read "/root/child".
                                dictStack.add(addContainer);
                            }
                        } else if (existingTag.getClass().equals(ArrayList.class)) {
                            // We've seen this multiple times, so let's keep going with an array structure
                            ArrayList existingTagArray = (ArrayList) existingTag;
                            existingTagArray.add(newDict);
                        } else {
                            // We've seen this one time but it was not in an array, so now we'll put it into an array and start going with the array
                            ArrayList existingTagArray = new ArrayList();
                            existingTagArray.add(existingTag);
                            existingTagArray.add(newDict);
                            dictStack.getLast().put(elementName, existingTagArray);
                        }
                        // The element's map is pushed so its children and text attach to it. It is
                        // popped at the matching END_TAG.
                        dictStack.add(newDict);
                        textStack.add(null);
                        break;
                    case XmlPullParser.END_TAG:
                        if (textStack.size() > 0 && textStack.getLast() != null) {
                            // The element's latest text event is stored as "#text" on the closing
                            // element, and its text entry is popped with it.
                            dictStack.getLast().put("#text", textStack.getLast());
                        }
                        if (dictStack.size() > 0) {
                            dictStack.removeLast();
                        }
                        if (textStack.size() > 0) {
                            textStack.removeLast();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (textStack.size() > 0)
                            textStack.set(textStack.size() - 1, parser.getText());
                        break;
                }

                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (XmlPullParserException e) {
            // Only XmlPullParserException makes the result null. Any other exception is logged and
            // the partly built map is still returned, or null when no element was read.
            mErrorLineNumber = e.getLineNumber();
            mHadParseError = true;
            LogMgr.error(CLASSTAG, "-XmlPullParserException at line: " + mErrorLineNumber, e);
        } catch (Exception e) {
            LogMgr.error(CLASSTAG, e);
        }
        return mHadParseError || dictStack.isEmpty() ? null : dictStack.getLast();
    }

    /**
     * @return The line number where parsing encountered an Error.  Zero if no error.
     */
    public int getErrorLineNumber() {
        return mErrorLineNumber;
    }

    /**
     * @return True if parsing encountered an Error.
     */
    public boolean hadParseError() {
        return mHadParseError;
    }
}
