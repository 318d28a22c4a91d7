/*
 * Drives one BLE connection attempt to a device named either by a hexadecimal hash found through
 * scanning or by a Bluetooth address, and reports the outcome to a TandemListener under that
 * identifier. connectByHash or connectByAddress records the identifier, takes the single permit
 * and hands the work to the main-thread executor. The executor then starts a 15-second timer and a
 * connection handler that calls back into this object as its ConnectionListener. onConnected
 * cancels the timer if it is still set and releases the permit, while every failure path goes
 * through notifyFailure, which cancels the timer and releases the permit. Whenever a hash is
 * stored it is reported instead of the address.
 */
package app.tandem;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import app.ble.ConnectionListener;
import app.ble.QueuedConnectionHandler;
import app.ble.SingleConnectionHandler;
import app.ble.command.CommandChannel;
import ble.scan.ScanApi;
import ble.session.ConnectionMode;
import bluetooth.BluetoothConnection;
import bluetooth.ConnectionResult;
import logging.Logger;
import app.util.MainThreadExecutor;

public final class BleConnectionInitiator implements ConnectionListener {
    public static final String TAG = "d";
    /**
     * Used as the reported identifier only when bleHash is null.
     */
    public String bdAddress;
    /**
     * Takes precedence over bdAddress in every report; connectByAddress clears it so that the
     * address is used.
     */
    public String bleHash;
    public SingleConnectionHandler hashConnectionHandler;
    public QueuedConnectionHandler addressConnectionHandler;
    public final boolean secure;
    /**
     * Non-null from the start of an attempt until cancelTimeout. onTimeout compares against it, so
     * a replaced or cancelled timer cannot report.
     */
    public Timer timeoutTimer;
    public final TandemListener listener;
    public final MainThreadExecutor bleScheduler;
    /**
     * One permit: taken when an attempt is queued and released when it succeeds or fails.
     */
    public final Semaphore connectPermit = new Semaphore(1);

    public enum ConnectFailureCause {
        TIMEOUT,
        GATT_CONNECTION_ERROR,
        TARGET_SERVICE_NOT_FOUND,
        BLE_SESSION_ERROR,
        BLE_PAIRING_NEEDED,
        CANCELED;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static ConnectFailureCause[] allCauses() {
            return new ConnectFailureCause[]{TIMEOUT, GATT_CONNECTION_ERROR, TARGET_SERVICE_NOT_FOUND, BLE_SESSION_ERROR, BLE_PAIRING_NEEDED, CANCELED};
        }
    }

    public BleConnectionInitiator(TandemListener tandemListener, MainThreadExecutor mainThreadExecutor, boolean secure) {
        this.listener = tandemListener;
        this.bleScheduler = mainThreadExecutor;
        this.secure = secure;
    }

    @Override
    public void onFailed(String identifier) {
        Logger.debug(TAG, "onUnknownErrorOccurred(identifier = " + identifier + ")");
        notifyFailure(ConnectFailureCause.BLE_SESSION_ERROR);
    }

    @Override
    public void onConnectionCanceled(String identifier) {
        Logger.debug(TAG, "onConnectionCancelled(identifier = " + identifier + ")");
        notifyFailure(ConnectFailureCause.CANCELED);
    }

    @Override
    public void onEnableTandemFailed(String identifier) {
        Logger.debug(TAG, "onTargetServiceNotFound(identifier = " + identifier + ")");
        notifyFailure(ConnectFailureCause.TARGET_SERVICE_NOT_FOUND);
    }

    @Override
    public void onConnectFailed(String identifier, ConnectionResult connectionResult) {
        Logger.info(TAG, "onErrorOccurred() !! : " + connectionResult.name());
        notifyFailure(ConnectFailureCause.GATT_CONNECTION_ERROR);
    }

    /**
     * Asks whichever handlers exist to cancel. Nothing is reported here; any outcome arrives later
     * through the listener callbacks.
     */
    public synchronized void cancelRunningConnection() {
        Logger.debug(TAG, "* cancelRunningConnection");
        SingleConnectionHandler singleConnectionHandler = this.hashConnectionHandler;
        if (singleConnectionHandler != null) {
            singleConnectionHandler.cancelRunningConnection();
        }
        QueuedConnectionHandler queuedConnectionHandler = this.addressConnectionHandler;
        if (queuedConnectionHandler != null) {
            queuedConnectionHandler.cancelRunningConnection();
        }
    }

