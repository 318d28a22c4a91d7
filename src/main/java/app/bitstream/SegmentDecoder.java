/*
 * Decodes a run of bits from a BitSource into text, switching among three encodings: an
 * alphanumeric table of 5- or 6-bit words, a wider table of 5-, 7- or 8-bit words that the cursor
 * calls byte mode, and numeric words that carry two values in 7 bits. decodeText drives it: each
 * decodeSegment call seeks the shared cursor, clears the shared buffer and lets readNextSegment
 * run the reader for the cursor's current mode. A step ends when it reports done or stops moving.
 * Each reader consumes words while its is...At check holds, then looks for a switch pattern that
 * moves the cursor and changes its mode. A leftover character in a result becomes the start of the
 * next segment's text.
 */
package app.bitstream;

import decoding.DecodeException;
import decoding.FormatException;
import imaging.BitSource;

public final class SegmentDecoder {
    /**
     * Bits being decoded; every range check below compares against its getSize().
     */
    public final BitSource bits;
    /**
     * Holds both the read position and the current mode; every reader moves it, and
     * readNextSegment picks the reader from its mode.
     */
    public final BitCursor cursor = new BitCursor();
    /**
     * Text of the segment being decoded; cleared at the start of each decodeSegment call and
     * appended to by the three readers.
     */
    public final StringBuilder buffer = new StringBuilder();

    public SegmentDecoder(BitSource bits) {
        this.bits = bits;
    }

    // Reads count bits from start as a big-endian unsigned value.
    public static int readBits(BitSource bits, int start, int count) {
        // Bits are read most significant first: for count 5 and bits 0,1,1,1,1 the loop sets 1<<3,
        // 1<<2, 1<<1 and 1<<0, giving 15. Callers here pass at most 8.
        int value = 0;
        for (int i = 0; i < count; i++) {
            if (bits.getBit(start + i)) {
                value |= 1 << (count - i - 1);
            }
        }
        return value;
    }

    public String decodeText(StringBuilder resultPrefix, int startIndex) throws FormatException, DecodeException {
        // Text carried from the previous segment; null on the first pass, so the first segment
        // starts from an empty buffer.
        String shift = null;
        while (true) {
            SegmentResult result = decodeSegment(startIndex, shift);
            // A null conversion adds nothing to the output, but the loop still continues from the
            // segment's next index.
            String converted = CharsetConverter.convert(result.getText());
            if (converted != null) {
                resultPrefix.append(converted);
            }
            // The leftover character, if any, becomes the override that decodeSegment puts at the
            // front of the next segment's buffer.
            shift = result.hasChar() ? String.valueOf(result.getChar()) : null;
            // This is the only exit, so decoding ends at the first segment that consumes no bits.
            if (startIndex == result.getNextIndex()) {
                return resultPrefix.toString();
            }
            startIndex = result.getNextIndex();
        }
    }

