/*
 * Splits a byte array into consecutive copied slices of at most maxCount bytes each, with any
 * remainder in the last slice.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ByteChunker {

    public static List<byte[]> split(byte[] array, int maxCount) {
        if (maxCount <= 0) throw new IllegalArgumentException("Illegal maxSize !!");

        // Ceiling division: 10 bytes with maxCount 4 gives 3 chunks of 4, 4 and 2, and an empty
        // array gives none.
        final int chunks = array.length % maxCount == 0
                ? array.length / maxCount
                : (array.length / maxCount) + 1;

        int count = array.length;
        List<byte[]> byteList = new ArrayList<>();
        for (int i = 0; i < chunks; i++) {
            int j = count >= maxCount ? maxCount : count;
            byte[] slice = Arrays.copyOfRange(array, i * maxCount, (i * maxCount) + j);
            byteList.add(slice);
            count -= j;
        }

        return byteList;
    }
}
