/*
 * OutputStream that rebuilds framed messages from byte chunks of any size and hands each valid
 * frame to a subclass. write skips bytes until the start byte, buffers bytes until the end byte,
 * then parseFrame unescapes the buffer, verifies a trailing one-byte checksum, reads a six-byte
 * header (type, sequence number, big-endian 32-bit payload length) and passes the payload to
 * onFrame. The inFrame flag and buffer carry a partial frame across write calls, so a frame split
 * over several writes is still decoded. Problems are logged and also reported to a weakly held
 * ConnectionLogger while it is still reachable.
 */
package frame;

import app.codec.ByteEscaper;

import app.codec.SumChecksum;

import logging.Logger;

import app.transport.ConnectionLogger;

import app.transport.SequenceListener;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public abstract class FrameDecoder extends OutputStream {

    // static fields
    public static final String TAG = FrameDecoder.class.getSimpleName();

    // instance fields
    public final WeakReference<ConnectionLogger> callbackRef;
    /**
     * Reused for every frame and reset before each sum in parseFrame.
     */
    public final SumChecksum crc = new SumChecksum();
    public final byte startByte;
    public final byte endByte;

    /**
     * Holds the still-escaped bytes between a start byte and an end byte; inFrame stays true while
     * such a frame is open, so the next write continues it.
     */
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean inFrame = false;

    public WeakReference<SequenceListener> listenerRef;

    // methods

    public FrameDecoder(byte startByte, byte endByte, ConnectionLogger callback) {
        super();

        this.startByte = startByte;
        this.endByte = endByte;

        // Held weakly, so the decoder does not keep the callback alive; every report first checks
        // that the referent is still present.
        this.callbackRef = new WeakReference<ConnectionLogger>(callback);
    }

    public FrameDecoder(ConnectionLogger callback) {
        // Defaults to 0x3e as the start marker and 0x3c as the end marker, the same bytes
        // FrameEncoder writes.
        this((byte)0x3e, (byte)0x3c, callback);
    }

    /**
     * Returns null both when no listener was set and when the set listener has been garbage
     * collected.
     */
    public final SequenceListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    public final void parseFrame() {
        byte[] rawFrame = null;
        try {
            // Unescaping runs over the whole buffered frame; an IndexOutOfBoundsException from it
            // drops the frame after logging.
            rawFrame = this.unescape(buffer.toByteArray());
        }
        catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "failed to unescape message", e);
            ConnectionLogger callback = this.callbackRef.get();
            if (callback != null) {
                callback.logInfo(e.getLocalizedMessage());
            }
            return;
        }

        // Minimum length is seven, six header bytes plus the checksum, so a frame with an empty
        // payload is still accepted.
        if (rawFrame.length < 0x07) { // 6 header bytes, 1 for CRC
            Logger.warn(TAG, "Frame is shorter than its header. Ignore this.");
            ConnectionLogger callback = this.callbackRef.get();
            if (callback != null) {
                callback.logDebug("Too Short: Frame Len = " + rawFrame.length);
            }
            return;
        }

        // get the check sum without the check sum byte
        this.crc.reset();
        // Sums every byte except the last; e.g. for an 8-byte frame, indices 0 to 6 are summed,
        // and the low eight bits are compared with index 7.
        this.crc.update(rawFrame, 0x00, rawFrame.length - 0x01);
        byte crcResult = (byte) (this.crc.getValue() & 0xff);

        // checks the crc with the latest byte in the frame defined by the actual size
        if (rawFrame[rawFrame.length - 1] != crcResult) {
            Logger.warn(TAG, "CRC failed. This frame seems to has error. Ignore this.");
            ConnectionLogger callback = this.callbackRef.get();
            if (callback != null) {
                callback.logWarning("CheckSum = " + Integer.toHexString(rawFrame[rawFrame.length-1]) + ", Sum Calc = " + Integer.toHexString(crcResult));
            }
            return;
        }

        // read the header
        FrameType type = FrameType.fromCode(rawFrame[0x00]);
        byte sequenceNumber = rawFrame[0x1];
        // Builds bytes 2 to 5 into a big-endian int, and the masks strip sign extension from the
        // lower three bytes; e.g. 00 00 01 2C gives 300, while a first byte of 0x80 or more makes
        // the value negative.
        int payloadLength = ((rawFrame[0x02] << 24) & (~0x00ffffff)) |
                ((rawFrame[0x03] << 16) & 0x00ff0000) |
                ((rawFrame[0x04] << 8 ) & 0x0000ff00) |
                (rawFrame[0x05] & 0x000000ff);

        // checks of the payload look OK
        if (payloadLength < 0) {
            // A negative length cannot size the payload array, so the frame is dropped here.
            Logger.warn(TAG, "WARNING: Received payload length minus!!!!");
            Logger.warn(TAG, "WARNING: Ignoring this message!!!!");

            ConnectionLogger callback = this.callbackRef.get();
            if (callback != null) {
                callback.logDebug("Minus: Payload Len(in DataFrame) = " + payloadLength);
            }
            return;
        }

        // Counts the bytes between header and checksum; e.g. a 12-byte frame holds 5 payload
        // bytes.
        int actualDataLength = rawFrame.length - 0x06 - 1; // 6 header bytes, 1 for CRC
        // Both kinds of mismatch are reported, but only a declared length larger than the data
        // drops the frame; a smaller one carries on and copies just the declared bytes, leaving
        // out the extra ones.
        if (payloadLength != actualDataLength) {
            ConnectionLogger callback = this.callbackRef.get();
            if (callback != null) {
                StringBuilder message = new StringBuilder();
                if (payloadLength > actualDataLength) {
                    message.append("Too Short: Payload Len(in DataFrame) = ");
                }
                else {
                    message.append("Too Long: Payload Len(in DataFrame) = ");
                }
                message.append(payloadLength);
                message.append(", actual = ");
                message.append(actualDataLength);
                callback.logDebug(message.toString());
            }
            if (payloadLength > actualDataLength) {
                return;
            }
        }

        // Copy out the payload
        byte[] data = new byte[payloadLength];
        // The payload starts right after the six header bytes, and the copy stays in range because
        // payloadLength is at most actualDataLength by this point.
        System.arraycopy(rawFrame, 0x06, data, 0, data.length);

        // call frame on subclass
        this.onFrame(type, sequenceNumber, data);
    }

    /**
     * Receives the decoded type (UNKNOWN for an unmapped code), the raw sequence byte and the
     * payload with header and checksum removed.
     */
    public abstract void onFrame(FrameType type, byte sequenceNumber, byte[] payload);

    /**
     * Replaces any earlier listener; only a weak reference is kept, so the caller must hold the
     * listener strongly for it to stay reachable.
     */
    public final void setListener(SequenceListener listener) {
        listenerRef = new WeakReference<SequenceListener>(listener);
    }

    /**
     * Returns the absolute index in buffer of the first start byte within offset to offset+len-1,
     * or -1; e.g. offset 4 with len 3 scans indices 4 to 6.
     */
    public final int indexOfStart(byte[] buffer, final int offset, final int len) {
        for(int i = offset; i < offset + len; i++) {
            if (buffer[i] == this.startByte) {
                return i;
            }
        }
        return -1;
    }

    public byte[] unescape(byte[] data) {
        return ByteEscaper.unescape(data);
    }

    @Override
    public final void write(int value) {
        // Routes the single byte through the array path, keeping only the low eight bits of the
        // int.
        this.write(new byte[]{(byte)value}, 0x00, 0x01);
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // Throws when off plus len runs past the array length, or when off or len is below -1.
        if (off < -1 || len < -1 || b.length < off + len) throw new IndexOutOfBoundsException("array length, offset, length mismatch");

        // current counts the bytes consumed so far, relative to off.
        int current = 0x00;
        // Outside a frame, bytes before the first start byte are discarded, and current then
        // points just past it; e.g. off 2 with the start byte at index 5 gives current 4.
        if (!this.inFrame) {
            int start = indexOfStart(b, off, len);
            if (start == -1) {
                // no start byte found, discard this b
                return;
            }
            current = (start + 0x01) - off;
            this.inFrame = true;
        }

        // The condition reduces to current < len; each byte goes into the buffer until the end
        // byte closes the frame, and inside a frame a start byte is buffered like any other byte.
        while (current + off < off + len) {
            byte datum = b[current + off];
            current += 0x01;
            if (datum == this.endByte) {
                // The end byte itself is not buffered; parsing runs first, then the buffer and
                // flag are reset so the next frame starts empty.
                this.parseFrame();
                this.buffer.reset();
                this.inFrame = false;
                break;
            }
            else {
                this.buffer.write(datum);
            }
        }

        // process the bytes left after the end of a frame
        if (current != len) {
            // Recurses on the bytes after an end byte, so several frames in one chunk are each
            // parsed; when the loop used up all len bytes, current equals len and no recursion
            // happens.
            this.write(b, off + current, len - current);
        }
    }
}
