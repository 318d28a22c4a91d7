/*
 * Parses raw BLE advertisement bytes into payloads keyed by frame kind. parseScanRecord walks the
 * length-prefixed records and keeps manufacturer-specific data whose company id equals the
 * filter's. It passes each such payload to splitPayloads, which tests the type predicates in order
 * and stores the payload under key 0 to 3, or appends it to a stored type-two payload. Each type
 * test compares a header from BeaconType and then runs a check specific to that type.
 */
package ble.scan;

import android.util.SparseArray;

import device2.BeaconType;
import device2.DeviceConfig;
import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;
import device2.ScanFilter;
import logging.Logger;

import java.util.Arrays;

public class ScanRecordParser {

    public final static String TAG = "j";

    /**
     * Check order matters because the first matching type wins. put also replaces any earlier
     * payload under the same key, so a second type-one payload in one record overwrites the first.
     */
    public static void splitPayloads(byte[] manufacturerData, SparseArray<byte[]> rawPayloadSparseArray) {
        if (isTypeOne(manufacturerData)) {
            rawPayloadSparseArray.put(0, manufacturerData);
            return;
        }

        if (isTypeTwo(manufacturerData)) {
            rawPayloadSparseArray.put(1, manufacturerData);
            return;
        }

        if (isTypeG(manufacturerData)) {
            rawPayloadSparseArray.put(2, manufacturerData);
            return;
        }

        if (isTypeF(manufacturerData)) {
            rawPayloadSparseArray.put(3, manufacturerData);
            return;
        }

        // A payload matching no type is treated as a continuation of a type-two payload: a stored
        // 10-byte type-two payload followed by an unmatched 5-byte one becomes 15 bytes under key
        // 1. The result still starts with the type-two header, so further continuations keep
        // appending. With no stored type-two payload, the bytes are dropped.
        for (int i = 0; i < rawPayloadSparseArray.size(); i++) {
            byte[] existingFrameB = rawPayloadSparseArray.get(rawPayloadSparseArray.keyAt(i));
            if (existingFrameB != null && isTypeTwo(existingFrameB)) {
                byte[] combinedManufacturerData = new byte[existingFrameB.length + manufacturerData.length];

                System.arraycopy(existingFrameB, 0, combinedManufacturerData, 0, existingFrameB.length);
                System.arraycopy(manufacturerData, 0, combinedManufacturerData, existingFrameB.length, manufacturerData.length);

                rawPayloadSparseArray.put(1, combinedManufacturerData);
                return;
            }
        }
    }

    /**
     * Throws if start or length falls outside the record or if length is negative; parseScanRecord
     * catches this.
     */
    public static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(scanRecord, start, bytes, 0, length);

        return bytes;
    }

    /**
     * Returns an empty array for a malformed record rather than partial results. A new array is
     * made on each call, so continuations only join payloads from the same record and filter.
     */
    public static SparseArray<byte[]> parseScanRecord(byte[] scanRecord, ScanFilter filter) {
        SparseArray<byte[]> deviceFrames = new SparseArray<>();

        try {
            int startByte = 0;
            while (startByte < scanRecord.length) {
                // Each record is a length byte followed by that many bytes, the first of which is
                // the type, so after this read startByte points at the type byte.
                int length = scanRecord[startByte++] & 0xFF; // Convert signed byte to unsigned int

                // Skip empty records
                if (length == 0) continue;

                int type = scanRecord[startByte] & 0xFF;
                switch (type) {
                    // Manufacturer Specific Data
                    case 0xFF: {
                        // The company id is little-endian: the bytes 0x34 then 0x12 give 0x1234.
                        int manufacturerDataIdentifier = 0xFF & scanRecord[startByte + 1];
                        manufacturerDataIdentifier += ((0xFF & scanRecord[startByte + 2]) << 8);
                        if (manufacturerDataIdentifier == filter.getCompanyId()) {
                            // The data length excludes the type byte and the two id bytes, so a
                            // record length of 5 yields 2 bytes of data.
                            byte[] manufacturerData = extractBytes(scanRecord, startByte + 3, length - 3);
                            splitPayloads(manufacturerData, deviceFrames);
                        }
                        break;
                    }
                }

                // Jumping by length from the type byte lands on the next length byte: a record
                // whose length byte is at 0 with length 5 moves startByte from 1 to 6.
                startByte += length;
            }
        } catch (Exception e) {
            Logger.error(TAG, "unable to parse scan record: " + Arrays.toString(scanRecord));
            // As the record is invalid, ignore all the parsed results for this packet
            // and return an empty array
            deviceFrames = new SparseArray<>();
        }

        return deviceFrames;
    }

    public static boolean isTypeOne(byte[] manufacturerData) {
        byte[] typeIdentifier = BeaconType.DEFAULT.getHeader();

        if (manufacturerData.length < typeIdentifier.length) {
            return false;
        }

        byte[] typeManufacturerIdentifier = Arrays.copyOf(manufacturerData, typeIdentifier.length);
        if (!Arrays.equals(typeIdentifier, typeManufacturerIdentifier)) {
            return false;
        }

        // Types one and two share the DEFAULT header and differ only in this byte at index 2,
        // which is 1 versus 2.
        int majorVersion = manufacturerData[2];
        if (majorVersion != 1) {
            return false;
        }

        // Passing either the E validator or the D validator is enough.
        if (!FrameEValidator.isValid(manufacturerData) && !FrameDValidator.isValid(manufacturerData)) {
            Logger.warning(TAG, " INVALID ManufacturerBytes !");
            return false;
        }

        return true;
    }

    public static boolean isTypeTwo(byte[] manufacturerData) {
        byte[] typeIdentifier = BeaconType.DEFAULT.getHeader();
        if (manufacturerData.length < typeIdentifier.length) {
            return false;
        }

        byte[] typeManufacturerIdentifier = Arrays.copyOf(manufacturerData, typeIdentifier.length);
        if (!Arrays.equals(typeIdentifier, typeManufacturerIdentifier)) {
            return false;
        }

        int majorVersion = manufacturerData[2];
        // Unlike type one, type two is accepted on header and version alone, with no validator
        // check.
        return majorVersion == 2;
    }

    /**
     * Type F needs the FRAME_F header and must pass DeviceInfo.isValidData.
     */
    public static boolean isTypeF(byte[] manufacturerData) {
        byte[] typeIdentifier = BeaconType.FRAME_F.getHeader();

        if (manufacturerData.length < typeIdentifier.length) {
            return false;
        }

        byte[] typeManufacturerIdentifier = Arrays.copyOf(manufacturerData, typeIdentifier.length);
        if (!Arrays.equals(typeIdentifier, typeManufacturerIdentifier)) {
            return false;
        }

        if (!DeviceInfo.isValidData(manufacturerData)) {
            Logger.warning(TAG, " INVALID ManufacturerBytes !");
            return false;
        }

        return true;
    }

    /**
     * splitPayloads checks this before isTypeF, so a payload that passes both goes under key 2.
     */
    public static boolean isTypeG(byte[] manufacturerData) {
        byte[] typeIdentifier = BeaconType.DEVICE_CONFIG.getHeader();


        if (manufacturerData.length < typeIdentifier.length) {
            return false;
        }

        byte[] typeManufacturerIdentifier = Arrays.copyOf(manufacturerData, typeIdentifier.length);
        if (!Arrays.equals(typeIdentifier, typeManufacturerIdentifier)) {
            return false;
        }

        if (!DeviceConfig.isLongEnough(manufacturerData)) {
            Logger.warning(TAG, " INVALID ManufacturerBytes !");
            return false;
        }

        return true;
    }


}
