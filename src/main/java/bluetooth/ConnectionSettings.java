/*
 * Immutable holder of Bluetooth connection settings and device status. Every field is public and
 * final, and the constructor assigns each one directly with no checks or defaults, so nulls and
 * out-of-range numbers are stored as given. Getters exist for only some fields; the rest are read
 * as public fields. TransportType names the transport choices used by preferredTransport and
 * fallbackTransport.
 */
package bluetooth;

import app.ble.codec.DataCodec;
import app.ble.codec.FramingMode;
import app.ble.filter.ScanFilter;
import transport.EncryptionMode;
import transport.RetryPolicy;
import protocol.TransportProfile;

public class ConnectionSettings {
    /**
     * Besides single transports it has combined choices such as SPP_OR_GATT and IAP_OR_GATT.
     */
    public enum TransportType {
        UNKNOWN,
        SPP,
        IAP,
        GATT,
        SPP_OR_GATT,
        IAP_OR_GATT;

        /**
         * values() returns a fresh array on each call, so a caller may modify the result without
         * affecting other callers.
         */
        public static TransportType[] allValues() {
            return values();
        }
    }

    /**
     * Fields are declared in a different order from the constructor parameters. When reading or
     * changing the constructor, match by name, not by position.
     */
    public final RetryPolicy backoffPolicy;
    public final boolean reconnectEnabled;
    public final int maxRetries;
    public final int retryIntervalMs;
    public final boolean sendAck;
    public final RetryPolicy ackPolicy;
    public final boolean verifyChecksum;
    public final int bufferSize;
    public final int packetSize;
    public final boolean compression;
    public final boolean logging;
    public final int priority;
    public final int queueSize;
    public final boolean powerStatus;
    public final boolean powerSourceConnected;
    /**
     * Stored as given with no range check; batteryPresent is a separate flag and is not tied to
     * this value.
     */
    public final int batteryLevel;
    public final boolean batteryPresent;
    public final ScanFilter fwUpdateState;
    /**
     * Boxed and may be null; the getter returns it unchanged.
     */
    public final Integer scanTimeoutMs;
    /**
     * Each hash and its presence flag are stored independently. Nothing here forces the hash to 0
     * when its flag is false.
     */
    public final boolean firstBluetoothHashPresent;
    public final int bluetoothHash;
    public final boolean secondBluetoothHashPresent;
    public final int bluetoothHash2;
    /**
     * Either may be null.
     */
    public final Integer leftDeviceStatus;
    public final Integer rightDeviceStatus;

    /**
     * Both transport fields may hold combined values such as SPP_OR_GATT.
     */
    public final TransportType preferredTransport;
    public final TransportType fallbackTransport;
    public final TransportProfile primaryProfile;
    public final TransportProfile secondaryProfile;
    public final boolean primaryAutoConnect;
    public final EncryptionMode encryptionMode;

    public final boolean secondaryAutoConnect;
    /**
     * One of three RetryPolicy fields, alongside backoffPolicy and ackPolicy. They share a type,
     * so passing them in swapped positions still compiles.
     */
    public final RetryPolicy retryPolicy;
    public final boolean keepAlive;
    public final int readTimeout;
    public final int writeTimeout;
    public final boolean flowControl;
    public final DataCodec linkStatus;
    public final FramingMode role;
    public final boolean bleLinked;
    public final boolean speakerSupported;

