/*
 * A mutable XML element node that holds its tag, attribute map, accumulated text, accumulated
 * CDATA bytes, children and parent link. XmlDocument builds the tree by calling addChild and the
 * append methods during parsing. Readers then look up children by tag name, in document order.
 */
package notice.xml;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XmlNode {
    public XmlNode parent;
    public String tagName;
    public HashMap<String, String> attributes;
    public String text;
    public byte[] data;
    public List<XmlNode> children;

    public XmlNode(String tagName, HashMap<String, String> attributes) {
        this.parent = null;
        this.text = "";
        this.data = new byte[0];
        this.children = new ArrayList<>();
        this.tagName = tagName;
        this.attributes = attributes;
    }

    public void appendText(String text) {
        this.text += text;
    }

    public void addChild(XmlNode node) {
        if(this.children == null) {
            this.children = new ArrayList<>();
        }
        // Setting the parent here is what lets XmlDocument.endTag climb back up the tree.
        node.parent = this;
        this.children.add(node);
    }

    /**
     * Each call copies the old and new bytes into a fresh array, so appending many sections costs
     * time that grows with the total size.
     */
    public void appendData(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(this.data, 0, this.data.length);
        bos.write(data, 0, data.length);
        this.data = bos.toByteArray();
    }

    /**
     * The offset counts only children with a matching tag, starting at zero: with children A, B,
     * A, getChild("A", 1) returns the third child, and an offset past the last match gives null.
     */
    public XmlNode getChild(String tagName, int offset) {
        int index = 0;
        for(XmlNode n: children) {
            if(n.tagName.equals(tagName)) {
                if(index == offset) {
                    return n;
                }
                ++index;
            }
        }
        return null;
    }

    public List<XmlNode> getChildren(String tagName) {
        List<XmlNode> ret = new ArrayList<>();
        for(XmlNode n: children) {
            if(n.tagName.equals(tagName)) {
                ret.add(n);
            }
        }
        return ret;
    }

    /**
     * Behaves the same as getChild(tagName, 0), returning the first child whose tag matches.
     */
    public XmlNode findChild(String tagName) {
        for(XmlNode n: children) {
            if(n.tagName.equals(tagName)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Returns the node's own map, so changes made by the caller change the node.
     */
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public byte[] getData() {
        return data;
    }

    public XmlNode getParent() {
        return parent;
    }

    public int countChildren(String tagName) {
        int ret = 0;
        for(XmlNode n: children) {
            if(n.tagName.equals(tagName)) {
                ++ret;
            }
        }
        return ret;
    }
}
