/*
 * Null-aware helpers: equality and hashing delegate through ObjectsImpl to java.util.Objects, and
 * the two null checks either throw NullPointerException or return their argument for chaining.
 */
package app.util5;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ObjectsCompat {

    /**
     * Two nulls give true; a single null gives false.
     */
    public static boolean equal(Object a, Object b) {
        return ObjectsCompat.ObjectsImpl.equal(a, b);
    }

    /**
     * The varargs array is passed on as one array, so the result equals Arrays.hashCode of the
     * arguments.
     */
    public static int hash(Object... objects) {
        return ObjectsCompat.ObjectsImpl.hash(objects);
    }

    @NonNull
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    @NonNull
    public static <T> T requireNonNull(T obj, @NonNull String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    public static class ObjectsImpl {

        public static boolean equal(Object a, Object b) {
            return Objects.equals(a, b);
        }

        public static int hash(Object... objects) {
            return Objects.hash(objects);
        }
    }
}
