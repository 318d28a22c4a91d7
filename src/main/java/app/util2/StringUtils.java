/*
 * Null-safe emptiness check for strings.
 */
package app.util2;

public class StringUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
