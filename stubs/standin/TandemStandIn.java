package standin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.ble.characteristic.DetermineMtuCharacteristic;
import app.ble.characteristic.OptimalMtuCharacteristic;
import app.ble.characteristic.TandemSshFromAcc;
import app.ble.characteristic.WritableValueLengthCharacteristic;
import app.ble.command.FrameReceiver;
import app.transport.ConnectionEvents;
import app.transport.ReliableConnection;
import app.transport.Transport;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.MtuStatus;
import frame.FrameDecoder;
import frame.FrameEncoder;
import frame.FrameType;
import protocol.CommandType;
import protocol.MessageListener;
import protocol.Packet;

/**
 * Stand-in for the device's side of the tandem command session, on a BleDeviceStandIn. It
 * answers the session's preparation (optimal MTU, MTU determined, writable value length), reads
 * the frames that the app writes to TANDEM_SSH_TO_ACC and sends its own on TANDEM_SSH_FROM_ACC,
 * with the project's frame, transport and protocol code: it acknowledges each data frame and
 * answers each *_REQUEST command with its *_RESPONSE carrying the request's body back.
 */
public class TandemStandIn implements Transport, MessageListener, ConnectionEvents {
    public static final ServiceType SERVICE = ServiceType.TANDEM_SSH_SERVICE;

    public final BleDeviceStandIn device;
    public final int writableLength;
    public final ReliableConnection link;
    /** Sends the device's notifications one after another, in the order they were written. */
    public final ExecutorService air = Executors.newSingleThreadExecutor();
    /** Answers commands; each answer waits for the app's acknowledgement. */
    public final ExecutorService answers = Executors.newSingleThreadExecutor();
    /** The number of acknowledgements still to be lost on the way to the app. */
    public final AtomicInteger acksToLose = new AtomicInteger();
    /** Acknowledgements the device sent, lost ones included: one for each data frame received. */
    public final AtomicInteger acksSent = new AtomicInteger();
    /** Commands the device received, each once however often its frame came. */
    public final AtomicInteger commandsReceived = new AtomicInteger();
    public volatile FrameDecoder decoder;

    public TandemStandIn(BleDeviceStandIn device, int writableLength) {
        this.device = device;
        this.writableLength = writableLength;
        OptimalMtuCharacteristic optimalMtu = new OptimalMtuCharacteristic();
        optimalMtu.mtu = writableLength + 3;
        device.setValue(SERVICE, optimalMtu);
        WritableValueLengthCharacteristic length = new WritableValueLengthCharacteristic();
        length.valueLength = writableLength;
        device.setValue(SERVICE, length);
        device.subscribeResponders.put(Capability.DETERMINE_MTU, () -> {
            DetermineMtuCharacteristic determined = new DetermineMtuCharacteristic();
            determined.result = MtuStatus.MTU_IS_DETERMINED;
            device.notify(SERVICE, determined);
        });
        device.responders.put(Capability.TANDEM_SSH_TO_ACC, (standIn, written) -> {
            byte[] bytes = written.getBytes();
            decoder.write(bytes, 0, bytes.length);
        });
        link = new ReliableConnection(this, new FrameReceiver(this, null), new FrameEncoder(this), null);
        link.start(this);
    }

    @Override
    public void onMessage(Packet message) {
        commandsReceived.incrementAndGet();
        String name = message.type.name();
        if (!name.endsWith("_REQUEST")) {
            return;
        }
        CommandType response = CommandType.valueOf(name.replace("_REQUEST", "_RESPONSE"));
        byte[] signature = response.getSignature();
        byte[] payload = new byte[signature.length + message.payload.length];
        System.arraycopy(signature, 0, payload, 0, signature.length);
        System.arraycopy(message.payload, 0, payload, signature.length, message.payload.length);
        answers.execute(() -> {
            try {
                link.sendWithRetry(FrameType.DATA_SSH, payload, 750, 10);
            } catch (Exception e) {
                // The app stopped answering; the link reports it through onConnectionFailed.
            }
        });
    }

    @Override
    public void write(byte[] data) {
        boolean ack = data.length == FrameEncoder.SEQ0_FRAME.length
                && data[0] == FrameEncoder.SEQ0_FRAME[0] && data[1] == FrameType.ACK.getCode();
        if (ack) {
            acksSent.incrementAndGet();
            if (acksToLose.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
                return;
            }
        }
        air.execute(() -> {
            TandemSshFromAcc value = new TandemSshFromAcc();
            value.setBytes(data);
            device.notify(SERVICE, value);
        });
    }

    @Override
    public void setListener(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int getState() {
        return writableLength;
    }

    @Override
    public void start() {
    }

    @Override
    public void setConnectionHandler(ConnectionEvents connectionHandler) {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void close() {
    }
}
