package bluetooth;

import java.util.UUID;

/**
 * The device's GATT services.
 */
public enum ServiceType {
    TANDEM_SSH_SERVICE(0xA001),
    BLANC_FOTA_SERVICE(0xA002),
    SSH_DEVICE_REGISTRATION(0xA003),
    SSH_WIFI_SHARING(0xA004),
    SSH_LAUNCH_TV_FUNCTION_SERVICE(0xA005),
    SSH_TV_PRODUCT_CODE(0xA006);

    public final UUID uuid;

    ServiceType(int shortId) {
        this.uuid = DeviceProfile.uuid(shortId);
    }

    /** Null for a service that is not the device's. */
    public static ServiceType fromUuid(UUID uuid) {
        for (ServiceType type : values()) {
            if (type.uuid.equals(uuid)) {
                return type;
            }
        }
        return null;
    }
}
