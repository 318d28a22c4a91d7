/*
 * Builds an XmlNode tree from UTF-8 XML bytes with an XmlPull parser. parseEvents walks every
 * token and sends each one to a handler. The handlers share the root and current fields: startTag
 * hangs each new node under current and then descends into it, and endTag climbs back up through
 * the parent links. Text and CDATA are appended to whichever node is current. Parse errors are
 * logged, and parse then returns null.
 */
package notice.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlDocument {
    public static final String logTag = "s";

    public XmlNode root;
    public XmlNode current;

    public XmlDocument() {
    }

    /**
     * Returns null instead of a partly built document when loading fails.
     */
    static public XmlDocument parse(byte[] data) {
        XmlDocument doc = new XmlDocument();
        if (doc.load(data)) {
            return doc;
        }
        return null;
    }

    public XmlNode getRoot() {
        return root;
    }

    /**
     * Returns false on any I/O or parser error; root may then hold a partial tree from the tokens
     * read so far.
     */
    public boolean load(byte[] data) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            String xmlString = new String(data, "UTF-8");
            // The whole document text is written to the debug log before parsing.
            logging.Logger.debug(logTag, xmlString);
            parser.setInput(new StringReader(xmlString));

            parseEvents(parser);
        }catch (IOException | XmlPullParserException ex) {
            logging.Logger.error(logTag, "XMLDocument parse error. ", ex);
            return false;
        }
        return true;
    }

    public final void endDocument(XmlPullParser parser) {
        current = null;
    }

    public final void endTag(XmlPullParser parser) {
        // After the root element closes, current becomes null, because the root has no parent.
        current = current.getParent();
    }

    public final void startDocument(XmlPullParser parser) {
        // The parser starts at START_DOCUMENT, so this runs first and clears any tree from an
        // earlier load of the same object.
        root = null;
        current = null;
    }

    public final void startTag(XmlPullParser parser) {
        String tagName = parser.getName();
        HashMap<String, String> attributes = new HashMap<String, String>();
        for(int i = 0; i < parser.getAttributeCount(); ++i) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        XmlNode node = new XmlNode(tagName, attributes);
        // Only the first start tag becomes the root; later top-level tags would be attached under
        // current.
        if(root == null) {
            root = node;
        }
        if(current != null) {
            current.addChild(node);
        }
        current = node;
    }

    public final void readCData(XmlPullParser parser) {
        // The CDATA text is turned into bytes with the platform's default charset.
        current.appendData(parser.getText().getBytes());
    }

    public final void readText(XmlPullParser parser) {
        current.appendText(parser.getText());
    }

    /**
     * nextToken is used in place of next, so CDATA and entity references arrive as their own
     * events; comments, processing instructions and similar tokens are read and then ignored.
     */
    public final void parseEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            if(eventType == XmlPullParser.START_DOCUMENT) {
                startDocument(parser);
            }else if(eventType == XmlPullParser.START_TAG) {
                startTag(parser);
            }else if(eventType == XmlPullParser.END_TAG) {
                endTag(parser);
            }else if(eventType == XmlPullParser.TEXT || eventType == XmlPullParser.ENTITY_REF) {
                readText(parser);
            }else if(eventType == XmlPullParser.CDSECT) {
                readCData(parser);
            }
            eventType = parser.nextToken();
        }
        endDocument(parser);
    }
}