    /**
     * A purely positional constructor with long runs of same-typed booleans and ints. Any two
     * adjacent booleans swapped still compile, so callers must line up arguments carefully. Order:
     * transports, profiles, connection and timeout options, then the backoff and ack settings,
     * buffers, power and battery, scan, the hashes, device statuses, link status, role and feature
     * flags.
     */
    public ConnectionSettings(
            TransportType preferredTransport,
            TransportType fallbackTransport,
            TransportProfile primaryProfile,
            TransportProfile secondaryProfile,
            boolean primaryAutoConnect,
            EncryptionMode encryptionMode,
            boolean secondaryAutoConnect,
            RetryPolicy retryPolicy,
            boolean keepAlive,
            int readTimeout,
            int writeTimeout,
            boolean flowControl,
            RetryPolicy backoffPolicy,
            boolean reconnectEnabled,
            int maxRetries,
            int retryIntervalMs,
            boolean sendAck,
            RetryPolicy ackPolicy,
            boolean verifyChecksum,
            int bufferSize,
            int packetSize,
            boolean compression,
            boolean logging,
            int priority,
            int queueSize,
            boolean powerStatus,
            boolean powerSourceConnected,
            int batteryLevel,
            boolean batteryPresent,
            ScanFilter fwUpdateState,
            Integer scanTimeoutMs,
            boolean firstBluetoothHashPresent,
            int bluetoothHash,
            boolean secondBluetoothHashPresent,
            int bluetoothHash2,
            Integer leftDeviceStatus,
            Integer rightDeviceStatus,
            DataCodec linkStatus,
            FramingMode role,
            boolean bleLinked,
            boolean speakerSupported) {
        this.preferredTransport = preferredTransport;
        this.fallbackTransport = fallbackTransport;
        this.primaryProfile = primaryProfile;
        this.secondaryProfile = secondaryProfile;
        this.primaryAutoConnect = primaryAutoConnect;
        this.encryptionMode = encryptionMode;
        this.secondaryAutoConnect = secondaryAutoConnect;
        this.retryPolicy = retryPolicy;
        this.keepAlive = keepAlive;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.flowControl = flowControl;
        this.backoffPolicy = backoffPolicy;
        this.reconnectEnabled = reconnectEnabled;
        this.maxRetries = maxRetries;
        this.retryIntervalMs = retryIntervalMs;
        this.sendAck = sendAck;
        this.ackPolicy = ackPolicy;
        this.verifyChecksum = verifyChecksum;
        this.bufferSize = bufferSize;
        this.packetSize = packetSize;
        this.compression = compression;
        this.logging = logging;
        this.priority = priority;
        this.queueSize = queueSize;
        this.powerStatus = powerStatus;
        this.powerSourceConnected = powerSourceConnected;
        this.batteryLevel = batteryLevel;
        this.batteryPresent = batteryPresent;
        this.fwUpdateState = fwUpdateState;
        this.scanTimeoutMs = scanTimeoutMs;
        this.firstBluetoothHashPresent = firstBluetoothHashPresent;
        this.bluetoothHash = bluetoothHash;
        this.secondBluetoothHashPresent = secondBluetoothHashPresent;
        this.bluetoothHash2 = bluetoothHash2;
        this.leftDeviceStatus = leftDeviceStatus;
        this.rightDeviceStatus = rightDeviceStatus;
        this.linkStatus = linkStatus;
        this.role = role;
        this.bleLinked = bleLinked;
        this.speakerSupported = speakerSupported;
    }

    /**
     * Returns the raw stored int, with no range check.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * May return null, as may getRightDeviceStatus.
     */
    public Integer getLeftDeviceStatus() {
        return leftDeviceStatus;
    }

    public Integer getRightDeviceStatus() {
        return rightDeviceStatus;
    }

    public ScanFilter getFwUpdateState() {
        return fwUpdateState;
    }

    public boolean isBleLinked() {
        return bleLinked;
    }

    public boolean isSpeakerSupported() {
        return speakerSupported;
    }

    public DataCodec getLinkStatus() {
        return linkStatus;
    }

    public FramingMode getRole() {
        return role;
    }

    /**
     * May return null when no timeout was supplied.
     */
    public Integer getScanTimeoutMs() {
        return scanTimeoutMs;
    }

    /**
     * Meaningful alongside isFirstBluetoothHashPresent; the second hash pairs with
     * isSecondBluetoothHashPresent the same way.
     */
    public int getBluetoothHash() {
        return bluetoothHash;
    }

    public int getBluetoothHash2() {
        return bluetoothHash2;
    }

    public boolean isBatteryPresent() {
        return batteryPresent;
    }

    public boolean isPowerStatus() {
        return powerStatus;
    }

    public boolean isPowerSourceConnected() {
        return powerSourceConnected;
    }

    public boolean isFirstBluetoothHashPresent() {
        return firstBluetoothHashPresent;
    }

    public boolean isSecondBluetoothHashPresent() {
        return secondBluetoothHashPresent;
    }
}
