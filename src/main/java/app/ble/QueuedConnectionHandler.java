/*
 * Connects to queued device identifiers one after another over a BLE session on the tandem SSH
 * service, and reports each outcome to a ConnectionListener. processQueue takes each request and
 * calls connectGatt, which submits a ConnectGattTask and collects its device on a second
 * background task; the session and the task then call back into this object. onConnected checks
 * the device for the service, attaches it to the session and opens the socket, and onMtuDetermined
 * then builds and starts a CommandChannel. Every failure path goes through failConnection, which
 * clears tryingIdentifier, gattDevice, session and commandChannel and releases the permit before
 * the listener is told. The permit's count of zero marks an attempt in progress for
 * cancelRunningConnection.
 */
package app.ble;

import bluetooth.ConnectionResult;
import bluetooth.BluetoothConnection;
import bluetooth.BleDevice;
import bluetooth.ResultCallback;
import bluetooth.ServiceType;
import bluetooth.TransportType;

import bluetooth.Capability;

import ble.session.BleSession;
import ble.session.ConnectGattTask;
import ble.session.ConnectionMode;

import app.ble.command.CommandChannel;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import util.BackgroundExecutor;
import logging.Logger;

/**
 * Handles connection to multiple devices.
 */
public class QueuedConnectionHandler implements ResultCallback, BleSession.SessionCallback {
    private static final String TAG = "c";

    /**
     * Pending requests in arrival order; ConcurrentLinkedQueue lets enqueue run on other threads
     * while processQueue drains it.
     */
    private final Queue<QueuedRequest> queue = new ConcurrentLinkedQueue<>();
    private final ConnectionListener listener;
    /**
     * Device handed back by ConnectGattTask, or looked up in connectionStore by onConnected when
     * that callback comes first; releaseGatt clears it.
     */
    private BleDevice gattDevice;
    /**
     * Session of the current attempt, with this handler as its callback until onMtuDetermined or
     * releaseGatt detaches it.
     */
    private BleSession session;
    private final BluetoothConnection connectionStore;
    /**
     * Identifier of the attempt in progress, and an empty string after failConnection. Failure
     * callbacks report this value, not their argument, so they copy it to a local before
     * failConnection clears it.
     */
    private String tryingIdentifier = "";
    /**
     * Replaced by a one-permit semaphore for each request processQueue takes. While it is still
     * null, isConnecting is false.
     */
    private Semaphore connectPermit;
    /**
     * Set only by onMtuDetermined; together with session and gattDevice it makes isConnected true.
     */
    private CommandChannel commandChannel;

    private final boolean useSecure;

    public QueuedConnectionHandler(ConnectionListener connectionListener, BluetoothConnection connectionStore, boolean useSecure) {
        this.listener = connectionListener;
        this.connectionStore = connectionStore;
        this.useSecure = useSecure;
    }

    /**
     * Only stores the request; no connection starts until processQueue runs.
     */
    public void enqueue(ConnectionMode request, String identifier) {
        queue.add(new QueuedRequest(request, identifier));
    }

    /**
     * Drains the queue on the calling thread, starting one connection per request in order, and
     * returns once the queue is empty. If another thread takes the request between peek and poll,
     * poll returns null and the loop ends.
     */
    public void processQueue() {
        while (true) {
            final QueuedRequest remaining = queue.peek();
            if (remaining == null) {
                break;
            }

            // A new semaphore for each request, so releases made on an earlier attempt's semaphore
            // do not count toward this one.
            connectPermit = new Semaphore(1);

            final QueuedRequest request = queue.poll();
            if (request == null) {
                Logger.info(TAG, "* id == null !!");
                break;
            }

            final String id = request.identifier;
            connectGatt(id);
            try {
                // Takes the single permit, leaving zero available, which isConnecting reads as an
                // attempt in progress; onMtuDetermined and failConnection release it. An interrupt
                // is only logged, and the loop moves on to the next request.
                connectPermit.acquire();
            } catch (InterruptedException ie) {
                Logger.debug(TAG, "InterruptedException while start() : " + ie.getLocalizedMessage());
            }
        }
    }

