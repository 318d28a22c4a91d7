/*
 * Hands out read clients bound to a device and one of two service types; each create call builds a
 * new CharacteristicReadClient, so callers do not share its stored callback. The single instance
 * lives in a nested holder class and is created when that class is first initialized.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.ServiceType;

public final class ClientFactory {

    public static class ClientFactorySingletonHolder {
        public static final ClientFactory INSTANCE = new ClientFactory();
        public static ClientFactory getInstance() {
            return INSTANCE;
        }
    }
    public static ClientFactory getInstance() {
        return ClientFactorySingletonHolder.getInstance();
    }

    public static AbstractReadClient createReadClient(BleDevice device, ServiceType serviceType) {
        return new CharacteristicReadClient(device, serviceType);
    }

    public ClientFactory() {
    }

    public synchronized AbstractReadClient createDeviceRegistrationReadClient(BleDevice device) {
        return createReadClient(device, ServiceType.SSH_DEVICE_REGISTRATION);
    }

    public synchronized AbstractReadClient createWifiSharingReadClient(BleDevice device) {
        return createReadClient(device, ServiceType.SSH_WIFI_SHARING);
    }
}
