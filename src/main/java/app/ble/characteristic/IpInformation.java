/*
 * Rebuilds IP settings that arrive in two fragments for IP_INFORMATION; each fragment starts with
 * a total-count byte and a fragment-number byte. parseData keeps the latest fragment in rawData,
 * which toByteArray returns. Fragment 1 sets the IPv4 address and port and starts ipv6Address with
 * six groups. Fragment 2 appends the last two groups and sets the IPv6 port and subnet mask, so
 * fragment 1 has to be parsed first on the same instance for a complete IPv6 address.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;

@Deprecated
public class IpInformation extends BleResponse {
    public static final String TAG = "v";

    public int ipv4PortNumber;
    public int ipv6PortNumber;
    public byte[] rawData;
    public String ipv4Address;
    public String ipv6Address;
    public String subnetMask;

    public IpInformation() {
        // A zeroed 20-byte buffer makes both header getters return 0 before anything is parsed.
        rawData = new byte[20];
        ipv4Address = "0.0.0.0";
        ipv6Address = "0000:0000:0000:0000:0000:0000:0000:0000";
        subnetMask = "0.0.0.0";
    }

    @Override
    public Capability getCapability() {
        return Capability.IP_INFORMATION;
    }

    @Override
    public byte[] toByteArray() {
        return rawData;
    }

    @Override
    public boolean parseData(byte[] data) {
        // Fragment 1 reads up to byte 19 and fragment 2 up to byte 11, which is why only lengths
        // 20 and 12 are accepted.
        if (data.length != 20 && data.length != 12) {
            Logger.e(TAG, "Data length is illegal");
            return false;
        }

        // This copy must come before the fragment checks, because getFragmentNumber reads rawData
        // rather than data.
        rawData = Arrays.copyOf(data, data.length);

        Logger.d(TAG, "data : " + Arrays.toString(data));
        Logger.d(TAG, "getTotalNumber : " + getTotalNumber());
        Logger.d(TAG, "getFragmentNumber : " + getFragmentNumber());

        // Fragment 1: IPv4 address, IPv4 port, first six IPv6 groups
        if (getFragmentNumber() == 1) {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < 4; i++) {
                if (i != 0)
                    stringBuilder.append(".");
                stringBuilder.append(String.format("%d", BinaryUtils.unsignedByteToInt(data[i + 2])));
            }

            ipv4Address = stringBuilder.toString();
            Logger.d(TAG, "mIpv4Address : " + ipv4Address);

            // The IPv4 port is taken from bytes 6 and 7.
            ipv4PortNumber = BinaryUtils.bytesToUnsignedShort(data, 2 + 4);
            Logger.d(TAG, "mIpv4PortNumber : " + ipv4PortNumber);

            stringBuilder = new StringBuilder();

            for (int i = 0; i < 6; i++) {
                if (i != 0)
                    stringBuilder.append(":");
                // Six 16-bit groups from bytes 8 to 19 print in lowercase hex without zero
                // padding, so 0x0db8 becomes "db8".
                stringBuilder.append(String.format("%x", BinaryUtils.bytesToUnsignedShort(data, 2 + 6 + i * 2)));
            }

            ipv6Address = stringBuilder.toString();
            Logger.d(TAG, "mIpv6Address : " + ipv6Address);
        // Fragment 2: last two IPv6 groups, IPv6 port, subnet mask
        } else if (getFragmentNumber() == 2) {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < 2; i++) {
                // Each group gets a leading colon because it continues the six-group text left by
                // fragment 1.
                stringBuilder.append(":");
                stringBuilder.append(String.format("%x", BinaryUtils.bytesToUnsignedShort(data, 2 + i * 2)));
            }

            // The two groups are added to whatever ipv6Address already holds, so a full address
            // needs fragment 1 parsed earlier.
            ipv6Address = ipv6Address + stringBuilder.toString();
            Logger.d(TAG, "mIpv6Address : " + ipv6Address);

            // The IPv6 port is in bytes 6 and 7, and the subnet mask in bytes 8 to 11, printed in
            // dotted decimal.
            ipv6PortNumber = BinaryUtils.bytesToUnsignedShort(data, 2 + 4);
            Logger.d(TAG, "mIpv6PortNumber : " + ipv6PortNumber);

            stringBuilder = new StringBuilder();

            for (int i = 0; i < 4; i++) {
                if (i != 0)
                    stringBuilder.append(".");
                stringBuilder.append(String.format("%d", BinaryUtils.unsignedByteToInt(data[i + 2 + 6])));
            }

            subnetMask = stringBuilder.toString();
            Logger.d(TAG, "mSubnetMask : " + subnetMask);
        } else {
            // Any other fragment number returns false, but rawData already holds this fragment.
            Logger.e(TAG, "fragment number is illegal");
            return false;
        }
        return true;
    }

    public int getFragmentNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[1]);
    }

    public int getTotalNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[0]);
    }
}