    public synchronized void connectByHash(final String hash, final ScanApi scanApi, final BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "* connectTandemOverBle [ BleHash : " + hash + " ]");
        this.bleHash = hash;
        if (isBusy()) {
            Logger.debug(TAG, "Connection is already running");
            return;
        }
        // tryAcquire does not block. If the permit is already held the call does nothing, and no
        // failure is reported for it.
        if (this.connectPermit.tryAcquire()) {
            // Runs on the executor, so the timer and handler are created on that thread rather
            // than on the caller's.
            this.bleScheduler.execute(new Runnable() {
                @Override
                public final void run() {
                    BleConnectionInitiator.this.connectByHashInternal(hash, scanApi, bluetoothController);
                }
            });
        }
    }

    public synchronized void connectByAddress(final String address, final BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "* connectTandemOverBle [ BdAddress : " + address + " ]");
        this.bdAddress = address;
        // Clearing the hash makes the address the identifier for this attempt's reports.
        this.bleHash = null;
        if (isBusy()) {
            Logger.debug(TAG, "Connection is already running");
            return;
        }
        if (this.connectPermit.tryAcquire()) {
            this.bleScheduler.execute(new Runnable() {
                @Override
                public final void run() {
                    BleConnectionInitiator.this.connectByAddressInternal(address, bluetoothController);
                }
            });
        }
    }

    private void connectByHashInternal(String hash, ScanApi scanApi, BluetoothConnection bluetoothController) {
        startHashConnection(hash, scanApi, bluetoothController);
    }

    private void connectByAddressInternal(String address, BluetoothConnection bluetoothController) {
        startAddressConnection(address, bluetoothController);
    }

    public final void startHashConnection(String hash, ScanApi scanApi, BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "connectTandemOverBleInternal");
        Timer timer = new Timer();
        this.timeoutTimer = timer;
        // Give up if no connection is made within 15 seconds
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer passes itself, which lets onTimeout ignore a timer that has since been
                // replaced or cancelled.
                BleConnectionInitiator.this.onTimeout(timer);
            }
        }, 15000L);
        // The handler reports back to this object, so its callbacks go through notifyFailure or
        // onConnected.
        SingleConnectionHandler singleConnectionHandler = new SingleConnectionHandler(scanApi, bluetoothController, this, this.secure);
        this.hashConnectionHandler = singleConnectionHandler;
        // The hash is parsed as unsigned hexadecimal: "1a2b" gives 6699, "cafebabe" the negative
        // int the scan formatted. A non-hex string throws NumberFormatException.
        singleConnectionHandler.connectWithHash(Integer.parseUnsignedInt(hash, 16));
    }

    public final void startAddressConnection(String address, BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "connectTandemOverBleInternal");
        Timer timer = new Timer();
        this.timeoutTimer = timer;
        // Give up if no connection is made within 15 seconds
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BleConnectionInitiator.this.onTimeout(timer);
            }
        }, 15000L);
        QueuedConnectionHandler queuedConnectionHandler = new QueuedConnectionHandler(this, bluetoothController, this.secure);
        this.addressConnectionHandler = queuedConnectionHandler;
        // The address is queued as a single-mode connection and then the queue is processed right
        // away.
        queuedConnectionHandler.enqueue(ConnectionMode.SINGLE, address);
        this.addressConnectionHandler.processQueue();
    }

    /**
     * Reports TIMEOUT only while the given timer is still the pending attempt's.
     */
    private synchronized void onTimeout(Timer timer) {
        if (this.timeoutTimer == timer) {
            notifyFailure(ConnectFailureCause.TIMEOUT);
        }
    }

    public final synchronized void notifyFailure(ConnectFailureCause connectFailureCause) {
        Logger.debug(TAG, "onFailed : " + connectFailureCause);
        // Clearing the timer first means a later onTimeout sees a different timeoutTimer and does
        // not report a second failure.
        cancelTimeout();
        String hash = this.bleHash;
        // Reports the hash if one is set, otherwise the address; with neither set, no report is
        // made, but the permit is still released.
        if (hash != null) {
            this.listener.onConnectionFailed(hash, connectFailureCause);
        } else {
            String address = this.bdAddress;
            if (address != null) {
                this.listener.onConnectionFailed(address, connectFailureCause);
            }
        }
        this.connectPermit.release();
    }

    public final boolean isBusy() {
        // Busy while a timer is pending or the permit is held. For example, after tryAcquire but
        // before the executor runs, the timer is still null, yet zero available permits make this
        // true.
        return this.timeoutTimer != null || this.connectPermit.availablePermits() == 0;
    }

    @Override
    public synchronized void onConnected(CommandChannel commandChannel) {
        Logger.debug(TAG, "onCreated Ssh");
        // The timeout is cancelled and the permit released only while the attempt is still pending.
        if (this.timeoutTimer != null) {
            cancelTimeout();
            this.connectPermit.release();
        }
        String hash = this.bleHash;
        if (hash != null) {
            this.listener.onConnectionCreated(hash, commandChannel);
            return;
        }
        String address = this.bdAddress;
        if (address != null) {
            this.listener.onConnectionCreated(address, commandChannel);
        }
    }

    @Override
    public void onDisconnected(CommandChannel commandChannel) {
        Logger.debug(TAG, "onClosed Ssh");
        String identifier = this.bleHash;
        // Falls back to the address when there is no hash, and reports nothing when neither is
        // set.
        if (identifier == null && (identifier = this.bdAddress) == null) {
            return;
        }
        this.listener.onConnectionClosed(identifier);
    }

    public final void cancelTimeout() {
        if (this.timeoutTimer != null) {
            // Timer.cancel discards its scheduled task and ends its thread, and the field is
            // nulled so that isBusy and onTimeout treat the attempt as finished.
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    public static void notifyTimeout(BleConnectionInitiator bleConnectionInitiator, ConnectFailureCause connectFailureCause) {
        bleConnectionInitiator.notifyFailure(connectFailureCause);
    }
}
