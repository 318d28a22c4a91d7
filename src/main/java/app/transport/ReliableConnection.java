/*
 * Sends typed frames over a Transport and blocks until the peer acknowledges them, resending on
 * timeout. Incoming bytes flow from the transport into the FrameDecoder and from there into the
 * inner AckHandler. AckHandler checks incoming sequence numbers, answers payload frames with an
 * ack and wakes the waiting sender when an ack arrives. The sender and AckHandler share seqNo,
 * waitingAck and ackCondition under one ReentrantLock. start must run before any send or ack can
 * fail, because the failure paths need the ConnectionEvents handler it stores.
 */
package app.transport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.codec.BitFlipper;
import util.BinaryUtils;
import logging.Logger;
import frame.FrameDecoder;
import frame.FrameEncoder;
import frame.FrameType;

/**
 * A reliable connection wrapper that adds retry and acknowledgment capabilities
 * on top of a raw transport connection.
 * This class manages sending data reliably with automatic retry on timeout,
 * tracking acknowledgment sequence numbers, and handling connection failures.
 */
public class ReliableConnection {
    public static final String TAG = "c";
    public final Transport transport;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition ackCondition = lock.newCondition();
    public final FrameEncoder encoder;
    /**
     * Held weakly; each use re-reads it and skips logging once it is gone.
     */
    public final WeakReference<ConnectionLogger> loggerRef;
    public final SequenceListener sequenceListener;

    /**
     * Null until start; the failure paths throw IllegalStateException if they find it unset.
     */
    public ConnectionEvents connectionHandler;

    /**
     * Written into every outgoing frame; only onAck changes it, to the value carried by the
     * accepted ack.
     */
    public byte seqNo = 0;
    /**
     * Last incoming sequence number accepted; starting at -1, only a first frame carrying that
     * value counts as repeated.
     */
    public byte ackSeqNo = -1;
    /**
     * Set by sendWithRetry for payload frames and cleared by onAck; the outer loop re-checks it,
     * so a wakeup without an ack keeps waiting.
     */
    public boolean waitingAck = false;


    public ReliableConnection(Transport transport, FrameDecoder reader, FrameEncoder encoder, ConnectionLogger logger) {
        this.transport = transport;
        if (transport instanceof MarkerAware) {
            ((MarkerAware) transport).attachMarker(new NoopCallback());
        }
        this.encoder = encoder;
        this.loggerRef = new WeakReference<>(logger);
        sequenceListener = new AckHandler();
        // Wires the inbound path: the transport feeds the decoder, and the decoder feeds
        // AckHandler.
        reader.setListener(sequenceListener);
        transport.setListener(reader);
    }

    public void closeTransport() {
        common.IoUtils.closeQuietly(transport);
    }

    /**
     * synchronized lets one caller send at a time, and the lock is also needed because
     * ackCondition belongs to it. With retryCount 2 and timeout 500, the frame is written three
     * times and the call fails after about 1500 ms without an ack.
     */
    public synchronized void sendWithRetry(FrameType type, byte[] payload,
                             long timeout, int retryCount) throws IOException, InterruptedException {
        try {
            lock.lock();
            int i = 0;
            encoder.writeFrame(type.getCode(), payload, seqNo);
            // Frames without a payload are never waited for, so the call returns right after the
            // first write.
            waitingAck = type.hasPayload();
            while(waitingAck) {
                // await returns false on timeout; the retry counter i survives a wakeup that found
                // waitingAck still set.
                while (!ackCondition.await(timeout, TimeUnit.MILLISECONDS)) {
                    if (i >= retryCount) {
                        Logger.warn(TAG, "Remote endpoint does not respond to message.");
                        ConnectionLogger logger = loggerRef.get();
                        if (logger != null) {
                            logger.logMessage("DataType = " + type.name()
                                    + ", SeqNo = " + seqNo
                                    + ", Payload = " + BinaryUtils.format(payload));
                        }
                        if (connectionHandler == null) {
                            throw new IllegalStateException("ConnectionHandler isn't set !!");
                        }
                        // Reports the failure to the handler before throwing, so both the handler
                        // and the caller learn of it.
                        connectionHandler.onConnectionFailed();
                        throw new IOException("Remote endpoint does not respond to message.");
                    }
                    Logger.warn(TAG, "Resend frame: " + (++i));
                    // Resends with the same seqNo as the first write, since seqNo changes only
                    // when an ack arrives.
                    encoder.writeFrame(type.getCode(), payload, seqNo);
                }
            }
        } catch (InterruptedException e) {
            // After an interruption, waits up to one more second for the ack, then rethrows so the
            // caller still sees the interruption.
            if (ackCondition.await(1000, TimeUnit.MILLISECONDS)) {
                Logger.debug(TAG,"Ack for canceled command is received.");
            } else {
                Logger.warn(TAG,"Timed out to received Ack for canceled task.");
            }
            throw e;
        } finally {
            lock.unlock();
        }
    }

    public void start(ConnectionEvents handler) {
        // Starts the transport before storing the handler and passing it on.
        transport.start();
        connectionHandler = handler;
        transport.setConnectionHandler(handler);
    }

    public class AckHandler implements SequenceListener {

        @Override
        public boolean validateSequence(byte seqNo, boolean accept) {
            // A frame repeating the last accepted sequence number is dropped unless accept is
            // true.
            if (ReliableConnection.this.ackSeqNo == seqNo) {
                Logger.warn(TAG, "Invalid Message(unexpected sequence number).");
                if (!accept) {
                    Logger.warn(TAG,"Ignore this.");
                    return false;
                }
                Logger.info(TAG,"Accept this.");
            }
            // Stored for accepted repeats too, so the next check compares against this value.
            ReliableConnection.this.ackSeqNo = seqNo;
            return true;
        }

        @Override
        public boolean shouldAck(FrameType frameType, byte seqNo) {
            // Only payload frames are acked; a failed ack write counts as a connection failure and
            // returns false.
            if (frameType.hasPayload()) {
                try {
                    encoder.writeSequenceFrame(BitFlipper.flip(seqNo));
                } catch (IOException e1) {
                    Logger.warn(TAG, "Failed to send ACK. Connection seems to be closed");
                    if (connectionHandler == null) {
                        throw new IllegalStateException("ConnectionHandler isn't set !!");
                    }
                    connectionHandler.onConnectionFailed();
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onAck(byte seqNo) {
            // An ack equal to the current seqNo is rejected; any other value becomes the next
            // seqNo and releases the waiting sender.
            if (ReliableConnection.this.seqNo == seqNo) {
                Logger.warn(TAG, "Invalid Ack. Ignore this.");
                ConnectionLogger logger = loggerRef.get();
                if (logger != null) {
                    logger.logError("Invalid Ack Sequence Number : " + Integer.toHexString(seqNo));
                }
            } else {
                try {
                    // signalAll requires holding the lock that owns ackCondition. The new seqNo is
                    // set under it too, so a resend that holds the lock keeps the old one.
                    lock.lock();
                    ReliableConnection.this.seqNo = seqNo;
                    waitingAck = false;
                    ackCondition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Empty type handed to MarkerAware transports at construction.
     */
    public class NoopCallback {
    }
}
