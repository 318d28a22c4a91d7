/*
 * Manages one Bluetooth LE data session for a single device address: it prepares the link, sends
 * outgoing bytes and routes connection callbacks back to waiting threads. connectSocket() blocks
 * while a PreparationCallable, run on the background executor, goes through the setup steps in a
 * fixed order and waits on a CountDownLatch for each one. The listener callbacks (onRead,
 * onNotify, onNotificationStateChange, onMtuChanged) count those latches down and store the values
 * read. write() queues data onto a single-thread executor, which sends one item at a time through
 * writeInternal() and waits for onWriteWithoutResponse to release a semaphore. close() shuts the
 * writer down and, in the background, disables data notifications, marks the session rotten and
 * disconnects. A device must be attached with tryAttachDevice() before connectSocket(), write() or
 * close() do any work.
 */
package ble.session;

import app.ble.characteristic.DetermineMtuCharacteristic;
import app.ble.characteristic.OptimalMtuCharacteristic;
import app.ble.characteristic.TandemSshToAcc;
import app.ble.characteristic.WritableValueLengthCharacteristic;
import util.BackgroundExecutor;
import util.BinaryUtils;
import logging.Logger;
import app.transport.ConnectionEvents;
import app.transport.Transport;
import bluetooth.BluetoothConnection;
import bluetooth.BleDevice;
import bluetooth.BleListener;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;
import bluetooth.StatusCallback;
import device.MtuStatus;
import frame.FrameDecoder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts both as the transport handed to callers and as the listener registered on the connection in
 * the constructor, so every event for the connection arrives on this object's callback methods.
 */
public class BleSession implements Transport, BleListener, StatusCallback {
    public final static String TAG = BleSession.class.getSimpleName();
    /**
     * Aliases for the capabilities of the control characteristics. The callbacks compare incoming
     * capabilities against them with ==, so matching relies on the connection handing back these
     * same instances.
     */
    public final static Capability DETERMINE_MTU_CHARACTERISTIC
            = Capability.DETERMINE_MTU;
    public final static Capability OPTIMAL_MTU_CHARACTERISTIC
            = Capability.OPTIMAL_MTU;
    public final static Capability WRITABLE_VALUE_LENGTH_CHARACTERISTIC
            = Capability.WRITABLE_VALUE_LENGTH;

    // session configurations
    public final String mAddress;
    /**
     * Characteristic whose write-without-response confirmations release the write semaphore. It is
     * only used to match callbacks, because writeInternal() builds its own outgoing characteristic
     * object.
     */
    public final Capability mWriteUuid;
    public final ServiceType mServiceUuid;
    /**
     * Data characteristic. Its notifications feed mMessageParser, it is enabled as the last
     * preparation step, and close() disables it when mNotifyEnabled is set.
     */
    public final Capability mCharacteristicUuid;
    public final BluetoothConnection mGatt;
    /**
     * Held weakly, so the handler must be kept alive elsewhere. Once it has been collected,
     * notifyClosed() still sets mClosedFlag but no handler is told.
     */
    public WeakReference<ConnectionEvents> mConnHandler;
    /**
     * Set only by tryAttachDevice() and cleared when preparation is interrupted or ends with an
     * execution error. While it is null, connectSocket(), write() and close() return without doing
     * any work.
     */
    public BleDevice mBleGattDevice;
    // operating constraints and attribute
    public final boolean mCheckOptimalMtu;
    /**
     * Maximum payload size reported by getState(). It starts at 17 and changes only when a
     * WRITABLE_VALUE_LENGTH read passes the range check in onRead().
     */
    public int mMtu;
    /**
     * Set by close()'s background step after notifications are handled. Once true,
     * connectSocket(), write() and close() refuse to act; only setRottenOf() can change it back.
     */
    public boolean mRotten;
    /**
     * Only appears in getState()'s log line.
     */
    public boolean mMtuUpdated;
    /**
     * Value handed to requestMtu() through the MtuProvider. It stays 23 unless an OPTIMAL_MTU read
     * arrives first.
     */
    public int mOptimalMtu = 23;
    /**
     * Guards notifyClosed() so the close event reaches the handler at most once per session.
     */
    public final AtomicBoolean mClosedFlag = new AtomicBoolean(false);
    /**
     * These one-shot latches are created once per session object. After they have been counted
     * down they stay open, so a repeated connectSocket() would pass those waits at once.
     */
    public final CountDownLatch mMtuDeterminedLatch = new CountDownLatch(1);
    public final CountDownLatch mDetermineMtuDisabledLatch = new CountDownLatch(1);
    public final CountDownLatch mTandemEnabledLatch = new CountDownLatch(1);
    public final CountDownLatch mTandemDisabledLatch = new CountDownLatch(1);
    public final CountDownLatch mWritableValueLatch = new CountDownLatch(1);
    /**
     * Recreated by each connectSocket() when the OPTIMAL_MTU characteristic is readable. Otherwise
     * they keep their earlier value, which is null on a fresh session, and a null pair tells the
     * callable to skip the MTU step.
     */
    public CountDownLatch mOptimalMtuLatch;
    public CountDownLatch mMtuChangedLatch;
    /**
     * Pending outgoing payloads. The queue is filled and drained only inside tasks run on
     * mWritingExecutor.
     */
    public final Queue<byte[]> mWriteQueue = new ConcurrentLinkedQueue<>();
    /**
     * Replaced with a zero-permit semaphore before each send. onWriteWithoutResponse adds a permit
     * to signal that the send was confirmed.
     */
    public Semaphore mSemaphoreWriting;
    /**
     * True while the data characteristic's notifications are reported enabled. close() reads it to
     * decide whether to disable them first.
     */
    public boolean mNotifyEnabled;
    /**
     * Its single thread keeps sends in submission order and one at a time. close() shuts it down.
     */
    public final ExecutorService mWritingExecutor = Executors.newSingleThreadExecutor();
    /**
     * Receives every notification payload from the data characteristic. Notifications that arrive
     * while it is null are dropped.
     */
    public FrameDecoder mMessageParser;
    /**
     * Held weakly. If the callback object has been collected, connectSocket() throws after
     * preparation and the other events are skipped.
     */
    public WeakReference<SessionCallback> mCallback;

