/*
 * Picks one localized notice from a parsed XmlDocument and returns its Text child's data decoded
 * as UTF-8.
 */
package notice.xml;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class NoticeReader  {
    public XmlDocument document;

    public NoticeReader(XmlDocument doc) {
        this.document = doc;
    }

    /**
     * Selection order is the requested locale, then the root's DefaultLocale, then the first
     * Notice. For example, with notices for en and ja, DefaultLocale ja and a request for fr, the
     * ja text is returned. The result is null with no root, no Notice or no Text child.
     */
    public String getNoticeText(String locale) {
        if(document.getRoot() == null) {
            return null;
        }
        List<XmlNode> list = document.getRoot().getChildren("Notice");

        // An empty locale means the root's DefaultLocale; it may be null, and then the first loop
        // is skipped.
        if(locale.isEmpty()) {
            locale = document.getRoot().getAttributes().get("DefaultLocale");
        }
        XmlNode retNode = null;
        if(locale != null) {
            for(XmlNode n: list) {
                if(locale.equals(n.getAttributes().get("Locale"))) {
                    retNode = n;
                    break;
                }
            }
        }

        // Fall back to the default locale, then to the first notice
        if(retNode == null) {
            String defLocale = document.getRoot().getAttributes().get("DefaultLocale");
            if(defLocale != null) {
                for(XmlNode n: list) {
                    if(defLocale.equals(n.getAttributes().get("Locale"))) {
                        retNode = n;
                        break;
                    }
                }
            }
        }
        if(retNode == null && !list.isEmpty()) {
            retNode = list.get(0);
        }
        if(retNode != null) {
            // Only CDATA sections fill a node's data, so a Text element with plain text alone
            // yields an empty string.
            XmlNode text = retNode.getChild("Text", 0);
            if(text != null) {
                try {
                    return new String(text.getData(), "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    return null;
                }
            }
        }
        return null;
    }
}
