package protocol;

import java.util.Arrays;

public enum  CommandType {

    GET_STATES_REQUEST(new byte[]{}, true),
    GET_STATES_RESPONSE(new byte[]{0x00, 0x00, 0x01, 0x01}, true),
    NOTIFY_STATES_RESPONSE(new byte[]{}, false),

    GET_CAPABILITIES_REQUEST(new byte[]{}, false),
    GET_CAPABILITIES_RESPONSE(new byte[]{}, true),

    EXEC_COMMAND_REQUEST(new byte[]{}, false),
    EXEC_COMMAND_RESPONSE(new byte[]{}, false),

    GET_PROTOCOL_VERSION_INFO_REQUEST(new byte[]{}, false),
    GET_PROTOCOL_VERSION_INFO_RESPONSE(new byte[]{}, false),
    GET_MODEL_INFO_REQUEST(new byte[]{}, false),
    GET_MODEL_INFO_RESPONSE(new byte[]{}, false),
    GET_VERSION_AND_ID_INFO_REQUEST(new byte[]{}, false),
    GET_VERSION_AND_ID_INFO_RESPONSE(new byte[]{}, false),

    GET_ATTRIBUTES_REQUEST(new byte[]{}, false),
    GET_ATTRIBUTES_RESPONSE(new byte[]{}, true),

    GET_FW_UPDATE_CHECK_INFO_REQUEST(new byte[]{}, false),
    GET_FW_UPDATE_CHECK_INFO_RESPONSE(new byte[]{}, false),
    SEND_FW_DATA_TX(new byte[]{}, true),
    UNKNOWN(new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff}, false);

    public final byte[] signature;
    public final boolean expectsResponse;

    CommandType(byte[] signature, boolean expectsResponse) {
        this.signature = signature;
        this.expectsResponse = expectsResponse;
    }


    // 返回所有枚举对象
    public static CommandType[] allTypes() {

        return new CommandType[]{GET_STATES_REQUEST, GET_STATES_RESPONSE, NOTIFY_STATES_RESPONSE, GET_CAPABILITIES_REQUEST,
        GET_CAPABILITIES_RESPONSE, EXEC_COMMAND_REQUEST, EXEC_COMMAND_RESPONSE, GET_PROTOCOL_VERSION_INFO_REQUEST,
        GET_PROTOCOL_VERSION_INFO_RESPONSE, GET_MODEL_INFO_REQUEST, GET_MODEL_INFO_RESPONSE, GET_VERSION_AND_ID_INFO_REQUEST,
        GET_VERSION_AND_ID_INFO_RESPONSE, GET_ATTRIBUTES_REQUEST, GET_ATTRIBUTES_RESPONSE, GET_FW_UPDATE_CHECK_INFO_REQUEST,
        GET_FW_UPDATE_CHECK_INFO_RESPONSE, SEND_FW_DATA_TX, UNKNOWN};
    }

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
