/*
 * Scans for a device whose advertised hash matches a target, connects to the first matching one
 * with the needed capability over a BLE session on the tandem SSH service, and reports outcomes to
 * a ConnectionListener. connectWithHash registers a FrameCallback and starts the scan. A matching
 * frame takes the one permit of connectPermit, creates the session and submits ConnectGattTask,
 * whose result is collected on a second background task that also stops the scan. onConnected then
 * checks the service, attaches the device and opens the socket, and onMtuDetermined releases the
 * permit and starts a CommandChannel. Every failure goes through failConnection, which clears
 * gattDevice, session and commandChannel and gives back a held permit.
 */
package app.ble;

import bluetooth.Capability;
import bluetooth.ConnectionResult;
import bluetooth.BluetoothConnection;
import bluetooth.BleDevice;
import bluetooth.ResultCallback;
import bluetooth.ServiceType;
import bluetooth.TransportType;

import ble.scan.FrameCallback;
import ble.scan.ScanApi;

import ble.session.BleSession;
import ble.session.ConnectGattTask;

import app.ble.command.CommandChannel;

import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import util.BackgroundExecutor;
import logging.Logger;

/**
 * Handles connection to a single device.
 */
public class SingleConnectionHandler implements ResultCallback, BleSession.SessionCallback {
    private static final String TAG = "a";

    /**
     * Source of advertisement frames; connectWithHash adds a callback to it, starts the scan, and
     * stops it after the connect task ends.
     */
    private final ScanApi scanner;
    /**
     * One permit for the whole handler. The first matching frame takes it, and onMtuDetermined or
     * failConnection returns it; zero available means an attempt is in progress.
     */
    private final Semaphore connectPermit = new Semaphore(1);
    /**
     * Device from ConnectGattTask, kept only if its session is still current when the task
     * finishes; releaseGatt clears it.
     */
    private BleDevice gattDevice;
    private BleSession session;
    private final BluetoothConnection connectionStore;
    private final ConnectionListener listener;
    /**
     * Set by onMtuDetermined; together with session and gattDevice it makes isConnected true.
     */
    private CommandChannel commandChannel;
    private final boolean useSecure;

    public SingleConnectionHandler(ScanApi scanner,
                                   BluetoothConnection connectionStore,
                                   ConnectionListener connectionListener,
                                   boolean useSecure) {
        this.scanner = scanner;
        this.connectionStore = connectionStore;
        this.listener = connectionListener;
        this.useSecure = useSecure;
    }

