package app.ble.command;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import app.transport.ConnectionLogger;

import app.transport.SequenceListener;
import frame.FrameDecoder;
import frame.FrameType;
import protocol.CommandType;
import protocol.MessageListener;
import protocol.Packet;
import util.BinaryUtils;
import logging.Logger;

/**
 * Handles received frames and passes SSH commands on to the message listener.
 */
public final class FrameReceiver extends FrameDecoder {
    public static final String TAG4 = FrameReceiver.class.getSimpleName();

    /**
     * Both listeners are held weakly, so this receiver never keeps them alive; a collected
     * listener is skipped.
     */
    public final WeakReference<MessageListener> responseListener;
    public final WeakReference<ConnectionLogger> logListener;

    public FrameReceiver(MessageListener responseListener, ConnectionLogger logListener) {
        super(logListener);
        this.responseListener = new WeakReference<>(responseListener);
        this.logListener = new WeakReference<>(logListener);
    }

    @Override
    public void onFrame(FrameType dataType, byte sequenceNo, final byte[] data) {
        Logger.debug(TAG4, "onFrameReceived(dataType = " + dataType + ", sequenceNo = " + sequenceNo + ")");

        switch (dataType) {
            case ACK:
                handleAck(sequenceNo);
                break;
            case DATA_SSH:
            case LARGE_DATA_SSH:
                // The first four bytes select the command type; copyOfRange zero-pads a shorter
                // array.
                CommandType messageType = CommandType.fromSignature(Arrays.copyOfRange(data, 0, 4));
                if (messageType == CommandType.UNKNOWN) {
                    Logger.warn(TAG4, "Ignore unknown MessageType: " + messageType);
                    ConnectionLogger logger = logListener.get();
                    if (logger != null) {
                        logger.logTrace("Unknown CommandSsh: Type = " + dataType.name() + ", SeqNo = " + sequenceNo + ", MessageType = " + BinaryUtils.toHexString(Arrays.copyOfRange(data, 0, 4), '-'));
                    }
                    // Unknown frames still pass through the ack and sequence checks, so the
                    // sequence tracking stays in step with the sender.
                    handleUnknownFrame(dataType, sequenceNo);
                    return;
                }
                // The body is everything after the four-byte signature and may be empty.
                byte[] messageBody = Arrays.copyOfRange(data, 4, data.length);
                Logger.debug(TAG4, "Restored: [ MessageType = " + messageType + ", Data = " + BinaryUtils.toHexString(messageBody, '-') + " ]");
                deliverMessage(new Packet(sequenceNo, messageType, messageBody, dataType));
                break;
            default:
                Logger.warn(TAG4, "Unknown data type: " + dataType);
                ConnectionLogger logger = logListener.get();
                if (logger != null) {
                    logger.logFatal(dataType.name() + " : " + Integer.toHexString(dataType.getCode()));
                }
                handleUnknownFrame(dataType, sequenceNo);
        }
    }

    public void handleAck(byte sequenceNo) {
        SequenceListener listener = getListener();
        if (listener != null) {
            listener.onAck(sequenceNo);
        }
    }

    /**
     * Order matters: shouldAck, then validateSequence, and only then the response listener. A
     * message stops at the first failing step, and none is delivered without a sequence listener.
     */
    public final void deliverMessage(Packet message) {
        SequenceListener listener = getListener();
        if (listener == null) {
            return;
        }

        if (!listener.shouldAck(message.decoder, message.opcode)) {
            return;
        }

        if (!listener.validateSequence(message.opcode, false)) {
            ConnectionLogger logger = logListener.get();
            if (logger != null) {
                logger.logError("SeqNo = " + message.opcode + ", Type = " + message.decoder.name() + ", MessageType = " + BinaryUtils.toHexString(message.type.getSignature(), '-'));
            }
            return;
        }

        MessageListener responseListener = this.responseListener.get();
        if (responseListener != null) {
            responseListener.onMessage(message);
        }
    }

    /**
     * Same gate as deliverMessage but nothing is delivered, and the validateSequence result is
     * ignored.
     */
    public void handleUnknownFrame(FrameType dataType, byte sequenceNo) {
        SequenceListener listener = getListener();
        if (listener != null) {
            if (!listener.shouldAck(dataType, sequenceNo)) {
                return;
            }
            listener.validateSequence(sequenceNo, false);
        }
    }
}
