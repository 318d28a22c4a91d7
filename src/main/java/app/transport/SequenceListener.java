/*
 * Hooks that AckHandler implements: validate incoming sequence numbers, send acks, and handle
 * received acks.
 */
package app.transport;

import frame.FrameType;

public interface SequenceListener {
    boolean validateSequence(byte seqNo, boolean accept);

    boolean shouldAck(FrameType frameType, byte seqNo) ;

    void onAck(byte seqNo);
}