    /**
     * Returns at once, while adding the callback and starting the scan run on a background thread.
     * Example: with targetHash 42, a frame whose hash is 42 and which reports hasCapabilityH2
     * starts an attempt if the permit is free; a second such frame during that attempt fails
     * tryAcquire and is dropped.
     */
    public void connectWithHash(final int targetHash) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scanner.addCallback(new FrameCallback() {
                    @Override
                    public void onFrameF(String identifier, int rssi, DeviceInfo deviceInfo) {
                        // Only frames whose getBleHash() equals targetHash start an attempt. All
                        // other frames are ignored.
                        if (deviceInfo.getBleHash() != targetHash) {
                            return;
                        }

                        // Matching devices without hasCapabilityH2 are skipped as well.
                        if (!deviceInfo.hasCapabilityH2()) {
                            return;
                        }
                        // tryAcquire does not wait, so only one frame starts an attempt and frames
                        // arriving while the permit is held are ignored.
                        if (connectPermit.tryAcquire()) {
                            final BleSession bleSession = new BleSession(identifier,
                                    connectionStore,
                                    ServiceType.TANDEM_SSH_SERVICE,
                                    Capability.TANDEM_SSH_FROM_ACC,
                                    Capability.TANDEM_SSH_TO_ACC,
                                    useSecure);
                            // Stored before the connect task is submitted, so onConnected can
                            // find the session.
                            session = bleSession;
                            bleSession.setCallback(SingleConnectionHandler.this);

                            final Future<BleDevice> future = BackgroundExecutor.submit(
                                    new ConnectGattTask(identifier, connectionStore,
                                            TransportType.LE, SingleConnectionHandler.this, bleSession));

                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Logger.info(TAG, "connectGattAsync : Runnable.run() ENTER");

                                        // Blocks until ConnectGattTask finishes. A null result is
                                        // only logged here.
                                        final BleDevice device = future.get();
                                        // Holds the lock that failConnection uses, so the check
                                        // and the store happen together. If the session was
                                        // cleared or replaced meanwhile, the late device is not
                                        // kept and is removed from connectionStore instead.
                                        synchronized (SingleConnectionHandler.this) {
                                            if (session == bleSession) {
                                                gattDevice = device;
                                            } else if (device != null) {
                                                connectionStore.remove(device.getAddress());
                                            }
                                        }

                                        if (device == null) {
                                            Logger.warn(TAG, "Runnable in connectGattAsync : run() => mGattDevice == null !!");
                                        }
                                        Logger.info(TAG, "connectGattAsync : Runnable.run() LEAVE");
                                    } catch (final Exception e) {
                                        Logger.warn(TAG, "Exception occurred while connecting");
                                        // Reports the identifier of the frame that started this
                                        // attempt, on this background thread.
                                        failConnection();
                                        listener.onFailed(identifier);
                                    } finally {
                                        // The scan stops once the connect task ends, whether it
                                        // returned a device, returned null or threw.
                                        scanner.stopScan();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFrameD(String identifier, int rssi, FrameDValidator frameD) {
                        //no impl.
                    }

                    @Override
                    public void onFrameE(String identifier, int rssi, FrameEValidator frameE) {
                        //no impl.
                    }
                });
                // Started only after the callback is added, so the first frames already reach it.
                scanner.startScan();
            }
        });
    }

    /**
     * The failure callbacks here report the identifier they are given, after clearing state,
     * through onFailed on a background thread.
     */
    @Override
    public void onDetermineMtuFailed(final String identifier) {
        Logger.debug(TAG, "onFailDetermineMtu(identifier = " + identifier + ")");
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(identifier);
            }
        });
    }

    @Override
    public void onTandemFailed(final String identifier) {
        Logger.debug(TAG, "onFailEnableTandemFromAccNotification(identifier = " + identifier + ")");
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(identifier);
            }
        });
    }

    /**
     * Continues an attempt once the GATT link is up: it resolves the device, requires the tandem
     * SSH service, attaches the device to the session and opens the socket on a background thread.
     * Any check that fails reports to the listener synchronously on the calling thread.
     */
    @Override
    public void onConnected(final String identifier) {
        Logger.debug(TAG, "onEstablishedGattConnection(identifier = " + identifier + ")");
        // Fields are copied to locals because failConnection on another thread can null them at
        // any time.
        // The connect callback can come before ConnectGattTask has handed the device back.
        if (gattDevice == null) {
            gattDevice = connectionStore.getDevice(identifier);
        }
        final BleDevice bleGattDevice = gattDevice;
        if (bleGattDevice == null) {
            Logger.warn(TAG, "mBleGattDevice == null !!");
            failConnection();
            listener.onFailed(identifier);
            return;
        }

        // A device without the service is reported through onEnableTandemFailed rather than
        // onFailed.
        if (!bleGattDevice.hasService(ServiceType.TANDEM_SSH_SERVICE)) {
            Logger.debug(TAG, "!bleGattDevice.hasService(ServiceUuid.TANDEM_SSH_SERVICE)");

            failConnection();
            listener.onEnableTandemFailed(identifier);
            return;
        }

        final BleSession bleSession = session;
        if (bleSession == null) {
            Logger.warn(TAG, "mBleSession == null !!");
            failConnection();
            listener.onFailed(identifier);
            return;
        }

        // If the session will not take the device, the attempt ends with onFailed.
        if (!bleSession.tryAttachDevice(bleGattDevice)) {
            Logger.warn(TAG, "Fail : bleSession.setBleGattDevice()");
            failConnection();
            listener.onFailed(identifier);
            return;
        }

        // The socket is opened off the callback thread; an IOException clears state and reports
        // onFailed.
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
                    listener.onFailed(identifier);
                }
            }
        });
    }

    @Override
    public void onUnexpectedFailure(final String identifier) {
        Logger.debug(TAG, "onFailBadCondition(identifier = " + identifier + ")");
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(identifier);
            }
        });
    }

    @Override
    public void onWritableLengthFailed(final String identifier) {
        Logger.debug(TAG, "onFailReadWritableValueLength(identifier = " + identifier + ")");
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(identifier);
            }
        });
    }

    /**
     * Only failure is handled. The listener gets the device address, or an empty string if no
     * device is known yet, and UNKNOWN when err is null.
     */
    @Override
    public void onOutcome(boolean ok, ConnectionResult err) {
        String address = "";

        Logger.debug(TAG, "onConnectedGattSwitcher(success = " + ok + ")");
        if (!ok) {
            Logger.info(TAG, "onConnected() : failure !! : " + (err == null ? "error null" : err.name()));

            // The address is read before failConnection clears gattDevice.
            final BleDevice bleGattDevice = gattDevice;
            if (bleGattDevice != null) {
                address = bleGattDevice.getAddress();
            }
            failConnection();
            if (err == null) {
                err = ConnectionResult.UNKNOWN;
            }
            listener.onConnectFailed(address, err);
        }
    }

    /**
     * Returns the permit first, so isConnecting turns false. Then, on a background thread, it
     * detaches this handler from the session and starts a CommandChannel on that session that
     * reports to the same listener.
     */
    @Override
    public void onMtuDetermined(final String identifier) {
        Logger.debug(TAG, "onSuccessPreparation(identifier = " + identifier + ")");
        connectPermit.release();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BleSession bleSession = session;
                if (bleSession == null) {
                    failConnection();
                    listener.onFailed(identifier);
                    return;
                }

                bleSession.setCallback(null);
                commandChannel = CommandChannel.createBle(bleSession, bleSession.getAddress(), listener);
                commandChannel.start();
            }
        });
    }

    @Override
    public void onMtuFailed(final String identifier) {
        Logger.debug(TAG, "onFailChangeMtu(identifier = " + identifier + ")");
        failConnection();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(identifier);
            }
        });
    }

    /**
     * Does nothing once a CommandChannel exists or while no attempt holds the permit. Otherwise it
     * tears down and sends onConnectionCanceled with the device address, which is empty if no
     * device has been stored yet.
     */
    public synchronized void cancelRunningConnection() {
        Logger.debug(TAG, "cancelRunningConnection");
        if (isConnected()) {
            Logger.debug(TAG, "Already connected.");
            return;
        }

        if (isConnecting()) {
            // failConnection() clears the device, so its address is taken first
            final String address = gattDevice == null ? "" : gattDevice.getAddress();
            failConnection();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionCanceled(address);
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
     * Example: after a matching frame's tryAcquire the count is 0, so true; after onMtuDetermined
     * or failConnection releases, the count is 1, so false.
     */
    private boolean isConnecting() {
        return connectPermit.availablePermits() == 0;
    }

    /**
     * Shared teardown: it removes the device from connectionStore, detaches and drops the session,
     * and closes any channel. It releases the permit only while it is held, so calling it again
     * does not add a second permit.
     */
    private synchronized void failConnection() {
        Logger.debug(TAG, "onFailed");
        releaseGatt();
        cancelPendingTask();
        if (connectPermit.availablePermits() == 0) {
            connectPermit.release();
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
}
