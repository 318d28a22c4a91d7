/*
 * Read-only device queries over one command channel. Each public method pairs a request type with
 * its matching response type and returns the raw response bytes, or null when the request fails or
 * times out.
 */
package app.tandem;

import app.ble.command.CommandChannel;
import protocol.CommandType;
import logging.Logger;

public final class DeviceInfoClient {
    public static final String TAG = "g";
    public final RequestSender requestSender;

    public DeviceInfoClient(CommandChannel commandChannel) {
        this.requestSender = RequestSender.create(commandChannel);
    }

    /**
     * Shared by all getters: the warning names the request type so a failed query can be traced. A
     * null result is passed on unchanged for the caller to handle.
     */
    public final byte[] sendRequest(CommandType requestType, byte[] payload, CommandType responseType) {
        byte[] response = this.requestSender.request(requestType, payload, responseType);
        if (response == null) {
            Logger.warn(TAG, "response is null. requestMessageType:" + requestType);
            return null;
        }
        return response;
    }

    /**
     * The payload is forwarded as is. A null payload makes RequestSender send a bare message
     * instead of a command with data.
     */
    public byte[] getAttributes(byte[] payload) {
        return sendRequest(CommandType.GET_ATTRIBUTES_REQUEST, payload, CommandType.GET_ATTRIBUTES_RESPONSE);
    }

    public byte[] getCapabilities(byte[] payload) {
        return sendRequest(CommandType.GET_CAPABILITIES_REQUEST, payload, CommandType.GET_CAPABILITIES_RESPONSE);
    }

    public byte[] getFwUpdateCheckInfo(byte[] payload) {
        return sendRequest(CommandType.GET_FW_UPDATE_CHECK_INFO_REQUEST, payload, CommandType.GET_FW_UPDATE_CHECK_INFO_RESPONSE);
    }

    public byte[] getModelInfo(byte[] payload) {
        return sendRequest(CommandType.GET_MODEL_INFO_REQUEST, payload, CommandType.GET_MODEL_INFO_RESPONSE);
    }

    public byte[] getProtocolVersionInfo(byte[] payload) {
        return sendRequest(CommandType.GET_PROTOCOL_VERSION_INFO_REQUEST, payload, CommandType.GET_PROTOCOL_VERSION_INFO_RESPONSE);
    }

    public byte[] getStates(byte[] payload) {
        return sendRequest(CommandType.GET_STATES_REQUEST, payload, CommandType.GET_STATES_RESPONSE);
    }

    public byte[] getVersionAndIdInfo(byte[] payload) {
        return sendRequest(CommandType.GET_VERSION_AND_ID_INFO_REQUEST, payload, CommandType.GET_VERSION_AND_ID_INFO_RESPONSE);
    }
}
