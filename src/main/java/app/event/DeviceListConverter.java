/*
 * Copies a list of opt-in device descriptors into device-config identities, one new DeviceIdentity
 * per descriptor, keeping input order and size. The event classes call it before storing a
 * targetDevices list.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;

public class DeviceListConverter {
    public static List<DeviceIdentity> convert(List<DeviceDescriptor> value) {
        List<DeviceIdentity> targetDevices = new ArrayList<>();
        // A null list throws NullPointerException here; an empty list yields an empty result.
        for (DeviceDescriptor device : value) {
            DeviceIdentity target = new DeviceIdentity();
            // Device id, and device name below, are copied even when null. Every other attribute
            // is set only when non-null, so an absent value leaves the target's own default
            // untouched.
            target.setDeviceId(device.getDeviceId());
            if (null != device.getBluetoothAddress())
                target.setBluetoothAddress(device.getBluetoothAddress());
            if (null != device.getBluetoothHashValue())
                target.setBluetoothHashValue(device.getBluetoothHashValue());
            if (null != device.getDestinationCode())
                target.setDestinationCode(device.getDestinationCode());
            if (null != device.getModelName())
                target.setModelName(device.getModelName());
            if (null != device.getIdentifiedModelName())
                target.setIdentifiedModelName(device.getIdentifiedModelName());
            if (null != device.getProductCode())
                target.setProductCode(device.getProductCode());
            target.setDeviceName(device.getDeviceName());

            if (null != device.getSerialNo())
                target.setSerialNo(device.getSerialNo());
            if (null != device.getSoftwareVersion())
                target.setSoftwareVersion(device.getSoftwareVersion());
            if (null != device.getColor()) target.setColor(device.getColor());
            if (null != device.getUuid()) target.setUuid(device.getUuid());
            if (null != device.getResetCounter())
                target.setResetCounter(device.getResetCounter());
            // The returned list is newly built on each call, so changing it does not affect the
            // input list.
            targetDevices.add(target);
        }
        return targetDevices;
    }
}