    /**
     * Starts one attempt without blocking the caller: it builds the session for the tandem SSH
     * service, registers this handler for its callbacks, submits ConnectGattTask and waits for the
     * task's result on a separate background task.
     */
    private void connectGatt(final String identifier) {
        // Set first so that callbacks fired during this attempt report this identifier.
        tryingIdentifier = identifier;
        final BleSession bleSession = new BleSession(tryingIdentifier,
                connectionStore,
                ServiceType.TANDEM_SSH_SERVICE,
                Capability.TANDEM_SSH_FROM_ACC,
                Capability.TANDEM_SSH_TO_ACC,
                useSecure);
        // Stored before the task is submitted, so onConnected and onMtuDetermined can find the
        // session.
        session = bleSession;
        bleSession.setCallback(QueuedConnectionHandler.this);

        final Future<BleDevice> future = BackgroundExecutor.submit(
                new ConnectGattTask(tryingIdentifier, connectionStore,
                        TransportType.LE, QueuedConnectionHandler.this, bleSession));

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG, "connectGattAsync : Runnable.run() ENTER");

                    // Blocks until ConnectGattTask finishes.
                    gattDevice = future.get();

                    // A null device is only logged; no failure is reported from here.
                    if (gattDevice == null) {
                        Logger.warn(TAG, "Runnable in connectGattAsync : run() => mGattDevice == null !!");
                    }
                    Logger.info(TAG, "connectGattAsync : Runnable.run() LEAVE");
                } catch (final Exception e) {
                    Logger.warn(TAG, "Exception occurred while connecting");
                    // Copied before failConnection empties tryingIdentifier. Here the listener is
                    // called on this background thread itself.
                    final String id = tryingIdentifier;
                    failConnection();
                    listener.onFailed(id);
                }
            }
        });
    }

    /**
     * The identifier argument is only logged. Like the other failure callbacks, this one clears
     * state first and then calls onFailed with tryingIdentifier on a background thread.
     */
    @Override
    public void onDetermineMtuFailed(final String identifier) {
        Logger.debug(TAG, "onFailDetermineMtu(identifier = " + identifier + ")");

        final String id = tryingIdentifier;
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(id);
            }
        });
    }

    /**
     * Takes the same path as onDetermineMtuFailed, so the listener gets onFailed, not
     * onEnableTandemFailed.
     */
    @Override
    public void onTandemFailed(final String identifier) {
        Logger.debug(TAG, "onFailEnableTandemFromAccNotification(identifier = " + identifier + ")");

        final String id = tryingIdentifier;
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(id);
            }
        });
    }

    /**
     * Runs once the GATT link is up: it resolves the device, requires the tandem SSH service,
     * attaches the device to the session and opens the socket on a background thread. Any check
     * that fails clears state and tells the listener synchronously on the calling thread.
     */
    @Override
    public void onConnected(final String identifier) {
        Logger.debug(TAG, "onEstablishedGattConnection(identifier = " + identifier + ")");
        Logger.debug(TAG, "* mTryingIdentifier = " + tryingIdentifier);

        final String id = tryingIdentifier;
        // The connect callback can come before ConnectGattTask has handed the device back.
        if (gattDevice == null) {
            gattDevice = connectionStore.getDevice(identifier);
        }
        final BleDevice bleGattDevice = gattDevice;
        if (bleGattDevice == null) {
            Logger.warn(TAG, "mBleGattDevice == null !!");
            failConnection();
            listener.onFailed(id);
            return;
        }

        // A device without the service is reported through onEnableTandemFailed rather than
        // onFailed.
        if (!bleGattDevice.hasService(ServiceType.TANDEM_SSH_SERVICE)) {
            Logger.debug(TAG, "UNEXPECTED ! ServiceUuid.TANDEM_SSH_SERVICE");

            failConnection();
            listener.onEnableTandemFailed(id);
            return;
        }

        // Read into a local so the runnable below keeps this session even if failConnection nulls
        // the field.
        final BleSession bleSession = session;
        if (bleSession == null) {
            Logger.warn(TAG, "mBleSession == null !!");
            failConnection();
            listener.onFailed(id);
            return;
        }

        if (!bleSession.tryAttachDevice(bleGattDevice)) {
            Logger.warn(TAG, "Fail : bleSession.setBleGattDevice()");
            failConnection();
            listener.onFailed(id);
            return;
        }

        // The socket is opened off the callback thread; an IOException clears state and reports
        // onFailed for the copied id.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bleSession == null) {
                        throw new IOException("bleSession == null");
                    }

                    bleSession.connectSocket();
                } catch (final IOException e) {
                    Logger.warn(TAG, "caught IOException !! : " + e.getLocalizedMessage());
                    failConnection();
                    listener.onFailed(id);
                }
            }
        });
    }

    @Override
    public void onUnexpectedFailure(final String identifier) {
        Logger.debug(TAG, "onFailBadCondition(identifier = " + identifier + ")");

        final String id = tryingIdentifier;
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(id);
            }
        });
    }

    @Override
    public void onWritableLengthFailed(final String identifier) {
        Logger.debug(TAG, "onFailReadWritableValueLength(identifier = " + identifier + ")");

        final String id = tryingIdentifier;
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(id);
            }
        });
    }

    /**
     * Result of the connect step; success does nothing here. On failure the listener is told
     * synchronously, with UNKNOWN used when err is null.
     */
    @Override
    public void onOutcome(boolean ok, ConnectionResult err) {
        Logger.debug(TAG, "onConnectedGattSwitcher(success = " + ok + ")");

        if (!ok) {
            Logger.info(TAG, "onConnected() : failure !! : " + (err == null ? "error null" : err.name()));

            final String id = tryingIdentifier;
            failConnection();
            if (err == null) {
                err = ConnectionResult.UNKNOWN;
            }
            listener.onConnectFailed(id, err);
        }
    }

    /**
     * Releases the permit first so the attempt no longer reads as connecting. Then, on a
     * background thread, it detaches this handler from the session and hands the session to a new
     * CommandChannel that reports to the same listener.
     */
    @Override
    public void onMtuDetermined(final String identifier) {
        Logger.debug(TAG, "onSuccessPreparation(identifier = " + identifier + ")");

        // Read into a local because processQueue replaces the field for each request.
        final Semaphore permit = connectPermit;
        if (permit != null) {
            permit.release();
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BleSession bleSession = session;
                if (bleSession == null) {
                    final String id = tryingIdentifier;
                    failConnection();
                    listener.onFailed(id);
                    return;
                }

                // After this, session callbacks no longer reach this handler.
                bleSession.setCallback(null);
                commandChannel = CommandChannel.createBle(bleSession, bleSession.getAddress(), listener);
                commandChannel.start();
            }
        });
    }

    @Override
    public void onMtuFailed(final String identifier) {
        Logger.debug(TAG, "onFailChangeMtu(identifier = " + identifier + ")");

        final String id = tryingIdentifier;
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(id);
            }
        });
    }

    /**
     * Cancels only an attempt that is under way. It does nothing once a CommandChannel exists or
     * while no permit is held; otherwise it clears state and sends onConnectionCanceled with the
     * identifier that was being tried. It holds the same lock as failConnection.
     */
    public synchronized void cancelRunningConnection() {
        Logger.debug(TAG, "cancelRunningConnection");

        if (isConnected()) {
            Logger.debug(TAG, "Already connected.");
            return;
        }

        if (isConnecting()) {
            final String id = tryingIdentifier;
            failConnection();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionCanceled(id);
                }
            });
        }
    }

    /**
     * True only from onMtuDetermined building the channel until failConnection clears any of the
     * three fields.
     */
    private boolean isConnected() {
        return session != null
                && gattDevice != null
                && commandChannel != null;
    }

    /**
     * Example: right after processQueue's acquire the count is 0, so true; once onMtuDetermined or
     * failConnection releases it, the count is 1, so false.
     */
    private boolean isConnecting() {
        return connectPermit != null && connectPermit.availablePermits() == 0;
    }

    /**
     * Shared teardown for every failure and for cancel. It clears the identifier, drops the device
     * from connectionStore, detaches the session and closes any CommandChannel, then releases the
     * permit so the attempt no longer reads as connecting.
     */
    private synchronized void failConnection() {
        Logger.debug(TAG, "onFailed");
        tryingIdentifier = "";
        releaseGatt();
        cancelPendingTask();
        final Semaphore permit = connectPermit;
        if (permit != null) {
            permit.release();
        }
    }

    /**
     * Removes the device from connectionStore by address and detaches the session, so later
     * session callbacks do not reach this handler.
     */
    private void releaseGatt() {
        BleDevice localBleGattDevice = gattDevice;
        if (localBleGattDevice != null) {
            connectionStore.remove(localBleGattDevice.getAddress());
        }
        gattDevice = null;
        if (session != null) {
            session.setCallback(null);
            session = null;
        }
    }

    /**
     * Closes the link only if onMtuDetermined got as far as creating the channel.
     */
    private void cancelPendingTask() {
        if (commandChannel != null) {
            commandChannel.closeLink();
            commandChannel = null;
        }
    }

    /**
     * One queued request: the identifier to connect to and its ConnectionMode.
     */
    private static class QueuedRequest {
        final String identifier;
        final ConnectionMode command;

        QueuedRequest(ConnectionMode command, String identifier) {
            this.command = command;
            this.identifier = identifier;
        }
    }
}
