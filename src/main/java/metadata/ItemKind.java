/*
 * Kinds of record, each with a display label. The labels are not unique: CONTENT_INFO shares
 * "Dictionary" with DICTIONARY, so a label cannot be mapped back to a single constant.
 */
package metadata;

public enum ItemKind {
    CONTAINER("Container"),
    SERVICE_INFO("ServiceInfo"),
    ACTION("Action"),
    DICTIONARY("Dictionary"),
    CONTENT("Contents"),
    CONTENT_INFO("Dictionary"),
    ATTRIBUTE("Attribute");

    public final String label;

    ItemKind(String label) {
        this.label = label;
    }

    public static ItemKind[] allValues() {
        // This is a new array in declaration order on each call.
        return new ItemKind[] {
            CONTAINER,
            SERVICE_INFO,
            ACTION,
            DICTIONARY,
            CONTENT,
            CONTENT_INFO,
            ATTRIBUTE
        };
    }

    public String getLabel() {
        return label;
    }
}
