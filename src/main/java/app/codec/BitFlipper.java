/*
 * Maps a bit value 0 to 1 and 1 to 0 by subtraction.
 */
package app.codec;

public final class BitFlipper {

    public static byte flip(byte bit) {
        return (byte) (1 - bit);
    }
}
