/*
 * Splits a byte payload into numbered packets: each starts with the total packet count and its own
 * 1-based index, followed by up to 18 payload bytes, so no packet exceeds 20 bytes.
 */
package app.ssh;

import util.BinaryUtils;
import logging.Logger;
import java.util.ArrayList;
import java.util.List;

public final class PacketDivider {
    public static final String TAG = "h";

    // Splits the data into packets of at most 18 payload bytes, each prefixed with the packet count and a 1-based index.
    public static List<DividedPacket> divide(byte[] dataToDivide) {
        Logger.debug(TAG, "create() dataToDivide = " + BinaryUtils.toHexString(dataToDivide, ' '));
        if (dataToDivide.length < 1) {
            throw new IllegalArgumentException("dataToDivide is TOO SHORT !!");
        }
        // Example: 40 bytes gives mod 4 and 2 full chunks, so totalPackets is 3; packets 1 and 2
        // carry bytes 0–17 and 18–35, and packet 3 carries the last 4 bytes in a 6-byte array.
        int mod = dataToDivide.length % 18;
        int totalPackets = dataToDivide.length / 18;
        if (mod != 0) {
            totalPackets++;
        }
        List<DividedPacket> packetList = new ArrayList<>();
        int indexPacket = 0;
        while (indexPacket < (dataToDivide.length / 18)) {
            byte[] destData = new byte[20];
            destData[0] = BinaryUtils.toByte(totalPackets);
            indexPacket++;
            destData[1] = BinaryUtils.toByte(indexPacket);
            System.arraycopy(dataToDivide, (indexPacket - 1) * 18, destData, 2, 18);
            packetList.add(new DividedPacket(destData));
        }
        // The remainder packet is sized to fit and is always last, so its index equals
        // totalPackets.
        if (mod != 0) {
            int lastPartLength = mod;
            byte[] lastPacketData = new byte[(lastPartLength + 2)];
            lastPacketData[0] = BinaryUtils.toByte(totalPackets);
            lastPacketData[1] = BinaryUtils.toByte(totalPackets);
            System.arraycopy(dataToDivide, (totalPackets - 1) * 18, lastPacketData, 2, lastPartLength);
            packetList.add(new DividedPacket(lastPacketData));
        }
        return packetList;
    }

    public static class DividedPacket {
        public final byte[] data;

        public DividedPacket(byte[] data) {
            // Anything shorter than the 2-byte header plus one payload byte is refused; divide
            // never builds one, since its input has at least 1 byte.
            if (data.length < 3) {
                throw new IllegalArgumentException("data is too SHORT !!");
            }
            this.data = data;
        }

        public byte[] getData() {
            return this.data;
        }
    }
}