    /**
     * Maps one alphanumeric word at index to a character and the index after it. A 5-bit value
     * from 5 to 14 becomes a digit (5 + 48 - 5 = 48, '0'; 14 gives '9'), and 15 gives '$'.
     * Otherwise 6 bits are read: 32 to 57 plus 33 give 'A' to 'Z' (32 + 33 = 65), and 58 to 62 map
     * to five punctuation characters. Any other value throws IllegalStateException, so callers
     * check isAlnumAt first.
     */
    public final CharToken readAlnumChar(int index) {
        int shifted = peekBits(index, 5);
        if (shifted == 15) {
            return new CharToken(index + 5, (char) 36);
        }
        if (shifted >= 5 && shifted < 15) {
            return new CharToken(index + 5, (char) ((shifted + 48) - 5));
        }
        // Reached only when the 5-bit value is outside 5 to 15. Those prefixes cover the 6-bit
        // values 10 to 31, so they cannot collide with the 6-bit ranges below.
        int shifted2 = peekBits(index, 6);
        if (shifted2 >= 32 && shifted2 < 58) {
            return new CharToken(index + 6, (char) (shifted2 + 33));
        }
        switch (shifted2) {
            case 58:
                return new CharToken(index + 6, (char) 42);
            case 59:
                return new CharToken(index + 6, (char) 44);
            case 60:
                return new CharToken(index + 6, (char) 45);
            case 61:
                return new CharToken(index + 6, (char) 46);
            case 62:
                return new CharToken(index + 6, (char) 47);
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + shifted2);
        }
    }

    /**
     * The result carries the cursor position after the step as its next index, the buffer text
     * and, when the step's own result has one, its leftover character. A null step result still
     * yields a result with the position and the text.
     */
    public SegmentResult decodeSegment(int startIndex, String textOverride) throws FormatException {
        // The buffer is shared across calls, so it must be cleared before the override goes in.
        buffer.setLength(0);
        if (textOverride != null) {
            buffer.append(textOverride);
        }
        cursor.seek(startIndex);
        SegmentResult count = readNextSegment();
        if (count == null || !count.hasChar()) {
            return new SegmentResult(cursor.position(), buffer.toString());
        }
        return new SegmentResult(cursor.position(), buffer.toString(), count.getChar());
    }

    /**
     * Handles 5-bit words as readAlnumChar does, then tries 7 bits: 64 to 89 plus 1 give 'A' to
     * 'Z', and 90 to 115 plus 7 give 'a' to 'z' (90 + 7 = 97). An 8-bit value from 232 to 252 maps
     * to one of twenty-one punctuation characters or space. Other values raise FormatException, so
     * callers check isShiftAt first.
     */
    public final CharToken readByteChar(int index) throws FormatException {
        int shifted = peekBits(index, 5);
        if (shifted == 15) {
            return new CharToken(index + 5, (char) 36);
        }
        if (shifted >= 5 && shifted < 15) {
            return new CharToken(index + 5, (char) ((shifted + 48) - 5));
        }
        int shifted2 = peekBits(index, 7);
        if (shifted2 >= 64 && shifted2 < 90) {
            return new CharToken(index + 7, (char) (shifted2 + 1));
        }
        if (shifted2 >= 90 && shifted2 < 116) {
            return new CharToken(index + 7, (char) (shifted2 + 7));
        }
        // No 5-bit or 7-bit branch matched, so 8 bits are read.
        switch (peekBits(index, 8)) {
            case 232:
                return new CharToken(index + 8, (char) 33);
            case 233:
                return new CharToken(index + 8, (char) 34);
            case 234:
                return new CharToken(index + 8, (char) 37);
            case 235:
                return new CharToken(index + 8, (char) 38);
            case 236:
                return new CharToken(index + 8, (char) 39);
            case 237:
                return new CharToken(index + 8, (char) 40);
            case 238:
                return new CharToken(index + 8, (char) 41);
            case 239:
                return new CharToken(index + 8, (char) 42);
            case 240:
                return new CharToken(index + 8, (char) 43);
            case 241:
                return new CharToken(index + 8, (char) 44);
            case 242:
                return new CharToken(index + 8, (char) 45);
            case 243:
                return new CharToken(index + 8, (char) 46);
            case 244:
                return new CharToken(index + 8, (char) 47);
            case 245:
                return new CharToken(index + 8, (char) 58);
            case 246:
                return new CharToken(index + 8, (char) 59);
            case 247:
                return new CharToken(index + 8, (char) 60);
            case 248:
                return new CharToken(index + 8, (char) 61);
            case 249:
                return new CharToken(index + 8, (char) 62);
            case 250:
                return new CharToken(index + 8, (char) 63);
            case 251:
                return new CharToken(index + 8, (char) 95);
            case 252:
                return new CharToken(index + 8, (char) 32);
            default:
                throw FormatException.getInstance();
        }
    }

    // A 7-bit word holds two digits (value - 8 in base 11); a short tail holds one digit in 4 bits.
    public final NumericResult readNumericPair(int index) throws FormatException {
        // Fewer than 7 bits remain. isNumericAt has already checked that at least 4 remain, so the
        // 4-bit peek stays in range, and the next index becomes the end of the bits.
        if (index + 7 > bits.getSize()) {
            int lastDigitFromNextWord = peekBits(index, 4);
            // A zero tail gives 10 for both values; a nonzero tail d gives d - 1 as the first
            // value (tail 5 gives 4), with 10 as the second.
            if (lastDigitFromNextWord == 0) {
                return new NumericResult(bits.getSize(), 10, 10);
            }
            return new NumericResult(bits.getSize(), lastDigitFromNextWord - 1, 10);
        }
        // Example: bits 0101000 read as 40, and 40 - 8 = 32, giving 32 / 11 = 2 and 32 % 11 = 10.
        int pairValue = peekBits(index, 7) - 8;
        return new NumericResult(index + 7, pairValue / 11, pairValue % 11);
    }

    public int peekBits(int index, int length) {
        return SegmentDecoder.readBits(bits, index, length);
    }

    /**
     * True only when three bits fit before the end and all are zero; both character readers treat
     * this as the switch to numeric mode.
     */
    public final boolean isPaddingAt(int startIndex) {
        int end = startIndex + 3;
        if (end > bits.getSize()) {
            return false;
        }
        while (startIndex < end) {
            if (bits.getBit(startIndex)) {
                return false;
            }
            startIndex++;
        }
        return true;
    }

    /**
     * Checks for the 00100 pattern: bit 2 set and the others clear. Near the end only the existing
     * bits are checked, so with three bits left, 001 passes. At least one bit must remain.
     */
    public final boolean isAlnumStartAt(int startIndex) {
        if (startIndex + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 5 && i + startIndex < bits.getSize(); i++) {
            if (i == 2) {
                if (!bits.getBit(startIndex + 2)) {
                    return false;
                }
            } else if (bits.getBit(startIndex + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when up to four bits from startIndex are all zero, checking only the bits that exist;
     * with two bits left, 00 passes.
     */
    public final boolean isTerminatorAt(int startIndex) {
        if (startIndex + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 4 && i + startIndex < bits.getSize(); i++) {
            if (bits.getBit(startIndex + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each width is tried only if it fits, and the accepted values, 5 to 15 on 5 bits or 16 to 62
     * on 6 bits, are exactly those readAlnumChar handles.
     */
    public final boolean isAlnumAt(int startIndex) {
        if (startIndex + 5 > bits.getSize()) {
            return false;
        }
        int peekBits = peekBits(startIndex, 5);
        if (peekBits >= 5 && peekBits < 16) {
            return true;
        }
        if (startIndex + 6 > bits.getSize()) {
            return false;
        }
        int peekBits2 = peekBits(startIndex, 6);
        return peekBits2 >= 16 && peekBits2 < 63;
    }

    /**
     * Accepts 5 bits 5 to 15, 7 bits 64 to 115 or 8 bits 232 to 252, matching the branches of
     * readByteChar, each only if the width fits.
     */
    public final boolean isShiftAt(int startIndex) {
        if (startIndex + 5 > bits.getSize()) {
            return false;
        }
        int peekBits = peekBits(startIndex, 5);
        if (peekBits >= 5 && peekBits < 16) {
            return true;
        }
        if (startIndex + 7 > bits.getSize()) {
            return false;
        }
        int peekBits2 = peekBits(startIndex, 7);
        if (peekBits2 >= 64 && peekBits2 < 116) {
            return true;
        }
        if (startIndex + 8 > bits.getSize()) {
            return false;
        }
        int peekBits3 = peekBits(startIndex, 8);
        return peekBits3 >= 232 && peekBits3 < 253;
    }

    /**
     * With fewer than 7 bits left, a numeric word is possible only if 4 bits remain for the tail
     * form. Otherwise any set bit among the first four means a pair word, while four zero bits are
     * left for isTerminatorAt.
     */
    public final boolean isNumericAt(int startIndex) {
        if (startIndex + 7 > bits.getSize()) {
            return startIndex + 4 <= bits.getSize();
        }
        for (int i = startIndex; i < startIndex + 3; i++) {
            if (bits.getBit(i)) {
                return true;
            }
        }
        return bits.getBit(startIndex + 3);
    }

    /**
     * After the run of chars, three zero bits skip 3 and switch to numeric mode. Otherwise the
     * 00100 pattern skips 5 bits and switches to byte mode. Returns not-done so the caller continues in
     * the new mode.
     */
    public final StepResult readAlnumSegment() {
        while (isAlnumAt(cursor.position())) {
            CharToken read = readAlnumChar(cursor.position());
            cursor.seek(read.getNextIndex());
            // The cursor is already past the token, and the token's character is not appended.
            if (read.isTerminator()) {
                return new StepResult(new SegmentResult(cursor.position(), buffer.toString()), true);
            }
            buffer.append(read.getChar());
        }
        if (isPaddingAt(cursor.position())) {
            cursor.advance(3);
            cursor.switchToNumericMode();
        } else if (isAlnumStartAt(cursor.position())) {
            // The 5-bit switch is skipped in full only when more bits follow; otherwise the cursor
            // goes to the end. For example, size 100 at position 96 seeks to 100.
            if (cursor.position() + 5 < bits.getSize()) {
                cursor.advance(5);
            } else {
                cursor.seek(bits.getSize());
            }
            cursor.switchToByteMode();
        }
        // An empty step result is not done, so readNextSegment loops again unless the cursor did
        // not move.
        return new StepResult();
    }

    /**
     * Numeric mode is the fallback when neither alphanumeric nor byte mode is set. A step that
     * neither finishes nor moves the cursor ends the loop, which prevents spinning on bits that no
     * reader accepts; decodeSegment handles a null segment from such a step.
     */
    public final SegmentResult readNextSegment() throws FormatException {
        while (true) {
            int loopStartIndex = cursor.position();
            StepResult next;
            if (cursor.isAlnumMode()) {
                next = readAlnumSegment();
            } else if (cursor.isByteMode()) {
                next = readShiftSegment();
            } else {
                next = readNumericSegment();
            }
            boolean stepIsFinished = next.isDone();
            // Measured after the step, so a mode switch that also advanced the cursor counts as
            // progress.
            boolean stepMadeNoProgress = loopStartIndex == cursor.position();
            if (stepIsFinished || stepMadeNoProgress) {
                return next.getSegment();
            }
        }
    }

    /**
     * Byte-mode counterpart of readAlnumSegment: it reads readByteChar words while isShiftAt holds
     * and ends as done on a terminator token.
     */
    public final StepResult readShiftSegment() throws FormatException {
        while (isShiftAt(cursor.position())) {
            CharToken read = readByteChar(cursor.position());
            cursor.seek(read.getNextIndex());
            if (read.isTerminator()) {
                return new StepResult(new SegmentResult(cursor.position(), buffer.toString()), true);
            }
            buffer.append(read.getChar());
        }
        // Same switch patterns as in readAlnumSegment, except that 00100 leads to alphanumeric
        // mode here.
        if (isPaddingAt(cursor.position())) {
            cursor.advance(3);
            cursor.switchToNumericMode();
        } else if (isAlnumStartAt(cursor.position())) {
            if (cursor.position() + 5 < bits.getSize()) {
                cursor.advance(5);
            } else {
                cursor.seek(bits.getSize());
            }
            cursor.switchToAlnumMode();
        }
        return new StepResult();
    }

    /**
     * Appends value pairs while isNumericAt holds. A pair flagged as the end finishes the segment,
     * carrying its second value as the leftover character unless it has none. Otherwise the first
     * value is appended, and a pair with no second value also ends the segment.
     */
    public final StepResult readNumericSegment() throws FormatException {
        while (isNumericAt(cursor.position())) {
            NumericResult read = readNumericPair(cursor.position());
            cursor.seek(read.getNextIndex());
            if (read.isEnd()) {
                if (read.hasNoSecondValue()) {
                    return new StepResult(new SegmentResult(cursor.position(), buffer.toString()), true);
                }
                return new StepResult(new SegmentResult(cursor.position(), buffer.toString(), read.getSecond()), true);
            }
            buffer.append(read.getFirst());
            if (read.hasNoSecondValue()) {
                return new StepResult(new SegmentResult(cursor.position(), buffer.toString()), true);
            }
            buffer.append(read.getSecond());
        }
        // Four zero bits, or fewer near the end, switch back to alphanumeric mode and are skipped.
        if (isTerminatorAt(cursor.position())) {
            cursor.switchToAlnumMode();
            cursor.advance(4);
        }
        return new StepResult();
    }
}
