/*
 * Holds two int resource IDs, assigned once in the static initializer.
 */
package app.res2;

public final class ResourceIds {

    static {
        FIRST_ID = 0x7F0901C2;
        SECOND_ID = 0x7F0901C3;
    }

    public static final int FIRST_ID;
    public static final int SECOND_ID;
}
