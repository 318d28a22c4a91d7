/*
 * Null-or-empty string check that the app info getters use to decide when to keep their fallback
 * values.
 */
package app.info;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
