/*
 * Checksum that adds bytes, each read as unsigned 0–255, into a running long; reset zeroes it.
 */
package app.codec;

import java.util.zip.Checksum;

public final class SumChecksum implements Checksum {

    public long sum;

    @Override
    public long getValue() {
        return sum;
    }

    @Override
    public void reset() {
        sum = 0;
    }

    @Override
    public void update(int b) {
        // So byte -1 adds 255.
        sum += b & 0xff;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++)
            update(b[i + off]);
    }
}
