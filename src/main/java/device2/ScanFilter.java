package device2;

import bluetooth.DeviceProfile;

/**
 * Which advertisements a scanner keeps: manufacturer data under the device's company id.
 */
public class ScanFilter {
    public final BeaconType beaconType;

    public ScanFilter(BeaconType beaconType) {
        this.beaconType = beaconType;
    }

    public int getCompanyId() {
        return DeviceProfile.COMPANY_ID;
    }
}
