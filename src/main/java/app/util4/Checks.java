package app.util4;

import java.util.regex.Pattern;

public class Checks {
    public Checks() {
    }

    /**
     * True when the condition is false or the object is non-null.
     */
    public static boolean checkCondition(boolean condition, Object object) {
        return !condition || object != null;
    }

    public static boolean matchesPattern(String string, String pattern) {
        // False on a null string or pattern. The pattern must match the whole string.
        return string != null && pattern != null && Pattern.matches(pattern, string);
    }

    public static boolean withinLength(String string, int offset) {
        // An offset equal to the length counts as within, and so does any negative offset.
        return string != null && offset <= string.length();
    }

    public static boolean atOrBeyondEnd(String string, int offset) {
        return string != null && offset >= string.length();
    }
}
