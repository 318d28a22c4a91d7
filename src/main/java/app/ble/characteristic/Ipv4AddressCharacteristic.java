/*
 * Converts between a dotted-decimal IPv4 string and its byte form for the IPV4_ADDRESS capability:
 * parse builds the string from four bytes and toByteArray splits the string back into bytes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Locale;
import logging.Logger;

public final class Ipv4AddressCharacteristic extends BleResponse {
    public static final String tag = "w";

    public String address;

    public Ipv4AddressCharacteristic() {
        this.address = "0.0.0.0";
    }

    @Override
    public Capability getCapability() {
        return Capability.IPV4_ADDRESS;
    }

    @Override
    public byte[] toByteArray() {
        String[] tokens = this.address.split("\\.", 0);
        byte[] ba_return = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            ba_return[i] = (byte)(Integer.parseInt(token, 10) & 0xFF);
        }
        return ba_return;
    }

    @Override
    public boolean parse(byte[] data) {
        // Bytes past the fourth are ignored, and a null array throws NullPointerException here.
        if (data.length < 4) {
            Logger.error(tag, "Invalid Data Length");
            return false;
        }
        StringBuilder sb = new StringBuilder();

        // dotted decimal from the first four unsigned bytes
        for (int i = 0; i < 4; i++) {
            if (i != 0)
                sb.append(".");
            // Masking turns a signed byte such as -64 into 192 before formatting.
            sb.append(String.format(Locale.ENGLISH, "%d", (0xff & data[i + 0])));
        }
        this.address = sb.toString();
        return true;
    }

}
