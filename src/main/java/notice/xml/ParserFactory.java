package notice.xml;

/**
 * Makes the document of an update-info file; null when the bytes aren't well-formed XML.
 */
public class ParserFactory {
    public XmlDocument parse(byte[] data) {
        return XmlDocument.parse(data);
    }
}
