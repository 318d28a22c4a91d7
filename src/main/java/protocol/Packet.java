/*
 * Groups an opcode byte, a command type, the payload bytes and a frame type, kept in the field
 * decoder.
 */
package protocol;

import frame.FrameType;

public class Packet {

    public final byte opcode;
    public final CommandType type;
    public final byte[] payload;
    public final FrameType decoder;
    public Packet(final byte opcode, final CommandType type, final byte[] payload, FrameType frameType) {
        this.opcode = opcode;
        this.type = type;
        this.payload = payload;
        this.decoder = frameType;
    }
}
