package org.belvomex.undpapp.models.parsers;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.util.JSONtoXML;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlDocument {

    /** Logging tag */
    private static final String CLASS_TAG = XmlDocument.class.getSimpleName();
    private static final String JSON_TAG_NAME = "json";

    private static final String DEFAULT_NAMESPACE_PREFIX = "def";

    private Document mDocument;

    public XmlDocument(String xml, boolean isJson) {
        // JSON is tried as an object first, then as an array. Both are converted to XML under the
        // tag "json", with arrays going through toStringES. If both parses fail, the original text
        // is still passed to the XML reader.
        Object json = null;
        boolean isArray = false;
        if (isJson) {
            // Convert JSON to XML
            try {
                json = new JSONObject(xml);
            } catch (JSONException e) {
                // If this is not JSON object, it might be JSON Array, so let's
                // try again
                try {
                    json = new JSONArray(xml);
                    isArray = true;
                } catch (JSONException e2) {
                    LogMgr.error(CLASS_TAG, "JSON Exception1: " + e2.getLocalizedMessage());
                }
            }
            if (json != null) {
                try {
                    if (isArray) {
                        xml = JSONtoXML.toStringES((JSONArray) json, JSON_TAG_NAME);
                    } else {
                        xml = JSONtoXML.toString(json, JSON_TAG_NAME);
                    }
                } catch (JSONException e) {
                    LogMgr.error(CLASS_TAG, "JSON Exception2: " + e.getLocalizedMessage());
                }
            } else {
                LogMgr.error(CLASS_TAG, "JSON not valid: " + xml);
            }
        }

        // Attempt to convert the XML to a document
        try {
            SAXReader reader = new SAXReader();
            // External entities are never resolved
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // Only the first default declaration (xmlns="...") is stripped, so unprefixed XPath
            // like "/root/child" matches. The attributes and prefixed declarations such as
            // xmlns:ns2 around it are kept. A null string throws here and is caught below.
            mDocument = reader.read(new StringReader(xml.replaceFirst(" xmlns=(\"[^\"]*\"|'[^']*')", "")));
            /*
             * Added to properly handle incoming XMLs that contain namespace defintions (eg xmlns:ns2="https://data.example/")
             * to avoid Exceptions stating that the namespace is not in scope 
             * Create a default namespace for the apps namespace definitions contained in the XML being converted
             */
            final Namespace ns = mDocument.getRootElement().getNamespace();
            if (null != ns) {
                // Do we need to define a namespace for this XML?
                boolean needsDefNS = false;
                String defURI = ns.getURI();
                // The unprefixed namespace URI is also declared under the prefix def, so XPath can
                // use def:name.
                if (TextUtils.isEmpty(ns.getPrefix())) {
                    // Define a namespace if an XML namespace isn't explicitly defined
                    needsDefNS = true;
                } else {
                    // Look at the additional namespaces for an unnamed namespace
                    final List<Namespace> additionalNSs = mDocument.getRootElement().additionalNamespaces();
                    final Iterator<Namespace> namespaceIterator = additionalNSs.iterator();
                    while (namespaceIterator.hasNext()) {
                        Namespace aNS = namespaceIterator.next();
                        if (TextUtils.isEmpty(aNS.getPrefix())) {
                            needsDefNS = true; // a namespace with an empty/null prefix exists
                            defURI = aNS.getURI();
                            break;  // no further processing needs to happen if we've found one
                        }
                    }
                }

                if (needsDefNS) {
                    final Namespace defNamespace = DocumentHelper.createNamespace(DEFAULT_NAMESPACE_PREFIX, defURI);
                    mDocument.getRootElement().add(defNamespace);
                }
            }
        } catch (Exception e) {
            // Any failure leaves mDocument null, and every getter then returns its empty default.
            LogMgr.error(CLASS_TAG, e);
        }

    }

    /**
     *
     * @param xmlString
     *            String representation of XML
     */
    public XmlDocument(String xmlString) {
        this(xmlString, false);
    }


    /**
     * Returns the an int value parsed from String representation of the Node at the specified XPath
     *
     * @param node
     *            An XPath specifier for a specific location in this document.
     * @return The Node parsed to an int from String.
     */
    public int getIntForXPath(String node) {
        Number number = null;
        if (mDocument != null) {
            number = mDocument.numberValueOf(node);
        }
        // 0 is returned both for a missing document and for a null result, so callers cannot tell
        // an absent value from 0.
        return number != null ? number.intValue() : 0;
    }

    /**
     * Returns a List of all of the Nodes that match to the specified XPath.  If no matches found will return null.
     *
     * @param node
     *            An XPath specifier for a specific location in this document.
     * @return A list of the nodes that match to the specified XPath or null if none were found.
     */
    public List getNodesForXPath(String node) {
        List result = null;
        if (mDocument != null) {
            try {
                // Exceptions are swallowed, so null covers a missing document and an invalid
                // expression alike.
                result = mDocument.selectNodes(node);
            } catch (Exception e) {
                // No Result
            }
        }
        return result;
    }

    /**
     * Returns the String value of the Node at the specified XPath
     *
     * @param node
     *            An XPath specifier for a specific location in this document.
     * @return The String for the specified node.
     */
    public String getStringForXPath(String node) {
        String result;
        List nodes;
        Node firstNode = null;
        boolean selectFailed = false;
        if (mDocument != null) {
            try {
                nodes = mDocument.selectNodes(node);
                if (nodes != null && nodes.size() > 0) {
                    // Only the first matching node is used.
                    firstNode = (Node) nodes.get(0);
                }
            } catch (Exception e) {
                // If selectNodes throws, the expression is evaluated as a number and its integer
                // value is returned as text. If that also fails, "" is returned.
                selectFailed = true;
            }
        }

        if (selectFailed) {
            try {
                result = Integer.toString(getIntForXPath(node));
            } catch (Exception e2) {
                result = "";
                LogMgr.error(CLASS_TAG, "Invalid XPath: " + node);
            }
        } else if (firstNode == null) {
            result = "";
        } else {
            result = firstNode.getStringValue();
            result = result != null ? result : "";
        }
        return result;
    }

}
