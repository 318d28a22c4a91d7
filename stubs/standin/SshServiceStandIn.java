package standin;

import app.ble.characteristic.ConnectionControlCharacteristic;
import app.ble.characteristic.SeedsSigningAndDeviceRegistrationCharacteristic;
import app.ble.characteristic.SeedsSigningAndDeviceRegistrationStatusCharacteristic;
import app.ble.characteristic.SharingStatus;
import app.ble.characteristic.SshAcsTvSpeakerSettingTriggerCharacteristic;
import app.ble.characteristic.SshAcsTvSpeakerStatusCharacteristic;
import app.ble.characteristic.SshOobeModeChangeTriggerCharacteristic;
import app.ble.characteristic.SshOobeModeStatusCharacteristic;
import app.ble.characteristic.SshRsaPublicKeyInformationCharacteristic;
import app.ble.characteristic.SshTvPowerStatus;
import app.ble.characteristic.SshTvPowerTrigger;
import app.ble.characteristic.SshTvProductCode;

import bluetooth.Capability;
import bluetooth.ServiceType;

import device.EthernetStatus;
import device.PairingMode;
import device.PortDirection;
import device.PowerCommand;
import device.PowerState;
import device.PowerStatusReason;
import device.RegistrationStatus;
import device.TvControlResult;
import device.WifiConnectionState;
import device.WifiLinkState;
import device.WifiSettingEvent;

/**
 * Stand-in for the device's side of the SSH device registration, Wi-Fi sharing, TV product
 * code and TV speaker services, on a BleDeviceStandIn: it answers the app's trigger writes with the
 * notifications the device sends, each encoded by its characteristic's own class. The outcome a
 * real device would get from its server or TV is a field that a test sets.
 */
public class SshServiceStandIn {
    public RegistrationStatus registrationResult = RegistrationStatus.SUCCESS;
    public PowerStatusReason tvPower = PowerStatusReason.POWER_OFF;
    public PowerState tvSpeaker = PowerState.OFF;
    public int tvProductCode = 12345678;
    public byte[] rsaKeyId = new byte[16];
    public byte[] rsaNonce = new byte[2];
    public WifiConnectionState wifiResult = WifiConnectionState.IP_ADDRESS_ASSIGNED;

    public SshServiceStandIn(BleDeviceStandIn device) {
        device.responders.put(Capability.SEEDS_SIGNING_AND_DEVICE_REGISTRATION, (standIn, written) -> {
            SeedsSigningAndDeviceRegistrationCharacteristic packet =
                    (SeedsSigningAndDeviceRegistrationCharacteristic) written;
            // Byte 0 is the packet count, byte 1 the 1-based index: the last one starts the work.
            if (packet.getSecondByte() == packet.getFirstByte()) {
                for (RegistrationStatus step : new RegistrationStatus[] {
                        RegistrationStatus.SIGNING_IN, RegistrationStatus.REGISTERING, registrationResult}) {
                    SeedsSigningAndDeviceRegistrationStatusCharacteristic status =
                            new SeedsSigningAndDeviceRegistrationStatusCharacteristic();
                    status.status = step;
                    standIn.notify(written.getService(), status);
                }
            }
        });
        device.responders.put(Capability.SSH_OOBE_MODE_CHANGE_TRIGGER, (standIn, written) -> {
            SshOobeModeStatusCharacteristic status = new SshOobeModeStatusCharacteristic();
            status.status = PortDirection.valueOf(((SshOobeModeChangeTriggerCharacteristic) written).trigger.name());
            standIn.notify(written.getService(), status);
        });
        device.responders.put(Capability.SSH_TV_POWER_TRIGGER, (standIn, written) -> {
            if (((SshTvPowerTrigger) written).status == PowerCommand.POWER_ON) {
                tvPower = PowerStatusReason.POWER_ON;
            } else if (((SshTvPowerTrigger) written).status == PowerCommand.POWER_OFF) {
                tvPower = PowerStatusReason.POWER_OFF;
            }
            SshTvPowerStatus status = new SshTvPowerStatus();
            status.status = tvPower;
            standIn.notify(written.getService(), status);
        });
        device.responders.put(Capability.SSH_ACS_TV_SPEAKER_SETTING_TRIGGER, (standIn, written) -> {
            PairingMode trigger = ((SshAcsTvSpeakerSettingTriggerCharacteristic) written).trigger;
            if (trigger != PairingMode.JUST_CHECK) {
                tvSpeaker = PowerState.valueOf(trigger.name());
            }
            SshAcsTvSpeakerStatusCharacteristic status = new SshAcsTvSpeakerStatusCharacteristic();
            status.status = tvSpeaker;
            standIn.notify(written.getService(), status);
        });
        device.responders.put(Capability.SSH_TV_PRODUCT_CODE_TRIGGER, (standIn, written) -> {
            SshTvProductCode code = new SshTvProductCode();
            code.status = TvControlResult.SUCCESS;
            code.productCode = tvProductCode;
            standIn.notify(written.getService(), code);
        });
        device.responders.put(Capability.SSH_RSA_PUBLIC_KEY_INFORMATION_GENERATION_TRIGGER, (standIn, written) -> {
            // One fragment: count and index, then the key id and the nonce.
            byte[] data = new byte[2 + rsaKeyId.length + rsaNonce.length];
            data[0] = 1;
            data[1] = 1;
            System.arraycopy(rsaKeyId, 0, data, 2, rsaKeyId.length);
            System.arraycopy(rsaNonce, 0, data, 2 + rsaKeyId.length, rsaNonce.length);
            SshRsaPublicKeyInformationCharacteristic information = new SshRsaPublicKeyInformationCharacteristic();
            information.data = data;
            standIn.notify(written.getService(), information);
        });
        device.responders.put(Capability.CONNECTION_CONTROL, (standIn, written) -> {
            if (((ConnectionControlCharacteristic) written).control != WifiSettingEvent.END_WIFI_SETTING) {
                return;
            }
            for (WifiConnectionState step : new WifiConnectionState[] {WifiConnectionState.CONNECTING_TO_AP, wifiResult}) {
                SharingStatus status = new SharingStatus();
                status.wifiStatus = step;
                status.ipStatus = step == WifiConnectionState.IP_ADDRESS_ASSIGNED
                        ? WifiLinkState.CONNECTED_WITH_IP_ADDRESS : WifiLinkState.NOT_CONNECTED;
                status.connectionError = EthernetStatus.CABLE_NOT_CONNECTED;
                standIn.notify(written.getService(), status);
            }
        });
    }
}
