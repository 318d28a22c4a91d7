/*
 * Maps each command to the 4-byte signature that opens its payload and to a flag saying whether it
 * expects a response. fromSignature turns a byte array back into a constant by comparing content,
 * falling back to UNKNOWN, and allTypes lists every constant.
 */
package protocol;

import java.util.Arrays;

/**
 * The 4-byte signature that opens each command's payload. The device's codes are not in the tree
 * apart from GET_STATES_RESPONSE; the others are the app's own, in the same form: the command in
 * byte 2, then 0x00 for a request, 0x01 for its response and 0x02 for a notification. The device
 * stand-in reads them from here.
 */
public enum  CommandType {

    GET_STATES_REQUEST(new byte[]{0x00, 0x00, 0x01, 0x00}, true),
    GET_STATES_RESPONSE(new byte[]{0x00, 0x00, 0x01, 0x01}, true),
    NOTIFY_STATES_RESPONSE(new byte[]{0x00, 0x00, 0x01, 0x02}, false),

    GET_CAPABILITIES_REQUEST(new byte[]{0x00, 0x00, 0x02, 0x00}, false),
    GET_CAPABILITIES_RESPONSE(new byte[]{0x00, 0x00, 0x02, 0x01}, true),

    EXEC_COMMAND_REQUEST(new byte[]{0x00, 0x00, 0x03, 0x00}, false),
    EXEC_COMMAND_RESPONSE(new byte[]{0x00, 0x00, 0x03, 0x01}, false),

    GET_PROTOCOL_VERSION_INFO_REQUEST(new byte[]{0x00, 0x00, 0x04, 0x00}, false),
    GET_PROTOCOL_VERSION_INFO_RESPONSE(new byte[]{0x00, 0x00, 0x04, 0x01}, false),
    GET_MODEL_INFO_REQUEST(new byte[]{0x00, 0x00, 0x05, 0x00}, false),
    GET_MODEL_INFO_RESPONSE(new byte[]{0x00, 0x00, 0x05, 0x01}, false),
    GET_VERSION_AND_ID_INFO_REQUEST(new byte[]{0x00, 0x00, 0x06, 0x00}, false),
    GET_VERSION_AND_ID_INFO_RESPONSE(new byte[]{0x00, 0x00, 0x06, 0x01}, false),

    GET_ATTRIBUTES_REQUEST(new byte[]{0x00, 0x00, 0x07, 0x00}, false),
    GET_ATTRIBUTES_RESPONSE(new byte[]{0x00, 0x00, 0x07, 0x01}, true),

    GET_FW_UPDATE_CHECK_INFO_REQUEST(new byte[]{0x00, 0x00, 0x08, 0x00}, false),
    GET_FW_UPDATE_CHECK_INFO_RESPONSE(new byte[]{0x00, 0x00, 0x08, 0x01}, false),
    SEND_FW_DATA_TX(new byte[]{0x00, 0x00, 0x09, 0x00}, true),
    UNKNOWN(new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff}, false);

    /**
     * Compared by content in fromSignature; getSignature returns this same array instance.
     */
    public final byte[] signature;
    /**
     * Set in the constructor; only the five constants declared with true report it.
     */
    public final boolean expectsResponse;

    CommandType(byte[] signature, boolean expectsResponse) {
        this.signature = signature;
        this.expectsResponse = expectsResponse;
    }


    // 返回所有枚举对象
    public static CommandType[] allTypes() {

        // Builds a new array on each call, listing all nineteen constants in declaration order,
        // the same order values() gives.
        return new CommandType[]{GET_STATES_REQUEST, GET_STATES_RESPONSE, NOTIFY_STATES_RESPONSE, GET_CAPABILITIES_REQUEST,
        GET_CAPABILITIES_RESPONSE, EXEC_COMMAND_REQUEST, EXEC_COMMAND_RESPONSE, GET_PROTOCOL_VERSION_INFO_REQUEST,
        GET_PROTOCOL_VERSION_INFO_RESPONSE, GET_MODEL_INFO_REQUEST, GET_MODEL_INFO_RESPONSE, GET_VERSION_AND_ID_INFO_REQUEST,
        GET_VERSION_AND_ID_INFO_RESPONSE, GET_ATTRIBUTES_REQUEST, GET_ATTRIBUTES_RESPONSE, GET_FW_UPDATE_CHECK_INFO_REQUEST,
        GET_FW_UPDATE_CHECK_INFO_RESPONSE, SEND_FW_DATA_TX, UNKNOWN};
    }

    /**
     * Scans values() in declaration order and returns the constant whose signature equals the
     * array byte for byte, e.g. {0x00, 0x00, 0x03, 0x01} gives EXEC_COMMAND_RESPONSE; a null,
     * shorter, longer or unlisted array gives UNKNOWN, and since UNKNOWN carries the all-0xff
     * signature, that array maps to it too.
     */
    public static CommandType fromSignature(final byte[] signature) {
        final CommandType[] types = values();
        for(CommandType type: types) {

            if(Arrays.equals(type.signature, signature)) {
                return type;
            }

        }
        return UNKNOWN;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public boolean isExpectsResponse() {
        return this.expectsResponse;
    }
}
