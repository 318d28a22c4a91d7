/*
 * Each method compares two primitive arrays of one element type with Arrays.equals. The result is
 * true when both are null, or when they have the same length and equal elements in order. It is
 * false when exactly one of them is null, so an empty array and null differ.
 */
package util.array;

import java.util.Arrays;

public class ArrayEqualityUtils extends ArrayUtilsBase {
    /**
     * Both null branches leave the argument unchanged, so the result equals Arrays.equals(a, b).
     * Example: {1, 2} against {1, 2} gives true, and {1, 2} against {2, 1} gives false.
     */
    public static final boolean arraysEqualShort(short[] a, short[] b) {
        short[] left;
        short[] right;
        if (a == null) {
            left = null;
        } else {
            left = a;
        }
        if (b == null) {
            right = null;
        } else {
            right = b;
        }
        return Arrays.equals(left, right);
    }

    public static final boolean arraysEqualInt(int[] a, int[] b) {
        int[] left;
        int[] right;
        if (a == null) {
            left = null;
        } else {
            left = a;
        }
        if (b == null) {
            right = null;
        } else {
            right = b;
        }
        return Arrays.equals(left, right);
    }

    public static final boolean arraysEqualByte(byte[] a, byte[] b) {
        byte[] left;
        byte[] right;
        if (a == null) {
            left = null;
        } else {
            left = a;
        }
        if (b == null) {
            right = null;
        } else {
            right = b;
        }
        return Arrays.equals(left, right);
    }

    public static final boolean arraysEqualLong(long[] a, long[] b) {
        long[] left;
        long[] right;
        if (a == null) {
            left = null;
        } else {
            left = a;
        }
        if (b == null) {
            right = null;
        } else {
            right = b;
        }
        return Arrays.equals(left, right);
    }
}
