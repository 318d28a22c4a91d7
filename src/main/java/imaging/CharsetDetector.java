/*
 * Chooses a Charset for raw bytes: an explicit CHARACTER_SET hint wins, then a UTF-16 byte order
 * mark, then a single pass that tracks, side by side, whether the bytes can still be UTF-8,
 * Shift_JIS or ISO-8859-1, with run and byte counts for each. After the pass, a candidate that
 * ends inside an unfinished multi-byte sequence is dropped, and a fixed order of preference picks
 * the result. If all three candidates are ruled out, the platform default is returned.
 */
package imaging;

import com.google.zxing.DecodeHintType;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Guesses the character encoding of a byte array.
 */
public final class CharsetDetector {

    public static final Charset defaultCharset = Charset.defaultCharset();
    /**
     * Charset.forName throws if the runtime lacks one of these charsets, and that makes the class
     * fail to initialise.
     */
    public static final Charset shiftJis = Charset.forName("SJIS");
    public static final Charset gb2312 = Charset.forName("GB2312");
    public static final Charset eucJp = Charset.forName("EUC_JP");
    // true when the platform default is Shift_JIS or EUC-JP
    public static final boolean asianDefault = shiftJis.equals(defaultCharset) || eucJp.equals(defaultCharset);

    /*
     * Guess character set of binary data.
     */
    public static Charset guessEncoding(byte[] bytes, Map<DecodeHintType, ?> hints) {
        // The hint value's toString is passed to Charset.forName, so an unknown name throws
        // instead of falling through to detection.
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            return Charset.forName(hints.get(DecodeHintType.CHARACTER_SET).toString());
        }
        // UTF-16 byte order mark, either byte order
        if (bytes.length > 2) {
            // At least three bytes are needed. Either byte order maps to UTF_16, whose decoder
            // reads the mark itself to pick the order.
            if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF ||
                bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
                return StandardCharsets.UTF_16;
            }
        }
        boolean hasBOM = bytes.length > 3 &&
            bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
        boolean maybeDoubleByte = true;           // Shift_JIS
        boolean maybeSingleByte = true;           // ISO-8859-1
        boolean maybeUtf8 = true;                 // no UTF-8 violation seen yet
        int utf8Bytes = 0;                        // UTF-8 continuation bytes still expected
        int utf8_2 = 0, utf8_3 = 0, utf8_4 = 0;   // 2-, 3- and 4-byte UTF-8 sequences seen
        int sjisBytes = 0;                        // Shift_JIS trail bytes still expected
        int lastTowBytesLeadByteRangeOccurrences = 0;      // longest run of double-byte characters
        int latin1Bytes = 0;                               // 160-191, 215 or 247
        int currentTwoBytesLeadByteRangeOccurrences = 0;   // current run of double-byte characters
        int katana = 0;                                    // longest run of single-byte katakana 0xA1-0xDF
        int currentKatana = 0;                             // current run of single-byte katakana
        int katakanaChars = 0;                             // single-byte katakana seen

        // The loop stops early once every candidate is ruled out, so the counters then reflect
        // only the bytes read so far.
        for (int i = 0, n = bytes.length; i < n && (maybeDoubleByte || maybeSingleByte || maybeUtf8); i++) {
            // The mask turns the signed byte into 0-255, so 0xE3 reads as 227 rather than -29.
            int value = bytes[i] & 0xFF;

            if (maybeUtf8) {
                if (utf8Bytes > 0) {
                    if ((value & 0x80) != 0) {
                        utf8Bytes--;
                    } else {
                        maybeUtf8 = false;          // sequence cut short
                    }
                } else if ((value & 0x80) != 0) {
                    // The top bits classify a lead byte. For example, 0xE3 (1110 0011) passes the
                    // 0x40 and 0x20 tests and fails the 0x10 test, so it counts as a three-byte
                    // sequence and expects two more bytes. Five or more leading ones rule UTF-8
                    // out.
                    if ((value & 0x40) == 0) {
                        maybeUtf8 = false;          // continuation byte without a lead byte
                    } else if ((value & 0x20) == 0) {
                        utf8Bytes += 1;
                        utf8_2++;
                    } else if ((value & 0x10) == 0) {
                        utf8Bytes += 2;
                        utf8_3++;
                    } else if ((value & 0x8) == 0) {
                        utf8Bytes += 3;
                        utf8_4++;
                    } else {
                        maybeUtf8 = false;
                    }
                }
            }

            if (maybeDoubleByte) {
                if (sjisBytes > 0) {
                    // A Shift_JIS trail byte must be 0x40-0xFC and not 0x7F.
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        maybeDoubleByte = false;    // invalid trail byte
                    } else {
                        sjisBytes--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    maybeDoubleByte = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    katakanaChars++;
                    currentTwoBytesLeadByteRangeOccurrences = 0;
                    currentKatana++;
                    if (currentKatana > katana) {
                        katana = currentKatana;
                    }
                } else if (value > 0x7F) {
                    sjisBytes++;
                    currentTwoBytesLeadByteRangeOccurrences++;
                    if (currentTwoBytesLeadByteRangeOccurrences > lastTowBytesLeadByteRangeOccurrences) {
                        lastTowBytesLeadByteRangeOccurrences = currentTwoBytesLeadByteRangeOccurrences;
                    }
                    currentKatana = 0;
                } else {
                    currentTwoBytesLeadByteRangeOccurrences = 0;
                    currentKatana = 0;
                }
            }

            if (maybeSingleByte) {
                // Bytes 0x80-0x9F are control codes in ISO-8859-1 and rule it out.
                if (value > 0x7F && value < 0xA0) {
                    maybeSingleByte = false;
                } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                    latin1Bytes++;
                }
            }
        }

        // A multi-byte sequence still open at the end of the data disqualifies UTF-8.
        if (maybeUtf8 && utf8Bytes > 0) {
            maybeUtf8 = false;              // truncated sequence at the end
        }

        if (maybeDoubleByte && sjisBytes > 0) {
            maybeDoubleByte = false;
        }

        // Pure ASCII is not reported as UTF-8 here, because that needs a mark or at least one
        // multi-byte sequence.
        if (maybeUtf8 && (hasBOM || utf8_2 + utf8_3 + utf8_4 > 0)) {
            return StandardCharsets.UTF_8;
        }

        // Three or more katakana bytes in a row, or three consecutive double-byte characters, are
        // enough for Shift_JIS.
        if (maybeDoubleByte && (asianDefault || katana >= 3 ||
                lastTowBytesLeadByteRangeOccurrences >= 3)) {
            return shiftJis;
        }

        if (maybeSingleByte && maybeDoubleByte) {
            // Shift_JIS is chosen when the only katakana is one pair of adjacent bytes, or when at
            // least a tenth of the bytes fall in the counted Latin-1 range. For example, 2 such
            // bytes out of 20 give 20 >= 20. An empty array also gives 0 >= 0 and returns
            // Shift_JIS.
            return katana == 2 && katakanaChars == 2 || latin1Bytes * 10 >= bytes.length
                ? shiftJis : StandardCharsets.ISO_8859_1;
        } else if (maybeSingleByte) {
            return StandardCharsets.ISO_8859_1;
        } else if (maybeDoubleByte) {
            return shiftJis;
        } else if (maybeUtf8) {
            return StandardCharsets.UTF_8;
        } else {
            return defaultCharset;
        }
    }

}
