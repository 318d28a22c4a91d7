/*
 * Immutable holder of a device's identity and capability switches: model, channel, color, transmit
 * power, a BLE hash, a long set of boolean options and a product code. The constructor copies each
 * argument into a public final field with no checks. Getters are provided for the identity values
 * and a few SSH and IP capability flags, and the other booleans are read directly as fields.
 */
package bluetooth;

import device.color.Color2;
import app.ble.filter.ConnectionFilter;
import protocol.ProtocolType;

public class DeviceOptions {
    public final ProtocolType modelId;
    /**
     * A signed Java byte covering -128 to 127, so a raw channel byte above 127 reads as negative.
     * For example, 200 is stored as -56; mask with 0xFF to recover 200.
     */
    public final byte channel;
    public final Color2 color;
    /**
     * Stored as given; nothing here checks its range or unit.
     */
    public final int txPower;
    public final int bleHash;

    /**
     * The boolean switches are stored exactly as passed. The class enforces no relation among
     * them, such as hostMode and clientMode both being true.
     */
    public final boolean secureLink;
    public final boolean autoPair;
    public final boolean fastConnect;
    public final boolean bondRequired;
    public final boolean discoverable;
    public final boolean pairingEnabled;
    public final boolean rememberDevice;
    public final boolean allowReconnect;
    public final boolean hostMode;
    public final boolean clientMode;
    public final boolean pinRequired;
    public final boolean mtuNegotiation;
    public final boolean flowEnabled;
    public final boolean debugTrace;
    public final boolean writeWithResponse;
    public final boolean notifyOnChange;
    /**
     * The SSH and IP capability flags are the only booleans with getters.
     */
    public final boolean sshWifiSharingSupported;
    public final boolean sshSettingSupported;
    public final boolean tandemOverBleSshSupported;
    public final boolean sshGrpcPortClosed;
    public final boolean bleScanOnly;
    public final boolean legacyAdvertise;
    public final boolean ignoreRssi;
    public final boolean cacheServices;
    public final boolean strictMode;
    public final boolean backgroundScan;
    public final boolean quietMode;
    public final boolean verboseLog;
    public final boolean priorityLink;
    public final boolean autoRetryOnFail;
    public final boolean ipCommunicationSupported;
    /**
     * Typed as ConnectionFilter despite being an update-type field. It is returned unchanged by
     * getFwUpdateType and may be null.
     */
    public final ConnectionFilter fwUpdateType;
    public final int productCode;

    /**
     * A purely positional constructor with a long run of booleans in a row. Swapping any two of
     * them still compiles, so arguments must be matched to parameter names. productCode comes
     * last, after fwUpdateType, which matches the field order.
     */
    public DeviceOptions(
            ProtocolType modelId,
            byte channel,
            Color2 color,
            int txPower,
            int bleHash,
            boolean secureLink,
            boolean autoPair,
            boolean fastConnect,
            boolean bondRequired,
            boolean discoverable,
            boolean pairingEnabled,
            boolean rememberDevice,
            boolean allowReconnect,
            boolean hostMode,
            boolean clientMode,
            boolean pinRequired,
            boolean mtuNegotiation,
            boolean flowEnabled,
            boolean debugTrace,
            boolean writeWithResponse,
            boolean notifyOnChange,
            boolean sshWifiSharingSupported,
            boolean sshSettingSupported,
            boolean tandemOverBleSshSupported,
            boolean sshGrpcPortClosed,
            boolean bleScanOnly,
            boolean legacyAdvertise,
            boolean ignoreRssi,
            boolean cacheServices,
            boolean strictMode,
            boolean backgroundScan,
            boolean quietMode,
            boolean verboseLog,
            boolean priorityLink,
            boolean autoRetryOnFail,
            boolean ipCommunicationSupported,
            ConnectionFilter fwUpdateType,
            int productCode) {
        this.modelId = modelId;
        this.channel = channel;
        this.color = color;
        this.txPower = txPower;
        this.bleHash = bleHash;
        this.secureLink = secureLink;
        this.autoPair = autoPair;
        this.fastConnect = fastConnect;
        this.bondRequired = bondRequired;
        this.discoverable = discoverable;
        this.pairingEnabled = pairingEnabled;
        this.rememberDevice = rememberDevice;
        this.allowReconnect = allowReconnect;
        this.hostMode = hostMode;
        this.clientMode = clientMode;
        this.pinRequired = pinRequired;
        this.mtuNegotiation = mtuNegotiation;
        this.flowEnabled = flowEnabled;
        this.debugTrace = debugTrace;
        this.writeWithResponse = writeWithResponse;
        this.notifyOnChange = notifyOnChange;
        this.sshWifiSharingSupported = sshWifiSharingSupported;
        this.sshSettingSupported = sshSettingSupported;
        this.tandemOverBleSshSupported = tandemOverBleSshSupported;
        this.sshGrpcPortClosed = sshGrpcPortClosed;
        this.bleScanOnly = bleScanOnly;
        this.legacyAdvertise = legacyAdvertise;
        this.ignoreRssi = ignoreRssi;
        this.cacheServices = cacheServices;
        this.strictMode = strictMode;
        this.backgroundScan = backgroundScan;
        this.quietMode = quietMode;
        this.verboseLog = verboseLog;
        this.priorityLink = priorityLink;
        this.autoRetryOnFail = autoRetryOnFail;
        this.ipCommunicationSupported = ipCommunicationSupported;
        this.fwUpdateType = fwUpdateType;
        this.productCode = productCode;
    }

    public ConnectionFilter getFwUpdateType() {
        return fwUpdateType;
    }

    public Color2 getColor() {
        return color;
    }

    public ProtocolType getModelId() {
        return modelId;
    }

    /**
     * Returns the signed byte; widen with & 0xFF for an unsigned channel number.
     */
    public byte getChannel() {
        return channel;
    }

    /**
     * Stored as given with no validation.
     */
    public int getProductCode() {
        return productCode;
    }

    public int getTxPower() {
        return txPower;
    }

    public int getBleHash() {
        return bleHash;
    }

    public boolean isTandemOverBleSshSupported() {
        return tandemOverBleSshSupported;
    }

    public boolean isSshWifiSharingSupported() {
        return sshWifiSharingSupported;
    }

    public boolean isSshGrpcPortClosed() {
        return sshGrpcPortClosed;
    }

    public boolean isIpCommunicationSupported() {
        return ipCommunicationSupported;
    }

    public boolean isSshSettingSupported() {
        return sshSettingSupported;
    }
}
