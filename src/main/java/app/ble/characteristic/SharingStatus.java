/*
 * Decodes the three-byte SSH_CONNECTION_STATUS capability into three status enums, which the
 * boolean predicates then test. The first byte is a WifiLinkState, the second a
 * WifiConnectionState and the third an EthernetStatus; toByteArray writes them back in that same
 * order. Every field starts as UNKNOWN until parse succeeds.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.EthernetStatus;
import device.WifiConnectionState;
import device.WifiLinkState;
import logging.Logger;

public class SharingStatus extends BleResponse {
    public static final String tag = "z0";
    public WifiLinkState ipStatus = WifiLinkState.UNKNOWN;
    public WifiConnectionState wifiStatus = WifiConnectionState.UNKNOWN;
    public EthernetStatus connectionError = EthernetStatus.UNKNOWN;

    public SharingStatus() {
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_CONNECTION_STATUS;
    }

    @Override
    public byte[] toByteArray() {
        // The order here must match the order parse reads, or a round trip would swap fields.
        return new byte[]{this.ipStatus.getCode(), this.wifiStatus.getCode(), this.connectionError.getCode()};
    }

    @Override
    public boolean parse(byte[] data) {
        // Only exactly three bytes are accepted; on rejection all three fields keep their previous
        // values, and a null array throws NullPointerException.
        if (data.length != 3) {
            Logger.error(tag, "Data length " + data.length + " is invalid");
            return false;
        }

        // Codes are stored without checking for UNKNOWN, so any three-byte payload is accepted,
        // and an unrecognised code only makes every predicate on that field return false.
        this.ipStatus = WifiLinkState.fromCode(data[0]);
        this.wifiStatus = WifiConnectionState.fromCode(data[1]);
        this.connectionError = EthernetStatus.fromCode(data[2]);

        return true;
    }

    /**
     * This predicate and the four after it test connectionError, taken from the third byte.
     */
    public boolean isIpAddressAssigned() {
        return this.connectionError == EthernetStatus.IP_ADDRESS_ASSIGNED_SUCCESSFULLY;
    }

    public boolean isCableNotConnected() {
        return this.connectionError == EthernetStatus.CABLE_NOT_CONNECTED;
    }

    public boolean isCannotGetIpAddress() {
        return this.connectionError == EthernetStatus.ERROR_CANNOT_GET_IP_ADDRESS;
    }

    public boolean isEthernetNotSupported() {
        return this.connectionError == EthernetStatus.ERROR_ETHERNET_NOT_SUPPORTED;
    }

    public boolean isOtherErrorNotConnected() {
        return this.connectionError == EthernetStatus.ERROR_OTHER_ERROR_NOT_CONNECTED;
    }

    /**
     * This predicate and the next test ipStatus, taken from the first byte.
     */
    public boolean isConnectedWithIpAddress() {
        return this.ipStatus == WifiLinkState.CONNECTED_WITH_IP_ADDRESS;
    }

    public boolean isNotConnected() {
        return this.ipStatus == WifiLinkState.NOT_CONNECTED;
    }

    /**
     * This predicate and the ones after it test wifiStatus, taken from the second byte.
     */
    public boolean isWifiIpAddressAssigned() {
        return this.wifiStatus == WifiConnectionState.IP_ADDRESS_ASSIGNED;
    }

    public boolean isConnectingToAp() {
        return this.wifiStatus == WifiConnectionState.CONNECTING_TO_AP;
    }

    public boolean isObtainingIpAddress() {
        return this.wifiStatus == WifiConnectionState.CONNECTED_AP_WITH_WIFI_LAYER_OBTAINING_IP_ADDRESS;
    }

    public boolean isDisconnected() {
        return this.wifiStatus == WifiConnectionState.DISCONNECTED;
    }

    public boolean isCannotFindAp() {
        return this.wifiStatus == WifiConnectionState.ERROR_CANNOT_FIND_AP;
    }

    public boolean isWifiCannotGetIpAddress() {
        return this.wifiStatus == WifiConnectionState.ERROR_CANNOT_GET_IP_ADDRESS;
    }

    public boolean isWifiOtherError() {
        return this.wifiStatus == WifiConnectionState.ERROR_OTHER_ERROR;
    }

    public boolean isPasswordIncorrect() {
        return this.wifiStatus == WifiConnectionState.ERROR_PASSWORD_IS_INCORRECT;
    }

    public boolean isWepNotAllowed() {
        return this.wifiStatus == WifiConnectionState.ERROR_WEP_IS_NOT_ALLOWED;
    }

    public boolean isWifiNotSupported() {
        return this.wifiStatus == WifiConnectionState.ERROR_WIFI_NOT_SUPPORTED;
    }
}
