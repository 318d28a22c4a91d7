/*
 * Builds outgoing frames in the layout FrameDecoder reads and writes them to a Transport.
 * writeFrame lays out type, sequence number, four length bytes, payload and a one-byte checksum,
 * escapes that body and wraps it in 0x3e and 0x3c markers. When the result is longer than
 * maxLength, it is passed through ByteChunker.split and written piece by piece. Acknowledgement
 * frames for sequence numbers 0 and 1 are kept as prebuilt constants.
 */
package frame;

import app.codec.ByteChunker;

import app.codec.ByteEscaper;

import app.codec.SumChecksum;

import util.BinaryUtils;

import logging.Logger;

import app.transport.Transport;

import java.io.ByteArrayOutputStream;

public class FrameEncoder {

    public static final String TAG = "c";

    /**
     * Prebuilt ACK frames holding the start marker, type, sequence number, four zero length bytes,
     * a checksum byte and the end marker, written without escaping.
     */
    public static final byte[] SEQ0_FRAME = {0x3e, FrameType.ACK.getCode(), 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x3c};
    public static final byte[] SEQ1_FRAME = {0x3e, FrameType.ACK.getCode(), 0x01, 0x00, 0x00, 0x00, 0x00, 0x02, 0x3c};

    public final SumChecksum crc = new SumChecksum();
    public final int maxLength;

    // transport is the generic output stream
    public final Transport output;

    public FrameEncoder(Transport output) {
        super();

        this.output = output;
        // maxLength is taken from the transport's getState value and used in writeFrame as the
        // size limit that triggers chunking.
        this.maxLength = output.getState();
    }

    public byte getEndByte() {
        return (byte)0x3c;
    }

    public Transport getOutput() {
        return this.output;
    }

    public byte getStartByte() {
        return (byte)0x3e;
    }

    /**
     * Only 0 and 1 have prebuilt frames; any other number is logged and nothing is written.
     */
    public void writeSequenceFrame(byte sequenceNumber) throws java.io.IOException {
        switch (sequenceNumber) {
            case 0:
                this.getOutput().write(FrameEncoder.SEQ0_FRAME);
                break;
            case 1:
                this.getOutput().write(FrameEncoder.SEQ1_FRAME);
                break;
            default:
                Logger.warn(TAG, "Unexpected sequence number: " + sequenceNumber);
        }
    }

    /**
     * For a 3-byte payload the body is 10 bytes (1 type, 1 sequence, 4 length, 3 payload, 1
     * checksum) before escaping, plus the two markers afterward.
     */
    public void writeFrame(byte type, byte[] payload, byte sequenceNumber) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // type
        stream.write(type);

        // sequence number
        stream.write(sequenceNumber);

        // payload length
        byte[] anInt = BinaryUtils.intToBytes(payload.length);
        stream.write(anInt, 0, 4);

        // payload
        stream.write(payload,0, payload.length);

        // checksum
        byte[] frameWithoutCrc = stream.toByteArray();

        this.crc.reset();
        // The checksum covers every byte before it, the same range the decoder sums.
        this.crc.update(frameWithoutCrc, 0x00, frameWithoutCrc.length);

        byte crcResult = (byte)(this.crc.getValue() & 0xff);
        stream.write(crcResult);

        byte[] frame = stream.toByteArray();

        // The stream is reused: it is cleared, then refilled with the start marker, the escaped
        // body and the end marker, and the markers themselves are not escaped.
        stream.reset();
        stream.write(this.getStartByte());

        byte[] escaped = this.escape(frame);
        stream.write(escaped,0, escaped.length);
        stream.write(this.getEndByte());

        byte[] toWrite = stream.toByteArray();

        // Oversized frames go out as several writes; the decoder's buffer carries a frame across
        // write calls, so the pieces are joined again on the receiving side.
        if (toWrite.length > this.maxLength) {
            // need to chunk this frame
            java.util.List<byte[]> chunks = ByteChunker.split(toWrite, this.maxLength);

            for (byte[] bytes : chunks) {
                this.output.write(bytes);
            }
        } else {
            this.output.write(stream.toByteArray());
        }
    }

    public byte[] escape(byte[] frame) {
        byte[] escaped = ByteEscaper.escape(frame);

        return escaped;
    }
}
