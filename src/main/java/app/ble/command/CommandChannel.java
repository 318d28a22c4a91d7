package app.ble.command;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.transport.Connection;
import app.transport.ConnectionEvents;
import app.transport.ConnectionLogger;
import app.transport.ConnectionObserver;
import app.transport.ReliableConnection;
import app.transport.Transport;
import app.transport.TransportType;
import frame.FrameEncoder;
import frame.FrameType;
import protocol.CommandType;
import protocol.MessageListener;
import protocol.Packet;
import logging.Logger;

/**
 * Wraps a ReliableConnection and fans received messages and log lines out to handlers and loggers
 * that this channel holds only weakly.
 */
public class CommandChannel implements Connection, ConnectionEvents {
    public static final String TAG = "c";

    public final MessageListener messageRelay;
    public final LogRelay logRelay;

    public final TransportType transport;
    public final String name;
    public final ConnectionObserver<CommandChannel> callback;
    public final ReliableConnection link;
    /**
     * Guarded by closeLock so onDisconnected fires at most once.
     */
    public boolean closed = false;
    public final Object closeLock = new Object();

    /**
     * Each list is guarded by synchronizing on the list itself. Callers must hold their own strong
     * reference, and cleared entries are pruned during dispatch or removal.
     */
    public final List<WeakReference<CommandHandler>> handlers = new ArrayList<>();
    public final List<WeakReference<ConnectionLogger>> logListeners = new ArrayList<>();

    public CommandChannel(TransportType transport, Transport tExecutor, String name, String ssid, String psk, String publicKey, ConnectionObserver<CommandChannel> callback) {
        this.transport = transport;
        this.name = name;
        this.callback = callback;

        messageRelay = new CommandDispatcher();
        logRelay = new LogRelay();

        // The receiver reports to messageRelay and logRelay, so frames reach whatever handlers and
        // loggers are registered on this channel.
        link = new ReliableConnection(tExecutor,
                new FrameReceiver(messageRelay, logRelay),
                new FrameEncoder(tExecutor),
                logRelay);
    }

    public static List<WeakReference<CommandHandler>> getHandlers(CommandChannel channel) {
        return channel.handlers;
    }

    public static List<WeakReference<ConnectionLogger>> getLogListeners(CommandChannel channel) {
        return channel.logListeners;
    }

    public static CommandChannel createBle(Transport transport, String hostname, ConnectionObserver<CommandChannel> callback) {
        return new CommandChannel(TransportType.BLE, transport, hostname, "", "", "", callback);
    }

    public void addCommandHandler(CommandHandler handler) {
        Logger.info(TAG, "* addCommandHandler " + handler.hashCode());
        synchronized (handlers) {
            handlers.add(new WeakReference<>(handler));
        }
    }

    /**
     * Also drops entries whose referents were already collected. Every entry for this handler
     * goes, even if it was added twice.
     */
    public void removeCommandHandler(CommandHandler handler) {
        synchronized (handlers) {
            Logger.info(TAG, "* removeCommandHandler " + handler.hashCode());
            List<WeakReference<CommandHandler>> removes = new ArrayList<>();
            for (WeakReference<CommandHandler> listenerWeakReference : handlers) {
                CommandHandler h = listenerWeakReference.get();
                if (h == null || h == handler) {
                    removes.add(listenerWeakReference);
                }
            }
            handlers.removeAll(removes);
        }
    }

    public void sendSshCommand(CommandType messageType, byte[] data) throws IOException, InterruptedException {
        FrameType dataType;
        long timeoutAtLeast;
        int maxChances;

        // Builds the command as the signature followed by data.
        byte[] command = new byte[messageType.getSignature().length + data.length];
        System.arraycopy(messageType.getSignature(), 0, command, 0, messageType.getSignature().length);
        System.arraycopy(data, 0, command, messageType.getSignature().length, data.length);

        // Commands up to 245 bytes go as DATA_SSH with a 750 ms timeout and 10 tries. Longer ones
        // go as LARGE_DATA_SSH with 5000 ms and 2 tries.
        if (command.length <= 245) {
            dataType = FrameType.DATA_SSH;
            timeoutAtLeast = 750;
            maxChances = 10;
        } else {
            dataType = FrameType.LARGE_DATA_SSH;
            timeoutAtLeast = 5000;
            maxChances = 2;

            // Above 1500 bytes the timeout grows with the command length.
            if (command.length > 1500) {
                // The timeout scales linearly and stays continuous at the boundary. 1500 bytes
                // keeps 5000 ms, 3000 bytes gives 10000 ms, and 1501 bytes gives 5003 ms after
                // truncation.
                timeoutAtLeast = (long) (command.length / 1500.0 * 5000.0);
            }
        }

        Logger.debug(TAG, "sendSshCommand: [dataType: " + dataType + ", messageType: " + messageType + ", dataLength: " + data.length + "]");
        link.sendWithRetry(dataType, command, timeoutAtLeast, maxChances);
    }

    /**
     * Sends only the message type's signature as a frame.
     */
    public void sendMessage(CommandType messageType) throws IOException, InterruptedException {
        // The timeout and try count are fixed here, whatever the signature length.
        link.sendWithRetry(FrameType.DATA_SSH, messageType.getSignature(), 5000L, 2);
    }

    public void start() {
        // The link is started before observers hear of the connection.
        link.start(this);
        callback.onConnected(this);
    }

    @Override
    public void onClosed() {
        // The transport is closed on every call. Only the first call reports onDisconnected.
        closeLink();

        synchronized (closeLock) {
            if (closed == false) {
                closed = true;
                callback.onDisconnected(this);
            }
        }
    }

    /**
     * The remote end stopped answering: the channel closes as when the transport closes.
     */
    @Override
    public void onConnectionFailed() {
        onClosed();
    }

    public void closeLink() {
        link.closeTransport();
    }

    public class CommandDispatcher implements MessageListener {
        @Override
        public void onMessage(Packet message) {
            // Iterates a snapshot, so handlers can be added or removed while a message is being
            // dispatched.
            for (WeakReference<CommandHandler> h : new ArrayList<>(getHandlers(CommandChannel.this))) {
                CommandHandler handler = h.get();
                if (handler == null) {
                    synchronized (getHandlers(CommandChannel.this)) {
                        getHandlers(CommandChannel.this).remove(h);
                    }
                } else {
                    handler.handle(message.type, message.payload);
                }
            }
        }
    }

    /**
     * Every level uses the same pattern: iterate a snapshot, forward to live loggers, and remove
     * cleared references under the list lock.
     */
    public class LogRelay implements ConnectionLogger {
        @Override
        public void logInfo(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logInfo(message);
                }
            }
        }

        @Override
        public void logDebug(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logDebug(message);
                }
            }
        }

        @Override
        public void logWarning(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logWarning(message);
                }
            }
        }

        @Override
        public void logError(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logError(message);
                }
            }
        }

        @Override
        public void logTrace(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logTrace(message);
                }
            }
        }

        @Override
        public void logFatal(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logFatal(message);
                }
            }
        }

        @Override
        public void logMessage(String message) {
            for (WeakReference<ConnectionLogger> l : new ArrayList<>(getLogListeners(CommandChannel.this))) {
                ConnectionLogger listener = l.get();
                if (listener == null) {
                    synchronized (getLogListeners(CommandChannel.this)) {
                        getLogListeners(CommandChannel.this).remove(l);
                    }
                } else {
                    listener.logMessage(message);
                }
            }
        }
    }
}
