/*
 * Static checks on arguments and state. The boolean helpers return false for null input instead of
 * throwing. The check and require helpers return the value they were given, or throw
 * NullPointerException, IllegalStateException or IllegalArgumentException.
 */
package app.util4;

import java.util.regex.Pattern;

public class Checks {
    public Checks() {
    }

    /**
     * Fails only when the condition holds and the object is null; a false condition always passes.
     */
    public static boolean checkCondition(boolean condition, Object object) {
        return !condition || object != null;
    }

    /**
     * Pattern.matches needs the whole string to match, not a substring. A null string or pattern
     * gives false.
     */
    public static boolean matchesPattern(String string, String pattern) {
        return string != null && pattern != null && Pattern.matches(pattern, string);
    }

    /**
     * An offset equal to the length passes, and negative offsets pass too.
     */
    public static boolean withinLength(String string, int offset) {
        return string != null && offset <= string.length();
    }

    /**
     * True for any offset at or past the length, such as 3 or more for "abc".
     */
    public static boolean atOrBeyondEnd(String string, int offset) {
        return string != null && offset >= string.length();
    }

    public static <T> T checkNotNull(T object, String name) {
        if (object == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return object;
    }

    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    public static String checkNotEmpty(String string, String name) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return string;
    }

    /**
     * Both bounds are inclusive: requireInRange(5, 1, 5, "n") returns 5, and 6 throws.
     */
    public static int requireInRange(int value, int min, int max, String name) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(name + " must be in [" + min + ", " + max + "]");
        }
        return value;
    }

    /**
     * A null passes only when nullable; any other value must match the whole pattern.
     */
    public static String requireMatch(String string, String pattern, boolean nullable, String name) {
        if (string == null ? !nullable : !matchesPattern(string, pattern)) {
            throw new IllegalArgumentException(name + " does not match " + pattern);
        }
        return string;
    }
}
