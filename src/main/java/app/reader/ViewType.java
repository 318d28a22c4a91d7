/*
 * Four view kinds; getAll returns a new array holding each in declaration order.
 */
package app.reader;

public enum ViewType {
    DISCOVERY_INFO,
    LIST,
    INVISIBLE_LIST,
    DIALOG;

    public static ViewType[] getAll() {
        return new ViewType[]{
                DISCOVERY_INFO,
                LIST,
                INVISIBLE_LIST,
                DIALOG
        };
    }
}