    public BleSession(final String address,
               final BluetoothConnection gatt,
               final ServiceType serviceUuid,
               final Capability characteristicUuid,
               final Capability writeUuid,
               final boolean checkOptimalMtu) {
        mAddress = address;
        mGatt = gatt;
        // From here on, every event of the connection is delivered to this session's listener
        // methods.
        mGatt.addListener(this);
        mServiceUuid = serviceUuid;
        mCharacteristicUuid = characteristicUuid;
        mWriteUuid = writeUuid;
        mCheckOptimalMtu = checkOptimalMtu;
        mMtu = 17;
    }

    @Override
    public void setConnectionHandler(final ConnectionEvents handler) {
        Logger.debug(TAG, "setConnectionHandler()");
        mConnHandler = new WeakReference<>(handler);
    }

    /**
     * Runs the setup sequence for the attached device and reports the outcome through
     * SessionCallback rather than a return value. The calling thread blocks on future.get() until
     * the callable finishes. The callable's latch waits add up to at most 13000 ms (2000 + 2000 +
     * 3000 + 2000 + 2000 + 2000) when every step is reached and each one times out. Throws
     * IOException only when no callback is reachable afterwards.
     */
    public void connectSocket() throws IOException {
        final String title = "connectSocket()";
        Logger.debug(TAG, title);

        // With no attached device, or a session that is already closed, this reports an unexpected
        // failure and returns without starting preparation.
        if (mBleGattDevice == null || mRotten) {
            Logger.warn(TAG, "* mBleGattDevice == null || mRotten == true !!");
            WeakReference<SessionCallback> callbackReference = mCallback;
            SessionCallback callback = (callbackReference != null)
                    ? callbackReference.get() : null;
            if (callback != null) {
                callback.onUnexpectedFailure(mAddress);
            }
            return;
        }

        PreparationResult result;
        // Cleared before preparation, so only the enable confirmation from this run sets it again.
        mNotifyEnabled = false;
        // Needs both the constructor flag and a readable OPTIMAL_MTU characteristic on the
        // attached device.
        boolean checkOptimalMtu = isOptimalMtuReadable(mBleGattDevice);
        if (checkOptimalMtu) {
            mOptimalMtuLatch = new CountDownLatch(1);
            mMtuChangedLatch = new CountDownLatch(1);
        }

        final Callable<PreparationResult> preparationCallable =
                new PreparationCallable(
                        mBleGattDevice, mServiceUuid, mCharacteristicUuid,
                        mOptimalMtuLatch, mMtuChangedLatch, mMtuDeterminedLatch,
                        mDetermineMtuDisabledLatch, mTandemEnabledLatch,
                        mWritableValueLatch, new PreparationCallable.MtuProvider() {
                            // Reads mOptimalMtu lazily, when the callable asks after the
                            // OPTIMAL_MTU read latch has opened, so it returns the value onRead()
                            // stored rather than the value at construction. The latch's
                            // countDown/await pairing makes that write visible to the worker
                            // thread.
                            @Override
                            public int getOptimalMtu() {
                                Logger.debug(TAG, "getOptimalMtu: " + mOptimalMtu);
                                return mOptimalMtu;
                            }
                        }
                );

        final Future<PreparationResult> future =
                BackgroundExecutor.getExecutor().submit(preparationCallable);

        // An interrupt, or an exception thrown inside the callable, becomes FAIL_UNKNOWN and
        // detaches the device. Later write() and close() calls then treat the session as having no
        // device.
        try {
            result = future.get();
        } catch (InterruptedException e) {
            Logger.error(TAG, "* InterruptedException ! : while future.get()");
            result = PreparationResult.FAIL_UNKNOWN;
            mBleGattDevice = null;
        } catch (ExecutionException e) {
            Logger.error(TAG, "* ExecutionException ! : while future.get()");
            result = PreparationResult.FAIL_UNKNOWN;
            mBleGattDevice = null;
        }
        Logger.debug(TAG, "[PreparationCallable] result of future.get() = " + result);

        WeakReference<SessionCallback> callbackReference = mCallback;
        SessionCallback callback = (callbackReference != null)
                ? callbackReference.get() : null;
        // Checked after preparation has already run. With no live callback the outcome cannot be
        // delivered, so it is turned into an IOException.
        if (callback == null) {
            throw new IOException("Error:UNKNOWN");
        }

        // Groups the step results by the setup stage that failed. FAIL_UNKNOWN and any result not
        // listed here fall to the default branch.
        switch (result) {
            case SUCCESS:
                callback.onMtuDetermined(mAddress);
                break;
            case FAIL_READ_OPTIMAL_MTU:
            case TIMEOUT_READ_OPTIMAL_MTU:
            case INTERRUPT_READ_OPTIMAL_MTU:
            case FAIL_CHANGE_MTU:
            case TIMEOUT_CHANGE_MTU:
            case INTERRUPT_CHANGE_MTU:
                callback.onMtuFailed(mAddress);
                break;
            case FAIL_ENABLE_DETERMINE_MTU_NOTIFICATION:
            case FAIL_DISABLE_DETERMINE_MTU_NOTIFICATION:
            case TIMEOUT_DISABLE_DETERMINE_MTU_NOTIFICATION:
            case INTERRUPT_DISABLE_DETERMINE_MTU_NOTIFICATION:
            case TIMEOUT_DETERMINE_MTU:
            case INTERRUPT_DETERMINE_MTU:
                callback.onDetermineMtuFailed(mAddress);
                break;
            case FAIL_READ_WRITABLE_VALUE_LENGTH:
            case TIMEOUT_READ_WRITABLE_VALUE_LENGTH:
            case INTERRUPT_READ_WRITABLE_VALUE_LENGTH:
                callback.onWritableLengthFailed(mAddress);
                break;
            case FAIL_ENABLE_TANDEM_FROM_ACC_NOTIFICATION:
            case TIMEOUT_ENABLE_TANDEM_FROM_ACC_NOTIFICATION:
            case INTERRUPT_ENABLE_TANDEM_FROM_ACC_NOTIFICATION:
                callback.onTandemFailed(mAddress);
                break;
            default:
                callback.onUnexpectedFailure(mAddress);
                break;
        }
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * True only when the constructor enabled the check and the device reports the OPTIMAL_MTU
     * characteristic as readable in this session's service.
     */
    public final boolean isOptimalMtuReadable(final BleDevice gattDevice) {
        return mCheckOptimalMtu && gattDevice.supportsRead(mServiceUuid, OPTIMAL_MTU_CHARACTERISTIC);
    }

    /**
     * Can be reached from onDisconnected(), onStatus() and a failed write. getAndSet lets only the
     * first caller notify the handler, and the flag is set even when the handler is gone.
     */
    public final void notifyClosed() {
        final String title = "onClosed()";
        Logger.debug(TAG, title);
        if (!mClosedFlag.getAndSet(true)) {
            if (mConnHandler != null) {
                final ConnectionEvents connection = mConnHandler.get();
                if (connection != null) {
                    connection.onClosed();
                }
            }
        }
    }

    /**
     * Runs the setup steps in order on a worker thread. First comes an optional OPTIMAL_MTU read
     * and MTU change, then DETERMINE_MTU notifications are enabled until the device reports the
     * MTU as determined and are then disabled again. Next it reads WRITABLE_VALUE_LENGTH and
     * finally enables notifications on the data characteristic. Each step issues a request and
     * waits on the latch that a BleSession callback counts down. The first failed request, timeout
     * or interrupt returns its own result code, and later steps are not attempted.
     */
    public static class PreparationCallable implements Callable<PreparationResult> {
        public final ServiceType serviceUuid;
        public final Capability characteristic;
        public final BleDevice device;
        public final CountDownLatch optimalMtuReadLatch;
        public final CountDownLatch mtuChangedLatch;
        public final CountDownLatch determineMtuLatch;
        public final CountDownLatch determineMtuDisabledLatch;
        public final CountDownLatch tandemEnabledLatch;
        public final CountDownLatch writableValueLatch;
        /**
         * Supplies the MTU to request. It is queried only after the OPTIMAL_MTU read has
         * completed.
         */
        public final MtuProvider mtuProvider;

        public PreparationCallable(final BleDevice device,
                            final ServiceType serviceUuid,
                            final Capability characteristic,
                            final CountDownLatch optimalMtuReadLatch,
                            final CountDownLatch mtuChangedLatch,
                            final CountDownLatch determineMtuLatch,
                            final CountDownLatch determineMtuDisabledLatch,
                            final CountDownLatch tandemEnabledLatch,
                            final CountDownLatch writableValueLatch,
                            final MtuProvider mtuProvider) {
            // attach device
            this.device = device;
            // configure operation
            this.serviceUuid = serviceUuid;
            this.characteristic = characteristic;
            // assign latch
            this.optimalMtuReadLatch = optimalMtuReadLatch;
            this.mtuChangedLatch = mtuChangedLatch;
            this.determineMtuLatch = determineMtuLatch;
            this.determineMtuDisabledLatch = determineMtuDisabledLatch;
            this.tandemEnabledLatch = tandemEnabledLatch;
            this.writableValueLatch = writableValueLatch;
            this.mtuProvider = mtuProvider;
        }

        public interface MtuProvider {
            int getOptimalMtu();
        }

        @Override
        public PreparationResult call() {
            // Both latches are non-null only when connectSocket() found OPTIMAL_MTU readable;
            // otherwise setup starts at the DETERMINE_MTU step.
            if (optimalMtuReadLatch != null && mtuChangedLatch != null) {
                // NOTE : read characteristic : OPTIMAL MTU
                if (!device.read(serviceUuid, getOptimalMtuUuid())) {
                    // NOTE : FAIL to READ CHARACTERISTIC
                    Logger.error("PreparationCallable", "Failed to read [OPTIMAL_MTU]!!");
                    return PreparationResult.FAIL_READ_OPTIMAL_MTU;
                } else {
                    // NOTE : wait for response from gatt-layer.
                    try {
                        // Opened by onRead() after it has stored the optimal MTU, so the provider
                        // call below sees the new value.
                        if (optimalMtuReadLatch.await(2000L,
                                TimeUnit.MILLISECONDS)) {
                            // NOTE : successfully read ;-)
                        } else {
                            // NOTE : FAIL to AWAIT(READ CHARACTERISTIC)
                            Logger.error("PreparationCallable",
                                    "Failed to receive reading" +
                                            " [OPTIMAL_MTU] response !!"
                            );
                            Logger.error("PreparationCallable", "Failed to await !!");

                            return PreparationResult.TIMEOUT_READ_OPTIMAL_MTU;
                        }
                    } catch (InterruptedException exception) {
                        // NOTE : process Interrupted-exception !!
                        Logger.error("PreparationCallable",
                                "InterruptedException !" +
                                        " : while read Characteristic [OPTIMAL_MTU]!!");
                        return PreparationResult.INTERRUPT_READ_OPTIMAL_MTU;
                    }

                    // NOTE : change mtu
                    if (!device.requestMtu(mtuProvider.getOptimalMtu())) {
                        // NOTE : FAIL to CHANGE MTU
                        Logger.error("PreparationCallable", "Failed to change MTU!!");
                        return PreparationResult.FAIL_CHANGE_MTU;
                    }
                    // NOTE : wait for response from gatt-layer.
                    try {

                        // requestMtu() above asked for the provider's value, for example 185 if
                        // that was what was read. This latch is opened by onMtuChanged(), which
                        // counts down whether or not the change succeeded and does not store the
                        // new size.
                        if (mtuChangedLatch.await(2000L,
                                TimeUnit.MILLISECONDS)) {
                            // NOTE : successfully changed ;-)
                        } else {
                            // NOTE : FAIL to AWAIT(CHANGE MTU)
                            Logger.error("PreparationCallable", "Failed to change MTU !!");
                            Logger.error("PreparationCallable", "Failed to await !!");
                            return PreparationResult.TIMEOUT_CHANGE_MTU;
                        }
                    } catch (InterruptedException exception) {
                        // NOTE : process Interrupted-exception !!
                        Logger.error("PreparationCallable",
                                "InterruptedException ! : while change MTU !!");
                        return PreparationResult.INTERRUPT_CHANGE_MTU;
                    }
                }
            }

            // DETERMINE MTU
            // NOTE : notify characteristic : DETERMINE MTU
            if (!device.setNotification(serviceUuid, getDetermineMtuUuid(), true)) {
                // NOTE : FAIL to CHANGE NOTIFICATION(DETERMINE_MTU)
                Logger.error("PreparationCallable"
                        , "Failed to enable notification state [DETERMINE_MTU]!!"
                );
                return PreparationResult.FAIL_ENABLE_DETERMINE_MTU_NOTIFICATION;
            } else {
                // NOTE : wait for response from gatt-layer.
                try {
                    // Enabling DETERMINE_MTU is confirmed by onNotify(), not by
                    // onNotificationStateChange. onNotify() opens this latch only when a payload
                    // decodes to MTU_IS_DETERMINED. At 3000 ms this is the longest wait, and
                    // notifications with any other status leave the latch closed.
                    if (determineMtuLatch.await(3000L,
                            TimeUnit.MILLISECONDS)) {
                        // NOTE : successfully notified ;-)
                    } else {
                        // NOTE : FAIL to AWAIT(DETERMINE_MTU)
                        Logger.error("PreparationCallable", "Failed to determine MTU !");
                        Logger.error("PreparationCallable", "Failed to await !!");
                        return PreparationResult.TIMEOUT_DETERMINE_MTU;
                    }
                } catch (InterruptedException exception) {
                    // NOTE : process Interrupted-exception !!
                    Logger.error("PreparationCallable",
                            "InterruptedException ! : while determine MTU !!");
                    return PreparationResult.INTERRUPT_DETERMINE_MTU;
                }
            }


            // NOTE : notify characteristic : DETERMINE MTU
            if (!device.setNotification(serviceUuid, getDetermineMtuUuid(), false)) {
                // NOTE : FAIL to CHANGE NOTIFICATION(DETERMINE_MTU)
                Logger.error("PreparationCallable",
                        "Failed to disable notification state [DETERMINE_MTU]!!"
                );
                return PreparationResult.FAIL_DISABLE_DETERMINE_MTU_NOTIFICATION;
            } else {
                // NOTE : wait for response from gatt-layer.
                try {
                    // DETERMINE_MTU is turned off again before the next read.
                    // onNotificationStateChange opens this latch only for this characteristic's
                    // disable confirmation.
                    if (determineMtuDisabledLatch.await(
                            2000L,
                            TimeUnit.MILLISECONDS)) {
                        // NOTE : successfully notified ;-)
                    } else {
                        // NOTE : FAIL to AWAIT(CHANGE NOTIFICATION)
                        Logger.error("PreparationCallable",
                                "Failed to disable notification state [DETERMINE_MTU]!!"
                        );
                        Logger.error("PreparationCallable", "Failed to await !!");
                        return PreparationResult.TIMEOUT_DISABLE_DETERMINE_MTU_NOTIFICATION;
                    }
                } catch (InterruptedException exception) {
                    // NOTE : process Interrupted-exception !!
                    Logger.error("PreparationCallable",
                            "InterruptedException !" +
                                    " : while disable notification state [DETERMINE_MTU]!!"
                    );
                    return PreparationResult.INTERRUPT_DISABLE_DETERMINE_MTU_NOTIFICATION;
                }
            }

            // NOTE : read characteristic : WRITABLE VALUE LENGTH
            if (!device.read(serviceUuid, getWritableValueLengthUuid())) {
                // NOTE : FAIL to READ CHARACTERISTIC
                Logger.error("PreparationCallable", "Failed to read [WRITABLE_VALUE_LENGTH]!!");
                return PreparationResult.FAIL_READ_WRITABLE_VALUE_LENGTH;
            } else {
                // NOTE : wait for response from gatt-layer.
                try {
                    // onRead() updates mMtu from this value when it is in range and opens the
                    // latch either way, so an out-of-range length still counts as success here.
                    if (writableValueLatch.await(2000L,
                            TimeUnit.MILLISECONDS)) {
                        // NOTE : successfully read ;-)
                    } else {
                        // NOTE : FAIL to AWAIT(READ CHARACTERISTIC)
                        Logger.error("PreparationCallable",
                                "Failed to receive reading [WRITABLE_VALUE_LENGTH] response !!"
                        );
                        Logger.error("PreparationCallable", "Failed to await !!");
                        return PreparationResult.TIMEOUT_READ_WRITABLE_VALUE_LENGTH;
                    }
                } catch (InterruptedException exception) {
                    // NOTE : process Interrupted-exception !!
                    Logger.error("PreparationCallable",
                            "InterruptedException !" +
                                    " : while read Characteristic [WRITABLE_VALUE_LENGTH]!!"
                    );
                    return PreparationResult.INTERRUPT_READ_WRITABLE_VALUE_LENGTH;
                }
            }

            // TANDEM
            // NOTE : notify characteristic : TANDEM_FROM_ACC
            if (!device.setNotification(serviceUuid, characteristic, true)) {
                // NOTE : FAIL to CHANGE NOTIFICATION(TANDEM_FROM_ACC)
                Logger.error("PreparationCallable",
                        "Failed to enable notification state [TANDEM_FROM_ACC]!!"
                );
                return PreparationResult.FAIL_ENABLE_TANDEM_FROM_ACC_NOTIFICATION;
            } else {
                // NOTE : wait for response from gatt-layer.
                // onNotificationStateChange로 확인
                try {
                    // The last step. Its confirmation also sets mNotifyEnabled, which close()
                    // later relies on to decide whether to disable notifications.
                    if (tandemEnabledLatch.await(2000L,
                            TimeUnit.MILLISECONDS)) {
                        // NOTE : successfully notified ;-)
                    } else {
                        // NOTE : FAIL to AWAIT(CHANGE NOTIFICATION)
                        Logger.error("PreparationCallable",
                                "Failed to enable notification state [TANDEM_FROM_ACC]!!"
                        );
                        Logger.error("PreparationCallable", "Failed to await !!");
                        return PreparationResult.TIMEOUT_ENABLE_TANDEM_FROM_ACC_NOTIFICATION;
                    }
                } catch (InterruptedException exception) {
                    // NOTE : process Interrupted-exception !!
                    Logger.error("PreparationCallable",
                            "InterruptedException !" +
                                    " : while enable notification state [TANDEM_FROM_ACC]!!"
                    );
                    return PreparationResult.INTERRUPT_ENABLE_TANDEM_FROM_ACC_NOTIFICATION;
                }
            }

            // Reached only when every attempted step was confirmed within its timeout.
            return PreparationResult.SUCCESS;
        }
    }

    /**
     * Undoes the data-notification setup when a session closes. If disableTandem is set, it asks
     * to turn notifications off and waits up to 2000 ms for onNotificationStateChange to open the
     * latch; otherwise it succeeds at once. Like the preparation steps, it returns a distinct code
     * for a failed request, a timeout and an interrupt.
     */
    public static class SessionCloseCallable implements Callable<SessionCloseResult> {
        public final ServiceType serviceUuid;
        public final Capability characteristic;
        public final BleDevice device;
        public final CountDownLatch tandemDisabledLatch;
        /**
         * Captured from mNotifyEnabled when close() builds the callable, so a later change does
         * not affect this run.
         */
        public final boolean disableTandem;

        public SessionCloseCallable(final BleDevice device,
                             final ServiceType serviceUuid,
                             final Capability characteristic,
                             final CountDownLatch tandemDisabledLatch,
                             final boolean disableTandem) {
            // attach device
            this.device = device;
            // configure operation
            this.serviceUuid = serviceUuid;
            this.characteristic = characteristic;
            // assign latch
            this.tandemDisabledLatch = tandemDisabledLatch;
            this.disableTandem = disableTandem;
        }

        @Override
        public SessionCloseResult call() {
            if (disableTandem) {
                // NOTE : notify characteristic : TANDEM_FROM_ACC
                if (!device.setNotification(serviceUuid, characteristic, false)) {
                    // NOTE : FAIL to CHANGE NOTIFICATION(TANDEM_FROM_ACC)
                    Logger.error("SessionCloseCallable",
                            "Failed to disable notification state [TANDEM_FROM_ACC]!!"
                    );
                    return SessionCloseResult.FAIL_DISABLE_TANDEM_FROM_ACC_NOTIFICATION;
                } else {
                    // NOTE : wait for response from gatt-layer.
                    // onNotificationStateChange로 확인
                    try {
                        if (tandemDisabledLatch.await(2000L,
                                TimeUnit.MILLISECONDS)) {
                            // NOTE : successfully notified ;-)
                        } else {
                            // NOTE : FAIL to AWAIT(CHANGE NOTIFICATION)
                            Logger.error("SessionCloseCallable",
                                    "Failed to disable notification state [TANDEM_FROM_ACC]!!"
                            );
                            Logger.error("SessionCloseCallable", "Failed to await !!");
                            return SessionCloseResult.TIMEOUT_DISABLE_TANDEM_FROM_ACC_NOTIFICATION;
                        }
                    } catch (InterruptedException exception) {
                        // NOTE : process Interrupted-exception !!
                        Logger.error("SessionCloseCallable",
                                "InterruptedException !" +
                                        " : while disable notification state [TANDEM_FROM_ACC]!!"
                        );
                        return SessionCloseResult.INTERRUPT_DISABLE_TANDEM_FROM_ACC_NOTIFICATION;
                    }
                }
            }
            // Also returned without any device request when notifications were not enabled.
            return SessionCloseResult.SUCCESS;
        }
    }

    /**
     * Static accessors like this one give close()'s background runnable access to the session's
     * fields.
     */
    public static String getAddressOf(final BleSession session) {
        return session.mAddress;
    }

    /**
     * Accepts the device only when its address equals this session's address; a mismatch leaves
     * any previously attached device in place. connectSocket() needs a device attached this way.
     */
    public boolean tryAttachDevice(final BleDevice devd) {
        if (!mAddress.equals(devd.getAddress())) {
            return false;
        }

        mBleGattDevice = devd;
        return true;
    }

    /**
     * Stores the callback weakly, so the caller must hold its own reference. Passing null removes
     * it.
     */
    public void setCallback(SessionCallback callback) {
        if (callback == null) {
            mCallback = null;
        } else {
            mCallback = new WeakReference<>(callback);
        }
    }

    /**
     * Synchronized so concurrent callers send one payload at a time. Only TANDEM_SSH_SERVICE is
     * handled: the bytes are wrapped in a TandemSshToAcc value and written, and for any other
     * service the method returns without writing. A failed write, including having no device,
     * closes the session and throws IOException. If close() throws first, that exception is the
     * one the caller sees.
     */
    public final synchronized void writeInternal(final byte[] data) throws IOException {
        Logger.debug(TAG, "writeInternal(byte[]) : data = " + BinaryUtils.toHexString(data, ' '));
        Logger.debug(TAG, "data length = " + data.length);
        boolean isSuccess;

        if (mServiceUuid.equals(ServiceType.TANDEM_SSH_SERVICE)) {
            // NOTE : write request : to_acc CHANNEL
            TandemSshToAcc writing = new TandemSshToAcc();
            writing.setServiceType(mServiceUuid);
            writing.replaceBytes(data);

            // Success here does not wait for the confirmation; write() waits for
            // onWriteWithoutResponse separately.
            isSuccess = mBleGattDevice != null && mBleGattDevice.write(writing);
            if (isSuccess) {
                // NOTE : wait for notified data from characteristic.
                return;
            } else {
                Logger.error(TAG, "Fail to write characteristic !");
                // Closing before throwing starts the disconnect. The IOException then ends the
                // drain loop in write(), which calls notifyClosed().
                close();
                throw new IOException("Fail to write characteristic !");
            }
        }

    }

    @Override
    public void start() {
        Logger.debug(TAG, "start()");
    }

    /**
     * Returns immediately: the data goes to the single writer thread, which appends it to
     * mWriteQueue and drains the queue. Does nothing when no device is attached or the session is
     * rotten.
     */
    @Override
    public synchronized void write(final byte[] data) {
        if (mBleGattDevice != null && !mRotten) {
            // After close() has shut the executor down, the data is logged and dropped here
            // instead of being submitted.
            if (mWritingExecutor.isShutdown()) {
                Logger.warn(TAG, "mWritingExecutor has already shut down");
                return;
            }
            mWritingExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWriteQueue.add(data);

                        // One task may send payloads queued by earlier or later tasks. A task that
                        // finds the queue already empty simply ends.
                        while (mWriteQueue.peek() != null) {
                            // NOTE : process Write Queue !!
                            // Process previous written data
                            if (mSemaphoreWriting != null) {
                                if (mSemaphoreWriting.availablePermits() == 0) {
                                    // NOTE : previous data has not processed yet
                                    // wait for processing of previous data
                                    continue;
                                }
                                // NOTE : previous data has completed.
                            }

                            final byte[] writingData = mWriteQueue.poll();
                            if (writingData == null) {
                                Logger.warn(TAG, "* writingData == null !!");
                                return;
                            }
                            // NOTE : write data from queue
                            mSemaphoreWriting = new Semaphore(0);
                            writeInternal(writingData);
                            try {
                                // Waits at most 500 ms for the confirmation. A timeout is only
                                // logged, and the next payload is still sent.
                                if (mSemaphoreWriting.tryAcquire(500L
                                        , TimeUnit.MILLISECONDS)) {
                                    // NOTE : successfully acquired semaphore (relaxed state)
                                } else {
                                    // NOTE : timeout
                                    Logger.debug(TAG, "writing time out");
                                }
                            } catch (InterruptedException e) {
                                Logger.debug(TAG,
                                        "InterruptedException while write() : "
                                                + e.getLocalizedMessage()
                                );
                            }
                            // Adds a permit in every case, so the availablePermits() check at the
                            // top of the loop lets the next payload through. After a confirmed
                            // send the permits go 0, then 1 on confirmation, 0 after tryAcquire
                            // and 1 here; after a timeout they go from 0 to 1 here.
                            mSemaphoreWriting.release();
                        }
                    } catch (IOException e) {
                        // A failed write ends the loop. Payloads still queued stay in mWriteQueue,
                        // and the handler is told the connection closed.
                        Logger.debug(TAG, "Finish reading by detecting IOException");
                        notifyClosed();
                    }
                }
            });
        } else {
            Logger.warn(TAG, "mBleGattDevice == null");
        }
    }

    /**
     * Replaces the parser that onNotify() feeds; the change applies from the next notification.
     */
    @Override
    public void setListener(final FrameDecoder messageParser) {
        Logger.debug(TAG, "setMessageParser()");
        mMessageParser = messageParser;
    }

    /**
     * Returns the payload size: 17 until onRead() accepts a WRITABLE_VALUE_LENGTH value, then that
     * value.
     */
    @Override
    public int getState() {
        Logger.debug(TAG, "getMaxTransmissionUnit() : updated = " + mMtuUpdated + ", MTU = " + mMtu);
        return mMtu;
    }

    /**
     * Shuts the writer down first, so later write() calls are dropped even when this method then
     * throws. With no device, or an already rotten session, it throws IOException. Otherwise it
     * returns at once and the rest runs on a background thread: notifications are disabled if
     * enabled, then the session is marked rotten, disconnected and mNotifyEnabled is cleared.
     */
    @Override
    public void close() throws IOException {
        final String title = "close()";
        Logger.debug(TAG, title);

        mWritingExecutor.shutdown();

        if (mBleGattDevice == null || mRotten) {
            Logger.warn(TAG, "* mBleGattDevice == null || mRotten");
            throw new IOException("");
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Callable<SessionCloseResult> SessionCloseCallable =
                        new BleSession.SessionCloseCallable(
                                getBleGattDeviceOf(BleSession.this),
                                getServiceUuidOf(BleSession.this),
                                getCharacteristicUuidOf(BleSession.this),
                                getTandemDisabledLatchOf(BleSession.this),
                                isNotifyEnabledOf(BleSession.this)
                        );

                final Future<SessionCloseResult> future =
                        BackgroundExecutor.getExecutor().submit(SessionCloseCallable);

                SessionCloseResult result;

                try {
                    // Blocks this background thread until the close callable finishes, which
                    // includes at most 2000 ms of latch wait.
                    result = future.get();
                } catch (InterruptedException e) {
                    Logger.error(getTag(), "* InterruptedException ! : while future.get()");
                    result = SessionCloseResult.FAIL_UNKNOWN;
                } catch (ExecutionException e) {
                    Logger.error(getTag(), "* ExecutionException ! : while future.get()");
                    result = SessionCloseResult.FAIL_UNKNOWN;
                }
                Logger.debug(BleSession.getTag(),
                        "[SessionCloseCallable] result of future.get() = " + result);
                // Runs whatever the result, so a failed or timed-out disable still ends in the
                // rotten state and a disconnect.
                setRottenOf(BleSession.this, true);
                getGattOf(BleSession.this).disconnect(getAddressOf(BleSession.this));
                setNotifyEnabledOf(BleSession.this, false);
            }
        });
    }

    @Override
    public void onIndicate(final BleResponse response) {
        Logger.debug(TAG, "onIndicate(c = " + response.getCapability() + ")");
    }

    /**
     * Read by close() when it builds the close callable.
     */
    public static boolean isNotifyEnabledOf(final BleSession session) {
        return session.mNotifyEnabled;
    }

    /**
     * Forwards to the callback whether or not success is true; only the address is passed on.
     */
    @Override
    public void onConnected(boolean success, final ConnectionResult result) {
        Logger.debug(TAG, "onConnected : success = " + success);

        final WeakReference<SessionCallback> callbackRef = mCallback;
        final SessionCallback callback = (callbackRef != null) ? callbackRef.get() : null;
        if (callback != null) {
            callback.onConnected(mAddress);
        }
    }

    /**
     * If no handler was ever set, this returns before notifyClosed() and leaves mClosedFlag unset.
     * A failed disconnect is only logged and is still reported as closed.
     */
    @Override
    public void onDisconnected(boolean success, final ConnectionResult result) {
        final String title = "onDisconnected";
        Logger.debug(TAG, title + " : success = " + success);

        if (mConnHandler == null) {
            Logger.verbose(TAG, title + " : BleSession.this.mConnHandler == null");
            return;
        }
        if (!success) {
            Logger.warn(TAG, title + " : !success");
        }
        notifyClosed();
    }

    /**
     * Stores values from the two readable control characteristics and opens the latch the
     * preparation callable waits on. Reads for other characteristics, or for another service, are
     * ignored.
     */
    @Override
    public void onRead(boolean success, final BleResponse response, final ConnectionResult result) {
        final String title = "onRead";
        Logger.debug(TAG, title + " : success = " + success
                + ", ch = " + (response == null ? "?" : response.getCapability().describe()));

        if (response == null) {
            Logger.verbose(TAG, "* c == null !!");
            return;
        }

        final ServiceType serviceUuid = response.getService();
        final Capability characteristicUuid = response.getCapability();
        int packetSize;
        // Service types are compared by reference, and so are the capabilities below.
        if (serviceUuid != mServiceUuid) {
            Logger.error(TAG, "* " + title + " : unexpected service uuid !");
            return;
        }

        CountDownLatch latch;
        // The cast assumes the response object for this capability is a
        // WritableValueLengthCharacteristic. For the range check, 16 gives 19 and is rejected, 17
        // gives 20 and 509 gives 512 and both are accepted, and 510 gives 513 and is rejected. A
        // rejected value keeps the previous mMtu.
        if (characteristicUuid == WRITABLE_VALUE_LENGTH_CHARACTERISTIC) {
            packetSize = ((WritableValueLengthCharacteristic) response).getValueLength();
            Logger.warn(TAG, "* Received WRITABLE_VALUE_LENGTH onRead : writableValueLength = " + packetSize);
            // the value length plus a 3-byte header must lie within 20..512
            if (packetSize + 3 < 20) {
                Logger.error(TAG, "* Too small WRITABLE VALUE LENGTH : " + packetSize);
            } else if (packetSize + 3 > 512) {
                Logger.error(TAG, "* Too large WRITABLE VALUE LENGTH : " + packetSize);
            } else {
                mMtu = packetSize;
                mMtuUpdated = true;
            }
            // Counted down for accepted and rejected values alike, so preparation continues either
            // way.
            latch = mWritableValueLatch;
        } else if (characteristicUuid == OPTIMAL_MTU_CHARACTERISTIC) {
            packetSize = ((OptimalMtuCharacteristic) response).getMtu();
            Logger.warn(TAG, "* Received OPTIMAL_MTU onRead : OptimalMtu = " + packetSize);
            // Stored before the latch opens, which is what lets the MtuProvider see it; it is
            // stored even when no latch is waiting.
            mOptimalMtu = packetSize;
            latch = mOptimalMtuLatch;
            if (latch == null) {
                // NOTE : optimal MTU was not requested by connectSocket()
                return;
            }
        } else {
            //ignore
            return;
        }
        latch.countDown();
    }

    /**
     * Only logs. Write-with-response completions play no part in the send handshake.
     */
    @Override
    public void onWrite(
            boolean success,
            ServiceType serviceUuid,
            Capability characteristicUuid,
            final ConnectionResult result
    ) {
        final String title = "onWrite";
        Logger.debug(TAG, title + "(success = " + success
                + " : s_uuid = " + serviceUuid
                + " : c_uuid = " + characteristicUuid + ")"
        );
    }

    /**
     * Confirms the send in flight: for this session's service and write characteristic it adds a
     * permit to mSemaphoreWriting, which ends write()'s 500 ms wait. Throws IllegalStateException
     * if such a confirmation arrives before any write() task has created a semaphore.
     */
    @Override
    public void onWriteWithoutResponse(
            boolean success,
            ServiceType serviceUuid,
            Capability characteristicUuid,
            final ConnectionResult result
    ) {
        final String title = "onWriteWithoutResponse";
        Logger.debug(TAG, title + "(success = " + success
                + " : s_uuid = " + serviceUuid
                + " : c_uuid = " + characteristicUuid + ")"
        );
        if (serviceUuid != mServiceUuid) {
            Logger.error(TAG, "* onWrite : unexpected service uuid !");
        } else if (characteristicUuid == mWriteUuid) {
            if (mSemaphoreWriting != null) {
                mSemaphoreWriting.release();
            } else {
                // NOTE : raise exception : mSemaphoreWriting is null
                throw new IllegalStateException("mSemaphoreWriting == null !!");
            }
        } else {
            Logger.error(TAG, "* onWrite : unexpected characteristic uuid !");
        }
    }

    /**
     * Opens the latches for notification state changes. The success flag is not checked, so a
     * failed change is handled like a confirmed one.
     */
    @Override
    public void onNotificationStateChange(
            boolean success,
            ServiceType serviceUuid,
            Capability characteristicUuid,
            ConnectionResult result,
            boolean isEnabled
    ) {
        final String title = "onNotificationStateChange";
        Logger.warn(TAG, title + "(success = " + success
                + ") : s_uuid = " + serviceUuid
                + ", c_uuid = " + characteristicUuid
                + ", enable = " + isEnabled);

        if (serviceUuid != mServiceUuid) {
            Logger.error(TAG, "* " + title + " : unexpected service uuid.");
            return;
        }

        CountDownLatch latch;
        if (characteristicUuid == DETERMINE_MTU_CHARACTERISTIC) {
            // The enable confirmation is ignored because preparation waits for the determined
            // status in onNotify() instead.
            if (isEnabled) {
                return;
            } else {
                latch = mDetermineMtuDisabledLatch;
            }
        } else if (characteristicUuid == mCharacteristicUuid) {
            // Tracks the data characteristic's state in mNotifyEnabled so close() knows whether to
            // disable it.
            if (isEnabled) {
                mNotifyEnabled = true;
                latch = mTandemEnabledLatch;
            } else {
                mNotifyEnabled = false;
                latch = mTandemDisabledLatch;
            }
        } else {
            Logger.error(TAG, "* " + title + " : unexpected characteristic uuid.");
            return;
        }
        latch.countDown();
    }

    /**
     * Routes notifications. DETERMINE_MTU payloads are decoded and open mMtuDeterminedLatch only
     * on MTU_IS_DETERMINED, data-characteristic payloads go whole to mMessageParser, and anything
     * else is logged.
     */
    @Override
    public void onNotify(BleResponse response) {
        final String title = "onNotify";
        Logger.debug(TAG, title + "(c = " + response.getCapability() + ")");

        final ServiceType serviceUuid = response.getService();
        final Capability characteristicUuid = response.getCapability();

        if (serviceUuid != mServiceUuid) {
            Logger.error(TAG, "* onNotify : unexpected service uuid.");
            return;
        }

        if (characteristicUuid == DETERMINE_MTU_CHARACTERISTIC) {
            final DetermineMtuCharacteristic determineMtuCharacteristic
                    = new DetermineMtuCharacteristic();
            // Decodes from the raw bytes into a fresh characteristic object rather than casting
            // the response.
            determineMtuCharacteristic.setBytes(response.getBytes());
            final MtuStatus result = determineMtuCharacteristic.getResult();
            if (result == MtuStatus.MTU_IS_DETERMINED) {
                mMtuDeterminedLatch.countDown();
            }
            return;
        } else if (characteristicUuid == mCharacteristicUuid) {
            if (mMessageParser != null) {
                final byte[] data = response.getBytes();
                Logger.debug(TAG, title + "(byte[]) : data = " + BinaryUtils.toHexString(data, ' '));
                Logger.debug(TAG, "data length = " + data.length);
                // Passes the whole payload, from offset 0 to its length; any framing across
                // notifications is left to the parser.
                mMessageParser.write(data, 0, data.length);
            } else {
                //ignore
            }
            return;
        }
        Logger.error(TAG, "* " + title + " : unexpected characteristic uuid.");
    }

    /**
     * Handled like onDisconnected(): with a handler set, the session is reported closed once,
     * whatever the success flag.
     */
    @Override
    public void onStatus(final boolean success, final ConnectionResult result) {
        final String title = "onDisconnectedGattSwitcher";
        Logger.debug(TAG, title + " : success = " + success);

        if (mConnHandler == null) {
            Logger.verbose(TAG, title + " : BleSession.this.mConnHandler == null");
            return;
        }
        if (!success) {
            Logger.warn(TAG, title + " : !success");
        }
        notifyClosed();
    }

    @Override
    public void onRssiRead(boolean success, int rssi, final ConnectionResult result) {
        Logger.debug(TAG, "onRssiRead : success = " + success);
    }

    /**
     * Opens the latch whether success is true or false. The mtu argument is not stored, so mMtu
     * still comes only from the WRITABLE_VALUE_LENGTH read. The call is ignored when
     * connectSocket() did not create the latch.
     */
    @Override
    public void onMtuChanged(boolean success, int mtu, final ConnectionResult result) {
        Logger.warn(TAG, "onMtuChanged : success = " + success);
        if (mMtuChangedLatch != null) {
            mMtuChangedLatch.countDown();
        } else {
            //ignore
        }
    }

    public static Capability getWritableValueLengthUuid() {
        return WRITABLE_VALUE_LENGTH_CHARACTERISTIC;
    }

    /**
     * Returns the value just written. close() uses it to mark the session unusable.
     */
    public static boolean setRottenOf(final BleSession session, boolean isRotten) {
        session.mRotten = isRotten;
        return session.mRotten;
    }

    /**
     * Receives the outcome of connectSocket(), with one method per failing stage, plus the
     * connection event. Every method gets only the session's address.
     */
    public interface SessionCallback {
        void onMtuDetermined(String address);

        void onMtuFailed(String address);

        void onDetermineMtuFailed(String address);

        void onWritableLengthFailed(String address);

        void onTandemFailed(String address);

        void onUnexpectedFailure(String address);

        void onConnected(String address);
    }

    public static BleDevice getBleGattDeviceOf(final BleSession session) {
        return session.mBleGattDevice;
    }

    public static ServiceType getServiceUuidOf(final BleSession session) {
        return session.mServiceUuid;

    }

    public static Capability getCharacteristicUuidOf(final BleSession session) {
        return session.mCharacteristicUuid;
    }

    public static CountDownLatch getTandemDisabledLatchOf(final BleSession session) {
        return session.mTandemDisabledLatch;
    }

    public static BluetoothConnection getGattOf(final BleSession session) {
        return session.mGatt;
    }

    public static Capability getOptimalMtuUuid() {
        return OPTIMAL_MTU_CHARACTERISTIC;
    }

    public static Capability getDetermineMtuUuid() {
        return DETERMINE_MTU_CHARACTERISTIC;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the session's own queue, not a copy, typed as a raw Queue.
     */
    public static Queue getWriteQueueOf(final BleSession session) {
        return session.mWriteQueue;
    }

    public static Semaphore getWriteSemaphoreOf(final BleSession session) {
        return session.mSemaphoreWriting;
    }

    /**
     * Replaces the semaphore shared by write()'s loop and onWriteWithoutResponse(), and returns
     * the new one.
     */
    public static Semaphore setWriteSemaphoreOf(final BleSession session, final Semaphore semaphore) {
        session.mSemaphoreWriting = semaphore;
        return session.mSemaphoreWriting;
    }

    /**
     * Same synchronized send as writeInternal(), including closing the session on failure.
     */
    public static void writeInternalOf(final BleSession session, final byte[] data) throws IOException {
        session.writeInternal(data);
    }

    public static boolean setNotifyEnabledOf(final BleSession session, final boolean isEnables) {
        session.mNotifyEnabled = isEnables;
        return session.mNotifyEnabled;
    }

    public static int getOptimalMtuOf(final BleSession session) {
        return session.mOptimalMtu;
    }

    /**
     * Goes through the same once-only guard as notifyClosed().
     */
    public static void notifyClosedOf(final BleSession session) {
        session.notifyClosed();
    }
}
